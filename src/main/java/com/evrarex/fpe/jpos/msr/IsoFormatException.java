/*
 * Unchecked exception for malformed card track data, carrying a standard number that Track1 sets
 * to 7813.
 */
package com.evrarex.fpe.jpos.msr;

public class IsoFormatException extends RuntimeException {
	private int standardNumber;
	
	public IsoFormatException(String message, int standardNumber) {
		super(message);
		this.standardNumber=standardNumber;
	}
	public int getStandardNumber() { return standardNumber; }
}
