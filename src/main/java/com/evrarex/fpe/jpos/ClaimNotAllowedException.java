/*
 * Thrown by ClaimManager.claim when a held claim on a conflicting device type blocks the request.
 */
package com.evrarex.fpe.jpos;

import com.evrarex.util.WrappedException;

public class ClaimNotAllowedException extends WrappedException {
    public ClaimNotAllowedException(String string) {
        super(string);
    }

    public ClaimNotAllowedException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
