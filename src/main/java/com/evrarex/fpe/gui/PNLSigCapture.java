/*
 * Swing panel that asks the terminal for a signature and draws the one it receives. The Get
 * signature action checks for an active form name and calls beginSignatureCapture with high
 * resolution, a seven-second pen-up timeout and the global prompt. When the terminal later
 * delivers signature data, the event handler decodes it into a GeneralPath and hands it to the
 * signature view. Every signature event updates the view, and nothing checks whether a request is
 * pending. The connection state enables or disables the action.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.SigDecoder;
import com.evrarex.fpe.consts.PenUpTimeout;
import com.evrarex.fpe.consts.SigCapResolution;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.gui.DButton;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Signature capture. Requests a signature from the terminal and shows the received one.
 *
 */
public class PNLSigCapture extends PNLTerminalBase {
    ActGetSignature actGetSignature = new ActGetSignature(this);
    /**
     * A single handler instance is created once and added to every terminal passed to
     * onTerminalInstanceSet.
     */
    EventHandler eventHandler = new EventHandler();

    //GUI
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlNorth = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private DButton btnGetSignature = new DButton();
    private PNLSignatureView pnlSignatureView = new PNLSignatureView();
    private FlowLayout flowLayout2 = new FlowLayout();

    /**
     * Constructs the panel.
     */
    public PNLSigCapture() {
        try {
            // The action is attached before jbInit, so jbInit's setText replaces the action name
            // as the button label.
            btnGetSignature.setAction(actGetSignature);
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        pnlNorth.setLayout(flowLayout1);
        btnGetSignature.setText("Get s&ignature");
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        pnlButtons.setLayout(flowLayout2);
        flowLayout2.setHgap(0);
        // Despite its name, pnlNorth is placed at the south edge, with the button right-aligned
        // and the signature view filling the center.
        this.add(pnlNorth, BorderLayout.SOUTH);
        pnlNorth.add(pnlButtons, null);
        pnlButtons.add(btnGetSignature, null);
        this.add(pnlSignatureView, BorderLayout.CENTER);
    }
    //GUI

    protected void onConnectionStateChanged(final boolean isOpen) {
        actGetSignature.setEnabled(isOpen);
    }

    //Event Handler
    class EventHandler extends FPETerminalEventAdapter {
        /**
         * Each event decodes the raw signature data with a new SigDecoder and replaces the path
         * shown in the view.
         */
        public void receivedSigCapDataEvent(final EvtSigCapData evt) {
            GeneralPath signature = new SigDecoder().createPath(evt.getSignatureData());
            pnlSignatureView.setSignature(signature);
            Logger.logInfo("[status] Signature received");
        }
    }
    //Event Handler

    //GET SIGNATURE Button
    static class ActGetSignature extends AbstractAction {
        private final PNLSigCapture owner;

        public ActGetSignature(final PNLSigCapture owner) {
            // The action name is the button text until jbInit overrides it.
            super("Get signature");
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            String formName = owner.context.getActiveFormName();
            // A null or empty form name shows an error dialog instead of starting capture.
            if(formName != null && !"".equals(formName)) {
                try {
                    // Here the active form name itself is passed to the terminal.
                    owner.terminal.beginSignatureCapture(formName, SigCapResolution.HIGH_RESOLUTION,
                                                         PenUpTimeout.SEVEN_SECONDS,
                                                         owner.context.getGlobalPromptNumber(), owner.context.getGlobalPromptText());
                    Logger.logInfo("[status] Signature capture started");
                }
                catch(Exception ex) {
                    // A failure is both reported to the user and logged. Any exception is caught,
                    // not only terminal exceptions.
                    Logger.report(owner, "Error", "Error requesting signature", ex);
                    Logger.logError("[status] Error starting signature capture", ex);
                }
            }
            else {
                JOptionPane.showMessageDialog(owner, "From must be selected first", "Get Signature", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    //GET SIGNATURE Button

    protected void onTerminalInstanceSet(final FPETerminalInterface terminalP) {
        // The one shared handler is added to whichever terminal is passed in.
        terminalP.addFpeEventListener(eventHandler);
    }
}
