/*
 * Builds a Swing panel of terminal-wide commands and settings and sends each one to the inherited
 * terminal as the user acts on it. Field initializers create one AbstractAction per command, the
 * constructor attaches them to buttons and radio buttons, and jbInit then sets the labels and the
 * nested layout. Every action reads the panel's widgets at click time, makes one call on the
 * terminal, and either logs a status line or reports the exception. onConnectionStateChanged turns
 * the command actions on or off to follow the terminal's open state. setApplicationContext keeps
 * the idle-form list current, and updateState passes four widgets to a Saver.
 */
package com.evrarex.fpe.gui;

import com.evrarex.commservice.IODriverOptions;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.TenderConfiguration;
import com.evrarex.fpe.consts.ClearPoleDisplayTextFlag;
import com.evrarex.fpe.consts.IdleStateAction;
import com.evrarex.fpe.consts.KeyboardUsage;
import com.evrarex.fpe.consts.LockKeys;
import com.evrarex.gui.CommitException;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.DNumberField;
import com.evrarex.gui.DRadioButton;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PNLGlobalParams extends PNLTerminalBase
{

	// -----------------------------------------------------------------------------------------------------------------

	private ActReturnToIdle actReturnToIdle = new ActReturnToIdle ( this );
	/**
	 * The actions are created in field initializers, before the widget fields further down are
	 * assigned; this works because each action reads the panel's widgets only inside
	 * actionPerformed, which runs long after construction.
	 */
	private ActRestartTerminal actRestartTerminal = new ActRestartTerminal ( this );
	private ActConfigureTender actConfigureTender = new ActConfigureTender ( this );
	/**
	 * Parses txtPacketSize and sends the result; its enabled state, and the field's, follow the
	 * connection state.
	 */
	private ActCommunicationPacketSize actCommunicationPacketSize = new ActCommunicationPacketSize ( this );
	private ActKeyboardUsage actKeyboardUsage = new ActKeyboardUsage ( this );
	private ActKeyDownEventOn actKeyDownEventOn = new ActKeyDownEventOn ( this );
	private ActMsrEventOn actMsrEventOn = new ActMsrEventOn ( this );
	private ActSetFirstAction actSetFirstAction = new ActSetFirstAction ( this );

	IODriverOptions peerOptions = null;

	// -----------------------------------------------------------------------------------------------------------------

  private JPanel pnlLeft = new JPanel();
  private JPanel pnlRightBottom = new JPanel();
	private Border border1;
	private TitledBorder titledBorder1;
	private Border border2;
	private TitledBorder titledBorder2;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private Border border3;
	private TitledBorder titledBorder3;
	private BorderLayout borderLayout1 = new BorderLayout();
	private Border border4;
	private Border border5;
	private JPanel pnlKeyboardFlow = new JPanel();
	private JPanel pnlKeyChoices = new JPanel();
	private GridLayout gridLayout3 = new GridLayout();
	private FlowLayout flowLayout3 = new FlowLayout();
	private DRadioButton rbnLockAllKeys = new DRadioButton();
	private DRadioButton rbnUnlockAllKeys = new DRadioButton();
	private DRadioButton rbnLockNumericKeys = new DRadioButton();
	private BorderLayout borderLayout3 = new BorderLayout();
	private Border border6;
	/**
	 * Makes the three keyboard radio buttons mutually exclusive, so at most one keyboard mode is
	 * selected when ActKeyboardUsage runs.
	 */
	private ButtonGroup grpKeyboardUsage = new ButtonGroup();
	private DButton btnCommPacketSize = new DButton();
	private DButton btnRestartTerminal = new DButton();
  private DButton btnSetFirstAction = new DButton();
  /**
   * Starts at 900 with bounds 9 to 900 and empty text disallowed (set in jbInit);
   * ActCommunicationPacketSize commits it before reading its value.
   */
  private DNumberField txtPacketSize = new DNumberField();
	private JPanel pnlCommands = new JPanel();
	private DButton btnConfigureTender = new DButton();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private JPanel pnlLeftDown = new JPanel();
  private Border border7;
  private TitledBorder titledBorder4;
  private Border border8;
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel pnlKeyDownEventOnOff = new JPanel();
  private Border border9;
  private TitledBorder titledBorder5;
  private Border border10;
  private Border border11;
  private TitledBorder titledBorder6;
  private Border border12;
  private JPanel pnlMSREventOnOff = new JPanel();
  private Border border13;
  private TitledBorder titledBorder7;
  private Border border14;
  private JPanel pnlMSRRadioButtons = new JPanel();
  private DRadioButton rbnMSREventOff = new DRadioButton();
  private DRadioButton rbnMSREventOn = new DRadioButton();
  private GridLayout gridLayout2 = new GridLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private GridLayout gridLayout5 = new GridLayout();
  private DRadioButton rbnKeyDownEventOn = new DRadioButton();
  private DRadioButton rbnKeyDownEventOff = new DRadioButton();
  private JPanel pnlKeyDownRadioButtons2 = new JPanel();
  private FlowLayout flowLayout4 = new FlowLayout();
  private ButtonGroup grpMSR = new ButtonGroup();
  private ButtonGroup grpPressButton = new ButtonGroup();
  private ButtonGroup grpKeyDown = new ButtonGroup();
  private JPanel pnlReturnToIdle = new JPanel();
  private Border border15;
  private TitledBorder titledBorder8;
  private Border border16;
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlReturnToIdleInner = new JPanel();
  private DCheckBox chbSetIdleForm = new DCheckBox();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private DCheckBox chbClearPoleDisplay = new DCheckBox();
  /**
   * Holds one initial entry set by the constructor; the formList listener in setApplicationContext
   * replaces all its items.
   */
  private JComboBox cmbIdleForm = new JComboBox();
  private DButton btnApply = new DButton();
  /**
   * Filled only with IdleStateAction constants, which is what lets ActSetFirstAction cast the
   * selected item.
   */
  private JComboBox cmbFirstAction = new JComboBox();

	// -----------------------------------------------------------------------------------------------------------------

	public PNLGlobalParams ()
	{
		super();

		// Actions are bound before jbInit runs, so the setText calls in jbInit replace the text
		// each button took from its action's name: btnApply, for example, shows "&Apply" instead
		// of "&Return to idle", and the radio buttons show "On"/"Off".
		try
		{
			//  Bind actions to radiobuttons / buttons.

			rbnLockAllKeys.setAction(actKeyboardUsage);
			rbnUnlockAllKeys.setAction(actKeyboardUsage);
			rbnLockNumericKeys.setAction(actKeyboardUsage);
			// Both MSR buttons share one action, which always reads the On button's state, so
			// selecting Off sends false; the key-down pair below works the same way.
			rbnMSREventOff.setAction( actMsrEventOn );
			rbnMSREventOn.setAction( actMsrEventOn );
			rbnKeyDownEventOn.setAction( actKeyDownEventOn );
			rbnKeyDownEventOff.setAction( actKeyDownEventOn );
      btnSetFirstAction.setAction( actSetFirstAction );
			btnRestartTerminal.setAction ( actRestartTerminal );
			btnCommPacketSize.setAction ( actCommunicationPacketSize );
			btnConfigureTender.setAction ( actConfigureTender );
			btnApply.setAction ( actReturnToIdle );

			//  Now init the form.

			jbInit();

			// Items are added after jbInit. On an empty combo the first added item becomes the
			// selection, so SWIPE is selected until the user or updateState changes it.
			cmbFirstAction.addItem(IdleStateAction.SWIPE);
			cmbFirstAction.addItem(IdleStateAction.TENDER);
			cmbFirstAction.addItem(IdleStateAction.EITHER);

			cmbIdleForm.addItem("IDLEFRM");
			// A single entry so the idle-form combo has a selection before the context supplies
			// the real form list.
			cmbIdleForm.setSelectedIndex(0);

		}
		catch (Exception ex)
		{
			// A failure here is only printed, leaving the panel built up to the failing step.
			ex.printStackTrace();
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	void jbInit() throws Exception
	{
		// Etched borders in white and grey; the compound borders wrap a titled border around an
		// empty border that pads the contents, e.g. 0 top and 5 on the other sides for border4.
		border1 = BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) );
		titledBorder1 = new TitledBorder ( BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) ),"Commands" );
		border2 = BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) );
		titledBorder2 = new TitledBorder ( BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) ),"Keyboard usage" );
		border3 = BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) );
		titledBorder3 = new TitledBorder ( BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) ),"Settings" );
		border4 = BorderFactory.createCompoundBorder ( new TitledBorder ( BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) ),"Parameters" ),BorderFactory.createEmptyBorder ( 0,5,5,5 ) );
		border5 = BorderFactory.createCompoundBorder ( new TitledBorder ( BorderFactory.createEtchedBorder ( Color.white,new Color ( 148,145,140 ) ),"Communication with terminal" ),BorderFactory.createEmptyBorder ( 0,5,0,5 ) );
		border6 = BorderFactory.createCompoundBorder ( titledBorder2,BorderFactory.createEmptyBorder ( 0,5,5,5 ) );
    border7 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"POS Events");
    border8 = BorderFactory.createCompoundBorder(titledBorder4, BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border9 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder5 = new TitledBorder(border9, "Key Down");
    border10 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Key/Button Down"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border11 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder6 = new TitledBorder(border11, "Button press");
    border12 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "Press Button"), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border13 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder7 = new TitledBorder(border13, "MSR");
    border14 = BorderFactory.createCompoundBorder(titledBorder7, BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border15 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder8 = new TitledBorder(border15, "Return to Idle");
    border16 = BorderFactory.createCompoundBorder(titledBorder8, BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // -------------------------------------------------------------------------------------------

    this.setLayout(gridBagLayout1);

    //  Left panel.

    pnlLeft.setBorder ( border4 );
    // Main grid: pnlLeft at (0,0), pnlLeftDown at (1,0), pnlReturnToIdle at (0,1), pnlRightBottom
    // at (1,1), btnRestartTerminal at (0,2); the cells are added later in this method.
    pnlLeft.setLayout ( borderLayout1 );

    //  Right bottom.

    pnlRightBottom.setBorder ( border6 );
    pnlRightBottom.setLayout ( borderLayout3 );

    //  Keyboard Usage.

    pnlKeyboardFlow.setLayout ( flowLayout3 );
    pnlKeyChoices.setLayout ( gridLayout3 );

    gridLayout3.setColumns ( 1 );
    gridLayout3.setRows ( 4 );
    gridLayout3.setVgap ( 5 );

    // Left-aligned with no gaps, so the column of keyboard choices sits at the panel's top-left
    // corner.
    flowLayout3.setAlignment ( FlowLayout.LEFT );
    flowLayout3.setHgap ( 0 );
    flowLayout3.setVgap ( 0  );
    rbnLockAllKeys.setText ( "&Lock all keys" );
    rbnUnlockAllKeys.setText ( "&Unlock all keys" );
    rbnLockNumericKeys.setText ( "Lock &numeric keys" );
    btnCommPacketSize.setText ( "Set packet &size..." );
    btnRestartTerminal.setText ( "R&estart terminal" );
    btnSetFirstAction.setText( "Set &First Action" );
    txtPacketSize.setText ( "900" );
    txtPacketSize.setColumns ( 10 );
    txtPacketSize.setPrecision ( 3 );
    txtPacketSize.setAllowEmptyText ( false );
    // The bounds and the non-empty rule are set on the field here; when commitEdit in
    // ActCommunicationPacketSize fails, the user gets an invalid packet size report.
    txtPacketSize.setMinValue ( 9.0 );
    txtPacketSize.setMaxValue ( 900.0 );
    pnlCommands.setLayout ( gridBagLayout3 );

    btnConfigureTender.setText ( "Configure &tender..." );
    pnlLeftDown.setBorder ( border8 );
    pnlLeftDown.setLayout ( gridLayout1 );
    // Two columns side by side, holding the MSR box and then the key-down box in the order they
    // are added.
    gridLayout1.setColumns ( 2 );
    gridLayout1.setHgap ( 5 );
    pnlKeyDownEventOnOff.setBorder ( border10 );
    pnlKeyDownEventOnOff.setLayout ( flowLayout4 );
    pnlMSREventOnOff.setBorder ( border14 );
    pnlMSREventOnOff.setLayout ( flowLayout1 );
    rbnMSREventOff.setText ( "Off" );
    rbnMSREventOn.setText ( "On" );
    pnlMSRRadioButtons.setLayout ( gridLayout2 );
    gridLayout2.setColumns ( 1 );
    gridLayout2.setRows ( 2 );
    flowLayout1.setAlignment ( FlowLayout.LEFT );
    gridLayout5.setRows ( 2 );
    gridLayout5.setColumns ( 1 );
    rbnKeyDownEventOn.setText ( "On" );
    rbnKeyDownEventOff.setText ( "Off" );
    pnlKeyDownRadioButtons2.setLayout ( gridLayout5 );
    flowLayout4.setAlignment ( FlowLayout.LEFT );

    pnlReturnToIdle.setBorder ( border16 );
    pnlReturnToIdle.setLayout(borderLayout2);
    chbSetIdleForm.setText("Set &Idle Form:");
    // Ties the checkbox to the idle-form combo it enables for ActReturnToIdle.
    chbSetIdleForm.setLabelFor(cmbIdleForm);
    pnlReturnToIdleInner.setLayout(gridBagLayout2);
    chbClearPoleDisplay.setText("&Clear Pole Display:");
    btnApply.setText("&Apply");


    pnlLeftDown.add ( pnlMSREventOnOff,  null );
		add ( pnlLeft,
        new GridBagConstraints ( 0,0,1,1,1.0,1.0  ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
        new Insets ( 0,0,0,0 ),0,0 ) );
		pnlLeft.add ( pnlCommands,BorderLayout.NORTH );
    // pnlCommands grid: row 0 holds the first-action button and its combo, row 1 the packet-size
    // button and field, row 3 the tender button; GridBagLayout gives the unused row 2 no height.
    pnlCommands.add(btnSetFirstAction, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    pnlCommands.add ( btnCommPacketSize,     new GridBagConstraints ( 0,1,1,1,0.0,0.0
    ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 0),0,0 ) );
    pnlCommands.add ( btnConfigureTender,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // The only cell in pnlCommands with horizontal weight, so extra width goes to the packet-size
    // field.
    pnlCommands.add ( txtPacketSize,  new GridBagConstraints ( 1,1,1,1,1.0,0.0
    ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets ( 0,5,0,0 ),0,0 ) );
    pnlCommands.add(cmbFirstAction, new GridBagConstraints ( 1,0,1,1,0.0,0.0
        ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets ( 0,5,0,0 ),0,0 ) );
    add(pnlRightBottom, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		pnlRightBottom.add ( pnlKeyboardFlow,BorderLayout.CENTER );
		pnlKeyboardFlow.add ( pnlKeyChoices,  null );
		pnlKeyChoices.add ( rbnLockAllKeys,  null );
		pnlKeyChoices.add ( rbnLockNumericKeys,  null );
		pnlKeyChoices.add ( rbnUnlockAllKeys,  null );
		// Adding to the group fixes exclusivity only; the top-to-bottom order comes from the add
		// calls above, which put Lock numeric keys in the middle.
		grpKeyboardUsage.add ( rbnLockAllKeys );
		grpKeyboardUsage.add ( rbnUnlockAllKeys );
		grpKeyboardUsage.add ( rbnLockNumericKeys );
    // Weight 0 in both directions, so this cell keeps its preferred size while the weighted cells
    // in column 0 and in row 1 take the extra space.
    add ( pnlLeftDown,   new GridBagConstraints ( 1,0,1,1,0.0,0.0
    ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets ( 0,5,0,0 ),0,0 ) );
    pnlLeftDown.add ( pnlKeyDownEventOnOff,  null );
    pnlMSREventOnOff.add ( pnlMSRRadioButtons,  null );
    pnlMSRRadioButtons.add ( rbnMSREventOn,  null );
    pnlMSRRadioButtons.add ( rbnMSREventOff,  null );
		pnlKeyDownRadioButtons2.add ( rbnKeyDownEventOn,  null );
		pnlKeyDownRadioButtons2.add ( rbnKeyDownEventOff,  null );
    // Anchored WEST with no fill, so the restart button keeps its natural width in the bottom-left
    // cell.
    add ( btnRestartTerminal,    new GridBagConstraints ( 0,2,1,1,0.0,0.0
         ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets ( 5,0,0,0 ),0,0 ) );
    add(pnlReturnToIdle,  new GridBagConstraints ( 0,1,1,1,1.0,1.0
    ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets ( 5,0,0,0 ),0,0 ) );
    pnlKeyDownEventOnOff.add ( pnlKeyDownRadioButtons2,  null );
    grpMSR.add(rbnMSREventOn);
    grpMSR.add(rbnMSREventOff);
    grpKeyDown.add(rbnKeyDownEventOn);
    grpKeyDown.add(rbnKeyDownEventOff);
    // NORTH keeps the checkbox grid at the top of the return-to-idle box when the box grows
    // taller.
    pnlReturnToIdle.add(pnlReturnToIdleInner, BorderLayout.NORTH);
    pnlReturnToIdleInner.add(chbSetIdleForm, new GridBagConstraints ( 0,0,1,1,0.0,0.0
        ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets ( 0,0,0,0 ),0,0 ) );
    pnlReturnToIdleInner.add(chbClearPoleDisplay, new GridBagConstraints ( 0,1,1,1,0.0,0.0
        ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets ( 5,0,0,0 ),0,0 ) );
    pnlReturnToIdleInner.add(cmbIdleForm, new GridBagConstraints ( 1,0,1,1,1.0,0.0
        ,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets ( 0,5,0,0 ),0,0 ) );
    // Shares row 1 with chbClearPoleDisplay and, like the combo above it, sits in the weighted
    // column 1, anchored EAST.
    pnlReturnToIdleInner.add(btnApply, new GridBagConstraints ( 1,1,1,1,1.0,0.0
        ,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets ( 5,5,0,0 ),0,0 ) );
  }

	// -----------------------------------------------------------------------------------------------------------------

  protected void onTerminalInstanceSet ( FPETerminalInterface terminalP )
	{
		try
		{
			// isOpen can throw FPETerminalException; when it does, the error is only logged and
			// the actions keep their current enabled state.
			onConnectionStateChanged ( terminalP.isOpen() );
		}
		catch	( FPETerminalException ex )
		{
			Logger.logError ( "Error obtaining terminal \"open\" state" , ex );
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	protected void onConnectionStateChanged ( boolean isEnabled )
	{
		// Only the command actions and the packet-size field follow the connection state; the
		// three radio-button actions are not changed here.
		actRestartTerminal.setEnabled ( isEnabled );
		actReturnToIdle.setEnabled ( isEnabled );
		actConfigureTender.setEnabled ( isEnabled );
		actCommunicationPacketSize.setEnabled ( isEnabled );

		actSetFirstAction.setEnabled ( isEnabled );

    txtPacketSize.setEnabled ( isEnabled );
	}

	// -------------------------------------------------------------------------------------------

	public void setApplicationContext ( ApplicationContext contextP )
	{
		// Called first; the listener below is registered on the inherited context field, and later
		// reads formList from the same field.
		super.setApplicationContext ( contextP );

		context.addPropertyChangeListener ( new PropertyChangeListener()
		{
			public void propertyChange ( PropertyChangeEvent evt )
			{
				// Only a formList change triggers the refill; other property changes on the
				// context are ignored.
				if	( evt.getPropertyName() == "formList" )
				{
					String[] formList = context.getFormList ();

					// The selection is saved first because removeAllItems clears it. When the old
					// item is not in the new list, JComboBox ignores setSelectedItem and the first
					// added item stays selected, e.g. old "IDLEFRM", new list {"A","B"} gives "A".
					Object selectedItem = cmbIdleForm.getSelectedItem();

					cmbIdleForm.removeAllItems();

					for	( int i = 0 ; i < formList.length ; i++ )
					{
						cmbIdleForm.addItem ( formList[i] );
					}

					cmbIdleForm.setSelectedItem ( selectedItem );
				}
			}
		});
	}

// -----------------------------------------------------------------------------------------------------------------

	static class ActReturnToIdle extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActReturnToIdle ( PNLGlobalParams panel )
		{
			super ( "&Return to idle" );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				// With the checkbox cleared, the form name is null whatever the combo shows; with
				// it checked, the combo's current item is cast to String.
				String strFormName = panel.chbSetIdleForm.isSelected() ?
						(String) panel.cmbIdleForm.getSelectedItem() : null;

				// Maps the checkbox directly: checked sends CLEAR_POLE_DISPLAY_TEXT, unchecked
				// sends KEEP_POLE_DISPLAY_TEXT.
				ClearPoleDisplayTextFlag poleFlag = panel.chbClearPoleDisplay.isSelected() ?
						ClearPoleDisplayTextFlag.CLEAR_POLE_DISPLAY_TEXT :
						ClearPoleDisplayTextFlag.KEEP_POLE_DISPLAY_TEXT;

				// The last two arguments are always null from this panel; only the form name and
				// the pole flag vary.
				panel.terminal.returnToIdle( strFormName, poleFlag, null, null );
				Logger.logInfo("[status] Return to idle request submitted");
			}
			catch ( Exception ex)
			{
				// Any failure, including one thrown by the terminal call, is shown through
				// Logger.report with the panel, and no status line is logged.
				Logger.report (panel,"Error" , ex );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

  static class ActSetFirstAction extends AbstractAction
  {
    private final PNLGlobalParams panel;


    /**
     * No name is passed to super, so the button's text comes only from setText in jbInit.
     */
    ActSetFirstAction( PNLGlobalParams panel )
    {
      this.panel = panel;

    }
    public void actionPerformed( ActionEvent evt )
    {
      try
      {
        // The cast holds because the constructor fills cmbFirstAction only with IdleStateAction
        // values.
        IdleStateAction action = (IdleStateAction) panel.cmbFirstAction.getSelectedItem();
        panel.terminal.setIdleStateFirstAction(action);
        Logger.logInfo("[status] Set First Action request submitted");
      }
      catch ( Exception ex)
      {
        Logger.report (panel,"Error" , ex );
      }
    }


  }

  // -----------------------------------------------------------------------------------------------------------------

	static class ActRestartTerminal extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActRestartTerminal ( PNLGlobalParams panel )
		{
			super ( "&Restart terminal" );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				panel.terminal.restartTerminal();
				Logger.logInfo("[status] Restart request submitted");
			}
			catch ( Exception ex)
			{
				Logger.report (panel,"Error" , ex );
			}

		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static class ActCommunicationPacketSize extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActCommunicationPacketSize ( PNLGlobalParams panel )
		{
			super ( "Com. packet &size" );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				// commitEdit parses the typed text into the field's value; on CommitException the
				// action reports and returns, so no packet size reaches the terminal.
				panel.txtPacketSize.commitEdit();
			}
			catch ( CommitException ex )
			{
				Logger.report ( panel , "Error" , "Invalid packet size value is specified" , ex );
				return;
			}

			// intValue truncates any fraction in the committed number, e.g. 512.7 is sent as 512.
			int packetSize = ( (Number) panel.txtPacketSize.getValue() ).intValue();

			try
			{
				panel.terminal.setCommunicationPacketSize ( packetSize );

				// Passing the size as a String puts its digits into the message exactly as they
				// are, without number formatting by MessageFormat.
				String msg = MessageFormat.format ( "Communication packet size set to \"{0}\" bytes" ,new String[]{ String.valueOf ( packetSize ) } );

				Logger.logInfo( "[status] " + msg );
			}
			catch ( Exception ex)
			{
				Logger.report (panel,"Error" , ex );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static class ActConfigureTender extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActConfigureTender ( PNLGlobalParams panel )
		{
			super ( "Configure &tender..." );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			// A null result from the dialog sends nothing and logs nothing; only a returned
			// configuration reaches the terminal.
			TenderConfiguration tender = DLGTender.showModalDialog( panel , "tenders.ser" );
			if ( tender != null )
			{
				try
				{
					panel.terminal.setTenderConfiguration ( tender );
					Logger.logInfo("[status] Tender configuration submitted");
				}
				catch ( Exception ex  )
				{
					Logger.report ( panel , "Error" , ex );
				}
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static class ActKeyboardUsage extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActKeyboardUsage ( PNLGlobalParams panel )
		{
			super ( "Keyboard usage..." );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				// Checked in a fixed order, and at most one button can be selected because of
				// grpKeyboardUsage; with none selected, no call is made.
				if	( panel.rbnLockAllKeys.isSelected() )
				{
					panel.terminal.setKeyboardUsage ( KeyboardUsage.LOCK_KEYBOARD , LockKeys.ALL_KEYS );
					Logger.logInfo ( "[status] Lock All Keys request submitted" );
				}
				else if ( panel.rbnLockNumericKeys.isSelected() )
				{
					panel.terminal.setKeyboardUsage ( KeyboardUsage.LOCK_KEYBOARD , LockKeys.NUMERIC_KEYS );
					Logger.logInfo ( "[status] Lock Numeric Keys request submitted" );
				}
				else if ( panel.rbnUnlockAllKeys.isSelected() )
				{
					// Unlocking passes ALL_KEYS together with UNLOCK_KEYBOARD; the two lock
					// options differ only in their LockKeys argument.
					panel.terminal.setKeyboardUsage(KeyboardUsage.UNLOCK_KEYBOARD, LockKeys.ALL_KEYS);
					Logger.logInfo ( "[status] Unlock Keyboard request submitted" );
				}
			}
			catch ( Exception ex )
			{
				Logger.report ( panel , "Error" , ex );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static class ActMsrEventOn extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActMsrEventOn ( PNLGlobalParams panel )
		{
			super ( "MSR event on..." );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				// Fires for either MSR radio button; clicking Off makes rbnMSREventOn unselected,
				// so false is sent.
				panel.terminal.setMSRPOSEventEnabled( panel.rbnMSREventOn.isSelected() );
				Logger.logInfo ( "[status] MSR POS Event request submitted" );
			}
			catch ( Exception ex )
			{
				Logger.report ( panel , "Error" , ex );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static class ActKeyDownEventOn extends AbstractAction
	{
		private final PNLGlobalParams panel;

		public ActKeyDownEventOn ( PNLGlobalParams panel )
		{
			super ( "Key Down event on..." );
			this.panel = panel;
		}

		public void actionPerformed ( ActionEvent evt )
		{
			try
			{
				// Shared by both key-down buttons; clicking On sends true and clicking Off sends
				// false, read from the On button.
				panel.terminal.setKeyDownEventEnabled( panel.rbnKeyDownEventOn.isSelected() );
				Logger.logInfo ( "[status] Key Down POS Event request submitted" );
			}
			catch ( Exception ex )
			{
				Logger.report ( panel , "Error" , ex );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------
  public void updateState ( Saver saver, boolean isSave )
  {
    // Each widget is paired with a fixed "global_" key, and isSave is passed through to the Saver
    // unchanged; the radio buttons and cmbIdleForm are not part of this state.
    saver.updateState(chbClearPoleDisplay, "global_chbClearPoleDisplay", isSave);
		saver.updateState ( chbSetIdleForm , "global_chbSetIdleForm" , isSave );
		saver.updateState     (  cmbFirstAction ,  "global_cmbFirstAction"     ,   isSave  );
    saver.updateState     (  txtPacketSize ,  "global_txtPacketSize"     ,   isSave  );
  }
	// -----------------------------------------------------------------------------------------------------------------

}
