/*
 * Nine serial speed constants whose codes are the decimal rate strings; getInstance resolves them
 * from a string and getIntValue reads them back as an int.
 */
package com.evrarex.fpe.consts;

/**
 * Baud rate constants
 */
public class BaudRate extends BaseConstant {

    public static final BaudRate B_300 = new BaudRate("300");
    public static final BaudRate B_1200 = new BaudRate("1200");
    public static final BaudRate B_2400 = new BaudRate("2400");
    public static final BaudRate B_4800 = new BaudRate("4800");
    public static final BaudRate B_9600 = new BaudRate("9600");
    public static final BaudRate B_19200 = new BaudRate("19200");
    public static final BaudRate B_38400 = new BaudRate("38400");
    public static final BaudRate B_57600 = new BaudRate("57600");
    public static final BaudRate B_115200 = new BaudRate("115200");
    
    public static final BaudRate[] ALL_ELEMENTS = {
		B_300, B_1200, B_2400, B_4800, B_9600, B_19200, B_38400, B_57600, B_115200
    };

	/**
	 * Matching is exact on the string: "9600" returns B_9600, while "09600" fails with
	 * IllegalArgumentException and null fails with NullPointerException.
	 */
	public static BaudRate getInstance(String valueP) {
		return (BaudRate)findInstance(valueP, ALL_ELEMENTS);
	}

	/**
	 * Parses the code, so B_115200 gives 115200; every defined code is numeric, so this does not
	 * throw for any constant here.
	 */
	public int getIntValue() {
		return Integer.parseInt(value);
	}
	
    private BaudRate(String valueP) {
    	super(valueP);
    }
}
