/*
 * Builds a Swing panel for sending line-display and pole-display commands to a connected terminal,
 * laid out as a grid of labelled inputs, preset purchase lines and a right-aligned strip of three
 * buttons. Each button is bound to one of three nested Action classes, and each of those keeps a
 * reference to this panel and reads its widgets when clicked. The base class reports connection
 * changes through onConnectionStateChanged, which enables or disables all three actions together.
 * updateState saves or restores every input widget through a Saver under fixed string keys.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.consts.LineDisplayFontSize;
import com.evrarex.fpe.consts.LineDisplayStyle;
import com.evrarex.fpe.consts.PoleDisplayPrompt;
import com.evrarex.fpe.consts.ScrollPoleDisplayTextFlag;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.DNumberField;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
Demonstrates terminal functions:
 displayLine
 setPoleDisplayPrompt
 clearDisplayBuffers
*/
public class PNLLineDisplay extends PNLTerminalBase {
	/**
	 * Created during field initialisation with this panel passed in; each action only stores the
	 * reference, so the still-unbuilt widgets are not touched until a click. Enabling or disabling
	 * an action also enables or disables the button bound to it.
	 */
	ActDisplayLine      actDisplayLine      = new ActDisplayLine(this);
	ActClearBuffers     actClearBuffers     = new ActClearBuffers(this);
	ActUpdateDisplay    actUpdateDisplay    = new ActUpdateDisplay(this);
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlNorth = new JPanel();
	private JPanel pnlNorthCenter = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private DLabel lblRow = new DLabel();
	private DLabel lblColumn = new DLabel();
	private DLabel lblDisplayStyle = new DLabel();
	private DLabel lblFontSize = new DLabel();
	private DLabel lblTimeDelay = new DLabel();
	private DLabel lblForegroundColor = new DLabel();
	private DLabel lblBackgroundColor = new DLabel();
	private DLabel lblTextToDisplay = new DLabel();
	private JComboBox cmbRow = new JComboBox();
	private JComboBox cmbColumn = new JComboBox();
	private JComboBox cmbDisplayStyle = new JComboBox();
	private JComboBox cmbFontSize = new JComboBox();
	private DNumberField txtTimeDelay = new DNumberField();
	private DNumberField txtForegroundColor = new DNumberField();
	private DNumberField txtBackgroundColor = new DNumberField();
	private JTextField txtTextToDisplay = new JTextField();
	private DLabel lblPurchase1 = new DLabel();
	private DLabel lblPurchase2 = new DLabel();
	private DLabel lblPurchase3 = new DLabel();
	private DLabel lblPurchase4 = new DLabel();
	private DLabel lblPurchase5 = new DLabel();
	private DLabel lblPurchase6 = new DLabel();
	private DLabel lblPurchase7 = new DLabel();
	private JTextField txtPurchase1 = new JTextField();
	private JTextField txtPurchase2 = new JTextField();
	private JTextField txtPurchase3 = new JTextField();
	private JTextField txtPurchase4 = new JTextField();
	private JTextField txtPurchase5 = new JTextField();
	private JTextField txtPurchase6 = new JTextField();
	private JTextField txtPurchase7 = new JTextField();
	private DefaultComboBoxModel mdlRow = new DefaultComboBoxModel();
	private DefaultComboBoxModel mdlColumn = new DefaultComboBoxModel();
	private DefaultComboBoxModel mdlDisplayStyle = new DefaultComboBoxModel();
	private DefaultComboBoxModel mdlFontSize = new DefaultComboBoxModel();
	private JPanel pnlNorthSouth = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private GridLayout gridLayout1 = new GridLayout();
	private DButton btnDisplayLine = new DButton();

	private DButton btnUpdatePoleDisplay = new DButton();
	private DButton btnClearDisplayBuffers = new DButton();

	/**
	 * setAction runs before jbInit on purpose: Swing copies an action's name onto its button, and
	 * these actions have none, so binding after jbInit would replace the captions set there.
	 */
	public PNLLineDisplay() {
		try {
			btnDisplayLine.setAction(actDisplayLine);
			btnClearDisplayBuffers.setAction(actClearBuffers);
			btnUpdatePoleDisplay.setAction(actUpdateDisplay);
			jbInit();

			// The models are filled after jbInit has attached them to the combo boxes.
			// DefaultComboBoxModel selects the first element added when nothing is selected, so
			// Row and Column start at 0 and are never empty when ActDisplayLine casts their
			// selection. Rows run 0 to 14 (15 entries) and columns 0 to 41 (42 entries).
			for (int i = 0; i < 15; i++) 
				mdlRow.addElement(new Integer(i));

			for (int i = 0; i < 42; i++) 
				mdlColumn.addElement(new Integer(i));

			mdlDisplayStyle.addElement(LineDisplayStyle.NORMAL);
			mdlDisplayStyle.addElement(LineDisplayStyle.BLINKING);
			mdlDisplayStyle.addElement(LineDisplayStyle.MARQUEE);
			mdlDisplayStyle.addElement(LineDisplayStyle.CLEAR);
			// NORMAL would already be selected as the first element added; the explicit call keeps
			// that default if the order changes.
			mdlDisplayStyle.setSelectedItem(LineDisplayStyle.NORMAL);

			mdlFontSize.addElement(LineDisplayFontSize.VERY_SMALL);
			mdlFontSize.addElement(LineDisplayFontSize.SMALLEST);
			mdlFontSize.addElement(LineDisplayFontSize.SMALL);
			mdlFontSize.addElement(LineDisplayFontSize.MEDIUM);
			mdlFontSize.addElement(LineDisplayFontSize.LARGE);
			// MEDIUM is fourth in the list, so without this call the first entry, VERY_SMALL,
			// would be the default.
			mdlFontSize.setSelectedItem(LineDisplayFontSize.MEDIUM);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets captions, default values and numeric limits, then places every widget. Time delay is
	 * limited to 10 to 990 with 100 as default, and both colours to 0 to 255, with the foreground
	 * defaulting to 0 and the background to 255.
	 */
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		pnlNorth.setLayout(borderLayout2);
		pnlNorthCenter.setLayout(gridBagLayout1);
		lblRow.setText("&Row:");
		lblColumn.setText("&Column:");
		lblDisplayStyle.setText("&Display Style:");
		lblFontSize.setText("&Font Size:");
		lblTimeDelay.setText("&Time Delay:");
		lblForegroundColor.setText("Fo&reground Color:");
		lblBackgroundColor.setText("&Background Color:");
		lblTextToDisplay.setText("&Text To Display:");
		txtTextToDisplay.setText("Hello World!");
		lblPurchase1.setText("Purchase &1:");
		lblPurchase2.setText("Purchase &2:");
		lblPurchase3.setText("Purchase &3:");
		lblPurchase4.setText("Purchase &4:");
		lblPurchase5.setText("Purchase &5:");
		lblPurchase6.setText("Purchase &6:");
		lblPurchase7.setText("Purchase &7:");
		txtPurchase1.setText("Hommos x1");
		txtPurchase2.setText("Ice 3 bag(s)");
		txtPurchase3.setText("Torritos 45x");
		txtPurchase4.setText("Pepsi 24cnt");
		txtPurchase5.setText("Tomatoes 3lbs.");
		txtPurchase6.setText("Green Salad 1 bag(s)");
		txtPurchase7.setText("Red Pepper 4cnt");
		cmbRow.setModel(mdlRow);
		cmbColumn.setModel(mdlColumn);
		cmbDisplayStyle.setModel(mdlDisplayStyle);
		cmbFontSize.setModel(mdlFontSize);
		txtTimeDelay.setText("100");
		txtTimeDelay.setMinValue(10.0D);
		txtTimeDelay.setMaxValue(990.0D);
		txtForegroundColor.setText("0");
		txtForegroundColor.setMinValue(0.0D);
		txtForegroundColor.setMaxValue(255.0D);
		txtBackgroundColor.setText("255");
		txtBackgroundColor.setMinValue(0.0D);
		txtBackgroundColor.setMaxValue(255.0D);
		pnlNorthSouth.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(0);
		pnlButtons.setLayout(gridLayout1);
		btnDisplayLine.setText("D&isplay Line");
		btnUpdatePoleDisplay.setText("&Update Pole Display");
		btnClearDisplayBuffers.setText("C&lear Display Buffers");

		gridLayout1.setHgap(5);
		this.add(pnlNorth, BorderLayout.NORTH);
		pnlNorth.add(pnlNorthCenter, BorderLayout.CENTER);
		// The grid has four columns. Column 0 holds the setting labels and column 1 their inputs,
		// in rows 0 to 7. Column 2 holds the purchase labels and column 3 the purchase fields, in
		// rows 0 to 6. Every row below the first gets a top inset of 5 for spacing.
		pnlNorthCenter.add(
			lblRow,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblColumn,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblDisplayStyle,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblFontSize,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblTimeDelay,
			new GridBagConstraints(
				0,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblForegroundColor,
			new GridBagConstraints(
				0,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblBackgroundColor,
			new GridBagConstraints(
				0,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblTextToDisplay,
			new GridBagConstraints(
				0,
				7,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			cmbRow,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			cmbColumn,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			cmbDisplayStyle,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			cmbFontSize,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtTimeDelay,
			new GridBagConstraints(
				1,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtForegroundColor,
			new GridBagConstraints(
				1,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtBackgroundColor,
			new GridBagConstraints(
				1,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		// Spans three columns (1 to 3) so the free text runs under the purchase area as well.
		pnlNorthCenter.add(
			txtTextToDisplay,
			new GridBagConstraints(
				1,
				7,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase1,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase2,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase3,
			new GridBagConstraints(
				2,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase4,
			new GridBagConstraints(
				2,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase5,
			new GridBagConstraints(
				2,
				4,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase6,
			new GridBagConstraints(
				2,
				5,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			lblPurchase7,
			new GridBagConstraints(
				2,
				6,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		// Purchase fields carry weightx 2.0, the only non-zero weight in the grid, so they take
		// all extra width. Their gridwidths step down from 7 on row 0 to 1 on row 6.
		pnlNorthCenter.add(
			txtPurchase1,
			new GridBagConstraints(
				3,
				0,
				7,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtPurchase2,
			new GridBagConstraints(
				3,
				1,
				6,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtPurchase4,
			new GridBagConstraints(
				3,
				3,
				4,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtPurchase5,
			new GridBagConstraints(
				3,
				4,
				3,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtPurchase6,
			new GridBagConstraints(
				3,
				5,
				2,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		pnlNorthCenter.add(
			txtPurchase7,
			new GridBagConstraints(
				3,
				6,
				1,
				1,
				2.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0),
				0,
				0));
		// Added last but placed by its constraints at row 2, between Purchase 2 and Purchase 4.
		// Unlike the other fields it is anchored EAST and uses insets 3 top and 2 bottom.
		pnlNorthCenter.add(
			txtPurchase3,
			new GridBagConstraints(
				3,
				2,
				5,
				1,
				2.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(3, 5, 2, 0),
				0,
				0));

		// The default GridLayout gives the buttons one row of equal widths with a 5-pixel gap. The
		// enclosing FlowLayout is right-aligned with no horizontal gap, which pushes the strip to
		// the right edge.
		pnlNorth.add(pnlNorthSouth, BorderLayout.SOUTH);
		pnlNorthSouth.add(pnlButtons, null);
		pnlButtons.add(btnDisplayLine, null);
		pnlButtons.add(btnClearDisplayBuffers, null);
		pnlButtons.add(btnUpdatePoleDisplay, null);
	}

	// Overridden from PNLTerminalBase
	//
	protected void onConnectionStateChanged(boolean isOpen) {
		// All three actions follow the connection state, so no terminal command can be started
		// from this panel while the connection is closed.
		actClearBuffers.setEnabled(isOpen);
		actDisplayLine.setEnabled(isOpen);
		actUpdateDisplay.setEnabled(isOpen);
	}

	/**
	 * Static nested rather than inner, so it reaches the panel's private widgets only through the
	 * stored reference.
	 */
	static class ActDisplayLine extends AbstractAction {
		private final PNLLineDisplay panel;
		
		ActDisplayLine(PNLLineDisplay panel) {
			this.panel = panel;
		}

		/**
		 * Row and column are cast to Integer because their models hold only Integer values. The
		 * two colours and the delay are cast to Number, which is what this code expects
		 * DNumberField.getValue to return.
		 */
		public void actionPerformed(ActionEvent evt) {
			int row = ((Integer)panel.cmbRow.getSelectedItem()).intValue();
			int column = ((Integer)panel.cmbColumn.getSelectedItem()).intValue();
			int delay = ((Number)panel.txtTimeDelay.getValue()).intValue();
			LineDisplayStyle displayStyle = (LineDisplayStyle) panel.cmbDisplayStyle.getSelectedItem();
			int foregroundColor = ((Number)panel.txtForegroundColor.getValue()).intValue();
			int backgroundColor = ((Number)panel.txtBackgroundColor.getValue()).intValue();
      LineDisplayFontSize fontSize = (LineDisplayFontSize)panel.cmbFontSize.getSelectedItem();

			// Only FPETerminalException is caught and shown to the user. Any other exception
			// thrown here goes to the Swing event thread.
			try {
				panel.terminal.displayLine(row, column, panel.txtTextToDisplay.getText(), 
					delay, displayStyle, foregroundColor, backgroundColor
					, fontSize);
				// Logged only after displayLine returns without throwing.
				Logger.logInfo("[status] Line Display command submitted");
			}
			catch (FPETerminalException ex) {
				Logger.report(panel, "Error displaying line", ex);
			}
		}
	}

	static class ActClearBuffers extends AbstractAction {
		private final PNLLineDisplay panel;
		
		ActClearBuffers(PNLLineDisplay panel) {
			this.panel = panel;
		}

		/**
		 * Takes no input from the panel; a terminal failure is reported the same way as in
		 * ActDisplayLine.
		 */
		public void actionPerformed(ActionEvent evt) {
			try {
				panel.terminal.clearDisplayBuffers();
				Logger.logInfo("[status] Clear Line Display Buffers command submitted");
			}
			catch (FPETerminalException ex) {
				Logger.report(panel, "Error clearing buffers", ex);
			}
		}
	}

	static class ActUpdateDisplay extends AbstractAction {
		private final PNLLineDisplay panel;

		ActUpdateDisplay(PNLLineDisplay panel) {
			this.panel = panel;
		}

		/**
		 * Pads text with spaces to 20 characters, then appends "$" and the float as Java prints
		 * it. Example: "Ice 3 bag(s)" is 12 characters, gets 8 spaces and becomes "Ice 3 bag(s)
		 * $23.0". When text is 20 characters or longer, count is zero or negative and no space is
		 * added, so "Green Salad 1 bag(s)" becomes "Green Salad 1 bag(s)$29.99".
		 */
		String formatPurchase(String text, float sum) {
			StringBuffer buf = new StringBuffer(text);
			int count = 20 - text.length();
			for (int i = 0; i<count; i++) {
				buf.append(' ');
			}
			buf.append("$");
			buf.append(sum);
			return buf.toString();
		}

		/**
		 * Sends the seven purchase lines one after another to the same scrolling prompt, then a
		 * "Total" line to the fixed prompt. The seven 300 sleeps add up to 2100 before the total
		 * is sent, and all of it runs on a thread of its own, so the window keeps responding.
		 */
		public void actionPerformed(ActionEvent evt) {
			new Thread() { public void run() {
			// Defaults for the scrolling and the fixed prompt. They are replaced only for the two
			// terminal types tested below.
			PoleDisplayPrompt poleDisplayPromptNum = PoleDisplayPrompt.PROMPT3;
			PoleDisplayPrompt poleDisplayPromptNumFixed = PoleDisplayPrompt.PROMPT4;
			try {
				// The terminal type is cached in the shared context. Only the first run queries
				// the terminal (passing 5000) and stores the answer, so later clicks skip that
				// round trip.
				TerminalType terminalType = panel.context.getTerminalType();
				if (terminalType == null) {
					terminalType = panel.terminal.getTerminalType(5000);
					panel.context.setTerminalType(terminalType);
				}

				// Pole display prompt is numbered differently for ICE6000 and L4100
				if (terminalType.equals(TerminalType.ICE_6000) || terminalType.equals(TerminalType.L4100)) {
					poleDisplayPromptNum = PoleDisplayPrompt.PROMPT6;
					poleDisplayPromptNumFixed = PoleDisplayPrompt.PROMPT7;
				}

				// All seven lines go to the same scrolling prompt. Each line's text is read from
				// its field when it is sent, so an edit made during the run changes the lines not
				// yet sent. The dollar amounts are fixed literals, not taken from the panel.
				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase1.getText(), 5f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);

				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase2.getText(), 23f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);

				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase3.getText(), 9f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);
				
				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase4.getText(), 1.5f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);
									
				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase5.getText(), 10.99f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);

				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase6.getText(), 29.99f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);

				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNum, 
					formatPurchase(panel.txtPurchase7.getText(), 5.99f),
					ScrollPoleDisplayTextFlag.SCROLL_TEXT);
				Thread.sleep(300);

				// Sent to the second prompt with FIXED_TEXT after the last pause, so the total
				// follows all seven scrolling lines.
				panel.terminal.setPoleDisplayPrompt(
					poleDisplayPromptNumFixed,
					formatPurchase("Total", 99.59f),
					ScrollPoleDisplayTextFlag.FIXED_TEXT);

				Logger.logInfo("[status] Line Display updated");
			}
			catch (FPETerminalException ex) {
				Logger.report(panel, "Error updating Line Display", ex);
			}
			catch	(InterruptedException ex) {
			}
			} }.start();
		}
	}

	/**
	Saves or restores the state of this panel.
	@param saver a Saver object to control the operation
	@param isSave if <code>true</code>, the state is saved, otherwise 
		the saved state is restored.
	*/
	public void updateState(Saver saver, boolean isSave) {
		// Covers all 15 input widgets: four combo boxes, three number fields, the free text and
		// the seven purchase lines. Each "line_display_" key links a widget to its stored value in
		// both directions, so changing a key here stops it matching values saved under the old
		// key.
		saver.updateState(cmbColumn, "line_display_cmbColumn", isSave);
		saver.updateState(cmbDisplayStyle, "line_display_cmbDisplayStyle", isSave);
		saver.updateState(cmbFontSize, "line_display_cmbFontSize", isSave);
		saver.updateState(cmbRow, "line_display_cmbRow", isSave);
		saver.updateState(txtBackgroundColor, "line_display_txtBackgroundColor", isSave);
		saver.updateState(txtForegroundColor, "line_display_txtForegroundColor", isSave);
		saver.updateState(txtPurchase1, "line_display_txtPurchase1", isSave);
		saver.updateState(txtPurchase2, "line_display_txtPurchase2", isSave);
		saver.updateState(txtPurchase3, "line_display_txtPurchase3", isSave);
		saver.updateState(txtPurchase4, "line_display_txtPurchase4", isSave);
		saver.updateState(txtPurchase5, "line_display_txtPurchase5", isSave);
		saver.updateState(txtPurchase6, "line_display_txtPurchase6", isSave);
		saver.updateState(txtPurchase7, "line_display_txtPurchase7", isSave);
		saver.updateState(txtTimeDelay, "line_display_txtTimeDelay", isSave);
		saver.updateState(txtTextToDisplay, "line_display_txtTextToDisplay", isSave);
	}
}
