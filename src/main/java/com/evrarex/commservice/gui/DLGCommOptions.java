/*
 * Builds a modal dialog where the user picks serial or TCP/IP communication and edits the matching
 * settings, and turns them into an IODriverOptions object. showDialog finds the owner window,
 * builds the dialog, preloads it through setOptions when options are given, shows it modally, and
 * returns getOptions or null. The Ok button runs commit, which builds a fresh SerialOptions or
 * TCPIPOptions from the widgets and stores it in the options field; a CommitException goes to a
 * message box and the dialog stays open. The two radio buttons drive checkEnable, which enables
 * only the chosen kind's controls and tab. jbInit must lay out the widgets before initItems fills
 * the combos and calls checkEnable.
 */
package com.evrarex.commservice.gui;

import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.serial.SerialOptions;
import com.evrarex.commservice.tcpip.TCPIPOptions;
import com.evrarex.gui.CommitException;
import com.evrarex.gui.DLGEscape;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.DNumberField;
import com.evrarex.gui.DRadioButton;
import com.evrarex.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog window that exposes interface to specify serial port options.
 */
public class DLGCommOptions extends DLGEscape {
	/**
     * As a result of dialogs this property contains proper IODriverOptions-derivated object
     */
    IODriverOptions options = null;
    /**
     * Layouts and borders used by jbInit; pnlMain holds the type choice at the top, the options
     * tabs in the center and the button row at the bottom.
     */
    private JPanel pnlMain = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel pnlChoice = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private GridLayout gridLayout2 = new GridLayout();
    /**
     * Both buttons join grpCommType, so selecting one deselects the other; rbnSerial is
     * preselected in jbInit.
     */
    private DRadioButton rbnTCPIP = new DRadioButton();
    private DRadioButton rbnSerial = new DRadioButton();
    private ButtonGroup grpCommType = new ButtonGroup();
    private Border border3;
    private TitledBorder titledBorder2;
    private Border border4;
    private Border border5;
    private TitledBorder titledBorder3;
    private Border border6;
    private JPanel pnlButtonGrid = new JPanel();
    private GridLayout gridLayout3 = new GridLayout();
    private JButton btnOk = new JButton();
    private JButton btnCancel = new JButton();
    private Border border7;
    private FlowLayout flowLayout1 = new FlowLayout();
    private Border border8;

    /**
     * IDs of parity
     */
    public static final String PAR_NONE = "None";
    /**
     * These strings are both the parity combo items and the keys that commit maps to 0, 1 and 2
     * and that setOptions maps back.
     */
    public static final String PAR_ODD = "Odd";
    public static final String PAR_EVEN = "Even";
    /**
     * IDs of stop bits
     */
    public static final String STOPB_1 = "1";
    /**
     * commit stores "1.5" as the integer 3, not 1.5, and setOptions maps 3 back to this item.
     */
    public static final String STOPB_1_5 = "1.5";
    public static final String STOPB_2 = "2";
	
	/**
     * Creates instance of dialog.
     * @param frameP parent frame - for modal dialog operations.
     */
    public DLGCommOptions(Frame frameP) {
        // The superclass constructor runs before any field initializer in this class, so the
        // widgets exist only from here on.
        super(frameP);
        try {
            // jbInit must run first: initItems fills combos that jbInit has placed, and
            // checkEnable addresses tabs 0 and 1, which exist only after jbInit adds both panels.
            jbInit();

            initItems();
            // Makes Enter trigger Ok, which runs commit.
            getRootPane().setDefaultButton(btnOk);
            pack();
        } catch (Exception ex) {
            // Setup errors are only printed, so the constructor still returns a dialog that may be
            // partly built.
            ex.printStackTrace();
        }
    }

    /**
     * Creates instance of dialog.
     * @param dlg parent dialog - for modal dialog operations.
     */
    public DLGCommOptions(Dialog dlg) {
        // Same setup as the Frame constructor, but owned by a dialog.
        super(dlg);
        try {
            jbInit();

            initItems();
            getRootPane().setDefaultButton(btnOk);
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DLGCommOptions() {
        // The cast picks the Frame constructor; a bare null would match both constructors and fail
        // to compile as ambiguous.
        this((Frame)null);
    }

    private void initItems() {
        // Baud rates are stored as Integer items, so commit can cast the selected item straight
        // back to Integer.
        cmbBaudRate.addItem(new Integer(1200));
        cmbBaudRate.addItem(new Integer(2400));
        cmbBaudRate.addItem(new Integer(4800));
        cmbBaudRate.addItem(new Integer(9600));
        cmbBaudRate.addItem(new Integer(19200));
        cmbBaudRate.addItem(new Integer(38400));
        cmbBaudRate.addItem(new Integer(57600));
        cmbBaudRate.addItem(new Integer(115200));
        // The lookup uses equals, so a new Integer(19200) matches the item added above and selects
        // it.
        cmbBaudRate.setSelectedItem(new Integer(19200));

        cmbDataBits.addItem(new Integer(7));
        cmbDataBits.addItem(new Integer(8));
        cmbDataBits.setSelectedItem(new Integer(8));

        cmbStopBits.addItem(STOPB_1);
        cmbStopBits.addItem(STOPB_1_5);
        cmbStopBits.addItem(STOPB_2);
        cmbStopBits.setSelectedItem(STOPB_1);

        cmbParity.addItem(PAR_NONE);
        cmbParity.addItem(PAR_ODD);
        cmbParity.addItem(PAR_EVEN);
        cmbParity.setSelectedItem(PAR_NONE);

        // Adds COM1 through COM9, nine items, and selects COM1 below.
        for (int i = 1; i < 10; i++) {
            cmbSerialPort.addItem("COM" + i);
        }
        cmbSerialPort.setSelectedIndex(0);

        // Syncs enabled state and tab with the preselected serial button.
        checkEnable();
    }

    private void jbInit() throws Exception {
        // Builds etched, titled and compound borders; only border2, border4 and border6 carry
        // titles in the final compound form, and border2, border7 through border10 are set on
        // panels below.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1,"Communication type");
        border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Communication type"),BorderFactory.createEmptyBorder(0,5,0,5));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3,"Serial port options");
        border4 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Serial port options"),BorderFactory.createEmptyBorder(5,5,5,5));
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder3 = new TitledBorder(border5,"TCP/IP port options");
        border6 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TCP/IP port options"),BorderFactory.createEmptyBorder(5,5,5,5));
        border7 = BorderFactory.createEmptyBorder(10,10,10,10);
        border8 = BorderFactory.createEmptyBorder(5,0,0,2);
        border9 = BorderFactory.createEmptyBorder(5,5,5,5);
        border10 = BorderFactory.createEmptyBorder(5,5,5,5);
        pnlMain.setLayout(borderLayout1);
        getContentPane().setLayout(borderLayout2);
        pnlChoice.setBorder(border2);
        pnlChoice.setLayout(gridLayout2);
        rbnTCPIP.setToolTipText("TCP/IP communication type");
        rbnTCPIP.setActionCommand("tcpip");
        rbnTCPIP.setText("&TCP/IP");
        // Each radio change fires on both buttons, once for the deselected and once for the
        // selected one, so checkEnable runs twice; it reads only current selection, so both runs
        // give the same result.
        rbnTCPIP.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                rbnTCPIP_itemStateChanged(e);
            }
        });
        rbnSerial.setActionCommand("serial");
        // Serial is the starting type, matching the serial defaults set in initItems.
        rbnSerial.setSelected(true);
        rbnSerial.setText("&Serial");
        rbnSerial.setToolTipText("Serial port communication type");
        rbnSerial.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                rbnSerial_itemStateChanged(e);
            }
        });
        pnlButtonGrid.setLayout(gridLayout3);
        btnOk.setText("Ok");
        // Ok commits before closing; Cancel closes without touching options.
        btnOk.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnOk_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        gridLayout3.setHgap(5);
        pnlMain.setBorder(border7);
        pnlButtons.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        pnlButtons.setBorder(border8);
        this.setTitle("Communication options");
        lblDataBits.setLabelFor(cmbDataBits);
        lblDataBits.setText("&Data bits:");
        pnlSerialOptions.setLayout(borderLayout3);
        pnlSerialOptsNorth.setLayout(gridBagLayout1);
        lblStopBits.setDisplayedMnemonic('I');
        lblStopBits.setLabelFor(cmbStopBits);
        lblStopBits.setText("Stop b&its:");
        lblBaudRate.setLabelFor(cmbBaudRate);
        lblBaudRate.setText("&Baud rate:");
        lblSerPort.setLabelFor(cmbSerialPort);
        lblSerPort.setText("P&ort:");
        lblParity.setLabelFor(cmbParity);
        lblParity.setText("&Parity:");
        pnlTCPIPOptions.setLayout(borderLayout4);
        lblPort.setLabelFor(txtTCPIPPort);
        lblPort.setText("Po&rt:");
        lblHost.setLabelFor(txtTCPIPHost);
        lblHost.setText("&Host:");
        pnlTCPIPOptsNorth.setLayout(gridBagLayout2);
        // Default TCP/IP port 5110, with limits 1 and 9999 passed to the field.
        txtTCPIPPort.setText("5110");
        txtTCPIPPort.setMinValue(1);
        txtTCPIPPort.setMaxValue(9999);
        txtTCPIPHost.setEnabled(false);
        // The host defaults to localhost; setOptions overwrites it with the host from
        // TCPIPOptions.
        txtTCPIPHost.setText("localhost");
        txtTCPIPHost.setColumns(15);
        pnlSerialOptions.setBorder(border9);
        pnlTCPIPOptions.setBorder(border10);
        // Two columns put the Serial and TCP/IP buttons side by side.
        gridLayout2.setColumns(2);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
        pnlMain.add(pnlChoice, BorderLayout.NORTH);
        pnlChoice.add(rbnSerial, null);
        pnlChoice.add(rbnTCPIP, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        grpCommType.add(rbnTCPIP);
        grpCommType.add(rbnSerial);
        pnlMain.add(tbpOptions, BorderLayout.CENTER);
        // The serial panel becomes tab 0 and the TCP/IP panel tab 1; checkEnable depends on this
        // order.
        tbpOptions.add(pnlSerialOptions, "Serial options");
        pnlSerialOptions.add(pnlSerialOptsNorth, BorderLayout.NORTH);
        // Labels go in column 0 and combos in column 2; weightx 1.0 on the combos gives them all
        // spare width.
        pnlSerialOptsNorth.add(lblSerPort, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(cmbSerialPort, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(lblBaudRate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(lblDataBits, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(lblParity, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(lblStopBits, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(cmbBaudRate, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(cmbDataBits, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(cmbParity, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlSerialOptsNorth.add(cmbStopBits, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        tbpOptions.add(pnlTCPIPOptions, "TCP/IP options");
        pnlTCPIPOptions.add(pnlTCPIPOptsNorth, BorderLayout.NORTH);
        pnlTCPIPOptsNorth.add(lblHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlTCPIPOptsNorth.add(lblPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlTCPIPOptsNorth.add(txtTCPIPHost, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        // The port field has weightx 1.0, so it takes the spare width of the TCP/IP column.
        pnlTCPIPOptsNorth.add(txtTCPIPPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlButtons.add(pnlButtonGrid, null);
        pnlButtonGrid.add(btnOk, null);
        pnlButtonGrid.add(btnCancel, null);
    }

    /**
     * Sets default options for the dialog.
     * @param optionsP - object that defines communication options.
     */
    public void setOptions(IODriverOptions optionsP) {
        // communication type: 1 = TCP/IP, 0 = serial
        if (optionsP.getCommType() == 1) {
            // Type 1 must come with a TCPIPOptions instance, or this cast throws
            // ClassCastException.
            TCPIPOptions tcpOpts = (TCPIPOptions)optionsP;

            // Selecting the button fires the item listeners, which switch enabled controls and the
            // visible tab.
            rbnTCPIP.setSelected(true);

            txtTCPIPHost.setText(tcpOpts.getTCPIPhost());
            // The port is boxed as Integer to set the field's value object.
            txtTCPIPPort.setValue(new Integer(tcpOpts.getTCPIPPort()));
        }
        else
        if (optionsP.getCommType() == 0) {
            // Type 0 must come with a SerialOptions instance, or this cast throws
            // ClassCastException.
            SerialOptions serialOpts = (SerialOptions)optionsP;

            rbnSerial.setSelected(true);

            // A non-editable JComboBox selects only an item equal to one in its list, so an
            // unlisted rate such as 300 leaves the previous selection, here 19200.
            cmbBaudRate.setSelectedItem(new Integer(serialOpts.getBaudRate()));
            cmbDataBits.setSelectedItem(new Integer(serialOpts.getDataBits()));
            // Port names are matched as strings, so only COM1 to COM9 can be selected.
            cmbSerialPort.setSelectedItem(serialOpts.getSerialPort());

            // Parity codes 0, 1 and 2 map to None, Odd and Even; any other code throws before
            // options is assigned.
            switch(serialOpts.getParity()) {
            case 0:
                cmbParity.setSelectedItem(PAR_NONE);
                break;
            case 1:
                cmbParity.setSelectedItem(PAR_ODD);
                break;
            case 2:
                cmbParity.setSelectedItem(PAR_EVEN);
                break;
            default:
                throw new IllegalArgumentException("Invalid parity is specified in options");
            }

            // stop bits: 1 = one, 2 = two, 3 = one and a half
            switch(serialOpts.getStopBits()) {
            // Codes 1, 2 and 3 map to 1, 2 and 1.5 stop bits; any other code leaves the combo at
            // its current item.
            case 1:
                cmbStopBits.setSelectedItem(STOPB_1);
                break;
            case 2:
                cmbStopBits.setSelectedItem(STOPB_2);
                break;
            case 3:
                cmbStopBits.setSelectedItem(STOPB_1_5);
                break;
            }
        }
        else {
            // An unknown type throws here, so options keeps its previous value.
            throw new IllegalArgumentException("Invalid communication type is specified in options");
        }

        // Keeps a clone, so the caller's object and the dialog's result are separate objects.
        options = (IODriverOptions)optionsP.clone();
    }

    /**
     * Updates appropriate IODriverOptions - instance.
     * <b>Throws</b>com.evrarex.gui.CommitException if data is invalid.
     */
    public void commit() throws CommitException {
        // Builds a new options object each time, so nothing from the object given to setOptions
        // carries over.
        if (rbnTCPIP.isSelected()) {
            TCPIPOptions optionsP = new TCPIPOptions();

            // trim makes a whitespace-only host count as empty.
            if ("".equals(txtTCPIPHost.getText().trim())) {
                throw new CommitException("TCP/IP Host must be specified");
            }

            // An empty port is rejected here, before commitEdit and the Number cast below.
            if ("".equals(txtTCPIPPort.getText().trim())) {
                throw new CommitException("TCP/IP Port must be specified");
            }

            // Called before getValue so the value read matches the text just checked.
            txtTCPIPPort.commitEdit();

            optionsP.setTCPIPPort(((Number)txtTCPIPPort.getValue()).intValue());
            // The host is stored trimmed, so " example " becomes "example".
            optionsP.setTCPIPhost(txtTCPIPHost.getText().trim());

            // options is replaced only after all checks pass; a thrown CommitException leaves the
            // previous result in place.
            options = optionsP;
        }
        else {
            SerialOptions optionsP = new SerialOptions();

            // The combos hold only the Integer items from initItems, so these casts match.
            Integer baudRate = (Integer)cmbBaudRate.getSelectedItem();
            optionsP.setBaudRate(baudRate);

            Integer dataBits = (Integer)cmbDataBits.getSelectedItem();
            optionsP.setDataBits(dataBits);

            optionsP.setSerialPort((String)cmbSerialPort.getSelectedItem());

            // The combo holds only the three parity constants, so one branch always matches: None
            // gives 0, Odd 1, Even 2.
            String parity = (String)cmbParity.getSelectedItem();
            if (parity.equals(PAR_NONE)) {
                optionsP.setParity(0);
            }
            else if (parity.equals(PAR_ODD)) {
                optionsP.setParity(1);
            }
            else if (parity.equals(PAR_EVEN)) {
                optionsP.setParity(2);
            }

            // Stop bits map "1" to 1, "1.5" to 3 and "2" to 2, the inverse of setOptions.
            String stopBits = (String)cmbStopBits.getSelectedItem();
            if (stopBits.equals(STOPB_1)) {
                optionsP.setStopBits(1);
            }
            else if (stopBits.equals(STOPB_1_5)) {
                optionsP.setStopBits(3);
            }
            else if (stopBits.equals(STOPB_2)) {
                optionsP.setStopBits(2);
            }

            // Serial input needs no checks, since every value comes from a fixed list.
            options = optionsP;
        }
    }


    /**
     * Returns instance of com.evrarex.commservice.IODriverOptions-derivated class
     */
    public IODriverOptions getOptions() {
        // null until setOptions or a successful commit assigns it.
        return options;
    }

    /**
     * Shows dialog with specified communication options.
     * @param opts I/O driver options that must be filled out
     * @param owner - component that will be used as an owner for dialog (parent window is detected from this one)
     * @return I/O driver options if user hits <b>Ok</b> or <b>null</b> if <b>Cancel</b> is hit.
     */
    public static IODriverOptions showDialog(IODriverOptions opts, Component owner) {
        // Any window that is not a Frame is cast to Dialog to pick the other constructor.
        Window wnd = GuiUtils.getParentWindow(owner);
        DLGCommOptions dlg = null;

        if (wnd instanceof Frame) {
            dlg = new DLGCommOptions((Frame)wnd);
        }
        else {
            dlg = new DLGCommOptions((Dialog)wnd);
        }

        // With no options given, the dialog keeps the defaults from initItems and jbInit.
        if (opts != null) {
            dlg.setOptions(opts);
        }

        // Centers on the owner window and sets a minimum size of 330 by 320.
        GuiUtils.center(wnd, dlg);
        GuiUtils.restrictWindowMinimumSize(dlg, new Dimension(330, 320));

        // getOptions is read after dispose; it returns a plain field, so the committed result is
        // still there.
        if (dlg.showModal()) {
            dlg.dispose();
            return dlg.getOptions();
        }
        else {
            dlg.dispose();
            // null signals that the dialog ended without a result to return.
            return null;
        }
    }

    void btnOk_actionPerformed(ActionEvent e) {
        try {
            // The dialog closes only if commit succeeds; otherwise the error message is shown and
            // input stays for correction.
            commit();
            closeDialog(true);
        }
        catch(CommitException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        // Closes without calling commit, so options keeps whatever setOptions or an earlier commit
        // stored.
        closeDialog(false);
    }

    void checkEnable() {
        // All five serial combos follow the serial button.
        cmbBaudRate.setEnabled(rbnSerial.isSelected());
        cmbDataBits.setEnabled(rbnSerial.isSelected());
        cmbParity.setEnabled(rbnSerial.isSelected());
        cmbStopBits.setEnabled(rbnSerial.isSelected());
        cmbSerialPort.setEnabled(rbnSerial.isSelected());

        // The TCP/IP port field follows the TCP/IP button.
        txtTCPIPPort.setEnabled(rbnTCPIP.isSelected());

        // The chosen tab is selected and enabled and the other tab is disabled, so only one
        // settings page can be reached.
        if (rbnSerial.isSelected()) {
            tbpOptions.setSelectedIndex(0);
            tbpOptions.setEnabledAt(0, true);
            tbpOptions.setEnabledAt(1, false);
        }
        else {
            tbpOptions.setSelectedIndex(1);
            tbpOptions.setEnabledAt(0, false);
            tbpOptions.setEnabledAt(1, true);
        }
    }

    /**
     * Both radio handlers only refresh enabled state and the visible tab.
     */
    void rbnTCPIP_itemStateChanged(ItemEvent e) {
        checkEnable();
    }

    void rbnSerial_itemStateChanged(ItemEvent e) {
        checkEnable();
    }

    /**
     * These fields, though declared after the methods, get their initializers before any
     * constructor body runs, so jbInit sees them built.
     */
    private JTabbedPane tbpOptions = new JTabbedPane();
    private JComboBox cmbSerialPort = new JComboBox();
    private DLabel lblDataBits = new DLabel();
    private JComboBox cmbDataBits = new JComboBox();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlSerialOptions = new JPanel();
    private JComboBox cmbBaudRate = new JComboBox();
    private JPanel pnlSerialOptsNorth = new JPanel();
    private DLabel lblStopBits = new DLabel();
    private JComboBox cmbStopBits = new JComboBox();
    private JComboBox cmbParity = new JComboBox();
    private DLabel lblBaudRate = new DLabel();
    private DLabel lblSerPort = new DLabel();
    private DLabel lblParity = new DLabel();

    private BorderLayout borderLayout3 = new BorderLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JPanel pnlTCPIPOptions = new JPanel();
    private DLabel lblPort = new DLabel();
    private DLabel lblHost = new DLabel();
    private JPanel pnlTCPIPOptsNorth = new JPanel();
    /**
     * DNumberField is read as a Number in commit and given an Integer in setOptions.
     */
    private DNumberField txtTCPIPPort = new DNumberField();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JTextField txtTCPIPHost = new JTextField();
    private Border border9;
    private Border border10;
}
