/*
 * Names seven pole display prompt slots, coded '1' through '7', and maps a code character back to
 * its shared constant by searching ALL_ELEMENTS with the inherited findInstance.
 */
package com.evrarex.fpe.consts;

public class PoleDisplayPrompt extends BaseConstant
{
	
	public static final PoleDisplayPrompt PROMPT1 = new PoleDisplayPrompt('1');
	public static final PoleDisplayPrompt PROMPT2 = new PoleDisplayPrompt('2');
	public static final PoleDisplayPrompt PROMPT3 = new PoleDisplayPrompt('3');
	public static final PoleDisplayPrompt PROMPT4 = new PoleDisplayPrompt('4');
	public static final PoleDisplayPrompt PROMPT5 = new PoleDisplayPrompt('5');
	public static final PoleDisplayPrompt PROMPT6 = new PoleDisplayPrompt('6');
	public static final PoleDisplayPrompt PROMPT7 = new PoleDisplayPrompt('7');
	
		
	private PoleDisplayPrompt(char valueP)
	{
		// The char is turned into a one-character string, so '3' is stored as the value "3".
		super(valueP + "");
	}
	
	public static final PoleDisplayPrompt[] ALL_ELEMENTS =
	{
		 PROMPT1,
		 PROMPT2,
		 PROMPT3, 
		 PROMPT4, 
		 PROMPT5, 
		 PROMPT6, 
		 PROMPT7
	};
	
	public static PoleDisplayPrompt getInstance(char valueP)
	{
		return (PoleDisplayPrompt) findInstance(valueP,ALL_ELEMENTS);
	}
	
}
