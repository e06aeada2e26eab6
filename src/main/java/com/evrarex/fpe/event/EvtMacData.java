package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries the MAC value as text, stored unchanged with no format check.
 */
public class EvtMacData extends EventObject {

	String	strMACValue;

	/**
	 * EvtMacData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param macValue
	 * 			MAC Value as String
	 */
	public EvtMacData(Object source, String macValue) {
		super(source);

		strMACValue = macValue;
	}

	public String getMacValue() {
		return strMACValue;
	}

}
