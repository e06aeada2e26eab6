/*
 * Enumerates the twelve serial framing choices for a pass-through port as single-character codes,
 * and resolves a code back to its shared constant by searching ALL_ELEMENTS with the inherited
 * findInstance. The codes carry no description, unlike the sibling constants that are built with
 * two arguments.
 */
package com.evrarex.fpe.consts;

public class PassThruPortSettings extends BaseConstant
{
	
	/**
	 * Codes run '1' to '9' and then 'A' to 'C': seven data bits come first, then eight. Each group
	 * is ordered by one and then two stop bits, and within that by no, odd and even parity; for
	 * example, eight data bits with odd parity and two stop bits is 'B'.
	 */
	public static final PassThruPortSettings SEVEN_DATABITS_NO_PARITY_ONE_STOPBITS = new PassThruPortSettings('1' );
	public static final PassThruPortSettings SEVEN_DATABITS_ODD_PARITY_ONE_STOPBITS = new PassThruPortSettings('2');
	public static final PassThruPortSettings SEVEN_DATABITS_EVEN_PARITY_ONE_STOPBITS = new PassThruPortSettings('3');
	public static final PassThruPortSettings SEVEN_DATABITS_NO_PARITY_TWO_STOPBITS = new PassThruPortSettings( '4');
	public static final PassThruPortSettings SEVEN_DATABITS_ODD_PARITY_TWO_STOPBITS = new PassThruPortSettings( '5');
	public static final PassThruPortSettings SEVEN_DATABITS_EVEN_PARITY_TWO_STOPBITS = new PassThruPortSettings('6');
	public static final PassThruPortSettings EIGHT_DATABITS_NO_PARITY_ONE_STOPBITS = new PassThruPortSettings('7');
	public static final PassThruPortSettings EIGHT_DATABITS_ODD_PARITY_ONE_STOPBITS = new PassThruPortSettings( '8');
	public static final PassThruPortSettings EIGHT_DATABITS_EVEN_PARITY_ONE_STOPBITS = new PassThruPortSettings( '9');
	public static final PassThruPortSettings EIGHT_DATABITS_NO_PARITY_TWO_STOPBITS = new PassThruPortSettings( 'A');
	public static final PassThruPortSettings EIGHT_DATABITS_ODD_PARITY_TWO_STOPBITS = new PassThruPortSettings( 'B');
	public static final PassThruPortSettings EIGHT_DATABITS_EVEN_PARITY_TWO_STOPBITS = new PassThruPortSettings( 'C');
	
	
	private PassThruPortSettings(char valueP)
	{
		super(valueP + "");
	}
	
	/**
	 * Declared after the constants so that static initialization fills it with the built instances
	 * rather than nulls.
	 */
	public static final PassThruPortSettings[] ALL_ELEMENTS =
	{
		SEVEN_DATABITS_NO_PARITY_ONE_STOPBITS,
		 SEVEN_DATABITS_ODD_PARITY_ONE_STOPBITS,
		 SEVEN_DATABITS_EVEN_PARITY_ONE_STOPBITS,
		 SEVEN_DATABITS_NO_PARITY_TWO_STOPBITS,
		 SEVEN_DATABITS_ODD_PARITY_TWO_STOPBITS,
		 SEVEN_DATABITS_EVEN_PARITY_TWO_STOPBITS,
		 EIGHT_DATABITS_NO_PARITY_ONE_STOPBITS,
		EIGHT_DATABITS_ODD_PARITY_ONE_STOPBITS,
		 EIGHT_DATABITS_EVEN_PARITY_ONE_STOPBITS,
		 EIGHT_DATABITS_NO_PARITY_TWO_STOPBITS,
		EIGHT_DATABITS_ODD_PARITY_TWO_STOPBITS,
		 EIGHT_DATABITS_EVEN_PARITY_TWO_STOPBITS
	};
	
	
	public static PassThruPortSettings getInstance(char valueP)
	{
		return (PassThruPortSettings) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
