/*
 * Swing panel that starts a PIN entry on the connected terminal and shows the resulting PIN block
 * and KSN. The Get PIN Block action reads the option inputs, calls beginPinEntry and then sets a
 * wait flag on the current event handler. The handler, registered with the terminal, fills the
 * result fields only while that flag is set, then clears it. The encryption-type combo box enables
 * the master key and working key inputs only for Master Session. The connection state enables or
 * disables the action, and updateState saves or restores the four option inputs under fixed keys.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Works with PIN Pad. Allows getting PIN Blocks in DUKPT or Master Session encryption mode.
 *
 */
public class PNLPinPad extends PNLTerminalBase {
    /**
     * This handler is replaced and registered again for each terminal in onTerminalInstanceSet;
     * the action reaches it through owner.eventHandler, so it always flags whichever handler is
     * current.
     */
    TerminalEventHandler eventHandler = new TerminalEventHandler();
    /**
     * One action instance drives the button, so onConnectionStateChanged enables or disables the
     * button through it.
     */
    ActGetPinBlock actGetPinBlock = new ActGetPinBlock(this);

    //GUI
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlNorth = new JPanel();
    private JPanel pnlNorthNorth = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel pnlResult = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private Border border3;
    private TitledBorder titledBorder2;
    private Border border4;
    private DLabel lblAccountNumber = new DLabel();
    private DLabel lblEncryptionType = new DLabel();
    private DLabel lblMSKeyNumber = new DLabel();
    private DLabel lblWorkingKey = new DLabel();
    private JTextField txtAccountNumber = new JTextField();
    private JComboBox cmbEncryptionType = new JComboBox();
    private JComboBox cmbMSKey = new JComboBox();
    private JTextField txtWorkingKey = new JTextField();
    private DLabel lblKSN = new DLabel();
    private DLabel lblPINBlock = new DLabel();
    private JTextField txtPINBlock = new JTextField();
    private JTextField txtKSN = new JTextField();
    private JPanel pnlButtons = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private DButton btnGetPINBlock = new DButton();
    private DefaultComboBoxModel mdlEncryptionType = new DefaultComboBoxModel();
    private DefaultComboBoxModel mdlMSKey = new DefaultComboBoxModel();

    /**
     * Constructs the panel.
     */
    public PNLPinPad() {
        try {
            // The action is attached before jbInit, so the setText call in jbInit comes after the
            // action's properties are copied and stays as the button label.
            btnGetPINBlock.setAction(actGetPinBlock);
            jbInit();
            // The models are filled after jbInit has set them on the combo boxes, so adding the
            // first item fires the encryption-type listener, which disables the key inputs for
            // DUKPT.
            mdlEncryptionType.addElement(EncryptionType.DUKPT);
            mdlEncryptionType.addElement(EncryptionType.MASTER_SESSION);
            mdlEncryptionType.setSelectedItem(EncryptionType.DUKPT);
            // Key numbers 1 through 8 are added as boxed Integers; the loop stops before 9.
            for(int i = 1; i < 9; i++) mdlMSKey.addElement(new Integer(i));
            // The selection is matched by equals, so a new Integer(1) selects the element added in
            // the loop.
            mdlMSKey.setSelectedItem(new Integer(1));
        }
        catch(Exception ex) {
            // A failure during setup is only printed, and the panel is still constructed, possibly
            // with an incomplete layout.
            ex.printStackTrace();
        }
    }
    //GUI

    void jbInit() throws Exception {
        // Each titled etched border is wrapped in a compound border with a 5-pixel empty inner
        // border as padding around the section contents.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1,"Options");
        border2 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3,"Result");
        border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(borderLayout1);
        pnlNorth.setLayout(borderLayout2);
        pnlNorthNorth.setLayout(borderLayout3);
        pnlOptions.setLayout(gridBagLayout1);
        pnlResult.setLayout(gridBagLayout2);
        pnlOptions.setBorder(border2);
        pnlResult.setBorder(border4);
        lblAccountNumber.setLabelFor(txtAccountNumber);
        lblAccountNumber.setText("&Account Number:");
        lblEncryptionType.setLabelFor(cmbEncryptionType);
        lblEncryptionType.setText("&Encryption Type:");
        lblMSKeyNumber.setLabelFor(cmbMSKey);
        lblMSKeyNumber.setText("&M/S Key Number:");
        lblWorkingKey.setLabelFor(txtWorkingKey);
        lblWorkingKey.setText("&Working Key:");
        lblKSN.setLabelFor(txtKSN);
        lblKSN.setText("&KSN:");
        lblPINBlock.setLabelFor(txtPINBlock);
        lblPINBlock.setText("&PIN Block:");
        // The result fields are read-only and are written only by the PIN block event handler.
        txtPINBlock.setEditable(false);
        txtKSN.setEditable(false);
        pnlButtons.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        btnGetPINBlock.setText("&Get PIN Block");
        // The listener also fires on selection changes made in code, such as the constructor's
        // model setup or a restore through updateState.
        cmbEncryptionType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmbEncryptionType_actionPerformed(e);
            }
        });
        cmbEncryptionType.setModel(mdlEncryptionType);
        cmbMSKey.setModel(mdlMSKey);
        this.add(pnlNorth, BorderLayout.NORTH);
        pnlNorth.add(pnlNorthNorth,  BorderLayout.NORTH);
        pnlNorth.add(pnlResult, BorderLayout.CENTER);
        pnlNorthNorth.add(pnlOptions,  BorderLayout.CENTER);
        // Labels go in column 0 and inputs in column 1. Only the two text fields get weightx 1.0
        // and horizontal fill, so they take the extra width while the combo boxes keep their
        // preferred size.
        pnlOptions.add(lblAccountNumber,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblEncryptionType,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlOptions.add(lblMSKeyNumber,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlOptions.add(lblWorkingKey,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlOptions.add(txtAccountNumber,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlOptions.add(cmbEncryptionType,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlOptions.add(cmbMSKey,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlOptions.add(txtWorkingKey,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        // The rows come from gridy, not from the order of the add calls, so the KSN row (1) sits
        // below the PIN block row (0).
        pnlResult.add(lblKSN,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlResult.add(lblPINBlock,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlResult.add(txtPINBlock,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlResult.add(txtKSN, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlNorth.add(pnlButtons,  BorderLayout.SOUTH);
        pnlButtons.add(btnGetPINBlock, null);
    }
    //GUI

    //GUI
    void cmbEncryptionType_actionPerformed(ActionEvent e) {
        // The cast holds because the model contains only EncryptionType values.
        EncryptionType encrType = (EncryptionType)cmbEncryptionType.getSelectedItem();
        // Calling equals on the constant makes a null selection give false, which disables both
        // key inputs.
        boolean isMasterSession = EncryptionType.MASTER_SESSION.equals(encrType);
        txtWorkingKey.setEnabled(isMasterSession);
        cmbMSKey.setEnabled(isMasterSession);
    }
    //GUI

    protected void onTerminalInstanceSet(final FPETerminalInterface terminalP) {
        // A fresh handler starts with its wait flag false. The handler registered with an earlier
        // terminal is not removed here.
        eventHandler = new TerminalEventHandler();
        terminalP.addFpeEventListener(eventHandler);
    }

    protected void onConnectionStateChanged(final boolean isOpen) {
        // Disabling the action also disables the button bound to it.
        actGetPinBlock.setEnabled(isOpen);
    }

    //Event Handler
    class TerminalEventHandler extends FPETerminalEventAdapter {
        /**
         * The action sets this flag after beginPinEntry returns, and each PIN block event clears
         * it.
         */
        public boolean isWaitForPINData = false;

        /**
         * A PIN block that arrives when no request is pending is dropped. The flag is cleared in
         * both cases, so one request yields at most one displayed result.
         */
        public void receivedPINBlockEvent(EvtPinBlock evt) {
            if (isWaitForPINData) {
                Logger.logInfo("[status] PIN data received");
                txtKSN.setText(evt.getKsn());
                txtPINBlock.setText(evt.getPinBlock());
            }
            isWaitForPINData = false;
        }
    }
    //Event Handler

    //GET PIN BLOCK Button
    static class ActGetPinBlock extends AbstractAction {
        /**
         * The action is a static class, so it reads the panel's fields through this reference.
         */
        private final PNLPinPad owner;

        ActGetPinBlock(PNLPinPad owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // A non-empty active form name is required, but it only gates the request;
            // beginPinEntry receives the fixed form name "PINFRM".
            String formName = owner.context.getActiveFormName();
            if(formName != null && !"".equals(formName)) {
                EncryptionType encryptionType = (EncryptionType)owner.cmbEncryptionType.getSelectedItem();
                // The selected key number is used directly as the array index; for example,
                // selecting 3 picks ALL_ELEMENTS[3]. It is computed in DUKPT mode as well.
                MasterKeyIndex masterKeyNumber = MasterKeyIndex.ALL_ELEMENTS[((Integer)owner.cmbMSKey.getSelectedItem()).intValue()];
                try {
                    // The account number and working key are passed as typed. The working key text
                    // is sent even when its field is disabled.
                    owner.terminal.beginPinEntry("PINFRM", owner.txtAccountNumber.getText(), encryptionType,
                                             owner.context.getGlobalPromptNumber(), owner.context.getGlobalPromptText(),
                                             masterKeyNumber, owner.txtWorkingKey.getText());
                    Logger.logInfo("[status] PIN entry started");
                    // The flag is set only after beginPinEntry returns without throwing, so a
                    // failed start leaves the handler ignoring PIN block events.
                    owner.eventHandler.isWaitForPINData = true;
                }
                catch(FPETerminalException ex) {
                    // On failure the wait flag is left as it was, and the error is reported with
                    // the panel as owner.
                    Logger.report(owner, "Error starting PIN entry", ex);
                }
            }
            else {
                JOptionPane.showMessageDialog(owner, "From must be selected first", "Get PIN Block", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    //GET PIN BLOCK Button

    /**
     * Save/restore all data for panel.
     *
     * @param saver save/restore
     * @param isSave true for save
     */
    public void updateState(Saver saver, boolean isSave) {
        // The same keys and call order serve both directions: isSave true writes the current
        // values, false restores them into the components.
        saver.updateState(txtAccountNumber, "pin_pad_txtAccountNumber", isSave);
        saver.updateState(txtWorkingKey, "pin_pad_txtWorkingKey", isSave);
        saver.updateState(cmbEncryptionType, "pin_pad_cmbEncryptionType", isSave);
        saver.updateState(cmbMSKey, "pin_pad_cmbMSKey", isSave);
    }
}
