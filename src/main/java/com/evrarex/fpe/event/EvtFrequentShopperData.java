package com.evrarex.fpe.event;

import java.util.EventObject;

public class EvtFrequentShopperData extends EventObject {

	String	strFrequentShopperData;
	byte[]	varTrack1Data;
	byte[]	varTrack2Data;
	byte[]	varTrack3Data;

	/**
	 * EvtFrequentShopperData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param varTrack1DataP
	 * 			Track 1 Data
	 * @param varTrack2DataP
	 * 			Track 2 Data
	 * @param varTrack3DataP
	 * 			Track 3 Data
	 */
	public EvtFrequentShopperData(Object source, byte[] varTrack1DataP, byte[] varTrack2DataP, byte[] varTrack3DataP) {
		super(source);

		// The arrays are stored as passed, not copied, so the caller and listeners share the same
		// bytes; any may be null.
		varTrack1Data = varTrack1DataP;
		varTrack2Data = varTrack2DataP;
		varTrack3Data = varTrack3DataP;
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
