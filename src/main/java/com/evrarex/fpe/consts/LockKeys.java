/*
 * Selects which keys a lock applies to: 'A' for all keys, or 'N' for numeric keys only; toString
 * returns the letter.
 */
package com.evrarex.fpe.consts;

/**
 * Lock keys constants
 */
public class LockKeys extends BaseConstant {

    public static final LockKeys ALL_KEYS = new LockKeys('A');
    public static final LockKeys NUMERIC_KEYS = new LockKeys('N');

    private LockKeys(char valueP) {
    	super(""+valueP);
    }

    public static final LockKeys[] ALL_ELEMENTS = {
		ALL_KEYS, NUMERIC_KEYS 
    };
    
	/**
	 * Any char other than 'A' or 'N' throws IllegalArgumentException.
	 */
	public static LockKeys getInstance(char valueP) {
		return (LockKeys)findInstance(valueP, ALL_ELEMENTS);
  }

}
