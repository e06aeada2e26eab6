package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries smart card data as text; it is stored and returned unchanged, null included.
 */
public class EvtSmartCardData extends EventObject {

	String	strSmartCardData;

	/**
	 * EvtSmartCardData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param smartCardDataP
	 * 			SmartCard data
	 */
	public EvtSmartCardData(Object source, String smartCardDataP) {
		super(source);

		strSmartCardData = smartCardDataP;
	}

	public String get_strSmartCardData() {
		return strSmartCardData;
	}

}
