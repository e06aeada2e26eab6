/*
 * Callback interface through which another JVM delivers received byte arrays over RMI.
 */
package com.evrarex.commservice;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface InputListenerRemote extends Remote, EventListener {
   void messageReceived(byte[] data) throws RemoteException;
}
