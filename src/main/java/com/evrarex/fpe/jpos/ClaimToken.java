/*
 * Remote handle for one granted claim; release forwards to the manager, then marks the token
 * released. When RMI reports no remote references remain, unreferenced releases it if the client
 * never did, so an abandoned client does not keep the device claimed.
 */
package com.evrarex.fpe.jpos;

import com.evrarex.util.Logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

public class ClaimToken extends UnicastRemoteObject implements ClaimTokenRemote, Unreferenced {
    final DeviceType deviceType;
    final ClaimManager manager;
    boolean isReleased = false;

    public ClaimToken(DeviceType deviceTypeP, ClaimManager managerP) throws RemoteException {
        super();
        deviceType = deviceTypeP;
        manager = managerP;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void release() throws RemoteException, NotClaimedException {
        manager.release(this);
        Logger.logDebug("[ClaimToken] Token \"{0}\" released", new Object[]{deviceType});
        // Set only after the manager accepts, so a failed release leaves the flag false.
        isReleased = true;
    }

    public void unreferenced() {
        try {
            Logger.logDebug("[ClaimToken] Token \"{0}\" unreferenced", new Object[] {deviceType});
            if (!isReleased)
                release();
        } catch (Exception ex) {
            // The RMI callback cannot throw, so failures are only logged.
            Logger.logError("[ClaimToken] Error releasing ClaimToken", ex);
        }
    }
}
