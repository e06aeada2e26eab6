/*
 * Keyboard lock command actions, coded 'L' to lock and 'U' to unlock; toString returns the letter,
 * since no description is given.
 */
package com.evrarex.fpe.consts;

/**
 * Keyboard lock command action constants
 */
public class KeyboardUsage extends BaseConstant {

    public static final KeyboardUsage LOCK_KEYBOARD = new KeyboardUsage('L');
    public static final KeyboardUsage UNLOCK_KEYBOARD = new KeyboardUsage('U');

    private KeyboardUsage(char valueP) {
    	super(""+valueP);
    }

    public static final KeyboardUsage[] ALL_ELEMENTS = {
		LOCK_KEYBOARD, UNLOCK_KEYBOARD
    };
    
	/**
	 * Any char besides 'L' or 'U' throws IllegalArgumentException.
	 */
	public static KeyboardUsage getInstance(char valueP) {
		return (KeyboardUsage)findInstance(valueP, ALL_ELEMENTS);
	}

}
