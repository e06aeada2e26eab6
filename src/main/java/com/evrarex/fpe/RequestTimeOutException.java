package com.evrarex.fpe;

/**
 * Thrown when timeout is detected during the request processing
 *
 */
public class RequestTimeOutException extends FPETerminalException {
	/**
	 * @param msg the detail message
	 */
	public RequestTimeOutException(String msg) {
		super(msg);
	}
	
	/**
	 * @param msg the detail message
	 * @param t the cause or <code>null</code>
	 */
	public RequestTimeOutException(String msg, Throwable t) {
		super(msg, t);
	}
}
