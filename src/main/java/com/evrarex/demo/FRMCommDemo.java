/*
 * Builds a Swing client window that connects over RMI to a remote IO driver, lets the user open,
 * close, claim, release and configure it, and sends hex-typed byte messages while showing received
 * ones. main starts CommApp, builds the frame and calls connectIODriver, which looks up the driver
 * and registers a CommMessageListener for input and state events. Every remote call goes through a
 * WaitWindowThread subclass: run does the driver call, operationFailed reports errors through
 * Logger, and operationComplete, where present, updates the window from values that run stored.
 * Button enabling is centralised in enableButtons, driven by the driver's open state or forced on
 * by the "Enable all" box.
 */
package com.evrarex.demo;

import com.evrarex.commservice.EvtIODriverState;
import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.IODriverRemote;
import com.evrarex.commservice.gui.DLGCommOptions;
import com.evrarex.gui.GuiUtils;
import com.evrarex.gui.WaitWindowThread;
import com.evrarex.util.ConvertUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *
 * Main window for testing the CommService
 *
 */
public class FRMCommDemo extends JFrame
{
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlButtonsFlow = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JButton btnOpen = new JButton();
  private JButton btnClose = new JButton();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  /**
   * Remote driver stub; it stays null until the Naming lookup in connectIODriver succeeds, and
   * every button handler calls through it.
   */
  IODriverRemote ioDriver;
  /**
   * Registered with the driver as both input listener and state listener, so one object carries
   * received data and open-state events.
   */
  CommMessageListener messageListener;
  private Border border3;
  private TitledBorder titledBorder2;
  /**
   * Maps each combo label to its message as space-separated hex bytes; the combo shows the keys
   * and the outgoing text area receives the value.
   */
  Hashtable commands = new Hashtable();
  private JPanel pnlCenter = new JPanel();
  private GridLayout gridLayout2 = new GridLayout();
  private JScrollPane scpIncomingMessages = new JScrollPane();
  private JTextArea txtIncomingMessages = new JTextArea();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel pnlIncomingMessages = new JPanel();
  private JButton btnSend = new JButton();
  private JComboBox cmbStdMessages = new JComboBox();
  private JScrollPane scpOutgoing = new JScrollPane();
  private JPanel pnlSouth = new JPanel();
  private JTextArea txtOutgoingMessage = new JTextArea();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel lblBytes = new JLabel();
  private JLabel lblPredefined = new JLabel();
  private Border border4;
  private Border border5;
  private JButton btnOptions = new JButton();
  private JCheckBox chbEnableAll = new JCheckBox();
  private JButton btnClaim = new JButton();
  private JButton btnRelease = new JButton();

  public FRMCommDemo()
  {
    try
    {
      jbInit();

      // The hex strings are typed exactly as a user would type them in the outgoing area, since
      // they go through the same hex conversion in btnSend_actionPerformed.
      commands.put("Get packing list", "44");
      commands.put("Show SELECTEBT form", "56 1C 46 4E 53 45 4C 45 43 54 45 42 54");
      commands.put("Get version info", "46");
      commands.put("To idle", "41");

      // Hashtable.keys() follows hash order, not insertion order, so the combo lists these four
      // entries in an order unrelated to the put calls above.
      Enumeration enumeration = commands.keys();
      while(enumeration.hasMoreElements())
      {
        Object item = enumeration.nextElement();
        // The item listener is already attached by jbInit, and adding the first element to an
        // empty combo selects it, so the outgoing text area starts filled with that entry's bytes.
        cmbStdMessages.addItem(item);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Component initialization.
   *
   */
  private void jbInit() throws Exception
  {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder1 = new TitledBorder(border1,"Options");
    border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Incoming messages"),BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder2 = new TitledBorder(border3,"Outgoing message");
    border4 = BorderFactory.createEmptyBorder(10,10,10,0);
    border5 = BorderFactory.createEmptyBorder(10,0,10,10);
    this.getContentPane().setLayout(borderLayout1);
    pnlButtons.setLayout(gridLayout1);
    gridLayout1.setColumns(1);
    // Six rows, one per control added to pnlButtons below: four buttons, Options and the checkbox.
    gridLayout1.setRows(6);
    gridLayout1.setVgap(5);
    btnOpen.setText("Open");
    btnOpen.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOpen_actionPerformed(e);
      }
    });
    // Close, Send and Options start disabled; Open, Claim and Release start enabled until
    // enableButtons runs after the connection attempt.
    btnClose.setEnabled(false);
    btnClose.setText("Close");
    btnClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnClose_actionPerformed(e);
      }
    });
    pnlCenter.setLayout(gridLayout2);
    gridLayout2.setColumns(1);
    gridLayout2.setRows(2);
    txtIncomingMessages.setEditable(false);
    pnlIncomingMessages.setBorder(border2);
    pnlIncomingMessages.setLayout(borderLayout2);
    btnSend.setEnabled(false);
    btnSend.setText("Send");
    btnSend.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSend_actionPerformed(e);
      }
    });
    cmbStdMessages.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        cmbStdMessages_itemStateChanged(e);
      }
    });
    pnlSouth.setLayout(gridBagLayout1);
    pnlSouth.setBorder(titledBorder2);
    lblBytes.setText("Bytes:");
    lblPredefined.setText("Predefined:");
    pnlCenter.setBorder(border4);
    pnlButtonsFlow.setBorder(border5);
    this.setTitle("Comm Application client");
    txtOutgoingMessage.setColumns(40);
    txtOutgoingMessage.setRows(5);
    btnOptions.setEnabled(false);
    btnOptions.setText("Options...");
    btnOptions.addActionListener(new java.awt.event.ActionListener()
                                 {

      public void actionPerformed(ActionEvent e)
      {
        btnOptions_actionPerformed(e);
      }
    });
    chbEnableAll.setText("Enable all");
    chbEnableAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chbEnableAll_actionPerformed(e);
      }
    });
    btnClaim.setText("Claim");
    btnClaim.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnClaim_actionPerformed(e);
      }
    });
    btnRelease.setText("Release");
    btnRelease.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnRelease_actionPerformed(e);
      }
    });
    this.getContentPane().add(pnlButtonsFlow, BorderLayout.EAST);
    pnlButtonsFlow.add(pnlButtons, null);
    pnlButtons.add(btnOpen, null);
    pnlButtons.add(btnClose, null);
    pnlButtons.add(btnClaim, null);
    pnlButtons.add(btnRelease, null);
    pnlButtons.add(btnOptions, null);
    pnlButtons.add(chbEnableAll, null);
    this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(pnlIncomingMessages, null);
    pnlIncomingMessages.add(scpIncomingMessages, BorderLayout.CENTER);
    pnlCenter.add(pnlSouth, null);
    // Rows 0 to 2 hold the label, combo, bytes label and Send; the outgoing text area spans from
    // row 3 across both columns and takes all extra space via weights 1.0 and fill BOTH.
    pnlSouth.add(scpOutgoing, new GridBagConstraints(0, 3, 2, 4, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    pnlSouth.add(cmbStdMessages, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    // Spans rows 1 and 2 in column 1 so Send sits beside both the combo and the "Bytes:" label,
    // anchored at the top.
    pnlSouth.add(btnSend, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
    pnlSouth.add(lblBytes, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    pnlSouth.add(lblPredefined, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    scpOutgoing.setViewportView(txtOutgoingMessage);
    scpIncomingMessages.setViewportView(txtIncomingMessages);
  }


  /**
   * Open the IODriver
   *
   */
  void btnOpen_actionPerformed(ActionEvent e)
  {
    new WaitWindowThread(this, "Opening peer...")
    {
      protected void run() throws Exception
      {
        // Checking isOpen first keeps a second Open from calling open on a driver that is already
        // open.
        if(!ioDriver.isOpen())
          ioDriver.open();
        Logger.logInfo("[commdemo] Peer opened");
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error opening IODriver", ex);
      }
    }.start();
  }

  /**
   * Append incoming messages to the text area
   *
   * @param data bytes of the incoming message
   */
  void messageReceived(byte[] data)
  {
    // Each insert at the document's current length acts as an append; a 3-byte message adds "3
    // bytes", then the bytes as text, then as hex, each on its own line. A null array throws
    // NullPointerException at data.length.
    txtIncomingMessages.insert("" + data.length + " bytes \n", txtIncomingMessages.getDocument().getLength());
    txtIncomingMessages.insert(ConvertUtils.toString(data), txtIncomingMessages.getDocument().getLength());
    txtIncomingMessages.insert("\n", txtIncomingMessages.getDocument().getLength());
    txtIncomingMessages.insert(ConvertUtils.toHex(data), txtIncomingMessages.getDocument().getLength());
    txtIncomingMessages.insert("\n", txtIncomingMessages.getDocument().getLength());
  }

  /**
   * Handle change in the iodriver open state
   *
   * @param evt En event describing the state of the iodriver
   */
  void commPeerStateChanged(EvtIODriverState evt) throws RemoteException
  {
    boolean isOpen;
    // states 1 and 3 count as open, 0 and 4 as not open; others are ignored
    if(evt.getState() == 1 || evt.getState() == 3)
      isOpen = true;
    else if(evt.getState() == 0 || evt.getState() == 4)
      isOpen = false;
    else
      return;

    // The mapped state only matters when "Enable all" is clear; when it is checked, enableButtons
    // enables every button regardless.
    enableButtons(isOpen);
  }

  /**
   * Close the IODriver
   *
   */
  void btnClose_actionPerformed(ActionEvent e)
  {
    new WaitWindowThread(this, "Closing peer...")
    {
      protected void run() throws Exception
      {
        // Mirrors btnOpen_actionPerformed: close is only requested when the driver reports it is
        // open.
        if(ioDriver.isOpen())
          ioDriver.close();
        Logger.logInfo("[commdemo] Driver closed");
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error closing IODriver", ex);
      }
    }.start();
  }

  /**
   * Connect this gui to the IODriver
   *
   */
  void connectIODriver()
  {
    new WaitWindowThread(this, "Connecting IODriver...")
    {
      // Kept on the anonymous thread object so operationComplete can pass to enableButtons the
      // state that run read.
      boolean isOpen = false;

      protected void run() throws Exception
      {
        // The listener gets this frame before the lookup, so once registered it can route driver
        // events back to the window.
        messageListener = new CommMessageListener(FRMCommDemo.this);

        // Standard RMI lookup of the object bound under the name "iodriver" in the registry on
        // localhost port 4209; a missing registry or binding throws and is reported by
        // operationFailed.
        ioDriver = (IODriverRemote)Naming.lookup("//localhost:4209/iodriver");
        ioDriver.addInputListener(messageListener);
        ioDriver.addIODriverStateListener(messageListener);
        // Reading the open state after registering the listeners means a state change after this
        // point also reaches commPeerStateChanged.
        isOpen = ioDriver.isOpen();
        Logger.logInfo("[commdemo] listener connected");
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error connecting IODriver", ex);
      }

      public void operationComplete()
      {
        enableButtons(isOpen);
      }
    }.start();
  }

  /**
   * Send data to remote
   *
   */
  void btnSend_actionPerformed(ActionEvent e)
  {
    // The text is read before the thread starts and held in a final local so the anonymous run
    // method can use it.
    final String hexText = txtOutgoingMessage.getText();

    new WaitWindowThread(this, "Sending data...")
    {
      protected void run() throws Exception
      {
        // Converted here, so text that isn't hex is reported like a failed send.
        ioDriver.send(ConvertUtils.hexToArray(hexText));
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error sending data", ex);
      }
    }.start();
  }

  /**
   * Update the text area containing bytes of the outgoing message
   *
   */
  void cmbStdMessages_itemStateChanged(ItemEvent e)
  {
    // Combo item events fire for both deselection and selection; reading the current selection
    // instead of the event item means both calls set the same text.
    Object item = cmbStdMessages.getSelectedItem();
    // Every combo item comes from the commands keys, so the lookup finds a value for any item the
    // user can select.
    String bytes = (String)commands.get(item);
    txtOutgoingMessage.setText(bytes);
  }

  /**
   * Enable the buttons according to the open state, or all of them
   * when "Enable all" is selected
   *
   * @param isOpen true if the iodriver is open. false otherwise.
   */
  private void enableButtons(boolean isOpen)
  {
    // With "Enable all" checked, all six buttons are enabled so driver calls can be tried whatever
    // the open state.
    if(chbEnableAll.isSelected())
    {
      btnClose.setEnabled(true);
      btnOpen.setEnabled(true);
      btnSend.setEnabled(true);
      btnOptions.setEnabled(true);
      btnClaim.setEnabled(true);
      btnRelease.setEnabled(true);
    }
    else
    {
      // Example: isOpen true enables Close, Send, Claim and Release and disables Open and Options;
      // false gives the reverse, so options can only be edited while the driver is closed.
      btnClose.setEnabled(isOpen);
      btnOpen.setEnabled(!isOpen);
      btnSend.setEnabled(isOpen);
      btnOptions.setEnabled(!isOpen);
      btnClaim.setEnabled(isOpen);
      btnRelease.setEnabled(isOpen);
    }
  }

  public static void main(String[] args)
  {
    // CommApp.main runs before the frame is built, with the same arguments.
    CommApp.main(args);
    FRMCommDemo frame = new FRMCommDemo();
    // The connection is started before the frame is packed and shown, so its wait window and
    // result can arrive while the frame is still being laid out.
    frame.connectIODriver();
    frame.pack();
    GuiUtils.center(frame);
    frame.setVisible(true);
    frame.addWindowListener(new WindowAdapter(){

      public void windowClosing(WindowEvent e) {
        // Closing the window ends the whole JVM, including whatever CommApp.main started.
        System.exit(0);
      }
    });
  }

  /**
   * Get the current IODriver options and let the user edit them
   *
   */
  void btnOptions_actionPerformed(ActionEvent e)
  {
    new WaitWindowThread(this, "Initializing options...")
    {
      IODriverOptions options = null;

      protected void run() throws Exception
      {
        // Fetching in run and showing the dialog in operationComplete keeps the remote call inside
        // the wait window and the dialog outside it.
        options = ioDriver.getOptions();
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error obtaining current options from IODriver", ex);
      }

      protected void operationComplete()
      {
        // The dialog's return value replaces the fetched options; a null result goes to
        // setDriverOptions, which then sends nothing.
        options = DLGCommOptions.showDialog(options, FRMCommDemo.this.getContentPane());
        setDriverOptions(options);
      }
    }.start();
  }

  /**
   * Set new options for the IODriver
   *
   * @param options The options discribing the desired behavior of the
   * comm system
   */
  void setDriverOptions(IODriverOptions options)
  {
    // A null argument skips the remote call entirely, so no wait window appears and the driver
    // keeps its current options.
    if(options != null)
    {
      new WaitWindowThread(this, "Applying options...")
      {
        protected void run() throws Exception
        {
          ioDriver.setOptions(options);
        }

        protected void operationFailed(Throwable ex)
        {
          Logger.report(FRMCommDemo.this, "Error", "Error applying options to IODriver", ex);
        }
      }.start();
    }
  }

  /**
   * Enable all buttons regardless of the state of the IODriver
   *
   */
  void chbEnableAll_actionPerformed(ActionEvent e)
  {
    // Runs on each toggle of the checkbox; re-reading the open state lets clearing "Enable all"
    // restore the state-based enabling.
    new WaitWindowThread(this, "Getting open state...")
    {
      boolean isOpen = false;

      protected void run() throws Exception
      {
        isOpen = ioDriver.isOpen();
      }

      protected void operationFailed(Throwable ex)
      {
        Logger.report(FRMCommDemo.this, "Error", "Error executing IODriver.isOpen", ex);
      }

      protected void operationComplete()
      {
        enableButtons(isOpen);
      }
    }.start();
  }

    void btnClaim_actionPerformed(ActionEvent e) {

        new WaitWindowThread(this, "Claiming IODriver...") {

            protected void run() throws Exception {
                // Passes 100 to the driver's claim call; any failure, including a refused claim
                // that throws, ends in operationFailed.
                ioDriver.claim(100);
            }

            protected void operationFailed(Throwable ex) {
                Logger.report(FRMCommDemo.this, "Error", "Error claiming IODriver", ex);
            }
        }.start();
    }

    void btnRelease_actionPerformed(ActionEvent e) {

        new WaitWindowThread(this, "Releaseing IODriver...") {

            protected void run() throws Exception {
                // Release is sent whatever the claim state known to this window; the driver
                // decides whether it is valid and errors are reported below.
                ioDriver.release();
            }

            protected void operationFailed(Throwable ex) {
                Logger.report(FRMCommDemo.this, "Error", "Error releasing IODriver", ex);
            }
        }.start();
    }

    
}
