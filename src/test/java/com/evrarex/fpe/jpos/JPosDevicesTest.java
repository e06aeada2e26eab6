/*
 * Exercises each JavaPOS device through the real JposServiceLoader against the TerminalStandIn
 * that TestTerminal.start() launches. loadJcl copies JCL.xml into the working directory and loads
 * it once for the class. Each test then opens a control by its logical name, claims and enables
 * it, makes the customer act through the terminal object, and checks the control's properties or
 * the terminal's recorded state. Data events go into a queue through the listeners that enable()
 * attaches. The terminal is shared by every test, so its lines and lastRequest carry over from one
 * test to the next.
 */
package com.evrarex.fpe.jpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrarex.TestTerminal;
import com.evrarex.standin.TerminalStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.BaseJposControl;
import jpos.JposException;
import jpos.LineDisplay;
import jpos.MSR;
import jpos.PINPad;
import jpos.POSKeyboard;
import jpos.SignatureCapture;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/** The JavaPOS controls as an application uses them: the real loader, JCL.xml, the services, the stand-in. */
public class JPosDevicesTest {
	static TerminalStandIn standIn;
	/**
	 * Filled from the listener's thread and drained by nextDataEvent, which blocks for up to ten
	 * seconds instead of polling.
	 */
	final BlockingQueue<DataEvent> dataEvents = new LinkedBlockingQueue<DataEvent>();

	@BeforeClass
	public static void loadJcl() throws Exception {
		standIn = TestTerminal.start();
		// The populator property names the file relative to the working directory, so the file two
		// levels up is copied here first.
		FileInputStream in = new FileInputStream("../../JCL.xml");
		FileOutputStream out = new FileOutputStream("JCL.xml");
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		in.close();
		out.close();
		// as the demo and the sample do
		System.setProperty("jpos.config.populatorFile", "JCL.xml");
		// The property has to be set before load(), which reads the file it names.
		JposServiceLoader.getManager().getEntryRegistry().load();
	}

	void enable(BaseJposControl control, String logicalName) throws Exception {
		control.open(logicalName);
		control.claim(1000);
		control.setDeviceEnabled(true);
		// addDataListener and setDataEventEnabled are not declared on BaseJposControl, so they are
		// found by reflection on the concrete control class; any control passed to enable() must
		// have both.
		control.getClass().getMethod("addDataListener", DataListener.class).invoke(control, new DataListener() {
			public void dataOccurred(DataEvent e) {
				dataEvents.add(e);
			}
		});
		control.getClass().getMethod("setDataEventEnabled", boolean.class).invoke(control, true);
	}

	DataEvent nextDataEvent() throws InterruptedException {
		DataEvent evt = dataEvents.poll(10, TimeUnit.SECONDS);
		assertTrue("no data event", evt != null);
		return evt;
	}

	@Test
	public void sampleJPosUsageShowsHelloWorld() throws Exception {
		// Cleared first, so a "Hello World!" left over from an earlier test can't satisfy the
		// check.
		java.util.Arrays.fill(standIn.lines, null);
		PrintStream err = System.err;
		// The sample's error output is discarded while it runs and restored in finally, so
		// failures in later tests still print.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			com.evrarex.demo.SampleJPosUsage.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertTrue(String.valueOf(standIn.lines[5]), String.valueOf(standIn.lines[5]).contains("Hello World!"));
	}

	@Test
	public void lineDisplay() throws Exception {
		LineDisplay display = new LineDisplay();
		display.open("LineDisplay");
		display.claim(1000);
		display.setDeviceEnabled(true);
		try {
			display.displayTextAt(2, 3, "TOTAL", 1);
			display.clearText();
			display.displayTextAt(1, 0, "PAID", 0);
			display.getCheckHealthText();
			assertTrue(String.valueOf(standIn.lines[1]), String.valueOf(standIn.lines[1]).contains("PAID"));
			// text that fills the last row sends the cursor back to the first
			display.setCursorUpdate(true);
			display.setCursorRow(display.getRows() - 1);
			// A row of exactly getColumns() X characters fills the last row, so the next text
			// wraps the cursor to row 0.
			display.displayText(new String(new char[display.getColumns()]).replace('\0', 'X'), 0);
			display.displayText("AGAIN", 0);
			assertEquals(0, display.getCursorRow());
			try {
				// Columns run from 0 to getColumns() - 1, so getColumns() itself is out of range.
				display.setCursorColumn(display.getColumns());
				fail("cursor column past the row");
			} catch (JposException ex) {
				// out of bounds
			}
			display.directIO(0, new int[] { 'S' }, null);
		} finally {
			display.close();
		}
	}

	@Test
	public void keyboard() throws Exception {
		POSKeyboard keyboard = new POSKeyboard();
		enable(keyboard, "Keyboard");
		try {
			standIn.key('7');
			nextDataEvent();
			// The terminal sends a key only while its KD setting is Y, so this event arrives only
			// if enabling the keyboard turned key-down events on.
			assertEquals('7', keyboard.getPOSKeyData());
		} finally {
			keyboard.close();
		}
	}

	@Test
	public void msr() throws Exception {
		MSR msr = new MSR();
		enable(msr, "MSR");
		try {
			msr.setParseDecodeData(true);
			standIn.swipe("B4111111111111111^DOE/JOHN^2512101", "4111111111111111=2512101", "");
			DataEvent evt = nextDataEvent();
			// The low byte holds the length of track 1 (34 characters) and the next byte the
			// length of track 2 (24).
			assertEquals(34 | 24 << 8, evt.getStatus());
			assertEquals("4111111111111111", msr.getAccountNumber());
			assertEquals("JOHN", msr.getFirstName());
			assertEquals("DOE", msr.getSurname());
			assertEquals("2512", msr.getExpirationDate());
			assertEquals("B4111111111111111^DOE/JOHN^2512101", new String(msr.getTrack1Data()));
			// an unreadable track 1 leaves track 2 decoded
			msr.setDataEventEnabled(true);
			standIn.swipe("B", "5454545454545454=2612101", "");
			nextDataEvent();
			assertEquals("5454545454545454", msr.getAccountNumber());
			assertEquals("101", msr.getServiceCode());
		} finally {
			msr.close();
		}
	}

	@Test
	public void pinPadTwoTransactionsMacAndCancel() throws Exception {
		PINPad pinPad = new PINPad();
		enable(pinPad, "PINPad");
		try {
			try {
				pinPad.enablePINEntry();
				fail("PIN entry before the EFT transaction");
			} catch (JposException ex) {
				assertEquals(106, ex.getErrorCode());
			}
			for (int round = 0; round < 2; round++) {
				pinPad.setAccountNumber("4111111111111111");
				pinPad.beginEFTTransaction("M/S", 1);
				pinPad.enablePINEntry();
				standIn.pin("1234");
				assertEquals(1, nextDataEvent().getStatus());
				// The terminal's PIN block is eight HMAC bytes written as 16 hex digits, and its
				// key serial number is FFFF9876543210E followed by a counter.
				assertEquals(16, pinPad.getEncryptedPIN().length());
				assertTrue(pinPad.getAdditionalSecurityInformation().startsWith("FFFF9876543210E"));
				assertFalse(pinPad.getPINEntryEnabled());
				String[] mac = new String[1];
				pinPad.computeMAC("HELLO", mac);
				assertEquals(16, mac[0].length());
				// with the JCL's master key index and working key
				assertTrue(standIn.lastRequest, standIn.lastRequest.contains("M#1<FS>MK0123456789ABCDEF"));
				pinPad.endEFTTransaction(1);
				// Re-enabled for the next round, because the PIN data event turned data events
				// off.
				pinPad.setDataEventEnabled(true);
			}
			// the customer cancels the PIN entry
			pinPad.beginEFTTransaction("M/S", 1);
			pinPad.enablePINEntry();
			// The terminal ends the form with error reply P, which reaches the application as
			// status 2.
			standIn.cancel();
			assertEquals(2, nextDataEvent().getStatus());
			assertFalse(pinPad.getPINEntryEnabled());
		} finally {
			pinPad.close();
		}
	}

	@Test
	public void signatureCapture() throws Exception {
		SignatureCapture signature = new SignatureCapture();
		enable(signature, "SignatureCapture");
		try {
			signature.beginCapture("SIGFRM");
			List<int[][]> strokes = new ArrayList<int[][]>();
			strokes.add(new int[][] { { 20, 30 }, { 60, 10 } });
			// The terminal sends signature data only while a form with an ST field is shown, so
			// beginCapture has to have shown one.
			standIn.sign(strokes);
			nextDataEvent();
			// The stroke from (20,30) to (60,10) goes out as a start point and then delta steps
			// capped at 31, here dx 31 and then 9, so the last point is the stroke's end.
			assertEquals(new java.awt.Point(20, 30), signature.getPointArray()[0]);
			assertEquals(new java.awt.Point(60, 10), signature.getPointArray()[signature.getPointArray().length - 1]);
			signature.endCapture();
		} finally {
			signature.close();
		}
	}

	@Test
	public void callerErrors() throws Exception {
		LineDisplay display = new LineDisplay();
		try {
			display.open("NoSuchDevice");
			fail("opened a name JCL.xml lacks");
		} catch (JposException ex) {
			// reported
		}
		display.open("LineDisplay");
		try {
			// Enabling needs a claim, so a control that is only open refuses it.
			display.setDeviceEnabled(true);
			fail("enabled before claim");
		} catch (JposException ex) {
			// reported
		} finally {
			display.close();
		}
		try {
			new MSR().claim(100);
			fail("claimed before open");
		} catch (JposException ex) {
			// reported
		}
	}
}
