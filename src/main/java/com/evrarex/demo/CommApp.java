/*
 * Main program for the communication service. It loads CommAppOptions from CommSettings.xml with
 * Castor, falling back to defaults, and replaces the log writers with one DatagramLogWriter. It
 * then creates or looks up an RMI registry on the configured port and binds an IODriver and a
 * ClaimManager. Whenever the driver reports state 2, the driver's current options are written back
 * to the same file.
 */
package com.evrarex.demo;

import com.evrarex.commservice.CommAppOptions;
import com.evrarex.commservice.EvtIODriverState;
import com.evrarex.commservice.IODriver;
import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.IODriverStateListenerRemote;
import com.evrarex.fpe.jpos.ClaimManager;
import com.evrarex.util.DatagramLogWriter;
import com.evrarex.util.LogFilter;
import com.evrarex.util.Logger;

import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class CommApp
{

	static final String SETTING_FILE = "CommSettings.xml";

	/**
	 * Any failure, including a missing file or bad XML, is logged and defaults are used. The debug
	 * level is then forced onto whichever object is returned.
	 */
	private static CommAppOptions loadOptions()
	{
		CommAppOptions options = null;
		try
		{
			FileReader reader = new FileReader(SETTING_FILE);
			try
			{
				options = (CommAppOptions) Unmarshaller.unmarshal(CommAppOptions.class, reader);
			} finally
			{
				reader.close();
			}
		} catch (Exception ex)
		{
			String msg = java.text.MessageFormat.format(
				"Error loading application options from \"{0}\" XML file. Using default values",
				new String[] { SETTING_FILE });
			Logger.logError(msg, ex);
			options = new CommAppOptions();
		}
		options.getLogOptions().setLogLevel(Logger.LOG_DEBUG);
		return options;
	}


	/**
	 * Overwrites CommSettings.xml. Failures are only logged.
	 */
	private static void saveOptions(CommAppOptions opts)
	{
		try
		{
			FileWriter writer = new FileWriter(SETTING_FILE);
			Marshaller.marshal(opts, writer);
			writer.close();
		} catch (Exception ex)
		{
			String msg = java.text.MessageFormat.format(
				"Error saving application options to \"{0}\" XML file",
				new String[] { SETTING_FILE });
			Logger.logError(msg, ex);
		}
	}


	public static void main(String[] args)
	{
		CommAppOptions options = loadOptions();
		// Only the datagram writer receives log output from here on. If creating it fails, the
		// stack trace goes to standard error and no writer is added.
		Logger.removeAllLogWriters();
        try
        {
            Logger.addLogWriter(new DatagramLogWriter(5551, InetAddress.getLocalHost(), new LogFilter(new String[] { "msg" }, null)));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

		Logger.setLogLevel(Logger.LOG_INFO);

		try
		{
			try
			{
				// createRegistry throws a RemoteException if a registry already exists on this
				// port. The fallback then just obtains a reference to that registry.
				LocateRegistry.createRegistry(options.getRegistryPort());
			} catch (RemoteException ex)
			{
				LocateRegistry.getRegistry(options.getRegistryPort());
			}
			Logger.logInfo("RMI registry ready");

			final IODriver ioDriver = new IODriver();
			ioDriver.setOptions(options.getActiveIODriverOptions());

			// Persists the driver's options whenever it reports state 2, so the next start loads
			// them from the file.
			ioDriver.addIODriverStateListener(
				new IODriverStateListenerRemote()
				{
					public void stateChanged(EvtIODriverState evt)
					{
						if (evt.getState() == 2)
						{
							try
							{
								IODriverOptions opts = ioDriver.getOptions();
								options.setActiveIODriverOptions(opts);
								saveOptions(options);
								Logger.logInfo("New IODriver options saved");
							} catch (Exception ex)
							{
								Logger.logError("Error obtaining options for saving from IODriver", ex);
							}
						}
					}
				});

			try
			{
				// If the name is already taken, the existing binding is kept and only a message is
				// logged.
				Naming.bind(options.getIODriverUrl(), ioDriver);
				Logger.logInfo("IODriver bound");
			} catch (AlreadyBoundException ex)
			{
				Logger.logInfo("IODriver already bound bound");
			}

			try
			{
				Naming.bind("//localhost:" + options.getRegistryPort() + "/claim_manager", new ClaimManager());
				Logger.logInfo("ClaimManager bound");
			} catch (AlreadyBoundException ex)
			{
				Logger.logInfo("ClaimManager already bound");
			}
		} catch (Exception ex)
		{
			Logger.logError("Error binding object to RMI registry", ex);
			// Any other failure while setting up the registry or the bindings ends the process,
			// with exit code 0.
			System.exit(0);
		}
	}
}
