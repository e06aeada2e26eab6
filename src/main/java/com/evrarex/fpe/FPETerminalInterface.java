package com.evrarex.fpe;

import com.evrarex.commservice.IODriverRemote;
import com.evrarex.fpe.consts.BaudRate;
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
import com.evrarex.fpe.consts.ScrollPoleDisplayTextFlag;
import com.evrarex.fpe.consts.SigCapResolution;
import com.evrarex.fpe.consts.TenderType;
import com.evrarex.fpe.consts.TerminalStatus;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.consts.Tracks;

import java.io.InputStream;

/**
 * Defines the basic generic FPE API calls for FPE Supported Terminals.
 * <p>
 * All FPE API terminal calls
 * <li>are accessible with the objects thats implements this interface
 * <li>are blocking (use own threads if asynchronous processing is needed)
 * <li>will throw generic FPETerminalException if terminal call is interrupted
 * <li>will throw RequestTimeOutException if the expecting response will not be received within particular time
 * <li>will throw InterruptedException the thread doing terminal call will be interrupted
 * <li>will throw FPETerminalException if any errors appeared during operation (e.g. port cloxed, not ready, etc.)
 * <li>are synchronized and thread-safe (they cannot be executed simultaneously with each other)
 * <li>are asynchronous with the events' callbacks and can be called from any event
 * <p>
 */
public interface FPETerminalInterface
{

	/**
	 * Open (FPE) terminal interface.
	 * 
	 * @param claimFlags
	 * @throws FPETerminalException
	 */
	public void claim(int claimFlags) throws FPETerminalException;

	/**
	 * Determines if the specified terminal is claimed.
	 * 
	 * @return boolean true if this terminal is claimed; false otherwise.
	 * @throws FPETerminalException
	 */
	public boolean isClaimed() throws FPETerminalException;

	/**
	 * Releases the controls of the specified terminal and allows open by another application.
	 * 
	 * @throws FPETerminalException
	 */
	public void release() throws FPETerminalException;

	/**
	 * opens the device by its name.
	 * 
	 * @param portName
	 * @param protocol
	 * @throws FPETerminalException
	 */
	public void open(String portName, int protocol) throws FPETerminalException;

	/**
	 * Opens the device by its port name.
	 * 
	 * @param portName
	 * @throws FPETerminalException
	 */
	public void open(String portName) throws FPETerminalException;

	/**
	 * Determines if the connection is open with the FPE Supported Terminal.
	 * 
	 * @return true if the connection is open
	 * @throws FPETerminalException
	 */
	public boolean isOpen() throws FPETerminalException;

	/**
	 * Closes the communication with the FPE Supported Terminal.
	 * 
	 * @throws FPETerminalException
	 */
	public void close() throws FPETerminalException;

	/**
	 * Registers the FPETerminalEventListener to receive events from this terminal.
	 * 
	 * @param listener
	 *            The listener to register
	 */
	public void addFpeEventListener(FPETerminalEventListener listener);

	/**
	 * Removes the FPETerminalEventListener to stop receiving events from this terminal.
	 * 
	 * @param listener
	 *            The listener to remove
	 */
	public void removeFPEInterfaceEventListener(FPETerminalEventListener listener);

	/**
	 * get the IODriverRemote object for working with the terminal
	 * 
	 * @return the IODriverRemote object
	 * @throws FPETerminalException
	 */
	public IODriverRemote getIODriver() throws FPETerminalException;

	/**
	 * Displays the specified POS form file to the screen. File must be loaded to terminal before.
	 * 
	 * @param formName
	 *            Name of the POS form fill to be displayed (not including ".fmf" extension).
	 * @throws FPETerminalException
	 */
	public void displayForm(String formName) throws FPETerminalException;

	/**
	 * Displays text on the terminal's pole (optional) display
	 * 
	 * @param prompt
	 * @param text
	 * @param scroll
	 * @throws FPETerminalException
	 */
	public void setPoleDisplayPrompt(PoleDisplayPrompt prompt, String text, ScrollPoleDisplayTextFlag scroll)
			throws FPETerminalException;

	/**
	 * Displays text on LineDisplay (2x20)
	 * 
	 * @param lineNumber
	 * @param length
	 * @param text
	 * @param textLineNumber
	 * @param style
	 * @param blinkSpeed
	 * @param scrollSpeed
	 * @param fontSize
	 * @throws FPETerminalException
	 */
	public void displayLine(int lineNumber, int length, String text, int textLineNumber, LineDisplayStyle style,
			int blinkSpeed, int scrollSpeed, LineDisplayFontSize fontSize) throws FPETerminalException;

	/**
	 * This command clears the display message buffers. This command does not clear the physical display
	 * 
	 * @throws FPETerminalException
	 */
	public void clearDisplayBuffers() throws FPETerminalException;

	/**
	 * Start the request of the files list currently stored on the terminal.<br>
	 * Will request files list, then this method returns immediately, it does not wait for response. When the response
	 * is received the listener's receivedFileListEvent method is called.
	 * <p>
	 * See the receivedFileListEvent example for the additional details.
	 * 
	 * @see EvtFileList
	 * @see FPETerminalEventListener#receivedFileListEvent(EvtFileList)
	 * @throws FPETerminalException
	 */
	public void requestFilesList() throws FPETerminalException;

	/**
	 * Gets the files list synchronously. Will request files list, then waits for the files list and returnes it .
	 * 
	 * @param timeout
	 * @return the files stored on the terminal
	 * @throws RequestTimeOutException
	 * @throws FPETerminalException
	 * @throws InterruptedException
	 */
	public FileInfo[] getFilesList(int timeout) throws RequestTimeOutException, FPETerminalException,
			InterruptedException;

	/**
	 * Get information about all input fields and other information within a form.
	 * 
	 * @param formName
	 * @throws FPETerminalException
	 */
	public void requestFormInformation(String formName) throws FPETerminalException;

	/**
	 * Deletes a file on the terminal. If file is existing, the terminal will answer "Deleted " + filename, else it will
	 * try to find the next file in its internal list of files and will answer back the actual deleted file. If the
	 * next- in-the-list does not match the current file indicated after Name then the terminal is not sure if the file
	 * indicated in the request was deleted or not. It does not mean that this file is on the terminal List of files.
	 * 
	 * @param fileName
	 * @throws FPETerminalException
	 */
	public void deleteFile(String fileName) throws FPETerminalException;

	/**
	 * Sets the communication packet size on the Terminal.
	 * 
	 * @param pSize
	 * @throws FPETerminalException
	 */
	public void setCommunicationPacketSize(int pSize) throws FPETerminalException;

	/**
	 * Requests the specified customer data from the terminal.
	 * 
	 * @param fields
	 * @throws FPETerminalException
	 */
	public void requestCustomerData(CustomerDataFields fields) throws FPETerminalException;

	/**
	 * 
	 * Getting terminal status synchronously. Request the terminal status(all support).
	 * 
	 * @see com.evrarex.fpe.consts.TerminalStatus
	 * @param timeout
	 * @throws RequestTimeOutException
	 * @throws FPETerminalException
	 * @throws InterruptedException
	 */
	public TerminalStatus getTerminalStatus(int timeout) throws RequestTimeOutException, FPETerminalException,
			InterruptedException;

	/**
	 * Counterpart of getTerminalStatus that takes no timeout and returns nothing. The status can
	 * only reach the caller through the listener's receivedTerminalStatusEvent.
	 */
	public void requestTerminalStatus() throws FPETerminalException;

	/**
	 * Sends request terminal type request (all support)
	 * 
	 * @throws FPETerminalException
	 */
	public void requestTerminalType() throws FPETerminalException;

	/**
	 * Get terminal type synchronously
	 * 
	 * @param timeout
	 * @return the terminal type
	 * @throws RequestTimeOutException
	 * @throws FPETerminalException
	 * @throws InterruptedException
	 */
	public TerminalType getTerminalType(int timeout) throws RequestTimeOutException, FPETerminalException,
			InterruptedException;

	/**
	 * The method name is spelled this way and callers must use it exactly as written. It returns
	 * nothing, so version data reaches the caller only through receivedVersionInformationEvent.
	 */
	public void requestVersionInfromation() throws FPETerminalException;

	/**
	 * Blocking form: waits up to timeout for the answer. It throws RequestTimeOutException when
	 * none arrives in time, and InterruptedException if the waiting thread is interrupted.
	 */
	public VersionInformation getVersionInformation(int timeout) throws RequestTimeOutException, FPETerminalException,
			InterruptedException;

	/**
	 * Requests MAC data for a specific POS Form from the terminal.
	 * 
	 * @param input
	 * @param keyIndex
	 *            index of master key on terminal (DUKPT or MS Master Key)
	 * @param workingKeyName
	 *            working key to use
	 * @throws FPETerminalException
	 */
	public void requestMacData(byte[] input, MasterKeyIndex keyIndex, String workingKeyName)
			throws FPETerminalException;

	/**
	 * Blocking counterpart of requestMacData, taking the same input, keyIndex and workingKeyName.
	 * It returns the MAC data as a String, or throws RequestTimeOutException when nothing arrives
	 * within timeout.
	 */
	public String getMacData(byte[] input, MasterKeyIndex keyIndex, String workingKeyName, int timeout)
			throws RequestTimeOutException, FPETerminalException, InterruptedException;

	/**
	 * Sets keyboard usage on terminal
	 * 
	 * @param usage
	 *            see com.evrarex.fpe.consts.KeyboardUsage
	 * @param lockKeys
	 * @throws FPETerminalException
	 */
	public void setKeyboardUsage(KeyboardUsage usage, LockKeys lockKeys) throws FPETerminalException;

	/**
	 * Sets keyboard ECHO mode on terminal
	 * 
	 * @param enabled
	 * @throws FPETerminalException
	 */
	public void setKeyDownEventEnabled(boolean enabled) throws FPETerminalException;

	/**
	 * Turns MSR POS events on or off, in the same way setKeyDownEventEnabled toggles key down
	 * events.
	 */
	public void setMSRPOSEventEnabled(boolean enabled) throws FPETerminalException;

	/**
	 * Returns nothing, so track data only reaches the caller through receivedTrackDataEvent.
	 * Prompts come in pairs, each a GlobalPromptNumber with its String prompt: one pair for the
	 * first prompt and one for the second.
	 */
	public void beginReadTrackData(String formName, Tracks tracks, GlobalPromptNumber cbGblPromptNumber,
			String cbPrompt1, GlobalPromptNumber cbGblPromptNumber2, String cbPrompt2) throws FPETerminalException;

	/**
	 * Returns nothing, so signature data only reaches the caller through receivedSigCapDataEvent.
	 * sigTimeout is a PenUpTimeout value, not a plain number.
	 */
	public void beginSignatureCapture(String formName, SigCapResolution resolution, PenUpTimeout sigTimeout,
			GlobalPromptNumber sigGblPromptNumber, String sigPrompt) throws FPETerminalException;

	/**
	 * Returns nothing, so the PIN block only reaches the caller through receivedPINBlockEvent,
	 * with failures through receivedErrorResponseEvent.
	 */
	public void beginPinEntry(String formName, String pan, EncryptionType encryptionType,
			GlobalPromptNumber pinGblPromptNumber, String pinPrompt, MasterKeyIndex gblMsMasterKeyNumber,
			String mkNumber) throws FPETerminalException;

	/**
	 * Initiates the code (binary) download on the terminal
	 * 
	 * @param baudRate
	 * @throws FPETerminalException
	 */
	public void initiateCodeDownload(BaudRate baudRate) throws FPETerminalException;

	/**
	 * Download file to the terminal
	 * 
	 * @param fileStream
	 * @param fileName
	 * @throws FPETerminalException
	 * @throws InterruptedException
	 */
	public void downloadFile(InputStream fileStream, String fileName) throws FPETerminalException, InterruptedException;

	/**
	 * Opens the terminal's Pass Through port.
	 * 
	 * @param port
	 * @param baudRate
	 * @param portSettings
	 * @throws FPETerminalException
	 */
	public void openPassThruPort(PassThruPort port, BaudRate baudRate, PassThruPortSettings portSettings)
			throws FPETerminalException;

	/**
	 * Closes the terminal's Pass Through port.
	 * 
	 * @param port
	 * @throws FPETerminalException
	 */
	public void closePassThruPort(PassThruPort port) throws FPETerminalException;

	/**
	 * Send the data to the terminal's Pass Through port.
	 * 
	 * @param port
	 * @param data
	 * @throws FPETerminalException
	 */
	public void sendDataToPassThruPort(PassThruPort port, byte[] data) throws FPETerminalException;

	/**
	 * Returning in idle state ("refreshing screen")
	 * 
	 * @param formName
	 * @param clear
	 * @param tenderType
	 * @param customerDataFields
	 * @throws FPETerminalException
	 */

	public void returnToIdle(String formName, ClearPoleDisplayTextFlag clear, TenderType tenderType,
			CustomerDataFields customerDataFields) throws FPETerminalException;

	/**
	 * Restarts the Terminal.
	 * 
	 * @throws FPETerminalException
	 */
	public void restartTerminal() throws FPETerminalException;

	/**
	 * sets the tender configuration (allowable tender types for the transaction)
	 * 
	 * @param configuration
	 * @throws FPETerminalException
	 */
	public void setTenderConfiguration(TenderConfiguration configuration) throws FPETerminalException;

	/**
	 * Command USER_ACT_STATE after reading TrackDataEvent
	 * 
	 * @param autoReturnToIdle
	 * @throws FPETerminalException
	 */
	public void setIdleStateFirstAction(IdleStateAction autoReturnToIdle) throws FPETerminalException;

    /**
     * The only method here whose name starts with a capital letter. Because it is part of the
     * interface, renaming it breaks every implementation and caller.
     */
    public void SendData(String data) throws FPETerminalException;
}
