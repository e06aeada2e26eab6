package com.evrarex.demo;

import static com.evrarex.Wait.field;
import static org.junit.Assert.assertEquals;

import com.evrarex.TestTerminal;
import com.evrarex.Wait;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.gui.PNLSynchronousCalls;
import com.evrarex.fpe.gui.Saver;

import java.awt.Component;
import java.util.concurrent.Callable;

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
			JTextField account = (JTextField) field(field(demo, "pnlPinPad"), "txtAccountNumber");
			account.setText("4111111111111111");
			Saver saver = Saver.load("JFPEDemoSettings.xml");
			demo.updateState(saver, true);
			saver.save();
			account.setText("");
			demo.updateState(Saver.load("JFPEDemoSettings.xml"), false);
			assertEquals("4111111111111111", account.getText());

			((FPETerminalInterface) field(demo, "fpeTerminal")).open("localhost");
			JTabbedPane tabs = (JTabbedPane) field(demo, "tbpFunctionTabs");
			final PNLSynchronousCalls calls = (PNLSynchronousCalls) field(demo, "pnlSynchronousCalls");
			boolean shown = false;
			for (Component tab : tabs.getComponents()) {
				shown |= tab == calls;
			}
			assertEquals(true, shown);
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
}
