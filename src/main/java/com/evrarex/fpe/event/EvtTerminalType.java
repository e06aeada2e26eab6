package com.evrarex.fpe.event;

import com.evrarex.fpe.consts.TerminalType;

import java.util.EventObject;

/**
 * Carries the terminal type, stored as given with no check; null is kept.
 */
public class EvtTerminalType extends EventObject {

	TerminalType	eTerminalType;

	/**
	 *  Mandatory Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param eTermType
	 * 			Terminal Type
	 */
	public EvtTerminalType(Object source, TerminalType eTermType) {
		super(source);

		eTerminalType = eTermType;
	}

	public TerminalType getTerminalType() {
		return eTerminalType;
	}

}
