package com.evrarex.fpe.event;

import com.evrarex.fpe.consts.CustomerActivatedState;

import java.util.EventObject;

/**
 * Carries the terminal's customer activated state; the value is stored as given, so a null state
 * is kept and returned.
 */
public class EvtCustomerActivatedState extends EventObject {

	CustomerActivatedState	customerActivatedState;

	/**
	 * EvtCustomerActivatedState constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param customerActivatedStateP
	 * 			Customer Activated   State of the terminal
	 */
	public EvtCustomerActivatedState(Object source, CustomerActivatedState customerActivatedStateP) {
		super(source);

		customerActivatedState = customerActivatedStateP;
	}

	public CustomerActivatedState getCustomerActivatedState() {
		return customerActivatedState;
	}

}
