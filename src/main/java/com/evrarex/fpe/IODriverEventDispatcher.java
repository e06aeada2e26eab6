/*
 * Receives connection-state changes and raw byte messages from an IO driver over RMI, decodes each
 * message by its leading type byte into event objects, and delivers them. messageReceived picks a
 * parser. The parsers walk the bytes with an index, or with a one-element int array used as a
 * shared cursor, split on MSG_FS or '/', and fire one event per recognised field. Every event goes
 * through fireEvent, which first hands it to the oldest EventWaiter registered for its exact
 * class, then queues a Swing task that calls each registered FPETerminalEventListener. The waiter
 * map is guarded by locking on itself, so waiters can be added or removed from any thread.
 */
package com.evrarex.fpe;

import com.evrarex.commservice.EvtIODriverState;
import com.evrarex.commservice.IODriverStateListenerRemote;
import com.evrarex.commservice.InputListenerRemote;
import com.evrarex.fpe.consts.CustomerActivatedState;
import com.evrarex.fpe.consts.PurchaseOrBalanceFlag;
import com.evrarex.fpe.consts.TenderType;
import com.evrarex.fpe.consts.TerminalStatus;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.event.EvtButtonReturnKey;
import com.evrarex.fpe.event.EvtCashbackAmount;
import com.evrarex.fpe.event.EvtCheckBoxState;
import com.evrarex.fpe.event.EvtConnectionState;
import com.evrarex.fpe.event.EvtCustomerActivatedState;
import com.evrarex.fpe.event.EvtErrorResponse;
import com.evrarex.fpe.event.EvtFileList;
import com.evrarex.fpe.event.EvtFileRequest;
import com.evrarex.fpe.event.EvtFormInformation;
import com.evrarex.fpe.event.EvtFrequentShopperData;
import com.evrarex.fpe.event.EvtHyperPassData;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.event.EvtMacData;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.event.EvtRadioButtonSelected;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.fpe.event.EvtTenderType;
import com.evrarex.fpe.event.EvtTerminalStatus;
import com.evrarex.fpe.event.EvtTerminalType;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.fpe.event.EvtVersionInformation;
import com.evrarex.util.Logger;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

class IODriverEventDispatcher extends UnicastRemoteObject implements IODriverStateListenerRemote, InputListenerRemote
{

	/**
	 * Read only by stateChanged, which drops connection events while it is null.
	 */
	FPETerminal terminal = null;

	/**
	 * Holds (class, listener) pairs. fireEvent takes a snapshot of it, so a listener added after
	 * an event is fired does not receive that event.
	 */
	EventListenerList listenerList = new EventListenerList();

	/**
	 * Maps an event class to a LinkedList of EventWaiter in registration order; every access locks
	 * on this map.
	 */
	HashMap eventWaiters = new HashMap();

	public IODriverEventDispatcher(FPETerminal terminalP) throws RemoteException
	{
		// The UnicastRemoteObject constructor exports this object for remote calls, so driver
		// callbacks arrive on RMI threads, not the Swing thread.
		super();
		setFPETerminal(terminalP);
	}

	public void setFPETerminal(FPETerminal terminalP)
	{
		terminal = terminalP;
	}

	public void addFPEInterfaceEventListener(FPETerminalEventListener listener)
	{
		listenerList.add(FPETerminalEventListener.class, listener);
	}

	public void removeFPEInterfaceEventListener(FPETerminalEventListener listener)
	{
		listenerList.remove(FPETerminalEventListener.class, listener);
	}

	/**
	 * Appends under the waiter's eventClass key and creates the list on first use. Adding the same
	 * waiter twice lists it twice, so it can be handed two events.
	 */
	void addEventWaiter(EventWaiter waiter)
	{
		synchronized (eventWaiters)
		{
			LinkedList classWaiters = (LinkedList)eventWaiters.get(waiter.eventClass);
			if (classWaiters == null)
			{
				classWaiters = new LinkedList();
				eventWaiters.put(waiter.eventClass, classWaiters);
			}
			classWaiters.add(waiter);
		}
	}

	/**
	 * Removes only the first occurrence and does nothing when the waiter is absent; an emptied
	 * list stays in the map.
	 */
	void removeEventWaiter(EventWaiter waiter)
	{
		synchronized (eventWaiters)
		{
			LinkedList classWaiters = (LinkedList)eventWaiters.get(waiter.eventClass);
			if (classWaiters != null)
			{
				classWaiters.remove(waiter);
			}
		}
	}


	public void stateChanged(EvtIODriverState evt) throws RemoteException
	{
		Logger.logDebug("[event_dispatcher][in] state changed event {0}", new String[] { String.valueOf(evt.getState())});

		// Only driver states 0 and 1 become connection events; any other state is just logged.
		if ((evt.getState() == 0 || evt.getState() == 1) && terminal != null)
		{
			fireConnectionStateEvent(new EvtConnectionState(this, evt.getState()));
		}
	}


	public void messageReceived(byte[] msg) throws RemoteException
	{
		try
		{
			// An unlisted type byte is ignored without an event. An empty array throws here and
			// ends in the catch below.
			switch (msg[0])
			{
				case Constants.MSGTYPE_FPE_ERROR_RESPONSE:
					Logger.logDebug("[event] MSGTYPE_FPE_ERROR_RESPONSE");

					fireErrorResponseEvent(new EvtErrorResponse(this, msg[1]));
					break;

				case Constants.MSGTYPE_FPE_VERSION_INFORMATION:
					Logger.logDebug("[event] MSGTYPE_FPE_VERSION_INFORMATION");

					parseVersionInfo(msg);
					break;

				case Constants.MSGTYPE_FPE_TERMINAL_TYPE:
					Logger.logDebug("[event] MSGTYPE_FPE_TERMINAL_TYPE");
					parseTerminalType(msg);
					break;

				case Constants.MSGTYPE_FPE_FORM_REQUEST:
					Logger.logDebug("[event] MSGTYPE_FPE_FORM_REQUEST");
					// Form request and poll-customer-data bodies share one tagged-field format,
					// parsed from just after the type byte.
					parseFormProcessResponseData(msg, 1);
					break;

				case Constants.MSGTYPE_FPE_FORM_INFORMATION:
					Logger.logDebug("[event] MSGTYPE_FPE_FORM_INFORMATION");
					parseFormInfo(msg, 1);
					break;

				case Constants.MSGTYPE_FPE_POLL_CUSTOMER_DATA:
					Logger.logDebug("[event] MSGTYPE_FPE_POLL_CUSTOMER_DATA");
					parseFormProcessResponseData(msg, 1);
					break;

				case Constants.MSGTYPE_FPE_TERMINAL_STATUS:
					Logger.logDebug("[event] MSGTYPE_FPE_TERMINAL_STATUS");
					TerminalStatus status = TerminalStatus.getInstance((char)msg[1]);
					fireReceivedTerminalStatusEvent(new EvtTerminalStatus(this, status));
					break;

				case Constants.MSGTYPE_FPE_DIRECTORY_OF_FILES:
					Logger.logDebug("[event] MSGTYPE_FPE_DIRECTORY_OF_FILES");
					parseFileList(msg, 1);
					break;

				case Constants.MSGTYPE_FPE_REQUEST_FILE:
					Logger.logDebug("[event] MSGTYPE_FPE_REQUEST_FILE");
					// Everything after the type byte is the file name, decoded with the platform
					// default charset.
					String fileName = new String(msg, 1, msg.length - 1);
					fireReceivedFileRequestEvent(new EvtFileRequest(this, fileName));
					break;

				case Constants.MSGTYPE_FPE_POS_EVENT:
					Logger.logDebug("[event] MSGTYPE_FPE_POS_EVENT");
					parsePOSEvent(msg, 1);
					break;

				case Constants.MSGTYPE_FPE_MAC_DATA:
					Logger.logDebug("[event] MSGTYPE_FPE_MAC_DATA");
					fireReceivedMacDataEvent(new EvtMacData(this, new String(msg, 1, msg.length - 1)));
					break;

			}
		}
		catch (Exception ex)
		{
			// Short messages, non-numeric lengths and ParseExceptions all end here, after events
			// for earlier fields have already fired. This error goes through
			// fireReceivedErrorResponseEvent, which purges no waiters.
			Logger.logError("Error processing received data", ex);
			fireReceivedErrorResponseEvent(new EvtErrorResponse(this, Constants.ERROR_UNKNOWN, "Uknown error while parsing data received from the terminal"));
		}
	}

	/**
	 * Body is a memory size, then file entries, separated by '/'. Example: "512/A.DAT/B.DAT" after
	 * the type byte gives memorySize 512 and two FileInfo entries.
	 */
	void parseFileList(byte[] msg, int index)
	{

		int len;
		// Scans to the first '/' or the end; without any '/', the whole rest is parsed as the
		// size.
		for (len = 0; msg.length > index + len && msg[index + len] != 0x2F; len++)
			;

		String strMemorySize = new String(msg, index, len);
		int memorySize = Integer.parseInt(strMemorySize.trim());
		index += len;

		Vector fileList = new Vector();

		// The loop body runs at least once, so a body holding only the size steps index past the
		// end and yields an empty list.
		do
		{
			for (len = 0; msg.length > index + len && msg[index + len] != 0x2F; len++)
				;

			// index += len leaves the cursor on a '/', which the next pass sees as an empty
			// segment and steps over. Consecutive '/' are skipped the same way, so no empty entry
			// is produced.
			if (len != 0)
			{
				String strFileInfo = new String(msg, index, len);
				fileList.add(new FileInfo(strFileInfo));
				index += len;
			}
			else
			{
				index++;
			}
		}
		while (msg.length > index);

		fireReceivedFileListEvent(new EvtFileList(this, fileList, memorySize));
	}

	/**
	 * Same '/' splitting as parseFileList but without the size field. Each non-empty segment
	 * becomes a FormInfo, whose constructor may throw ParseException.
	 */
	void parseFormInfo(byte[] msg, int index) throws ParseException
	{
		int len = 0;

		Vector formList = new Vector();

		do
		{
			for (len = 0; msg.length > index + len && msg[index + len] != 0x2F; len++)
				;

			if (len != 0)
			{
				String strFormInfo = new String(msg, index, len);
				formList.add(new FormInfo(strFormInfo));
				index += len;
			}
			else
			{
				index++;
			}
		}
		while (msg.length > index);

		fireReceivedFormInformation(new EvtFormInformation(this, formList));
	}

	void parseVersionInfo(byte[] data)
	{
		// Reads up to four MSG_FS-separated fields: application version, OS/boot version, packing
		// list version and serial number; the last two also stop at MSG_ETX. Each loop requires
		// nPos < data.length - 1, so the message's final byte never enters a field.
		int nPos = 1;
		StringBuffer buf = new StringBuffer();

		while (data[nPos] != Constants.MSG_FS && nPos < data.length - 1)
		{
			buf.append((char)data[nPos++]);
		}
		String appVersion = buf.toString();

		// Only one separator is skipped. If a field stopped at the length bound instead, the
		// remaining fields stay empty.
		if (Constants.MSG_FS == data[nPos])
			nPos++;

		buf.delete(0, buf.length());
		while (data[nPos] != Constants.MSG_FS && nPos < data.length - 1)
		{
			buf.append((char)data[nPos++]);
		}
		String osBootVersion = buf.toString();

		if (Constants.MSG_FS == data[nPos])
			nPos++;

		buf.delete(0, buf.length());
		while (data[nPos] != Constants.MSG_FS && data[nPos] != Constants.MSG_ETX && nPos < data.length - 1)
		{
			buf.append((char)data[nPos++]);
		}
		String packingListVersion = buf.toString();

		if (Constants.MSG_FS == data[nPos])
			nPos++;

		buf.delete(0, buf.length());
		while (data[nPos] != Constants.MSG_FS && data[nPos] != Constants.MSG_ETX && nPos < data.length - 1)
		{
			buf.append((char)data[nPos++]);
		}
		String serialNumber = buf.toString();

		String comBoardVersion = " ";

		// Example: appVersion "ABCD12" with osBoot "OS1" becomes "ABCD" and "OS1 ABCD12". With
		// appVersion "AB", osBoot becomes "OS1 ", because the leading space is always appended.
		if (appVersion.length() > 4)
		{
			comBoardVersion += appVersion;
			appVersion = appVersion.substring(0, 4);
		}

		osBootVersion = osBootVersion + comBoardVersion;

		VersionInformation versionInformation = new VersionInformation(appVersion, osBootVersion, packingListVersion, serialNumber);

		fireReceivedVersionInformationEvent(new EvtVersionInformation(this, versionInformation));
	}

	void parseTerminalType(byte[] data)
	{
		// The single byte after the type byte selects the terminal type.
		TerminalType terminalType = TerminalType.getInstance((char)data[1]);

		fireReceivedTerminalTypeEvent(new EvtTerminalType(this, terminalType));
	}

	private byte[] getNextField(byte[] data, int[] indexR) throws ParseException
	{
		// indexR[0] must sit on MSG_FS. Returns the bytes after it up to the next separator or the
		// end, tag included, and leaves the cursor on that separator so calls chain. Returns null
		// at or past the end, which callers treat as end of message.
		int index = indexR[0];

		if (data.length <= index)
		{
			return null;
		}

		if (data[index] != Constants.MSG_FS)
			throw new ParseException("Index must be set to FS", index);

		index++;

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		// signature data carries a 3-digit length and may contain FS bytes
		if (index + 4 < data.length && data[index] == (byte)'S' && data[index + 1] == (byte)'D')
		{
			// Example: FS "SD003xyz" returns all 8 bytes and puts the cursor just after 'z', even
			// if those bytes contain MSG_FS. A length beyond the remaining bytes makes write
			// throw.
			String strLen = new String(data, index + 2, 3);
			int sigCapDataLen = Integer.parseInt(strLen);

			os.write(data, index, sigCapDataLen + 5);
			indexR[0] = index + 5 + sigCapDataLen;
			return os.toByteArray();
		}

		while (data.length > index && data[index] != Constants.MSG_FS)
		{
			os.write(data[index]);
			index++;
		}

		indexR[0] = index;

		return os.toByteArray();
	}

	boolean isField(String tag, byte[] data)
	{
		// A char-to-byte prefix test. Because of it, longer tags must be tested before shorter
		// tags sharing their first letter.
		if (tag.length() > data.length)
			return false;

		for (int i = 0; i < tag.length(); i++)
		{
			if (tag.charAt(i) != data[i])
				return false;
		}

		return true;
	}

	byte[] getTrack(byte[] data, int[] indexR, byte trackNo) throws ParseException
	{
		// Reads MSG_FS 'T' trackNo data, returns data and leaves the cursor on the next separator.
		// At the end, or on another tag or number, it returns an empty array and leaves the cursor
		// alone. That lets callers ask for tracks 1, 2 and 3 in turn and get empty arrays for
		// missing ones.
		int index = indexR[0];

		if (data.length <= index)
			return new byte[0];

		if (data[index] != Constants.MSG_FS)
			throw new ParseException("Index must be set to FS", index);

		index++;
		if (data[index] != (byte)'T')
			return new byte[0];

		index++;
		if (data[index] != trackNo)
			return new byte[0];

		index++;
		int startIndex = index;

		while (data.length > index && data[index] != Constants.MSG_FS)
		{
			index++;
		}

		indexR[0] = index;

		byte[] track = new byte[index - startIndex];
		System.arraycopy(data, startIndex, track, 0, track.length);

		return track;
	}

	private void parseFormProcessResponseData(byte[] data, int startIndex) throws ParseException
	{
		// Loops until getNextField returns null, firing one event per known tag and skipping
		// unknown ones. "TT" precedes "T", "FS" precedes "F" and "CB" precedes "C" because isField
		// matches prefixes.
		int[] indexR = { startIndex};
		while (true)
		{
			byte[] field = getNextField(data, indexR);

			if (field == null)
				break;

			if (isField("TT", field))
			{
				Logger.logDebug("[formevent] TENDER_TYPE");
				// Byte 2 holds the tender type and byte 3 the purchase/balance flag.
				TenderType tenderType = TenderType.getInstance((char)field[2]);

				PurchaseOrBalanceFlag pbFlag = PurchaseOrBalanceFlag.getInstance((char)field[3]);

				fireReceivedTenderTypeEvent(new EvtTenderType(this, tenderType, pbFlag));
			}
			else
			if (isField("T", field))
			{
				Logger.logDebug("[formevent] TRACK_DATA");
				int fieldEnd = indexR[0];
				// Steps back onto this field's separator so getTrack re-reads its tag. Example:
				// for "T2abc", track 1 is empty with the cursor unmoved, track 2 is "abc", and
				// track 3 inspects the following field, so a T3 field right after is taken into
				// the same event.
				indexR[0] = indexR[0] - field.length - 1;
				byte[] track1 = getTrack(data, indexR, (byte)'1');
				byte[] track2 = getTrack(data, indexR, (byte)'2');
				byte[] track3 = getTrack(data, indexR, (byte)'3');
				if (indexR[0] < fieldEnd)
				{
					// no track 1, 2 or 3 here: the field is passed over
					indexR[0] = fieldEnd;
					continue;
				}

				fireReceivedTrackDataEvent(new EvtTrackData(this, track1, track2, track3));
			}
			else
			if (isField("SC", field))
			{
				// SC and KS fields are only logged; their contents are unused.
				Logger.logDebug("[formevent] SMART_CARD_DATA");
			}
			else
			if (isField("PD", field))
			{
				Logger.logDebug("[formevent] PIN_BLOCK");
				// The next field is taken as the key serial number whatever its tag, minus its
				// first two bytes. At end of message the KSN is empty. The PIN block is the 16
				// bytes after "PD".
				byte[] keySerialNum = getNextField(data, indexR);

				String strPINBlock = new String(field, 2, 16);
				String strKSN;

				if (null != keySerialNum)
					strKSN = new String(keySerialNum, 2, keySerialNum.length - 2);
				else
					strKSN = new String();

				fireReceivedPinBlockEvent(new EvtPinBlock(this, strPINBlock, strKSN));
			}
			else
			if (isField("KS", field))
			{
				Logger.logDebug("[formevent] DUKPT_KEY_SERIAL_NUMBER");
			}
			else
			if (isField("FS", field))
			{
				// The byte after the "FS" tag selects the state.
				CustomerActivatedState state = CustomerActivatedState.getInstance((char)field[2]);

				fireReceivedCustomerActivatedState(new EvtCustomerActivatedState(this, state));
			}
			else
			if (isField("F", field))
			{
				Logger.logDebug("[formevent] FREQUENT_SHOPPER");

				// The next three fields are taken whole, tags included, as tracks; any of them is
				// null when the message ends first.
				byte[] track1 = getNextField(data, indexR);
				byte[] track2 = getNextField(data, indexR);
				byte[] track3 = getNextField(data, indexR);

				fireReceivedFrequentShopperDataEvent(new EvtFrequentShopperData(this, track1, track2, track3));
			}
			else
			if (isField("CB", field))
			{
				Logger.logDebug("[formevent] CASHBACK");

				String amount = new String(field, 2, field.length - 2);

				fireReceivedCashbackAmountEvent(new EvtCashbackAmount(this, amount));
			}
			else
			if (isField("C", field))
			{
				Logger.logDebug("[formevent] CHECK_BOX");
				// Passes the two bytes after the one-letter tag.
				fireReceivedCheckBoxStateEvent(new EvtCheckBoxState(this, field[1], field[2]));
			}
			else
			if (isField("R", field))
			{
				Logger.logDebug("[formevent] RADIO_BUTTON");
				fireReceivedRadioButtonSelectedEvent(new EvtRadioButtonSelected(this, field[1], field[2]));
			}
			else
			if (isField("BF", field))
			{
				Logger.logDebug("[formevent] BUTTON");
				// Passes the byte after the "BF" tag.
				fireReceivedButtonReturnKeyEvent(new EvtButtonReturnKey(this, field[2]));
			}
			else
			if (isField("SD", field))
			{
				Logger.logDebug("[formevent] SIGNATURE_DATA");

				// Three ASCII digits follow "SD". getNextField already took that many bytes, so
				// the copy stays inside the field; a length of zero fires nothing.
				String strLen = new String(field, 2, 3);
				int nSigCapDataLen = Integer.parseInt(strLen);

				if (nSigCapDataLen > 0)
				{
					byte[] signatureData = new byte[nSigCapDataLen];
					System.arraycopy(field, 5, signatureData, 0, signatureData.length);

					Logger.logDebug("[formevent] SIGNATURE_DATA_RECEIVED");

					fireReceivedSigCapDataEvent(new EvtSigCapData(this, signatureData));
				}
			}
			else
			if (isField("HP", field))
			{
				Logger.logDebug("[formevent] HYPERPASS_DATA");
				// Takes the 35 bytes after the tag.
				fireReceivedHyperPassDataEvent(new EvtHyperPassData(this, new String(field, 2, 35)));
			}
			else
			if (isField("X", field))
			{
				Logger.logDebug("[formevent] ERROR");
				// Goes through fireErrorResponseEvent, so waiters accepting this error are dropped
				// before delivery.
				fireErrorResponseEvent(new EvtErrorResponse(this, field[1]));
			}
		}
	}

	void parsePOSEvent(byte[] msg, int index) throws ParseException
	{
		// Expects the type byte, MSG_FS and then a one-letter token.
		if (msg[index] != Constants.MSG_FS)
			throw new ParseException("Field separator expected after POS event message type", index);

		index++;

		switch (msg[index])
		{
			case 'K':
				index++;
				// After 'K', a 'D' carries the key character and a 'B' the button; any other byte
				// is ignored.
				if (msg[index] == (byte)'D')
				{
					Logger.logDebug("[formevent] KEY_DOWN");
					fireReceivedKeyDownEvent(new EvtKeyDown(this, (char)msg[index + 1]));
				}
				else
				if (msg[index] == (byte)'B')
				{
					Logger.logDebug("[formevent] BUTTON");
					fireReceivedButtonReturnKeyEvent(new EvtButtonReturnKey(this, msg[index + 1]));
				}
				break;

			case 'T':
			{
				Logger.logDebug("[formevent] TRACK_DATA");

				// index - 1 is the separator, as getTrack requires.
				int[] indexR = { index - 1};
				byte[] track1 = getTrack(msg, indexR, (byte)'1');
				byte[] track2 = getTrack(msg, indexR, (byte)'2');
				byte[] track3 = getTrack(msg, indexR, (byte)'3');

				fireReceivedTrackDataEvent(new EvtTrackData(this, track1, track2, track3));
			}
			break;

			default:
				// String.valueOf on a byte prints its number, so token 'Z' appears as "90".
				String strMsg = MessageFormat.format("Invalid field token \"{0}\" received in POS Event", new String[] { String.valueOf(msg[index])});
				throw new ParseException(strMsg, index);
		}


	}

	protected void fireReceivedErrorResponseEvent(EvtErrorResponse evt)
	{
		// Unlike fireErrorResponseEvent, this purges no waiters.
		fireEvent("receivedErrorResponseEvent", evt);
	}

	protected void fireConnectionStateEvent(EvtConnectionState evt)
	{
		fireEvent("receivedConnectionStateEvent", evt);
	}

	protected void fireReceivedVersionInformationEvent(EvtVersionInformation evt)
	{
		fireEvent("receivedVersionInformationEvent", evt);
	}

	protected void fireReceivedTerminalTypeEvent(EvtTerminalType evt)
	{
		fireEvent("receivedTerminalTypeEvent", evt);
	}

	protected void fireReceivedSigCapDataEvent(EvtSigCapData evt)
	{
		fireEvent("receivedSigCapDataEvent", evt);
	}

	protected void fireReceivedTenderTypeEvent(EvtTenderType evt)
	{
		fireEvent("receivedTenderTypeEvent", evt);
	}

	protected void fireReceivedTrackDataEvent(EvtTrackData evt)
	{
		fireEvent("receivedTrackDataEvent", evt);
	}

	protected void fireReceivedPinBlockEvent(EvtPinBlock evt)
	{
		fireEvent("receivedPINBlockEvent", evt);
	}

	protected void fireReceivedFrequentShopperDataEvent(EvtFrequentShopperData evt)
	{
		fireEvent("receivedFrequentShopperDataEvent", evt);
	}

	protected void fireReceivedCheckBoxStateEvent(EvtCheckBoxState evt)
	{
		fireEvent("receivedCheckBoxStateEvent", evt);
	}

	protected void fireReceivedCashbackAmountEvent(EvtCashbackAmount evt)
	{
		fireEvent("receivedCashbackAmountEvent", evt);
	}

	protected void fireReceivedRadioButtonSelectedEvent(EvtRadioButtonSelected evt)
	{
		fireEvent("receivedRadioButtonSelectedEvent", evt);
	}

	protected void fireReceivedButtonReturnKeyEvent(EvtButtonReturnKey evt)
	{
		fireEvent("receivedButtonReturnKeyEvent", evt);
	}

	protected void fireReceivedHyperPassDataEvent(EvtHyperPassData evt)
	{
		fireEvent("receivedHyperPassDataEvent", evt);
	}

	protected void fireErrorResponseEvent(EvtErrorResponse evt)
	{
		// Drops every waiter, whatever its event class, whose isErrorEvent accepts this error,
		// without calling eventArrived. Then it delivers as usual, so the oldest remaining
		// EvtErrorResponse waiter still gets the event.
		synchronized (eventWaiters)
		{
			for (Iterator iter = eventWaiters.values().iterator(); iter.hasNext();)
			{
				LinkedList waiterList = (LinkedList)iter.next();
				for (Iterator waiterIter = waiterList.iterator(); waiterIter.hasNext();)
				{
					EventWaiter waiter = (EventWaiter)waiterIter.next();
					if (waiter.isErrorEvent(evt))
						waiterIter.remove();
				}
			}
		}

		fireEvent("receivedErrorResponseEvent", evt);
	}

	protected void fireReceivedMacDataEvent(EvtMacData evt)
	{
		fireEvent("receivedMACDataEvent", evt);
	}

	protected void fireReceivedFileListEvent(EvtFileList evt)
	{
		fireEvent("receivedFileListEvent", evt);
	}

	protected void fireReceivedFormInformation(EvtFormInformation evt)
	{
		fireEvent("receivedFormInformationEvent", evt);
	}

	protected void fireReceivedTerminalStatusEvent(EvtTerminalStatus evt)
	{
		fireEvent("receivedTerminalStatusEvent", evt);
	}

	protected void fireReceivedFileRequestEvent(EvtFileRequest evt)
	{
		fireEvent("receivedFileRequestEvent", evt);
	}

	protected void fireReceivedCustomerActivatedState(EvtCustomerActivatedState evt)
	{
		fireEvent("receivedCustomerActivatedStateEvent", evt);
	}

	protected void fireReceivedKeyDownEvent(EvtKeyDown evt)
	{
		fireEvent("receivedKeyDownEvent", evt);
	}

	protected void fireEvent(String methodName, EventObject evt)
	{
		// Waiters are served on the caller's thread while the lock is held, before any listener
		// runs.
		synchronized (eventWaiters)
		{
			// Matches the exact runtime class, so a waiter keyed on a superclass is not served.
			// Only the oldest waiter gets the event and is removed; later ones wait for later
			// events.
			LinkedList waiterList = (LinkedList)eventWaiters.get(evt.getClass());
			if (waiterList != null && waiterList.size() > 0)
			{
				EventWaiter waiter = (EventWaiter)waiterList.removeFirst();
				waiter.eventArrived(evt);
			}
		}

		try
		{
			// The listener method is found by name with the event's exact class as parameter. If
			// lookup fails, a RuntimeException is thrown after the waiter was served, and no
			// listener is called.
			final Method method = FPETerminalEventListener.class.getMethod(methodName,
				new Class[] { evt.getClass()});
			final Object[] args = new Object[] { evt};

			// The snapshot taken here is what the queued task iterates.
			final Object[] listeners = listenerList.getListenerList();

			// Listeners run later on the Swing event dispatch thread, so they can see events after
			// the parser has moved on.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Goes backwards over (class, listener) pairs, so the most recently added
					// listener is called first.
					for (int i = listeners.length - 2; i >= 0; i -= 2)
					{
						if (listeners[i] == FPETerminalEventListener.class)
						{
							// Each listener gets receivedEvent, then the specific method. If
							// receivedEvent throws, that listener's specific call is skipped, but
							// other listeners are still called.
							try
							{
								((FPETerminalEventListener)listeners[i + 1]).receivedEvent(evt);

								method.invoke(listeners[i + 1], args);
							}
							catch (Exception ex)
							{
								Logger.logError("Error notifying FPETerminalEventListener listener", ex);
							}
						}
					}
				}
			});
		}
		catch (SecurityException ex)
		{
			MessageFormat.format("Security exception obtaining method \"{0}({1})\" from FPETerminalEventListener", new String[] { methodName, evt.getClass().getName()});
			throw new RuntimeException();
		}
		catch (NoSuchMethodException ex)
		{
			MessageFormat.format("Method \"{0}({1})\" not found in the FPETerminalEventListener", new String[] { methodName, evt.getClass().getName()});
			throw new RuntimeException();
		}
	}

}
