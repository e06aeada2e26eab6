/*
 * Five font-size constants coded '0' to '4', with display names.
 */
package com.evrarex.fpe.consts;

/**
 * Line display font size constants
 */
public class LineDisplayFontSize extends BaseConstant {

    public static final LineDisplayFontSize SMALLEST = new LineDisplayFontSize('0', "Smallest");
    public static final LineDisplayFontSize VERY_SMALL = new LineDisplayFontSize('2', "Very small");
  /**
   * The codes do not rise with size in this list: SMALL is '1' and VERY_SMALL is '2', so
   * getInstance('1') returns SMALL.
   */
  public static final LineDisplayFontSize SMALL = new LineDisplayFontSize('1', "Small");
  public static final LineDisplayFontSize MEDIUM = new LineDisplayFontSize('3', "Medium");
  public static final LineDisplayFontSize LARGE = new LineDisplayFontSize('4', "Large");

    private LineDisplayFontSize(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    /**
     * Lookup compares codes, not positions, so this array order does not affect which constant a
     * code resolves to.
     */
    public static final LineDisplayFontSize[] ALL_ELEMENTS = {
		SMALLEST, VERY_SMALL, SMALL, MEDIUM, LARGE
    };
    
	/**
	 * Chars outside '0' to '4' throw IllegalArgumentException.
	 */
	public static LineDisplayFontSize getInstance(char valueP) {
		return (LineDisplayFontSize)findInstance(valueP, ALL_ELEMENTS);
   	}

}
