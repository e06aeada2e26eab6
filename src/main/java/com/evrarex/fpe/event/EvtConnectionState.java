package com.evrarex.fpe.event;

import java.util.EventObject;

public class EvtConnectionState extends EventObject {

	public final static int	ST_CLOSED	= 0;
	public final static int	ST_OPEN		= 1;
	int						state;

	/**
	 * Mandatory Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param stateP
	 * 			Connection state, either ST_CLOSED or ST_OPEN.
	 */
	public EvtConnectionState(Object source, int stateP) {
		// EventObject rejects a null source before the state value is checked.
		super(source);

		// Only ST_CLOSED (0) and ST_OPEN (1) are allowed; any other value throws before the event
		// is built.
		if ((stateP != ST_CLOSED) && (stateP != ST_OPEN)) {
			throw new IllegalArgumentException("Invalid state value, shold be ST_CLOSED or ST_OPEN");
		}

		state = stateP;
	}

	public int getState() {
		return state;
	}

}
