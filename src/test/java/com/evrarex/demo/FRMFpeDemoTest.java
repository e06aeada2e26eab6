/*
 * Exercises FRMFpeDemo's panels by reading their private fields with Wait.field and pressing
 * buttons or calling handlers, against the terminal from TestTerminal.start(). One test saves and
 * restores the panels' values through Saver and JFPEDemoSettings.xml, then asks for terminal
 * status. Another checks the requests TerminalStandIn records from the PIN pad, MAC and pole
 * display panels. The last commits a DLGTender and round-trips an ApplicationContext through Java
 * serialization; each test disposes its window in finally so a failure leaves nothing open.
 */
package com.evrarex.demo;

import static com.evrarex.Wait.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrarex.TestTerminal;
import com.evrarex.Wait;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.consts.EncryptionType;
import com.evrarex.fpe.gui.ApplicationContext;
import com.evrarex.fpe.gui.PNLSynchronousCalls;
import com.evrarex.fpe.gui.Saver;
import com.evrarex.standin.TerminalStandIn;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class FRMFpeDemoTest {

	/** As the demo's main: settings restored, the terminal opened, a tab's call answered, settings saved. */
	@Test
	public void synchronousCallsTabAndSettings() throws Exception {
		TestTerminal.start();
		FRMFpeDemo demo = new FRMFpeDemo();
		try {
			// field is applied twice: first it gets the pnlPinPad panel from the frame, then that
			// panel's account text field.
			JTextField account = (JTextField) field(field(demo, "pnlPinPad"), "txtAccountNumber");
			account.setText("4111111111111111");
			Saver saver = Saver.load("JFPEDemoSettings.xml");
			// As used here, updateState with true copies panel values into the saver and with
			// false copies them back, so the account number cleared below must return from the
			// reloaded file.
			demo.updateState(saver, true);
			saver.save();
			account.setText("");
			demo.updateState(Saver.load("JFPEDemoSettings.xml"), false);
			assertEquals("4111111111111111", account.getText());

			((FPETerminalInterface) field(demo, "fpeTerminal")).open("localhost");
			JTabbedPane tabs = (JTabbedPane) field(demo, "tbpFunctionTabs");
			final PNLSynchronousCalls calls = (PNLSynchronousCalls) field(demo, "pnlSynchronousCalls");
			boolean shown = false;
			// The synchronous calls panel must be one of the tab components once the frame is
			// built.
			for (Component tab : tabs.getComponents()) {
				shown |= tab == calls;
			}
			assertEquals(true, shown);
			// The handler is not public, so it is reached by reflection, and null is passed as its
			// ActionEvent argument.
			java.lang.reflect.Method press = calls.getClass().getDeclaredMethod("btnTerminalStatus_actionPerformed",
				java.awt.event.ActionEvent.class);
			press.setAccessible(true);
			press.invoke(calls, new Object[] { null });
			Wait.until("terminal status", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return "Ready".equals(((JTextField) field(calls, "txtTerminalStatusResult")).getText());
				}
			});
			((FPETerminalInterface) field(demo, "fpeTerminal")).close();
		} finally {
			demo.dispose();
		}
	}

	/** The PIN pad tab sends the master key chosen; the MAC tab sends its key only while ticked; the pole display updates. */
	@Test
	public void pinPadAndMacTabsSendTheChosenKeys() throws Exception {
		final TerminalStandIn terminal = TestTerminal.start();
		FRMFpeDemo demo = new FRMFpeDemo();
		try {
			((FPETerminalInterface) field(demo, "fpeTerminal")).open("localhost");
			Object pinPad = field(demo, "pnlPinPad");
			((ApplicationContext) field(pinPad, "context")).setActiveFormName("PINFRM");
			((JComboBox) field(pinPad, "cmbEncryptionType")).setSelectedItem(EncryptionType.MASTER_SESSION);
			((JComboBox) field(pinPad, "cmbMSKey")).setSelectedItem(Integer.valueOf(3));
			((JTextField) field(pinPad, "txtAccountNumber")).setText("4111111111111111");
			((JTextField) field(pinPad, "txtWorkingKey")).setText("0123456789ABCDEF");
			// The button is clicked only once enabled, because doClick on a disabled button does
			// nothing.
			Wait.until("PIN pad enabled", Wait.enabled(pinPad, "btnGetPINBlock", true));
			((AbstractButton) field(pinPad, "btnGetPINBlock")).doClick();
			// lastRequest is set from another thread, so it is polled until it holds a request
			// beginning with V.
			Wait.until("PIN entry", new Callable<Boolean>() {
				public Boolean call() {
					return terminal.lastRequest != null && terminal.lastRequest.startsWith("V");
				}
			});
			// The chosen master key index 3 must appear between field separators in that request.
			assertEquals(true, terminal.lastRequest.contains("<FS>M#3<FS>"));

			Object mac = field(demo, "pnlMacData");
			((JTextField) field(mac, "txtMacKey")).setText("KEY1");
			// With the checkbox unticked the MAC request must carry no MK field; once it is
			// ticked, the key text KEY1 must follow MK.
			assertFalse(calculateMac(mac, terminal).contains("MK"));
			((AbstractButton) field(mac, "chbMacKey")).setSelected(true);
			assertEquals(true, calculateMac(mac, terminal).contains("<FS>MKKEY1<FS>"));

			// the pole display update returns at once and sends its lines in the background
			final Object lineDisplay = field(demo, "pnlLineDisplay");
			// Timing the action shows it returns within a second and does not block until the
			// display lines are sent.
			long start = System.currentTimeMillis();
			((javax.swing.Action) field(lineDisplay, "actUpdateDisplay")).actionPerformed(null);
			assertEquals(true, System.currentTimeMillis() - start < 1000);
			// The total may land in slot 4 or slot 7 of polePrompts, so both are accepted;
			// String.valueOf turns an empty slot into "null", so the check cannot throw.
			Wait.until("total on the pole display", new Callable<Boolean>() {
				public Boolean call() {
					return String.valueOf(terminal.polePrompts[4]).startsWith("Total")
						|| String.valueOf(terminal.polePrompts[7]).startsWith("Total");
				}
			});
			((FPETerminalInterface) field(demo, "fpeTerminal")).close();
		} finally {
			demo.dispose();
		}
	}

	/** The tender dialog commits what it was shown; the context works after being serialized. */
	@Test
	public void tenderDialogAndContextKeepWhatTheyHold() throws Exception {
		// The dialog has no owner frame and is given a tender file name; setTender and commit are
		// not public, so reflection feeds it a configuration and reads back what commit returns.
		com.evrarex.fpe.gui.DLGTender dlg = new com.evrarex.fpe.gui.DLGTender((java.awt.Frame) null, "Configure tender", "no-tenders.ser");
		try {
			com.evrarex.fpe.TenderConfiguration tender = new com.evrarex.fpe.TenderConfiguration();
			tender.setMasterKeyIndex(com.evrarex.fpe.consts.MasterKeyIndex.KEY2);
			tender.setPINPrompt1("ENTER PIN");
			java.lang.reflect.Method set = dlg.getClass().getDeclaredMethod("setTender", com.evrarex.fpe.TenderConfiguration.class);
			java.lang.reflect.Method commit = dlg.getClass().getDeclaredMethod("commit");
			set.setAccessible(true);
			commit.setAccessible(true);
			set.invoke(dlg, tender);
			com.evrarex.fpe.TenderConfiguration committed = (com.evrarex.fpe.TenderConfiguration) commit.invoke(dlg);
			assertEquals(com.evrarex.fpe.consts.MasterKeyIndex.KEY2, committed.getMasterKeyIndex());
			assertEquals("ENTER PIN", committed.getPINPrompt1());
		} finally {
			dlg.dispose();
		}
		// The context is written and read back with Java serialization and then used, so it must
		// still work once deserialized.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
		out.writeObject(new ApplicationContext());
		out.close();
		ApplicationContext context = (ApplicationContext) new java.io.ObjectInputStream(
			new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		context.setFormList(new String[] { "PINFRM" });
	}

	/** Presses Calculate and waits for the MAC to show; returns the request the terminal took. */
	static String calculateMac(Object mac, TerminalStandIn terminal) throws Exception {
		// Clearing the output first lets the wait below tell a new MAC from an earlier one.
		final JTextField out = (JTextField) field(mac, "txtMessageOut");
		out.setText("");
		((AbstractButton) field(mac, "btnCalculate")).doClick();
		Wait.until("MAC", new Callable<Boolean>() {
			public Boolean call() {
				return out.getText().length() > 0;
			}
		});
		// Returns the request TerminalStandIn recorded last, taken as the MAC request because the
		// wait ended only after the MAC appeared.
		return terminal.lastRequest;
	}
}
