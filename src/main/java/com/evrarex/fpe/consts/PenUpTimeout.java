/*
 * Lists the pen-up timeout settings as single-digit codes and turns a received digit back into its
 * shared constant through the inherited findInstance over ALL_ELEMENTS.
 */
package com.evrarex.fpe.consts;

public class PenUpTimeout extends BaseConstant
{
	
	/**
	 * Each code is the digit matching the count in the constant's name, so '0' is NONE and '9' is
	 * NINE_SECONDS.
	 */
	public static final PenUpTimeout NONE = new PenUpTimeout( '0' );
	public static final PenUpTimeout ONE_SECOOND = new PenUpTimeout('1' );
	public static final PenUpTimeout TWO_SECOONDS = new PenUpTimeout('2' );
	public static final PenUpTimeout THREE_SECONDS = new PenUpTimeout( '3' );
	public static final PenUpTimeout FOUR_SECONDS = new PenUpTimeout( '4' );
	public static final PenUpTimeout FIVE_SECONDS = new PenUpTimeout( '5' );
	public static final PenUpTimeout SIX_SECONDS = new PenUpTimeout( '6' );
	public static final PenUpTimeout SEVEN_SECONDS = new PenUpTimeout( '7' );
	public static final PenUpTimeout EIGHT_SECONDS = new PenUpTimeout( '8' );
	public static final PenUpTimeout NINE_SECONDS = new PenUpTimeout( '9' );
	
	
	private PenUpTimeout(char valueP)
	{
		super(valueP + "");
	}
	
		/**
		 * Placed after the constants so its slots are not null when it is initialized.
		 */
		public static final PenUpTimeout[] ALL_ELEMENTS =
	{
		 NONE, ONE_SECOOND, TWO_SECOONDS, THREE_SECONDS, FOUR_SECONDS , FIVE_SECONDS, SIX_SECONDS, SEVEN_SECONDS, EIGHT_SECONDS, NINE_SECONDS
	};
	
	
	public static PenUpTimeout getInstance(char valueP)
	{
		return (PenUpTimeout) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
