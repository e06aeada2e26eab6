/*
 * Builds the demo's main window: a menu bar whose items are bound to small action objects, a
 * desktop pane that hosts one internal frame per JavaPOS device, and a status line at the bottom.
 * Each device action creates a new control, wraps it in FRMDesktopFrame, adds that frame to the
 * shared desktop pane and shows it. Closing a device frame closes its control. The exit action and
 * the window-closing handler share one path that disposes every internal frame before ending the
 * JVM. Before the window is built, main sets the look and feel, extends the BeanInfo search path
 * and loads the JCL configuration.
 */
package com.evrarex.demo;

import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.IODriverRemote;
import com.evrarex.commservice.gui.DLGCommOptions;
import com.evrarex.fpe.jpos.gui.PNLDeviceController;
import com.evrarex.fpe.jpos.gui.PNLJPosDevice;
import com.evrarex.fpe.jpos.gui.PNLLineDisplaySpecific;
import com.evrarex.fpe.jpos.gui.PNLPinPadSpecific;
import com.evrarex.fpe.jpos.gui.PNLSignatureCaptureSpecific;
import com.evrarex.gui.DLGAbout;
import com.evrarex.gui.DMenu;
import com.evrarex.gui.DMenuItem;
import com.evrarex.gui.DStatusLine;
import com.evrarex.gui.GuiUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.rmi.Naming;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jpos.BaseJposControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.MSR;
import jpos.PINPad;
import jpos.POSKeyboard;
import jpos.SignatureCapture;
import jpos.config.simple.editor.JposEntryEditor;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;

/**
 * The main application frame for this DEMO Application.
 */
public class FRMJPosDemo extends JFrame {
    /**
     * Each action keeps a back reference to this frame so it can reach the desktop pane and use
     * the frame as a dialog parent. These fields are initialized before the constructor body binds
     * them to the menu items.
     */
    ActHelpAbout actHelpAbout = new ActHelpAbout(this);
    ActExit actExit = new ActExit(this);
    ActMsr actMsr = new ActMsr(this);
    ActKeyboard actKeyboard = new ActKeyboard(this);
    ActPinPad actPinPad = new ActPinPad(this);
    ActLineDisplay actLineDisplay = new ActLineDisplay(this);
    ActSignatureCapture actSignatureCapture = new ActSignatureCapture(this);
    ActOptions actOptions = new ActOptions(this);
    ActTraceViewer actTraceViewer = new ActTraceViewer(this);
    ActJclEditor avtJclEditor = new ActJclEditor(this);
    /**
     * Loaded once when the class is initialized and shared by every instance as the window icon.
     */
    static Image imgTerminal = GuiUtils.getImage("com/evrarex/gui/resources/terminal.gif");

    private JMenuBar mnbMain = new JMenuBar();
    private DMenu mnuFile = new DMenu();
    private DMenuItem mniExit = new DMenuItem();
    private DMenu mnuDevices = new DMenu();
    private DMenuItem mniKeyboard = new DMenuItem();
    private DMenuItem mniSignatureCapture = new DMenuItem();
    private DMenuItem mniPinPad = new DMenuItem();
    private DMenuItem mniMsr = new DMenuItem();
    private DMenuItem mniLineDisplay = new DMenuItem();
    private DMenu mnuHelp = new DMenu();
    private DMenuItem mniAbout = new DMenuItem();
    /**
     * Shared container for all device frames. FRMDesktopFrame reads its component count to offset
     * new windows, and the exit action walks its frames to close the devices.
     */
    private JDesktopPane pnlDesktop = new JDesktopPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Handed to Logger as its status writer in main once the frame is visible.
     */
    private DStatusLine statusLine = new DStatusLine();
    private DMenu mnuTools = new DMenu();
    private DMenuItem mniOptions = new DMenuItem();
    private DMenuItem mniTracer = new DMenuItem();
    private DMenuItem mniJclEditor = new DMenuItem();


    public FRMJPosDemo() {
        try {
            // Set up the Actions
            mniAbout.setAction(actHelpAbout);
            mniExit.setAction(actExit);
            mniSignatureCapture.setAction(actSignatureCapture);
            mniKeyboard.setAction(actKeyboard);
            mniPinPad.setAction(actPinPad);
            mniLineDisplay.setAction(actLineDisplay);
            mniMsr.setAction(actMsr);
            mniOptions.setAction(actOptions);
            mniTracer.setAction(actTraceViewer);
            mniJclEditor.setAction(avtJclEditor);

            setIconImage(imgTerminal);
            jbInit();
        }
        catch (Exception e) {
            // An exception while building the GUI is only printed. The frame is still constructed,
            // and main goes on to size and show it.
            e.printStackTrace();
        }
    }

    /**
     * Initializes the GUI
     *
     * @throws Exception if a problem occurs
     */
    private void jbInit() throws Exception {

        // Set up the menus
        mnuFile.setText("&File");
        mniExit.setText("E&xit");
        mnuDevices.setText("&Devices");
        mniKeyboard.setText("&Keyboard...");
        mniLineDisplay.setText("&Line Display...");
        mniMsr.setText("&MSR...");
        mniPinPad.setText("&PIN Pad...");
        mniSignatureCapture.setText("&Signature Capture...");
        mnuHelp.setText("&Help");
        mniAbout.setText("&About...");

        // Closing the main window goes through this_windowClosing, which runs the same shutdown as
        // the Exit menu item.
        addWindowListener(
            new java.awt.event.WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    this_windowClosing(e);
                }
            }
        );
        setTitle("Evrarex JavaPOS Demo");
        getContentPane().setLayout(borderLayout1);
        mnuTools.setText("&Tools");
        mniOptions.setActionCommand("&Options...");
        mniOptions.setText("&Options...");
        mniTracer.setText("&Tracer...");
        mniJclEditor.setText("&JCL Editor...");
        // Menus appear left to right in the order they are added: File, Devices, Tools, Help.
        mnbMain.add(mnuFile);
        mnbMain.add(mnuDevices);
        mnbMain.add(mnuTools);
        mnbMain.add(mnuHelp);
        mnuFile.add(mniExit);
        mnuDevices.add(mniKeyboard);
        mnuDevices.add(mniLineDisplay);
        mnuDevices.add(mniMsr);
        mnuDevices.add(mniPinPad);
        mnuDevices.add(mniSignatureCapture);
        mnuHelp.add(mniAbout);
        // The desktop pane fills the centre and the status line sits along the bottom edge.
        getContentPane().add(pnlDesktop, BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        setJMenuBar(mnbMain);
        mnuTools.add(mniTracer);
        mnuTools.add(mniJclEditor);
        mnuTools.add(mniOptions);
    }

    /**
     * A Frame for this Desktop.
     */
    static class FRMDesktopFrame extends JInternalFrame {
        /**
         * Kept so the closing listener can close the same control that the device panel displays.
         */
        BaseJposControl jposControl;
        PNLJPosDevice pnlJposDevice;
        /**
         * Used to read the desktop's component count for the window offset, and as the parent for
         * error reports.
         */
        final FRMJPosDemo owner;

        /**
         * Constructor.
         *
         * @param owner              the main application frame
         * @param jposControlP       a JavaPOS device controller
         * @param pnlDeviceSpecificP optional panel containing some
         *                           additional buttons specific to the
         *                           JavaPOS device.
         */
        FRMDesktopFrame(FRMJPosDemo owner, BaseJposControl jposControlP, PNLDeviceController pnlDeviceSpecificP) {
            this.owner = owner;
            // Rejects a missing control before any component is built, because the title and the
            // close listener both dereference it.
            if (jposControlP == null) {
                throw new NullPointerException("BaseJposControl parameter can not be null");
            }
            Container contPane = getContentPane();
            contPane.setLayout(new BorderLayout());

            pnlJposDevice = new PNLJPosDevice();
            // A null device-specific panel is passed straight through, as the MSR and keyboard
            // actions do.
            pnlJposDevice.setDeviceSpecificPanel(pnlDeviceSpecificP);

            contPane.add(pnlJposDevice);
            pnlJposDevice.setJposControl(jposControlP);
            this.jposControl = jposControlP;

            setClosable(true);
            setMaximizable(true);
            setIconifiable(true);
            setResizable(true);
            setTitle(jposControlP.getDeviceControlDescription());
            
            getAccessibleContext().setAccessibleName(
                jposControlP.getDeviceControlDescription());

            // pack sizes the frame to its content first, so setBounds below only moves the frame
            // and keeps the packed width and height.
            pack();
            // Compute the offset of this window.
            int windowCount = owner.pnlDesktop.getComponentCount();
            // The count is taken before the caller adds this frame, so the first frame lands at
            // (0,0). With 12 components already present the offset is 20 * (12 % 10) = 40, giving
            // (40,40). With 10 present it wraps back to (0,0).
            setBounds(20 * (windowCount % 10), 20 * (windowCount % 10),
                getWidth(), getHeight());

            addInternalFrameListener(new InternalFrameAdapter() {
                public void internalFrameClosing(InternalFrameEvent e) {
                }

                // Runs when the user closes the frame or the exit action disposes it. Closing the
                // control here releases the device.
                public void internalFrameClosed(InternalFrameEvent e) {
                    try {
                        FRMDesktopFrame.this.jposControl.close();
                    }
                    catch (final JposException ex) {
                        // A control that was never opened, or is already closed, reports
                        // JPOS_E_CLOSED, and that case produces no message.
                        if (ex.getErrorCode() == JposConst.JPOS_E_CLOSED) {
                            return;
                        }
                        // The report is deferred with invokeLater, so it runs after the current
                        // close event has finished.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                String msg = MessageFormat.format("Error closing device \"{0}\"",
                                    new String[]{FRMDesktopFrame.this.jposControl
                                    .getDeviceControlDescription()});
                                // Reports the exception with the main frame as parent and the
                                // device description in the message.
                                Logger.report(FRMDesktopFrame.this.owner, "Error", msg, ex);
                            }
                        });


                    }
                }
            });

        }
    }

    /**
     * Opens a frame for an MSR device.
     */
    static class ActMsr extends AbstractAction {
        private final FRMJPosDemo owner;

        ActMsr(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Each invocation builds a fresh, unopened control. MSR frames get no device-specific
            // panel.
            FRMDesktopFrame internalFrame = new FRMDesktopFrame(owner, new MSR(), null);
            owner.pnlDesktop.add(internalFrame);
            internalFrame.setVisible(true);
        }
    }

    /**
     * Opens a frame for a LineDisplay device.
     */
    static class ActLineDisplay extends AbstractAction {
        private final FRMJPosDemo owner;

        ActLineDisplay(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Line display, signature capture and PIN pad frames also carry a device-specific
            // panel of extra buttons.
            FRMDesktopFrame internalFrame = new FRMDesktopFrame(owner, new LineDisplay(), new PNLLineDisplaySpecific());
            owner.pnlDesktop.add(internalFrame);
            internalFrame.setVisible(true);
        }
    }

    /**
     * Opens a frame for a POSKeyboard device.
     */
    static class ActKeyboard extends AbstractAction {
        private final FRMJPosDemo owner;

        ActKeyboard(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Like MSR, the keyboard frame has no device-specific panel.
            FRMDesktopFrame internalFrame = new FRMDesktopFrame(owner, new POSKeyboard(), null);
            owner.pnlDesktop.add(internalFrame);
            internalFrame.setVisible(true);
        }
    }

    /**
     * Opens a frame for a SignatureCapture device.
     */
    static class ActSignatureCapture extends AbstractAction {
        private final FRMJPosDemo owner;

        ActSignatureCapture(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            FRMDesktopFrame internalFrame = new FRMDesktopFrame(owner, new SignatureCapture(), new
                PNLSignatureCaptureSpecific());
            owner.pnlDesktop.add(internalFrame);
            internalFrame.setVisible(true);
        }
    }

    /**
     * Opens a frame for a PINPad device.
     */
    static class ActPinPad extends AbstractAction {
        private final FRMJPosDemo owner;

        ActPinPad(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            FRMDesktopFrame internalFrame = new FRMDesktopFrame(owner, new PINPad(), new PNLPinPadSpecific());
            owner.pnlDesktop.add(internalFrame);
            internalFrame.setVisible(true);
        }
    }

    /**
     * Displays the "about" Dialog.
     */
    static class ActHelpAbout extends AbstractAction {
        private final FRMJPosDemo owner;

        ActHelpAbout(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            Icon icoEvrarex = GuiUtils.getImageIcon("com/evrarex/gui/resources/evrarex.jpg");
            // A new dialog is built each time the action fires, with the main frame as its owner.
            DLGAbout dlgAbout = new DLGAbout(owner,
                "Help About", "Evrarex JavaPOS Demo", "Version 1.0",
                "Copyright (c) 2003 Evrarex Corporation", icoEvrarex, true);
            dlgAbout.setVisible(true);
        }
    }

    /**
     * Closes all child frames and exits the application.
     */
    static class ActExit extends AbstractAction {
        private final FRMJPosDemo owner;

        ActExit(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Dispose of all the child Frames.  This will ensure
            // that all JavaPOS devices are closed.

            JInternalFrame[] frames = owner.pnlDesktop.getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                frames[i].dispose();
            }
            // Ends the JVM with status 0 whether or not the device closes succeeded.
            System.exit(0);
        }
    }

    /**
     * Edits the options of the communication driver reached through RMI. It fetches the driver's
     * current options, lets the user change them in a dialog, and pushes the result back.
     */
    static class ActOptions extends AbstractAction {
        private final FRMJPosDemo owner;

        ActOptions(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                // Get the IODriver from the remote registry
                IODriverRemote driver = (IODriverRemote) Naming.lookup("//localhost:4209/iodriver");

                // Get the options
                IODriverOptions opts = driver.getOptions();

                // Display the options dialog
                opts = DLGCommOptions.showDialog(opts, owner);
                // A null result from the dialog leaves the driver untouched.
                if (opts == null) {
                    return;
                }

                // Close the driver while the options change, reopen it afterwards
                boolean wasOpen = driver.isOpen();
                // Options are applied only while the driver is closed. The driver is reopened
                // afterwards only if it was open before, so a closed driver stays closed.
                if (wasOpen) {
                    driver.close();
                }

                driver.setOptions(opts);
                if (wasOpen) {
                    driver.open();
                }
            }
            catch (Exception ex) {
                // Any lookup, remote or dialog failure is reported to the user with the main frame
                // as parent.
                Logger.report(owner, "Error", ex);
            }
        }
    }

    /**
     * Shows the JavaPOS configuration entry editor window.
     */
    static class ActJclEditor extends AbstractAction {
        private final FRMJPosDemo owner;

        ActJclEditor(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Set before the window is shown, so closing the editor only hides it and the demo
            // keeps running.
            JposEntryEditor.setDefaultFrameCloseOperation(JFrame.HIDE_ON_CLOSE);
            JposEntryEditor.setFrameVisible(true);
        }
    }

    /**
     * Opens the trace viewer inside the running demo rather than as a separate program.
     */
    static class ActTraceViewer extends AbstractAction {
        private final FRMJPosDemo owner;

        ActTraceViewer(FRMJPosDemo owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent evt) {
            // Set before TracerApp.main runs, so its window-closing handler only disposes the
            // trace window instead of calling System.exit and ending the demo. Each invocation
            // opens a new trace viewer.
            System.setProperty("com.evrarex.demo.tracer.noexit", "true");
            TracerApp.main(new String[0]);
        }
    }


    /**
     * Exits the application when the window is closed
     *
     * @param e WindowEvent
     */
    void this_windowClosing(WindowEvent e) {
        // Synthesizes an action event so that closing the window and choosing Exit share one
        // shutdown path.
        actExit.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "exit"));
    }

    /**
     * Application entry point
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        CommApp.main(args);

        // Set the Look and Feel
        try {
            // On failure the error is only logged and the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex) {
            Logger.logError("Error switching Look And Feel", ex);
        }

        // Add the "jpos" package to the Bean Info search path so that
        // the GUI components can find their BeanInfo classes
        String[] paths = Introspector.getBeanInfoSearchPath();
        // Copies the existing path into an array one element longer and appends "jpos" at the end,
        // so the earlier entries are still searched first.
        String[] newPaths = new String[paths.length + 1];
        System.arraycopy(paths, 0, newPaths, 0, paths.length);
        newPaths[paths.length] = "jpos";
        Introspector.setBeanInfoSearchPath(newPaths);

        // Load the JCL configuration file
        try {
            // The property is set before the service manager is obtained so the loader uses this
            // file when the registry is loaded.
            System.setProperty("jpos.config.populatorFile", "JCL.xml");
            JposServiceManager manager = JposServiceLoader.getManager();
            manager.getEntryRegistry().load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // If the configuration fails to load, main returns without creating any window.
            return;
        }

        FRMJPosDemo frmJPosDemo = new FRMJPosDemo();
        // The window is sized explicitly rather than packed, then centred on screen.
        frmJPosDemo.setSize(800, 700);
        GuiUtils.center(frmJPosDemo);
        frmJPosDemo.setVisible(true);

        // Set only after the frame is shown, so messages logged earlier do not reach the status
        // line.
        Logger.setStatusWriter(frmJPosDemo.statusLine);
    }
}
