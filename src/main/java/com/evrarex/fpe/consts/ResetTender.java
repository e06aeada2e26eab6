/*
 * Represents the reset-tender answer as 'Y' or 'N' without a description and resolves a received
 * character to YES or NO through findInstance.
 */
package com.evrarex.fpe.consts;

public class ResetTender extends BaseConstant
{
	
	public static final ResetTender YES = new ResetTender( 'Y' );
	public static final ResetTender NO = new ResetTender('N' ) ;
	
	private ResetTender(char valueP)
	{
		super(valueP + "");
	}
	
	public static final ResetTender[] ALL_ELEMENTS =
	{
		 YES, NO
	};
		
	public static ResetTender getInstance(char valueP)
	{
		return (ResetTender) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
