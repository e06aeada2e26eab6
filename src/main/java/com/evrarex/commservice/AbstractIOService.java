package com.evrarex.commservice;

/**
 * One kind of link to the terminal; what it receives goes to the input listener.
 */
public abstract class AbstractIOService {
	protected InputListener inputListener;

	public AbstractIOService(InputListener listener) {
		this.inputListener = listener;
	}

	public abstract void setOptions(IODriverOptions options) throws CommException;

	public abstract IODriverOptions getOptions() throws CommException;

	public abstract void open() throws CommException;

	public abstract void close() throws CommException;

	public abstract boolean isOpen() throws CommException;

	public abstract boolean isConnected() throws CommException;

	public abstract void send(byte[] data) throws CommException;
}
