package com.evrarex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evrarex.Wait;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class GuiUtilsTest {

	@Test
	public void mnemonics() {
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
		assertNull(GuiUtils.getParentWindow(new JLabel()));
		DLGError error = (DLGError) GuiUtils.createDialogInstance(DLGError.class, panel);
		assertSame(frame, error.getOwner());
		JDialog owned = (JDialog) GuiUtils.createDialogInstance(JDialog.class, error.getContentPane());
		assertSame(error, owned.getOwner());
		JDialog free = (JDialog) GuiUtils.createDialogInstance(JDialog.class, null);
		assertEquals(false, free.getOwner() instanceof Frame && free.getOwner().isShowing());
		owned.dispose();
		error.dispose();
		free.dispose();
		frame.dispose();
	}

	@Test
	public void aboutAndBeanEditorShowTheirContent() throws Exception {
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
			found |= "enabled".equals(editor.getValueAt(row, 1)) && "true".equals(String.valueOf(editor.getValueAt(row, 2)));
		}
		assertEquals(true, found);
	}
}
