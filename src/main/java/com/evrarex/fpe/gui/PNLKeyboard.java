/*
 * A Swing panel that records key-down and button-return-key events from the terminal as rows of a
 * read-only three-column table: event class, value and time. When a terminal instance is set, the
 * inner EventHandler is registered with it, and each event it receives appends one row. The Clear
 * action empties the table and is enabled only while the connection is open.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.event.EvtButtonReturnKey;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.gui.DButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PNLKeyboard extends PNLTerminalBase
{
    EventHandler eventHandler = new EventHandler();
    ActClearEvents actClearEvents = new ActClearEvents(this);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scpEvents = new JScrollPane();
    private JPanel pnlEast = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel pnlButtons = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private DButton btnClear = new DButton();
    private JTable tblEvents = new JTable();
    
    /**
     * Overriding isCellEditable makes every cell read-only, so the table only ever changes through
     * the handler and the Clear action.
     */
    private DefaultTableModel  mdlEvents = new DefaultTableModel()
    {
        public boolean isCellEditable(int row, int col) { return false; }
    };
    
    public PNLKeyboard()
    {
        try
        {
            btnClear.setAction(actClearEvents);
            jbInit();
            // The column order Event, Value, Time matches the order of the values in each row the
            // handler inserts.
            mdlEvents.addColumn("Event");
            mdlEvents.addColumn("Value");
            mdlEvents.addColumn("Time");
            tblEvents.setModel(mdlEvents);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        pnlEast.setLayout(flowLayout1);
        pnlButtons.setLayout(gridLayout1);
        // One column of two rows with a 5-pixel vertical gap; Clear fills the first slot.
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        gridLayout1.setVgap(5);
        btnClear.setText("&Clear");
        this.add(scpEvents, BorderLayout.CENTER);
        this.add(pnlEast, BorderLayout.EAST);
        pnlEast.add(pnlButtons, null);
        pnlButtons.add(btnClear, null);
        scpEvents.getViewport().add(tblEvents, null);
    }

    static class ActClearEvents extends AbstractAction
    {
        private final PNLKeyboard  owner;
        
        /**
         * The action is created without a name; the button's label is set separately in jbInit.
         */
        ActClearEvents(PNLKeyboard owner)
        {
            this.owner = owner;
        }
        
        public void actionPerformed(ActionEvent evt)
        {
            // Row 0 is removed until none remain; on an empty table the loop does not run.
            while(owner.mdlEvents.getRowCount() > 0)
                owner.mdlEvents.removeRow(0);
        }
    }
    
    protected void onTerminalInstanceSet(FPETerminalInterface terminalP)
    {
        super.onTerminalInstanceSet(terminalP);
        // After the base handling, eventHandler is registered with the new terminal so its events
        // reach the table.
        terminalP.addFpeEventListener(eventHandler);
    }
    
    protected void onConnectionStateChanged(boolean isOpen)
    {
        actClearEvents.setEnabled(isOpen);
    }

    class EventHandler extends FPETerminalEventAdapter
    {
        String getTime()
        {
            Date curTime = Calendar.getInstance().getTime();
            // A 24-hour clock: 13:05:09 shows as "13:05 09".
            String       time = new SimpleDateFormat("HH:mm ss").format(curTime);
            return time;
        }
        
        public void receivedKeyDownEvent(EvtKeyDown evt)
        {
            // Inserting at index getRowCount() appends, so rows stay in arrival order; with two
            // rows present the new one goes to index 2.
            mdlEvents.insertRow(mdlEvents.getRowCount(),
                    new Object[] { evt.getClass().getName(), String.valueOf(evt.getKey()), getTime() });
        }
        
        public void receivedButtonReturnKeyEvent(EvtButtonReturnKey evt)
        {
            // Same row layout as key-down events, with the button return code as the value.
            mdlEvents.insertRow(mdlEvents.getRowCount(),
                    new Object[] { evt.getClass().getName(), String.valueOf(evt.getButtonReturnCode()), getTime() });
        }
    }
}
