/*
 * Checks CommApp from several sides: that the RMI registry on port 4209 serves a claim manager,
 * and that options load with TCP/IP defaults when there is no settings file. It also checks that a
 * settings file naming another registry port makes a separately started CommApp process bind
 * there. Options set on the remote driver must be written to CommSettings.xml and read back on the
 * next load, and SampleIODriverUsage must print the reply it gets. The driver from
 * TestTerminal.closedDriver() is shared by all tests, and the options test puts default
 * TCPIPOptions back on it when it finishes.
 */
package com.evrarex.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrarex.TestTerminal;
import com.evrarex.commservice.CommAppOptions;
import com.evrarex.commservice.IODriverRemote;
import com.evrarex.commservice.serial.SerialOptions;
import com.evrarex.commservice.tcpip.TCPIPOptions;
import com.evrarex.fpe.jpos.ClaimManagerRemote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.rmi.Naming;

import org.exolab.castor.xml.Unmarshaller;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommAppTest {
	/**
	 * Remote driver shared by every test; it is set once, in start().
	 */
	static IODriverRemote driver;

	@BeforeClass
	public static void start() throws Exception {
		driver = TestTerminal.closedDriver();
	}

	/**
	 * Reaches CommApp's loadOptions through reflection; setAccessible lets the call past its
	 * access modifier, and invoke(null) works because the method is static.
	 */
	static CommAppOptions loadOptions() throws Exception {
		Method load = CommApp.class.getDeclaredMethod("loadOptions");
		load.setAccessible(true);
		return (CommAppOptions) load.invoke(null);
	}

	@Test
	public void bindsDriverAndClaimManagerWithDefaults() throws Exception {
		assertTrue(Naming.lookup("//localhost:4209/claim_manager") instanceof ClaimManagerRemote);
		// With the settings file gone, loadOptions falls back to defaults, whose active driver is
		// TCP/IP on port 5110 as asserted below.
		new File("CommSettings.xml").delete();
		TCPIPOptions options = (TCPIPOptions) loadOptions().getActiveIODriverOptions();
		assertEquals(5110, options.getTCPIPPort());
	}

	/** Another registry port, set in the settings file, serves the claim manager too. */
	@Test
	public void bindsOnTheConfiguredRegistryPort() throws Exception {
		// The child CommApp runs with this directory as its working directory, so it reads the
		// CommSettings.xml written here and not the one in the test's own directory.
		File dir = new File("other-port");
		dir.mkdirs();
		CommAppOptions options = new CommAppOptions();
		options.setRegistryPort(4219);
		options.setIODriverUrl("//localhost:4219/iodriver");
		java.io.FileWriter writer = new java.io.FileWriter(new File(dir, "CommSettings.xml"));
		org.exolab.castor.xml.Marshaller.marshal(options, writer);
		writer.close();
		// Starts CommApp in a new JVM using the same java binary and class path as the test.
		Process app = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), CommApp.class.getName())
				.directory(dir).start();
		try {
			Object manager = null;
			// Polls up to 100 times with 100 ms pauses, about 10 seconds, because the child
			// process needs time to create its registry; lookups that fail before then are
			// swallowed.
			for (int i = 0; i < 100 && manager == null; i++) {
				try {
					manager = Naming.lookup("//localhost:4219/claim_manager");
				} catch (Exception ex) {
					Thread.sleep(100);
				}
			}
			assertTrue(manager instanceof ClaimManagerRemote);
		} finally {
			// The child is destroyed even when the assertion fails, so it does not keep port 4219
			// after the test.
			app.destroy();
		}
	}

	@Test
	public void savesNewOptionsForTheNextStart() throws Exception {
		SerialOptions serial = new SerialOptions();
		serial.setSerialPort("/dev/ttyS9");
		serial.setBaudRate(9600);
		serial.setStopBits(3);
		// Setting options on the remote driver is expected to write CommSettings.xml in the
		// working directory, possibly some time after this call returns.
		driver.setOptions(serial);
		try {
			File file = new File("CommSettings.xml");
			// Waits up to 5 seconds for the file to appear, then 300 ms more so a write still in
			// progress can finish before the file is parsed.
			for (int i = 0; i < 50 && !file.exists(); i++) {
				Thread.sleep(100);
			}
			Thread.sleep(300);
			FileReader reader = new FileReader(file);
			CommAppOptions saved = (CommAppOptions) Unmarshaller.unmarshal(CommAppOptions.class, reader);
			reader.close();
			SerialOptions next = (SerialOptions) saved.getActiveIODriverOptions();
			assertEquals("/dev/ttyS9", next.getSerialPort());
			assertEquals(9600, next.getBaudRate());
			assertEquals(3, next.getStopBits());
			// loadOptions reads the same file, so the next start would pick the serial driver.
			assertEquals(SerialOptions.class, loadOptions().getActiveIODriverOptions().getClass());
		} finally {
			// Puts default TCP/IP options back on the shared driver whether or not the asserts
			// passed.
			driver.setOptions(new TCPIPOptions());
		}
	}

	@Test
	public void sampleIODriverUsagePrintsTheVersionReply() throws Exception {
		TestTerminal.start();
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured with autoflush on, so what the sample prints is in buf before the
		// assertion reads it.
		System.setOut(new PrintStream(buf, true));
		try {
			SampleIODriverUsage.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The captured text doubles as the failure message, which shows what was printed when the
		// reply is missing.
		assertTrue(buf.toString(), buf.toString().contains("Received message: FFPE1.07"));
	}
}
