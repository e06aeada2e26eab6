package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Pairs an edit field number with the text entered there; both are stored unchecked and the text
 * may be null.
 */
public class EvtEditFieldData extends EventObject {

	int		nFieldNumber;
	String	strEditFieldData;

	/**
	 * EvtEditFieldData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param nFldNumber
	 * 			Field Number
	 * @param fieldData
	 * 			Data entered in the Fiel Box
	 */
	public EvtEditFieldData(Object source, int nFldNumber, String fieldData) {
		super(source);

		nFieldNumber = nFldNumber;
		strEditFieldData = fieldData;
	}

	public int getFieldNumber() {
		return nFieldNumber;
	}

	public String getEditFieldData() {
		return strEditFieldData;
	}

}
