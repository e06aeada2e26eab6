/*
 * Declares what RMI clients can call on the driver. Every method declares both RemoteException for
 * transport failures and CommException for link failures, so callers must handle both. The
 * implementation may leave RemoteException out of its own signatures.
 */
package com.evrarex.commservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IODriver as its remote clients see it.
 */
public interface IODriverRemote extends Remote {
	void addIODriverStateListener(IODriverStateListenerRemote listener) throws RemoteException, CommException;
	void addInputListener(InputListenerRemote listener) throws RemoteException, CommException;
	void claim(int timeout) throws RemoteException, CommException;
	void close() throws RemoteException, CommException;
	IODriverOptions getOptions() throws RemoteException, CommException;
	boolean isClaimed() throws RemoteException, CommException;
	boolean isConnected() throws RemoteException, CommException;
	boolean isOpen() throws RemoteException, CommException;
	void open() throws RemoteException, CommException;
	void release() throws RemoteException, CommException;
	void removeIODriverStateListener(IODriverStateListenerRemote listener) throws RemoteException, CommException;
	void removeInputListener(InputListenerRemote listener) throws RemoteException, CommException;
	void send(byte[] data) throws RemoteException, CommException;
	void setOptions(IODriverOptions options) throws RemoteException, CommException;
}
