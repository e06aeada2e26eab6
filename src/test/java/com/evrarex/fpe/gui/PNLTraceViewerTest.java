/*
 * Drives PNLTraceViewer in two ways. One test turns tracing on, sends a filtered log record over
 * UDP to port 5551 and waits for it to appear in the viewer's log pane. The other calls the
 * parsing and formatting methods on fixed strings. All text checks go through text(), which reads
 * the whole document of the viewer's txtLog pane.
 */
package com.evrarex.fpe.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrarex.Wait;
import com.evrarex.util.DatagramLogWriter;
import com.evrarex.util.LogFilter;

import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

public class PNLTraceViewerTest {

	static String text(PNLTraceViewer viewer) throws Exception {
		// The pane is looked up by the field name "txtLog", so renaming that field breaks every
		// wait below.
		javax.swing.text.Document doc = ((javax.swing.JTextPane) Wait.field(viewer, "txtLog")).getDocument();
		return doc.getText(0, doc.getLength());
	}

	/** As TracerApp: a viewer turned off stays off, and the next viewer can listen. */
	@Test
	public void showsTracedMessagesAndFreesThePort() throws Exception {
		PNLTraceViewer closed = new PNLTraceViewer();
		closed.setTraceOnOff(false);
		assertFalse(closed.isTraceOn());
		final PNLTraceViewer viewer = new PNLTraceViewer();
		viewer.setTraceOnOff(true);
		Wait.until("tracing", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(viewer).contains("Tracing started");
			}
		});
		// as CommApp sends its records
		new DatagramLogWriter(5551, InetAddress.getLocalHost(), new LogFilter(new String[] { "msg" }, null))
			.write(2, "[tcpserv][msg][out] 46 50 01 00 46", null);
		Wait.until("record", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The five payload bytes are shown after a line giving their count.
				return text(viewer).contains("[out]") && text(viewer).contains(" 5 bytes\n46 50 01 00 46");
			}
		});
		// Turning tracing on while it is already on leaves it on.
		viewer.setTraceOnOff(true);
		assertTrue(viewer.isTraceOn());
		viewer.setTraceOnOff(false);
		Wait.until("stopped", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return text(viewer).contains("Tracing stopped");
			}
		});
	}

	@Test
	public void parsesTagsAndHex() {
		PNLTraceViewer viewer = new PNLTraceViewer();
		Vector tags = new Vector();
		// The result is the index where the hex starts: "[in] " is 5 characters, and
		// "[tcpserv][msg] " is 9 + 5 + 1 = 15.
		assertEquals(5, viewer.parseMessage("[in] 0A0B", tags));
		assertEquals("[in]", tags.toString());
		tags.clear();
		assertEquals(15, viewer.parseMessage("[tcpserv][msg] 41", tags));
		assertEquals("[tcpserv, msg]", tags.toString());
		assertEquals(1, viewer.parseMessage("0A", new Vector()));
		String dump = viewer.formatText("[in] 41 0A 42", 5);
		// The bytes 41 0A 42 are dumped as hex, then as text, where 41 and 42 print as A and B and
		// the control byte 0A as a blank.
		assertTrue(dump, dump.startsWith(" 3 bytes\n41 0A 42 "));
		assertTrue(dump, dump.endsWith("A B\n"));
	}
}
