package com.evrarex.fpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrarex.TestTerminal;
import com.evrarex.fpe.consts.BaudRate;
import com.evrarex.fpe.consts.ClearPoleDisplayTextFlag;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.LineDisplayFontSize;
import com.evrarex.fpe.consts.LineDisplayStyle;
import com.evrarex.fpe.consts.MasterKeyIndex;
import com.evrarex.fpe.consts.PassThruPort;
import com.evrarex.fpe.consts.PassThruPortSettings;
import com.evrarex.fpe.consts.PenUpTimeout;
import com.evrarex.fpe.consts.PoleDisplayPrompt;
import com.evrarex.fpe.consts.ScrollPoleDisplayTextFlag;
import com.evrarex.fpe.consts.SigCapResolution;
import com.evrarex.fpe.consts.TenderType;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.fpe.consts.Tracks;
import com.evrarex.fpe.event.EvtConnectionState;
import com.evrarex.fpe.event.EvtErrorResponse;
import com.evrarex.fpe.event.EvtFileRequest;
import com.evrarex.fpe.event.EvtFormInformation;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.fpe.event.EvtVersionInformation;
import com.evrarex.standin.TerminalStandIn;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** FPETerminal as the demo joins it: IODriver over RMI, the stand-in as the terminal. */
public class FPETerminalTest {
	/**
	 * Reassigned before each test; tests read what it records (lines, polePrompts, settings,
	 * lastRequest) and drive customer input through swipe, pin, sign and key.
	 */
	static TerminalStandIn standIn;
	FPETerminal terminal;
	/**
	 * Filled on the listener's thread and drained by next() on the test thread, hence a
	 * thread-safe blocking queue.
	 */
	final BlockingQueue<EventObject> events = new LinkedBlockingQueue<EventObject>();

	@Before
	public void open() throws Exception {
		standIn = TestTerminal.start();
		terminal = new FPETerminal();
		terminal.addFpeEventListener(new FPETerminalEventAdapter() {
			public void receivedEvent(EventObject event) {
				events.add(event);
			}
		});
		terminal.open("localhost");
	}

	@After
	public void close() throws Exception {
		if (terminal.isOpen()) {
			terminal.close();
		}
	}

	<T extends EventObject> T next(Class<T> type) throws InterruptedException {
		// Each poll waits up to 10 seconds; events of other types are discarded, so a later next()
		// cannot find them, and a poll that times out ends in an AssertionError.
		for (EventObject evt; (evt = events.poll(10, TimeUnit.SECONDS)) != null;) {
			if (type.isInstance(evt)) {
				return type.cast(evt);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void versionTypeAndStatus() throws Exception {
		VersionInformation version = terminal.getVersionInformation(5000);
		assertEquals("FPE1", version.getFpeVer());
		assertEquals("SN12345678", version.getSerialNumber());
		assertEquals("FPE1", ((VersionInformation) version.clone()).getFpeVer());
		assertEquals(TerminalType.getInstance('6'), terminal.getTerminalType(5000));
		assertNotNull(terminal.getTerminalStatus(5000));
	}

	@Test
	public void filesDownloadListInformationAndDelete() throws Exception {
		// 1200 zero bytes under a lower-case name; the listing is expected to show the name
		// upper-cased with its size.
		terminal.downloadFile(new ByteArrayInputStream(new byte[1200]), "form1.frm");
		// "A\n" is two bytes, which is why the listing must contain "B 2".
		terminal.downloadFile(new ByteArrayInputStream("A\n".getBytes()), "b");
		List<String> files = new ArrayList<String>();
		for (FileInfo file : terminal.getFilesList(5000)) {
			files.add(file.toString());
		}
		assertTrue(files.toString(), files.contains("FORM1.FRM 1200") && files.contains("B 2"));
		// The HashSet lookup relies on FileInfo equality and hashing by name and size.
		assertTrue(new java.util.HashSet<FileInfo>(java.util.Arrays.asList(terminal.getFilesList(5000))).contains(new FileInfo("B", 2)));
		terminal.requestFormInformation("FORM1.FRM");
		FormInfo info = next(EvtFormInformation.class).getFormList()[0];
		assertEquals("FORM1.FRM", info.getName());
		assertEquals(1, info.getVersion());
		terminal.deleteFile("FORM1.FRM");
		// Deleting the same file a second time must produce an error reply with code 'F'.
		terminal.deleteFile("FORM1.FRM");
		assertEquals('F', next(EvtErrorResponse.class).getErrorResponseCode());
		// Downloading a file named packinglist makes the terminal ask for each listed file in
		// turn: first IDLEFRM, then PINFRM once IDLEFRM has been sent.
		terminal.downloadFile(new ByteArrayInputStream("IDLEFRM 1\nPINFRM 2\n".getBytes()), "packinglist");
		assertEquals("IDLEFRM", next(EvtFileRequest.class).getFileName());
		terminal.downloadFile(new ByteArrayInputStream("I".getBytes()), "IDLEFRM");
		assertEquals("PINFRM", next(EvtFileRequest.class).getFileName());
	}

	@Test
	public void customerInput() throws Exception {
		terminal.beginReadTrackData("SWIPEFRM", Tracks.ALLTRACKS, GlobalPromptNumber.PROMPT1, "Swipe", null, null);
		standIn.swipe("%B4111111111111111^DOE/JOHN^2512?", ";4111111111111111=2512?", "");
		EvtTrackData tracks = next(EvtTrackData.class);
		assertEquals(";4111111111111111=2512?", new String(tracks.getTrack2Data()));

		terminal.beginPinEntry("PINFRM", "4111111111111111", EncryptionType.MASTER_SESSION,
			GlobalPromptNumber.PROMPT1, "Enter PIN", MasterKeyIndex.KEY2, "0123456789ABCDEF");
		standIn.pin("1234");
		EvtPinBlock pin = next(EvtPinBlock.class);
		assertEquals(16, pin.getPinBlock().length());
		assertTrue(pin.getKsn(), pin.getKsn().startsWith("FFFF9876543210E"));

		terminal.beginSignatureCapture("SIGFRM", SigCapResolution.HIGH_RESOLUTION, PenUpTimeout.THREE_SECONDS,
			GlobalPromptNumber.getInstance('7'), "Sign");
		List<int[][]> strokes = new ArrayList<int[][]>();
		strokes.add(new int[][] { { 10, 20 }, { 100, 40 } });
		strokes.add(new int[][] { { 300, 100 }, { 310, 90 } });
		standIn.sign(strokes);
		// With two strokes of two points each, the decoded array runs (10,20), (100,40),
		// EOL_POINT, (300,100), (310,90), so the first stroke's end is fourth from last and the
		// marker third from last.
		Point[] points = new SigDecoder().createPointArray(next(EvtSigCapData.class).getSignatureData());
		assertEquals(new Point(10, 20), points[0]);
		assertEquals(new Point(100, 40), points[points.length - 4]);
		assertEquals(SigDecoder.EOL_POINT, points[points.length - 3]);
		assertEquals(new Point(310, 90), points[points.length - 1]);

		// Asking for customer data with the PIN block flag sends the last PIN block again as a new
		// EvtPinBlock.
		terminal.requestCustomerData(new CustomerDataFields(CustomerDataFields.PIN_BLOCK | CustomerDataFields.DUKPT_SERIAL));
		assertEquals(pin.getPinBlock(), next(EvtPinBlock.class).getPinBlock());

		// Enabling key-down and MSR POS events makes unsolicited key presses and swipes arrive as
		// events; both are switched off again at the end.
		terminal.setKeyDownEventEnabled(true);
		terminal.setMSRPOSEventEnabled(true);
		standIn.key('5');
		assertEquals('5', next(EvtKeyDown.class).getKey());
		standIn.swipe("", ";5454=99?", "");
		assertEquals(";5454=99?", new String(next(EvtTrackData.class).getTrack2Data()));
		terminal.setKeyDownEventEnabled(false);
		terminal.setMSRPOSEventEnabled(false);
	}

	@Test
	public void displayMacAndSettings() throws Exception {
		terminal.clearDisplayBuffers();
		terminal.displayLine(3, 5, "TOTAL 9.99", 15, LineDisplayStyle.BLINKING, 1, 0, LineDisplayFontSize.MEDIUM);
		terminal.setPoleDisplayPrompt(PoleDisplayPrompt.getInstance('2'), "THANK YOU", ScrollPoleDisplayTextFlag.SCROLL_TEXT);
		// The same data under different keys must give different 16-character MACs.
		String mac = terminal.getMacData("DATA".getBytes(), MasterKeyIndex.KEY1, "KEY", 5000);
		assertEquals(16, mac.length());
		assertFalse(mac.equals(terminal.getMacData("DATA".getBytes(), MasterKeyIndex.KEY1, "OTHER", 5000)));
		assertEquals("05 B TOTAL 9.99", standIn.lines[3]);
		assertEquals("THANK YOU", standIn.polePrompts[2]);
		terminal.setCommunicationPacketSize(512);
		terminal.initiateCodeDownload(BaudRate.getInstance("19200"));
		assertEquals(4800, BaudRate.getInstance("4800").getIntValue());
		terminal.openPassThruPort(PassThruPort.RS232_1, BaudRate.B_9600, PassThruPortSettings.ALL_ELEMENTS[0]);
		terminal.sendDataToPassThruPort(PassThruPort.RS232_1, "HI".getBytes());
		terminal.closePassThruPort(PassThruPort.RS232_1);
		terminal.returnToIdle("IDLEFRM", ClearPoleDisplayTextFlag.ALL_ELEMENTS[0], TenderType.ALL_ELEMENTS[0],
			new CustomerDataFields(CustomerDataFields.ALL_DATA));
		TenderConfiguration tender = new TenderConfiguration();
		tender.setTenderType(TenderType.ALL_ELEMENTS[0]);
		tender.setEncryptionType(EncryptionType.MASTER_SESSION);
		tender.setMasterKeyIndex(MasterKeyIndex.KEY2);
		terminal.setTenderConfiguration(tender);
		// This blocking round trip comes before the recorded settings are read, so the earlier
		// requests are expected to have reached the terminal by then.
		terminal.getTerminalType(5000);
		assertTrue(standIn.settings.get("tenderA"), standIn.settings.get("tenderA").contains("\u001cM#2"));
		assertEquals("512", standIn.settings.get("PS"));
		assertEquals("19200", standIn.settings.get("codeDownloadBaud"));
		assertTrue(standIn.settings.get("port1"), standIn.settings.get("port1").endsWith("ACC"));
		assertTrue(standIn.settings.get("idle"), standIn.settings.get("idle").contains("FNIDLEFRM"));
		try {
			// A packet size of 5 is outside the accepted range and must raise
			// FPETerminalException.
			terminal.setCommunicationPacketSize(5);
			fail("packet size 5");
		} catch (FPETerminalException ex) {
			// out of range
		}
	}

	/** A call that timed out leaves nothing behind for the next one of its kind. */
	@Test
	public void timeoutThenErrorReplyThenAnswer() throws Exception {
		try {
			// Requests terminal status while waiting for version information, so no matching event
			// arrives and the wait ends after 300 ms; the next getVersionInformation must still
			// get its own reply.
			terminal.requestAndWaitForEvent(EvtVersionInformation.class, 300, new FPERequestRunnable() {
				public void run() throws FPETerminalException {
					terminal.requestTerminalStatus();
				}
			});
			fail("no version information was asked for");
		} catch (RequestTimeOutException ex) {
			// timed out
		}
		assertEquals("FPE1", terminal.getVersionInformation(5000).getFpeVer());
		try {
			// A missing form draws an error reply, which requestAndWaitForEvent turns into an
			// FPETerminalException whose message mentions the error code.
			terminal.requestAndWaitForEvent(EvtFormInformation.class, 5000, new FPERequestRunnable() {
				public void run() throws FPETerminalException {
					terminal.requestFormInformation("NOSUCHFORM");
				}
			});
			fail("form information of a missing form");
		} catch (FPETerminalException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("error code"));
		}
		assertEquals("6", terminal.getTerminalType(5000).getValue());
	}

	@Test
	public void reopenKeepsConnectionEventsAndFailedOpenCanBeRetried() throws Exception {
		// The pause lets events from open() arrive before the queue is cleared, so the next
		// EvtConnectionState comes from close().
		Thread.sleep(500);
		events.clear();
		terminal.claim(100);
		terminal.close();
		assertEquals(0, next(EvtConnectionState.class).getState());
		// the claim ended with the connection
		com.evrarex.commservice.IODriverRemote driver =
			(com.evrarex.commservice.IODriverRemote) java.rmi.Naming.lookup("//localhost:4209/iodriver");
		// A direct claim and release through a separate RMI lookup of the driver.
		driver.claim(100);
		driver.release();
		terminal.open("localhost");
		assertEquals(1, next(EvtConnectionState.class).getState());
		// Closing and reopening the IODriver under the terminal must still be reported, as state 0
		// and then 1.
		terminal.getIODriver().close();
		assertEquals(0, next(EvtConnectionState.class).getState());
		terminal.getIODriver().open();
		assertEquals(1, next(EvtConnectionState.class).getState());
		terminal.close();
		driver.close();
		// Port 5997 has no terminal listening, so open must fail and leave the terminal closed;
		// the finally block restores default options, after which a plain open must work.
		com.evrarex.commservice.tcpip.TCPIPOptions nobody = new com.evrarex.commservice.tcpip.TCPIPOptions();
		nobody.setTCPIPPort(5997);
		driver.setOptions(nobody);
		try {
			terminal.open("localhost");
			fail("no terminal connects on 5997");
		} catch (FPETerminalException ex) {
			assertFalse(terminal.isOpen());
		} finally {
			driver.setOptions(new com.evrarex.commservice.tcpip.TCPIPOptions());
		}
		terminal.open("localhost");
		assertEquals("6", terminal.getTerminalType(5000).getValue());
	}

	@Test
	public void sampleFPEInterfaceUsagePrintsVersionAndType() throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		// Output is captured with autoflush on, and the original stream is restored in finally
		// even if main throws.
		System.setOut(new java.io.PrintStream(buf, true));
		try {
			com.evrarex.demo.SampleFPEInterfaceUsage.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("Version Info: ") && buf.toString().contains("SN12345678"));
		assertTrue(buf.toString(), buf.toString().contains("Received terminal type: "));
	}
}
