package com.evrarex.commservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrarex.TestTerminal;
import com.evrarex.commservice.serial.SerialOptions;
import com.evrarex.commservice.tcpip.TCPIPOptions;
import com.evrarex.standin.TerminalStandIn;

import java.io.File;
import java.net.Socket;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** The IODriver as a client in another JVM uses it: looked up in CommApp's registry. */
public class IODriverTest {
	static IODriverRemote driver;
	static final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();

	static class Listener implements InputListenerRemote, IODriverStateListenerRemote {
		public void messageReceived(byte[] data) {
			received.add(new String(data));
		}

		public void stateChanged(EvtIODriverState evt) {
			received.add(Integer.valueOf(evt.getState()));
		}
	}

	@BeforeClass
	public static void lookUp() throws Exception {
		driver = TestTerminal.closedDriver();
	}

	static void expect(Object value) throws InterruptedException {
		Object next;
		do {
			next = received.poll(10, TimeUnit.SECONDS);
		} while (next != null && !next.equals(value));
		assertEquals(value, next);
	}

	@Test
	public void everyRemoteCall() throws Exception {
		Listener listener = new Listener();
		UnicastRemoteObject.exportObject(listener, 0);
		driver.addInputListener(listener);
		driver.addIODriverStateListener(listener);
		try {
			assertEquals(1, driver.getOptions().getCommType());
			driver.open();
			expect(Integer.valueOf(1));
			assertTrue(driver.isOpen());
			assertTrue(driver.isConnected());
			driver.send("F".getBytes());
			expect("FFPE1.07\u001cOS2.10\u001cPL0001\u001cSN12345678\u001c");
			try {
				driver.setOptions(new TCPIPOptions());
				fail("options set while open");
			} catch (CommException ex) {
				// refused
			}
			driver.claim(100);
			assertTrue(driver.isClaimed());
			long start = System.currentTimeMillis();
			try {
				driver.claim(300);
				fail("claimed twice");
			} catch (CommException ex) {
				assertTrue(System.currentTimeMillis() - start >= 300);
			}
			driver.release();
			driver.claim(100);
			driver.release();
			driver.close();
			expect(Integer.valueOf(0));
			assertFalse(driver.isOpen());
		} finally {
			driver.removeInputListener(listener);
			driver.removeIODriverStateListener(listener);
			UnicastRemoteObject.unexportObject(listener, true);
		}
		try {
			driver.send("F".getBytes());
			fail("sent while closed");
		} catch (CommException ex) {
			// the driver is closed
		}
	}

	static TCPIPOptions tcpip(int port) {
		TCPIPOptions options = new TCPIPOptions();
		options.setTCPIPPort(port);
		return options;
	}

	static void expectOpenFails(IODriverOptions options, String message) throws Exception {
		driver.setOptions(options);
		try {
			driver.open();
			fail("opened");
		} catch (CommException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		} finally {
			driver.setOptions(tcpip(5110));
		}
	}

	@Test
	public void openFailsWithNoTerminalOrNoPort() throws Exception {
		expectOpenFails(tcpip(5997), "Timed out while waiting for terminal connection");
		SerialOptions serial = new SerialOptions();
		serial.setSerialPort("/dev/no-such-port");
		expectOpenFails(serial, "not found");
	}

	/** A terminal that goes away can connect again, and the driver can close and open again. */
	@Test
	public void terminalDisconnectingEndsTheConnection() throws Exception {
		driver.setOptions(tcpip(5998));
		try {
			for (int round = 0; round < 2; round++) {
				final Socket[] terminal = new Socket[1];
				Thread connector = new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
							terminal[0] = new Socket("localhost", 5998);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				connector.start();
				driver.open();
				connector.join();
				assertTrue(driver.isConnected());
				terminal[0].close();
				for (int i = 0; i < 50 && driver.isConnected(); i++) {
					Thread.sleep(100);
				}
				assertFalse(driver.isConnected());
				// the terminal comes back while the driver stays open
				Socket again = null;
				for (int i = 0; i < 50 && again == null; i++) {
					try {
						again = new Socket("localhost", 5998);
					} catch (java.io.IOException ex) {
						Thread.sleep(100);
					}
				}
				for (int i = 0; i < 50 && !driver.isConnected(); i++) {
					Thread.sleep(100);
				}
				assertTrue(driver.isConnected());
				again.close();
				driver.close();
			}
		} finally {
			if (driver.isOpen()) {
				driver.close();
			}
			driver.setOptions(tcpip(5110));
		}
	}

	/** A socat pty pair linked as the two names, once the second link is there. */
	static Process ptyPair(String one, String other) throws Exception {
		// links an earlier run left behind would be taken for the new ones
		new File(one).delete();
		new File(other).delete();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + one, "pty,raw,echo=0,link=" + other).start();
		for (int i = 0; i < 50 && !new File(other).exists(); i++) {
			Thread.sleep(100);
		}
		return socat;
	}

	/** Over a socat pty pair, with the stand-in on the other end. */
	@Test
	public void serialLine() throws Exception {
		Process socat = ptyPair("ptyA", "ptyB");
		Listener listener = new Listener();
		UnicastRemoteObject.exportObject(listener, 0);
		try {
			final TerminalStandIn terminal = new TerminalStandIn();
			Thread thread = new Thread() {
				public void run() {
					try {
						terminal.runSerial(new File("ptyB").getCanonicalPath());
					} catch (Exception ex) {
						// the line is gone
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
			SerialOptions serial = new SerialOptions();
			serial.setSerialPort(new File("ptyA").getCanonicalPath());
			driver.setOptions(serial);
			driver.addInputListener(listener);
			driver.open();
			driver.send("T".getBytes());
			expect("T6");
			driver.send("F".getBytes());
			expect("FFPE1.07\u001cOS2.10\u001cPL0001\u001cSN12345678\u001c");
			driver.close();
		} finally {
			driver.removeInputListener(listener);
			UnicastRemoteObject.unexportObject(listener, true);
			driver.setOptions(tcpip(5110));
			socat.destroy();
		}
	}

	static byte[] frame(String payload) {
		byte lrc = 3;
		for (byte b : payload.getBytes()) {
			lrc ^= b;
		}
		return ("\u0002" + payload + "\u0003" + (char) lrc).getBytes();
	}

	/** Frames the receiver can't count on, then a close while it waits for a split frame's byte. */
	@Test(timeout = 30000)
	public void serialReceiverOutlivesBadFramesAndCloses() throws Exception {
		Process socat = ptyPair("ptyC", "ptyD");
		Listener listener = new Listener();
		UnicastRemoteObject.exportObject(listener, 0);
		try {
			SerialOptions serial = new SerialOptions();
			serial.setSerialPort(new File("ptyC").getCanonicalPath());
			driver.setOptions(serial);
			driver.addInputListener(listener);
			driver.open();
			java.io.OutputStream terminal = new java.io.FileOutputStream(new File("ptyD").getCanonicalPath());
			// an S after FS, then a D later on, is no signature data
			terminal.write(frame("V\u001cSXDabc"));
			expect("V\u001cSXDabc");
			// a length that is no number drops that frame only
			terminal.write(frame("V\u001cSD0x1abc"));
			terminal.write(frame("T6"));
			expect("T6");
			terminal.write(new byte[] { 2, 'H' });
			terminal.flush();
			Thread.sleep(300);
			driver.close();
			terminal.close();
		} finally {
			driver.removeInputListener(listener);
			UnicastRemoteObject.unexportObject(listener, true);
			driver.setOptions(tcpip(5110));
			socat.destroy();
		}
	}
}
