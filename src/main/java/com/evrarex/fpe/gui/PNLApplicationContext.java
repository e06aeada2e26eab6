/*
 * Swing panel for working with forms on a connected terminal and for editing the global prompt.
 * The buttons' actions send requests through the terminal. Replies arrive later as events in
 * TerminalEventHandler, which acts on them only while the matching wait flag is true; the action
 * sets that flag after its request is sent. Every change to the form combo, the prompt combo or a
 * listened text field runs updateApplicationContext, which copies the current values into the
 * shared context. checkEnable keeps the form actions enabled only while connected and while a real
 * form name is selected.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.FileInfo;
import com.evrarex.fpe.FormInfo;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.event.EvtFileList;
import com.evrarex.fpe.event.EvtFormInformation;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

@SuppressWarnings("unchecked")
public class PNLApplicationContext extends PNLTerminalBase {
  // -----------------------------------------------
  // Event handling class for FPE events
  // -----------------------------------------------
  class TerminalEventHandler extends FPETerminalEventAdapter {
    /**
     * Raised by ActGetVersionInfo once its request has been sent; form-information events that
     * arrive while it is false are ignored.
     */
    public boolean isWaitForVersionData = false;
    /**
     * Raised by ActGetPackingList once its request has been sent; file-list events are ignored
     * while it is false.
     */
    public boolean isWaitForPackingListData = false;

    public void receivedFormInformationEvent(EvtFormInformation evt) {
      if (isWaitForVersionData) {
        FormInfo[] forms = evt.getFormList();
        // The reply is matched by name against whatever the combo shows now. The first entry with
        // that name fills the fields, and if none matches, the fields keep their old text.
        String currentForm = (String) cmbFormName.getSelectedItem();

        for (int i = 0; i < forms.length; i++) {
          if (currentForm.equals(forms[i].getName())) {
            txtVersion.setText(String.valueOf(forms[i].getVersion()));

            Date creationDate = forms[i].getCreationDate();
            // A missing creation date clears the field, so the previous form's date is not left
            // showing.
            if (creationDate != null) {
              txtCreated.setText(creationDate.toString());
            } else {
              txtCreated.setText("");
            }
            break;
          }
        }

        Logger.logInfo("[status] Form version data received");
        updateApplicationContext();
      }
      // Cleared for every form-information event, matched or not, so one request handles exactly
      // one reply.
      isWaitForVersionData = false;
    }

    /**
     * Runs only after a packing-list request, and rebuilds both the combo and the context's form
     * list from the terminal's file list.
     */
    public void receivedFileListEvent(EvtFileList evt) {
      if (isWaitForPackingListData) {
        FileInfo[] fileInfo = evt.getFileList();

        // Also drops the "Loading..." placeholder that ActGetPackingList put in.
        cmbFormName.removeAllItems();
        String[] fileList = new String[fileInfo.length];
        for (int i = 0; i < fileInfo.length; i++) {
          fileList[i] = fileInfo[i].getName();
        }
        // Plain String order, so upper-case names come before lower-case ones. For example,
        // logo.pcx, SALE, PackingList and form1 sort to PackingList, SALE, form1, logo.pcx, and
        // the filter below keeps SALE and form1.
        Arrays.sort(fileList);

        Vector formVector = new Vector();
        for (int i = 0; i < fileInfo.length; i++) {
          String fileName = fileList[i];
          String fileNameU = fileName.toUpperCase();
          
          // The comparison uses the upper-cased name, so image files, binary files and the packing
          // list itself are dropped whatever their case.
          if (!fileNameU.endsWith(".PCX")
              && !fileNameU.endsWith(".IMG")
              && !fileNameU.endsWith(".BIN")
              && !fileNameU.equalsIgnoreCase("PACKINGLIST")) {
            cmbFormName.addItem(fileName);
            formVector.add(fileName);
          }
        }

        // Setting the list fires the context's formList change to its listeners.
        context.setFormList((String[]) formVector.toArray(new String[formVector.size()]));

        // Re-enabled before checkEnable runs, because checkEnable turns the form actions off while
        // the combo is disabled.
        cmbFormName.setEnabled(true);
        checkEnable();
        updateApplicationContext();

        Logger.logInfo("[status] Received packing list");
      }
    }
  } // TerminalEventHandler



  // -----------------------------------------------
  // PNLApplicationContext class begins here
  // -----------------------------------------------
  TerminalEventHandler eventHandler = null;
  /**
   * One listener shared by the version, prompt text and direct I/O fields.
   */
  DocListener docListener = new DocListener();

  //
  // Control event actions
  //
  ActGetVersionInfo actGetVersionInfo = new ActGetVersionInfo(this);
  ActGetPackingList actGetPackingList = new ActGetPackingList(this);
  ActDisplayForm actDisplayForm = new ActDisplayForm(this);
  ActDeleteForm actDeleteForm = new ActDeleteForm(this);
  ActDirectIO actDirectIO = new ActDirectIO(this);

  //
  // Controls
  //
  private JPanel pnlFormInfo = new JPanel();
  private JPanel pnlPrompt = new JPanel();
  private Border border1 ;
  private TitledBorder titledBorder1;
  private Border border2 ;
  private Border border3 ;
  private TitledBorder titledBorder2 ;
  private Border border4 ;
  private JPanel pnlFormInfoInner = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private DLabel lblName = new DLabel();
  private DLabel lblVersion = new DLabel();
  private DLabel lblCreated = new DLabel();
  private JComboBox cmbFormName = new JComboBox();
  private JTextField txtVersion = new JTextField();
  private JTextField txtCreated = new JTextField();
  private DButton btnGetPackingList = new DButton();
  private DButton btnFormVersionInfo = new DButton();
  private JPanel pnlBottomButtons = new JPanel();
  private JPanel pnlBottomButtonsInner = new JPanel();
  private DButton btnDeleteForm = new DButton();
  private DButton btnDisplayForm = new DButton();
  private GridLayout gridLayout1 = new GridLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlPromptInner = new JPanel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private DLabel lblPromptNumber = new DLabel();
  private DLabel lblPromptText = new DLabel();
  private JComboBox cmbPromptNumber = new JComboBox();
  private JTextField txtPromptText = new JTextField();
  private GridLayout gridLayout2 = new GridLayout();
  private JLabel lblPrompt = new JLabel();
  private JTextField txtDirectIO = new JTextField();
  private JButton btnDirectIO = new JButton();


  /**
   * Actions are attached before jbInit because setAction copies the action's properties onto the
   * button, including its null name, which would wipe the captions that jbInit sets.
   */
  public PNLApplicationContext() {
    try {
      btnFormVersionInfo.setAction(actGetVersionInfo);
      btnGetPackingList.setAction(actGetPackingList);
      btnDisplayForm.setAction(actDisplayForm);
      btnDeleteForm.setAction(actDeleteForm);
      btnDirectIO.setAction(actDirectIO);
      jbInit();

      // The first item added, PROMPT1, becomes the initial selection.
      cmbPromptNumber.addItem(GlobalPromptNumber.PROMPT1);
      cmbPromptNumber.addItem(GlobalPromptNumber.PROMPT2);
      cmbPromptNumber.addItem(GlobalPromptNumber.PROMPT3);
      cmbPromptNumber.addItem(GlobalPromptNumber.PROMPT4);

      //
      //	Setup the document listener.
      //
      Document doc = txtVersion.getDocument();
      doc.addDocumentListener(docListener);

      doc = txtPromptText.getDocument();
      doc.addDocumentListener(docListener);

      doc = txtDirectIO.getDocument();
      doc.addDocumentListener(docListener);


    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A default one-row GridLayout places two panels side by side: form controls on the left, prompt
   * and direct I/O on the right. In the form grid, column 0 holds labels, column 1 fields and
   * column 2 the request buttons; the Created field and the delete/display row span columns 1 and
   * 2.
   */
  void jbInit() throws Exception {
    border1=BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder1=new TitledBorder(border1,"Current Form");
    border2=BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Current Form"),BorderFactory.createEmptyBorder(5,5,0,5));
    border3=BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    titledBorder2=new TitledBorder(border3,"Global Prompt");
    border4=BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(5,5,5,5));
    this.setLayout(gridLayout2);
    pnlFormInfo.setBorder(border2);
    pnlFormInfo.setLayout(borderLayout2);
    pnlPrompt.setBorder(border4);
    pnlPrompt.setLayout(borderLayout3);
    pnlFormInfoInner.setLayout(gridBagLayout1);
    lblName.setToolTipText("");
    lblName.setLabelFor(cmbFormName);
    lblName.setText("&Name:");
    lblVersion.setLabelFor(txtVersion);
    lblVersion.setText("&Version:");
    lblCreated.setLabelFor(txtCreated);
    lblCreated.setText("&Created:");
    btnGetPackingList.setText("&Get Packing List");
    btnFormVersionInfo.setText("Get Version &Info");
    txtCreated.setEditable(false);
    txtVersion.setEditable(false);
    txtVersion.setColumns(5);
    btnDeleteForm.setText("De&lete Form");
    btnDisplayForm.setText("&Display Form");
    pnlBottomButtonsInner.setLayout(gridLayout1);
    pnlBottomButtons.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(0);
    gridLayout1.setHgap(5);
    pnlPromptInner.setLayout(gridBagLayout2);
    lblPromptNumber.setLabelFor(cmbPromptNumber);
    lblPromptNumber.setText("&Prompt Number:");
    lblPromptText.setLabelFor(txtPromptText);
    lblPromptText.setText("Promp&t Text:");
    lblPrompt.setText("DirectIO");
    txtDirectIO.setText("");
    btnDirectIO.setText("Direct IO");
    // Disabled until a packing list arrives; editable, so a name that is not in the list can still
    // be typed in.
    cmbFormName.setEnabled(false);
    cmbFormName.setEditable(true);
    cmbFormName.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        cmbFormName_actionPerformed(e);
      }
    });
    cmbPromptNumber.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        cmbPromptNumber_actionPerformed(e);
      }
    });
    gridLayout2.setHgap(5);
    this.add(pnlFormInfo, null);
    pnlFormInfo.add(pnlFormInfoInner, BorderLayout.NORTH);
    pnlFormInfoInner.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlFormInfoInner.add(lblVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlFormInfoInner.add(lblCreated, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    pnlFormInfoInner.add(cmbFormName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlFormInfoInner.add(txtVersion, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFormInfoInner.add(txtCreated, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFormInfoInner.add(btnGetPackingList, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlFormInfoInner.add(btnFormVersionInfo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlFormInfoInner.add(pnlBottomButtons, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    pnlBottomButtons.add(pnlBottomButtonsInner, null);
    pnlBottomButtonsInner.add(btnDeleteForm, null);
    pnlBottomButtonsInner.add(btnDisplayForm, null);
    this.add(pnlPrompt, null);
    pnlPrompt.add(pnlPromptInner, BorderLayout.NORTH);
    pnlPromptInner.add(lblPromptNumber, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlPromptInner.add(lblPromptText, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlPromptInner.add(cmbPromptNumber, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    pnlPromptInner.add(txtPromptText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlPromptInner.add(lblPrompt, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlPromptInner.add(txtDirectIO, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    pnlPromptInner.add(btnDirectIO, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
  }

  /**
   * The handler is created here, so the actions that set its wait flags must not run before a
   * terminal is set.
   */
  protected void onTerminalInstanceSet(FPETerminalInterface terminalP) {
    eventHandler = new TerminalEventHandler();
    terminalP.addFpeEventListener(eventHandler);
  }

  /**
   * Connection state drives the packing-list action directly and, through checkEnable, the other
   * form actions.
   */
  protected void onConnectionStateChanged(boolean isOpen) {
    actGetPackingList.setEnabled(isOpen);
    checkEnable();
  }

  /**
   * The form actions need a non-null, non-empty selection, an enabled combo (so not during
   * loading) and an open connection, as reflected by the packing-list action.
   */
  void checkEnable() {
    Object item = cmbFormName.getSelectedItem();
    boolean isEnabled = item != null && !"".equals(item) && cmbFormName.isEnabled() && actGetPackingList.isEnabled();
    actDeleteForm.setEnabled(isEnabled);
    actDisplayForm.setEnabled(isEnabled);
    actGetVersionInfo.setEnabled(isEnabled);
  }

  static class ActGetVersionInfo extends AbstractAction {
    private final PNLApplicationContext panel;
    ActGetVersionInfo(PNLApplicationContext panel) {
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent evt) {
      try {
        String strFormName = (String) panel.cmbFormName.getSelectedItem();
        panel.terminal.requestFormInformation(strFormName);
        // Set only after the request call has returned; if that call throws, the flag stays false
        // and any reply is ignored.
        panel.eventHandler.isWaitForVersionData = true;
        Logger.logInfo("[status] Form info request submitted");
      } catch (FPETerminalException ex) {
        Logger.report(panel, "Error getting form info", ex);
      }
    }
  } // ActGetVersionInfo

  static class ActGetPackingList extends AbstractAction {
    private final PNLApplicationContext panel;
    ActGetPackingList(PNLApplicationContext panel) {
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent evt) {
      try {
        // Shows a disabled "Loading..." placeholder and turns the form actions off before sending
        // the request. If the request throws, the placeholder and the disabled combo stay until a
        // later list arrives.
        panel.cmbFormName.removeAllItems();
        String strLoading = "Loading...";
        panel.cmbFormName.addItem(strLoading);
        panel.cmbFormName.setSelectedItem(strLoading);
        panel.cmbFormName.setEnabled(false);
        panel.checkEnable();
        panel.terminal.requestFilesList();
        panel.eventHandler.isWaitForPackingListData = true;
        Logger.logInfo("[status] Packing List request submitted");
      } catch (FPETerminalException ex) {
        Logger.report(panel, "Error getting packing list", ex);
      }
    }
  } // ActGetPackingList

  static class ActDisplayForm  extends AbstractAction {
    private final PNLApplicationContext panel;
    ActDisplayForm(PNLApplicationContext panel) {
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent evt) {
      try {
        String formName = (String) panel.cmbFormName.getSelectedItem();
        panel.terminal.displayForm(formName);
        Logger.logInfo("[status] Display Form request submitted");
      } catch (FPETerminalException ex) {
        Logger.report(panel, "Error displaying form", ex);
      }
    }
  } // ActDisplayForm

  static class ActDeleteForm  extends AbstractAction {
    private final PNLApplicationContext panel;
    ActDeleteForm(PNLApplicationContext panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
      String formName = (String) panel.cmbFormName.getSelectedItem();
      // The form name fills the {0} slot of the confirmation text.
      String msg = MessageFormat.format("Are you sure you wish to delete the \"{0}\" form?", new String[] {formName});
      int result = JOptionPane.showConfirmDialog(panel, msg, "Delete Form", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      // Only an explicit Yes continues; No or closing the dialog leaves everything unchanged.
      if (result != JOptionPane.YES_OPTION) {
        return;
      }

      try {
        panel.terminal.deleteFile(formName);
        // Removed from the combo only after deleteFile has returned without throwing.
        panel.cmbFormName.removeItem(panel.cmbFormName.getSelectedItem());
        Logger.logInfo("[status] Delete Form request submitted");
      } catch (FPETerminalException ex) {
        Logger.report(panel, "Error deleting form", ex);
      }
    }
  } // ActDeleteForm

  static class ActDirectIO extends AbstractAction {
    private final PNLApplicationContext panel;

    ActDirectIO(PNLApplicationContext panel) {
      this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
      try {
        String DirectIOData = panel.txtDirectIO.getText();
        // Sends the field text unchanged, including an empty string.
        panel.terminal.SendData(DirectIOData);
        Logger.logInfo("[status] Direct I/O request submitted");
      } catch (FPETerminalException ex) {
        Logger.report(panel, "Error performing direct I/O", ex);
      }
    }
  }

  /**
   * While the combo is disabled the active form name is set to null, so the "Loading..."
   * placeholder never reaches the context. The prompt number and text are copied every time.
   */
  void updateApplicationContext() {
    if (this.cmbFormName.isEnabled()) {
      String formName = (String) this.cmbFormName.getSelectedItem();
      context.setActiveFormName(formName);
    } else {
      context.setActiveFormName(null);
    }

    GlobalPromptNumber promptNo = (GlobalPromptNumber) cmbPromptNumber.getSelectedItem();
    context.setGlobalPromptNumber(promptNo);
    context.setGlobalPromptText(txtPromptText.getText());
  }

  /**
   * Picking or typing a form name pushes it to the context at once.
   */
  void cmbFormName_actionPerformed(ActionEvent e) {
    updateApplicationContext();
  }

  void cmbPromptNumber_actionPerformed(ActionEvent e) {
    updateApplicationContext();
  }

  /** Listens text fields for changes */
  class DocListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      updateApplicationContext();
    }

    public void removeUpdate(DocumentEvent e) {
      updateApplicationContext();
    }

    public void changedUpdate(DocumentEvent e) {
      updateApplicationContext();
    }
  } // DocListener

  /**
   * @see PNLTerminalBase#updateState
   */
  public void updateState(Saver saver, boolean isSave) {
    saver.updateState(cmbFormName, "app_context_cmbFormName", isSave);
    saver.updateState(cmbPromptNumber, "app_context_cmbPromptNumber", isSave);
    saver.updateState(txtPromptText, "app_context_txtPromptText", isSave);
    saver.updateState(txtDirectIO, "app_context_txtDirectIO", isSave);
  }

}  // PNLApplicationContext
