package com.evrarex.commservice;

import java.util.EventObject;

/**
 * State change of the IODriver: 0 closed, 1 opened, 2 options changed.
 */
public class EvtIODriverState extends EventObject {
	int state;

	public EvtIODriverState(Object source, int state) {
		super(source);
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
