/*
 * Chooses whether pole display text scrolls, coded 'Y' for SCROLL_TEXT and 'N' for FIXED_TEXT, and
 * resolves a received character back to one of these via findInstance.
 */
package com.evrarex.fpe.consts;

public class ScrollPoleDisplayTextFlag extends BaseConstant
{
	public static final ScrollPoleDisplayTextFlag SCROLL_TEXT = new ScrollPoleDisplayTextFlag('Y') ;
	public static final ScrollPoleDisplayTextFlag FIXED_TEXT = new ScrollPoleDisplayTextFlag('N') ;
	
		
	private ScrollPoleDisplayTextFlag(char valueP)
	{
		super(valueP + "");
	}
	
	public static final ScrollPoleDisplayTextFlag[] ALL_ELEMENTS =
	{
		 SCROLL_TEXT,
		 FIXED_TEXT
	};
	
	public static ScrollPoleDisplayTextFlag getInstance(char valueP)
	{
		return (ScrollPoleDisplayTextFlag) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
