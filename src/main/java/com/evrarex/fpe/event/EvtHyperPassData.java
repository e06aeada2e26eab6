package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries the HyperPass data read, as text; stored and returned unchanged.
 */
public class EvtHyperPassData extends EventObject {

	String	strHyperPassData;

	/**
	 * EvtHyperPassData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param hyperpassData
	 * 			HyperPass data read
	 */
	public EvtHyperPassData(Object source, String hyperpassData) {
		super(source);

		strHyperPassData = hyperpassData;
	}

	public String getHyperPassData() {
		return strHyperPassData;
	}

}
