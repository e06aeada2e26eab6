/*
 * Checks the rules the JavaPOS service classes keep without a terminal. These are the order of
 * EventQueue, event freezing in KeyboardService, reading and writing of magnetic tracks, which
 * devices ClaimManager lets be claimed together, and the argument and state checks of
 * PINPadService. Objects are built directly and some fields are set by hand, so none of these
 * tests opens a device.
 */
package com.evrarex.fpe.jpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.jpos.keyboard.KeyboardService;
import com.evrarex.fpe.jpos.msr.IsoFormatException;
import com.evrarex.fpe.jpos.msr.Track1;
import com.evrarex.fpe.jpos.msr.Track2;
import com.evrarex.fpe.jpos.pinpad.PINPadService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.services.EventCallbacks;

import org.junit.Test;

public class JPosRulesTest {

	@Test
	public void eventQueueIsFirstInFirstOut() {
		EventQueue queue = new EventQueue();
		EventObject first = new EventObject("1");
		EventObject second = new EventObject("2");
		queue.put(first);
		queue.put(second);
		assertEquals(2, queue.size());
		assertEquals(first, queue.get());
		assertEquals(second, queue.get());
		assertTrue(queue.isEmpty());
		queue.put(first);
		queue.clear();
		assertTrue(queue.isEmpty());
	}

	@Test
	public void frozenEventsAreHeldUntilUnfrozen() throws Exception {
		final List<Object> fired = new ArrayList<Object>();
		KeyboardService keyboard = new KeyboardService();
		// The proxy records the first argument of every callback the service makes, so fired lists
		// the events in the order they were delivered.
		keyboard.callbacks = (EventCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { EventCallbacks.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return fired.add(args[0]);
					}
				});
		// Set directly, so the service accepts the event without opening or claiming a device.
		keyboard.claimed = true;
		keyboard.deviceEnabled = true;
		keyboard.dataEventEnabled = true;
		keyboard.setFreezeEvents(true);
		((FPEPosService) keyboard).eventDispatcher.receivedEvent(new EvtKeyDown(this, '5'));
		// While events are frozen, the key is counted as held data and data events stay enabled,
		// because nothing has been delivered yet.
		assertEquals(1, keyboard.getDataCount());
		assertTrue(keyboard.getDataEventEnabled());
		keyboard.setFreezeEvents(false);
		// Unfreezing delivers the event: the count drops to 0 and the key becomes readable.
		assertEquals(0, keyboard.getDataCount());
		assertEquals('5', keyboard.getPOSKeyData());
		// the data event is fired on the event thread
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue(fired.get(0) instanceof DataEvent);
	}

	@Test
	public void tracks() throws Exception {
		Track1 track1 = new Track1("B5901234567890^201SMITH/ANNA^2601201XYZ".getBytes());
		assertEquals('B', track1.getFormatCode());
		assertEquals("5901234567890", track1.getPan());
		// Here the country code 201 sits between the first separator and the name.
		assertEquals("201", track1.getCountryCode());
		assertEquals("SMITH", track1.getSurName());
		assertEquals("ANNA", track1.getFirstName());
		assertEquals("2601", track1.getExpirationDate());
		// The characters after the last separator are not a date, so the track has no expiration
		// date and no service code.
		Track1 noDate = new Track1("B4111^DOE/JO^\u0013\u0013".getBytes());
		assertNull(noDate.getExpirationDate());
		assertEquals(Track1.SERVICE_CODE_NONE, noDate.getServiceCode());
		try {
			new Track1("B4111111111111111DOE".getBytes());
			fail("no name separator");
		} catch (Exception ex) {
			// malformed track 1
		}
		Track2 track2 = new Track2("4111111111111111=2512101999".getBytes());
		assertEquals("4111111111111111", track2.getPan());
		assertEquals("2512", track2.getExpirationDate());
		// From the digits 101 after the date, the interchange designator and the service code both
		// read as 1.
		assertEquals(1, track2.getInterchangeDesignator());
		assertEquals(1, track2.getServiceCode());
		// a track the class writes reads back
		Track2 written = new Track2(new Track2("4111111111111111", "2512").getBytes());
		assertEquals("2512", written.getExpirationDate());
		assertEquals(Track2.SERVICE_CODE_NONE, written.getServiceCode());
		// getBytes of a parsed track returns its input unchanged.
		assertEquals("4111111111111111=2512101999", new String(track2.getBytes()));
		// The date 2512, designator '1' and service code together end the written track 1 as
		// 2512101.
		assertTrue(new String(new Track1("4111111111111111", null, "2512", '1', Track1.SERVICE_CODE_NO_ATM_SERVICE, null).getBytes()).endsWith("2512101"));
		try {
			new Track2("41111111111111112512".getBytes());
			fail("no field separator");
		} catch (IsoFormatException ex) {
			// malformed track 2
		}
	}

	@Test
	public void claimRules() throws Exception {
		ClaimManager manager = new ClaimManager();
		try {
			// A line display can be claimed more than once, the MSR only once.
			ClaimToken display1 = (ClaimToken) manager.claim(DeviceType.LINE_DISPLAY);
			ClaimToken display2 = (ClaimToken) manager.claim(DeviceType.LINE_DISPLAY);
			ClaimToken msr = (ClaimToken) manager.claim(DeviceType.MSR);
			try {
				manager.claim(DeviceType.MSR);
				fail("MSR claimed twice");
			} catch (ClaimNotAllowedException ex) {
				// exclusive
			}
			try {
				// The PIN pad can't be claimed while other devices are held, and while it is held
				// it keeps every other device out.
				manager.claim(DeviceType.PIN_PAD);
				fail("PIN pad beside other devices");
			} catch (ClaimNotAllowedException ex) {
				// the PIN pad excludes every other device
			}
			display1.release();
			display2.release();
			msr.release();
			try {
				msr.release();
				fail("released twice");
			} catch (NotClaimedException ex) {
				// not claimed
			}
			ClaimToken pinPad = (ClaimToken) manager.claim(DeviceType.PIN_PAD);
			try {
				manager.claim(DeviceType.KEYBOARD);
				fail("keyboard beside the PIN pad");
			} catch (ClaimNotAllowedException ex) {
				// excluded
			}
			pinPad.release();
		} finally {
			// ClaimManager is an exported RMI object; forcing the unexport in finally ends that
			// even when an assertion fails.
			java.rmi.server.UnicastRemoteObject.unexportObject(manager, true);
		}
	}

	@Test
	public void pinPadPropertyChecks() throws Exception {
		PINPadService pinPad = new PINPadService();
		// 0 and 14 lie outside the prompt values the service accepts.
		for (int bad : new int[] { 0, 14 }) {
			try {
				pinPad.setPrompt(bad);
				fail("prompt " + bad);
			} catch (JposException ex) {
				assertEquals(106, ex.getErrorCode());
			}
		}
		try {
			pinPad.setMaximumPINLength(0);
			fail("maximum PIN length 0");
		} catch (JposException ex) {
			assertEquals(106, ex.getErrorCode());
		}
		try {
			pinPad.endEFTTransaction(1);
			fail("no transaction to end");
		} catch (JposException ex) {
			assertEquals(111, ex.getErrorCode());
		}
		try {
			pinPad.computeMAC("X", new String[1]);
			fail("MAC outside a transaction");
		} catch (JposException ex) {
			assertEquals(106, ex.getErrorCode());
		}
	}
}
