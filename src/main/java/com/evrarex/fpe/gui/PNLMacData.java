/*
 * Builds a panel where the user enters a message, picks one of nine master key numbers and
 * optionally supplies a MAC key, then asks the terminal for a MAC value that is shown in a
 * read-only field. The Calculate button is bound to ActCalculateMac, which reads its inputs
 * straight from this panel's package-visible fields, calls getMacData on the inherited terminal
 * inside a WaitWindowThread, and writes the returned string back in operationComplete.
 * onConnectionStateChanged switches the action on or off, and updateState hands three input
 * components to a Saver under fixed keys.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.WaitWindowThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PNLMacData extends PNLTerminalBase {
    /**
     * Created in a field initializer, so the action already holds this panel before the
     * constructor body runs and binds it to the button.
     */
    ActCalculateMac actCalculateMac = new ActCalculateMac( this );
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlParameters = new JPanel();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private DLabel lblMessage = new DLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private DLabel lblMasterKeyIndex = new DLabel();
    private DCheckBox chbMacKey = new DCheckBox();
    /**
     * Package-visible rather than private so the nested action can read the selection, key text,
     * message and output field through its owner reference.
     */
    JComboBox cmbMasterKeyIndex = new JComboBox();
    JTextField txtMacKey = new JTextField();
    private JPanel pnlCalculate = new JPanel();
    private DLabel lblMessageOut = new DLabel();
    JTextField txtMessageOut = new JTextField();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private DButton btnCalculate = new DButton();
    private JScrollPane scpMessageIn = new JScrollPane();
    JTextArea txaMessageIn = new JTextArea();

    public PNLMacData() {
        try {
            // The action is set before jbInit because setAction copies the action's own properties
            // onto the button; the later setText in jbInit then supplies the visible caption.
            btnCalculate.setAction( actCalculateMac );
            jbInit();

            // Items are added in order KEY1 to KEY9; with an empty combo box the first added item
            // becomes the selection, so KEY1 is preselected.
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY1 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY2 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY3 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY4 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY5 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY6 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY7 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY8 );
            cmbMasterKeyIndex.addItem( MasterKeyIndex.KEY9 );
        }
        catch( Exception ex ) {
            // If jbInit throws, the stack trace is printed, the nine key items are never added,
            // and the panel is left partly built.
            ex.printStackTrace();
        }
    }

    /**
     * Lays out a Parameters section in the centre (message area, key number, optional MAC key) and
     * a bottom row holding the MAC output and the Calculate button.
     */
    void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder( Color.white,
                new Color( 148, 145, 140 ) );
        titledBorder1 = new TitledBorder( border1, "Parameters" );
        border2 = BorderFactory.createCompoundBorder( titledBorder1,
                BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        this.setLayout( borderLayout1 );
        pnlParameters.setBorder( border2 );
        pnlParameters.setLayout( gridBagLayout1 );
        lblMessage.setText( "&Message:" );
        lblMasterKeyIndex.setLabelFor( cmbMasterKeyIndex );
        lblMasterKeyIndex.setText( "M/S &Key Number:" );
        chbMacKey.setText( "MA&C Key:" );
        chbMacKey.setLabelFor( txtMacKey );
        lblMessageOut.setLabelFor( txtMessageOut );
        lblMessageOut.setText( "MAC &Value:" );
        pnlCalculate.setLayout( gridBagLayout2 );
        btnCalculate.setText( "&Calculate" );
        borderLayout1.setVgap( 5 );
        txtMessageOut.setEditable( false );
        this.add( pnlParameters, BorderLayout.CENTER );
        pnlParameters.add( lblMessage,
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        pnlParameters.add( lblMasterKeyIndex,
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        pnlParameters.add( chbMacKey,
                new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
        pnlParameters.add( cmbMasterKeyIndex,
                new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        pnlParameters.add( txtMacKey,
                new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        // The message area alone gets weight 1.0 in both directions, so it absorbs all extra space
        // when the panel is resized.
        pnlParameters.add( scpMessageIn,
                new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        scpMessageIn.getViewport().add( txaMessageIn, null );
        this.add( pnlCalculate, BorderLayout.SOUTH );
        pnlCalculate.add( lblMessageOut,
                new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        pnlCalculate.add( txtMessageOut,
                new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        pnlCalculate.add( btnCalculate,
                new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
    }

    /**
     * Enabling or disabling the action also enables or disables the button bound to it.
     */
    protected void onConnectionStateChanged( boolean isOpen ) {
        actCalculateMac.setEnabled( isOpen );
    }

    static class ActCalculateMac extends AbstractAction {
        final PNLMacData owner;
        ActCalculateMac( PNLMacData owner ) {
            this.owner = owner;
        }
        public void actionPerformed( ActionEvent evt ) {
            try {
                // macData lives in the anonymous subclass so the value stored by run can be read
                // afterwards by operationComplete.
                new WaitWindowThread( owner, "Getting MAC data" ) {
                    String macData = "";

                    protected void run() throws Throwable {
                        // With no selected item the cast yields null, and that null is passed on
                        // to getMacData.
                        MasterKeyIndex masterKeyIndex = (MasterKeyIndex) owner.cmbMasterKeyIndex.getSelectedItem();
                        // getBytes uses the platform default charset. The MAC key text is sent
                        // only when the checkbox is ticked; otherwise null is passed, so text left
                        // in the field is ignored.
                        macData = owner.terminal.getMacData( owner.txaMessageIn.getText().getBytes(),
                                masterKeyIndex, owner.chbMacKey.isSelected() ? owner.txtMacKey.getText() : null, 5000 );
                    }

                    protected void operationComplete() {
                        owner.txtMessageOut.setText( macData );
                    }
                }.start();
            }
            catch( Throwable thrown ) {
                // rethrow never returns; its RuntimeException return type only lets the call site
                // write throw, so the compiler treats this branch as ending here.
                throw rethrow( thrown );
            }
        }

        // Passes checked exceptions from the wait window thread on unchanged.
        @SuppressWarnings( "unchecked" )
        private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One method serves both directions, chosen by isSave; the string keys tie each component to
     * its stored value, so renaming a key detaches previously stored values.
     */
    public void updateState( Saver saver, boolean isSave ) {
        saver.updateState( txaMessageIn, "mac_data_txaMessageIn", isSave );
        saver.updateState( txtMacKey, "mac_data_txtMacKey", isSave );
        saver.updateState( cmbMasterKeyIndex, "mac_data_cmbMasterKeyIndex", isSave );
    }

}
