/*
 * Remote view of the claim manager; clients claim here and release through the returned token.
 */
package com.evrarex.fpe.jpos;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClaimManagerRemote extends Remote {
    public ClaimTokenRemote claim(DeviceType deviceType) throws ClaimNotAllowedException, RemoteException;    
}
