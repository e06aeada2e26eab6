/*
 * Line display style constants coded 'D' for Normal, 'C' for Clear, 'M' for Marquee and 'B' for
 * Blinking.
 */
package com.evrarex.fpe.consts;

/**
 * Line display style constants
 */
public class LineDisplayStyle extends BaseConstant {

    /**
     * The code for NORMAL is 'D', not 'N', so getInstance('N') throws IllegalArgumentException.
     */
    public static final LineDisplayStyle NORMAL = new LineDisplayStyle('D', "Normal");
    public static final LineDisplayStyle CLEAR = new LineDisplayStyle('C', "Clear");
    public static final LineDisplayStyle MARQUEE = new LineDisplayStyle('M', "Marquee");
    public static final LineDisplayStyle BLINKING = new LineDisplayStyle('B', "Blinking");

    private LineDisplayStyle(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    public static final LineDisplayStyle[] ALL_ELEMENTS = {
		NORMAL, CLEAR, MARQUEE, BLINKING 
    };
    
	/**
	 * For example 'B' returns BLINKING, printed as "Blinking".
	 */
	public static LineDisplayStyle getInstance(char valueP) {
		return (LineDisplayStyle)findInstance(valueP, ALL_ELEMENTS);
  }

}
