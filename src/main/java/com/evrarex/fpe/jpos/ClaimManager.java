/*
 * Decides whether a device type may be claimed, given the claims already held, and issues RMI
 * claim tokens. A claim scans the requested type's row of the exclusion matrix against the
 * per-type counters, then increments its counter and returns a ClaimToken bound to this manager.
 * The token later calls release to decrement it. Both methods synchronize on the manager, so check
 * and increment are one step for concurrent remote callers.
 */
package com.evrarex.fpe.jpos;

import com.evrarex.util.Logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;

public class ClaimManager extends UnicastRemoteObject implements ClaimManagerRemote {
    /**
     * The row is the type being claimed and the column is the type whose held claim blocks it;
     * both are indexed by DeviceType id. PIN pad conflicts with every type. MSR, signature capture
     * and keyboard each conflict with themselves and PIN pad. Line display is blocked only by PIN
     * pad, so several line display claims can coexist.
     */
    final boolean[][] exclusionMatrix = new boolean[DeviceType.ALL_ELEMENTS.length][DeviceType.ALL_ELEMENTS.length];
    /**
     * Held claims per type id; only line display can exceed one, since every other type excludes
     * itself.
     */
    final int[] claimCounts;

    public ClaimManager() throws RemoteException {
        super();
        exclusionMatrix[DeviceType.PIN_PAD.getId()][DeviceType.PIN_PAD.getId()] = true;
        exclusionMatrix[DeviceType.PIN_PAD.getId()][DeviceType.LINE_DISPLAY.getId()] = true;
        exclusionMatrix[DeviceType.PIN_PAD.getId()][DeviceType.SIGNATURE_CAPTURE.getId()] = true;
        exclusionMatrix[DeviceType.PIN_PAD.getId()][DeviceType.MSR.getId()] = true;
        exclusionMatrix[DeviceType.PIN_PAD.getId()][DeviceType.KEYBOARD.getId()] = true;

        exclusionMatrix[DeviceType.LINE_DISPLAY.getId()][DeviceType.PIN_PAD.getId()] = true;
        exclusionMatrix[DeviceType.LINE_DISPLAY.getId()][DeviceType.LINE_DISPLAY.getId()] = false;
        exclusionMatrix[DeviceType.LINE_DISPLAY.getId()][DeviceType.SIGNATURE_CAPTURE.getId()] = false;
        exclusionMatrix[DeviceType.LINE_DISPLAY.getId()][DeviceType.MSR.getId()] = false;
        exclusionMatrix[DeviceType.LINE_DISPLAY.getId()][DeviceType.KEYBOARD.getId()] = false;

        exclusionMatrix[DeviceType.SIGNATURE_CAPTURE.getId()][DeviceType.PIN_PAD.getId()] = true;
        exclusionMatrix[DeviceType.SIGNATURE_CAPTURE.getId()][DeviceType.LINE_DISPLAY.getId()] = false;
        exclusionMatrix[DeviceType.SIGNATURE_CAPTURE.getId()][DeviceType.SIGNATURE_CAPTURE.getId()] = true;
        exclusionMatrix[DeviceType.SIGNATURE_CAPTURE.getId()][DeviceType.MSR.getId()] = false;
        exclusionMatrix[DeviceType.SIGNATURE_CAPTURE.getId()][DeviceType.KEYBOARD.getId()] = false;

        exclusionMatrix[DeviceType.MSR.getId()][DeviceType.PIN_PAD.getId()] = true;
        exclusionMatrix[DeviceType.MSR.getId()][DeviceType.LINE_DISPLAY.getId()] = false;
        exclusionMatrix[DeviceType.MSR.getId()][DeviceType.SIGNATURE_CAPTURE.getId()] = false;
        exclusionMatrix[DeviceType.MSR.getId()][DeviceType.MSR.getId()] = true;
        exclusionMatrix[DeviceType.MSR.getId()][DeviceType.KEYBOARD.getId()] = false;

        exclusionMatrix[DeviceType.KEYBOARD.getId()][DeviceType.PIN_PAD.getId()] = true;
        exclusionMatrix[DeviceType.KEYBOARD.getId()][DeviceType.LINE_DISPLAY.getId()] = false;
        exclusionMatrix[DeviceType.KEYBOARD.getId()][DeviceType.SIGNATURE_CAPTURE.getId()] = false;
        exclusionMatrix[DeviceType.KEYBOARD.getId()][DeviceType.MSR.getId()] = false;
        exclusionMatrix[DeviceType.KEYBOARD.getId()][DeviceType.KEYBOARD.getId()] = true;

        claimCounts = new int[DeviceType.ALL_ELEMENTS.length];
        for(int i = 0; i < claimCounts.length; i++) {
            claimCounts[i] = 0;
        }
    }

    public synchronized ClaimTokenRemote claim(DeviceType deviceType) throws ClaimNotAllowedException,  RemoteException {
        // Example: with MSR held (count 1), claiming keyboard reads row keyboard, column MSR,
        // which is false, so the scan passes. Claiming PIN pad reads row PIN pad, column MSR,
        // which is true, so it throws.
        for (int i = 0; i < DeviceType.ALL_ELEMENTS.length; i++)
            if (exclusionMatrix[deviceType.getId()][i] && claimCounts[i] > 0) {
                String msg =
                        MessageFormat.format("Can not claim device \"{0}\" because device \"{1}\" is claimed",
                                new String[]{deviceType.toString(), DeviceType.ALL_ELEMENTS[i].toString()});
                throw new ClaimNotAllowedException(msg);
            }

        // Reached only after the whole scan passes, so a rejected claim leaves every counter
        // unchanged.
        claimCounts[deviceType.getId()]++;
        Logger.logDebug("[ClaimManager] Claim token for \"{0}\" is created", new Object[]{deviceType});
        return new ClaimToken(deviceType, this);
    }

    /**
     * Not on ClaimManagerRemote, so only local callers such as ClaimToken reach it; refusing a
     * zero count keeps counters from going negative.
     */
    public synchronized void release(ClaimToken token) throws NotClaimedException {
        DeviceType deviceType = token.getDeviceType();
        if (claimCounts[deviceType.getId()] <= 0) {
            String msg =
                    MessageFormat.format("Device \"{0}\" not claimed", new String[]{deviceType.toString()});
            throw new NotClaimedException(msg);
        }

        claimCounts[deviceType.getId()]--;
    }
}
