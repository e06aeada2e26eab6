/*
 * Handle returned by ClaimManagerRemote.claim; release ends that claim.
 */
package com.evrarex.fpe.jpos;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClaimTokenRemote extends Remote {
    public void release() throws RemoteException, NotClaimedException;
}
