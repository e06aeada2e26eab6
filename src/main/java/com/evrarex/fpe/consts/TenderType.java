/*
 * Lists the tender types as the letters 'A' through 'J' with descriptions, and resolves a received
 * letter to its shared constant by searching ALL_ELEMENTS with the inherited findInstance.
 */
package com.evrarex.fpe.consts;

public class TenderType extends BaseConstant
{
	public static final TenderType CREDIT = new TenderType('A',"Credit");
	public static final TenderType  DEBIT = new TenderType('B',"Debit");
	public static final TenderType  EBT = new TenderType('C',"EBT");
	public static final TenderType  EBTFOODSTAMPS = new TenderType('D',"EBT Food Stamps");
	public static final TenderType  EBTCASHBENEFITS = new TenderType('E',"EBT Cash Benefits");
	public static final TenderType  CHECK = new TenderType('F',"Check");
	public static final TenderType  USER1 = new TenderType('G',"User1");
	public static final TenderType  USER2= new TenderType('H',"User2");
	public static final TenderType  USER3 = new TenderType('I',"User3");
	public static final TenderType  USER4 = new TenderType('J',"User4");
    
	/**
	 * Declared after the ten constants because static fields initialize in source order; if it
	 * were moved above them, the array would hold only nulls.
	 */
	public static final TenderType[] ALL_ELEMENTS =
    {
        CREDIT, DEBIT, EBT, EBTFOODSTAMPS, EBTCASHBENEFITS, CHECK, USER1, USER2, USER3, USER4
    };
	
	public static TenderType getInstance(char valueP)throws IllegalArgumentException 
    {
        return (TenderType) findInstance(valueP, ALL_ELEMENTS);
    }

	private TenderType(char valueP, String descr)
	{
		super(valueP + "", descr);
	}
	


}
