/*
 * Yes/no flag for the cash-back prompt, coded 'Y' and 'N', with display texts "Yes" and "No".
 */
package com.evrarex.fpe.consts;

/**
 * Cash back Yes/No prompt type constants
 */
public class CashBackYesNoPromptFlag extends BaseConstant {

    public static final CashBackYesNoPromptFlag YES = new CashBackYesNoPromptFlag('Y', "Yes");
    public static final CashBackYesNoPromptFlag NO = new CashBackYesNoPromptFlag('N', "No");

    private CashBackYesNoPromptFlag(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    public static final CashBackYesNoPromptFlag[] ALL_ELEMENTS = {
		YES, NO
    };
    
	/**
	 * Matching is case-sensitive, so 'y' throws IllegalArgumentException.
	 */
	public static CashBackYesNoPromptFlag getInstance(char valueP) {
		return (CashBackYesNoPromptFlag)findInstance(valueP, ALL_ELEMENTS);
	}

}
