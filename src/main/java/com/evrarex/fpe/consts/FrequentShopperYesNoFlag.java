/*
 * Yes/no flag for frequent shopper handling, coded 'Y' and 'N', with texts "Yes" and "No".
 */
package com.evrarex.fpe.consts;

/**
 * Frequent shopper yes/no flag constants
 */
public class FrequentShopperYesNoFlag extends BaseConstant {

    public static final FrequentShopperYesNoFlag YES = new FrequentShopperYesNoFlag('Y', "Yes");
    public static final FrequentShopperYesNoFlag NO = new FrequentShopperYesNoFlag('N', "No");

    private FrequentShopperYesNoFlag(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    public static final FrequentShopperYesNoFlag[] ALL_ELEMENTS = {
		YES, NO
    };
    
	/**
	 * 'Y' returns YES. Because BaseConstant.equals compares codes only, YES also equals other 'Y'
	 * constants such as CashBackYesNoPromptFlag.YES.
	 */
	public static FrequentShopperYesNoFlag getInstance(char valueP) {
		return (FrequentShopperYesNoFlag)findInstance(valueP, ALL_ELEMENTS);
	}

}
