/*
 * Device panel for a JavaPOS LineDisplay: a grid with a text field, X/Y number fields, an
 * attribute combo and four buttons. The buttons' Actions call displayText, displayTextAt or
 * clearText, or draw a demo of nested rectangles. Each action casts the inherited jposControl to
 * LineDisplay, logs a status line, and fires methodExecuted so the owning device panel refreshes.
 * Errors go to Logger.report. The ornament is drawn inside a WaitWindowThread that shows a wait
 * message over the parent window.
 */
package com.evrarex.fpe.jpos.gui;

import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.DNumberField;
import com.evrarex.gui.GuiUtils;
import com.evrarex.gui.WaitWindowThread;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.JposException;
import jpos.LineDisplay;

public class PNLLineDisplaySpecific extends PNLDeviceController 
{

    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private DLabel lblText = new DLabel();
    private DLabel lblAttribute = new DLabel();
    private DLabel lblX = new DLabel();
    private DLabel lblY = new DLabel();
    private JTextField txtText = new JTextField();
    private JComboBox cmbAttribute = new JComboBox();
    private DNumberField txtX = new DNumberField();
    private DNumberField txtY = new DNumberField();
    private DButton btnDisplay = new DButton();
    private DButton btnDisplayAt = new DButton();

    /**
     * Field initializers run before the constructor body, so each action exists before it is
     * attached to its button.
     */
    private ActDisplayText actDisplayText = new ActDisplayText(this);
    private ActDisplayTextAt actDisplayTextAt = new ActDisplayTextAt(this);
    private ActClear actClear = new ActClear(this);
    private ActOrnament actOrnament = new ActOrnament(this);
    private DButton btnClear = new DButton();
    public static final String ATTR_BLINK = "Blink";
    public static final String ATTR_NONE = "None";
    private DButton btnOrnament = new DButton();

    public PNLLineDisplaySpecific() 
	{
		try 
		{
        // Actions are attached before jbInit because setAction copies the action's name, which is
        // unset here, into the button text; jbInit then sets the real captions.
        btnDisplay.setAction(actDisplayText);
        btnDisplayAt.setAction(actDisplayTextAt);
        btnClear.setAction(actClear);
        btnOrnament.setAction(actOrnament);
			jbInit();
        // None is added first, so it becomes the default selection.
        cmbAttribute.addItem(ATTR_NONE);
        cmbAttribute.addItem(ATTR_BLINK);
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
		pnlMain.setLayout(gridBagLayout1);
        lblText.setLabelFor(txtText);
        lblText.setText("&Text:");
        lblAttribute.setLabelFor(cmbAttribute);
        lblAttribute.setText("&Attribute:");
        lblX.setLabelFor(txtX);
        lblX.setText("&X:");
        lblY.setLabelFor(txtY);
        lblY.setText("&Y:");
        // Coordinates start at 0, cannot be emptied and cannot go below 0.
        txtX.setText("0");
        txtX.setColumns(8);
        txtX.setAllowEmptyText(false);
        txtX.setMinValue(0d);
        txtY.setText("0");
        txtY.setColumns(8);
        txtY.setAllowEmptyText(false);
        txtY.setMinValue(0d);
        btnDisplay.setText("&Display");
        btnDisplayAt.setText("D&isplay At");
        btnClear.setText("&Clear");
		btnOrnament.setText("&Ornament");
        this.add(pnlMain, BorderLayout.NORTH);
        // Grid rows: 0 text and Display, 1 X and Display At, 2 Y and Ornament, 3 attribute and
        // Clear.
        pnlMain.add(lblText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlMain.add(lblAttribute, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlMain.add(lblX, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlMain.add(lblY, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        pnlMain.add(txtText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlMain.add(cmbAttribute, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlMain.add(txtX, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlMain.add(txtY, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlMain.add(btnDisplay, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlMain.add(btnDisplayAt, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlMain.add(btnClear, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		pnlMain.add(btnOrnament, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    }

    // display attribute: 1 = blinking, 0 = normal
    int getAttribute()
    {
        // Only the exact item "Blink" gives 1; any other selection gives 0.
        Object item = cmbAttribute.getSelectedItem();
        if (item.equals(ATTR_BLINK))
            return 1;
        else
            return 0;
    }

    static class ActDisplayText extends AbstractAction
    {
        private final PNLLineDisplaySpecific panel;

        ActDisplayText(PNLLineDisplaySpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            // Sends the text unchanged with the selected attribute; any exception, including one
            // from an unbound or non-LineDisplay control, is reported rather than thrown.
            try
            {
                ((LineDisplay)panel.jposControl).displayText(panel.txtText.getText(), panel.getAttribute());
                Logger.logInfo("[status] Text submitted");
                // The event carries the called method's name.
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "displayText"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error submitting text line", ex);
            }
        }
    }

    static class ActDisplayTextAt extends AbstractAction
    {
        private final PNLLineDisplaySpecific panel;

        ActDisplayTextAt(PNLLineDisplaySpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                // Commits the typed text before reading the values, so the call uses what is
                // shown; a commit failure goes to the catch.
                panel.txtX.commitEdit();
                panel.txtY.commitEdit();
                // X is the column and Y the row; displayTextAt takes the row first, so y comes
                // first in the call below.
                Number x = (Number)panel.txtX.getValue();
                Number y = (Number)panel.txtY.getValue();
                ((LineDisplay)panel.jposControl).displayTextAt(y.intValue(), x.intValue(),
                    panel.txtText.getText(), panel.getAttribute());
                Logger.logInfo("[status] Text submitted");
                // Fired only after the device call returns without an exception.
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "displayTextAt"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error submitting text line", ex);
            }
        }
    }

    static class ActClear extends AbstractAction
    {
        private final PNLLineDisplaySpecific panel;

        ActClear(PNLLineDisplaySpecific panel)
        {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt)
        {
            try
            {
                ((LineDisplay)panel.jposControl).clearText();
                Logger.logInfo("[status] Clear text submitted");
                // Clear uses the same notification path, so the owner refreshes after the screen
                // is wiped.
                panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "clearText"));
            }
            catch (Exception ex)
            {
                Logger.report(panel, "Error", "Error submitting text line", ex);
            }
        }
    }

	static class ActOrnament extends AbstractAction
	{
        final PNLLineDisplaySpecific panel;

		ActOrnament(PNLLineDisplaySpecific panel)
		{
            this.panel = panel;
		}

		public void actionPerformed(ActionEvent evt)
		{
			try
			{
				// The wait window is placed over the window that contains this panel.
				Window parent = GuiUtils.getParentWindow(panel);
				new WaitWindowThread(parent, "Wait please, building ornament...", true) 
				{
					protected void run() throws Throwable
					{
						LineDisplay lineDisplay = (LineDisplay) panel.jposControl;
						// Cursor updating is turned off before the many displayTextAt calls below.
						lineDisplay.setCursorUpdate(false);
						int curWidth  = lineDisplay.getColumns();
						int curHeight = lineDisplay.getRows();
						
						// Four passes with i = 0, 2, 4, 6; each rectangle starts two cells further
						// in and is four smaller. On 20 rows by 40 columns they are 20x40 at
						// (0,0), 16x36 at (2,2), 12x32 at (4,4) and 8x28 at (6,6), one blank cell
						// apart.
						for(int i = 0; i < 8; i+=2)  
						{
							drawRectangle(lineDisplay, i,i, curHeight, curWidth);
							curHeight -= 4;
							curWidth  -= 4;
						}

						// caption shown blinking
						lineDisplay.displayTextAt(8, 12, "Example Devices 2003", 1);
					}

					// Logs completion and fires methodExecuted under the displayTextAt name so the
					// owner refreshes.
					protected void operationComplete()
					{
						Logger.logInfo("[status] Ornament complete");
                        panel.fireMethodExecuted(new DeviceInfoEvent(panel, null, "displayTextAt"));
					}
					protected void operationFailed(Throwable tx)
					{
						// Reports the failure, then logs a status line.
						Logger.report(panel, "Error", "Error building ornament", tx);
						Logger.logInfo("[status] Error building ornament");
					}
				}.start();
			}
			catch (Throwable tx)
			{
				// Anything thrown while creating or starting the worker reaches the caller
				// unchanged instead of being reported.
				throw rethrow(tx);
			}
		}
		
		/**
		 * Draws the outline with 200 ms pauses: the left edge top-down one cell at a time, the
		 * bottom edge as one string, the right edge bottom-up, then the top edge as one string.
		 * For row 0, col 0, height 4, width 10 this gives column 0 rows 0-3, row 3 cols 0-9,
		 * column 9 rows 3-0, and row 0 cols 0-9.
		 */
		void drawRectangle(LineDisplay lineDisplay, int row, int col, int height, int width) throws JposException, InterruptedException
		{

			StringBuffer buf = new StringBuffer();
			int curColumn = col;
			int curRow    = row;
		
			//draw vertical line
			for(curRow = row; curRow < row + height; curRow ++) 
			{
				lineDisplay.displayTextAt(curRow, curColumn, "#", 0);
			}
		
			// The loop leaves curRow at row + height; stepping back gives the bottom row.
			curRow--;
	
		 	Thread.sleep(200);
		
		
			for(; curColumn < col + width; curColumn++) 
			{
				buf.append("#");
			}
		
			// Leaves curColumn on the last column, col + width - 1, where the right edge is drawn.
			curColumn--;
	
			Thread.sleep(200);
			lineDisplay.displayTextAt(curRow, col, buf.toString(), 0);
						
			// Walks from the bottom row back up to the top row inclusive.
			for(; curRow >= row; curRow--) 
			{
				lineDisplay.displayTextAt(curRow, curColumn, "#", 0);
				Thread.sleep(200);
			}
		
			// After the loop curRow is row - 1; this restores the top row for the top edge.
			curRow++;
			// Cleared and refilled with width characters, since curColumn counts down from col +
			// width - 1 to col.
			buf.delete(0, buf.length());

			for(; curColumn >= col; curColumn--) 
			{
				buf.append("#");
			}
			curColumn++;

			Thread.sleep(200);
			lineDisplay.displayTextAt(curRow, col, buf.toString(), 0);
		}

		// rethrows any throwable unchanged without declaring it
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			throw (T) thrown;
		}
	}
}
