package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries the PIN block and its KSN as text; each is stored unchanged and either may be null.
 */
public class EvtPinBlock extends EventObject {

	String	strPinBlock;
	String	strKsn;

	/**
	 * EvtPinBlock constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param pinBlockP
	 * 			Pinblock
	 * @param ksnP
	 * 			KSN
	 */
	public EvtPinBlock(Object source, String pinBlockP, String ksnP) {
		super(source);

		strPinBlock = pinBlockP;
		strKsn = ksnP;
	}

	public String getPinBlock() {
		return strPinBlock;
	}

	public String getKsn() {
		return strKsn;
	}

}
