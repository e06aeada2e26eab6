package com.evrarex.fpe.jpos.gui;

import java.util.EventObject;

// **************************************************************************
// class DeviceInfoEvent:
// This class works as a transport of the information which was changed by
// the device isolated modules. It carries the name of the changed property
// and the name of the executed method.
// **************************************************************************
public class DeviceInfoEvent extends EventObject {
	private String methodName;
	private String propertyName;

	/**
	 * Property name comes before method name here; both are strings, so swapping the two arguments
	 * still compiles.
	 */
	public DeviceInfoEvent(Object source, String propertyNameP,
			String methodNameP)

	{
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
		propertyName = propertyNameP;
		methodName = methodNameP;
	}

	/**
	 * @return methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @return propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

}
