/*
 * Called over RMI with each driver event: 0 closed, 1 opened, 2 options set.
 */
package com.evrarex.commservice;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface IODriverStateListenerRemote extends Remote, EventListener {
	void stateChanged(EvtIODriverState evt) throws RemoteException;
}
