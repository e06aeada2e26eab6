/*
 * Gives a test panel for a JavaPOS PINPad control, with one button for each call. Each action
 * reads its inputs from the panel's fields, makes one call on the control, logs a status line and
 * fires a method-executed event. When a call fails, it only reports the error, and no event fires.
 */
package com.evrarex.fpe.jpos.gui;

import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.PINPad;
import jpos.PINPadConst;

/**
 * PIN pad calls: begin and end an EFT transaction, enable PIN entry, set a prompt, compute a MAC.
 */
public class PNLPinPadSpecific extends PNLDeviceController
{
    /**
     * Three columns, so each row is a label, an input and its button.
     */
    private JPanel pnlMain = new JPanel(new GridLayout(0, 3, 5, 5));
    private DLabel lblAccount = new DLabel();
    private JTextField txtAccount = new JTextField();
    private DLabel lblSystem = new DLabel();
    /**
     * The selected string is passed as the system argument of beginEFTTransaction.
     */
    private JComboBox cmbSystem = new JComboBox(new String[] { "DUKPT", "M/S" });
    private DLabel lblPrompt = new DLabel();
    private JComboBox cmbPrompt = new JComboBox();
    private DLabel lblMac = new DLabel();
    private JTextField txtMacData = new JTextField();
    /**
     * Only shows the computed MAC; it is made read-only below.
     */
    private JTextField txtMac = new JTextField();
    private DButton btnBegin = new DButton(new ActBeginEFT(this));
    private DButton btnEnablePIN = new DButton(new ActEnablePINEntry(this));
    private DButton btnPrompt = new DButton(new ActSetPrompt(this));
    private DButton btnMac = new DButton(new ActComputeMAC(this));
    private DButton btnEnd = new DButton(new ActEndEFT(this));

    public PNLPinPadSpecific()
    {
        // Only Integer items are added here, which is why ActSetPrompt can cast the selection.
        for (int i = 1; i <= 13; i++)
            cmbPrompt.addItem(new Integer(i));
        lblAccount.setText("&Account:");
        lblSystem.setText("&System:");
        lblPrompt.setText("&Prompt:");
        lblMac.setText("MAC &data:");
        btnBegin.setText("&Begin EFT");
        btnEnablePIN.setText("Enable PIN &entry");
        btnPrompt.setText("Set p&rompt");
        btnMac.setText("&Compute MAC");
        btnEnd.setText("E&nd EFT");
        txtMac.setEditable(false);
        pnlMain.add(lblAccount);
        pnlMain.add(txtAccount);
        pnlMain.add(btnBegin);
        pnlMain.add(lblSystem);
        pnlMain.add(cmbSystem);
        pnlMain.add(btnEnablePIN);
        pnlMain.add(lblPrompt);
        pnlMain.add(cmbPrompt);
        pnlMain.add(btnPrompt);
        pnlMain.add(lblMac);
        pnlMain.add(txtMacData);
        pnlMain.add(btnMac);
        // An empty cell under the MAC label puts the result field beneath the MAC data field,
        // beside End EFT.
        pnlMain.add(new JPanel());
        pnlMain.add(txtMac);
        pnlMain.add(btnEnd);
        this.setLayout(new BorderLayout());
        this.add(pnlMain, BorderLayout.NORTH);
    }

    /**
     * A control that is not a PINPad raises ClassCastException here, which each action catches and
     * reports like any other failure.
     */
    PINPad getPINPad()
    {
        return (PINPad) jposControl;
    }

    static class ActBeginEFT extends AbstractAction
    {
        /**
         * A static class that holds its panel can still use the panel's private fields, since it
         * is nested in the panel's class.
         */
        private final PNLPinPadSpecific panel;

        ActBeginEFT(PNLPinPadSpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // The account number is set before the transaction begins, in this order.
                panel.getPINPad().setAccountNumber(panel.txtAccount.getText());
                panel.getPINPad().beginEFTTransaction((String) panel.cmbSystem.getSelectedItem(), 1);
                Logger.logInfo("[status] EFT transaction begun");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "beginEFTTransaction"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error beginning EFT transaction", ex);
            }
        }
    }

    static class ActEnablePINEntry extends AbstractAction
    {
        private final PNLPinPadSpecific panel;

        ActEnablePINEntry(PNLPinPadSpecific panel)
        {
            this.panel = panel;
        }

        /**
         * Takes no input from the panel.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                panel.getPINPad().enablePINEntry();
                Logger.logInfo("[status] PIN entry enabled");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "enablePINEntry"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error enabling PIN entry", ex);
            }
        }
    }

    static class ActSetPrompt extends AbstractAction
    {
        private final PNLPinPadSpecific panel;

        ActSetPrompt(PNLPinPadSpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // The combo box starts with an item selected, so the cast and unboxing get a value
                // from 1 to 13.
                panel.getPINPad().setPrompt(((Integer) panel.cmbPrompt.getSelectedItem()).intValue());
                Logger.logInfo("[status] Prompt set");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "setPrompt"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error setting prompt", ex);
            }
        }
    }

    static class ActComputeMAC extends AbstractAction
    {
        private final PNLPinPadSpecific panel;

        ActComputeMAC(PNLPinPadSpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // computeMAC returns its result in the first element of this one-element array, as
                // JavaPOS output parameters do.
                String[] mac = new String[1];
                panel.getPINPad().computeMAC(panel.txtMacData.getText(), mac);
                // When the call throws, this line is skipped and the field keeps its earlier MAC.
                panel.txtMac.setText(mac[0]);
                Logger.logInfo("[status] MAC computed");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "computeMAC"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error computing MAC", ex);
            }
        }
    }

    static class ActEndEFT extends AbstractAction
    {
        private final PNLPinPadSpecific panel;

        ActEndEFT(PNLPinPadSpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // Ends the transaction as normal, with no other outcome offered by the panel.
                panel.getPINPad().endEFTTransaction(PINPadConst.PPAD_EFT_NORMAL);
                Logger.logInfo("[status] EFT transaction ended");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "endEFTTransaction"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error ending EFT transaction", ex);
            }
        }
    }
}
