package com.evrarex.fpe.event;

import java.util.EventObject;

/**
 * Carries the requested file name as given; it may be null.
 */
public class EvtFileRequest extends EventObject {
	String	fileName	= null;

	/**
	 * EvtFileRequest constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param strFileNameP
	 * 			Name of the file
	 */
	public EvtFileRequest(Object source, String strFileNameP) {
		super(source);

		fileName = strFileNameP;
	}

	public String getFileName() {
		return fileName;
	}

}
