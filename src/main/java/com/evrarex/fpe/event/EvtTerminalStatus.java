package com.evrarex.fpe.event;

import com.evrarex.fpe.consts.TerminalStatus;

import java.util.EventObject;

/**
 * Carries the terminal status; the value is stored as given, so null is kept.
 */
public class EvtTerminalStatus extends EventObject {

	TerminalStatus	eTerminalStatus;

	/**
	 *  Mandatory Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param termStatus
	 * 			Terminal Status
	 */
	public EvtTerminalStatus(Object source, TerminalStatus termStatus) {
		super(source);

		eTerminalStatus = termStatus;
	}

	public TerminalStatus getTerminalStatus() {
		return eTerminalStatus;
	}

}
