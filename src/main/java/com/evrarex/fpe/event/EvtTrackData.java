package com.evrarex.fpe.event;

import java.util.EventObject;

public class EvtTrackData extends EventObject {

	byte[]	varTrack1Data;
	byte[]	varTrack2Data;
	byte[]	varTrack3Data;

	/**
	 * Mandatory Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param track1DataP
	 * 			Track 1 data
	 * @param track2DataP
	 * 			Track 2 data
	 * @param track3DataP
	 * 			Track 3 data
	 */
	public EvtTrackData(Object source, byte[] track1DataP, byte[] track2DataP, byte[] track3DataP) {
		super(source);

		// Track arrays are stored as passed, not copied; caller and listeners share them, and any
		// of them may be null.
		varTrack1Data = track1DataP;
		varTrack2Data = track2DataP;
		varTrack3Data = track3DataP;
	}

	public byte[] getTrack1Data() {
		return varTrack1Data;
	}

	public byte[] getTrack2Data() {
		return varTrack2Data;
	}

	public byte[] getTrack3Data() {
		return varTrack3Data;
	}

}
