/*
 * Four cash-back mode constants, each with a one-character code and a display name: 'N' for Off,
 * and '1' to '3' for Clerk, Keyboard and Buttons.
 */
package com.evrarex.fpe.consts;

/**
 * Cash back type constants
 */
public class CashBackType extends BaseConstant {

    public static final CashBackType OFF = new CashBackType('N', "Off");
    public static final CashBackType CLERK = new CashBackType('1', "Clerk");
    public static final CashBackType KEYBOARD = new CashBackType('2', "Keyboard");
    public static final CashBackType BUTTONS = new CashBackType('3', "Buttons");

    private CashBackType(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    public static final CashBackType[] ALL_ELEMENTS = {
		OFF, CLERK, KEYBOARD, BUTTONS
    };
    
	/**
	 * For example '2' returns KEYBOARD, whose toString is "Keyboard"; '0' throws
	 * IllegalArgumentException.
	 */
	public static CashBackType getInstance(char valueP) {
		return (CashBackType)findInstance(valueP, ALL_ELEMENTS);
	}

}
