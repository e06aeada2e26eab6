/*
 * Base for typed constant sets. Each subclass builds fixed instances that hold a string code and a
 * display text, and it looks them up by code through findInstance over its ALL_ELEMENTS array.
 * equals compares codes only, and toString returns the display text.
 */
package com.evrarex.fpe.consts;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Base constant class.
 */
public class BaseConstant implements Serializable {
	
	protected final String value;
	protected String description;

	/**
	 * With no description, the code itself becomes the display text, so toString of such a
	 * constant returns its code.
	 */
	public BaseConstant(String valueP) {
		this.value = valueP;
		this.description = this.value;
	}

	public BaseConstant(String valueP, String descriptionP) {
		this.value = valueP;
		this.description = descriptionP;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Two constants are equal when their codes match, even if they come from different subclasses.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof BaseConstant)) return false;
		BaseConstant castedObj = (BaseConstant) obj;

		if (castedObj == null) {
			return false;
		} else {
			return this.value.equals(castedObj.value);
		}
	}

	public String toString() {
		return description;
	}
	
	/**
	 * Wraps the char as a one-character string, so 'Y' matches the code "Y".
	 */
	protected static final Object findInstance(char valueP,
			BaseConstant[] allElements) throws IllegalArgumentException {
		return findInstance(String.valueOf(valueP), allElements);
	}

	/**
	 * Scans in array order and returns the first element whose code equals strValue. A null
	 * strValue throws NullPointerException. No match throws IllegalArgumentException; for example
	 * "X" gives: Invalid value parameter specified "X".
	 */
	protected static final Object findInstance(String strValue,
			BaseConstant[] allElements) throws IllegalArgumentException {
		for (int i = 0; i < allElements.length; i++) {
			if (strValue.equals(allElements[i].getValue()))
				return allElements[i];
		}
		String msg = MessageFormat.format(
				"Invalid value parameter specified \"{0}\"",
				new String[] { strValue });
		throw new IllegalArgumentException(msg);
	}

}
