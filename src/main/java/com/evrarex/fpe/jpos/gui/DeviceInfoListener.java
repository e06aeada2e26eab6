package com.evrarex.fpe.jpos.gui;

import java.util.EventListener;

/**
 * class DeviceInfoListener: This interface should be implemented to get the information
 * about a modules data and state.
 *  
 */
public interface DeviceInfoListener extends EventListener {

	/**
	 * Separate callbacks let a listener tell an executed method from a changed property.
	 */
	public void methodExecuted(DeviceInfoEvent e);

	public void devicePropertyChanged(DeviceInfoEvent e);

}
