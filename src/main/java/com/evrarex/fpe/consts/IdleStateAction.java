/*
 * Idle-state action constants coded 'S' for Swipe, 'T' for Tender and 'E' for Either.
 */
package com.evrarex.fpe.consts;

/**
 * Idle state action constants
 */
public class IdleStateAction extends BaseConstant {

    public static final IdleStateAction SWIPE = new IdleStateAction("S", "Swipe");
  public static final IdleStateAction TENDER = new IdleStateAction("T", "Tender");
  public static final IdleStateAction EITHER = new IdleStateAction("E", "Either");

    /**
     * Unlike most sibling classes, this constructor takes the code as a String, but every code is
     * a single letter, so the char lookup still matches.
     */
    private IdleStateAction(String value, String description) {
		super(value, description);
	}

	public static final IdleStateAction[] ALL_ELEMENTS = {
		SWIPE, TENDER, EITHER
    };
 
	/**
	 * The char becomes a one-character string before matching, so 'T' returns TENDER; other chars
	 * throw IllegalArgumentException.
	 */
	public static IdleStateAction getInstance(char valueP) {
		return (IdleStateAction)findInstance(valueP, ALL_ELEMENTS);
	}
}
