package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries the code of the selected button; any int is accepted and returned unchanged.
 */
public class EvtButtonReturnKey extends EventObject {

	int					eButtonReturnCode;

	/**
	 * EvtButtonReturnKey constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param eButReturnCode
	 * 			Returned code of the selected button
	 */
	public EvtButtonReturnKey(Object source, int eButReturnCode) {
		super(source);

		eButtonReturnCode = eButReturnCode;
	}

	public int getButtonReturnCode() {
		return eButtonReturnCode;
	}

}
