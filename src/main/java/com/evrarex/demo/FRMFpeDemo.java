/*
 * Builds and runs a tabbed desktop window in which each tab is a panel bound to one shared
 * FPETerminal and, for most of them, one shared ApplicationContext. main runs CommApp first, sets
 * the look and feel, builds the frame, loads saved settings into every panel through updateState,
 * and shows the window. Only then does it open the terminal on localhost. Closing the window
 * closes the terminal, writes each panel's state back into the same Saver, saves it and exits.
 * Menu items are wired to small nested actions for the trace tool, exit and the about dialog.
 */
package com.evrarex.demo;

import com.evrarex.fpe.FPETerminal;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.gui.ApplicationContext;
import com.evrarex.fpe.gui.PNLApplicationContext;
import com.evrarex.fpe.gui.PNLCustomerData;
import com.evrarex.fpe.gui.PNLDownload;
import com.evrarex.fpe.gui.PNLGlobalParams;
import com.evrarex.fpe.gui.PNLIODriver;
import com.evrarex.fpe.gui.PNLKeyboard;
import com.evrarex.fpe.gui.PNLLineDisplay;
import com.evrarex.fpe.gui.PNLMacData;
import com.evrarex.fpe.gui.PNLMagneticStripe;
import com.evrarex.fpe.gui.PNLPinPad;
import com.evrarex.fpe.gui.PNLSigCapture;
import com.evrarex.fpe.gui.PNLSynchronousCalls;
import com.evrarex.fpe.gui.PNLVersion;
import com.evrarex.fpe.gui.Saver;
import com.evrarex.gui.DLGAbout;
import com.evrarex.gui.DMenu;
import com.evrarex.gui.DMenuItem;
import com.evrarex.gui.DStatusLine;
import com.evrarex.gui.GuiUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class FRMFpeDemo extends JFrame
{
	/**
	 * The actions are created while the fields initialise, so they already exist when the
	 * constructor attaches them to the menu items.
	 */
	private ActTraceViewer actTraceViewer = new ActTraceViewer(this);
	private ActExit actExit = new ActExit(this);
	private ActHelpAbout actHelpAbout = new ActHelpAbout(this);
	
	/**
	 * A single terminal instance is handed to every panel in jbInit, so all tabs share one
	 * connection; main opens it and the window-closing handler closes it.
	 */
	FPETerminalInterface fpeTerminal = new FPETerminal();
	
	private Border bevelBorder;
	private Border versionInfoBorder;
	private TitledBorder versionInfoTitledBorder;
	private Border titledVersionInfoBorder;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlMain = new JPanel();
	private JTabbedPane tbpFunctionTabs = new JTabbedPane();
	private BorderLayout borderLayout2 = new BorderLayout();
	private Border pnlMainBorder;
	private Border pnlGlobalParametersBorder;
	private JMenuBar mnbMain = new JMenuBar();
	private DMenu mnuFile = new DMenu();
	private DMenu mnuTools = new DMenu();
	private DMenuItem mniExit = new DMenuItem();

	/**
	 * Static, so these images load once when the class initialises and are shared by every frame
	 * instance.
	 */
	static Icon icoLineDisplay = GuiUtils.getImageIcon("com/evrarex/gui/resources/line_display.gif");
	static Icon icoSwipe = GuiUtils.getImageIcon("com/evrarex/gui/resources/swipe.gif");
	static Icon icoInfo = GuiUtils.getImageIcon("com/evrarex/gui/resources/info.gif");
	static Icon icoPinPad = GuiUtils.getImageIcon("com/evrarex/gui/resources/pinpad.gif");
	static Icon icoSignature = GuiUtils.getImageIcon("com/evrarex/gui/resources/signature.gif");
	static Icon icoParameters = GuiUtils.getImageIcon("com/evrarex/gui/resources/parameters.gif");
	static Icon icoKeyboard = GuiUtils.getImageIcon("com/evrarex/gui/resources/keyboard.gif");
	static Icon icoDownload = GuiUtils.getImageIcon("com/evrarex/gui/resources/download.gif");
	static Icon icoIODriver = GuiUtils.getImageIcon("com/evrarex/gui/resources/driver.gif");
	static Icon icoMacData = GuiUtils.getImageIcon("com/evrarex/gui/resources/keys.gif");
	static Icon icoCustomerData = GuiUtils.getImageIcon("com/evrarex/gui/resources/customer_care_small.gif");
	/**
	 * Used as the window icon and set in the constructor after jbInit.
	 */
	static Image imgTerminal = GuiUtils.getImage("com/evrarex/gui/resources/terminal.gif");

	private Border pnlSigCaptureBorder;
	private Border pnlVersionInfoBorder;
	private DStatusLine statusLine = new DStatusLine();
	private PNLSigCapture pnlSigCapture = new PNLSigCapture();
	private PNLGlobalParams pnlGlobalParameters = new PNLGlobalParams();
	private PNLVersion pnlVersionInfo = new PNLVersion();
	private PNLMagneticStripe pnlMagneticStripe = new PNLMagneticStripe();
	private PNLPinPad pnlPinPad = new PNLPinPad();
	private PNLLineDisplay pnlLineDisplay = new PNLLineDisplay();
	private PNLMacData pnlMacData = new PNLMacData();
	private Border pnlMagneticStripeBorder;
	private Border pnlLineDisplayBorder;
	private Border pnlPinPadBorder;
	private PNLKeyboard pnlKeyboard = new PNLKeyboard();
	private PNLApplicationContext pnlApplicationContext = new PNLApplicationContext();
	private Border pnlApplicationContextBorder;
	/**
	 * Shared context handed to the panels that accept one, so they all see the same object rather
	 * than separate copies.
	 */
	private ApplicationContext applicationContext = new ApplicationContext();
	private PNLDownload pnlDownload = new PNLDownload();
	private PNLIODriver pnlIODriver = new PNLIODriver();
	private Border pnlIODriverBorder;
	private PNLSynchronousCalls pnlSynchronousCalls = new PNLSynchronousCalls();
	private Border pnlSynchronousCallsBorder;
	private Border pnlMacDataBorder;
	private DMenuItem mniTrace = new DMenuItem();
	private Border pnlDownloadBorder;
	private PNLCustomerData pnlCustomerData = new PNLCustomerData();
	private Border pnlCustomerDataBorder;
	private Border pnlKeyboardBorder;
	private DMenu mnuHelp = new DMenu();
	private DMenuItem mniAbout = new DMenuItem();

	/**
	 * The actions are attached before jbInit builds the menus. If jbInit throws, the trace is
	 * printed and construction still completes, but setIconImage is skipped and the frame may be
	 * only partly laid out.
	 */
	public FRMFpeDemo()
	{
		try
		{
			mniTrace.setAction(actTraceViewer);
			mniExit.setAction(actExit);
			mniAbout.setAction(actHelpAbout);
			jbInit();
			setIconImage(imgTerminal);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Order matters in a few places: the terminal and context must be set on each panel here,
	 * before main calls updateState and opens the terminal. Tabs appear in the order of the addTab
	 * calls, and that order fixes their indexes.
	 */
	private void jbInit() throws Exception
	{
		bevelBorder = BorderFactory.createBevelBorder(
			BevelBorder.LOWERED,
			Color.white,
			Color.white,
			new Color(103, 101, 98),
			new Color(148, 145, 140));
		versionInfoTitledBorder =
			new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"Version information");
		titledVersionInfoBorder = BorderFactory.createCompoundBorder(
			versionInfoTitledBorder,
			BorderFactory.createEmptyBorder(5, 5, 5, 5));
		versionInfoBorder =
			BorderFactory.createCompoundBorder(
				new TitledBorder(
					BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
					"Version information"),
				BorderFactory.createEmptyBorder(0, 5, 0, 5));
		pnlMainBorder = BorderFactory.createEmptyBorder(10, 10, 5, 10);
		pnlGlobalParametersBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlSigCaptureBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlVersionInfoBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlMagneticStripeBorder = BorderFactory.createEmptyBorder(10, 5, 5, 5);
		pnlLineDisplayBorder = BorderFactory.createEmptyBorder(10, 5, 5, 5);
		pnlPinPadBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlApplicationContextBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
		pnlIODriverBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlSynchronousCallsBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlMacDataBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlDownloadBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlCustomerDataBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		pnlKeyboardBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		this.getContentPane().setLayout(borderLayout1);
		this.setJMenuBar(mnbMain);
		this.setTitle("Terminal demo");
		pnlGlobalParameters.setBorder(pnlGlobalParametersBorder);
		pnlMain.setLayout(borderLayout2);
		pnlMain.setBorder(pnlMainBorder);
		mnuFile.setText("&File");
		mnuTools.setText("&Tools");
		mniExit.setText("E&xit");
		pnlSigCapture.setBorder(pnlSigCaptureBorder);
		// Most tab panels get the same 462x299 preferred size, so pack in main sizes the tab area
		// to at least that.
		pnlSigCapture.setPreferredSize(new Dimension(462, 299));
		pnlPinPad.setBorder(pnlPinPadBorder);
		pnlPinPad.setPreferredSize(new Dimension(462, 299));
		pnlPinPad.setFPETerminal(fpeTerminal);
		pnlPinPad.setApplicationContext(applicationContext);
		pnlSigCapture.setFPETerminal(fpeTerminal);
		pnlSigCapture.setApplicationContext(applicationContext);
		pnlLineDisplay.setBorder(pnlLineDisplayBorder);
		pnlLineDisplay.setPreferredSize(new Dimension(462, 299));
		pnlLineDisplay.setFPETerminal(fpeTerminal);
		pnlLineDisplay.setApplicationContext(applicationContext);
		pnlMagneticStripe.setBorder(pnlMagneticStripeBorder);
		pnlMagneticStripe.setPreferredSize(new Dimension(462, 299));
		pnlMagneticStripe.setFPETerminal(fpeTerminal);
		pnlMagneticStripe.setApplicationContext(applicationContext);
		pnlVersionInfo.setFPETerminal(fpeTerminal);
		pnlVersionInfo.setApplicationContext(applicationContext);
		pnlGlobalParameters.setFPETerminal(fpeTerminal);
		pnlGlobalParameters.setApplicationContext(applicationContext);
		tbpFunctionTabs.setTabPlacement(JTabbedPane.TOP);
		pnlVersionInfo.setBorder(pnlVersionInfoBorder);
		pnlVersionInfo.setPreferredSize(new Dimension(462, 299));
		pnlApplicationContext.setBorder(pnlApplicationContextBorder);
		pnlApplicationContext.setFPETerminal(fpeTerminal);
		pnlApplicationContext.setApplicationContext(applicationContext);
		pnlKeyboard.setBorder(pnlKeyboardBorder);
		pnlKeyboard.setPreferredSize(new Dimension(462, 299));
		pnlKeyboard.setFPETerminal(fpeTerminal);
		pnlKeyboard.setApplicationContext(applicationContext);
		pnlIODriver.setBorder(pnlIODriverBorder);
		pnlIODriver.setPreferredSize(new Dimension(462, 299));
		pnlIODriver.setFPETerminal(fpeTerminal);
		pnlIODriver.setApplicationContext(applicationContext);
		pnlSynchronousCalls.setBorder(pnlSynchronousCallsBorder);
		pnlSynchronousCalls.setPreferredSize(new Dimension(462, 299));
		// The synchronous-calls, MAC data, download and customer data panels are given the
		// terminal only, with no application context.
		pnlSynchronousCalls.setFPETerminal(fpeTerminal);
		pnlMacData.setBorder(pnlMacDataBorder);
		pnlMacData.setPreferredSize(new Dimension(462, 299));
		pnlMacData.setFPETerminal(fpeTerminal);
		mniTrace.setText("&Trace...");
		pnlDownload.setBorder(pnlDownloadBorder);
		pnlDownload.setPreferredSize(new Dimension(462, 299));
		pnlDownload.setFPETerminal(fpeTerminal);
		pnlCustomerData.setBorder(pnlCustomerDataBorder);
		pnlCustomerData.setPreferredSize(new Dimension(462, 299));
		pnlCustomerData.setFPETerminal(fpeTerminal);
		mniAbout.setText("&About");
		mnuHelp.setText("&Help");
		// Layout: the context panel sits in the content pane's NORTH slot, and the tabs fill
		// pnlMain's centre above the status line in its SOUTH slot.
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
		pnlMain.add(tbpFunctionTabs, BorderLayout.CENTER);
		tbpFunctionTabs.addTab(
			"Global parameters",
			icoParameters,
			pnlGlobalParameters);
		tbpFunctionTabs.addTab("Signature capture", icoSignature, pnlSigCapture);
		tbpFunctionTabs.addTab("Magnetic Stripe", icoSwipe, pnlMagneticStripe);
		tbpFunctionTabs.addTab("PIN pad", icoPinPad, pnlPinPad);
		tbpFunctionTabs.addTab("Line display", icoLineDisplay, pnlLineDisplay);
		tbpFunctionTabs.addTab("Version Info", icoInfo, pnlVersionInfo);
		tbpFunctionTabs.addTab("Keyboard", icoKeyboard, pnlKeyboard);
		tbpFunctionTabs.addTab("Download", icoDownload, pnlDownload);
		tbpFunctionTabs.addTab("IODriver", icoIODriver, pnlIODriver);
		tbpFunctionTabs.addTab("MAC data", icoMacData, pnlMacData);
		tbpFunctionTabs.addTab("Customer Data", icoCustomerData, pnlCustomerData);
		// The last tab is added without an icon.
		tbpFunctionTabs.addTab("Synchronous calls", pnlSynchronousCalls);
		pnlMain.add(statusLine, BorderLayout.SOUTH);
		this.getContentPane().add(pnlApplicationContext, BorderLayout.NORTH);
		mnbMain.add(mnuFile);
		mnbMain.add(mnuTools);
		mnbMain.add(mnuHelp);
		mnuFile.add(mniExit);
		mnuTools.add(mniTrace);
		mnuHelp.add(mniAbout);
	}

	/**
	 * Launches the separate tracer tool inside this same process.
	 */
	static class ActTraceViewer extends AbstractAction
	{
		private final FRMFpeDemo frame;

		ActTraceViewer(FRMFpeDemo frame)
		{
			this.frame = frame;
		}

		public void actionPerformed(ActionEvent evt)
		{
			// The property is set first, so it is already present when TracerApp.main starts.
			System.setProperty("com.evrarex.demo.tracer.noexit", "true");
			TracerApp.main(new String[0]);
		}
	}

	/**
	 * Exits straight away with status 0, unlike the window-closing handler. That means the
	 * terminal is not closed and settings are not saved on this path.
	 */
	static class ActExit extends AbstractAction
	{
		private final FRMFpeDemo frame;

		ActExit(FRMFpeDemo frame)
		{
			this.frame = frame;
		}

		public void actionPerformed(ActionEvent evt)
		{
			System.exit(0);
		}

	}

	/**
	 * Passes the same Saver and direction flag to all thirteen panels in a fixed order. main calls
	 * it with false right after Saver.load and with true right before saver.save, so each panel
	 * decides from isSave whether to read from the saver or write into it.
	 */
	public void updateState(Saver saver, boolean isSave)
	{
		pnlApplicationContext.updateState(saver, isSave);
		pnlCustomerData.updateState(saver, isSave);
		pnlDownload.updateState(saver, isSave);
		pnlGlobalParameters.updateState(saver, isSave);
		pnlIODriver.updateState(saver, isSave);
		pnlKeyboard.updateState(saver, isSave);
		pnlLineDisplay.updateState(saver, isSave);
		pnlMacData.updateState(saver, isSave);
		pnlMagneticStripe.updateState(saver, isSave);
		pnlPinPad.updateState(saver, isSave);
		pnlSigCapture.updateState(saver, isSave);
		pnlVersionInfo.updateState(saver, isSave);
		pnlSynchronousCalls.updateState(saver, isSave);
	}

	public static void main(String[] args)
	{
		// CommApp.main receives the command-line arguments and runs before any Swing setup here.
		CommApp.main(args);

		try
		{
			// The look and feel is set before the frame is constructed so its components pick it
			// up. On failure the error is logged and the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
			Logger.logError("Error switching Look And Feel", ex);
		}

		final FRMFpeDemo frmDemo = new FRMFpeDemo();

		
		String SETTING_FILE = "JFPEDemoSettings.xml";
		
		// The settings file name is relative, so it is resolved against the process's working
		// directory.
		final Saver saver = Saver.load(SETTING_FILE);
		
		frmDemo.updateState(saver, false);
		
		// The status line becomes Logger's status writer only after settings are restored.
		Logger.setStatusWriter(frmDemo.statusLine);

		frmDemo.pack();
		GuiUtils.center(frmDemo);
		// The packed size becomes the minimum, so the window can grow but never shrink below its
		// initial layout.
		GuiUtils.restrictWindowMinimumSize(frmDemo, frmDemo.getSize());
		frmDemo.setVisible(true);

		// The handler is registered after the window is already visible.
		frmDemo.addWindowListener( new WindowAdapter()
			{
				public void windowClosing( WindowEvent e )
				{
					// Closing the terminal, collecting panel state and saving run in one try
					// block. An exception at any step skips the steps after it, and the trace is
					// printed.
					try
					{
						frmDemo.fpeTerminal.close();
						
						frmDemo.updateState(saver, true);
						
						saver.save();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
		
					// Reached whether or not the save succeeded, so closing the window always ends
					// the process.
					System.exit(0);
				}
			});
	
		// Try to open terminal after main window is displayed
		try
		{
			// A failure here is both logged and shown to the user with the frame as parent. The
			// window stays open with the terminal unconnected.
			frmDemo.fpeTerminal.open("localhost");
		}
		catch(Exception ex)
		{
			Logger.logError("Error connecting terminal", ex);
			Logger.report(frmDemo, "Error opening FPE terminal", ex);
		}
	}
	
	/**
	 * Builds a new modal about dialog with this frame as owner on each invocation.
	 */
	static class ActHelpAbout extends AbstractAction
	{
		private final FRMFpeDemo frame;
		ActHelpAbout(FRMFpeDemo frame) 
		{
			this.frame = frame;
		}
		public void actionPerformed(ActionEvent evt) 
		{
			// The logo is reloaded on every click instead of being kept with the static icons
			// above.
			Icon icoEvrarex = GuiUtils.getImageIcon("com/evrarex/gui/resources/evrarex.jpg");
			DLGAbout dlgAbout = new DLGAbout(
				frame,
				"Help About",
				"Example Vendor FPE Demo",
				"Version 1.0",
				"Copyright (c) 2003 Example Vendor",
				icoEvrarex,
				true);
			// Because the last constructor argument is true, setVisible blocks until the user
			// dismisses the dialog.
			dlgAbout.setVisible(true);
		}
	}

}
