package com.evrarex.fpe;

import com.evrarex.commservice.IODriverRemote;
import com.evrarex.fpe.consts.BaudRate;
import com.evrarex.fpe.consts.CashBackType;
import com.evrarex.fpe.consts.CashBackYesNoPromptFlag;
import com.evrarex.fpe.consts.ClearPoleDisplayTextFlag;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.IdleStateAction;
import com.evrarex.fpe.consts.KeyboardUsage;
import com.evrarex.fpe.consts.LineDisplayFontSize;
import com.evrarex.fpe.consts.LineDisplayStyle;
import com.evrarex.fpe.consts.LockKeys;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.consts.PassThruPort;
import com.evrarex.fpe.consts.PassThruPortSettings;
import com.evrarex.fpe.consts.PenUpTimeout;
import com.evrarex.fpe.consts.PoleDisplayPrompt;
import com.evrarex.fpe.consts.ResetTender;
import com.evrarex.fpe.consts.ScrollPoleDisplayTextFlag;
import com.evrarex.fpe.consts.SigCapResolution;
import com.evrarex.fpe.consts.TenderType;
import com.evrarex.fpe.consts.TerminalStatus;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.consts.Tracks;
import com.evrarex.fpe.event.EvtConnectionState;
import com.evrarex.fpe.event.EvtFileList;
import com.evrarex.fpe.event.EvtMacData;
import com.evrarex.fpe.event.EvtTerminalStatus;
import com.evrarex.fpe.event.EvtTerminalType;
import com.evrarex.fpe.event.EvtVersionInformation;
import com.evrarex.util.ConvertUtils;
import com.evrarex.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.EventObject;

/**
 * Use this class to communicate with FPE terminals through the IODriver.
 *
 */
public class FPETerminal implements FPETerminalInterface
{
    // IODriver control variables
    IODriverRemote ioDriver = null;
    /**
     * Created once per terminal and registered with the driver as both the state listener and the
     * input listener.
     */
    IODriverEventDispatcher eventDispatcher = null;

    /**
     * Tracks only claims taken through claim(). sendMsg reads it to decide whether to release
     * afterwards.
     */
    boolean isClaimed = false;
    
    /**
     * Milliseconds, passed as timeout_ms when sendMsg claims the driver for a single send.
     */
    final static int DEFAULT_CLAIM_WAIT_TIME = 1000;

    /** Baud rates supported for code download */
    static final BaudRate[] supportedBaudRates = new BaudRate[] 
        {
            BaudRate.B_115200,
            BaudRate.B_57600,
            BaudRate.B_38400,
            BaudRate.B_19200,
            BaudRate.B_9600
        };

    /** Message buffer reused for outgoing messages */
    MsgBase msg = new MsgBase();

    /** Number formatters */
    final static DecimalFormat format4 = new DecimalFormat("0000");
    final static DecimalFormat format3 = new DecimalFormat("000");
    final static DecimalFormat format2 = new DecimalFormat("00");

    /**
     * Creates a new instance of FPETerminal
     */
    public FPETerminal()
    {
        try {
            // The dispatcher is created here rather than in open, so listeners can be added before
            // the first open. A RemoteException here is turned into an unchecked exception.
            eventDispatcher = new IODriverEventDispatcher(this);
        }
        catch (RemoteException ex) {
            Logger.logError("Error initializing IODriverEventDispatcher", ex);
            throw new RuntimeException("Can not initialize RMI object, IODriverEventDispatcher");
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // IODriver Methods
    /**
     * Claims IODriver exclusive access
     * @param timeout_ms Time to wait before failing
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void claim(int timeout_ms)
        throws FPETerminalException
    {
        // Repeated claims do nothing while this object holds the driver. Claims are not counted,
        // so one release undoes all of them.
        if (isClaimed) // already claimed
            return;

        try {
            ioDriver.claim(timeout_ms);
        }
        catch (Exception ex) {
            throw new FPETerminalException("Error claiming IODriver", ex);
        }

        // Set only after the remote claim succeeds, so a failed claim leaves the flag false.
        isClaimed = true;
    }

    /**
     * Tells if current object has exclusive access to the IODriver
     * @return true if current access has exclusive access, false otherwise
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized boolean isClaimed()
        throws FPETerminalException
    {
        // Reflects only claims made through this object, without asking the driver.
        return isClaimed;
    }

    /**
     * Releases IODriver exclusive access
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void release()
        throws FPETerminalException
    {
        if (!isClaimed) // not claimed
            return;

        try {
            ioDriver.release();
        }
        catch (Exception ex) {
            throw new FPETerminalException("Error releasing IODriver");
        }
        finally {
            // The flag is cleared even when the remote release fails, so this object stops
            // treating the driver as claimed.
            isClaimed = false;
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    private void checkOpen()
        throws FPETerminalException
    {
        // Every terminal command calls this first, so a command issued before open or after close
        // fails with this message and never touches a null driver.
        if (!isOpen())
            throw new FPETerminalException("FPETerminal must be opened before performing this operation");
    }


    // ************************************************************************
    // FPETerminalInterface methods
    // ************************************************************************

    /**
     * Connects to the IODriver. Throws if already connected
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void open(String ioDriverHost, int ioDriverPort)
        throws FPETerminalException
    {
        if (isOpen())
            throw new FPETerminalException("FPETerminal is already opened");

        // RMI registry URL of the form //host:port/iodriver, for example
        // //localhost:4209/iodriver.
        String url = "//" + ioDriverHost + ":" + ioDriverPort + "/iodriver";

        try {
            // ioDriver is set as soon as the lookup succeeds, and isOpen depends only on this
            // field; a failed open clears it again.
            ioDriver = (IODriverRemote)Naming.lookup(url);
            // close() clears the dispatcher's terminal
            eventDispatcher.setFPETerminal(this);

            // register io driver listener
            ioDriver.addIODriverStateListener(eventDispatcher);
            ioDriver.addInputListener(eventDispatcher);

            // If not opened then open
            if (!ioDriver.isOpen()) {
                // The remote driver is opened only when it reports itself closed. A driver that is
                // already open is used as it is.
                Logger.logDebug("[FPETerminal] Opening IODriver");
                ioDriver.open();
                Logger.logDebug("[FPETerminal] IODriver opened");
            }

            // Connection state 1 is fired only after the lookup, listener registration and open
            // have all succeeded. close fires 0.
            eventDispatcher.fireConnectionStateEvent(
                    new EvtConnectionState(this, 1));
        }
        catch (Exception ex) {
            ioDriver = null;
            throw new FPETerminalException("Error initializing IODriver", ex);
        }
    }

    /**
     * Connects to the IODriver on default port. Throws if already connected
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public void open(String ioDriverHost)
        throws FPETerminalException
    {
        open(ioDriverHost, 4209);
    }

    /**
     * Tells if class is open i.e. connection is established
     */
    public synchronized boolean isOpen()
        throws FPETerminalException
    {
        return (ioDriver != null);
    }

    /**
     * Closes the connection to the io driver. Throws if not opened
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void close()
        throws FPETerminalException
    {
        checkOpen();

        try {
            // an explicit claim ends with the connection
            release();
            ioDriver.removeIODriverStateListener(eventDispatcher);
            ioDriver.removeInputListener(eventDispatcher);
        }
        catch (Exception ex) {
            throw new FPETerminalException("Error closing IODriver", ex);
        }
        finally {
            // Runs even when listener removal fails, so after close this object always reports not
            // open and the dispatcher no longer points to this terminal.
            ioDriver = null;
            eventDispatcher.setFPETerminal(null);
            eventDispatcher.fireConnectionStateEvent(
                    new EvtConnectionState(this, 0));
        }
    }

    /**
     * Adds the specified FPE listener to receive events from this class.
     */
    public void addFpeEventListener(FPETerminalEventListener listener)
    {
        eventDispatcher.addFPEInterfaceEventListener(listener);
    }

    /**
     * Removes the specified FPE listener so it no longer receives events
     */
    public void removeFPEInterfaceEventListener(FPETerminalEventListener listener)
    {
        eventDispatcher.removeFPEInterfaceEventListener(listener);
    }

    /**
     * Null while the terminal is not open.
     */
    public IODriverRemote getIODriver()
    {
        return ioDriver;
    }

    /**
     * Every public sender is synchronized and rebuilds the shared msg starting from clear(), so
     * each terminal builds and sends only one message at a time.
     */
    private void sendMsg(MsgBase msgP)
        throws FPETerminalException
    {
        // Remember whether the caller already held the claim. A caller that claimed the driver
        // itself keeps it across several sends, and only a claim taken here is given back.
        boolean wasClaimed = isClaimed;
        
        // Returns at once if this object already holds the claim. Otherwise it asks the driver for
        // exclusive access with a one second limit and throws if that fails, so nothing is sent
        // without a claim.
        claim(DEFAULT_CLAIM_WAIT_TIME);
        
        try {
            ioDriver.send(msgP.getData());
        }
        catch (Exception ex) {
            throw new FPETerminalException("Error sending data to IODriver", ex);
        }
        finally {
            // Runs after both success and failure, so a temporary claim never outlives this call.
            // If both the send and the release throw, the release exception is the one the caller
            // sees.
            if (!wasClaimed)
                release();
        }
    }

    /**
     * Displays a form on the FPE terminal. Consider using the method of similar
     * functionality that provides a FormParameters class
     * @param strFormName Form Name to display
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void displayForm(String strFormName)
        throws FPETerminalException
    {
        checkOpen();
        Utils.checkArgEmpty(strFormName, "Form name");

        msg.clear();
        msg.addData("V");
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        sendMsg(msg);
    }

    public synchronized void displayForm(String strFormName, FormParameters formParameters)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkArgEmpty(strFormName, "Form name");

        msg.clear();
        msg.addData("V");
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        // set prompts
        for (int i = 0; i < GlobalPromptNumber.ALL_ELEMENTS.length; i++) {
            GlobalPromptNumber curPrompt = GlobalPromptNumber.ALL_ELEMENTS[
                i];
            // Prompts go out in the order of GlobalPromptNumber.ALL_ELEMENTS. A null text leaves
            // that prompt out, while an empty text is still sent. formParameters is not checked
            // and must not be null.
            String text = formParameters.getPromptText(curPrompt);

            if (text != null) {
                msg.addFS();

                msg.addData("P");
                msg.addData(curPrompt.getValue());
                msg.addData(text);
            }
        }

        // set pole display prompts
        for (int i = 0; i < PoleDisplayPrompt.ALL_ELEMENTS.length; i++) {
            PoleDisplayPrompt curPrompt =
                    PoleDisplayPrompt.ALL_ELEMENTS[i];
            // Pole display prompts follow all global prompts and use tag C instead of P.
            String text = formParameters.getPromptText(curPrompt);

            if (text != null) {
                msg.addFS();

                msg.addData("C");
                msg.addData(curPrompt.getValue());
                msg.addData(text);
            }
        }

        sendMsg(msg);
    }

    public synchronized void setPoleDisplayPrompt(
        PoleDisplayPrompt poleDisplayPrompt,
        String strPoleDisplayText,
        ScrollPoleDisplayTextFlag scrollPoleDisplayTextFlag)
        throws FPETerminalException
    {
        checkOpen();

        // The text must be at least one character long, with no upper limit here.
        Utils.checkArgLen(strPoleDisplayText, "Display text", 1, Integer.MAX_VALUE);
        Utils.checkNull(poleDisplayPrompt, "Pole Display Prompt");
        Utils.checkNull(scrollPoleDisplayTextFlag, "Scroll Pole Display Text Flag");
        
        msg.clear();
        msg.addData("M");
        msg.addFS();

        msg.addData("C");
        msg.addData(poleDisplayPrompt.getValue());
        // The scroll flag sits directly after the prompt number and before the text, with no
        // separator.
        msg.addData(scrollPoleDisplayTextFlag.getValue());

        msg.addData(strPoleDisplayText);

        sendMsg(msg);
    }

    public synchronized void setKeyDownEventEnabled(boolean isEnabled)
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("G");
        msg.addFS();

        msg.addData("KD");

        if (isEnabled)
            msg.addData("Y");
        else
            msg.addData("N");

        sendMsg(msg);
    }

    public synchronized void setMSRPOSEventEnabled(boolean isEnabled)
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("G");
        msg.addFS();

        msg.addData("SW");

        if (isEnabled)
            msg.addData("Y");
        else
            msg.addData("N");

        sendMsg(msg);
    }

    /**
     * Displays a <b>single line</b> of text
     * @param nRow Row number
     * @param nColumn Column number
     * @param nDelay Delay, rounded up to a multiple of 10
     * @param displayStyle Style of text
     * @param nForegroundColor Color of text
     * @param nBackgroundColor Color of background
     * @param fontSize Font size to use
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void displayLine(int nRow,
                                         int nColumn,
                                         String strTextToDisplay,
                                         int nDelay,
                                         LineDisplayStyle displayStyle,
                                         int nForegroundColor,
                                         int nBackgroundColor,
                                         LineDisplayFontSize fontSize)
        throws FPETerminalException
    {
        checkOpen();
        
        // --- Check Arguments ---
        if (nRow < 0 || nRow > 15)
            throw new FPETerminalException("Row number must be between 0 and 15");

        if (nColumn < 0 || nColumn > 42)
            throw new FPETerminalException("Column number must be between 0 and 42");

        if (nDelay < 10 || nDelay > 990)
            throw new FPETerminalException("Delay must be between 10 and 990");

        Utils.checkArgEmpty(strTextToDisplay, "Display text");
        Utils.checkNull(displayStyle, "Display Style");
        Utils.checkNull(fontSize, "Font Size");

        msg.clear();

        msg.addData("M");
        msg.addFS();

        msg.addData("DL");

        // Row and column go out as two digits each, so row 5 and column 12 become "05" and "12".
        // The range checks above keep both values within two digits.
        msg.addData(format2.format(nRow));     // add row number
        msg.addData(format2.format(nColumn));  // add column number

        msg.addData(displayStyle.getValue());

        // --- add delay ---
        if (nDelay % 10 != 0)
            nDelay += (10 - (nDelay % 10)); // round up to next multiple of 10

        // The delay is rounded up before formatting. For example, 15 becomes 20 and goes out as
        // "020", while 990 stays "990", so the field is always three digits.
        msg.addData(format3.format(nDelay)); // add delay

        // The colours are passed to ConvertUtils.toHex exactly as given. Unlike row, column and
        // delay, they are not range-checked here.
        msg.addData(ConvertUtils.toHex(nForegroundColor)); // foreground color
        msg.addData(ConvertUtils.toHex(nBackgroundColor)); // background color
        msg.addData(fontSize.getValue());
        msg.addData(strTextToDisplay);

        sendMsg(msg);
    }

    /**
     * Clear the display overlay buffers from the previous messages
     *
     */
    public synchronized void clearDisplayBuffers()
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("N");
        sendMsg(msg);
    }

    /**
     * Send a FPE command to return the files list, EvtFileList event should be fired
     * as a result
     *
     */
    public synchronized void requestFilesList()
            throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("D");
        sendMsg(msg);
    }
    
    /**
     * Requests the list of files on the FPE Terminal and waits for result.
     * Simplifies response processing
     * @param timeout Time to wait for response
     * @return Files list
     * @throws com.evrarex.fpe.RequestTimeOutException Thrown if FPE Terminal didn't respond in time specified by timeout
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public FileInfo[] getFilesList(int timeout)
        throws RequestTimeOutException,
               FPETerminalException,
               InterruptedException
    {
        // The event class is looked up once and cached in a static field. Two threads racing here
        // both get the same Class, so the duplicate lookup only repeats work.
        EvtFileList evt = (EvtFileList)requestAndWaitForEvent(
            (evtFileListClass == null ?
                (evtFileListClass = classForName("com.evrarex.fpe.event.EvtFileList")) : evtFileListClass),
            timeout,
            new FPERequestRunnable()
            {
                public void run()
                    throws FPETerminalException
                {
                    // Runs inside requestAndWaitForEvent on the same thread, so re-entering this
                    // object's monitor does not block.
                    requestFilesList();
                }
            });

        return evt.getFileList();
    }

    /**
     * Sends command to FPE Terminal that requests form information.
     */
    public synchronized void requestFormInformation(String strFormName)
        throws FPETerminalException
    {
        checkOpen();

        // Form names here are limited to 1 to 11 characters, the same limit that deleteFile uses
        // for file names.
        Utils.checkArgLen(strFormName, "File name", 1, 11);

        msg.clear();
        msg.addData("Q");
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        sendMsg(msg);
    }

    /**
     * Deletes specified file from FPE Terminal
     * @param strFileName File name(max 11 characters)
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void deleteFile(String strFileName)
            throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkArgLen(strFileName, "File name", 1, 11);
        
        msg.clear();
        msg.addData("L");
        msg.addData(strFileName);
        sendMsg(msg);
    }

    /**
     * Sets the communication packet size
     * @param nPacketSize Packet size
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void setCommunicationPacketSize(int nPacketSize)
        throws FPETerminalException
    {
        checkOpen();
        
        // --- Check Arguments ---
        if (nPacketSize < 9 || nPacketSize > 975)
            throw new FPETerminalException("Communication packet size must be between 9 and 975");

        msg.clear();
        msg.addData("G");
        msg.addFS();

        msg.addData("PS");

        // Three digits, so 9 goes out as "009". The range check of 9 to 975 keeps the value within
        // three digits.
        DecimalFormat format = new DecimalFormat("000");
        String strPacketSize = format.format(nPacketSize);

        msg.addData(strPacketSize);

        sendMsg(msg);
    }

    /**
     * Sends command to FPE Terminal requesting specific customer data fields.
     * @param customerDataFields Specifies which fields to request
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void requestCustomerData(CustomerDataFields customerDataFields)
            throws FPETerminalException
    {
        checkOpen();

        Utils.checkNull(customerDataFields, "Customer Data Fields");

        msg.clear();
        msg.addData("J");

        int dataMask = customerDataFields.getFieldMask();

        // No field flags are added when all fields are requested
        if (dataMask != CustomerDataFields.ALL_DATA) {
            // Each set bit adds one FS-prefixed field code, always in this order: 0x01 T, 0x02 PD,
            // 0x04 KS, 0x08 TT, 0x10 FS, 0x20 CB, 0x40 F. For example, a mask of 0x05 gives J, FS,
            // T, FS, KS. Bits above 0x40 add nothing.
            if ((dataMask & CustomerDataFields.TRACK_DATA) != 0) {
                msg.addFS();
                msg.addData("T");
            }

            if ((dataMask & CustomerDataFields.PIN_BLOCK) != 0) {
                msg.addFS();
                msg.addData("PD");
            }

            if ((dataMask & CustomerDataFields.DUKPT_SERIAL) != 0) {
                msg.addFS();
                msg.addData("KS");
            }

            if ((dataMask & CustomerDataFields.TENDER_TYPE) != 0) {
                msg.addFS();
                msg.addData("TT");
            }

            if ((dataMask & CustomerDataFields.CUSTOMER_ACT_STATE) != 0) {
                msg.addFS();
                msg.addData("FS");
            }

            if ((dataMask & CustomerDataFields.CASH_BACK_AMOUNT) != 0) {
                msg.addFS();
                msg.addData("CB");
            }

            if ((dataMask & CustomerDataFields.FREQUENT_SHOPPER) != 0) {
                msg.addFS();
                msg.addData("F");
            }
        }

        sendMsg(msg);
    }

    // ************************************************************************
    // FPETerminalInterface Methods - end
    // ************************************************************************



    // ************************************************************************
    // FPETerminalInterface Methods which wait for FPE Terminal responses
    // ************************************************************************

    /**
     * Registers a waiter for the given event class, sends the request and
     * waits for the event to arrive.
     */
    public synchronized EventObject requestAndWaitForEvent(Class eventClass, int timeout, FPERequestRunnable requestor)
        throws RequestTimeOutException,
               InterruptedException,
               FPETerminalException
    {
        // add waiter
        EventWaiter waiter = new EventWaiter(eventClass);
        // The waiter is registered before the request goes out, so it is already in place when the
        // reply can arrive. The monitor is held for the whole wait, so other synchronized calls on
        // this terminal block until the event arrives or waitForEvent gives up.
        eventDispatcher.addEventWaiter(waiter);

        try {
            // send request
            requestor.run();

            // wait for response
            waiter.waitForEvent(timeout);
        }
        finally {
            // A waiter left queued after a timeout would take the next event of its class.
            eventDispatcher.removeEventWaiter(waiter);
        }

        return waiter.getEvent();
    }

    /**
     * Sends command to FPE Terminal requesting terminal status and waits for
     * result (EvtTerminalStatus). Simplifies response processing
     * @param timeout Time to wait for response
     * @return Terminal status
     * @throws com.evrarex.fpe.RequestTimeOutException Thrown if FPE Terminal didn't respond in time specified by timeout
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public TerminalStatus getTerminalStatus(int timeout)
        throws RequestTimeOutException,
               FPETerminalException,
               InterruptedException
    {
        EvtTerminalStatus evt = (EvtTerminalStatus)requestAndWaitForEvent(
                (evtTerminalStatusClass == null ? (
                    evtTerminalStatusClass = classForName("com.evrarex.fpe.event.EvtTerminalStatus")) :
                        evtTerminalStatusClass),
                timeout,
                new FPERequestRunnable()
            {
                public void run()
                        throws FPETerminalException
                {
                    requestTerminalStatus();
                }
            });

        return evt.getTerminalStatus();
    }

    /**
     * Sends command to FPE Terminal requesting terminal status.
     * Should cause FPE Terminal to send EvtTerminalStatus event
     */
    public synchronized void requestTerminalStatus()
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("S");
        sendMsg(msg);
    }

    /**
     * Sends command to FPE Terminal requesting terminal type and waits for
     * result (EvtTerminalType). Simplifies response processing
     * @param timeout Time to wait for response
     * @return Terminal type
     * @throws com.evrarex.fpe.RequestTimeOutException Thrown if FPE Terminal didn't respond in time specified by timeout
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public TerminalType getTerminalType(int timeout)
        throws RequestTimeOutException,
               FPETerminalException,
               InterruptedException
    {
        EvtTerminalType evt = (EvtTerminalType)requestAndWaitForEvent(
                (evtTerminalTypeClass == null ? (
                    evtTerminalTypeClass = classForName("com.evrarex.fpe.event.EvtTerminalType")) :
                        evtTerminalTypeClass),
                timeout,
                new FPERequestRunnable()
            {
                public void run()
                        throws FPETerminalException
                {
                    requestTerminalType();
                }
            });

        return evt.getTerminalType();
    }

    /**
     * Sends command to FPE Terminal requesting terminal type.
     * Should cause FPE Terminal to send EvtTerminalType event
     */
    public synchronized void requestTerminalType()
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("T");
        sendMsg(msg);
    }

    /**
     * Sends command to FPE Terminal requesting version number and waits for
     * result (EvtVersionInformation). Simplifies response processing
     * @param timeout Time to wait for response
     * @return Version information
     * @throws com.evrarex.fpe.RequestTimeOutException Thrown if FPE Terminal didn't respond in time specified by timeout
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public VersionInformation getVersionInformation(int timeout)
        throws RequestTimeOutException,
               FPETerminalException,
               InterruptedException
    {
        EvtVersionInformation evt = (EvtVersionInformation)requestAndWaitForEvent(
                (evtVersionInformationClass == null ? (
                    evtVersionInformationClass = classForName("com.evrarex.fpe.event.EvtVersionInformation")) :
                        evtVersionInformationClass),
                timeout,
                new FPERequestRunnable()
            {
                public void run()
                        throws FPETerminalException
                {
                    requestVersionInfromation();
                }
            });

        return evt.getVersionInformation();
    }

    /**
     * Sends command to FPE Terminal requesting version number.
     * Should cause FPE Terminal to send EvtVersionInformation event
     */
    public synchronized void requestVersionInfromation()
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("F");
        sendMsg(msg);
    }

    /**
     * Requests FPE Terminal to generate a MAC from specified data and returns
     * generated MAC data
     * @param inMsg Message for which MAC is generated
     * @param masterKeyNumber Master key number
     * @param macKey Optional MAC key
     * @param timeout Time to wait for response
     * @return MAC data
     * @throws com.evrarex.fpe.RequestTimeOutException Thrown if FPE Terminal didn't respond in time specified by timeout
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public String getMacData(final byte[] inMsg, final MasterKeyIndex masterKeyNumber, final String macKey, int timeout)
        throws RequestTimeOutException,
               FPETerminalException,
               InterruptedException
    {
        EvtMacData evt = (EvtMacData)requestAndWaitForEvent(
                (evtMacDataClass == null ? (
                    evtMacDataClass = classForName("com.evrarex.fpe.event.EvtMacData")) :
                        evtMacDataClass),
                timeout,
                new FPERequestRunnable()
            {
                public void run()
                        throws FPETerminalException
                {
                    requestMacData(inMsg, masterKeyNumber, macKey);
                }
            });

        return evt.getMacValue();
    }

    /**
     * Requests FPE Terminal to generate a MAC from specified data
     * @param inMsg Message for which MAC is generated
     * @param masterKeyNumber Master key number
     * @param macKey Optional MAC key
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void requestMacData(final byte[] inMsg, final MasterKeyIndex masterKeyNumber, final String macKey)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(inMsg, "Input Message");
        Utils.checkNull(masterKeyNumber, "Master Key Number");

        msg.clear();
        msg.addData((byte)'C');
        msg.addFS();

        msg.addData("M#");
        msg.addData(masterKeyNumber.getValue());

        // MK is sent only for a non-empty macKey. Otherwise the message holds only M# and MD.
        if (!Utils.isArgEmpty(macKey)) {
            msg.addFS();

            msg.addData("MK");
            msg.addData(macKey);
        }

        msg.addFS();

        msg.addData("MD");
        // Three-digit length prefix, so 42 bytes gives "042". format3 only pads, so lengths above
        // 999 come out with more digits.
        msg.addData(format3.format(inMsg.length)); // MAC data length
        msg.addData(inMsg);

        sendMsg(msg);
    }

    /**
     * Used to set the desired operation of the terminal keyboard.
     * @param keyBoardUsage Keyboard usage mode
     * @param lockKeys Specifies whether or not to lock keys
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void setKeyboardUsage(KeyboardUsage keyBoardUsage,
                                 LockKeys lockKeys)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(keyBoardUsage, "Keyboard Usage");
        Utils.checkNull(lockKeys, "Lock Keys");

        msg.clear();
        msg.addData((byte)'_');

        msg.addData(keyBoardUsage.getValue());
        msg.addData(lockKeys.getValue());

        sendMsg(msg);
    }

    /**
     * Begin signature Capture
     * @param globalPromptNumber Global prompt number
     * @param globalPromptString Global prompt string
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void beginSignatureCapture(
        String strFormName,
        SigCapResolution resolution,
        PenUpTimeout penUpTimeout,
        GlobalPromptNumber globalPromptNumber, String globalPromptString)
        throws FPETerminalException
    {
        checkOpen();
        Utils.checkArgEmpty(strFormName, "Form Name");
        // Form names are sent upper-cased here, while displayForm sends them unchanged.
        strFormName = strFormName.toUpperCase();

        Utils.checkNull(resolution, "Resolution");
        Utils.checkNull(penUpTimeout, "Pen Up Timeout");

        msg.clear();
        msg.addData((byte)'V');
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        msg.addFS();
        msg.addData("ST");
        msg.addData(penUpTimeout.getValue());

        msg.addFS();
        msg.addData("SP");
        // Each resolution axis goes out as four digits, so 320 becomes "0320".
        msg.addData(format4.format(resolution.getXResolution()));
        msg.addData(format4.format(resolution.getYResolution()));
        msg.addData("10");

        // If global prompts specified then add them
        if ((null != globalPromptString) &&
            (null != globalPromptNumber) &&
            (globalPromptString.length() != 0)) {
            // A prompt is sent only when both the number and a non-empty string are present.
            // Either one on its own is dropped.
            msg.addFS();
            msg.addData("P");
            msg.addData(globalPromptNumber.getValue());
            msg.addData(globalPromptString);
        }

        sendMsg(msg);
    }

    /**
     * Begin Reading Track Data.
     * @param strFormName Form Name
     * @param tracksToRead Tracks to read
     * @param globalPromptNumber1 Global prompt number for holding prompt 1
     * @param strGlobalPrompt1 Value for global prompt1
     * @param globalPromptNumber2 Global prompt number for holding prompt 2
     * @param strGlobalPrompt2 Value for global prompt2
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void beginReadTrackData(String strFormName,
                                   Tracks tracksToRead,
                                   GlobalPromptNumber globalPromptNumber1,
                                   String strGlobalPrompt1,
                                   GlobalPromptNumber globalPromptNumber2,
                                   String strGlobalPrompt2)
        throws FPETerminalException
    {
        checkOpen();
        
        // Clearing before the argument checks does no harm, because every sender clears msg before
        // it builds a message.
        msg.clear();

        Utils.checkArgEmpty(strFormName, "Form Name");
        strFormName = strFormName.toUpperCase();

        Utils.checkNull(tracksToRead, "Tracks To Read");
        
        msg.addData((byte)'V');
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        msg.addFS();
        msg.addData("TK");

        msg.addData(tracksToRead.getValue());

        // HP is sent as a bare tag with no value, placed ahead of any prompt fields.
        msg.addFS();
        msg.addData("HP");

        // Each prompt is sent when both its number and its text are non-null. Unlike
        // beginSignatureCapture, an empty text is still sent.
        if ((globalPromptNumber1 != null) && (strGlobalPrompt1 != null)) {
            msg.addFS();
            msg.addData("P");
            msg.addData(globalPromptNumber1.getValue());
            msg.addData(strGlobalPrompt1);
        }

        if ((globalPromptNumber2 != null) && (strGlobalPrompt2 != null)) {
            msg.addFS();
            msg.addData("P");
            msg.addData(globalPromptNumber2.getValue());
            msg.addData(strGlobalPrompt2);
        }

        sendMsg(msg);
    }

    /**
     * Can be used to begin a pin entry sequence on a FPE terminal.
     * @param strFormName
     * @param strAccountNumber
     * @param encryptionType
     * @param promptNumber Prompt number for pin entry instructions
     * @param strPrompt Prompt text pin entry instructions
     * @param keyNumber Master key number
     * @param strWorkingKey Initial working key
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void beginPinEntry(String strFormName,
                              String strAccountNumber,
                              EncryptionType encryptionType,
                              GlobalPromptNumber promptNumber,
                              String strPrompt,
                              MasterKeyIndex keyNumber,
                              String strWorkingKey)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkArgEmpty(strFormName, "Form Name");
        strFormName = strFormName.toUpperCase();

        // The account number must be 13 to 19 characters.
        Utils.checkArgLen(strAccountNumber, "Account number", 13, 19);
        Utils.checkNull(encryptionType, "Encryption Type");

        msg.clear();
        msg.addData((byte)'V');
        msg.addFS();

        msg.addData("FN");
        msg.addData(strFormName);

        msg.addFS();
        msg.addData("AC");
        msg.addData(strAccountNumber);

        msg.addFS();
        msg.addData("ET");

        msg.addData(encryptionType.getValue()); // add encryption type

        // M# and WK are sent only for MASTER_SESSION, so keyNumber and strWorkingKey are ignored
        // for every other encryption type. Even under MASTER_SESSION, each is left out when it is
        // null or empty.
        if (encryptionType.equals(EncryptionType.MASTER_SESSION)) {
            if (keyNumber != null) {
                msg.addFS();
                msg.addData("M#");
                msg.addData(keyNumber.getValue()); // MasterKey
            }

            if (!Utils.isArgEmpty(strWorkingKey)) {
                msg.addFS();
                msg.addData("WK");
                msg.addData(strWorkingKey);
            }
        }

        // The prompt is added only when both its number and a non-empty text are given.
        if ((promptNumber != null) && !Utils.isArgEmpty(strPrompt)) {
            msg.addFS();
            msg.addData("P");
            msg.addData(promptNumber.getValue());
            msg.addData(strPrompt);
        }

        sendMsg(msg);
    }

    /**
     * Initiate code download given the baud rate specified
     * @param baudRate Baud rate
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void initiateCodeDownload(BaudRate baudRate)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(baudRate, "Baud Rate");

        // Validate baud rate
        String strBaudRate = null;
        // Only rates listed in supportedBaudRates are accepted. The message is built only after
        // the value passes this check.
        for (int i = 0; i < supportedBaudRates.length; i++)
            if (supportedBaudRates[i].equals(baudRate))
                strBaudRate = baudRate.getValue();
        if (strBaudRate == null) {
            String errorText = "Invalid baud rate value, supported baud rates are: ";
            for (int i = 0; i < supportedBaudRates.length; i++)
                errorText += supportedBaudRates[i].getValue();
                
            throw new FPETerminalException(errorText);
        }

        msg.clear();
        msg.addData((byte)'I');

        msg.addData(baudRate.getValue()); // add Baud Rate

        sendMsg(msg);
    }

    /**
     * Downloads a file to FPE Terminal
     * @param dataStream Stream for the file data
     * @param strFileName File Name
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     * @throws java.lang.InterruptedException Try and repeat operation later
     */
    public synchronized void downloadFile(InputStream dataStream, String strFileName)
        throws FPETerminalException, InterruptedException
    {
        checkOpen();
        
        Utils.checkNull(dataStream, "Data Stream");

        Utils.checkNull(strFileName, "File Name");
        // The name must be 1 to 11 characters once trimmed. It is sent upper-cased.
        Utils.checkArgLen(strFileName.trim(), "File Name", 1, 11);

        strFileName = strFileName.toUpperCase();

        try {
            // Read from input stream and download to FPE
            byte[] buf1 = new byte[500];
            byte[] buf2 = new byte[500];

            int readCount1 = 0;

            // Populate first buffer
            readCount1 = dataStream.read(buf1);
            // An empty stream sends no packet at all and returns without closing the stream.
            if (readCount1 == -1)
                return; // All done, empty file.

            // Each pass reads the next chunk before sending the current one, so the packet can
            // carry Y when more data follows and N on the last one. With full 500-byte reads, a
            // 1200-byte stream goes out as packets of 500 Y, 500 Y and 200 N.
            while (true) {
                // Read the second buffer
                int readCount2 = dataStream.read(buf2);

                msg.clear();
                msg.addData((byte)'P');

                if (readCount2 == -1)
                    msg.addData("N"); // No more data
                else
                    msg.addData("Y"); // More data coming

                // Add data length
                msg.addData(format3.format(readCount1));

                msg.addData(strFileName); // add file name
                msg.addFS(); // add FS

                // Add data
                msg.addData(buf1, 0, readCount1);

                sendMsg(msg);

                // Paces packets 100 ms apart. The monitor is kept while sleeping, so other
                // synchronized calls wait for the whole download.
                Thread.sleep(100);

                if (readCount2 == -1) // no more data
                    break;

                // Swapping references makes the chunk just read the next one to send without
                // copying. The old buffer is then overwritten by the next read, after its packet
                // has already been sent.
                byte[] tmpBuf = buf1;
                buf1 = buf2;
                buf2 = tmpBuf; // swap reference pointer between buf1 and buf2.

                readCount1 = readCount2; // Update bytes read.
            }

            // The stream is closed only after the last packet has been sent. When an exception is
            // thrown, the stream is left as it is.
            dataStream.close();
        }
        catch (IOException ex) {
            String errorText = MessageFormat.format(
                "Error downloading file \"{0}\"", new String[]{strFileName});
            throw new FPETerminalException(errorText, ex);
        }
    }

    /**
     * Setup FPE terminal for pass through communication mode
     * @param passThruPort Which pass thru port to open
     * @param baudRate Port baud rate
     * @param passThruPortSettings Port settings
     */
    public synchronized void openPassThruPort(PassThruPort passThruPort,
                                 BaudRate baudRate,
                                 PassThruPortSettings passThruPortSettings)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(passThruPort, "PassThru Port");
        Utils.checkNull(baudRate, "Baud Rate");
        Utils.checkNull(passThruPortSettings, "PassThru Port Settings");
        
        msg.clear();

        msg.addData("B");
        msg.addFS();

        msg.addData("PN");
        msg.addData(passThruPort.getValue());

        msg.addFS();

        // This method sends AC with value O. The write and close methods send W and C after the
        // same B and PN fields.
        msg.addData("AC");
        msg.addData("O");

        msg.addFS();
        msg.addData("BR");
        msg.addData(baudRate.getValue());

        msg.addFS();

        msg.addData("CP");
        msg.addData(passThruPortSettings.getValue());

        sendMsg(msg);
    }

    /**
     * Restart FPE terminal
     *
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void restartTerminal()
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("@");
        sendMsg(msg);
    }

    /**
     * Configure FPE transaction behavior according to specified tender type and
     * related parameters
     */
    public synchronized void setTenderConfiguration(TenderConfiguration tender)
        throws FPETerminalException
    {
        checkOpen();
        
        // tender and its tender type must be non-null, because getValue is called on the type
        // without a check.
        msg.clear();
        msg.addData((byte)'E');
        msg.addFS();

        msg.addData("TT");
        msg.addData(tender.getTenderType().getValue());

        if (ResetTender.YES.equals(tender.getResetTender())) {
            msg.addFS();
            msg.addData("RP");
        }

        // Cash Back configuration
        CashBackType cashBackType = tender.getCashBackType();
        CashBackYesNoPromptFlag cashBackYesNoPromptFlag = tender.
            getCashBackYesNoPromptFlag();

        // Cash back fields are sent only as a group. The type must be CLERK, KEYBOARD or BUTTONS,
        // the flag must be YES or NO, and both form names must be non-empty; if any of these
        // fails, no CT, CY or related field is sent.
        if (
            (CashBackType.CLERK.equals(cashBackType) ||
             CashBackType.KEYBOARD.equals(cashBackType) ||
             CashBackType.BUTTONS.equals(cashBackType)) &&

            (CashBackYesNoPromptFlag.YES.equals(cashBackYesNoPromptFlag) ||
             CashBackYesNoPromptFlag.NO.equals(cashBackYesNoPromptFlag)) &&

            !Utils.isArgEmpty(tender.getCashBackFormName()) && // form and yes/no form should be specified
            !Utils.isArgEmpty(tender.getCashBackYesNoFormName())) {

            msg.addFS();
            msg.addData("CT");
            msg.addData(tender.getCashBackType().getValue());

            msg.addFS();
            msg.addData("CY");
            msg.addData(tender.getCashBackYesNoPromptFlag().getValue());

            if (!Utils.isArgEmpty(tender.getCashBackPrompt1())) {
                msg.addFS();
                msg.addData("C1");
                msg.addData(tender.getCashBackPrompt1().trim());
            }

            if (!Utils.isArgEmpty(tender.getCashBackPrompt2())) {
                msg.addFS();
                msg.addData("C2");
                msg.addData(tender.getCashBackPrompt2().trim());
            }

            if (!Utils.isArgEmpty(tender.getCashBackFormName())) {
                msg.addFS();
                msg.addData("CF");
                msg.addData(tender.getCashBackFormName().trim().toUpperCase());
            }

            if (!Utils.isArgEmpty(tender.getCashBackYesNoPrompt1())) {
                msg.addFS();
                msg.addData("Y1");
                msg.addData(tender.getCashBackYesNoPrompt1().trim());
            }

            if (!Utils.isArgEmpty(tender.getCashBackYesNoPrompt2())) {
                msg.addFS();
                msg.addData("Y2");
                msg.addData(tender.getCashBackYesNoPrompt2().trim());
            }

            if (!Utils.isArgEmpty(tender.getCashBackYesNoFormName())) {
                msg.addFS();
                msg.addData("YF");
                msg.addData(tender.getCashBackYesNoFormName().trim().toUpperCase());
            }
        }

        // PIN Entry configuration
        if (!EncryptionType.NO_ENCRYPTION.equals(tender.getEncryptionType())) {
            msg.addFS();
            msg.addData("ET");
            msg.addData(tender.getEncryptionType().getValue());

            // Under MASTER_SESSION, getMasterKeyIndex must return non-null, because getValue is
            // called on it without a check. For NO_ENCRYPTION the whole ET group is left out.
            if (EncryptionType.MASTER_SESSION.equals(tender.getEncryptionType())) {
                msg.addFS();
                msg.addData("M#");
                msg.addData(tender.getMasterKeyIndex().getValue()); // MasterKey

                if (!Utils.isArgEmpty(tender.getWorkingKey())) {
                    msg.addFS();
                    msg.addData("WK");
                    msg.addData(tender.getWorkingKey());
                }
            }
        }

        // PIN prompts are sent only when a PIN form name is set. Prompts given without a form are
        // dropped.
        if (!Utils.isArgEmpty(tender.getPINFormName())) {

            if (!Utils.isArgEmpty(tender.getPINPrompt1())) {
                msg.addFS();
                msg.addData("P1");
                msg.addData(tender.getPINPrompt1().trim());
            }

            if (!Utils.isArgEmpty(tender.getPINPrompt2())) {
                msg.addFS();
                msg.addData("P2");
                msg.addData(tender.getPINPrompt2().trim());
            }

            if (!Utils.isArgEmpty(tender.getPINFormName())) {
                msg.addFS();
                msg.addData("PF");
                msg.addData(tender.getPINFormName().trim().toUpperCase());
            }
        }

        // Swipe prompts are sent only together with a swipe form name, and SF is always the last
        // field of this group.
        if (!Utils.isArgEmpty(tender.getSwipeFormName())) {

            if (!Utils.isArgEmpty(tender.getSwipePrompt1())) {
                msg.addFS();
                msg.addData("S1");
                msg.addData(tender.getSwipePrompt1().trim());
            }

            if (!Utils.isArgEmpty(tender.getSwipePrompt2())) {
                msg.addFS();
                msg.addData("S2");
                msg.addData(tender.getSwipePrompt2().trim());
            }

            msg.addFS();
            msg.addData("SF");
            msg.addData(tender.getSwipeFormName().trim().toUpperCase());
        }

        // BY is always sent, so getPurchaseBalanceYesNoFlag must not return null.
        msg.addFS();
        msg.addData("BY");
        msg.addData(tender.getPurchaseBalanceYesNoFlag().getValue());

        if (!Utils.isArgEmpty(tender.getPurchaseBalanceFormName())) {

            if (!Utils.isArgEmpty(tender.getPurchaseBalancePrompt1())) {
                msg.addFS();
                msg.addData("B1");
                msg.addData(tender.getPurchaseBalancePrompt1().trim());
            }

            if (!Utils.isArgEmpty(tender.getPurchaseBalancePrompt2())) {
                msg.addFS();
                msg.addData("B2");
                msg.addData(tender.getPurchaseBalancePrompt2().trim());
            }

            msg.addFS();
            msg.addData("BF");
            msg.addData(tender.getPurchaseBalanceFormName().trim().toUpperCase());
        }

        // Unlike BY, the frequent shopper flag is optional and is left out when null.
        if (tender.getFrequentShopperYesNoFlag() != null) {
            msg.addFS();
            msg.addData("FS");
            msg.addData(tender.getFrequentShopperYesNoFlag().getValue());
        }

        sendMsg(msg);
    }

    /**
     * Returns the FPE terminal to the IDLE state.  Specified parameters modify the current forms desired
     * attributes.
     */
    public synchronized void returnToIdle(
        String strFormName,
        ClearPoleDisplayTextFlag clearPoleDisplayTextFlag,
        TenderType tenderType,
        CustomerDataFields deletePreviousData)
        throws FPETerminalException
    {
        checkOpen();
        
        msg.clear();
        msg.addData("A");

        if (strFormName != null) {
            msg.addFS();
            msg.addData("FN");
            msg.addData(strFormName);
        }

        if (clearPoleDisplayTextFlag != null) {
            msg.addFS();
            msg.addData("CP");
            msg.addData(clearPoleDisplayTextFlag.getValue());
        }

        if (tenderType != null) {
            msg.addFS();
            msg.addData("TT");
            msg.addData(tenderType.getValue());
        }

        // Delete previous customer data
        if (deletePreviousData != null) {
            msg.addFS();
            msg.addData("DF");

            int dataMask = deletePreviousData.getFieldMask();

            // A mask of -1 sends DF followed directly by A. Otherwise DF carries no value, and
            // each set bit adds its own FS-prefixed code using the same bit order as
            // requestCustomerData.
            if (dataMask == CustomerDataFields.ALL_DATA)
                msg.addData("A");
            else {
                if ((dataMask & CustomerDataFields.TRACK_DATA) != 0) {
                    msg.addFS();
                    msg.addData("T");
                }

                if ((dataMask & CustomerDataFields.PIN_BLOCK) != 0) {
                    msg.addFS();
                    msg.addData("PD");
                }

                if ((dataMask & CustomerDataFields.DUKPT_SERIAL) != 0) {
                    msg.addFS();
                    msg.addData("KS");
                }

                if ((dataMask & CustomerDataFields.TENDER_TYPE) != 0) {
                    msg.addFS();
                    msg.addData("TT");
                }

                if ((dataMask & CustomerDataFields.CUSTOMER_ACT_STATE) != 0) {
                    msg.addFS();
                    msg.addData("FS");
                }

                if ((dataMask & CustomerDataFields.CASH_BACK_AMOUNT) != 0) {
                    msg.addFS();
                    msg.addData("CB");
                }

                if ((dataMask & CustomerDataFields.FREQUENT_SHOPPER) != 0) {
                    msg.addFS();
                    msg.addData("F");
                }
            }
        }

        sendMsg(msg);
    }

    /**
     * Send data to FPE terminal in pass through communication mode
     * @param passThruPort Pass through port number
     * @param data Data to send
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void sendDataToPassThruPort(PassThruPort passThruPort, byte[] data)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(passThruPort, "Pass Thru Port");
        Utils.checkNull(data, "Data");

        msg.clear();

        msg.addData("B");
        msg.addFS();

        msg.addData("PN");
        msg.addData(passThruPort.getValue());

        msg.addFS();

        msg.addData("AC");
        msg.addData("W");

        msg.addFS();

        msg.addData("DT");
        // Same three-digit length prefix as for MAC data, so 7 bytes gives "007".
        msg.addData(format3.format(data.length));
        msg.addData(data);

        sendMsg(msg);
    }

    /**
     * Closes pass thru port
     * @param passThruPort Pass through port number
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void closePassThruPort(PassThruPort passThruPort)
        throws FPETerminalException
    {
        checkOpen();
        
        Utils.checkNull(passThruPort, "Pass Thru Port");

        msg.clear();

        msg.addData("B");
        msg.addFS();

        msg.addData("PN");
        msg.addData(passThruPort.getValue());

        msg.addFS();

        msg.addData("AC");
        msg.addData("C");

        sendMsg(msg);
    }

    /**
     * Sets the idle state action
     * @param action Action to perform
     * @throws com.evrarex.fpe.FPETerminalException Thrown in case I/O error occurs
     */
    public synchronized void setIdleStateFirstAction(IdleStateAction action)
        throws FPETerminalException
    {
        checkOpen();

        Utils.checkNull(action, "Idle State Action");

        msg.clear();
        msg.addData("G");
        msg.addFS();

        msg.addData("FA");
        msg.addData(action.getValue());

        sendMsg(msg);
    }

    // ************************************************************************

    /**
     * Sends raw data, replacing backslashes with field separators
     */
    public synchronized void SendData(String strData)
        throws FPETerminalException
    {
        checkOpen();
        
        // Each backslash becomes the FS control character (octal 034), so A\B is sent as A, FS, B.
        // A literal backslash therefore cannot be sent through this method.
        strData = strData.replace('\\', '\034');
        msg.clear();
        msg.addData(strData);
        sendMsg(msg);
    }

    // ************************************************************************
    // Helper Methods
    // ************************************************************************

    // --- Hidden utility methods ---
    static Class evtFileListClass;
    static Class evtTerminalStatusClass;
    static Class evtTerminalTypeClass;
    static Class evtVersionInformationClass;
    static Class evtMacDataClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so the lazy lookups need
     * no checked-exception handling.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // ************************************************************************
    // Helper Methods - end
    // ************************************************************************

}
