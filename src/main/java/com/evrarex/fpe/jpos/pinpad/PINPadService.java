/*
 * Implements the JavaPOS PIN pad device service on top of FPEPosService, keeping the EFT
 * transaction properties and driving the inherited terminal object for prompt forms, card reads,
 * PIN entry and MAC computation. open reads key settings, the PIN form settings and thirteen
 * prompt form definitions from the JposEntry. beginEFTTransaction picks the encryption type and
 * locks the transaction properties until endEFTTransaction. enablePINEntry starts PIN entry on the
 * terminal and sets a second flag that blocks MAC, key and PIN-length changes. processEvent clears
 * that flag and turns a PIN block or error event into a DataEvent, storing the encrypted PIN and
 * its KSN for the getters.
 */
package com.evrarex.fpe.jpos.pinpad;

import com.evrarex.fpe.Constants;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FormParameters;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.consts.Tracks;
import com.evrarex.fpe.event.EvtErrorResponse;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.jpos.DeviceType;
import com.evrarex.fpe.jpos.FPEPosService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;

import jpos.JposConst;
import jpos.JposException;
import jpos.PINPadConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;
import jpos.services.EventCallbacks;
import jpos.services.PINPadService17;

public class PINPadService extends FPEPosService implements PINPadService17 {
    /**
     * Set only after terminal.beginPinEntry returns without error and cleared by processEvent;
     * while true, the PIN length setters, computeMAC and updateKey throw JPOS_E_ILLEGAL.
     */
    boolean isPinEntryEnabled = false;
    /**
     * Set by beginEFTTransaction and cleared by endEFTTransaction; while true, the account,
     * amount, terminal id, track and transaction type setters throw through checkTransactionBegun.
     */
    boolean isEFTTransactionBegun = false;
    /**
     * Null until beginEFTTransaction picks MASTER_SESSION or DUKPT, then passed to beginPinEntry.
     */
    EncryptionType encryptionType;
    String logicalName = null;
    String accountNumber = "";
    long amount = 0L;
    /**
     * Built once by the constructor as "1,2,...,13", the same range setPrompt accepts.
     */
    String availablePromptsList;
    /**
     * Null until enablePINEntry resets it to an empty string; processEvent fills it from the PIN
     * block event.
     */
    String encryptedPIN;
    int maximumPinLength = 7;
    int minimumPinLength = 4;
    int prompt = PINPadConst.PPAD_MSG_ENTERPIN;
    String terminalId = "";
    byte[] track1Data = new byte[0];
    byte[] track2Data = new byte[0];
    byte[] track3Data = new byte[0];
    byte[] track4Data = new byte[0];
    int transactionType = PINPadConst.PPAD_TRANS_DEBIT;
    String merchantId = "";
    /**
     * Receives the KSN from the PIN block event and is reset to an empty string when PIN entry
     * starts.
     */
    String additionalSecurityInformation = "";
    GlobalPromptNumber globalPromptNumber = GlobalPromptNumber.PROMPT1;
    String globalPromptString = "";
    /**
     * Key index and working key are loaded in open, replaced by updateKey, and passed to both
     * getMacData and beginPinEntry.
     */
    MasterKeyIndex masterKeyIndex = MasterKeyIndex.KEY1;
    String workingKey = "";
    String pinFormName = "PINFRM";
    String promptFormName = "";
    /**
     * Indexed by prompt number and filled only in open; in each entry PROMPT1 holds the form name,
     * and PROMPT2 and PROMPT3 hold the two text lines.
     */
    ArrayList Forms;

    /**
     * Guards the transaction properties: throws JPOS_E_ILLEGAL with the property name once
     * beginEFTTransaction has run and until endEFTTransaction.
     */
    private void checkTransactionBegun(String propertyName)
            throws JposException {
        if (isEFTTransactionBegun) {
            String msg = MessageFormat.format("Attempt was made to change the \"{0}\" property when EFT transaction has started", new String[]{propertyName});

            throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
        }
    }

    /**
     * Guards the PIN length properties: throws JPOS_E_ILLEGAL while a PIN entry started by
     * enablePINEntry has not yet produced an event.
     */
    private void checkEnablePinEntry(String propertyName) throws JposException {
        if (isPinEntryEnabled) {
            String msg = MessageFormat.format("Attempt was made to change the \"{0}\" property pin entry has been enabled", new String[]{propertyName});

            throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
        }
    }

    /**
     * ensureCapacity only reserves room, so Forms stays empty until open adds its fourteen
     * entries.
     */
    public PINPadService() {
        StringBuffer prompts = new StringBuffer();
        prompts.append(1);
        prompts.append(',');
        prompts.append(2);
        prompts.append(',');
        prompts.append(3);
        prompts.append(',');
        prompts.append(4);
        prompts.append(',');
        prompts.append(5);
        prompts.append(',');
        prompts.append(6);
        prompts.append(',');
        prompts.append(7);
        prompts.append(',');
        prompts.append(8);
        prompts.append(',');
        prompts.append(9);
        prompts.append(',');
        prompts.append(10);
        prompts.append(',');
        prompts.append(11);
        prompts.append(',');
        prompts.append(12);
        prompts.append(',');
        prompts.append(13);

        this.availablePromptsList = prompts.toString();

        Forms = new ArrayList();
        Forms.ensureCapacity(50);
    }

    public DeviceType getDeviceType() {
        return DeviceType.PIN_PAD;
    }

    public String getDeviceServiceDescription() {
        return "PinPad. Evrarex Corp.";
    }

    public byte[] getTrack4Data() throws JposException {
        return this.track4Data;
    }

    public void setTrack4Data(byte[] track4DataP) throws JposException {
        checkTransactionBegun("Track4Data");
        // The clone keeps later changes to the caller's array out of the stored track; a null
        // argument throws NullPointerException from clone. The getter returns the stored array
        // itself.
        this.track4Data = ((byte[]) track4DataP.clone());
    }

    /**
     * Capabilities are fixed: unrestricted display, one language, a keyboard, and no MAC
     * calculation or tone.
     */
    public int getCapDisplay() throws JposException {
        return PINPadConst.PPAD_DISP_UNRESTRICTED;
    }

    public int getCapLanguage() throws JposException {
        return PINPadConst.PPAD_LANG_ONE;
    }

    public boolean getCapKeyboard() throws JposException {
        return true;
    }

    public boolean getCapMACCalculation() throws JposException {
        return false;
    }

    public boolean getCapTone() throws JposException {
        return false;
    }

    public String getAccountNumber() throws JposException {
        return this.accountNumber;
    }

    public void setAccountNumber(String accountNumberP) throws JposException {
        checkTransactionBegun("AccountNumber");
        this.accountNumber = accountNumberP;
    }

    public String getAdditionalSecurityInformation() throws JposException {
        return this.additionalSecurityInformation;
    }

    public long getAmount() throws JposException {
        return this.amount;
    }

    public void setAmount(long amountP) throws JposException {
        checkTransactionBegun("Amount");
        this.amount = amountP;
    }

    public String getAvailableLanguagesList() throws JposException {
        return "EN,US";
    }

    public String getAvailablePromptsList() throws JposException {
        return this.availablePromptsList;
    }

    public String getEncryptedPIN() throws JposException {
        return this.encryptedPIN;
    }

    public int getMaximumPINLength() throws JposException {
        return this.maximumPinLength;
    }

    /**
     * Refused while PIN entry is enabled; zero and negative values are illegal.
     */
    public void setMaximumPINLength(int maximumPinLengthP) throws JposException {
        checkEnablePinEntry("MaximumPINLength");
        if (maximumPinLengthP <= 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Maximum PinLength can not be less than 1");
        }

        this.maximumPinLength = maximumPinLengthP;
    }

    public String getMerchantID() throws JposException {
        return this.merchantId;
    }

    /**
     * Accepted at any time, also during an EFT transaction, because there is no transaction check.
     */
    public void setMerchantID(String merchantIdP) throws JposException {
        this.merchantId = merchantIdP;
    }

    public int getMinimumPINLength() throws JposException {
        return this.minimumPinLength;
    }

    /**
     * Same rules as setMaximumPINLength: refused during PIN entry, and must be at least 1.
     */
    public void setMinimumPINLength(int minimumPinLengthP) throws JposException {
        checkEnablePinEntry("MinimumPINLength");
        if (minimumPinLengthP <= 0) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Minimum PinLength can not be less than 1");
        }

        this.minimumPinLength = minimumPinLengthP;
    }

    public boolean getPINEntryEnabled() throws JposException {
        return this.isPinEntryEnabled;
    }

    public int getPrompt() throws JposException {
        return this.prompt;
    }

    /**
     * Valid values are 1 to 13, the indices filled in open. The prompt is stored before the
     * terminal call, so it stays changed even if the display fails. Before open, Forms is empty
     * and get throws IndexOutOfBoundsException, which the catch block does not wrap.
     */
    public void setPrompt(int promptP) throws JposException {
        if (0 < promptP && promptP <= 13) {
            this.prompt = promptP;


            try {


                // PROMPT1 of the stored entry is the form name; its PROMPT2 and PROMPT3 texts move
                // down to PROMPT1 and PROMPT2 of the parameters sent. With the defaults, prompt 2
                // shows form "WAITFRM" with lines "PLEASE WAIT" and "FOR CASHIER".
                FormParameters Temp = (FormParameters) Forms.get(promptP);

                FormParameters GlobalPrompts = new FormParameters();

                GlobalPrompts.setPromptText(GlobalPromptNumber.PROMPT1, Temp.getPromptText(GlobalPromptNumber.PROMPT2));
                GlobalPrompts.setPromptText(GlobalPromptNumber.PROMPT2, Temp.getPromptText(GlobalPromptNumber.PROMPT3));
                // Prompt 11 asks for a card swipe, so it starts a track read instead of a plain form
                if (promptP != PINPadConst.PPAD_MSG_SLIDE_CARD)
                    terminal.displayForm(Temp.getPromptText(GlobalPromptNumber.PROMPT1), GlobalPrompts);
                else
                    terminal.beginReadTrackData(Temp.getPromptText(GlobalPromptNumber.PROMPT1), Tracks.ALLTRACKS, GlobalPromptNumber.PROMPT1, Temp.getPromptText(GlobalPromptNumber.PROMPT2), GlobalPromptNumber.PROMPT2, Temp.getPromptText(GlobalPromptNumber.PROMPT3));


            } catch (FPETerminalException ex) {
                // Only terminal failures are wrapped as JPOS_E_FAILURE; other runtime exceptions
                // pass through unchanged.
                throw new JposException(JposConst.JPOS_E_FAILURE, "Error displaying prompt form", ex);
            }
        } else {
            String msg = MessageFormat.format("Invalid prompt value \"{0}\" specified", new String[]{String.valueOf(promptP)});

            throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
        }
    }

    public String getPromptLanguage() throws JposException {
        return "EN,US";
    }

    /**
     * The compare ignores case, so "en,us" is accepted; the accepted value is not stored, because
     * the getter always returns the fixed string. A null argument throws NullPointerException.
     */
    public void setPromptLanguage(String promptLanguage) throws JposException {
        if (!promptLanguage.equalsIgnoreCase("EN,US")) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Only EN,US prompt language is supported");
        }
    }

    public String getTerminalID() throws JposException {
        return this.terminalId;
    }

    public void setTerminalID(String terminalIdP) throws JposException {
        checkTransactionBegun("TerminalID");
        this.terminalId = terminalIdP;
    }

    public byte[] getTrack1Data() throws JposException {
        return this.track1Data;
    }

    public void setTrack1Data(byte[] track1DataP) throws JposException {
        checkTransactionBegun("Track1Data");
        this.track1Data = ((byte[]) track1DataP.clone());
    }

    public byte[] getTrack2Data() throws JposException {
        return this.track2Data;
    }

    public void setTrack2Data(byte[] track2DataP) throws JposException {
        checkTransactionBegun("Track2Data");

        this.track2Data = ((byte[]) track2DataP.clone());
    }

    public byte[] getTrack3Data() throws JposException {
        return this.track3Data;
    }

    public void setTrack3Data(byte[] track3DataP) throws JposException {
        checkTransactionBegun("Track3Data");
        this.track3Data = ((byte[]) track3DataP.clone());
    }

    public int getTransactionType() throws JposException {
        return this.transactionType;
    }

    /**
     * Checked in order: the transaction lock first, then membership in the five PINPadConst
     * transaction types (debit, credit, inquiry, reconcile, admin).
     */
    public void setTransactionType(int transactionTypeP) throws JposException {
        checkTransactionBegun("TransactionType");

        if ((transactionTypeP != PINPadConst.PPAD_TRANS_DEBIT) && (transactionTypeP != PINPadConst.PPAD_TRANS_CREDIT) && (transactionTypeP != PINPadConst.PPAD_TRANS_INQ) && (transactionTypeP != PINPadConst.PPAD_TRANS_RECONCILE) && (transactionTypeP != PINPadConst.PPAD_TRANS_ADMIN)) {
            String msg = MessageFormat.format("Invalid transaction type value {0}", new String[]{String.valueOf(transactionTypeP)});

            throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
        }

        this.transactionType = transactionTypeP;
    }

    /**
     * checkEnabled from the base class runs first. pinPadSystem is compared case-sensitively with
     * "M/S" and "DUKPT"; any other value throws without setting the flag. Calling it again during
     * a transaction only replaces the encryption type.
     */
    public void beginEFTTransaction(String pinPadSystem, int transactionHost)
            throws JposException {
        super.checkEnabled("beginEFTTransaction");

        if (pinPadSystem.equals("M/S")) {
            this.encryptionType = EncryptionType.MASTER_SESSION;
            isEFTTransactionBegun = true;
            return;
        }

        if (pinPadSystem.equals("DUKPT")) {
            this.encryptionType = EncryptionType.DUKPT;
            isEFTTransactionBegun = true;
            return;
        }

        String msg = MessageFormat.format("PINPad System \"{0}\" not supported", new String[]{pinPadSystem});

        throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
    }

    /**
     * Needs an open EFT transaction with no PIN entry running. The message goes to the terminal as
     * bytes in the platform default charset, and the MAC string is returned in outMsg[0]; an empty
     * outMsg array throws inside the try and is wrapped as JPOS_E_FAILURE.
     */
    public void computeMAC(String inMsg, String[] outMsg) throws JposException {
        if (!isEFTTransactionBegun) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The \"computeMAC\" may be called only after EFT transaction has begun");
        }

        if (isPinEntryEnabled) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The \"computeMAC\" may be called only if PIN entry is disabled");
        }

        try {
            String macData = terminal.getMacData(inMsg.getBytes(), masterKeyIndex, workingKey, 5000);
            outMsg[0] = macData;
        } catch (Exception ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error getting MAC data", ex);
        }
    }

    /**
     * The previous PIN and KSN are cleared before the terminal call so stale values cannot be read
     * for this entry. If beginPinEntry throws, the flag stays false and the exception is rethrown
     * as JPOS_E_FAILURE. globalPromptNumber may be null when the configuration gives -1.
     */
    public void enablePINEntry() throws JposException {
        if (!isEFTTransactionBegun) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The enablePINEntry may be called only after beginEFTTransaction");
        }

        try {
            this.additionalSecurityInformation = "";
            this.encryptedPIN = "";
            this.terminal.beginPinEntry(pinFormName,
                    this.accountNumber,
                    this.encryptionType,
                    globalPromptNumber, globalPromptString, masterKeyIndex, workingKey);
        } catch (Exception ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error beginning PIN entry", ex);
        }

        this.isPinEntryEnabled = true;
    }

    /**
     * Unlike the other guards, a missing transaction is reported as JPOS_E_FAILURE. Only
     * PPAD_EFT_NORMAL and PPAD_EFT_ABNORMAL clear the flag; isPinEntryEnabled is left as it is.
     */
    public void endEFTTransaction(int completionCode) throws JposException {
        if (!isEFTTransactionBegun) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "EFT transaction was not started");
        }

        if ((completionCode != PINPadConst.PPAD_EFT_NORMAL) && (completionCode != PINPadConst.PPAD_EFT_ABNORMAL)) {
            String msg = MessageFormat.format("Invalid completion Code \"{0}\". It must be either \"{1}\" or \"{2}\"", new String[]{String.valueOf(PINPadConst.PPAD_EFT_NORMAL), String.valueOf(PINPadConst.PPAD_EFT_ABNORMAL)});

            throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
        }

        isEFTTransactionBegun = false;
    }

    /**
     * Has the same guards as computeMAC. The new key becomes active in memory before it is
     * persisted, so a failed save throws but leaves the new index and key in use.
     */
    public void updateKey(int keyNum, String key) throws JposException {
        if (!isEFTTransactionBegun) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The \"updateKey\" may be called only after EFT transaction has begun");
        }

        if (isPinEntryEnabled) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "The \"updateKey\" may be called only if PIN entry is disabled");
        }

        // Character.forDigit gives '0' to '9' for keyNum 0 to 9 and the null character for any
        // other value; the open method converts its configured index the same way.
        masterKeyIndex = MasterKeyIndex.getInstance(Character.forDigit(keyNum, 10));
        workingKey = key;


        // The property names must match the ones open reads, so the saved key is loaded again by
        // the next open.
        JposEntry entry = getJposEntry();
        entry.modifyPropertyValue("masterKeyIndex", new Integer(keyNum));
        entry.modifyPropertyValue("workingKey", key);

        JposServiceManager manager = JposServiceLoader.getManager();

        // Uses the logical name stored by open, so the registry entry is found only after open has
        // run.
        manager.getEntryRegistry().modifyJposEntry(this.logicalName, entry);
        try {
            manager.getEntryRegistry().save();
        } catch (Exception ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error saving working key value in JCL", ex);
        }
    }

    public void verifyMAC(String message) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "The \"verifyMAC\" method not supported");
    }

    /**
     * super.open must come first because the getProperty and getIntProperty lookups below read the
     * configuration it sets up. The master key index defaults to 1, and the working key has no
     * default.
     */
    public void open(String logicalNameP, EventCallbacks cb) throws JposException {
        super.open(logicalNameP, cb);

        this.logicalName = logicalNameP;
        masterKeyIndex = MasterKeyIndex.getInstance(Character.forDigit(getIntProperty("masterKeyIndex", 1), 10));

        workingKey = (String) getProperty("workingKey");

        pinFormName = (String) getProperty("pinFormName", "PINFRM");
        // A configured value of -1, which is also the default, leaves globalPromptNumber null, and
        // enablePINEntry then passes null to beginPinEntry.
        int nPromptNumber = getIntProperty("globalPromptNumber", -1);

        if (nPromptNumber == -1)
            globalPromptNumber = null;
        else
            globalPromptNumber = GlobalPromptNumber.getInstance(Character.forDigit(nPromptNumber, 10));


        globalPromptString = (String) getProperty("globalPromptString", "Please Enter PIN");
        promptFormName = (String) getProperty("promptFormName", "PROMPTS");


        // Index 0 is a placeholder so that list positions match prompt numbers 1..13
        Forms.add(0, new FormParameters());


        // Each entry reads three keys, PPAD_MSG_<name>_FORM, _G1 and _G2, with a default for each.
        // It is added at an index equal to the current list size, so positions 1 to 13 match the
        // PINPadConst prompt numbers, for example 11 for PPAD_MSG_SLIDE_CARD.
        FormParameters PINParams = new FormParameters();
        PINParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_ENTERPIN_FORM", "PINFRM"));
        PINParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_ENTERPIN_G1", "PLEASE ENTER PIN"));
        PINParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_ENTERPIN_G2", ""));
        Forms.add(1, PINParams);


        FormParameters WaitParams = new FormParameters();
        WaitParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_PLEASEWAIT_FORM", "WAITFRM"));
        WaitParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_PLEASEWAIT_G1", "PLEASE WAIT"));
        WaitParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_PLEASEWAIT_G2", "FOR CASHIER"));
        Forms.add(2, WaitParams);


        FormParameters ValidPINParams = new FormParameters();
        ValidPINParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_ENTERVALIDPIN_FORM", "WAITFRM"));
        ValidPINParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_ENTERVALIDPIN_G1", "ENTER VAILD PIN"));
        ValidPINParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_ENTERVALIDPIN_G2", ""));
        Forms.add(3, ValidPINParams);


        FormParameters RetriesParams = new FormParameters();
        RetriesParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_RETRIESEXCEEDED_FORM", "WAITFRM"));
        RetriesParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_RETRIESEXCEEDED_G1", "RETRIES EXCEEDED"));
        RetriesParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_RETRIESEXCEEDED_G2", ""));
        Forms.add(4, RetriesParams);


        FormParameters ApprovedParams = new FormParameters();
        ApprovedParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_APPROVED_FORM", "WAITFRM"));
        ApprovedParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_APPROVED_G1", "TRANSACTION APPROVED"));
        ApprovedParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_APPROVED_G2", ""));
        Forms.add(5, ApprovedParams);


        FormParameters DeclinedParams = new FormParameters();
        DeclinedParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_DECLINED_FORM", "WAITFRM"));
        DeclinedParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_DECLINED_G1", "TRANSACTION DECLINED"));
        DeclinedParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_DECLINED_G2", ""));
        Forms.add(6, DeclinedParams);


        FormParameters CanceledParams = new FormParameters();
        CanceledParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_CANCELED_FORM", "WAITFRM"));
        CanceledParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_CANCELED_G1", "TRANSACTION CANCELED"));
        CanceledParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_CANCELED_G2", ""));
        Forms.add(7, CanceledParams);


        FormParameters AmountOKParams = new FormParameters();
        AmountOKParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_AMOUNTOK_FORM", "CBYNFRM"));
        AmountOKParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_AMOUNTOK_G1", "IS AMOUNT OK"));
        AmountOKParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_AMOUNTOK_G2", ""));
        Forms.add(8, AmountOKParams);


        FormParameters NotReadyParams = new FormParameters();
        NotReadyParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_NOTREADY_FORM", "WAITFRM"));
        NotReadyParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_NOTREADY_G1", "NOT READY"));
        NotReadyParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_NOTREADY_G2", ""));
        Forms.add(9, NotReadyParams);


        FormParameters IdleParams = new FormParameters();
        IdleParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_IDLE_FORM", "IDLEFRM"));
        IdleParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_IDLE_G1", "WELCOME TO EVRAREX"));
        IdleParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_IDLE_G2", ""));
        Forms.add(10, IdleParams);


        // setPrompt passes these three texts to beginReadTrackData instead of displayForm.
        FormParameters SlideCardParams = new FormParameters();
        SlideCardParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_SLIDE_CARD_FORM", "SWIPEFRM"));
        SlideCardParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_SLIDE_CARD_G1", "PLEASE SWIPE CARD"));
        SlideCardParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_SLIDE_CARD_G2", "OR USE SPEED PASS"));
        Forms.add(11, SlideCardParams);


        FormParameters InsertCardParams = new FormParameters();
        InsertCardParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_INSERTCARD_FORM", "WAITFRM"));
        InsertCardParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_INSERTCARD_G1", "PLEASE WAIT"));
        InsertCardParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_INSERTCARD_G2", "FOR CASHIER"));
        Forms.add(12, InsertCardParams);


        FormParameters TenderParams = new FormParameters();
        TenderParams.setPromptText(GlobalPromptNumber.PROMPT1, (String) getProperty("PPAD_MSG_SELECTCARDTYPE_FORM", "GETTENDFRM"));
        TenderParams.setPromptText(GlobalPromptNumber.PROMPT2, (String) getProperty("PPAD_MSG_SELECTCARDTYPE_G1", "SELECT TENDER TYPE"));
        TenderParams.setPromptText(GlobalPromptNumber.PROMPT3, (String) getProperty("PPAD_MSG_SELECTCARDTYPE_G2", ""));
        Forms.add(13, TenderParams);
    }

    /**
     * Any event ends the PIN entry state. An EvtErrorResponse gives a DataEvent with status 2; any
     * other event is cast to EvtPinBlock, its KSN and PIN block are stored, and status 1 is
     * returned. An event of a third type would throw ClassCastException at the cast.
     */
    protected DataEvent processEvent(EventObject eventP) {
        DataEvent dataEvent = null;
        // The PIN entry is over, with a PIN block or an error.
        this.isPinEntryEnabled = false;

        if ((eventP instanceof EvtErrorResponse)) {
            dataEvent = new DataEvent(this, 2);
        } else {
            EvtPinBlock evt = (EvtPinBlock) eventP;

            this.additionalSecurityInformation = evt.getKsn();
            this.encryptedPIN = evt.getPinBlock();
            dataEvent = new DataEvent(this, 1);

        }

        return dataEvent;
    }

    /**
     * Returns true only for a PIN block and for an error response whose code equals
     * Constants.ERRROR_ENCRYPTION_FAILED; any other event, or any other error code, returns false.
     */
    protected boolean isEnqueueEvent(EventObject event) {
        if ((event instanceof EvtErrorResponse)) {
            return ((EvtErrorResponse) event).getErrorResponseCode() == Constants.ERRROR_ENCRYPTION_FAILED;
        }

        return event instanceof EvtPinBlock;
    }

    /**
     * A nonzero command sets the inherited response-expected flag, and zero clears it. Each int in
     * data becomes one char, so {65, 66} is sent as "AB". A null data array throws
     * NullPointerException before the try, and only terminal failures are wrapped as
     * JPOS_E_FAILURE.
     */
    public void directIO(int command, int[] data, Object object)
            throws JposException {
        if (command != 0) {
            isDirectIOResponseExpected = true;
        } else {
            isDirectIOResponseExpected = false;
        }

        StringBuffer strCommand = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            strCommand.append((char) data[i]);
        }

        try {
            terminal.SendData(strCommand.substring(0, strCommand.length()));
        } catch (FPETerminalException ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error directIO ", ex);
        }
    }
}
