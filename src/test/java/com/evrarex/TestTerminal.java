package com.evrarex;

import com.evrarex.commservice.IODriverRemote;
import com.evrarex.demo.CommApp;
import com.evrarex.standin.TerminalStandIn;

import java.io.File;
import java.rmi.Naming;

/**
 * Starts, once for all tests, CommApp as the programs find it (RMI registry on 4209) and the
 * terminal stand-in, which keeps connecting to the IODriver's TCP/IP port 5110.
 */
public class TestTerminal {
	static TerminalStandIn terminal;

	public static synchronized TerminalStandIn start() {
		if (terminal == null) {
			new File("CommSettings.xml").delete();
			CommApp.main(new String[0]);
			terminal = new TerminalStandIn();
			terminal.startTcp("localhost", 5110);
		}
		return terminal;
	}

	/** The IODriver as clients look it up, closed, for tests that set its options. */
	public static IODriverRemote closedDriver() throws Exception {
		start();
		IODriverRemote driver = (IODriverRemote) Naming.lookup("//localhost:4209/iodriver");
		if (driver.isOpen()) {
			driver.close();
		}
		return driver;
	}
}
