/*
 * Maps single-character button reply codes to named constants. DONE and CLEAR are built from
 * control characters 1 and 27, CANCEL is 'Q', function keys 1 to 10 are 'A' to 'J', and screen
 * menus 1 to 6 are 'K' to 'P'. getInstance resolves a received char to its constant.
 */
package com.evrarex.fpe.consts;

/**
 * Button return code constants
 */
public class ButtonReturnCode extends BaseConstant {

    /**
     * The int is cast to char, so the stored code is the one-character string holding character 1,
     * not the digit "1".
     */
    public static final ButtonReturnCode DONE = new ButtonReturnCode((char)1);
    public static final ButtonReturnCode CANCEL = new ButtonReturnCode('Q');
	public static final ButtonReturnCode CLEAR = new ButtonReturnCode((char)27);
	public static final ButtonReturnCode FUNCTION_KEY1 = new ButtonReturnCode('A');
	public static final ButtonReturnCode FUNCTION_KEY2 = new ButtonReturnCode('B');
	public static final ButtonReturnCode FUNCTION_KEY3 = new ButtonReturnCode('C');
	public static final ButtonReturnCode FUNCTION_KEY4 = new ButtonReturnCode('D');
	public static final ButtonReturnCode FUNCTION_KEY5 = new ButtonReturnCode('E');
	public static final ButtonReturnCode FUNCTION_KEY6 = new ButtonReturnCode('F');
	public static final ButtonReturnCode FUNCTION_KEY7 = new ButtonReturnCode('G');
	public static final ButtonReturnCode FUNCTION_KEY8 = new ButtonReturnCode('H');
	public static final ButtonReturnCode FUNCTION_KEY9 = new ButtonReturnCode('I');
	public static final ButtonReturnCode FUNCTION_KEY10 = new ButtonReturnCode('J');
	public static final ButtonReturnCode SCREEN_MENU1 = new ButtonReturnCode('K');
	public static final ButtonReturnCode SCREEN_MENU2 = new ButtonReturnCode('L');
	public static final ButtonReturnCode SCREEN_MENU3 = new ButtonReturnCode('M');
	public static final ButtonReturnCode SCREEN_MENU4 = new ButtonReturnCode('N');
	public static final ButtonReturnCode SCREEN_MENU5 = new ButtonReturnCode('O');
	public static final ButtonReturnCode SCREEN_MENU6 = new ButtonReturnCode('P');

    /**
     * ""+valueP turns the char into a one-character string code. With no description, toString
     * returns that same character, which for DONE and CLEAR is not printable.
     */
    private ButtonReturnCode(char valueP) {
    	super(""+valueP);
    }

    public static final ButtonReturnCode[] ALL_ELEMENTS = {
		DONE, CANCEL, CLEAR, FUNCTION_KEY1, FUNCTION_KEY2,
		FUNCTION_KEY3, FUNCTION_KEY4, FUNCTION_KEY5, 
		FUNCTION_KEY6, FUNCTION_KEY7, FUNCTION_KEY8, FUNCTION_KEY9,
		FUNCTION_KEY10, SCREEN_MENU1, SCREEN_MENU2, SCREEN_MENU3,
		SCREEN_MENU4, SCREEN_MENU5, SCREEN_MENU6
    };
    
    
	/**
	 * Letters 'A' to 'Q' and the two control characters resolve; anything else, such as 'R' or the
	 * digit '1', throws IllegalArgumentException.
	 */
	public static ButtonReturnCode getInstance(char valueP) {
		return (ButtonReturnCode)findInstance(valueP, ALL_ELEMENTS);
	}

}
