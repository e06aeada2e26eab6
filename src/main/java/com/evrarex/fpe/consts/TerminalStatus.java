/*
 * Reports terminal readiness as '1' for READY and '0' for BUSY, each with a description, and turns
 * a status character back into its constant through findInstance.
 */
package com.evrarex.fpe.consts;

public class TerminalStatus extends BaseConstant
{
	
	public static final TerminalStatus READY  = new TerminalStatus('1',"Ready");
	public static final TerminalStatus BUSY  = new TerminalStatus('0',"Busy");
	
	
	private TerminalStatus(char valueP, String descr)
	{
		super(valueP + "", descr);
	}
	
	public static final TerminalStatus[] ALL_ELEMENTS =
	{
		 READY, BUSY
	};
	
	
	public static TerminalStatus getInstance(char valueP)
	{
		return (TerminalStatus) findInstance(valueP,ALL_ELEMENTS);
	}


	
}
