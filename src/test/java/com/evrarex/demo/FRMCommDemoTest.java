/*
 * Drives FRMCommDemo by calling its button handlers directly and waiting on widget state between
 * steps. The sequence is: connect, open, send a hex message and see the reply rendered, then claim
 * and release. After that it sends text that is not hex, closes, and sends while closed; both
 * failing sends must raise a DLGError window.
 */
package com.evrarex.demo;

import static com.evrarex.Wait.enabled;
import static com.evrarex.Wait.field;
import static com.evrarex.Wait.until;

import com.evrarex.TestTerminal;
import com.evrarex.Wait;
import com.evrarex.gui.DLGError;

import java.util.concurrent.Callable;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FRMCommDemoTest {

	@Test
	public void opensSendsShowsTheReplyAndReportsErrors() throws Exception {
		TestTerminal.closedDriver();
		final FRMCommDemo frame = new FRMCommDemo();
		frame.connectIODriver();
		frame.pack();
		frame.setVisible(true);
		try {
			until("connected", enabled(frame, "btnOpen", true));
			frame.btnOpen_actionPerformed(null);
			until("opened", enabled(frame, "btnSend", true));
			final JTextArea outgoing = (JTextArea) field(frame, "txtOutgoingMessage");
			final JTextArea incoming = (JTextArea) field(frame, "txtIncomingMessages");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// The text area is changed on the event dispatch thread, as Swing requires,
					// and invokeAndWait makes sure the text is set before Send reads it.
					outgoing.setText("46");
				}
			});
			frame.btnSend_actionPerformed(null);
			// The incoming area is expected to show the reply's byte count and its bytes as
			// space-separated hex pairs.
			until("version reply", new Callable<Boolean>() {
				public Boolean call() {
					return incoming.getText().contains("34 bytes")
						&& incoming.getText().contains("46 46 50 45 31 2E 30 37 1C");
				}
			});
			frame.btnClaim_actionPerformed(null);
			frame.btnRelease_actionPerformed(null);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// "zz" is not hex, so the send must raise an error dialog, which is disposed
					// so it does not block the steps after it.
					outgoing.setText("zz");
				}
			});
			frame.btnSend_actionPerformed(null);
			Wait.window(DLGError.class).dispose();
			frame.btnClose_actionPerformed(null);
			until("closed", enabled(frame, "btnOpen", true));
			// Sending after close must also fail with a dialog.
			frame.btnSend_actionPerformed(null);
			Wait.window(DLGError.class).dispose();
		} finally {
			frame.dispose();
		}
	}
}
