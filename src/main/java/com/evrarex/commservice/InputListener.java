package com.evrarex.commservice;

/**
 * Local callback whose method declares no RemoteException to handle.
 */
public abstract interface InputListener {

	/**
	 * Executes when an event is triggered
	 * 
	 * @param b
	 *            Byte array with the received data
	 */
	public abstract void messageReceived(byte[] b);

}
