/*
 * Shows a panel that asks the terminal to display a swipe form and then fills three read-only
 * fields with the magnetic stripe track data it reports. ActGetTrackData starts the read using the
 * context's active form name and global prompt, then raises a flag on the handler.
 * TerminalEventHandler, registered when a terminal instance is set, copies tracks 1 to 3 into the
 * fields only while that flag is up and clears it on every track event. The result is that one
 * button press accepts one event.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.consts.Tracks;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PNLMagneticStripe extends PNLTerminalBase {
    /**
     * Created in onTerminalInstanceSet, and shared with the action through the isWaitForMSRData
     * flag.
     */
    TerminalEventHandler eventHandler;
    ActGetTrackData actGetTrackData = new ActGetTrackData( this );
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlNorth = new JPanel();
    private JTextField txtTrack3 = new JTextField();
    private JTextField txtTrack2 = new JTextField();
    private JTextField txtTrack1 = new JTextField();
    private DLabel lblTrack3 = new DLabel();
    private DLabel lblTrack2 = new DLabel();
    private DLabel lblTrack1 = new DLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlNorthCenter = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel pnlNorthSouth = new JPanel();
    private DButton btnGetTrackData = new DButton();
    private FlowLayout flowLayout1 = new FlowLayout();

    public PNLMagneticStripe() {
        try {
            btnGetTrackData.setAction( actGetTrackData );
            jbInit();
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        pnlNorth.setLayout( borderLayout2 );
        pnlNorthCenter.setLayout( gridBagLayout1 );
        lblTrack1.setText( "Track&1:" );
        lblTrack2.setText( "Track&2:" );
        lblTrack3.setText( "Track&3:" );
        this.setLayout( borderLayout1 );
        btnGetTrackData.setText( "&Get Track Data" );
        pnlNorthSouth.setLayout( flowLayout1 );
        // Right alignment with zero horizontal gap places the button flush with the right edge,
        // above the track rows.
        flowLayout1.setAlignment( FlowLayout.RIGHT );
        flowLayout1.setHgap( 0 );
        // The track fields only display received data, so editing is turned off.
        txtTrack1.setEditable( false );
        txtTrack2.setEditable( false );
        txtTrack3.setEditable( false );
        this.add( pnlNorth, BorderLayout.NORTH );
        pnlNorthCenter.add( lblTrack1,
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        pnlNorthCenter.add( lblTrack2,
                new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        pnlNorthCenter.add( lblTrack3,
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        pnlNorthCenter.add( txtTrack1,
                new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        pnlNorthCenter.add( txtTrack2,
                new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        pnlNorthCenter.add( txtTrack3,
                new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        pnlNorth.add( pnlNorthSouth, BorderLayout.SOUTH );
        pnlNorth.add( pnlNorthCenter, BorderLayout.CENTER );
        pnlNorthSouth.add( btnGetTrackData, null );
    }

    /**
     * Each call creates a fresh handler and registers it with the given terminal, replacing the
     * handler the action refers to.
     */
    protected void onTerminalInstanceSet( FPETerminalInterface terminalP ) {
        eventHandler = new TerminalEventHandler();
        terminalP.addFpeEventListener( eventHandler );
    }

    protected void onConnectionStateChanged( boolean isOpen ) {
        actGetTrackData.setEnabled( isOpen );
    }

    class TerminalEventHandler extends FPETerminalEventAdapter {
        /**
         * Raised by the action after a read starts, and lowered after each track event.
         */
        public boolean isWaitForMSRData = false;

        public void receivedTrackDataEvent( EvtTrackData evt ) {
            // Events that arrive when no read was requested leave the fields unchanged.
            if( isWaitForMSRData ) {
                // A missing track shows as an empty field; the bytes are decoded with the platform
                // default charset.
                String strTrack1 = evt.getTrack1Data() == null ? "" : new String( evt.getTrack1Data() );
                String strTrack2 = evt.getTrack2Data() == null ? "" : new String( evt.getTrack2Data() );
                String strTrack3 = evt.getTrack3Data() == null ? "" : new String( evt.getTrack3Data() );
                txtTrack1.setText( strTrack1 );
                txtTrack2.setText( strTrack2 );
                txtTrack3.setText( strTrack3 );
                Logger.logInfo( "[status] Track data received" );
            }
            // Cleared outside the if, so every event ends the wait, whether or not it was used.
            isWaitForMSRData = false;
        }
    }

    static class ActGetTrackData extends AbstractAction {
        private final PNLMagneticStripe owner;
        ActGetTrackData( PNLMagneticStripe owner ) {
            this.owner = owner;
        }
        public void actionPerformed( ActionEvent evt ) {
            // Reading needs a form to show; a null or empty active form name goes to the error
            // dialog and no read is started.
            String formName = owner.context.getActiveFormName();
            if( formName != null && !"".equals( formName ) ) {
                try {
                    owner.terminal.beginReadTrackData( formName, Tracks.ALLTRACKS,
                            owner.context.getGlobalPromptNumber(), owner.context.getGlobalPromptText(), null, null );
                    // Set only after beginReadTrackData returns; if that call throws, the flag
                    // keeps its previous value.
                    owner.eventHandler.isWaitForMSRData = true;
                    Logger.logInfo( "[status] Begin reading track data" );
                }
                catch( FPETerminalException ex ) {
                    // A failure to start the read is reported against this panel, and the fields
                    // keep their old contents.
                    Logger.report( owner, "Error displaying swipe form", ex );
                }
            }
            else {
                JOptionPane.showMessageDialog( owner, "From must be selected first", "Get Track Data", JOptionPane.ERROR_MESSAGE );
            }
        }
    }

}
