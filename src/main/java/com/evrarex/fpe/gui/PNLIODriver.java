/*
 * A Swing panel that shows whether the terminal's IO driver connection is open and over which
 * transport, and lets the user open it, close it or change its communication options. Three
 * actions bound to the Open, Close and Settings buttons each keep a reference to this panel and
 * reach the driver through the inherited terminal field. onConnectionStateChanged switches which
 * actions are enabled and refreshes the two read-only status fields, reading the driver's options
 * when the connection is open.
 */
package com.evrarex.fpe.gui;

import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.IODriverRemote;
import com.evrarex.commservice.gui.DLGCommOptions;
import com.evrarex.commservice.serial.SerialOptions;
import com.evrarex.commservice.tcpip.TCPIPOptions;
import com.evrarex.gui.DButton;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PNLIODriver extends PNLTerminalBase
{
    /**
     * Each action keeps this panel as its owner, so it can reach terminal and parent its error
     * reports; they are built at field initialization, so the constructor body can attach them to
     * the buttons.
     */
    private ActOpenIODriver actOpenIODriver = new ActOpenIODriver(this);
    private ActCloseIODriver actCloseIODriver = new ActCloseIODriver(this);
    private ActCommunicationSettings actCommunicationSettings = new ActCommunicationSettings(this);

    private BorderLayout borderLayout1 = new BorderLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private DButton btnOpen = new DButton();
    private JTextField txtConnState = new JTextField();
    private JTextField txtCommType = new JTextField();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private DButton btnCommSettings = new DButton();
    private BorderLayout borderLayout3 = new BorderLayout();
    private DButton btnClose = new DButton();
    private JPanel pnlSettings = new JPanel();
    private JPanel pnlCenter = new JPanel();
    private Border border3;
    private TitledBorder titledBorder2;
    private Border border4;
    private Border border5;
    private TitledBorder titledBorder3;
    private Border border6;

    //Construct the panel
    public PNLIODriver()
    {
        // Any exception during setup is printed and swallowed, so construction always returns,
        // possibly with a partly built panel.
        try
        {
            btnOpen.setAction(actOpenIODriver);
            btnClose.setAction(actCloseIODriver);
            btnCommSettings.setAction(actCommunicationSettings);
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component initialization
    void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Messages");
        border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Incoming Events"),BorderFactory.createEmptyBorder(5, 3, 3, 3));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3,"IODriver Connection");
        border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder3 = new TitledBorder(border5,"Trace");
        border6 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Protocol message trace"),BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(borderLayout1);
        btnOpen.setText("&Open");
        txtConnState.setColumns(8);
        txtConnState.setEditable(false);
        // The read-only status fields take the panel background colour so they blend with the
        // surrounding panel.
        txtConnState.setBackground(UIManager.getColor("Panel.background"));
        txtCommType.setColumns(8);
        txtCommType.setEditable(false);
        txtCommType.setBackground(UIManager.getColor("Panel.background"));
        btnCommSettings.setText("&Settings...");
        btnClose.setText("&Close");
        pnlSettings.setLayout(gridBagLayout2);
        pnlCenter.setLayout(borderLayout3);
        pnlCenter.setBorder(border4);
        // Two-column grid: Settings, Open and Close fill rows 0 to 2 of column 0, with the
        // comm-type and state fields beside the first two; txtConnState alone has weightx 1.0, so
        // column 1 takes any extra width.
        pnlSettings.add(btnCommSettings, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSettings.add(txtCommType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 1, 6));
        pnlSettings.add(btnOpen, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlSettings.add(txtConnState, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 1, 6));
        pnlSettings.add(btnClose, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        this.add(pnlCenter, BorderLayout.CENTER);
        // Placed at NORTH, the settings grid keeps its preferred height at the top of the bordered
        // centre panel.
        pnlCenter.add(pnlSettings, BorderLayout.NORTH);
    }
    
    protected void onConnectionStateChanged(boolean isOpen)
    {
        // Open and Settings are usable only while disconnected, Close only while connected.
        actOpenIODriver.setEnabled(!isOpen);
        actCloseIODriver.setEnabled(isOpen);
        actCommunicationSettings.setEnabled(!isOpen);
        if(isOpen)
        {
            IODriverOptions peerOptions = null;
            try
            {
                // A failure to reach the driver or read its options is only logged; peerOptions
                // stays null and the switch below shows the unknown type.
                IODriverRemote peer = terminal.getIODriver();
                peerOptions = peer.getOptions();
            }
            catch(Exception ex)
            {
                Logger.logError("Error getting communication type", ex);
            }
            
            String        msg;
            // options unavailable: fall through to "Unknown"
            switch(peerOptions == null ? -1 : peerOptions.getCommType())
            {
                // Type 0 is taken as serial and the options are cast to SerialOptions, so the type
                // code and the concrete options class must agree or the cast throws; a port "COM1"
                // shows as "Comm. type: Serial, port: COM1".
                case 0:
                {
                    SerialOptions  serOpts = (SerialOptions)peerOptions;
                    
                    msg = MessageFormat.format("Comm. type: Serial, port: {0}",
                            new String[] {serOpts.getSerialPort()});
                    txtCommType.setText(msg);
                    break;
                }
                case 1:
                {
                    TCPIPOptions  tcpOpts = (TCPIPOptions)peerOptions;
                    
                    // The port is turned into a string before formatting so MessageFormat does not
                    // apply locale number grouping; port 8000 shows as "port: 8000", not "port:
                    // 8,000".
                    msg = MessageFormat.format("Comm. type: TCP/IP, port: {0}",
                            new String[] {String.valueOf(tcpOpts.getTCPIPPort())});
                    txtCommType.setText(msg);
                    break;
                }
                default:
                    txtCommType.setText("Communication type: Unknown");
            }
            // The state reads Connected whenever isOpen is true, even if the options lookup
            // failed.
            txtConnState.setText("Connected");
        }
        else
        {
            txtConnState.setText("Disconnected");
            txtCommType.setText("Communication type: Unknown");
        }
    }

    /**
     * Closes the terminal's IO driver and logs the outcome; a failure is also shown to the user
     * with the panel as parent. It does not change the panel's fields or action states itself.
     */
    static class ActCloseIODriver extends AbstractAction
    {
        private final PNLIODriver  owner;
        
        public ActCloseIODriver(PNLIODriver owner)
        {
            super("&Close");

            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                IODriverRemote ioDriver = owner.terminal.getIODriver();
                ioDriver.close();
                Logger.logInfo("[status] Connection closed");
            }
            catch(Exception ex)
            {
                Logger.report(owner, "Error", ex);
                Logger.logError("[status] Error closing connection");
            }
        }
    }

    /**
     * Opens the terminal's IO driver and logs the outcome; a failure is also shown to the user
     * with the panel as parent. It does not change the panel's fields or action states itself.
     */
    static class ActOpenIODriver extends AbstractAction
    {
        private final PNLIODriver  owner;
        
        public ActOpenIODriver(PNLIODriver owner)
        {
            super("&Open");

            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                IODriverRemote ioDriver = owner.terminal.getIODriver();
                ioDriver.open();
                Logger.logInfo("[status] Connection opened");
            }
            catch(Exception ex)
            {
                Logger.report(owner, "Error", ex);
                Logger.logError("[status] Error opening connection");
            }
        }
    }

    /**
     * Shows the options dialog pre-filled with the driver's current options and applies the
     * result; a null result from the dialog leaves the driver untouched.
     */
    static class ActCommunicationSettings extends AbstractAction
    {
        private final PNLIODriver  owner;
        
        public ActCommunicationSettings(PNLIODriver owner)
        {
            super("&Settings...");

            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                IODriverRemote     commPeer = owner.terminal.getIODriver();
                IODriverOptions    commOptions = DLGCommOptions.showDialog(commPeer.getOptions(), owner);
                if(commOptions != null)
                {
                    // An open driver is closed before the new options are set and reopened
                    // afterwards, so the reopened connection uses them; a closed driver stays
                    // closed. If any step throws, the later steps are skipped and the error is
                    // only reported.
                    boolean isOpen = commPeer.isOpen();
                    if(isOpen)
                        commPeer.close();
                    commPeer.setOptions(commOptions);
                    if(isOpen)
                        commPeer.open();
                }
            }
            catch(Exception ex)
            {
                Logger.report(owner, "Error", ex);
            }
        }
    }

}
