/*
 * Defines the fixed set of pass-through port codes, each a one-character value with a readable
 * description, and maps a received code back to its shared instance through the inherited
 * findInstance over ALL_ELEMENTS.
 */
package com.evrarex.fpe.consts;

public class PassThruPort extends BaseConstant
{
	
	public static final PassThruPort RS232_1  = new PassThruPort( '1', "RS232 1");
	public static final PassThruPort RS232_2  = new PassThruPort( '2', "RS232 2");
	public static final PassThruPort RS232_3  = new PassThruPort( '3', "RS232 3");
	public static final PassThruPort RS485_PIN  = new PassThruPort( '4', "RS485 PIN");
	
	private PassThruPort(char valueP, String descr)
	{
		super(valueP + "", descr);
	}
	
	public static final PassThruPort[] ALL_ELEMENTS =
	{
		 RS232_1, RS232_2, RS232_3, RS485_PIN
	};
	
	
	public static PassThruPort getInstance(char valueP)
	{
		return (PassThruPort) findInstance(valueP,ALL_ELEMENTS);
	}

	
}
