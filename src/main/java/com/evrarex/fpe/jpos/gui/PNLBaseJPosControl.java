/*
 * Provides a Swing panel for driving one JavaPOS control by hand: the user enters a logical name
 * and a claim timeout, presses buttons for open, close, claim, release, clear input, check health
 * and direct IO, and ticks boxes for the DeviceEnabled, DataEventEnabled and FreezeEvents
 * properties. Each button or box is bound to a small action class that holds the panel as its
 * owner and calls the control stored in jposControl. Each action then logs the result and notifies
 * the inherited listeners through fireMethodExecuted or fireDevicePropertyChanged. Most paths then
 * call refresh(), which reads state, description and properties back into the view.
 * setBaseJposControl must run before any action or refresh, since all of them dereference
 * jposControl without a null check.
 */
package com.evrarex.fpe.jpos.gui;

import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.DNumberField;
import com.evrarex.gui.GuiUtils;
import com.evrarex.gui.ToggleAction;
import com.evrarex.util.BeanUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import jpos.BaseJposControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.MSR;
import jpos.PINPad;
import jpos.POSKeyboard;
import jpos.SignatureCapture;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * User interface for any basic JPOS control
 */
public class PNLBaseJPosControl extends PNLDeviceController
{
    /**
     * One action instance per command. Each is built with this panel as owner so it can reach
     * jposControl and the input fields.
     */
    ActOpen actOpen = new ActOpen(this);
    ActClose actClose = new ActClose(this);
    ActClaim actClaim = new ActClaim(this);
    ActClearInput actClearInput = new ActClearInput(this);
    ActCheckHealth actCheckHealth = new ActCheckHealth(this);
    ActDirectIO actDirectIO = new ActDirectIO(this);
    ActRelease actRelease = new ActRelease(this);

    /**
     * These toggle actions drive the three property check boxes. refresh() pushes the control's
     * current values back into them.
     */
    ActSetEnabled actSetEnabled = new ActSetEnabled(this);
    ActSetDataEventEnabled actSetDataEventEnabled = new ActSetDataEventEnabled(this);
    ActSetFreezeEvents actSetFreezeEvents = new ActSetFreezeEvents(this);


    // Members
    BaseJposControl jposControl = null;
    /**
     * A single listener instance, registered on the control in setBaseJposControl. It writes the
     * status of each data event into txtEventInfo.
     */
    DataEventHandler dataEventHandler = new DataEventHandler();

    private JPanel pnlEvents = new JPanel();
    private JPanel pnlWest = new JPanel();
    private JTextField txtLogicalName = new JTextField();
    /**
     * Holds the claim timeout passed to claim(). jbInit sets its minimum to 0 and its starting
     * text to "0".
     */
    private DNumberField txtClaimTimeOut = new DNumberField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private DLabel lblLogicalName = new DLabel();
    private DLabel lblTimeOut = new DLabel();
    private JPanel pnlActions = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private Border border3;
    private TitledBorder titledBorder2;
    private Border border4;
    private Border border5;
    private TitledBorder titledBorder3;
    private Border border6;
    private JPanel pnlProperties = new JPanel();
    private DCheckBox chbFreezeEvents = new DCheckBox();
    private DCheckBox chbSetDataEventEnabled = new DCheckBox();
    private DCheckBox chbEnableDevice = new DCheckBox();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Read-only line where DataEventHandler shows the status of the latest data event.
     */
    private JTextField txtEventInfo = new JTextField();
    private JPanel pnlInfoOuter = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JPanel pnlInfo = new JPanel();
    private JTextField txtDescription = new JTextField();
    private DLabel lblState = new DLabel();
    private JTextField txtState = new JTextField();
    private DLabel lblDescription = new DLabel();
    private Border border7;
    private TitledBorder titledBorder4;
    private Border border8;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlOpenClose = new JPanel();
    private DButton btnOpen = new DButton();
    private GridLayout gridLayout2 = new GridLayout();
    private DButton btnClose = new DButton();
    private JPanel pnlBottomButtons = new JPanel();
    private DButton btnClaim = new DButton();
    private DButton btnRelease = new DButton();
    private DButton btnClearInput = new DButton();
    private GridLayout gridLayout3 = new GridLayout();
    private DButton btnCheckHealth = new DButton();
    private BorderLayout borderLayout3 = new BorderLayout();
    private DLabel lblDirectIO = new DLabel();
    private JTextField txtDirectIO = new JTextField();
    private DButton btnDirectIO = new DButton();

    //Construct the panel
    public PNLBaseJPosControl()
    {
        // Actions are attached before jbInit runs, because setAction copies the action's
        // properties into the button, including its text. The setText calls in jbInit must come
        // afterwards or the labels would be overwritten.
        try
        {
            // Set actions
            btnOpen.setAction(actOpen);
            btnClose.setAction(actClose);
            btnClaim.setAction(actClaim);
            btnRelease.setAction(actRelease);
            chbEnableDevice.setAction(actSetEnabled);
            chbSetDataEventEnabled.setAction(actSetDataEventEnabled);
            btnClearInput.setAction(actClearInput);
            btnCheckHealth.setAction(actCheckHealth);
            btnDirectIO.setAction(actDirectIO);
            chbFreezeEvents.setAction(actSetFreezeEvents);
            
            // Init GUI
            jbInit();
        }
        catch(Exception ex)
        {
            // A failure here is only printed, so the constructor still returns a panel that may be
            // partly laid out.
            ex.printStackTrace();
        }
    }

    //Component initialization
    void jbInit() throws Exception
    {
        // Builds etched, titled and compound borders. The "Actions", "Events" and "Device
        // Information" compound borders (border2, border4, border8) are the ones applied to the
        // three sections below.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1,"Actions");
        border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Actions"),BorderFactory.createEmptyBorder(5,5,5,5));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3,"Events");
        border4 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Events"),BorderFactory.createEmptyBorder(5,5,5,5));
        border5 = BorderFactory.createEmptyBorder(5,5,5,5);
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Device Information");
        border6 = BorderFactory.createCompoundBorder(titledBorder3,BorderFactory.createEmptyBorder(5,5,5,5));
        border7 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder4 = new TitledBorder(border7,"Device Information");
        border8 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Device Information"),BorderFactory.createEmptyBorder(5,5,5,5));
        // The '&' in each caption marks the intended mnemonic letter for the DButton, DCheckBox
        // and DLabel widgets.
        btnCheckHealth.setText("Check &health");
        gridLayout3.setColumns(2);
        gridLayout3.setHgap(5);
        gridLayout3.setRows(2);
        gridLayout3.setVgap(5);
        pnlBottomButtons.setLayout(gridLayout3);
        btnClearInput.setText("Cle&ar input");
        btnRelease.setText("&Release");
        btnClaim.setText("Cl&aim");
        gridLayout2.setHgap(5);
        btnClose.setText("&Close");
        pnlActions.setLayout(gridBagLayout1);
        lblTimeOut.setText("Claim &Timeout:");
        lblLogicalName.setText("&Logical name:");
        lblLogicalName.setLabelFor(txtLogicalName);
        lblDirectIO.setLabelFor(txtDirectIO);
        // Claim timeout may not go below zero. The default "0" becomes claim(0) when Claim is
        // pressed without editing the field.
        txtClaimTimeOut.setMinValue(0.0);
        txtClaimTimeOut.setColumns(5);
        txtClaimTimeOut.setText("0");
        txtLogicalName.setColumns(10);
        txtLogicalName.setText("MSR");
        // The panel stacks three sections in a BorderLayout: device information at the top, the
        // action form in the centre, and event properties at the bottom.
        setLayout(borderLayout3);
        pnlWest.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        pnlWest.setBorder(border2);
        pnlEvents.setBorder(border4);
        pnlEvents.setLayout(borderLayout2);
        chbFreezeEvents.setText("&Freeze events");
        chbSetDataEventEnabled.setToolTipText("");
        chbSetDataEventEnabled.setText("&Data Event Enabled");
        chbEnableDevice.setText("Device &Enabled");
        pnlProperties.setLayout(gridBagLayout3);
        txtEventInfo.setEditable(false);
        pnlInfo.setLayout(gridBagLayout2);
        txtDescription.setEditable(false);
        txtDescription.setColumns(15);
        lblState.setLabelFor(txtState);
        lblState.setText("&State:");
        txtState.setEditable(false);
        txtState.setColumns(5);
        lblDescription.setLabelFor(txtDescription);
        lblDescription.setText("De&scription:");
        pnlInfoOuter.setBorder(border8);
        pnlInfoOuter.setLayout(borderLayout1);
        btnOpen.setText("&Open");
        pnlOpenClose.setLayout(gridLayout2);
        borderLayout1.setVgap(5);
        lblDirectIO.setText("Direct IO:");
        txtDirectIO.setText("");
        btnDirectIO.setMaximumSize(new Dimension(97, 25));
        btnDirectIO.setMinimumSize(new Dimension(97, 25));
        btnDirectIO.setMnemonic('D');
        btnDirectIO.setSelectedIcon(null);
        btnDirectIO.setText("&Direct IO");
        // pnlActions grid rows: 0 logical name, 1 Open/Close, 2 claim timeout, 3 the 2x2
        // claim/release/clear/health buttons, 4 direct IO text, 5 direct IO button. Field columns
        // carry weight 3.0 against 1.0 for labels, so they take most of the extra width.
        pnlActions.add(lblLogicalName,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlActions.add(lblTimeOut,            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlActions.add(txtClaimTimeOut,          new GridBagConstraints(1, 2, 1, 1, 3.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlActions.add(txtLogicalName,          new GridBagConstraints(1, 0, 1, 1, 3.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        // Open and Close share a GridLayout row that spans three columns. Both buttons get equal
        // width, with a 5-pixel gap.
        pnlActions.add(pnlOpenClose,     new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlOpenClose.add(btnOpen, null);
        // The info section stacks the description label and field over the state label and field
        // in rows 0 to 3.
        add(pnlInfoOuter, BorderLayout.NORTH);                                                                                                                                           
        pnlInfoOuter.add(pnlInfo, BorderLayout.CENTER);                               
        pnlInfo.add(lblState,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlInfo.add(lblDescription,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlInfo.add(txtDescription,     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlInfo.add(txtState,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(pnlWest, BorderLayout.CENTER);
        pnlWest.add(pnlActions, null);
        add(pnlEvents, BorderLayout.SOUTH);
        pnlEvents.add(pnlProperties, BorderLayout.NORTH);
        pnlProperties.add(chbEnableDevice, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlProperties.add(chbSetDataEventEnabled, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlProperties.add(chbFreezeEvents, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlProperties.add(txtEventInfo, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlOpenClose.add(btnClose, null);
        // Row 3 holds the 2x2 grid filled in add order: Claim and Release on the first row, Clear
        // input and Check health on the second.
        pnlActions.add(pnlBottomButtons,    new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlBottomButtons.add(btnClaim, null);
        pnlBottomButtons.add(btnRelease, null);
        pnlBottomButtons.add(btnClearInput, null);
        pnlBottomButtons.add(btnCheckHealth, null);
        // The Direct IO label and field sit on row 4, with the same 10-pixel top inset as the
        // timeout row.
        pnlActions.add(lblDirectIO,   new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlActions.add(txtDirectIO,   new GridBagConstraints(1, 4, 1, 1, 3.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        // The Direct IO button sits alone on row 5, anchored to the south-east corner. An ipadx of
        // 25 widens it beyond its preferred size.
        pnlActions.add(btnDirectIO,       new GridBagConstraints(1, 5, 4, 1, 0.0, 0.0 ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 25, 0));
    }

    /**
     * Sets BaseJposControl to work with
     * @param jposControlP
     */
    public void setBaseJposControl(BaseJposControl jposControlP)
    {
        // Every action and refresh() reads this field, so it must be set before the panel is used.
        this.jposControl = jposControlP;

        // Presets a logical name from the control's type. Subtypes are checked in this order, and
        // the first match wins. When no type matches, the field keeps its previous text, which is
        // "MSR" from jbInit on the first call.
        if (jposControl instanceof PINPad)
            txtLogicalName.setText("PINPad");
        else if (jposControl instanceof LineDisplay)
            txtLogicalName.setText("LineDisplay");
        else if (jposControl instanceof MSR)
            txtLogicalName.setText("MSR");
        else if (jposControl instanceof SignatureCapture)
            txtLogicalName.setText("SignatureCapture");
        else if (jposControl instanceof POSKeyboard)
            txtLogicalName.setText("Keyboard");
            
        // Set data listener
        try
        {
            // addDataListener is invoked by name through BeanUtils, so the same code serves any
            // control type that has such a method. Any exception is logged and the panel still
            // works without event display.
            BeanUtils.callMethod(jposControlP, "addDataListener", new Object[]{dataEventHandler});            
        }
        catch(Exception ex)
        {
            Logger.logError("[PNLBaseJPosControl] Can not add data listener to JPosControl", ex);
        }
        
        // Refresh view
        refresh();        
    }


    /**
     * Returns BaseJposControl used by the view
     * @return BaseJposControl used
     */
    public BaseJposControl getBaseJposControl()
    {
        return jposControl;
    }


    /**
     * Returns JPOS device state
     * @return Device state (textual)
     */
     private String getDeviceState()
     {
         // Maps the numeric JPOS state to a word. A code outside the four JposConst cases falls
         // through the switch and yields an empty string.
         int state   = jposControl.getState();
         String strState = "";

         switch(state)
         {
            case JposConst.JPOS_S_CLOSED:
              strState = "Closed";
              break;
            case JposConst.JPOS_S_IDLE:
              strState = "Idle";
              break;
            case JposConst.JPOS_S_BUSY:
              strState = "Busy";
              break;
            case JposConst.JPOS_S_ERROR:
              strState = "Error";
              break;
         }

         // Example: JPOS_S_IDLE gives "Idle", while an unrecognised code gives "".
         return strState;
     }


    /**
     * Returns a device service description
     * @return Device service description
     */
    private String getDeviceServiceDescription()
    {
        // A JposException becomes an empty description, so refresh() can run even when the control
        // cannot answer.
        try
        {
            return jposControl.getDeviceServiceDescription();
        }
        catch (JposException ex)
        {
            return "";
        }
    }


    /**
     * Returns a value of "deviceEnabled" property
     * @return true if the device is enabled, false otherwise or on error.
     */
    boolean getDeviceEnabled()
    {
        // A JposException reads as false, so the check box shows unchecked whenever the property
        // cannot be read.
        try
        {
            return jposControl.getDeviceEnabled();
        }
        catch (JposException ex)
        {
            return false;
        }

    }


    /**
     * Returns the FreezeEvents property. A JposException reads as false.
     */
    boolean getFreezeEvents()
    {
        try
        {
            return jposControl.getFreezeEvents();
        }
        catch (JposException ex)
        {
            return false;
        }
    }


    /**
     * Reads the DataEventEnabled property through BeanUtils by property name instead of a typed
     * call. Any exception, including a missing property, reads as false.
     */
    boolean getDataEventEnabled()
    {
        try
        {
            // The property is addressed by its bean name "dataEventEnabled".
            return BeanUtils.getBooleanValue(jposControl, "dataEventEnabled");
        }
        catch (Exception ex)
        {
            return false;
        }

    }


    /**
     * Updates a view from jposControl object
     */
    public void refresh()
    {
        // Copies state and description into the read-only info fields. Both helpers turn failures
        // into "" rather than throwing.
        txtState.setText(getDeviceState());
        txtDescription.setText(getDeviceServiceDescription());

        // Properties
        actSetEnabled.setSelected(getDeviceEnabled());
        // FreezeEvents is set directly on its check box, while the other two properties go through
        // their toggle actions' setSelected.
        chbFreezeEvents.setSelected(getFreezeEvents());
        actSetDataEventEnabled.setSelected(getDataEventEnabled());
    }


    /**
     * "Open" action
     */
    static class ActOpen extends AbstractAction
    {
        /**
         * The panel this action reads its input from and reports to.
         */
        private final PNLBaseJPosControl owner;

        ActOpen(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Opens the control with the logical name typed in the field. Refresh runs afterwards on
         * both success and failure, so the state field shows the real outcome.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String strLogicalName = owner.txtLogicalName.getText();

            // An empty name is rejected with a dialog, and the method returns before touching the
            // control or refreshing the view.
            if (strLogicalName == null || "".equals(strLogicalName))
            {
                JOptionPane.showMessageDialog(owner, "Specify logical name, please!", "Invalid parameter", JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                // Only after open() returns are the success log and the method event produced. On
                // a JposException both are skipped.
                owner.jposControl.open(strLogicalName);
                Logger.logInfo("[status] Device opened");
                // Method events put the method name in the third argument and leave the second
                // null. Property events below do the reverse.
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "open"));
            }
            catch (JposException ex)
            {
                Logger.report(owner, "Error", "Error opening JPOS control", ex);
                // Prints the nested cause separately, when the JposException carries one, so its
                // stack trace is not lost.
                if (ex.getOrigException() != null)
                    ex.getOrigException().printStackTrace();
            }

            // Refresh after view
            owner.refresh();
        }
    }


    /**
     * "Close" action
     */
    static class ActClose extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActClose(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Closes the control. Any exception is reported, not just JposException, and the view is
         * refreshed in either case.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // On failure the log line and the "close" event are skipped.
                owner.jposControl.close();
                Logger.logInfo("[status] Device closed");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "close"));
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error closing JPOS control", ex);
            }

            // Refresh after view
            owner.refresh();
        }
    }


    /**
     * "Claim" action
     */
    static class ActClaim extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActClaim(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Claims the device for exclusive use, with the timeout taken from the number field.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // The field value is cast to Number. A fractional entry is truncated by
                // intValue(), so 2.7 gives claim(2).
                Number timeout = (Number) owner.txtClaimTimeOut.getValue();
                // Only a JposException is caught here. The refresh below still runs after a
                // reported claim failure.
                owner.jposControl.claim(timeout.intValue());
                Logger.logInfo("[status] Device claimed");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "claim"));
            }
            catch (JposException ex)
            {
                Logger.report(owner, "Error", "Error claiming JPOS control", ex);
            }
            owner.refresh();
        }
    }


    /**
     * "Release" action
     */
    static class ActRelease extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActRelease(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Releases the claim. Any exception is reported, and the view is refreshed afterwards.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                owner.jposControl.release();
                Logger.logInfo("[status] Device released");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "release"));
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error releaseing JPOS control", ex);
            }
            // Refresh after view
            owner.refresh();
        }
    }


    /**
     * "CheckHealth" action
     */
    static class ActCheckHealth extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActCheckHealth(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Runs a health check and then refreshes, with any exception reported.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // Always requests the external health check level (JPOS_CH_EXTERNAL); the level is
                // not user-selectable.
                owner.jposControl.checkHealth(JposConst.JPOS_CH_EXTERNAL);
                Logger.logInfo("[status] Health checked");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "checkHealth"));
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error checking health of JPOS control", ex);
            }
            // Refresh after view
            owner.refresh();
        }
    }


    /**
     * "ClearInput" action
     */
    static class ActClearInput extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActClearInput(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * clearInput is called by name through BeanUtils with no arguments, so it applies to any
         * control type that offers it. Any exception, including one from a control without the
         * method, is reported.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // call clearInput if possible
                BeanUtils.callMethod(owner.jposControl, "clearInput", new Object[0]);
                Logger.logInfo("[status] Input cleared");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "clearInput"));
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error clearing input of JPOS control", ex);
            }
            // Refresh after view
            owner.refresh();
        }
    }


    /**
     * "DirectIO" action
     */
    static class ActDirectIO extends AbstractAction
    {
        private final PNLBaseJPosControl owner;

        ActDirectIO(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Sends the text field to the device as a direct IO request. An empty field is rejected
         * before the control is called.
         */
        public void actionPerformed(ActionEvent evt)
        {
            String strDirectIO = owner.txtDirectIO.getText();

            // A null or empty command is rejected.
            if (strDirectIO == null || strDirectIO.length() == 0)
            {
                JOptionPane.showMessageDialog(owner, "Specify Direct IO text command, please!", "Invalid parameter", JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                // The buffer has one int per char of the command text.
                int[] buff = new int[strDirectIO.length()];

                // Copy string into buffer
                for (int i=0; i < strDirectIO.length(); i++)
                {
                    // Each char is stored as its UTF-16 code unit. For example, "AB" becomes {65,
                    // 66}.
                    buff[i] = strDirectIO.charAt(i);
                }

                // The command number is fixed at 0, and no extra object is passed, only the int
                // buffer.
                owner.jposControl.directIO(0, buff, null);
                Logger.logInfo("[status] DirectIO checked");
                owner.fireMethodExecuted(new DeviceInfoEvent(owner, null, "directIO"));
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error performing Direct IO of JPOS control", ex);
            }
            // Refresh after view
            owner.refresh();
        }
    }

    /**
     * "Enable Device" state action
     */
    static class ActSetEnabled extends ToggleAction
    {
        private final PNLBaseJPosControl owner;

        ActSetEnabled(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Applies the requested check box state to DeviceEnabled. Returns that state on success
         * and its inverse when the call fails.
         */
        public boolean toggleActionPerformed(ActionEvent evt, boolean isSelectedP)
        {
            try
            {
                // Logging, the property event and refresh() all run only if this call succeeds.
                // Any exception jumps straight to the report.
                owner.jposControl.setDeviceEnabled(isSelectedP);
                if (isSelectedP)
                    Logger.logInfo("[status] Device enabled");
                else
                    Logger.logInfo("[status] Device disabled");
                // Property events carry the property name in the second argument and null as the
                // method name.
                owner.fireDevicePropertyChanged(new DeviceInfoEvent(owner, "DeviceEnabled", null));
                owner.refresh();
                return isSelectedP;
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error changing \"DeviceEnabled\" property", ex);
                // The returned value is the opposite of the request. For example, ticking the box
                // when enabling fails returns false.
                return !isSelectedP;
            }
        }
    }

    /**
     * "Data Event Enabled" state action
     */
    static class ActSetDataEventEnabled extends ToggleAction
    {
        private final PNLBaseJPosControl owner;

        ActSetDataEventEnabled(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Same pattern as ActSetEnabled, but DataEventEnabled is written by property name through
         * BeanUtils instead of a typed setter.
         */
        public boolean toggleActionPerformed(ActionEvent evt, boolean isSelectedP)
        {
            try
            {
                // Any exception, such as from a control without this property, skips the log,
                // event and refresh, and leads to returning the inverse.
                BeanUtils.setBooleanValue(owner.jposControl, "dataEventEnabled", isSelectedP);
                if (isSelectedP)
                    Logger.logInfo("[status] Data Event enabled");
                else
                    Logger.logInfo("[status] Data Event disabled");
                owner.fireDevicePropertyChanged(new DeviceInfoEvent(owner, "DataEventEnabled", null));
                owner.refresh();
                return isSelectedP;
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error changing \"DataEventEnabled\" property", ex);
                return !isSelectedP;
            }
        }
    }

    /**
     * "Freeze Events" state action
     */
    static class ActSetFreezeEvents extends ToggleAction
    {
        private final PNLBaseJPosControl owner;

        ActSetFreezeEvents(PNLBaseJPosControl ownerP)
        {
            owner = ownerP;
        }

        /**
         * Same pattern for FreezeEvents, which is set through the typed setter on the control.
         */
        public boolean toggleActionPerformed(ActionEvent evt, boolean isSelectedP)
        {
            try
            {
                // On success the method logs frozen or unfrozen, fires the property event and
                // refreshes before returning.
                owner.jposControl.setFreezeEvents(isSelectedP);
                if (isSelectedP)
                    Logger.logInfo("[status] Events are frozen");
                else
                    Logger.logInfo("[status] Events are unfrozen");
                owner.fireDevicePropertyChanged(new DeviceInfoEvent(owner, "FreezeEvents", null));
                owner.refresh();
                return isSelectedP;
            }
            catch (Exception ex)
            {
                Logger.report(owner, "Error", "Error changing \"FreezeEvents\" property", ex);
                // Returns the inverse of the request when setFreezeEvents throws.
                return !isSelectedP;
            }
        }
    }


    /**
     * JPOS data listener to view events contents
     */
    class DataEventHandler implements DataListener
    {
        /**
         * Non-static so it can write to the enclosing panel's txtEventInfo. Each event replaces
         * the previous text.
         */
        public void dataOccurred(DataEvent evt)
        {
            int status = evt.getStatus();
            // The status is turned into a String first, so MessageFormat inserts it without number
            // grouping. For example, status 1234 shows "Status: 1234" rather than a locale-grouped
            // "1,234".
            String msg = MessageFormat.format("Status: {0}", new String[]{String.valueOf(status)});
            txtEventInfo.setText(msg);
        }
    }


    /**
    * Main function for testing the view
    * @param args Command line arguments
    */
    public static void main(String[] args)
    {
        // Builds the panel standalone for a manual check.
        PNLBaseJPosControl panel = new PNLBaseJPosControl();
        // Uses a plain jpos.MSR control, which also makes setBaseJposControl preset the logical
        // name "MSR".
        panel.setBaseJposControl(new MSR());
        GuiUtils.showDemoPanel(panel);
    }


}
