package com.evrarex.util;

import com.evrarex.gui.DLGError;
import com.evrarex.gui.GuiUtils;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Provides logging functionality for any Java application.
 * <br>
 * By default there is one log writer that writes all messages
 * to the standard output (System.err). There is an optional
 * status log writer that writes messages with [status] classifier
 * to the status widget (usuually in the status bar of application).
 * Application should write to the status writer all messages that 
 * describes current status of application. For example the progress
 * of some algorithm etc. <br>
 * <b>Note:</b> This writer has sence only for applications with GUI.
 * <br>
 * Messages (of all levels except NO) are written to the standard output
 * and to the status widget (if the messages have [status] classifier).
 * The set of log writers is obtained by the <code>getLogWriters()</code> 
 * method. Each application can add any number of custom log writers by
 * calling <code>addLogWriter()</code> method and can remove some of them
 * even the default by <code>removeLogWriter()</code> method.
 * <br>
 * Status log writer can be set by the <code>setStatusWriter()</code> method.
 * <br>
 * The log level for standard output (including custom writers) can be set by 
 * the <code>setLogLevel()</code> method, valid log levels are: NO, ERROR,
 * INFO and DEBUG.
 */
public class Logger
{
	/** No logging, constant of the <code>setLogLevel()</code> method. */
	public final static int LOG_NO    = 0;
	/** Logging error messages only, constant of the <code>setLogLevel()</code> method. */
	public final static int LOG_ERROR = 1;
	/** Logging error and info messages, 
	  * constant of the <code>setLogLevel()</code> method. */
	public final static int LOG_INFO  = 2;
	/** Logging error, info and debug messages, 
	  * constant of the <code>setLogLevel()</code> method. */
	public final static int LOG_DEBUG = 3;

	/** The string names of the logging levels. */
	public static final String LEVEL_NAMES[] = 
		new String[]{"no_logging", "error", "info", "debug"};

	/** The list of logging writers. */
	static ArrayList logWriters = new ArrayList();
	/** Specific log writer for showing of status messages. */
	static LogWriter statusWriter = null;
	/** Logging level for standard error. */
	static int currentLogLevel =
		Integer.getInteger("com.evrarex.util.LogLevel",
						LOG_NO).intValue();
	/**
	 * Null means no filtering, so every message that passes the level check reaches all writers.
	 */
	static LogFilter filter = null;

	/**
	 * Every run starts with one writer on System.err; removeLogWriter or removeAllLogWriters can
	 * take it out.
	 */
	static
	{
		logWriters.add(new PrintStreamLogWriter(System.err));
	}


	/**
	 * The level and the filter only gate the writers in logWriters. A status writer, if set, is
	 * offered every message, even at LOG_NO or when the filter rejects it.
	 */
	private static synchronized void write(int level, String msg, Throwable e)
	{
		// A message passes when its level is at or below the current level. At LOG_INFO (2), error
		// (1) and info (2) pass but debug (3) does not; LOG_NO (0) passes nothing.
		if (currentLogLevel >= level)
		{
				if (filter != null)
				{
					if (filter.accept(msg))
					{
						writeFiltered(level, msg, e);
					}
				}
				else
				{
					writeFiltered(level, msg, e);
				}
		}
		if (statusWriter != null)
			writeStatus(level, msg, e);
	}

	private static void writeFiltered(int level, String msg, Throwable e)
	{
		// Works on an array copy, so the writers are called from a snapshot rather than from the
		// list itself.
		LogWriter[] writers = getLogWriters();
		for (int i = 0; i < logWriters.size(); i++)
		{
			writers[i].write(level, msg, e);
		}
	}

	/** 
	  * Returns the set of logging writers.
	  */
	public static synchronized LogWriter[] getLogWriters()
	{
		// toArray fills this array because it is already the right size. A new array on each call
		// means changes to it never touch logWriters.
		LogWriter[] writers = new LogWriter[logWriters.size()];
		writers = 
			(LogWriter[])logWriters.toArray(writers);
		return writers;
	}

	/** 
	  * Writes message and params to the status writer if the message have classifier of
	  * status type.
	  */
	public static synchronized void writeStatus(int level, String logMessage, Throwable e)
	{
		// Only bracketed classifiers at the very start of the message count, one after another.
		// "[status]x" and "[a][status]x" match; "x [status]", " [status]x" and an unclosed
		// "[status" do not.
		// A null message has no classifier.
		if (logMessage == null)
			return;
		boolean isStatusMessage = false;
		final int ST_START = 0, ST_OPEN = 1, ST_END = 2;
		int state = ST_START;
		StringBuffer classifierBuf = new StringBuffer();
		for (int i = 0; (i < logMessage.length()) && (state != ST_END); i++)
		{
			char curChar = logMessage.charAt(i);
			switch (state)
			{
				case ST_START:
				{
					// Any character other than '[' between classifiers ends the scan, so the rest
					// of the message is never examined.
					if (curChar == '[')
					{
						state = ST_OPEN;
					}
					else
						state = ST_END;
					break;
				}
				case ST_OPEN:
				{
					if (curChar == ']')
					{
						// The match is exact and case-sensitive; "[Status]" or "[ status ]" does
						// not qualify.
						if ("status".equals(classifierBuf.toString()))
							isStatusMessage = true;
						// Cleared so the next bracketed classifier is compared on its own text.
						classifierBuf.delete(0, classifierBuf.length());
						state = ST_START;
					}
					else
					{
						classifierBuf.append(curChar);
					}
					break;
				}
			}
		}
		if (isStatusMessage)
		{
			// The status writer gets the full message, classifiers included.
			statusWriter.write(level, logMessage, e);
		}
	}

	/** 
	  * Sets the filter that is used when some messages are not to be logged.
	  */
	public static final synchronized void setLogFilter(LogFilter filterP)
	{
		filter = filterP;
	}

	/** 
	  * Adds the writer to the set of logging writers.
	  */
	public static final synchronized void addLogWriter(LogWriter logWriterP)
	{
		logWriters.add(logWriterP);
	}

	/** 
	  * Removes the writer from the set of logging writers.
	  */
	public static final synchronized void removeLogWriter(LogWriter logWriterP)
	{
		logWriters.remove(logWriterP);
	}

	/** 
	  * Removes all logging writers.
	  */
	public static final synchronized void removeAllLogWriters()
	{
		logWriters.clear();
	}

	/** 
	  * Sets the status log writer.
	  */
	public static final synchronized void setStatusWriter(LogWriter statusWriterP)
	{
		statusWriter = statusWriterP;
	}

	/** 
	  * Sets the log level for the standard output.
	  */
	public static final void setLogLevel(int logLevelP)
	{
		// Values above LOG_DEBUG let every level through; negative values let none through.
		currentLogLevel = logLevelP;
	}
	
	/** 
	  * Writes info message to the log file or standard error output.
	  * @param msg the format string for message.
	  */
	public static final void logInfo(String msg)
	{
		logInfo(msg, (Throwable)null);
	}

	/** 
	  * Writes info message to the log file or standard error output.
	  * The <code>MessageFormat.format()</code> method is used to
	  * format the message itself.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  */
	public static final void logInfo(String pattern, Object args[])
	{
		// Formatting runs before the level check, so its cost is paid even for discarded messages.
		// Pattern "Read {0} bytes" with args {42} gives "Read 42 bytes". A single quote starts
		// quoted text in MessageFormat, so a literal apostrophe must be written as ''.
		String msg = MessageFormat.format(pattern, args);
		logInfo(msg, (Throwable)null);
	}

	/** 
	  * Writes info message and its details to the log file or standard error output.
	  * @param msg the format string for message.
	  * @param e the throwable which caused logged message.
	  */
	public static final void logInfo(String msg, Throwable e)
	{
		write(LOG_INFO, msg, e);
	}

	/** 
	  * Writes info message and its details to the log file or standard error output.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  * @param e the throwable which caused logged message.
	  */
	public static final void logInfo(String pattern, Object args[], Throwable e)
	{
		String msg = MessageFormat.format(pattern, args);
		logInfo(msg, e);
	}

	/** 
	  * Writes debug message to the log file or standard error output.
	  * @param msg the format string for message.
	  */
	public static final void logDebug(String msg)
	{
		logDebug(msg, (Throwable)null);
	}

	/** 
	  * Writes debug message to the log file or standard error output.
	  * The <code>MessageFormat.format()</code> method is used to
	  * format the message itself.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  */
	public static final void logDebug(String pattern, Object args[])
	{
		String msg = MessageFormat.format(pattern, args);
		logDebug(msg, (Throwable)null);
	}

	/** 
	  * Writes debug message and its details to the log file or standard error
	  * output.
	  * @param msg the format string for message.
	  * @param e the throwable which caused logged message.
	  */
	public static final void logDebug(String msg, Throwable e)
	{
		write(LOG_DEBUG, msg, e);
	}

	/** 
	  * Writes debug message and its details to the log file or standard error output.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  * @param e the throwable which caused logged message.
	  */
	public static final void logDebug(String pattern, Object args[], Throwable e)
	{
		String msg = MessageFormat.format(pattern, args);
		logDebug(msg, e);
	}

	/** 
	  * Writes error message to the log file or standard error output.
	  * @param msg the format string for message.
	  */
	public static final void logError(String msg)
	{
		logError(msg, (Throwable)null);
	}

	/** 
	  * Writes error message to the log file or standard error output.
	  * The <code>MessageFormat.format()</code> method is used to
	  * format the message itself.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  */
	public static final void logError(String pattern, Object args[])
	{
		String msg = MessageFormat.format(pattern, args);
		logError(msg, (Throwable)null);
	}

	/** 
	  * Writes error message and its details to the log file or standard
	  * error output.
	  * @param msg the format string for message.
	  * @param e the throwable which caused logged message.
	  */
	public static final void logError(String msg, Throwable e)
	{
		write(LOG_ERROR, msg, e);
	}

	/** 
	  * Writes error message and its details to the log file or standard
	  * error output.
	  * @param pattern the format patter for message.
	  * @param args the format parameters
	  * @param e the throwable which caused logged message.
	  */
	public static final void logError(String pattern, Object args[], Throwable e)
	{
		String msg = MessageFormat.format(pattern, args);
		logError(msg, e);
	}
	
	/**
	 * Resolved on the first report call and reused afterwards.
	 */
	static Class dlgErrorClass;
	/** 
	  * Reports some error situation. This method shows specific dialog to 
	  * the user of application. The parent window is unknown, so the dialogs
	  * is parented by <code>null</code>. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param title   the title of the error dialog.
	  * @param details the detailed message.
	  */
	static public void report(String title, String details)
	{
		report(null, title, details, (Throwable)null);
	}
	
	/** 
	  * Reports some exception as a warning. This method shows specific dialog to 
	  * the user of application. The parent window is unknown, so the dialogs
	  * is parented by <code>null</code>. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param title   the title of the error dialog.
	  * @param th the throwable object caused the warning.
	  */
	static public void report(String title, Throwable th)
	{
		// getMessage() may return null; the four-argument report then shows "Error occured" in the
		// dialog.
		report(null, title, th.getMessage(), th);
	}
	
	/** 
	  * Reports some exception as a warning. This method shows specific dialog to 
	  * the user of application. The parent window is unknown, so the dialogs
	  * is parented by <code>null</code>. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param title   the title of the error dialog.
	  * @param details the detailed message.
	  * @param th      the throwable object caused the warning.
	  */
	static public void report(String title, String details, Throwable th)
	{
		report(null, title, details, th);
	}
	
	/** 
	  * Reports some exception as a warning. This method shows specific dialog to 
	  * the user of application. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param parentComponent the parent component of the error dialog.
	  * @param title           the title of the error dialog.
	  * @param details         the detailed message.
	  */
	static public void report(Component parentComponent, String title, String details)
	{
		report(parentComponent, title, details, (Throwable)null);
	}
	
	/** 
	  * Reports some exception as a warning. This method shows specific dialog to 
	  * the user of application. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param parentComponent the parent component of the error dialog.
	  * @param title           the title of the error dialog.
	  * @param th      the throwable object caused the warning.
	  */
	static public void report(Component parentComponent, String title, Throwable th)
	{
		report(parentComponent, title, th.getMessage(), th);
	}
	
	/** 
	  * Reports some exception as a warning. This method shows specific dialog to 
	  * the user of application. <br>
	  * <b>Note:<b> this method should be called in GUI thread (see the 
	  * definition of GUI thread) because a dialog is created. The
	  * <code>invokeAndWait</code> method can be used to write message
	  * from logger thread to GUI one.
	  *
	  * @param parentComponent the parent component of the error dialog.
	  * @param title           the title of the error dialog.
	  * @param details         the detailed message.
	  * @param th              the throwable object caused the warning.
	  */
	static public void report(Component parentComponent, String title, 
		String details, Throwable th)
	{
		// Logged before the defaults below are applied, so the log gets the caller's details, not
		// the default text.
		logError(details, th);
		
		if (title == null)
		{
			title = "Error report";
		}
		
		if (details == null)
		{
			details = "Error occured";
		}

		String[] options = null;

		if (th != null) 
		{
			options = new String[] { "Ok", "Details..." };
		}
		else
		{
			options = new String[] { "Ok" };
		}

		// The dialog class is looked up by name only while dlgErrorClass is still null, then kept
		// for later calls.
		DLGError dlgTrace = (DLGError)GuiUtils.createDialogInstance(
			dlgErrorClass == null ? 
				(dlgErrorClass = classForName("com.evrarex.gui.DLGError")) : 
				dlgErrorClass,
			parentComponent);

		if (title != null)
			dlgTrace.setTitle(title);
		dlgTrace.setMessage(details, th);
		// Packed before centering so the dialog is positioned with its final size.
		dlgTrace.pack();
		GuiUtils.center(dlgTrace);
		dlgTrace.showModal();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so callers need no throws clause.
	 * Only the message is carried over, not the original exception.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
