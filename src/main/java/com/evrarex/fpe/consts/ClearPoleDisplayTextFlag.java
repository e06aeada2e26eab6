/*
 * Flag telling whether pole display text is cleared ('Y') or kept ('N'). No description is given,
 * so toString returns "Y" or "N".
 */
package com.evrarex.fpe.consts;

/**
 * Clear pole display text flag constants
 */
public class ClearPoleDisplayTextFlag extends BaseConstant {

    public static final ClearPoleDisplayTextFlag CLEAR_POLE_DISPLAY_TEXT = new ClearPoleDisplayTextFlag('Y');
    public static final ClearPoleDisplayTextFlag KEEP_POLE_DISPLAY_TEXT = new ClearPoleDisplayTextFlag('N');

    private ClearPoleDisplayTextFlag(char valueP) {
    	super(""+valueP);
    }

    public static final ClearPoleDisplayTextFlag[] ALL_ELEMENTS = {
		CLEAR_POLE_DISPLAY_TEXT, KEEP_POLE_DISPLAY_TEXT
    };
    
	/**
	 * The lookup is case-sensitive, so 'y' or any other char throws IllegalArgumentException.
	 */
	public static ClearPoleDisplayTextFlag getInstance(char valueP) {
		return (ClearPoleDisplayTextFlag)findInstance(valueP, ALL_ELEMENTS);
	}

}
