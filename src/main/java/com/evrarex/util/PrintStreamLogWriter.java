package com.evrarex.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log writer that writes log messages to a print stream or a file.
 */
public class PrintStreamLogWriter implements LogWriter
{
	PrintStream os;
	/**
	 * SimpleDateFormat keeps internal state. It is only used inside the synchronized write, so
	 * calls on one writer never use it concurrently.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 

	/**
	 * Creates a writer without an output stream.
	 */
	protected PrintStreamLogWriter()
	{
	}

	/**
	 * Creates a writer that writes to the given print stream.
	 */
	public PrintStreamLogWriter(PrintStream osP)
	{
		this();
		os = osP;
	}

	/**
	 * Creates a writer that writes to the given file.
	 */
	public PrintStreamLogWriter(String fileName)
	{
		this();
		try
		{
			// If the file cannot be opened, the trace is printed and the records go to System.err.
			os = new PrintStream(new FileOutputStream(fileName));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			os = System.err;
		}
	}

	public synchronized void write(int level, String record, Throwable exception)
	{
		Date date = new Date(System.currentTimeMillis());
		// Each record is one line: "[level][dd/MM/yyyy HH:mm:ss]" followed by the message as
		// given, so a leading "[status]" appears after the date. The level indexes LEVEL_NAMES, so
		// it must be 0 to 3.
		os.println("[" + Logger.LEVEL_NAMES[level] + "]" + 
			"[" + formatter.format(date) + "]" +
			record);
		if (exception != null)
		{
			os.println("[stack]");
			exception.printStackTrace(os);
			os.println("[endstack]");
		}
		// Flushed per record so each line reaches the stream as soon as it is written.
		os.flush();
	}
}
