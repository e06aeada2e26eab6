/*
 * Gives a test panel for a JavaPOS SignatureCapture control. The buttons begin capture with the
 * form name typed in, and end it. A data listener, added when the control is set, redraws the
 * signature view from the control's point array each time a data event arrives. Every failure is
 * reported through Logger.report, and the drawing stays as it was.
 */
package com.evrarex.fpe.jpos.gui;

import com.evrarex.fpe.SigDecoder;
import com.evrarex.fpe.gui.PNLSignatureView;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.BaseJposControl;
import jpos.SignatureCapture;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * Begins and ends signature capture and draws the captured point array.
 */
public class PNLSignatureCaptureSpecific extends PNLDeviceController
{
    private JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    private DLabel lblForm = new DLabel();
    /**
     * The form name is passed unchanged to beginCapture.
     */
    private JTextField txtForm = new JTextField("SIGFRM", 10);
    private DButton btnBegin = new DButton(new ActBeginCapture(this));
    private DButton btnEnd = new DButton(new ActEndCapture(this));
    PNLSignatureView pnlSignatureView = new PNLSignatureView();

    public PNLSignatureCaptureSpecific()
    {
        lblForm.setText("&Form:");
        // Ties the label to the text field, so the label's mnemonic moves focus to the field.
        lblForm.setLabelFor(txtForm);
        btnBegin.setText("&Begin capture");
        btnEnd.setText("&End capture");
        pnlButtons.add(lblForm);
        pnlButtons.add(txtForm);
        pnlButtons.add(btnBegin);
        pnlButtons.add(btnEnd);
        // The view sits in the centre of the BorderLayout, so it takes the space the button row
        // leaves.
        pnlSignatureView.setPreferredSize(new Dimension(400, 200));
        this.setLayout(new BorderLayout(0, 5));
        this.add(pnlButtons, BorderLayout.NORTH);
        this.add(pnlSignatureView, BorderLayout.CENTER);
    }

    public void setJposControl(BaseJposControl jposControlP)
    {
        // The superclass call comes first, so jposControl is already set when a data event calls
        // showSignature.
        super.setJposControl(jposControlP);
        // PNLJPosDevice sets the panel before the control, so this is null at first.
        if (jposControlP != null)
            ((SignatureCapture) jposControlP).addDataListener(new DataListener()
        {
            public void dataOccurred(DataEvent e)
            {
                showSignature();
            }
        });
    }

    /** Draws the point array of the last capture. */
    void showSignature()
    {
        try
        {
            // The cast fails if the control is not a SignatureCapture; the catch below reports it.
            Point[] points = ((SignatureCapture) jposControl).getPointArray();
            // A null or empty array leaves the earlier drawing in place rather than clearing it.
            if (points != null && points.length > 0)
                pnlSignatureView.setSignature(new SigDecoder().convertToPath(points));
        }
        catch (Exception ex)
        {
            Logger.report(this, "Error", "Error reading the signature", ex);
        }
    }

    static class ActBeginCapture extends AbstractAction
    {
        private final PNLSignatureCaptureSpecific panel;

        ActBeginCapture(PNLSignatureCaptureSpecific panel)
        {
            this.panel = panel;
        }

        /**
         * Only starts capture; the drawing changes later, from the data listener.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                ((SignatureCapture) panel.jposControl).beginCapture(panel.txtForm.getText());
                Logger.logInfo("[status] Capture begun");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "beginCapture"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error beginning capture", ex);
            }
        }
    }

    static class ActEndCapture extends AbstractAction
    {
        private final PNLSignatureCaptureSpecific panel;

        ActEndCapture(PNLSignatureCaptureSpecific panel)
        {
            this.panel = panel;
        }

        /**
         * Does not read or draw points itself; any redraw comes through the data listener.
         */
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                ((SignatureCapture) panel.jposControl).endCapture();
                Logger.logInfo("[status] Capture ended");
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "endCapture"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error ending capture", ex);
            }
        }
    }
}
