package com.evrarex.fpe.gui;

import com.evrarex.fpe.CustomerDataFields;
import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.event.EvtCashbackAmount;
import com.evrarex.fpe.event.EvtCustomerActivatedState;
import com.evrarex.fpe.event.EvtFrequentShopperData;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.event.EvtTenderType;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.DToggleButton;
import com.evrarex.gui.ToggleAction;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Tab panel containing Customer Data commands.
 */
public class PNLCustomerData extends PNLTerminalBase {

    /** Main panel */
    private JPanel pnlMain = new JPanel();
    /** Main panel layout manager */
    private BorderLayout borderLayout1 = new BorderLayout();
    /** Layout manager */
    private BorderLayout borderLayout2 = new BorderLayout();
    /** Panel with items */
    private JPanel pnlItems = new JPanel();
    /** Button panel */
    private JPanel pnlButtons = new JPanel();
    /** Border for panel with items */
    private Border border1;
    /** Title border for panel with items */
    private TitledBorder titledBorder1;
    /** Compound border for panel with items */
    private Border border2;
    /** Layout manager for panel with items */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /** Poll Track Data handle checkbox */
    private DCheckBox chbTrackData = new DCheckBox();
    /** Poll PIN Block checkbox */
    private DCheckBox chbPinBlock = new DCheckBox();
    /** Poll Tender Type checkbox */
    private DCheckBox chbTenderType = new DCheckBox();
    /** Poll Customer Activated State checkbox */
    private DCheckBox chbCustomerActState = new DCheckBox();
    /** Poll Cashback Amount checkbox */
    private DCheckBox chbCashBackAmount = new DCheckBox();
    /** Poll Frequent Shopper Card checkbox */
    private DCheckBox chbFrequentShopper = new DCheckBox();
    /** Track data value text box */
    private JTextField txtTrackData = new JTextField();
    /** PIN block value text box */
    private JTextField txtPinBlock = new JTextField();
    /** Tender type value text box */
    private JTextField txtTenderType = new JTextField();
    /** Customer activated state value text box */
    private JTextField txtCustomerActState = new JTextField();
    /** Cashback amount value text box */
    private JTextField txtCashBackAmount = new JTextField();
    /** Frequent shopper card value text box */
    private JTextField txtFrequentShopper = new JTextField();
    /** KSN label */
    private DLabel lblKsn = new DLabel();
    /** KSN value text box */
    private JTextField txtKsn = new JTextField();
    /** Purchase/balance flag label */
    private DLabel lblPurchaseBalanceFlag = new DLabel();
    /** Purchase/balance flag value text box */
    private JTextField txtPurchaseBalanceFlag = new JTextField();
    /** Layout manager for button panel */
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /** Last updated value text box */
    private JTextField txtLastUpdated = new JTextField();
    /** Last updated label */
    private DLabel lblLastUpdated = new DLabel();
    /** Filler panel */
    private JPanel pnlEmpty = new JPanel();
    /** Panel with buttons */
    private JPanel pnlButtonGrid = new JPanel();
    /** Auto-Poll Data toggle button */
    private DToggleButton btnAutoPollData = new DToggleButton();
    /** Clear Fields button */
    private DButton btnClearFields = new DButton();
    /** Poll Data button */
    private DButton btnPollData = new DButton();
    /** Button panel layout manager */
    private GridLayout gridLayout1 = new GridLayout();

    /** Poll Data button action to forward action events occured on button */
    ActPollData actPollData = new ActPollData(this);
    /** Auto-Poll Data toggle button action to forward toggle events occured on button */
    ActAutoPollData actAutoPollData = new ActAutoPollData(this);
    /** Clear Fields button action to handle action when button clicked */
    ActClearFields actClearFields = new ActClearFields(this);
    /** Timer to poll data periodically */
    Timer autoUpdateTimer = new Timer(1000, actPollData);

    /** Event handler that forwards FPE terminal events */
    EventHandler eventHandler = new EventHandler();

    /**
     * Constructor - creates new panel
     */
    public PNLCustomerData() {
        // The actions are attached before jbInit, so the button texts set there are applied after
        // the actions.
        try {
            btnPollData.setAction(actPollData);
            btnAutoPollData.setAction(actAutoPollData);
            btnClearFields.setAction(actClearFields);

            jbInit();
        } catch(Exception e) {
            // A failure during layout is only printed, and the panel is still constructed with
            // whatever was added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Panel initialization.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1, "Select items to poll");
        border2 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(borderLayout1);
        pnlMain.setLayout(borderLayout2);
        pnlItems.setBorder(border2);
        pnlItems.setLayout(gridBagLayout1);
        chbTrackData.setDisableForComponent(false);
        chbTrackData.setText("&Track Data:");
        chbTrackData.setLabelFor(txtTrackData);
        chbPinBlock.setText("&PIN Block:");
        chbPinBlock.setDisableForComponent(false);
        chbPinBlock.setLabelFor(txtPinBlock);
        chbTenderType.setText("Te&nder Type:");
        chbTenderType.setDisableForComponent(false);
        chbTenderType.setLabelFor(txtTenderType);
        chbCustomerActState.setText("&Customer Act. State:");
        chbCustomerActState.setDisableForComponent(false);
        chbCustomerActState.setLabelFor(txtCustomerActState);
        chbCashBackAmount.setText("C&ash Back Amount:");
        chbCashBackAmount.setDisableForComponent(false);
        chbCashBackAmount.setLabelFor(txtCashBackAmount);
        chbFrequentShopper.setText("&Frequent Shopper:");
        chbFrequentShopper.setDisableForComponent(false);
        chbFrequentShopper.setLabelFor(txtFrequentShopper);
        lblKsn.setDisplayedMnemonic('0');
        lblKsn.setLabelFor(txtKsn);
        lblKsn.setText("&KSN:");
        lblPurchaseBalanceFlag.setText("Purchase/&Balance flag:");
        pnlButtons.setLayout(gridBagLayout2);
        txtLastUpdated.setEditable(false);
        txtLastUpdated.setColumns(7);
        lblLastUpdated.setText("Last Updated:");
        txtTrackData.setEditable(false);
        txtPinBlock.setEditable(false);
        txtTenderType.setEditable(false);
        txtCustomerActState.setEditable(false);
        txtCashBackAmount.setEditable(false);
        txtFrequentShopper.setEditable(false);
        txtKsn.setEditable(false);
        txtPurchaseBalanceFlag.setEditable(false);
        btnAutoPollData.setText("Auto poll &data");
        btnClearFields.setText("Cl&ear fields");
        btnPollData.setText("P&oll data");
        pnlButtonGrid.setLayout(gridLayout1);
        gridLayout1.setHgap(5);
        this.setPreferredSize(new Dimension(425, 200));
        this.add(pnlMain, BorderLayout.NORTH);
        pnlMain.add(pnlItems, BorderLayout.CENTER);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlItems.add(chbTrackData, 
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));        
        pnlItems.add(chbPinBlock, 
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));
        pnlItems.add(chbTenderType, 
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));
        pnlItems.add(
            chbCustomerActState, new GridBagConstraints(
                0,
                4,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));
        pnlItems.add(
            chbCashBackAmount, new GridBagConstraints(
                0,
                5,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));
        pnlItems.add(
            chbFrequentShopper, new GridBagConstraints(
                0,
                6,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,0,0,0),
                0,
                0));
        // The track data field spans columns 1 to 3 so it lines up with the KSN and flag fields in
        // column 3. Its weight of 3 takes the extra width of that row.
        pnlItems.add(
            txtTrackData, new GridBagConstraints(
                1,
                0,
                3,
                1,
                3.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,5,0,0),
                0,
                0));
        // The PIN block and tender type fields share rows 1 and 3 with the KSN and
        // purchase/balance flag label/field pairs in columns 2 and 3. Row 2 is left empty.
        pnlItems.add(
            txtPinBlock, new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        pnlItems.add(
            txtTenderType, new GridBagConstraints(
                1,
                3,
                1,
                1,
                1.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        // These two fields span only columns 1 and 2, leaving column 3 of their rows empty.
        pnlItems.add(
            txtCustomerActState, new GridBagConstraints(
                1,
                4,
                2,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        pnlItems.add(
            txtCashBackAmount, new GridBagConstraints(
                1,
                5,
                2,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        pnlItems.add(
            txtFrequentShopper, new GridBagConstraints(
                1,
                6,
                3,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        pnlItems.add(
            lblKsn, new GridBagConstraints(
                2,
                1,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5,10,0,0),
                0,
                0));
        pnlItems.add(
            txtKsn, new GridBagConstraints(
                3,
                1,
                1,
                1,
                1.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        pnlItems.add(
            lblPurchaseBalanceFlag, new GridBagConstraints(
                2,
                3,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5,10,0,0),
                0,
                0));
        pnlItems.add(
            txtPurchaseBalanceFlag, new GridBagConstraints(
                3,
                3,
                1,
                1,
                1.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,0,0),
                0,
                0));
        // The "Last Updated" label sits in row 0, above its field in row 1.
        pnlButtons.add(
            txtLastUpdated, new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,0,0,1),
                0,
                0));
        pnlButtons.add(
            lblLastUpdated, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0,0,0,0),
                0,
                0));
        // The filler has the largest weight, so it absorbs the spare width and pushes the button
        // grid to the right edge.
        pnlButtons.add(
            pnlEmpty, new GridBagConstraints(
                1,
                1,
                1,
                1,
                20.0D,
                0.0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,0,0,0),
                0,
                0));
        pnlButtons.add(
            pnlButtonGrid, new GridBagConstraints(
                2,
                1,
                1,
                1,
                0.0D,
                0.0D,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0,0,0,0),
                0,
                0));
        // The order of the add calls sets the left-to-right order of the buttons.
        pnlButtonGrid.add(btnClearFields, null);
        pnlButtonGrid.add(btnAutoPollData, null);
        pnlButtonGrid.add(btnPollData, null);
    }

    /**
     * Clear fields button action handler
     */
    static class ActClearFields extends AbstractAction {

        /** Container panel */
        private final PNLCustomerData panel;

        /**
         * Constructor - creates new Clear button action
         */
        ActClearFields(PNLCustomerData panel) {
            this.panel = panel;
        }

        /**
         * Handles action event
         */
        public void actionPerformed(ActionEvent evt) {
            // Only the displayed values are cleared, including the last-updated time. Checkbox
            // selections and the auto-poll timer are left as they are.
            panel.txtCashBackAmount.setText("");
            panel.txtCustomerActState.setText("");
            panel.txtFrequentShopper.setText("");
            panel.txtKsn.setText("");
            panel.txtLastUpdated.setText("");
            panel.txtPinBlock.setText("");
            panel.txtPurchaseBalanceFlag.setText("");
            panel.txtTenderType.setText("");
            panel.txtTrackData.setText("");
        }
    }

    /**
     * Auto Poll button action handler
     */
    static class ActAutoPollData extends ToggleAction {

        /** Container panel */
        private final PNLCustomerData panel;

        /**
         * Constructor - creates new Auto Poll button action
         */
        ActAutoPollData(PNLCustomerData panel) {
            this.panel = panel;
        }

        /**
         * Handles toggle event
         */
        public boolean toggleActionPerformed(ActionEvent evt, boolean isSelectedP) {
            // The timer is started or stopped to match the toggle state. The returned value is the
            // new selection state.
            if(isSelectedP) {
                panel.autoUpdateTimer.start();
            } else {
                panel.autoUpdateTimer.stop();
            }
            return isSelectedP;
        }
    }

    /**
     * Poll Data button action handler
     */
    static class ActPollData extends AbstractAction {

        /** Container panel */
        final PNLCustomerData panel;

        /** Thread for polling data */
        volatile Thread pollThread;

        /**
         * Constructor - creates new Poll Data button action
         */
        ActPollData(PNLCustomerData panel) {
            this.panel = panel;
        }

        /**
         * Handles action event
         */
        public void actionPerformed(ActionEvent evt) {         
            // Only one request runs at a time. A button press or timer tick that arrives while a
            // poll is in progress is dropped rather than queued.
            if (pollThread != null) {
                return;
            }
            // The mask is built from the checkbox states at the moment of the click or tick.
            // Checkboxes changed while the request is running do not affect it.
            final CustomerDataFields customerDataFields = getCustomerDataFields();
            // The terminal call runs on its own thread rather than on the Swing event thread that
            // delivers button and timer events.
            pollThread = new Thread() {
                public void run() {
                    // The timer is stopped before every request, so it never fires while a
                    // response is pending, and a response that comes back at once restarts it.
                    // It is restarted only by updateLastUpdated when a response event arrives. If
                    // the request fails or no event comes back, auto polling stays stopped even
                    // though the toggle is still selected.
                    if (panel.autoUpdateTimer.isRunning()) {
                        panel.autoUpdateTimer.stop();
                    }
                    try {
                        panel.terminal.requestCustomerData(customerDataFields);
                        // During auto polling the status line is not logged, so there is no log
                        // entry on every tick.
                        if (!panel.actAutoPollData.isSelected()) {
                            Logger.logInfo("[status] Customer data requested");
                        }
                    } catch (FPETerminalException ex) {
                        // The error is reported and execution falls through to the thread reset
                        // below.
                        Logger.report(panel, "Error", "Error requesting customer data", ex);
                    }
                    // Clearing the field lets the next click or tick start a new poll. It is
                    // reached on both the success path and the error path, so a failed request
                    // does not block later polls.
                    pollThread = null;
                }
            };
            pollThread.start();        
        }

        /**
         * Composes an instance of CustomerDataFields object based on the selected checkboxes.
         * Such object further passed to the terminal
         */
        private CustomerDataFields getCustomerDataFields() {
            // Each selected checkbox sets one bit of the mask. For example, Track Data plus Cash
            // Back Amount gives 1 | 0x20 = 0x21. The value 4 is never set here. With no checkbox
            // selected, the mask is 0 and is still sent.
            int mask = 0;
            if (panel.chbTrackData.isSelected()) {
                // track data
                mask |= 1;
            }
            if (panel.chbPinBlock.isSelected()) {
                // PIN block
                mask |= 2;
            }
            if (panel.chbTenderType.isSelected()) {
                // tender type
                mask |= 8;
            }
            if (panel.chbCustomerActState.isSelected()) {
                // customer activated state
                mask |= 0x10;
            }
            if (panel.chbCashBackAmount.isSelected()) {
                // cashback amount
                mask |= 0x20;
            }
            if (panel.chbFrequentShopper.isSelected()) {
                // frequent shopper data
                mask |= 0x40;
            }
            return new CustomerDataFields(mask);
        }
    }

    /**
     * Sets the time when the last data was refreshed and writes it to the 'Last Updated' field
     */
    private void updateLastUpdated() {
        // This is called from every event handler after it writes its field. It both stamps the
        // time and either logs the status or resumes auto polling.
        Date date = Calendar.getInstance().getTime();
        // This gives a 12-hour clock with no AM/PM marker and a space before the seconds. For
        // example, 14:05:09 shows as "02:05 09", which is seven characters and matches the seven
        // columns of txtLastUpdated.
        String strDate = (new SimpleDateFormat("hh:mm ss")).format(date);
        txtLastUpdated.setText(strDate);
        if (!actAutoPollData.isSelected()) {
            Logger.logInfo("[status] Customer data received");
        } else {
            // This restart makes the 1000 ms interval count from the latest response, not from the
            // previous tick. Every handled event calls this, so selecting several fields restarts
            // the timer once per received event.
            autoUpdateTimer.start();
        }
    }

    /**
     * Listener for FPE terminal events
     */
    class EventHandler extends FPETerminalEventAdapter {

        /**
         * Writes track data from the event object to the 'Track Data' text box
         */
        public void receivedTrackDataEvent(EvtTrackData evt) {
            // The three tracks are joined with no separator, so the boundaries between tracks are
            // not visible in the text box.
            String strTrackData = new StringBuffer().append(new String(evt.getTrack1Data())).append(new String(evt
                    .getTrack2Data())).append(new String(evt.getTrack3Data())).toString();
            txtTrackData.setText(strTrackData);
            updateLastUpdated();
        }

        /**
         * Writes PIN block data from the event object to the 'PIN Block' text box
         */
        public void receivedPINBlockEvent(EvtPinBlock evt) {
            // The KSN arrives with the PIN block event, and this is the only place the KSN field
            // is filled.
            txtPinBlock.setText(evt.getPinBlock());
            txtKsn.setText(evt.getKsn());
            updateLastUpdated();
        }

        /**
         * Writes tender type data from the event object to the 'Tender Type' and 'Purchase/Balance flag'
         * text boxes
         */
        public void receivedTenderTypeEvent(EvtTenderType evt) {
            // Concatenating with an empty string turns the value into its text form, whatever its
            // type.
            txtTenderType.setText("" + evt.getTenderType());
            txtPurchaseBalanceFlag.setText("" + evt.getPurchaseBalanceFlgs());
            updateLastUpdated();
        }

        /**
         * Writes customer activation state from the event object to the 'Customer Activated State' text box
         */
        public void receivedCustomerActivatedStateEvent(EvtCustomerActivatedState evt) {
            txtCustomerActState.setText("" + evt.getCustomerActivatedState());
            updateLastUpdated();
        }

        /**
         * Writes cashback amount from the event object to the 'Cashback Amount' text box
         */
        public void receivedCashbackAmountEvent(EvtCashbackAmount evt) {
            txtCashBackAmount.setText(evt.getCashbackAmount());
            updateLastUpdated();
        }

        /**
         * Writes frequent shopper data from the event object to the 'Shopper Card' text box
         */
        public void receivedFrequentShopperDataEvent(EvtFrequentShopperData evt) {
            // Frequent shopper data is shown the same way as card track data: the three tracks are
            // joined with no separator.
            String strTrackData = new StringBuffer().append(new String(evt.getTrack1Data())).append(new String(evt
                    .getTrack2Data())).append(new String(evt.getTrack3Data())).toString();
            txtFrequentShopper.setText(strTrackData);
            updateLastUpdated();
        }
    }

    /**
     * Assign an instance of terminal object
     */
    protected void onTerminalInstanceSet(FPETerminalInterface terminalP) {
        super.onTerminalInstanceSet(terminalP);
        // The same handler is registered on each terminal instance that is set, and it receives
        // every customer data event from that terminal.
        terminalP.addFpeEventListener(eventHandler);
    }

    /**
     * Enables/disables the button actions based on the connection state
     * of the terminal
     */
    protected void onConnectionStateChanged(boolean isOpen) {
        // All three actions, and so the buttons bound to them, follow the connection state. They
        // are disabled while the terminal is closed.
        super.onConnectionStateChanged(isOpen);
        actAutoPollData.setEnabled(isOpen);
        actClearFields.setEnabled(isOpen);
        actPollData.setEnabled(isOpen);
    }

    /**
     * This one call both stores and restores, depending on isSave. Only the checkbox selections
     * are kept; polled values are not. The keys identify saved entries, so renaming one means an
     * earlier stored value for that checkbox is no longer found.
     */
    public void updateState(Saver saver, boolean isSave) {
        saver.updateState(chbCashBackAmount, "cust_data_chbCashBackAmount", isSave);
        saver.updateState(chbCustomerActState, "cust_data_chbCustomerActState", isSave);
        saver.updateState(chbFrequentShopper, "cust_data_chbFrequentShopper", isSave);
        saver.updateState(chbPinBlock, "cust_data_chbPinBlock", isSave);
        saver.updateState(chbTenderType, "cust_data_chbTenderType", isSave);
        saver.updateState(chbTrackData, "cust_data_chbTrackData", isSave);
    }
}
