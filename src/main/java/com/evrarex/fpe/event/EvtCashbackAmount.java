package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Holds the cashback amount as text, unparsed and unchecked; null is passed through.
 */
public class EvtCashbackAmount extends EventObject {

	String	strCashbackAmount;

	/**
	 * EvtCashbackAmount constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param varCashbackAmount
	 * 			Amount in String
	 */
	public EvtCashbackAmount(Object source, String varCashbackAmount) {
		super(source);

		strCashbackAmount = varCashbackAmount;
	}

	public String getCashbackAmount() {
		return strCashbackAmount;
	}

}
