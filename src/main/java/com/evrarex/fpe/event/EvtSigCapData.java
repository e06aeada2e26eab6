package com.evrarex.fpe.event;

import java.util.EventObject;

public class EvtSigCapData extends EventObject {

	byte[]	signatureData;

	/**
	 * EvtSigCapData constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param strSignatureDataP
	 * 			Signature Data read
	 */
	public EvtSigCapData(Object source, byte[] strSignatureDataP) {
		super(source);

		// The array is kept, not copied, so later changes by the caller show through
		// getSignatureData.
		signatureData = strSignatureDataP;
	}

	public byte[] getSignatureData() {
		return signatureData;
	}

}
