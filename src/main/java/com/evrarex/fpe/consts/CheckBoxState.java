/*
 * Checkbox state coded '1' for CHECKED and '0' for UNCHECKED; with no description, toString
 * returns the digit itself.
 */
package com.evrarex.fpe.consts;

/**
 * Checkbox state
 */
public class CheckBoxState extends BaseConstant {

  public static final CheckBoxState CHECKED = new CheckBoxState('1');
  public static final CheckBoxState UNCHECKED = new CheckBoxState('0');

  private CheckBoxState(char valueP) {
	super(""+valueP);
  }

  public static final CheckBoxState[] ALL_ELEMENTS = {
	CHECKED, UNCHECKED
  };
  
	/**
	 * Any char other than '0' or '1' throws IllegalArgumentException.
	 */
	public static CheckBoxState getInstance(char valueP) {
		return (CheckBoxState)findInstance(valueP, ALL_ELEMENTS);
	}

}
