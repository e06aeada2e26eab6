package com.evrarex.fpe;

/**
 * A runnable FPE request.
 */
public interface FPERequestRunnable
{
	/**
	 * Runs the FPE request.
	 * 
	 * @throws FPETerminalException
	 */
	public void run() throws FPETerminalException;
}
