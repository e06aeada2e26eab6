/*
 * Holds the yes and no answers, coded 'Y' and 'N' with readable descriptions, and resolves a
 * received character to one of these two shared instances via findInstance.
 */
package com.evrarex.fpe.consts;

public class PurchaseBalanceYesNoFlag extends BaseConstant
{
	public static final PurchaseBalanceYesNoFlag YES = new PurchaseBalanceYesNoFlag('Y',"Yes");
	public static final PurchaseBalanceYesNoFlag NO = new PurchaseBalanceYesNoFlag('N',"No") ;
	
		
	private PurchaseBalanceYesNoFlag(char valueP, String descr)
	{
		super(valueP + "", descr);
	}
	
	public static final PurchaseBalanceYesNoFlag[] ALL_ELEMENTS =
	{
		 YES,
		 NO
	};
	
	public static PurchaseBalanceYesNoFlag getInstance(char valueP)
	{
		return (PurchaseBalanceYesNoFlag) findInstance(valueP,ALL_ELEMENTS);
	}
}
