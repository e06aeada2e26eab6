/*
 * Identifies the supported terminal models by the codes '5', '6' and '7' and maps a received code
 * to its constant via findInstance.
 */
package com.evrarex.fpe.consts;

public class TerminalType extends BaseConstant
{
	public static final TerminalType ICE_5500 = new TerminalType('5', "ICE 5500");
	public static final TerminalType ICE_6000 = new TerminalType('6', "ICE 6000");
	public static final TerminalType L4100 = new TerminalType('7',"L4100");
	
	private TerminalType(char valueP, String descr)
	{
		super(valueP + "", descr);
		
		// Adding a model means extending this check too; otherwise building its constant would
		// throw during class initialization.
		if( valueP != '5' && valueP != '6' && valueP != '7' )
			throw new IllegalArgumentException("Only '5', '6' and '7' values are allowed");
	}


    final static TerminalType[] ALL_ELEMENTS =
    {
        ICE_5500, ICE_6000, L4100
    };

	public static TerminalType getInstance(char valueP)
	{
		return (TerminalType) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
