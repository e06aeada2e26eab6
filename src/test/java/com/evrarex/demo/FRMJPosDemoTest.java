/*
 * Opens FRMJPosDemo's PIN pad and signature capture windows through their actions and readies each
 * window's JavaPOS control. It then presses buttons on the device-specific panels while
 * TerminalStandIn supplies a PIN and a signature stroke. Before the frame is built, a copy of
 * JCL.xml from two directories up replaces the local one and the entry registry is reloaded, so
 * the logical names PINPad and SignatureCapture can be opened.
 */
package com.evrarex.demo;

import static com.evrarex.Wait.field;
import static com.evrarex.Wait.until;

import com.evrarex.TestTerminal;
import com.evrarex.fpe.gui.PNLSignatureView;
import com.evrarex.fpe.jpos.gui.PNLJPosDevice;
import com.evrarex.fpe.jpos.gui.PNLPinPadSpecific;
import com.evrarex.fpe.jpos.gui.PNLSignatureCaptureSpecific;
import com.evrarex.standin.TerminalStandIn;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JTextField;

import jpos.BaseJposControl;
import jpos.loader.JposServiceLoader;

import org.junit.Test;

/** Devices › PIN Pad and Signature Capture windows, driven through their device panels. */
public class FRMJPosDemoTest {

	/**
	 * Clicks a button found by its field name on the given panel.
	 */
	static void press(Component panel, String button) throws Exception {
		((JButton) field(panel, button)).doClick();
	}

	/**
	 * Opens, claims with a one-second timeout and enables the control in the order JavaPOS
	 * requires. setDataEventEnabled is called by reflection because BaseJposControl does not
	 * declare it.
	 */
	static void ready(BaseJposControl control, String logicalName) throws Exception {
		control.open(logicalName);
		control.claim(1000);
		control.setDeviceEnabled(true);
		control.getClass().getMethod("setDataEventEnabled", boolean.class).invoke(control, true);
	}

	@Test
	public void pinPadAndSignatureWindows() throws Exception {
		final TerminalStandIn standIn = TestTerminal.start();
		// Any earlier copy is deleted first, because Files.copy fails when the target already
		// exists.
		new java.io.File("JCL.xml").delete();
		java.nio.file.Files.copy(new java.io.File("../../JCL.xml").toPath(), new java.io.File("JCL.xml").toPath());
		// The property must be set before load() so that the registry reads this file.
		System.setProperty("jpos.config.populatorFile", "JCL.xml");
		JposServiceLoader.getManager().getEntryRegistry().load();
		FRMJPosDemo demo = new FRMJPosDemo();
		try {
			JDesktopPane desktop = (JDesktopPane) field(demo, "pnlDesktop");
			demo.actPinPad.actionPerformed(null);
			// The window just opened is taken to be the desktop's first component.
			PNLJPosDevice device = (PNLJPosDevice) field(desktop.getComponent(0), "pnlJposDevice");
			final PNLPinPadSpecific pinPad = (PNLPinPadSpecific) device.getDeviceSpecificPanel();
			ready(device.getJposControl(), "PINPad");
			((JTextField) field(pinPad, "txtAccount")).setText("4111111111111111");
			press(pinPad, "btnBegin");
			press(pinPad, "btnEnablePIN");
			standIn.pin("4321");
			((JTextField) field(pinPad, "txtMacData")).setText("AMOUNT=100");
			// Presses MAC on every poll until a 16-character MAC shows, since the request can only
			// succeed after the PIN entry has completed.
			until("MAC after the PIN", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					press(pinPad, "btnMac");
					return ((JTextField) field(pinPad, "txtMac")).getText().length() == 16;
				}
			});
			press(pinPad, "btnEnd");
			// This control is closed before the next window opens the other device.
			device.getJposControl().close();

			demo.actSignatureCapture.actionPerformed(null);
			device = (PNLJPosDevice) field(desktop.getComponent(0), "pnlJposDevice");
			final PNLSignatureCaptureSpecific signature = (PNLSignatureCaptureSpecific) device.getDeviceSpecificPanel();
			ready(device.getJposControl(), "SignatureCapture");
			press(signature, "btnBegin");
			List<int[][]> strokes = new ArrayList<int[][]>();
			// One stroke from (10,10) to (90,50).
			strokes.add(new int[][] { { 10, 10 }, { 90, 50 } });
			standIn.sign(strokes);
			until("signature drawn", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return ((PNLSignatureView) field(signature, "pnlSignatureView")).getSignature() != null;
				}
			});
			press(signature, "btnEnd");
			device.getJposControl().close();
		} finally {
			demo.dispose();
		}
	}
}
