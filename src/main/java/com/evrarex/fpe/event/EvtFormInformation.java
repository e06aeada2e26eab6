package com.evrarex.fpe.event;

import com.evrarex.fpe.FormInfo;

import java.util.EventObject;
import java.util.Vector;

public class EvtFormInformation extends EventObject {
	FormInfo[]	formInfoList	= null;

	/**
	 * EvtFormInformation constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param formInfoListP
	 * 			List of Forms
	 */
	public EvtFormInformation(Object source, Vector formInfoListP) {
		super(source);

		// Converted once, so later Vector changes don't show; a non-FormInfo element throws
		// ArrayStoreException.
		formInfoList = (FormInfo[]) formInfoListP.toArray(new FormInfo[formInfoListP.size()]);
	}

	public FormInfo[] getFormList() {
		return formInfoList.clone();
	}

}
