package com.evrarex.commservice;

import java.io.Serializable;

/**
 * Base of the options of one kind of link to the terminal.
 */
public abstract class IODriverOptions implements Serializable, Cloneable {

	/**
	 * @return 0 for serial, 1 for TCP/IP
	 */
	public abstract int getCommType();

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.toString());
		}
	}
}
