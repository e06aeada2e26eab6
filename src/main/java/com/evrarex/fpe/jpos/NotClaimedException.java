package com.evrarex.fpe.jpos;

import com.evrarex.util.WrappedException;

/**
 * Exception class thrown if the device was not claimed 
 */
public class NotClaimedException extends WrappedException
{
    public NotClaimedException(final String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying cause alongside the message.
     */
    public NotClaimedException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
