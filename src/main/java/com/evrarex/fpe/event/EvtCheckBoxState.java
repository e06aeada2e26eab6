package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Pairs a check box number with its state; neither value is range checked.
 */
public class EvtCheckBoxState extends EventObject {

	int	nCheckBoxNumber;
	int	eCheckBoxState;

	/**
	 * EvtCheckBoxState constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param nChkBoxNumber
	 * 			number of the Check Box.
	 * @param eChkBoxState
	 * 			State of the Check Box
	 */
	public EvtCheckBoxState(Object source, int nChkBoxNumber, int eChkBoxState) {
		// EventObject throws IllegalArgumentException on a null source.
		super(source);

		nCheckBoxNumber = nChkBoxNumber;
		eCheckBoxState = eChkBoxState;
	}

	public int getCheckBoxNumber() {
		return nCheckBoxNumber;
	}

	public int getCheckBoxState() {
		return eCheckBoxState;
	}

}
