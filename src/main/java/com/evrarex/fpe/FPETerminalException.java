package com.evrarex.fpe;

import com.evrarex.util.WrappedException;

/**
 * This exception indicates that an exception has occurred at the application layer rather than the transport layer.
 * 
 */
public class FPETerminalException extends WrappedException
{

	/**
	 * line1 becomes the exception message.
	 */
	public FPETerminalException(String line1)
	{
		super(line1);
	}
	
	/**
	 * Keeps the cause attached, so the underlying failure is reported along with this one.
	 */
	public FPETerminalException(String line1, Throwable cause)
	{
		super(line1, cause);
	}

}
