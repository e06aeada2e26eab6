package com.evrarex.commservice;

/**
 * Local callback whose method declares no RemoteException to handle.
 */
public interface InputListener {

	/**
	 * Executes when an event is triggered
	 * 
	 * @param b
	 *            Byte array with the received data
	 */
	void messageReceived(byte[] b);

}
