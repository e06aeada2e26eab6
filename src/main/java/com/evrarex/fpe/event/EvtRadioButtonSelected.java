package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries a radio button group number and the selected button in it; no range checks, and the
 * values are returned as given.
 */
public class EvtRadioButtonSelected extends EventObject {

	int	nRadioButtonGroupNumber;
	int	nRadioButtonState;

	/**
	 * EvtRadioButtonSelected constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param nRadiobtnGrpNumber
	 * 			Number of the Radio Button group
	 * @param nRadioButState
	 * 			Selected Radio Button
	 */
	public EvtRadioButtonSelected(Object source, int nRadiobtnGrpNumber, int nRadioButState) {
		super(source);

		nRadioButtonGroupNumber = nRadiobtnGrpNumber;
		nRadioButtonState = nRadioButState;
	}

	public int getRadioButtonGroupNumber() {
		return nRadioButtonGroupNumber;
	}

	public int getRadioButtonState() {
		return nRadioButtonState;
	}

}
