package com.evrarex.commservice;

/**
 * Failure of the communication service: raised by the IO services and passed through RMI.
 */
public class CommException extends Exception {

	public CommException(String message) {
		super(message);
	}

	public CommException(String message, Throwable cause) {
		super(message, cause);
	}
}
