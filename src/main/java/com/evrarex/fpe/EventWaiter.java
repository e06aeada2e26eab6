/*
 * Lets one thread block until another thread hands in an event or an error response. waitForEvent
 * waits on this object's monitor, and eventArrived or isErrorEvent clears isWaiting and wakes it.
 * Afterwards the waiter throws on a timeout or an error, or reads the result through getEvent.
 */
package com.evrarex.fpe;

import com.evrarex.fpe.event.EvtErrorResponse;

import java.text.MessageFormat;
import java.util.EventObject;

class EventWaiter
{
	boolean isWaiting = true;
	EventObject event = null;
	final Class eventClass;
	EvtErrorResponse errorResponse = null;
	int waitErrorCode = 0;

	public EventWaiter(Class eventClass, int waitErrorCode)
	{
		this.eventClass = eventClass;
		this.waitErrorCode = waitErrorCode;
	}

	public EventWaiter(Class eventClass)
	{
		this(eventClass, 0);
	}

	public final boolean isWaiting()
	{
		return isWaiting;
	}

	public final void waitForEvent(int timeout) throws RequestTimeOutException, InterruptedException,
			FPETerminalException
	{
		// Checking isWaiting under the lock means an event delivered before the wait starts is not
		// missed. wait(0) waits with no limit.
		synchronized (this)
		{
			if (isWaiting())
			{
				this.wait(timeout);
			}
		}

		if (isWaiting())
		{
			String msg = MessageFormat.format("Time out waiting for event \"{0}\"",
					new String[] { eventClass.getName() });
			throw new RequestTimeOutException(msg);
		}
		if (errorResponse != null)
		{
			String msg = MessageFormat.format("Error response received: \"{0}\" error code: \"{1}\"",
					new String[] { errorResponse.getErrorResponseText(),
							String.valueOf(errorResponse.getErrorResponseCode()) });
			throw new FPETerminalException(msg);
		}
	}

	public final void eventArrived(EventObject evt)
	{
		synchronized (this)
		{
			// Only the first event delivered is kept.
			if (!isWaiting)
				return;
			event = evt;
			isWaiting = false;
			this.notifyAll();
		}
	}

	public final synchronized boolean isErrorEvent(EvtErrorResponse evt)
	{
		this.errorResponse = evt;
		this.isWaiting = false;
		this.notifyAll();
		return true;
	}

	public final EventObject getEvent()
	{
		return event;
	}

}
