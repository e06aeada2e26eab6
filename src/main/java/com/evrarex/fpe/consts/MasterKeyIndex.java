/*
 * Master key slot selector coded by digit characters: '0' for NONE and '1' to '9' for KEY1 to
 * KEY9. toString returns the digit, since no description is given.
 */
package com.evrarex.fpe.consts;

/**
 * Master key index constants
 */
public class MasterKeyIndex extends BaseConstant {

    /**
     * '0' is a valid code here and maps to NONE, so it does not fail the lookup.
     */
    public static final MasterKeyIndex NONE = new MasterKeyIndex('0');
  public static final MasterKeyIndex KEY1 = new MasterKeyIndex('1');
  public static final MasterKeyIndex KEY2 = new MasterKeyIndex('2');
  public static final MasterKeyIndex KEY3 = new MasterKeyIndex('3');
  public static final MasterKeyIndex KEY4 = new MasterKeyIndex('4');
  public static final MasterKeyIndex KEY5 = new MasterKeyIndex('5');
  public static final MasterKeyIndex KEY6 = new MasterKeyIndex('6');
  public static final MasterKeyIndex KEY7 = new MasterKeyIndex('7');
  public static final MasterKeyIndex KEY8 = new MasterKeyIndex('8');
  public static final MasterKeyIndex KEY9 = new MasterKeyIndex('9');

    private MasterKeyIndex(char valueP) {
    	super(""+valueP);
    }

    public static final MasterKeyIndex[] ALL_ELEMENTS = {
		NONE, KEY1, KEY2, KEY3, KEY4, KEY5, KEY6, KEY7, KEY8, KEY9
    };
    
	/**
	 * Only single digits resolve, so there is no slot 10, and any non-digit char throws
	 * IllegalArgumentException.
	 */
	public static MasterKeyIndex getInstance(char valueP) {
		return (MasterKeyIndex)findInstance(valueP, ALL_ELEMENTS);
	}

}
