/*
 * Serves one terminal link to RMI clients. setOptions must come first: it builds a SerialIOService
 * for comm type 0 or a TCPIPIOService for any other type, both feeding the receiver, and until
 * then open, close, send and getOptions throw. Received bytes and state events go to one
 * dispatcher thread, each with a copy of the listener list taken when it was fired. claim and
 * release keep a flag that one client at a time can hold; no other method here reads it.
 */
package com.evrarex.commservice;

import com.evrarex.commservice.serial.SerialIOService;
import com.evrarex.commservice.tcpip.TCPIPIOService;
import com.evrarex.util.Logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remote access to the terminal link. It holds the IO service that the options' comm type names,
 * hands each received message on to the input listeners and tells the state listeners when it is
 * opened, closed or given new options.
 */
public class IODriver extends UnicastRemoteObject implements IODriverRemote {
	/**
	 * Null until the first setOptions, then replaced only when the comm type changes, and only
	 * while the driver is closed.
	 */
	AbstractIOService service = null;
	Vector inputListeners = new Vector();
	Vector stateListeners = new Vector();
	/**
	 * Read and written under the driver's monitor; claim waits on that monitor and release wakes
	 * the waiters.
	 */
	boolean claimed = false;
	/**
	 * Listeners are called one at a time, in order, off the receiver thread, so a listener may
	 * send through this driver while it is being called.
	 */
	ExecutorService dispatcher = Executors.newSingleThreadExecutor();

	/**
	 * Handed to every IO service built here. It copies the input listeners when a message arrives,
	 * so a listener added or removed later does not change that delivery, and a listener that
	 * throws is logged while the rest still get the bytes.
	 */
	InputListener receiver = new InputListener() {
		public void messageReceived(final byte[] data) {
			final Object[] listeners = inputListeners.toArray();
			dispatcher.execute(new Runnable() {
				public void run() {
					for (int i = 0; i < listeners.length; i++) {
						try {
							((InputListenerRemote) listeners[i]).messageReceived(data);
						} catch (Exception ex) {
							Logger.logError("[iodriver] Error delivering message to listener", ex);
						}
					}
				}
			});
		}
	};

	public IODriver() throws RemoteException {
		super();
	}

	/**
	 * Uses the same dispatcher as messages, so a client sees state events and messages in the
	 * order they were fired.
	 */
	void fireStateChanged(int state) {
		final EvtIODriverState evt = new EvtIODriverState(this, state);
		final Object[] listeners = stateListeners.toArray();
		dispatcher.execute(new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.length; i++) {
					try {
						((IODriverStateListenerRemote) listeners[i]).stateChanged(evt);
					} catch (Exception ex) {
						Logger.logError("[iodriver] Error delivering state event to listener", ex);
					}
				}
			}
		});
	}

	/**
	 * Gives the current service, or fails when setOptions has never been called.
	 */
	AbstractIOService checkOptions() throws CommException {
		if (service == null) {
			throw new CommException("IODriver options are not set");
		}
		return service;
	}

	public synchronized void addIODriverStateListener(IODriverStateListenerRemote listener) {
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public synchronized void addInputListener(InputListenerRemote listener) {
		if (!inputListeners.contains(listener)) {
			inputListeners.add(listener);
		}
	}

	public void removeIODriverStateListener(IODriverStateListenerRemote listener) {
		stateListeners.remove(listener);
	}

	public void removeInputListener(InputListenerRemote listener) {
		inputListeners.remove(listener);
	}

	/**
	 * Example: with a timeout of 300 and the flag held, end is now plus 300, wait runs for up to
	 * 300 ms, and what is left is computed again; at zero or below the loop stops and a flag still
	 * held throws. The left > 0 test keeps wait(0), which has no limit, from running; with a
	 * timeout of 0 or less a held flag fails at once. wait gives up the monitor, so release can
	 * run meanwhile.
	 */
	public synchronized void claim(int timeout) throws CommException {
		long end = System.currentTimeMillis() + timeout;
		try {
			for (long left = timeout; claimed && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
		} catch (InterruptedException ex) {
			throw new CommException("Interrupted while waiting for IODriver claim", ex);
		}
		if (claimed) {
			throw new CommException("IODriver is claimed by another client");
		}
		claimed = true;
	}

	public synchronized void release() {
		claimed = false;
		notifyAll();
	}

	public synchronized boolean isClaimed() {
		return claimed;
	}

	/**
	 * When the service's open throws, no opened event is fired.
	 */
	public synchronized void open() throws CommException {
		checkOptions().open();
		fireStateChanged(1);
	}

	public synchronized void close() throws CommException {
		checkOptions().close();
		fireStateChanged(0);
	}

	public synchronized boolean isOpen() throws CommException {
		return service != null && service.isOpen();
	}

	/**
	 * Reads service once into a local, so the null test and the call use the same object; gives
	 * false before options are set.
	 */
	public boolean isConnected() throws CommException {
		AbstractIOService current = service;
		return current != null && current.isConnected();
	}

	public void send(byte[] data) throws CommException {
		checkOptions().send(data);
	}

	public synchronized IODriverOptions getOptions() throws CommException {
		return checkOptions().getOptions();
	}

	/**
	 * Refusing while open means an open service is never swapped out. With the same comm type the
	 * service is kept and given the new options; with a different type a new service is built
	 * first.
	 */
	public synchronized void setOptions(IODriverOptions options) throws CommException {
		if (isOpen()) {
			throw new CommException("IODriver must be closed for setting options");
		}
		if (service == null || service.getOptions().getCommType() != options.getCommType()) {
			service = options.getCommType() == 0
				? (AbstractIOService) new SerialIOService(receiver) : new TCPIPIOService(receiver);
		}
		service.setOptions(options);
		fireStateChanged(2);
	}
}
