/*
 * Asks a connected terminal for version details and shows the answers in read-only fields. Each
 * button's action sets a wait flag on the panel's event handler and then sends a request through
 * the inherited terminal. The answer arrives later as an event, and the handler fills the fields
 * only if the matching flag is set. The handler is created and registered when the terminal
 * instance is set, and both actions are enabled only while the connection is open.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.VersionInformation;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.event.EvtTerminalType;
import com.evrarex.fpe.event.EvtVersionInformation;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class PNLVersion extends PNLTerminalBase {
  /**
   * Both actions keep a reference to this panel and read its eventHandler and terminal each time
   * they run.
   */
  private Action actGetInformation = new ActGetInformation(this);
  private Action actGetTerminalVersion = new ActGetTerminalVersion(this);
  /**
   * Null until onTerminalInstanceSet runs. The actions dereference it, so a request made before
   * then throws NullPointerException, which their catch blocks report.
   */
  private TerminalEventHandler eventHandler;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel pnlCenter = new JPanel();
  private DLabel lblSerialNumber = new DLabel();
  private JTextField txtSerialNumber = new JTextField();
  private DLabel lblFpeVersion = new DLabel();
  private JPanel pnlFields = new JPanel();
  private JTextField txtFpeVersion = new JTextField();
  private JTextField txtPackingListVersion = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField txtOsBootVersion = new JTextField();
  private DLabel lblOsBootVersion = new DLabel();
  private DLabel lblPackingListVersion = new DLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private Border border1;
  private Border border2;
  private DButton btnGetVersionInfo = new DButton();
  private DLabel lblTerminalVersion = new DLabel();
  private JTextField txtTerminalVersion = new JTextField();
  private DButton btnTerminalVersion = new DButton();
  private JPanel pnlEmpty = new JPanel();

  public PNLVersion() {
    try {
      jbInit();
      btnGetVersionInfo.setAction(actGetInformation);
      btnTerminalVersion.setAction(actGetTerminalVersion);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    
    border1 = BorderFactory.createEmptyBorder(0,10,0,0);
    border2 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
    this.setLayout(borderLayout1);
    lblSerialNumber.setLabelFor(txtSerialNumber);
    lblSerialNumber.setText("&Serial Number:");
    txtSerialNumber.setEditable(false);
    txtSerialNumber.setColumns(15);
    lblFpeVersion.setLabelFor(txtFpeVersion);
    lblFpeVersion.setText("&FPE version:");
    // Labels go in column 0 and fields span columns 1-4 with weight 3, so the fields take the
    // extra width. Each button sits in column 4 below its fields.
    pnlFields.setLayout(gridBagLayout1);
    txtFpeVersion.setEditable(false);
    txtFpeVersion.setColumns(15);
    txtPackingListVersion.setEditable(false);
    txtPackingListVersion.setColumns(15);
    txtOsBootVersion.setEditable(false);
    txtOsBootVersion.setColumns(15);
    lblOsBootVersion.setLabelFor(txtOsBootVersion);
    lblOsBootVersion.setText("&OS boot version:");
    lblPackingListVersion.setLabelFor(txtPackingListVersion);
    lblPackingListVersion.setText("&Packing list version:");
    pnlCenter.setLayout(borderLayout2);
    btnGetVersionInfo.setText("&Get version info");
    lblTerminalVersion.setLabelFor(txtTerminalVersion);
    lblTerminalVersion.setText("&Terminal version:");
    txtTerminalVersion.setEditable(false);
    txtTerminalVersion.setColumns(15);
    btnTerminalVersion.setText("Get t&erminal info");
    // pnlFields is placed at NORTH of pnlCenter, so the rows keep their preferred height at the
    // top instead of stretching.
    this.add(pnlCenter, BorderLayout.CENTER);
    pnlCenter.add(pnlFields,  BorderLayout.NORTH);
    pnlFields.add(lblFpeVersion,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlFields.add(lblPackingListVersion,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlFields.add(lblOsBootVersion,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlFields.add(lblSerialNumber,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlFields.add(txtFpeVersion,  new GridBagConstraints(1, 0, 4, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFields.add(txtPackingListVersion,    new GridBagConstraints(1, 1, 4, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFields.add(txtOsBootVersion,     new GridBagConstraints(1, 2, 4, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFields.add(txtSerialNumber,       new GridBagConstraints(1, 3, 4, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFields.add(btnGetVersionInfo,   new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // A top inset of 10 instead of 5 separates the terminal row from the version rows; row 5 is
    // left empty.
    pnlFields.add(lblTerminalVersion,   new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    pnlFields.add(txtTerminalVersion,    new GridBagConstraints(1, 6, 4, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    pnlFields.add(btnTerminalVersion,      new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // Fills columns 1-3 of row 4 beside the version button and takes the weight there, so the
    // button stays at the right edge.
    pnlFields.add(pnlEmpty,  new GridBagConstraints(1, 4, 3, 1, 3.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Each call creates and registers a new handler; handlers registered earlier are not removed
   * here.
   */
  protected void onTerminalInstanceSet(FPETerminalInterface terminalP) {
    eventHandler = new TerminalEventHandler();
    terminalP.addFpeEventListener(eventHandler);
  }
  
  /**
   * Both requests need an open connection, so both actions follow its state.
   */
  protected void onConnectionStateChanged(boolean isOpen) {
    actGetInformation.setEnabled(isOpen);
    actGetTerminalVersion.setEnabled(isOpen);
  }

  /**
   * The actions set the public flags and events read them. Nothing here sets them back to false,
   * so after the first request every later event of that kind also updates the fields.
   */
  class TerminalEventHandler extends FPETerminalEventAdapter {
    public boolean isWaitForVersionInformation = false;
    public boolean isWaitForTerminalType = false;

    /**
     * Copies the FPE, OS boot and packing list versions and the serial number from the event into
     * the four fields.
     */
    public void receivedVersionInformationEvent(EvtVersionInformation evt) {
      if (isWaitForVersionInformation) {
        VersionInformation info = evt.getVersionInformation();
        txtFpeVersion.setText(info.getFpeVer());
        txtOsBootVersion.setText(info.getOSBOOTVersion());
        txtPackingListVersion.setText(info.getPackingListVer());
        txtSerialNumber.setText(info.getSerialNumber());
        Logger.logInfo("[status] Version info updated");
      }
    }

    public void receivedTerminalTypeEvent(EvtTerminalType evt) {
      if (isWaitForTerminalType) {
        // Compares against the three TerminalType constants with equals. An unknown type leaves
        // the field unchanged, but the update is still logged.
        if(TerminalType.ICE_5500.equals(evt.getTerminalType())) {
          txtTerminalVersion.setText("ICE 5500");
        } else if(TerminalType.ICE_6000.equals(evt.getTerminalType())) {
          txtTerminalVersion.setText("ICE 6000");
        } else if(TerminalType.L4100.equals(evt.getTerminalType())) {
          txtTerminalVersion.setText("L4100");
        }
        Logger.logInfo("[status] Terminal info updated");
      }
    }

  }; 


  static class ActGetInformation extends AbstractAction {
    private final PNLVersion panel;

    public ActGetInformation(PNLVersion panel) {
      super("&Get version info");
      this.panel = panel;
    }

    /**
     * Sets the flag before sending the request, so an answer that arrives right away is not
     * ignored. Any exception, including a missing handler, is shown through Logger.report.
     */
    public void actionPerformed(ActionEvent evt) {
      try {
        panel.eventHandler.isWaitForVersionInformation = true;
        panel.terminal.requestVersionInfromation();
        Logger.logInfo("[status]" + "Processing version request"); 
      } catch (Exception ex) {
        Logger.report(panel, "Error", ex);
      }
    }
  }

  static class ActGetTerminalVersion extends AbstractAction {
    private final PNLVersion panel;

    public ActGetTerminalVersion(PNLVersion panel) {
      super("Get terminal &info");
      this.panel = panel;
    }

    /**
     * Follows the same order as the version request: flag first, then the request.
     */
    public void actionPerformed(ActionEvent evt) {
      try {
        panel.eventHandler.isWaitForTerminalType = true;
        panel.terminal.requestTerminalType();
        Logger.logInfo("[status]" + "Processing terminal request"); 
      } catch (Exception ex) {
        Logger.report(panel, "Error", ex);
      }
    }
  }
}
