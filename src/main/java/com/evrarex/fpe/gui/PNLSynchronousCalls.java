/*
 * Panel with a button that fetches the terminal's status in a wait-window task and shows its text
 * in a field. The base class supplies the terminal set through setFPETerminal and calls
 * onConnectionStateChanged, which enables the button only while the connection is open. A second
 * text field and button fill a second row of the same grid.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.consts.TerminalStatus;
import com.evrarex.gui.DButton;
import com.evrarex.gui.WaitWindowThread;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class PNLSynchronousCalls extends PNLTerminalBase {

    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlNorth = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTextField txtTerminalStatusResult = new JTextField();
    private DButton btnTerminalStatus = new DButton();
    private JTextField jTextField2 = new JTextField();
    private DButton dButton2 = new DButton();


    /**
     * An exception thrown while building the layout is printed, and the panel stays partly built.
     */
    public PNLSynchronousCalls() {
        try {
            this.jbInit();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays out a two-by-two grid at the top: column 0 holds the text fields, and only the status
     * field stretches, with weightx 1.0; column 1 holds the buttons with a 5-pixel left gap, and
     * the second row sits 5 pixels below the first.
     */
    private void jbInit() throws Exception {
        this.setLayout(this.borderLayout1);
        this.pnlNorth.setLayout(this.gridBagLayout1);
        this.btnTerminalStatus.setText("&Terminal Status");
        this.btnTerminalStatus.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                PNLSynchronousCalls.this.btnTerminalStatus_actionPerformed(e);
            }
        });
        this.jTextField2.setText("jTextField2");
        this.dButton2.setText("dButton2");
        this.add(this.pnlNorth, BorderLayout.NORTH);
        this.pnlNorth.add(this.txtTerminalStatusResult,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                                                 0, 0));
        this.pnlNorth.add(this.btnTerminalStatus,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0),
                                                 0, 0));
        this.pnlNorth.add(this.jTextField2,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                                                 0, 0));
        this.pnlNorth.add(this.dButton2,
                          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),
                                                 0, 0));
    }


    /**
     * The base class calls this once from setFPETerminal and again on each connection-state event.
     */
    @Override
    protected void onConnectionStateChanged(final boolean isOpenP) {
        this.btnTerminalStatus.setEnabled(isOpenP);
    }


    void btnTerminalStatus_actionPerformed(final ActionEvent e) {

        // The anonymous subclass keeps the result in its own field: run stores the fetched status
        // there and operationComplete reads it to fill the result field.
        new WaitWindowThread(this, "Getting terminal statuss") {

            TerminalStatus status = null;


            @Override
            protected void run() throws Throwable {
                this.status = PNLSynchronousCalls.this.terminal.getTerminalStatus(5000);
            }


            @Override
            protected void operationComplete() {
                PNLSynchronousCalls.this.txtTerminalStatusResult.setText(this.status.toString());
            }
        }.start();
    }
}
