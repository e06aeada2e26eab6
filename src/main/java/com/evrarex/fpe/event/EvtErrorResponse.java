/*
 * Carries a terminal error response as an event: an int code plus message text, either given by
 * the caller or looked up from the code by the two-argument constructor.
 */
package com.evrarex.fpe.event;

import java.util.EventObject;

public class EvtErrorResponse extends EventObject {
	String	text				= null;
	int		eErrorResponseCode;

	/**
	 * EvtErrorResponse constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param errorResponseCode
	 * 			Error response code
	 * @param textP
	 * 			Error response text
	 */
	public EvtErrorResponse(Object source, int errorResponseCode, String textP) {
		super(source);

		eErrorResponseCode = errorResponseCode;
		// The text is stored as given and is not checked against the code, so it may be null.
		text = textP;
	}

	/**
	 * EvtErrorResponse constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param errorResponseCode
	 * 			Error response code
	 */
	public EvtErrorResponse(Object source, int errorResponseCode) {
		// EventObject rejects a null source with IllegalArgumentException, before any field is
		// set.
		super(source);

		eErrorResponseCode = errorResponseCode;
		// This default stays for any code not listed below.
		text = "Unknown error";
		// The int code is compared with char literals by their character values, so a code of 67
		// matches 'C' and gets the cancellation text.
		switch (eErrorResponseCode) {
		case 'C':
			text = "User cancelled the operation";
			break;
		case 'D':
			text = "Unable to MAC the data. Please make sure M/S key is injected into the terminal.";
			break;
		case 'E':
			text = "Unable to open the communication port.";
			break;
		case 'F':
			text = "Error occured while opening, reading or writing to the file.";
			break;
		case 'L':
			text = "Unable to close the communication port.";
			break;
		case 'M':
			text = "Error occured while reading the card data.";
			break;
		case 'N':
			text = "Communication port is already used by ECR.";
			break;
		case 'O':
			text = "Unable to display the form. Please verify form exists.";
			break;
		case 'P':
			text = "Unable to generate the PINBlock. Please make sure DUKPT or M/S key is injected into the terminal.";
			break;
		case 'T':
			text = "Error occured while reading the frequent shopper card data.";
			break;
		case 'W':
			text = "Unable to write to the communication port.";
			break;
		}
	}

	public int getErrorResponseCode() {
		return eErrorResponseCode;
	}

	public String getErrorResponseText() {
		return text;
	}

}
