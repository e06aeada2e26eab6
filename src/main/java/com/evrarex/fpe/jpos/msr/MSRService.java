package com.evrarex.fpe.jpos.msr;

import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.Tracks;
import com.evrarex.fpe.event.EvtHyperPassData;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.fpe.jpos.DeviceType;
import com.evrarex.fpe.jpos.FPEPosService;

import java.text.MessageFormat;
import java.util.EventObject;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.services.EventCallbacks;
import jpos.services.MSRService17;

/**
 * JavaPOS MSR service on the FPE terminal. Each data event replaces every decoded property, and
 * decoding stops at the first track that fails to parse.
 */
public class MSRService extends FPEPosService implements MSRService17 {

	private boolean decodeData;
	private int errorReportingType;
	private String accountNumber = "";	//primary account number (PAN), taken from track 2 when it parses, otherwise from track 1.
	private String expirationDate = "";	//expiry date of the card, taken from track 2 when it parses, otherwise from track 1.

	private String firstName = "";		//first name of the cardholder read from the track 1 data.
	private String middleInitial = ""; //middle initial of the cardholder read from the track 1 data.
	private String serviceCode = "";	//service code, taken from track 2 when it parses, otherwise from track 1.
	private String suffix = "";			//suffix of the cardholder
	private String surname = "";		//surname of the cardholder read from the track 1 data.
	private String title = "";			//title of the cardholder read from the track 1 data.
	private byte[] track1Data = new byte[0];	//raw track 1 data.
	private byte[] track1DiscretionaryData = new byte[0]; //discretionary data read from track 1 data.
	private byte[] track2Data = new byte[0];
	private byte[] track2DiscretionaryData = new byte[0]; //discretionary data read from track 2 data.
	private byte[] track3Data = new byte[0];
	private byte[] track4Data = new byte[0];


	//Service-specific
	private String strGlobalPrompt1;
	private String strGlobalPrompt2;
	private String strFormName;
	private int tracksToRead;
	private boolean parseDecodeData;//yes by default

	/**
	 * Decoded fields are filled from each swipe unless the application turns parsing off.
	 */
	public MSRService() {
		this.parseDecodeData=true;
	}
	@Override
	public boolean getCapTransmitSentinels() throws JposException {
		return false;
	}

	@Override
	public byte[] getTrack4Data() throws JposException {
		return this.track4Data;
	}

	@Override
	public boolean getTransmitSentinels() throws JposException {
		return false;
	}

	@Override
	public void setTransmitSentinels(boolean transmitSentinels) throws JposException {
		// Only false is accepted, matching getCapTransmitSentinels.
		if (transmitSentinels) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "Transmit sentinels capability is not supported");
		}
	}

	@Override
	public boolean getCapISO() throws JposException {
		return true;
	}

	@Override
	public boolean getCapJISOne() throws JposException {
		return false;
	}

	@Override
	public boolean getCapJISTwo() throws JposException {
		return false;
	}

	@Override
	public String getAccountNumber() throws JposException {
		return this.accountNumber;
	}

	@Override
	public boolean getDecodeData() throws JposException {
		return decodeData;
	}

	@Override
	public void setDecodeData(boolean decodeDataP) throws JposException {
		this.decodeData=decodeDataP;
	}

	@Override
	public int getErrorReportingType() throws JposException {
		return errorReportingType;
	}

	@Override
	public void setErrorReportingType(int errorReportingTypeP) throws JposException {
		// Only the card or track constants are accepted; anything else throws JPOS_E_ILLEGAL and
		// the current value is kept.
		if (errorReportingTypeP != MSRConst.MSR_ERT_CARD && errorReportingTypeP != MSRConst.MSR_ERT_TRACK) {
			String msg = MessageFormat.format("Invalid error reporting type: \"{0}\" .  It must be either \"{1}\" or \"{2}\"",
							new String[]{String.valueOf(errorReportingTypeP),
							String.valueOf(MSRConst.MSR_ERT_CARD),
							String.valueOf(MSRConst.MSR_ERT_TRACK)});
			throw new JposException(JposConst.JPOS_E_ILLEGAL, msg);
		}
		errorReportingType = errorReportingTypeP;
	}

	@Override
	public String getExpirationDate() throws JposException {
		return this.expirationDate;
	}

	@Override
	public String getFirstName() throws JposException {
		return this.firstName;
	}

	@Override
	public String getMiddleInitial() throws JposException {
		return this.middleInitial;
	}

	@Override
	public boolean getParseDecodeData() {
		return this.parseDecodeData;
	}

	@Override
	public void setParseDecodeData(boolean parseDecodeDataP) throws JposException {
		this.parseDecodeData=parseDecodeDataP;
	}

	@Override
	public String getServiceCode() throws JposException {
		return this.serviceCode;
	}

	@Override
	public String getSuffix() throws JposException {
		return this.suffix;
	}

	@Override
	public String getSurname() throws JposException {
		return this.surname;
	}

	@Override
	public String getTitle() throws JposException {
		return this.title;
	}

	@Override
	public byte[] getTrack1Data() throws JposException {
		return this.track1Data;
	}

	@Override
	public byte[] getTrack1DiscretionaryData() throws JposException {
		return this.track1DiscretionaryData;
	}

	@Override
	public byte[] getTrack2Data() throws JposException {
		return this.track2Data;
	}

	@Override
	public byte[] getTrack2DiscretionaryData() throws JposException {
		return this.track2DiscretionaryData;
	}

	@Override
	public byte[] getTrack3Data() throws JposException {
		return this.track3Data;
	}

	@Override
	public int getTracksToRead() throws JposException {
		return this.tracksToRead;
	}

	@Override
	public void setTracksToRead(int tracksToReadP) throws JposException {
		this.tracksToRead=tracksToReadP;
	}
	@Override
	public void open(String deviceName, EventCallbacks cb) throws JposException {
		super.open(deviceName, cb);
		// Read after super.open; a missing property falls back to the default given here. The keys
		// must match the configuration spelling exactly.
		strGlobalPrompt1 = (String) getProperty("gloablPromptString1", "Please Swipe Card");
		strGlobalPrompt2 = (String) getProperty("gloablPromptString2", "OR Place Speed Pass here");
		strFormName = (String) getProperty("swipeFormName", "IDLEFRM");
	}

	@Override
	protected DeviceType getDeviceType() {
		return DeviceType.MSR;
	}
	@Override
	public String getDeviceServiceDescription() {
		return "Evrarex MSR";
	}

	@Override
	protected void onDeviceEnabledChange(boolean isEnabled) throws JposException {
		try {
			terminal.setMSRPOSEventEnabled(isEnabled);
		}
		catch (FPETerminalException ex) {
			throw new JposException(JposConst.JPOS_E_FAILURE, "Error switching MSR events", ex);
		}
	}
	@Override
	protected void ondataEventEnabledChange(boolean isEnabled) throws JposException {
		try {
			// Enabling starts a read of the single track TracksToRead names, else of all tracks,
			// with both prompts on the configured form; disabling sends nothing to the terminal.
			Tracks tracks = tracksToRead == MSRConst.MSR_TR_1 ? Tracks.TRACK1 : tracksToRead == MSRConst.MSR_TR_2 ? Tracks.TRACK2
				: tracksToRead == MSRConst.MSR_TR_3 ? Tracks.TRACK3 : Tracks.ALLTRACKS;
			if (isEnabled) {terminal.beginReadTrackData(strFormName, tracks, GlobalPromptNumber.PROMPT1, strGlobalPrompt1, GlobalPromptNumber.PROMPT2, strGlobalPrompt2);}
		}
		catch (FPETerminalException ex) {throw new JposException(JposConst.JPOS_E_FAILURE, "Error switching MSR events", ex);}
	}

	@Override
	protected boolean isEnqueueEvent(EventObject event) {
		// Only track and HyperPass events become data events; all others are not queued.
		if (event instanceof EvtTrackData) {return true;}
		if (event instanceof EvtHyperPassData) {return true;}
		return false;
	}
	@Override
	protected DataEvent processEvent(EventObject eventObject) {
		// status holds one track length per byte: track 1 lowest, track 4 highest
		int trackStatus =0;
		// Cleared first so the properties never carry values from an earlier swipe; a HyperPass
		// event leaves tracks 1 to 3 empty.
		this.accountNumber="";
		this.expirationDate="";
		this.firstName="";
		this.middleInitial="";
		this.serviceCode="";
		this.suffix="";
		this.surname="";
		this.title="";
		this.track1Data = new byte[0];
		this.track1DiscretionaryData = new byte[0];
		this.track2Data = new byte[0];
		this.track2DiscretionaryData = new byte[0];
		this.track3Data = new byte[0];
		this.track4Data = new byte[0];
		if (eventObject instanceof EvtHyperPassData) {
			EvtHyperPassData evt = (EvtHyperPassData) eventObject;
			this.track4Data = evt.getHyperPassData().getBytes();
			// Track 4 length goes in the top byte, e.g. 10 bytes gives 0x0A000000; a length of 128
			// or more makes the status negative.
			trackStatus |= (track4Data.length << 24);
		}

		if (eventObject instanceof EvtTrackData) {
			EvtTrackData evt = (EvtTrackData) eventObject;
			this.track1Data = evt.getTrack1Data();
			this.track2Data = evt.getTrack2Data();
			this.track3Data = evt.getTrack3Data();

			// Each length has one byte, so a length above 255 spills into the next track's byte.
			// Example: track 1 of 76 bytes and track 2 of 37 bytes give 76 | (37 << 8) = 9548.
			trackStatus |= track1Data.length;
			trackStatus |= (track2Data.length << 8);
			trackStatus |= (track3Data.length << 16);

			if (getParseDecodeData()) {
				try {
					// Track 1 is parsed first so that track 2 values overwrite PAN, expiry and
					// service code; a track that throws leaves the other one parsed.
					Track1 track1 = new Track1(track1Data);
					accountNumber=track1.getPan();
					expirationDate=track1.getExpirationDate();
					firstName=track1.getFirstName();
					// Track1 parsing never fills middle initial or title, so after a successful
					// parse these become null, not empty.
					middleInitial=track1.getMiddleInitial();
					surname=track1.getSurName();
					title=track1.getTitle();
					serviceCode=track1.getServiceCode();
					track1DiscretionaryData=track1.getDiscretionaryData();
				} catch (Exception e) {
					// parse errors are ignored; whatever was decoded so far is kept
				}
				try {
					Track2 track2 = new Track2(track2Data);
					accountNumber=track2.getPan();
					expirationDate=track2.getExpirationDate();
					// the designator digit and the two service code digits, e.g. "101"
					serviceCode=track2.getServiceCode() == Track2.SERVICE_CODE_NONE ? String.valueOf(track2.getServiceCode()) : track2.getInterchangeDesignator() + track2.getServiceCodeString();
					track2DiscretionaryData=track2.getDiscretionaryData();
				} catch (Exception e) {
					// parse errors are ignored; whatever was decoded so far is kept
				}
			}
		}
		// A status of zero means no track returned any bytes.
		DataEvent dataEvent = new DataEvent(this, trackStatus);
		return dataEvent;
	}

	@Override
	public void directIO(int command, int[] data, Object object) throws JposException {
		// Any non-zero command marks a response as expected.
		if (command!=0) { this.isDirectIOResponseExpected=true; } else { this.isDirectIOResponseExpected=false; }
		StringBuffer strCommand = new StringBuffer();
		// Each int becomes one char, keeping its low 16 bits.
		for (int i=0; i<data.length;i++) {strCommand.append((char)data[i]);	}
		try {terminal.SendData(strCommand.substring(0,strCommand.length()));}
		catch (FPETerminalException ex) {throw new JposException(JposConst.JPOS_E_FAILURE, "Error directIO ", ex);}
	}
}
