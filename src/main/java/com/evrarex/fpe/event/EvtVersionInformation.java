package com.evrarex.fpe.event;

import com.evrarex.fpe.VersionInformation;

import java.util.EventObject;

/**
 * Carries the terminal's version information; the object is held by reference, so listeners see
 * later changes made to it.
 */
public class EvtVersionInformation extends EventObject {
	VersionInformation	versionInformation;

	/**
	 * EvtVersionInformation constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param versionInformationP
	 * 			Version Information of Terminal
	 */
	public EvtVersionInformation(Object source, VersionInformation versionInformationP) {
		super(source);

		versionInformation = versionInformationP;
	}

	public VersionInformation getVersionInformation() {
		return versionInformation;
	}

}
