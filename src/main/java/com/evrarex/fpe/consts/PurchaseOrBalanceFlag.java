/*
 * Models the purchase-or-balance choice as 'P' or 'B' with a description, and offers both lookup
 * by code and an instance method exposing every element.
 */
package com.evrarex.fpe.consts;

public class PurchaseOrBalanceFlag extends BaseConstant
{
	public static final PurchaseOrBalanceFlag PURCHASE = new PurchaseOrBalanceFlag('P',"Purchase") ;
	public static final PurchaseOrBalanceFlag BALANCE =  new PurchaseOrBalanceFlag('B',"Balance");
	
	/**
	 * Returns the same array that getInstance searches, not a copy, so callers must not write into
	 * it.
	 */
	public Object[] getAllElements()
	{
		return ALL_ELEMENTS;
	}
		
	private PurchaseOrBalanceFlag(char valueP, String descr)
	{
		super(valueP + "", descr);
	}
	
	public static final PurchaseOrBalanceFlag[] ALL_ELEMENTS =
	{
		 PURCHASE,
		 BALANCE
	};


	
	public static PurchaseOrBalanceFlag getInstance(char valueP)throws IllegalArgumentException 
	{
		return (PurchaseOrBalanceFlag) findInstance(valueP,ALL_ELEMENTS);
	}

}
