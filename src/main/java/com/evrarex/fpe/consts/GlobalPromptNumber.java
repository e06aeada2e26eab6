/*
 * Nine prompt-number constants coded by the digit characters '1' to '9', each with display text
 * that names the same digit.
 */
package com.evrarex.fpe.consts;

/**
 * Global prompt number constants
 */
public class GlobalPromptNumber extends BaseConstant {

    /**
     * Code and text agree by construction: for example, PROMPT5 has code "5" and prints "Prompt
     * 5".
     */
    public static final GlobalPromptNumber PROMPT1 = new GlobalPromptNumber('1', "Prompt 1");
  public static final GlobalPromptNumber PROMPT2 = new GlobalPromptNumber('2', "Prompt 2");
  public static final GlobalPromptNumber PROMPT3 = new GlobalPromptNumber('3', "Prompt 3");
  public static final GlobalPromptNumber PROMPT4 = new GlobalPromptNumber('4', "Prompt 4");
  public static final GlobalPromptNumber PROMPT5 = new GlobalPromptNumber('5', "Prompt 5");
  public static final GlobalPromptNumber PROMPT6 = new GlobalPromptNumber('6', "Prompt 6");
  public static final GlobalPromptNumber PROMPT7 = new GlobalPromptNumber('7', "Prompt 7");
  public static final GlobalPromptNumber PROMPT8 = new GlobalPromptNumber('8', "Prompt 8");
  public static final GlobalPromptNumber PROMPT9 = new GlobalPromptNumber('9', "Prompt 9");

    /**
     * The char becomes a one-character string, so the digit '7' is stored as the text "7", not as
     * the number 7; callers that need arithmetic must parse it themselves.
     */
    private GlobalPromptNumber(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    /**
     * getInstance searches only this array. It resolves '1' to '9' to PROMPT1 to PROMPT9, and any
     * other char throws IllegalArgumentException.
     */
    public static final GlobalPromptNumber[] ALL_ELEMENTS = {
		PROMPT1, PROMPT2, PROMPT3, PROMPT4, PROMPT5, PROMPT6, PROMPT7, PROMPT8, PROMPT9
    };
    
	public static GlobalPromptNumber getInstance(char valueP) {
		return (GlobalPromptNumber)findInstance(valueP, ALL_ELEMENTS);
	}

}
