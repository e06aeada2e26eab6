/*
 * Shows a modal Swing dialog that edits one TenderConfiguration per TenderType, all held in a
 * serializable TenderDefs that is read from a file when the dialog is built and written back when
 * Ok is pressed. The constructors run jbInit to build the tabbed layout and attach listeners, then
 * manualInit to load the file, fill the combo boxes and show the selected tender through
 * setTender. Switching cmbTenderType first commits the widgets into the type being left, then
 * loads the newly chosen type, so edits to several types collect in memory until Ok. Most options
 * pair a checkbox with a text field or combo box. An unchecked box maps to null text or to a fixed
 * "off" enum value, and setTender and commit convert between the two forms. showModalDialog wraps
 * the whole cycle and returns the selected tender, or null on cancel.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.TenderConfiguration;
import com.evrarex.fpe.consts.CashBackType;
import com.evrarex.fpe.consts.CashBackYesNoPromptFlag;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.FrequentShopperYesNoFlag;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.consts.PurchaseBalanceYesNoFlag;
import com.evrarex.fpe.consts.ResetTender;
import com.evrarex.fpe.consts.TenderType;
import com.evrarex.gui.BoundEnabler;
import com.evrarex.gui.CommitException;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DCheckBox;
import com.evrarex.gui.DLGEscape;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.GuiUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Identifies currently selected tender type and adjusts tender configuration window accordingly
 * Supports serialization.  Tenders are read from a file when the edit screen is opened and
 * written back to it when Ok is pressed.  Changes made while switching tender types are kept in memory.
 */

public class DLGTender extends DLGEscape
{
    /**
     * In-memory set of every tender configuration. manualInit replaces it with the file contents,
     * type switches update it, and btnOk writes all of it back to the file.
     */
    private TenderDefs tenders = null;
    private JPanel panel1 = new JPanel();
    private JPanel pnlTender = new JPanel();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private Border border3;
    private TitledBorder titledBorder2;
    private Border border4;
    private Border border5;
    private TitledBorder titledBorder3;
    private Border border6;
    private Border border7;
    private TitledBorder titledBorder4;
    private Border border8;
    private Border border9;
    private TitledBorder titledBorder5;
    private Border border10;
    private Border border11;
    private TitledBorder titledBorder6;
    private Border border12;
    private Border border13;
    private TitledBorder titledBorder7;
    private Border border14;
    private JPanel pnlTenderInt = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private DLabel lblTenderType = new DLabel();
    /**
     * Chooses which tender the widgets show. Its item listener saves and loads whole
     * configurations, so any programmatic selection change also copies data between the widgets
     * and the tenders field.
     */
    private JComboBox cmbTenderType = new JComboBox();
    /**
     * Checked exactly when the tender's reset flag is ResetTender.YES. commit maps it back to YES
     * or NO.
     */
    private DCheckBox chbResetParameters = new DCheckBox();
    private Border border15;
    private JTabbedPane tbpTender = new JTabbedPane();
    private JPanel pnlCashBackTab = new JPanel();
    private GridLayout gridLayout2 = new GridLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private DCheckBox chbCashBackPrompts = new DCheckBox();
    private JTextField txtCashBackForm = new JTextField();
    private JPanel pnlCachBackInt = new JPanel();
    private JPanel pnlCashBack = new JPanel();
    private DCheckBox chbCashBackForm = new DCheckBox();
    private JTextField txtCashBackPrompt2 = new JTextField();
    private JTextField txtCashBackPrompt1 = new JTextField();
    private JComboBox cmbCashBackType = new JComboBox();
    private DCheckBox chbCashBackType = new DCheckBox();
    private BorderLayout borderLayout2 = new BorderLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private JComboBox cmbCashBackYN = new JComboBox();
    private DCheckBox chbCashBackYNFormPrompts = new DCheckBox();
    private DCheckBox chbCashBackYNForm = new DCheckBox();
    private DCheckBox chbCashBackYNPrompting = new DCheckBox();
    private JPanel pnlCashBackYN = new JPanel();
    private JTextField txtCashBackYNForm = new JTextField();
    private JTextField txtCashBackYNPrompt2 = new JTextField();
    private JTextField txtCashBackYNPrompt1 = new JTextField();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel pnlCachBackYNInt = new JPanel();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private DCheckBox chbPinForm = new DCheckBox();
    private JPanel pnlPin = new JPanel();
    private JPanel pnlEncryptionInt = new JPanel();
    private JPanel pnlEncryption = new JPanel();
    private JPanel pnlPinInt = new JPanel();
    private JComboBox cmbMSKey = new JComboBox();
    private DCheckBox chbPinPrompts = new DCheckBox();
    private JTextField txtWorkingKey = new JTextField();
    private DCheckBox chbWorkingKey = new DCheckBox();
    private GridLayout gridLayout1 = new GridLayout();
    private DCheckBox chbMSKey = new DCheckBox();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JTextField txtPinPrompt2 = new JTextField();
    private JPanel pnlEncrPin = new JPanel();
    private JTextField txtPinForm = new JTextField();
    private JTextField txtPinPrompt1 = new JTextField();
    private DCheckBox chbEncryptionType = new DCheckBox();
    private JComboBox cmbEncryptionType = new JComboBox();
    private JPanel pnlPurchaseBalance = new JPanel();
    private JPanel pnlPurchaseBalanceInt = new JPanel();
    private JTextField txtPurchaseBalanceYNForm = new JTextField();
    private JComboBox cmbPurchaseBalancePrompting = new JComboBox();
    private DCheckBox chbPurchaseBalanceYNForm = new DCheckBox();
    private DCheckBox chbPurchaseBalanceYNFormPrompts = new DCheckBox();
    private DCheckBox chbPurchaseBalanceYNPromping = new DCheckBox();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JTextField txtPurchaseBalanceYNPrompt2 = new JTextField();
    private JTextField txtPurchaseBalanceYNPrompt1 = new JTextField();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private JPanel pnlCardAndShopper = new JPanel();
    private GridLayout gridLayout3 = new GridLayout();
    private JPanel pnlCard = new JPanel();
    private JPanel pnlShopper = new JPanel();
    private Border border16;
    private Border border17;
    private Border border18;
    private Border border19;
    private Border border20;
    private Border border21;
    private BorderLayout borderLayout7 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private DCheckBox chbSwipeFormName = new DCheckBox();
    private GridBagLayout gridBagLayout8 = new GridBagLayout();
    private JTextField txtSwipePrompt2 = new JTextField();
    private JTextField txtSwipePrompt1 = new JTextField();
    private JTextField txtSwipeForm = new JTextField();
    private DCheckBox chbSwipePrompts = new DCheckBox();
    private JPanel pnlCardInt = new JPanel();
    /**
     * Each enabler is given a first prompt field as master and its second-line field as slave in
     * jbInit, one pair per prompt group.
     */
    private BoundEnabler enbCashBackPrompts = new BoundEnabler();
    private BoundEnabler enbCashBackYNPromts = new BoundEnabler();
    private BoundEnabler enbPurchaseBalancePrompts = new BoundEnabler();
    private BoundEnabler enbPinPrompts = new BoundEnabler();
    private BoundEnabler enbSwipePrompts = new BoundEnabler();
    private GridBagLayout gridBagLayout9 = new GridBagLayout();
    private DCheckBox chbFrequentShopper = new DCheckBox();
    private JPanel pnlShopperInt = new JPanel();
    private JComboBox cmbFrequentShopper = new JComboBox();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel pnlSouth = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel pnlButtons = new JPanel();
    private GridLayout gridLayout4 = new GridLayout();
    private DButton btnOk = new DButton();
    private DButton btnCancel = new DButton();
    /**
     * Default file name, which the constructors overwrite with their tenderFile argument before
     * manualInit reads from it. A relative name resolves against the process working directory.
     */
    private String tenderFileName = "tenders.ser";

    /**
     * Order matters. jbInit must create the layout and the tender-type listener before manualInit
     * fills the combos and loads data, and pack runs last so the filled combos are measured. Any
     * exception is only printed, so a partly initialised dialog is still returned.
     */
    public DLGTender(Frame frame, String title, String tenderFile)
    {
        super(frame);
        super.setTitle(title);
        this.setTenderFileName(tenderFile);
        try
        {
            jbInit();
            manualInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as the Frame constructor, for a dialog whose owner is another Dialog.
     */
    public DLGTender(Dialog frame, String title, String tenderFile)
    {
        super(frame);
        super.setTitle(title);
        this.setTenderFileName(tenderFile);
        try
        {
            jbInit();
            manualInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads tender data and fills every combo box, then shows the selected tender. Must run after
     * jbInit, because the combo listener has to be attached before items are added.
     */
    private void manualInit()
    {
        // set default button
        getRootPane().setDefaultButton(btnOk);

        // initialize data structures
        tenders = new TenderDefs();
        // Keeps the default selection (CREDIT, from TenderDefs) in case the file cannot be read.
        TenderType selectedTenderType = tenders.getSelectedTenderType();

        //deserializing tenders
        try
        {
            // Replaces the whole TenderDefs with the deserialized one. On any failure, such as a
            // missing file, unreadable content or a wrong class, the defaults created above stay
            // in use and the error is only logged.
            ObjectInputStream is = new ObjectInputStream(new FileInputStream(getTenderFileName()));
            this.tenders = (TenderDefs) is.readObject();
            // The saved type is captured here, before the tender combo is filled, because filling
            // it resets the selected type in tenders (see below).
            selectedTenderType = tenders.getSelectedTenderType();
            is.close();
        }
        catch (Exception ex)
        {
            Logger.logError("Error deserializing tenders from file", ex);
        }

        //add components to necessary fields
        cmbCashBackType.addItem(CashBackType.BUTTONS);
        cmbCashBackType.addItem(CashBackType.CLERK);
        cmbCashBackType.addItem(CashBackType.KEYBOARD);
        // OFF is the value commit stores when chbCashBackType is unchecked. A tender saved with
        // OFF therefore reloads with the checkbox cleared, even if OFF was picked from the list.
        cmbCashBackType.addItem(CashBackType.OFF);

        this.cmbCashBackYN.addItem(CashBackYesNoPromptFlag.NO);
        this.cmbCashBackYN.addItem(CashBackYesNoPromptFlag.YES);
        
        this.cmbEncryptionType.addItem(EncryptionType.NO_ENCRYPTION);
        this.cmbEncryptionType.addItem(EncryptionType.MASTER_SESSION);
        this.cmbEncryptionType.addItem(EncryptionType.DUKPT);

        this.cmbFrequentShopper.addItem(FrequentShopperYesNoFlag.NO);
        this.cmbFrequentShopper.addItem(FrequentShopperYesNoFlag.YES);
        
        this.cmbMSKey.addItem(MasterKeyIndex.KEY1);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY2);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY3);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY4);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY5);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY6);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY7);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY8);
        this.cmbMSKey.addItem(MasterKeyIndex.KEY9);
        
        this.cmbPurchaseBalancePrompting.addItem(PurchaseBalanceYesNoFlag.YES);
        this.cmbPurchaseBalancePrompting.addItem(PurchaseBalanceYesNoFlag.NO);
        
        // Adding the first item to an empty JComboBox makes its model select that item, which
        // fires the item listener with SELECTED for CHECK. That runs setTender on CHECK and sets
        // the selected type in tenders to CHECK, which is why the saved type was captured earlier.
        this.cmbTenderType.addItem(TenderType.CHECK);
        this.cmbTenderType.addItem(TenderType.CREDIT);
        this.cmbTenderType.addItem(TenderType.DEBIT);
        this.cmbTenderType.addItem(TenderType.EBT);
        this.cmbTenderType.addItem(TenderType.EBTCASHBENEFITS);
        this.cmbTenderType.addItem(TenderType.EBTFOODSTAMPS);
        this.cmbTenderType.addItem(TenderType.USER1);
        this.cmbTenderType.addItem(TenderType.USER2);
        this.cmbTenderType.addItem(TenderType.USER3);
        this.cmbTenderType.addItem(TenderType.USER4);

        // Restores the saved type. If it differs from CHECK, the listener fires DESELECTED for
        // CHECK, which commits the just-loaded CHECK values back unchanged, then SELECTED for the
        // saved type. If the saved type is CHECK, no event fires.
        this.cmbTenderType.setSelectedItem(selectedTenderType);
        // Shows the selected tender explicitly, so the widgets are right even when no selection
        // event fired. If the loaded array lacks the selected type, getSelectedTender throws
        // IllegalArgumentException and the constructor only prints it.
        setTender(tenders.getSelectedTender());
    }

    /**
     * Builds all borders, panels and grid positions, and wires the Ok, Cancel and tender-type
     * listeners. No data is loaded here.
     */
    private void jbInit() throws Exception
    {
        // Each titled group gets an etched border with a title, wrapped in a compound border with
        // 5 pixels of empty padding inside it.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1,"Tender");
        border2 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3,"Cash Back");
        border4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Cash Back Y/N");
        border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder3 = new TitledBorder(border5,"Encryption");
        border6 = BorderFactory.createCompoundBorder(titledBorder3,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border7 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder4 = new TitledBorder(border7,"PIN");
        border8 = BorderFactory.createCompoundBorder(titledBorder4,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border9 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder5 = new TitledBorder(border9,"Purchase Balance");
        border10 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        border11 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder6 = new TitledBorder(border11,"Card");
        border12 = BorderFactory.createCompoundBorder(titledBorder6,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border13 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder7 = new TitledBorder(border13,"Shopper");
        border14 = BorderFactory.createCompoundBorder(titledBorder7,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border15 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border16 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        border17 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        border18 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        border19 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        border20 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        // Pads the "Cash Back Y/N" titled border the same way as the other titled groups.
        border21 = BorderFactory.createCompoundBorder(border4,BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel1.setLayout(borderLayout7);
        pnlTender.setBorder(border2);
        pnlTender.setLayout(borderLayout1);
        pnlTenderInt.setLayout(gridBagLayout2);
        lblTenderType.setLabelFor(cmbTenderType);
        lblTenderType.setText("&Tender type:");
        chbResetParameters.setText("&Reset parameters");
        pnlCashBackTab.setLayout(gridLayout2);
        chbCashBackPrompts.setText("CashBack &prompts");
        chbCashBackPrompts.setLabelFor(txtCashBackPrompt1);
        pnlCachBackInt.setLayout(gridBagLayout3);
        pnlCashBack.setBorder(border15);
        pnlCashBack.setLayout(borderLayout2);
        chbCashBackForm.setText("CashBack &form name");
        chbCashBackForm.setLabelFor(txtCashBackForm);
        chbCashBackType.setText("&CashBack type");
        chbCashBackType.setLabelFor(cmbCashBackType);
        chbCashBackYNFormPrompts.setText("Ca&shBack Y/N form prompts");
        chbCashBackYNFormPrompts.setLabelFor(txtCashBackYNPrompt1);
        chbCashBackYNForm.setText("Cash&Back Y/N form name");
        chbCashBackYNForm.setLabelFor(txtCashBackYNForm);
        chbCashBackYNPrompting.setText("C&ashBack Y/N prompting");
        chbCashBackYNPrompting.setLabelFor(cmbCashBackYN);
        pnlCashBackYN.setBorder(border21);
        pnlCashBackYN.setLayout(borderLayout5);
        pnlCachBackYNInt.setLayout(gridBagLayout6);
        chbPinForm.setText("PIN &form");
        chbPinForm.setLabelFor(txtPinForm);
        pnlPin.setBorder(border8);
        pnlPin.setLayout(borderLayout3);
        pnlEncryptionInt.setLayout(gridBagLayout4);
        pnlEncryption.setBorder(border6);
        pnlEncryption.setLayout(borderLayout4);
        pnlPinInt.setLayout(gridBagLayout5);
        chbPinPrompts.setActionCommand("&PIN prompts");
        chbPinPrompts.setText("&PIN prompts");
        chbPinPrompts.setLabelFor(txtPinPrompt1);
        chbWorkingKey.setText("&Working key");
        chbWorkingKey.setLabelFor(txtWorkingKey);
        // A default GridLayout has 1 row, and a non-zero row count overrides the column count.
        // With the two panels PIN and Encryption added, the columns become (2 + 1 - 1) / 1 = 2, so
        // they sit side by side and setColumns(1) has no visible effect.
        gridLayout1.setColumns(1);
        gridLayout1.setHgap(5);
        chbMSKey.setText("&MS key");
        chbMSKey.setLabelFor(cmbMSKey);
        pnlEncrPin.setLayout(gridLayout1);
        chbEncryptionType.setText("&Encryption type");
        chbEncryptionType.setLabelFor(cmbEncryptionType);
        pnlPurchaseBalance.setBorder(border10);
        pnlPurchaseBalance.setLayout(borderLayout6);
        pnlPurchaseBalanceInt.setLayout(gridBagLayout7);
        chbPurchaseBalanceYNForm.setText("Purchase Balance Y/N &form name");
        chbPurchaseBalanceYNForm.setLabelFor(txtPurchaseBalanceYNForm);
        chbPurchaseBalanceYNFormPrompts.setText("Purchase &Balance Y/N form prompts");
        chbPurchaseBalanceYNFormPrompts.setLabelFor(txtPurchaseBalanceYNPrompt1);
        chbPurchaseBalanceYNPromping.setText("&Purchase Balance Y/N prompting");
        chbPurchaseBalanceYNPromping.setLabelFor(cmbPurchaseBalancePrompting);
        pnlCardAndShopper.setLayout(gridLayout3);
        // With the default single row, the Card and Shopper panels likewise end up in two columns,
        // 5 pixels apart.
        gridLayout3.setColumns(2);
        gridLayout3.setHgap(5);
        pnlCard.setBorder(border12);
        pnlCard.setLayout(borderLayout8);
        pnlShopper.setBorder(border14);
        pnlShopper.setLayout(borderLayout9);
        pnlCardAndShopper.setBorder(border17);
        pnlEncrPin.setBorder(border18);
        panel1.setBorder(border19);
        // jbInit runs after the constructors call setTitle, so this text is the title the dialog
        // finally shows.
        this.setTitle("Configure tender");
        pnlCashBackTab.setBorder(border20);
        gridLayout2.setColumns(2);
        gridLayout2.setHgap(5);
        chbSwipeFormName.setText("Swipe &form name");
        chbSwipeFormName.setLabelFor(txtSwipeForm);
        // Only stops a mouse click from taking focus. Keyboard traversal can still reach the
        // checkbox.
        chbSwipePrompts.setRequestFocusEnabled(false);
        chbSwipePrompts.setText("Swipe &prompts");
        chbSwipePrompts.setLabelFor(txtSwipePrompt1);
        pnlCardInt.setLayout(gridBagLayout8);
        // Each prompt group is set up the same way: the first line is the master and the second
        // line is the slave.
        enbCashBackPrompts.setMaster(txtCashBackPrompt1);
        enbCashBackPrompts.setSlave(txtCashBackPrompt2);
        enbCashBackYNPromts.setMaster(txtCashBackYNPrompt1);
        enbCashBackYNPromts.setSlave(txtCashBackYNPrompt2);
        enbPurchaseBalancePrompts.setMaster(txtPurchaseBalanceYNPrompt1);
        enbPurchaseBalancePrompts.setSlave(txtPurchaseBalanceYNPrompt2);
        enbPinPrompts.setMaster(txtPinPrompt1);
        enbPinPrompts.setSlave(txtPinPrompt2);
        enbSwipePrompts.setMaster(txtSwipePrompt1);
        enbSwipePrompts.setSlave(txtSwipePrompt2);
        chbFrequentShopper.setText("Fre&quent shopper");
        chbFrequentShopper.setLabelFor(cmbFrequentShopper);
        chbFrequentShopper.setRequestFocusEnabled(false);
        pnlShopperInt.setLayout(gridBagLayout9);
        pnlSouth.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        pnlButtons.setLayout(gridLayout4);
        btnOk.setText("Ok");
        // Ok and Cancel each delegate to a package-level handler method below.
        btnOk.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        btnOk_actionPerformed(e);
                    }
                });
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        btnCancel_actionPerformed(e);
                    }
                });
        gridLayout4.setHgap(5);
        borderLayout7.setVgap(10);
        // Attached before manualInit adds any items, so the automatic selection of the first item
        // already reaches this listener.
        cmbTenderType.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e)
                    {
                        cmbTenderType_itemStateChanged(e);
                    }
                });
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(pnlTender, BorderLayout.NORTH);
        panel1.add(tbpTender, BorderLayout.CENTER);
        tbpTender.add(pnlCashBackTab,"Cash Back");
        pnlCashBackTab.add(pnlCashBack, null);
        pnlCashBack.add(pnlCachBackInt, BorderLayout.NORTH);
        // Each option column uses gridx 1 and stacks down in rows. Rows 0–1 hold the type, rows
        // 2–3 the prompts checkbox (two cells high), rows 4–5 the two prompt lines, and rows 6–7
        // the form name.
        pnlCachBackInt.add(chbCashBackType,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackInt.add(chbCashBackForm, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlCachBackInt.add(cmbCashBackType,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackInt.add(txtCashBackForm,new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // A 10-pixel top inset separates each checkbox group from the one above it.
        pnlCachBackInt.add(chbCashBackPrompts, new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlCachBackInt.add(txtCashBackPrompt1,new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The second prompt line sits 5 pixels below the first.
        pnlCachBackInt.add(txtCashBackPrompt2, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlCashBackTab.add(pnlCashBackYN, null);
        pnlCashBackYN.add(pnlCachBackYNInt, BorderLayout.NORTH);
        pnlCachBackYNInt.add(chbCashBackYNPrompting,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(chbCashBackYNForm, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(cmbCashBackYN,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(txtCashBackYNForm,new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(chbCashBackYNFormPrompts, new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(txtCashBackYNPrompt1,new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCachBackYNInt.add(txtCashBackYNPrompt2, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        pnlTender.add(pnlTenderInt, BorderLayout.WEST);
        // Top row layout: label in column 0, combo in column 1 with a 5-pixel left gap, and the
        // reset checkbox in column 2 with a 10-pixel left gap.
        pnlTenderInt.add(lblTenderType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlTenderInt.add(cmbTenderType,  new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlTenderInt.add(chbResetParameters, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        pnlEncryptionInt.add(chbEncryptionType, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlEncryptionInt.add(chbMSKey, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlEncryptionInt.add(cmbEncryptionType,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlEncryptionInt.add(cmbMSKey,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlEncryptionInt.add(chbWorkingKey, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        // Spans two columns with gridwidth 2, while every other field in this panel uses one.
        pnlEncryptionInt.add(txtWorkingKey,  new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        tbpTender.add(pnlPurchaseBalance,  "Purchase Balance");
        pnlPurchaseBalance.add(pnlPurchaseBalanceInt, BorderLayout.NORTH);
        pnlPurchaseBalanceInt.add(chbPurchaseBalanceYNPromping, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(chbPurchaseBalanceYNForm,new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(cmbPurchaseBalancePrompting, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(txtPurchaseBalanceYNForm, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(chbPurchaseBalanceYNFormPrompts, new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(txtPurchaseBalanceYNPrompt1, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPurchaseBalanceInt.add(txtPurchaseBalanceYNPrompt2,new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        // PIN is added before Encryption, so it takes the left cell of pnlEncrPin.
        pnlEncrPin.add(pnlPin, null);
        pnlPin.add(pnlPinInt, BorderLayout.NORTH);
        pnlEncrPin.add(pnlEncryption, null);
        pnlEncryption.add(pnlEncryptionInt, BorderLayout.NORTH);
        pnlPinInt.add(chbPinPrompts, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPinInt.add(txtPinPrompt1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlPinInt.add(txtPinPrompt2,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlPinInt.add(chbPinForm, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlPinInt.add(txtPinForm,  new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Tabs appear in the order they are added: Cash Back, Purchase Balance, Encryption & PIN,
        // Card & Shopper.
        tbpTender.add(pnlEncrPin,  "Encryption & PIN");
        tbpTender.add(pnlCardAndShopper, "Card & Shopper");
        pnlCardAndShopper.add(pnlCard, null);
        pnlCard.add(pnlCardInt, BorderLayout.NORTH);
        pnlCardInt.add(chbSwipePrompts, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCardInt.add(txtSwipePrompt1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCardInt.add(txtSwipePrompt2,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pnlCardInt.add(chbSwipeFormName, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        pnlCardInt.add(txtSwipeForm,  new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCardAndShopper.add(pnlShopper, null);
        pnlShopperInt.add(chbFrequentShopper, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlShopper.add(pnlShopperInt, BorderLayout.NORTH);
        // weightx 0 here, unlike the other fields, but the HORIZONTAL fill still stretches the
        // combo to the width of the checkbox above it.
        pnlShopperInt.add(cmbFrequentShopper, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The buttons share one GridLayout row, 5 pixels apart, and the surrounding FlowLayout
        // pushes them to the right edge.
        panel1.add(pnlSouth, BorderLayout.SOUTH);
        pnlSouth.add(pnlButtons, null);
        pnlButtons.add(btnOk, null);
        pnlButtons.add(btnCancel, null);
    }


    /**
     * Shows an enum option as checkbox plus combo. When key equals disabledKey the checkbox is
     * cleared and the combo keeps its previous choice. Otherwise the combo is set to key and the
     * box is checked. Example: encryption type MASTER_SESSION gives a checked box with
     * MASTER_SESSION selected, while NO_ENCRYPTION only clears the box.
     */
    static void selectItem(JCheckBox chb, Object disabledKey, JComboBox cmb, Object key)
    {
        // disabledKey is the receiver, so a null key simply counts as enabled and is passed to
        // setSelectedItem.
        if (disabledKey.equals(key))
            chb.setSelected(false);
        else {
            cmb.setSelectedItem(key);
            chb.setSelected(true);
        }
    }

    /**
     * Shows an optional string. Null clears both the checkbox and the field. Any non-null value,
     * even the empty string, checks the box and shows the text.
     */
    static void setOptionalText(JCheckBox chb, JTextField txt, String value)
    {
        chb.setSelected( value!=null );
        if (value != null)
            txt.setText(value);
        else
        txt.setText("");
    }

    /**
     * Inverse of setOptionalText. An unchecked box yields null whatever the field holds, and a
     * checked box yields the field text, possibly "". Example: text "Enter PIN" with the box
     * unchecked is stored as null.
     */
    static String getOptionalText(JCheckBox chb, JTextField txt)
    {
        if (chb.isSelected())
            return txt.getText();
        else
            return null;
    }

    /**
     * Returns the configuration of whichever type tenders marks as selected, read from the
     * in-memory set. The dialog does not need to be open.
     */
    public TenderConfiguration getTender()
    {
        return tenders.getSelectedTender();
    }

    /**
     * Copies every field of one configuration into the widgets, without touching cmbTenderType.
     * Shared prompt checkboxes are set once more after both lines are loaded, because the second
     * setOptionalText call would otherwise decide the box alone.
     */
    private void setTender(TenderConfiguration tender)
    {
        // Only ResetTender.YES checks the box. Any other value, including null, clears it.
        chbResetParameters.setSelected(ResetTender.YES.equals(tender.getResetTender()));
        selectItem(chbCashBackType, CashBackType.OFF, cmbCashBackType, tender.getCashBackType());
        setOptionalText(chbCashBackForm, txtCashBackForm, tender.getCashBackFormName());
        setOptionalText(chbCashBackPrompts, txtCashBackPrompt1, tender.getCashBackPrompt1());
        // Both prompt lines share one checkbox, which stays checked while either line is set.
        setOptionalText(chbCashBackPrompts, txtCashBackPrompt2, tender.getCashBackPrompt2());
        chbCashBackPrompts.setSelected(tender.getCashBackPrompt1() != null || tender.getCashBackPrompt2() != null);
        selectItem(chbCashBackYNPrompting, CashBackYesNoPromptFlag.NO, cmbCashBackYN, tender.getCashBackYesNoPromptFlag());
        setOptionalText(chbCashBackYNForm, txtCashBackYNForm, tender.getCashBackYesNoFormName());
        setOptionalText(chbCashBackYNFormPrompts, txtCashBackYNPrompt1, tender.getCashBackYesNoPrompt1());
        // Same rule as the cash back prompts.
        setOptionalText(chbCashBackYNFormPrompts, txtCashBackYNPrompt2, tender.getCashBackYesNoPrompt2());
        chbCashBackYNFormPrompts.setSelected(tender.getCashBackYesNoPrompt1() != null || tender.getCashBackYesNoPrompt2() != null);
        // NO_ENCRYPTION and the other "disabled" keys used here are the same values commit
        // substitutes for an unchecked box, so a load followed by a commit reproduces the same
        // settings.
        selectItem(chbEncryptionType, EncryptionType.NO_ENCRYPTION, cmbEncryptionType, tender.getEncryptionType());
        // chbMSKey is checked for any key index but KEY1, the one commit stores unchecked.
        selectItem(chbMSKey, MasterKeyIndex.KEY1, cmbMSKey, tender.getMasterKeyIndex());
        setOptionalText(chbWorkingKey, txtWorkingKey, tender.getWorkingKey());
        setOptionalText(chbPinForm, txtPinForm, tender.getPINFormName());
        setOptionalText(chbPinPrompts, txtPinPrompt1, tender.getPINPrompt1());
        // Same rule for chbPinPrompts.
        setOptionalText(chbPinPrompts, txtPinPrompt2, tender.getPINPrompt2());
        chbPinPrompts.setSelected(tender.getPINPrompt1() != null || tender.getPINPrompt2() != null);
        selectItem(chbPurchaseBalanceYNPromping, PurchaseBalanceYesNoFlag.NO, cmbPurchaseBalancePrompting, tender.getPurchaseBalanceYesNoFlag());
        setOptionalText(chbPurchaseBalanceYNForm, txtPurchaseBalanceYNForm, tender.getPurchaseBalanceFormName());
        setOptionalText(chbPurchaseBalanceYNFormPrompts, txtPurchaseBalanceYNPrompt1, tender.getPurchaseBalancePrompt1());
        // Same rule for the shared purchase balance prompts checkbox.
        setOptionalText(chbPurchaseBalanceYNFormPrompts, txtPurchaseBalanceYNPrompt2, tender.getPurchaseBalancePrompt2());
        chbPurchaseBalanceYNFormPrompts.setSelected(tender.getPurchaseBalancePrompt1() != null || tender.getPurchaseBalancePrompt2() != null);
        setOptionalText(chbSwipeFormName, txtSwipeForm, tender.getSwipeFormName());
        setOptionalText(chbSwipePrompts, txtSwipePrompt1, tender.getSwipePrompt1());
        // Same rule for chbSwipePrompts.
        setOptionalText(chbSwipePrompts, txtSwipePrompt2, tender.getSwipePrompt2());
        chbSwipePrompts.setSelected(tender.getSwipePrompt1() != null || tender.getSwipePrompt2() != null);
        // Frequent shopper NO clears the checkbox. Only YES leaves it checked with YES selected.
        selectItem(chbFrequentShopper, FrequentShopperYesNoFlag.NO, cmbFrequentShopper, tender.getFrequentShopperYesNoFlag());
    }

    /**
     * Inverse of selectItem. A checked box returns the combo's current item, and an unchecked box
     * returns disabledVal. Example: chbMSKey unchecked gives MasterKeyIndex.KEY1 whatever the
     * combo shows.
     */
    static Object getKey(JCheckBox chb, Object disabledVal, JComboBox cmb)
    {
        if (chb.isSelected()){
            Object item = cmb.getSelectedItem();
            return item;
            }
        else
            return disabledVal;
    }

    /**
     * Builds a new TenderConfiguration from the current widget state, field by field. It takes the
     * type from the tender combo's current selection and reads nothing from the tenders field.
     */
    private TenderConfiguration commit() throws CommitException
    {
        TenderConfiguration tender = new TenderConfiguration();
        // While a DESELECTED event is being handled, the combo already reports the newly chosen
        // item, so the caller there overwrites this type.
        TenderType item = (TenderType) cmbTenderType.getSelectedItem();
        tender.setTenderType(item);
        // The checkbox maps directly to YES or NO, so null is never stored for this field.
        tender.setResetTender(chbResetParameters.isSelected() ?
                ResetTender.YES : ResetTender.NO);
        tender.setCashBackType((CashBackType) getKey(chbCashBackType, CashBackType.OFF,
                cmbCashBackType));
        tender.setCashBackFormName(getOptionalText(chbCashBackForm, txtCashBackForm));
        tender.setCashBackPrompt1(getOptionalText(chbCashBackPrompts, txtCashBackPrompt1));
        // Both prompt lines read the same checkbox. Unchecking it drops both lines to null, and
        // checking it keeps both, even an empty second line.
        tender.setCashBackPrompt2(getOptionalText(chbCashBackPrompts, txtCashBackPrompt2));
        tender.setCashBackYesNoPromptFlag((CashBackYesNoPromptFlag)
                getKey(chbCashBackYNPrompting, CashBackYesNoPromptFlag.NO,
                cmbCashBackYN));
        tender.setCashBackYesNoFormName(getOptionalText(chbCashBackYNForm,
                txtCashBackYNForm));
        tender.setCashBackYesNoPrompt1(getOptionalText(chbCashBackYNFormPrompts,
                txtCashBackYNPrompt1));
        tender.setCashBackYesNoPrompt2(getOptionalText(chbCashBackYNFormPrompts,
                txtCashBackYNPrompt2));
        tender.setEncryptionType((EncryptionType)
                getKey(chbEncryptionType, EncryptionType.NO_ENCRYPTION,
                cmbEncryptionType));
        // Unchecked stores KEY1, which setTender in turn shows as unchecked.
        tender.setMasterKeyIndex((MasterKeyIndex)
                getKey(chbMSKey, MasterKeyIndex.KEY1, cmbMSKey));
        tender.setWorkingKey(getOptionalText(chbWorkingKey, txtWorkingKey));
        tender.setPINFormName(getOptionalText(chbPinForm, txtPinForm));
        tender.setPINPrompt1(getOptionalText(chbPinPrompts, txtPinPrompt1));
        tender.setPINPrompt2(getOptionalText(chbPinPrompts, txtPinPrompt2));
        tender.setPurchaseBalanceYesNoFlag((PurchaseBalanceYesNoFlag)
                getKey(chbPurchaseBalanceYNPromping, PurchaseBalanceYesNoFlag.NO,
                cmbPurchaseBalancePrompting));
        tender.setPurchaseBalanceFormName(getOptionalText(chbPurchaseBalanceYNForm,
                txtPurchaseBalanceYNForm));
        tender.setPurchaseBalancePrompt1(getOptionalText(chbPurchaseBalanceYNFormPrompts,
                txtPurchaseBalanceYNPrompt1));
        tender.setPurchaseBalancePrompt2(getOptionalText(chbPurchaseBalanceYNFormPrompts,
                txtPurchaseBalanceYNPrompt2));
        tender.setSwipeFormName(getOptionalText(chbSwipeFormName, txtSwipeForm));
        tender.setSwipePrompt1(getOptionalText(chbSwipePrompts, txtSwipePrompt1));
        tender.setSwipePrompt2(getOptionalText(chbSwipePrompts, txtSwipePrompt2));
        tender.setFrequentShopperYesNoFlag((FrequentShopperYesNoFlag)
                getKey(chbFrequentShopper, FrequentShopperYesNoFlag.NO,
                cmbFrequentShopper));
        return tender;
    }

    //store selected tender in a tender file
    void btnOk_actionPerformed(ActionEvent e)
    {
        // Commits the widgets, closes the dialog, then saves. Because closeDialog(true) is called
        // before the write, file errors are only logged and the dialog still closes.
        TenderConfiguration tender = null;
        try
        {
            tender = commit();
            closeDialog(true);
        }
        catch (CommitException ex)
        {
            // Shows the commit error message.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        //serializing tenders
        try
        {
            // Replaces the stored entry of the committed tender's type and marks that type as
            // selected, so the next opening of the dialog starts on it and getTender returns it.
            tenders.updateTender(tender);
            tenders.setSelectedTenderType(tender.getTenderType());
            // Opening a FileOutputStream creates or truncates the file. The entire TenderDefs,
            // with every type's configuration, is then written over it.
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(getTenderFileName()));
            os.writeObject(tenders);
            os.close();
            Logger.logDebug("[DLGTender] Tender file successfully saved");
        }
        catch (Exception ex)
        {
            Logger.logError("Error serializing tenders to file", ex);
        }
    }

    /**
     * Closes without writing the file. Edits gathered by type switches stay only in this dialog's
     * tenders object, and showModalDialog returns null in this case.
     */
    void btnCancel_actionPerformed(ActionEvent e)
    {
        closeDialog(false);
    }

    /**
     * Holds one TenderConfiguration per tender type, plus the type last selected. This object, not
     * a single tender, is what the dialog reads from and writes to the file.
     */
    public static class TenderDefs implements Serializable
    {
        /**
         * Entries are matched by their own tender type, not by position, in getTender and
         * updateTender.
         */
        TenderConfiguration[] tenders;
        /**
         * Used when no file was read, and by manualInit as the type to reselect.
         */
        TenderType selectedTenderType = TenderType.CREDIT;

        /**
         * Creates one default configuration for each of the ten types, in the same order the
         * tender combo lists them.
         */
        public TenderDefs()
        {
            tenders = new TenderConfiguration[] {
                    new TenderConfiguration(TenderType.CHECK),
                    new TenderConfiguration(TenderType.CREDIT),
                    new TenderConfiguration(TenderType.DEBIT),
                    new TenderConfiguration(TenderType.EBT),
                    new TenderConfiguration(TenderType.EBTCASHBENEFITS),
                    new TenderConfiguration(TenderType.EBTFOODSTAMPS),
                    new TenderConfiguration(TenderType.USER1),
                    new TenderConfiguration(TenderType.USER2),
                    new TenderConfiguration(TenderType.USER3),
                    new TenderConfiguration(TenderType.USER4),
            };
        }

        /**
         * Returns the internal array itself, so changes made through it affect this object.
         */
        public TenderConfiguration[] getTenders()
        {
            return tenders;
        }

        /**
         * Stores the given array by reference. Later lookups throw if it lacks a type that is
         * asked for.
         */
        public void setTenders(TenderConfiguration[] tenderArray)
        {
            this.tenders = tenderArray;
        }

        public TenderType getSelectedTenderType()
        {
            return selectedTenderType;
        }

        public void setSelectedTenderType(TenderType tenderType)
        {
            this.selectedTenderType = tenderType;
        }

        /**
         * Throws IllegalArgumentException if the array holds no entry for selectedTenderType.
         */
        public TenderConfiguration getSelectedTender()
        {
            return getTender(selectedTenderType);
        }

        /**
         * Linear scan that returns the first entry whose type equals type. It throws
         * IllegalArgumentException when none matches, and a null type fails on the equals call.
         */
        public TenderConfiguration getTender(TenderType type)
        {
            for (int i = 0; i < tenders.length; i++)
                if (type.equals(tenders[i].getTenderType()))
                    return tenders[i];

            throw new IllegalArgumentException("Tender with specified type not found");

        }

        /**
         * Overwrites the first entry with the same type as tender, in place, so the array length
         * never changes. A type that is not present throws IllegalArgumentException.
         */
        public void updateTender(TenderConfiguration tender)
        {
            for (int i = 0; i < tenders.length; i++)
                if (tenders[i].getTenderType().equals(tender.getTenderType()))
                {
                    tenders[i] = tender;
                    return;
                }

            throw new IllegalArgumentException("Tender with specified type not found");

        }
    }

    /**
     * Fires whenever a tender is picked from a drop down list.
     * Saves previous tender configuration and loads selected one
     * @param e ItemEvent
     */
    void cmbTenderType_itemStateChanged(ItemEvent e)
    {
        // A selection change delivers DESELECTED for the old item before SELECTED for the new one.
        // The widgets therefore still show the old tender when this branch runs.
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            // the previously shown tender is being left; keep the entered info under its type
            try
            {
                // Captures the widgets, which still hold the tender being left.
                TenderConfiguration tender = commit();
                TenderType type = (TenderType) e.getItem();
                // commit took the type from the combo, which already shows the new item, so
                // e.getItem() (the type being left) is put back before storing. Without this the
                // old values would overwrite the new type's entry.
                tender.setTenderType(type);
                tenders.updateTender(tender);
            }
            catch (Exception ex)
            {
                Logger.logError("Error saving tender options", ex);
            }
        }
        else
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            // show the stored configuration of the newly selected tender type
            TenderType type = (TenderType) e.getItem();
            // Throws IllegalArgumentException, out of the listener, if the loaded set has no entry
            // for this type.
            TenderConfiguration tender = tenders.getTender(type);
            setTender(tender);
            // Kept in step with the combo, so btnOk and getTender see the type currently shown.
            tenders.setSelectedTenderType(type);
        }

    }

    /**
     * Creates the dialog with an owner of the right kind, centres it and shows it modally. It
     * disposes the dialog either way and returns getTender() when showModal returns true,
     * otherwise null.
     */
    public static TenderConfiguration showModalDialog(Component parent, String tenderFileName)
    {
        // A null parent gives a null owner window.
        Window parentWnd = ((parent != null) ? GuiUtils.getParentWindow(parent) : (Window) null);
        DLGTender dlg;
        // instanceof is false for null, so a missing owner takes the Frame constructor with a null
        // Frame.
        if (parentWnd instanceof Dialog)
        {
            dlg = new DLGTender((Dialog) parentWnd, "Configure tender", tenderFileName);
        }
        else
            dlg = new DLGTender((Frame) parentWnd, "Configure tender", tenderFileName);
        GuiUtils.center(parentWnd, dlg);
        // btnOk calls closeDialog(true) and btnCancel calls closeDialog(false).
        if (dlg.showModal())
        {
            dlg.dispose();
            // dispose only releases the window, so the in-memory tenders set is still readable
            // here.
            return dlg.getTender();
        }
        else
        {
            dlg.dispose();
            return null;
        }
    }

    public void setTenderFileName(String tenderFileName)
    {
        this.tenderFileName = tenderFileName;
    }

    public String getTenderFileName()
    {
        return tenderFileName;
    }

    /**
     * Standalone test
     * @param args empty
     */
    public static void main(String[] args)
    {
        // Opens the dialog with no owner, reading and writing "tenders.ser" relative to the
        // working directory.
        DLGTender.showModalDialog(null,"tenders.ser");
    }
}
