/*
 * Tests the Swing helpers. It covers mnemonic parsing in GuiUtils and DMenuItem, how dialogs find
 * their owner window, the about dialog and the bean table, and field, action, enabler, wait window
 * and Logger behaviour. Most checks build components without showing them. The wait window is
 * shown and disposed on the event thread, and DLGError's private static helpers are reached by
 * reflection through call().
 */
package com.evrarex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrarex.Wait;
import com.evrarex.util.LogWriter;
import com.evrarex.util.Logger;
import com.evrarex.util.PrintStreamLogWriter;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GuiUtilsTest {

	@Test
	public void mnemonics() {
		// The character after & is the mnemonic, returned in upper case; with no & or with null
		// text the result is 0.
		assertEquals('X', GuiUtils.getMnemonicFromText("E&xit"));
		assertEquals("Exit", GuiUtils.getTextWithoutMnemonic("E&xit"));
		assertEquals(0, GuiUtils.getMnemonicFromText("Exit"));
		assertEquals("Exit", GuiUtils.getTextWithoutMnemonic("Exit"));
		assertEquals(0, GuiUtils.getMnemonicFromText(null));
		assertNull(GuiUtils.getTextWithoutMnemonic(null));
		DMenuItem item = new DMenuItem();
		item.setText("&Open");
		assertEquals('O', item.getMnemonic());
		assertEquals("Open", item.getText());
	}

	@Test
	public void dialogOwners() {
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		frame.getContentPane().add(panel);
		assertSame(frame, GuiUtils.getParentWindow(panel));
		assertSame(frame, GuiUtils.getParentWindow(frame));
		// A component outside any window has no parent window.
		assertNull(GuiUtils.getParentWindow(new JLabel()));
		DLGError error = (DLGError) GuiUtils.createDialogInstance(DLGError.class, panel);
		assertSame(frame, error.getOwner());
		// A dialog's content pane resolves to the dialog itself as owner, so dialogs can own
		// dialogs.
		JDialog owned = (JDialog) GuiUtils.createDialogInstance(JDialog.class, error.getContentPane());
		assertSame(error, owned.getOwner());
		JDialog free = (JDialog) GuiUtils.createDialogInstance(JDialog.class, null);
		// With no parent, the dialog must not be owned by a Frame that is showing.
		assertEquals(false, free.getOwner() instanceof Frame && free.getOwner().isShowing());
		owned.dispose();
		error.dispose();
		free.dispose();
		frame.dispose();
	}

	@Test
	public void aboutAndBeanEditorShowTheirContent() throws Exception {
		// DLGAbout.main runs on its own thread, which leaves the test thread free to find and
		// close the dialog.
		Thread about = new Thread() {
			public void run() {
				DLGAbout.main(new String[0]);
			}
		};
		about.start();
		DLGAbout dialog = Wait.window(DLGAbout.class);
		assertEquals("Help about", dialog.getTitle());
		dialog.dispose();
		about.join(5000);
		TBLBeanEditor editor = new TBLBeanEditor();
		editor.setBean(new JPanel());
		boolean found = false;
		for (int row = 0; row < editor.getRowCount(); row++) {
			// Column 1 holds a property name and column 2 its value; a new JPanel's enabled
			// property is true.
			found |= "enabled".equals(editor.getValueAt(row, 1)) && "true".equals(String.valueOf(editor.getValueAt(row, 2)));
		}
		assertEquals(true, found);
		// a getter that makes a new array on each read is no change
		editor.setBean(new Arrays());
		editor.refresh();
		for (int row = 0; row < editor.getRowCount(); row++) {
			// getValues returns a new but equal array on every call, so no row may be flagged as
			// changed after refresh.
			assertEquals(0, editor.valueChanged[row]);
		}
	}

	public static class Arrays {
		public int[] getValues() {
			return new int[] { 1, 2 };
		}
	}

	/**
	 * Calls a private static method of DLGError, hence setAccessible and the null receiver.
	 */
	static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		java.lang.reflect.Method method = DLGError.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(null, args);
	}

	/** Long messages, null messages, a number that doesn't fit, a toggle action, owner and slave states, log writers. */
	@Test(timeout = 20000)
	public void editorsDialogsAndLogging() throws Exception {
		String words = new String(new char[50]).replace('\0', 'x');
		// Fifty x's with a trailing space come back without the space.
		assertEquals(words, call("formatLongMessage", new Class<?>[] { String.class }, words + " "));
		String message = (String) call("createMessage", new Class<?>[] { String.class, Throwable[].class }, null,
			new Throwable[] { new Exception("Disk full") });
		assertTrue(message, message.contains("Disk full"));

		DNumberField number = new DNumberField();
		try {
			number.setValue(Integer.valueOf(123456789));
			fail("nine digits in a field of eight");
		} catch (IllegalArgumentException ex) {
			// A rejected value leaves the field empty with a null value.
			assertEquals("", number.getText());
			assertNull(number.getValue());
		}

		ToggleAction action = new ToggleAction("Trace") {
			public boolean toggleActionPerformed(java.awt.event.ActionEvent evt, boolean selected) {
				return selected;
			}
		};
		DToggleButton button = new DToggleButton(action);
		action.setSelected(true);
		assertTrue(button.isSelected());

		JPanel master = new JPanel();
		JPanel slave = new JPanel();
		BoundEnabler enabler = new BoundEnabler();
		enabler.setSlave(slave);
		enabler.setMaster(master);
		// The slave follows the master's enabled state, which is true for a new panel.
		assertTrue(slave.isEnabled());

		final JFrame owner = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				WaitWindow.showDefaultWaitWindow(owner, owner, "Wait", null);
				WaitWindow.disposeDefaultWaitWindow();
			}
		});
		// This empty task makes the test wait until events queued by the wait window have been
		// handled before the owner is checked.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The owner ends up enabled once the wait window is gone.
		assertTrue(owner.isEnabled());
		owner.dispose();

		final List<String> status = new ArrayList<String>();
		Logger.setStatusWriter(new LogWriter() {
			public void write(int level, String record, Throwable e) {
				status.add(record);
			}
		});
		try {
			Logger.logError((String) null);
			Logger.logInfo("[status] shown");
		} finally {
			// Reset in finally, so records from later code don't land in this list.
			Logger.setStatusWriter(null);
		}
		// The first status record is the info record, so logging a null error produced no status
		// record.
		assertEquals("[status] shown", status.get(0));
		// Writing to a file in a directory that doesn't exist must not throw.
		new PrintStreamLogWriter(new java.io.File("no-such-dir", "x.log").getPath()).write(1, "kept", null);
	}
}
