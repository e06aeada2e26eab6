/*
 * Composite panel that inspects one JavaPOS control: a common-control panel on the left, and on
 * the right a vertical split with an optional device-specific panel above a bean property table.
 * setJposControl binds the control to the table, the common panel and any device panel, then
 * starts a one-second Swing timer. Each timer tick, and each methodExecuted or
 * devicePropertyChanged event from the common panel, calls refresh, which reloads the table and
 * the common panel. addNotify and removeNotify tie the timer to the panel being shown.
 */
package com.evrarex.fpe.jpos.gui;

import com.evrarex.gui.TBLBeanEditor;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.border.Border;

import jpos.BaseJposControl;

public class PNLJPosDevice extends JPanel 
{
	BaseJposControl jposControl = null;

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlMain = new JPanel();
	private PNLBaseJPosControl pnlBaseJPosControl = new PNLBaseJPosControl();
	private BorderLayout borderLayout2 = new BorderLayout();
	private Border border1 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    RefreshOnTimerAction refreshOnTimerAction = new RefreshOnTimerAction();
	/**
	 * Swing Timer that calls refresh every 1000 ms on the event thread while running.
	 */
	private Timer refreshTimer = new Timer(1000, refreshOnTimerAction);

    /**
     * Null while no device-specific panel is shown; setJposControl passes the control on only when
     * it is set.
     */
    private PNLDeviceController pnlDeviceSpecific = null;
	private Border border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    private JPanel pnlRight = new JPanel();
    private JSplitPane sppRight = new JSplitPane();
    private JPanel pnlDevice = new JPanel();
    private JScrollPane scpPropertyEditor = new JScrollPane();
    private BorderLayout borderLayout3 = new BorderLayout();
    private TBLBeanEditor tblPropertyEditor = new TBLBeanEditor();
    private BorderLayout borderLayout4 = new BorderLayout();
    private Border border3 = BorderFactory.createEmptyBorder(8, 5, 2, 0);

	class RefreshOnTimerAction  implements ActionListener
	{
		public void actionPerformed(ActionEvent evt) 
		{
			refresh();
		}
	}

    /**Construct the panel*/
    public PNLJPosDevice() 
	{
        // Construction errors are only printed, so the panel may end up partly built.
        try 
		{
            jbInit();
        } 
		catch(Exception e) 
		{
            e.printStackTrace();
        }
    }
	
    public static void main(String[] args) 
	{
	}
    //Component initialization
    private void jbInit() throws Exception  
	{
		borderLayout2.setVgap(10);
		pnlMain.setBorder(border1);
		pnlMain.setLayout(borderLayout2);
		// Both events from the common panel lead to the same full refresh.
		pnlBaseJPosControl.addDeviceInfoListener(new DeviceInfoListener()
        {
            public void methodExecuted(DeviceInfoEvent e)
            {
                pnlBaseJPosControl_methodExecuted(e);
            }

            public void devicePropertyChanged(DeviceInfoEvent e)
            {
                pnlBaseJPosControl_devicePropertyChanged(e);
            }
        });
        this.setLayout(borderLayout1);
        sppRight.setOrientation(JSplitPane.VERTICAL_SPLIT);
        sppRight.setDividerSize(10);
        pnlDevice.setLayout(borderLayout3);
        pnlDevice.setBorder(border2);
        pnlRight.setLayout(borderLayout4);
        pnlRight.setBorder(border3);
        this.add(pnlMain, BorderLayout.CENTER);
        pnlMain.add(pnlRight, BorderLayout.CENTER);
        pnlRight.add(sppRight, BorderLayout.CENTER);
        // Property table in the bottom pane, device-specific panel in the top pane.
        sppRight.add(scpPropertyEditor, JSplitPane.BOTTOM);
        sppRight.add(pnlDevice, JSplitPane.TOP);
        scpPropertyEditor.setViewportView(tblPropertyEditor);
		pnlMain.add(pnlBaseJPosControl, BorderLayout.WEST);
        // A divider at 0 keeps the top pane collapsed until a device panel is supplied.
        sppRight.setDividerLocation(0);
	}

	public void setJposControl(BaseJposControl jposControlP)
	{
        try
        {
            // An introspection failure is logged, but binding continues, so the common and device
            // panels still receive the control.
            tblPropertyEditor.setBean(jposControlP);
        }
        catch (IntrospectionException ex)
        {
            Logger.report(this, "Error", "Error initializing property browser", ex);
        }
		pnlBaseJPosControl.setBaseJposControl(jposControlP);
		jposControl = jposControlP;
        if (pnlDeviceSpecific != null)
            pnlDeviceSpecific.setJposControl(jposControl);
		// Starts polling even if the panel is not yet shown; removeNotify stops it again.
		refreshTimer.start();
	}
	
    public void setDeviceSpecificPanel(PNLDeviceController pnlDeviceSpecificP)
    {
        Dimension dimSpec;

        // a panel set before is replaced
        if (pnlDeviceSpecific != null)
            pnlDevice.remove(pnlDeviceSpecific);
        // Any previous panel has already been taken out of the top pane, so passing null just
        // collapses that pane.
        if (pnlDeviceSpecificP != null)
        {
            pnlDeviceSpecific = pnlDeviceSpecificP;
            sppRight.setEnabled(true);
            pnlDevice.add(pnlDeviceSpecificP, BorderLayout.CENTER);
            // Hands over the current control, which is still null if this runs before
            // setJposControl.
            pnlDeviceSpecificP.setJposControl(jposControl);
            Dimension dimBase = pnlBaseJPosControl.getPreferredSize();
            dimSpec = pnlDeviceSpecific.getPreferredSize();
            // Gives the table the height the common panel has left over; for example, base height
            // 400 and device height 150 give the table 250, at the device panel's width.
            Dimension dimPropTable = new Dimension(dimSpec.width, dimBase.height - dimSpec.height);
            scpPropertyEditor.setPreferredSize(dimPropTable);
            // Places the divider just below the device panel, e.g. at 160 for a preferred height
            // of 150.
            sppRight.setDividerLocation((int)pnlDeviceSpecificP.getPreferredSize().getHeight()+10);
            sppRight.setDividerSize(10);
        }
        else
        {
            // A zero-size, disabled divider at 0 hides the top pane and stops the user dragging it
            // open.
            pnlDeviceSpecific = null;
            sppRight.setDividerLocation(0);
            sppRight.setDividerSize(0);
            sppRight.setEnabled(false);
        }
    }

    /** The refresh timer runs only while the panel is shown. */
    public void addNotify()
    {
        super.addNotify();
        // Restarts polling on re-show only once a control has been bound.
        if (jposControl != null)
            refreshTimer.start();
    }

    public void removeNotify()
    {
        // Stopped before detaching so no tick refreshes a panel that is no longer displayed.
        refreshTimer.stop();
        super.removeNotify();
    }

    public PNLDeviceController getDeviceSpecificPanel()
    {
        return pnlDeviceSpecific;
    }

    public BaseJposControl getJposControl()
	{
		return jposControl;
	}

	//refresh screen with current value
	public void refresh()
	{
        // Reloads the property table first, then the common-control panel.
        tblPropertyEditor.refresh();
		pnlBaseJPosControl.refresh();
	}

    void pnlBaseJPosControl_methodExecuted(DeviceInfoEvent e)
    {
        refresh();
    }

    void pnlBaseJPosControl_devicePropertyChanged(DeviceInfoEvent e)
    {
        refresh();
    }

    
}
