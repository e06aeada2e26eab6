package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries a single pressed key as a char, stored without mapping or checks.
 */
public class EvtKeyDown extends EventObject {
	private char	key;

	/**
	 * Key Down Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param keyP
	 * 			Key Pressed
	 */
	public EvtKeyDown(Object source, char keyP) {
		super(source);

		key = keyP;
	}

	/**
	 * Returns keycode of pressed key
	 * 
	 * @return the key
	 */
	public char getKey() {
		return key;
	}

}
