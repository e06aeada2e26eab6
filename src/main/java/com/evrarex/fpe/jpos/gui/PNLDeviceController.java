/*
 * Base Swing panel for device-specific controls: it holds the JavaPOS control that subclass
 * actions drive, and a list of DeviceInfoListeners that subclasses notify after they call a device
 * method or change a property. Add and remove are synchronized and replace the Vector with a
 * changed clone instead of editing it in place. The fire methods can therefore walk whatever
 * Vector they read, without locking.
 */
package com.evrarex.fpe.jpos.gui;

import java.util.Vector;

import javax.swing.JPanel;

import jpos.BaseJposControl;

public class PNLDeviceController extends JPanel 
{

	/**
	 * Package-private so subclass actions can read it directly; null until setJposControl is
	 * called.
	 */
	BaseJposControl jposControl = null;

	private transient Vector deviceInfoListeners;	

	public PNLDeviceController() 
	{
	}

	public void setJposControl( BaseJposControl jposControlP)
	{
		jposControl = jposControlP;
	}
	/**
	 * Returns the stored control; the argument plays no part in the result.
	 */
	public BaseJposControl getJposControl( BaseJposControl jposControlP)
	{
		return jposControl;
	}

    /**
     * Removes a DeviceInfoListener from this device panel
     *
     * @param  l  the DeviceInfoListener to remove
     */
    public synchronized void removeDeviceInfoListener(DeviceInfoListener l) {
        if (deviceInfoListeners != null && deviceInfoListeners.contains(l)) {
            // Editing a clone and then swapping the reference leaves any Vector a fire method is
            // already iterating untouched.
            Vector v = (Vector) deviceInfoListeners.clone();
            v.removeElement(l);
            deviceInfoListeners = v;
        }
    }

    /**
     * Adds a DeviceInfoListener to this device panel.
     *
     * @param  l  the DeviceInfoListener to add
     */
    public synchronized void addDeviceInfoListener(DeviceInfoListener l) {
        // Created lazily with room for two; adding a listener that is already present changes
        // nothing, so each listener is notified at most once per event.
        Vector v = deviceInfoListeners == null ?
                                   new Vector(2) : (Vector) deviceInfoListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            deviceInfoListeners = v;
        }
    }

    /**
     * Fire methodExecuted event to all the listeners
     */
    protected void fireMethodExecuted(DeviceInfoEvent e) {
        if (deviceInfoListeners != null) {
            // The field is read once, so a listener added or removed during delivery only takes
            // effect on the next fire.
            Vector listeners = deviceInfoListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((DeviceInfoListener) listeners.elementAt(i)).
                        methodExecuted(e);
            }
        }
    }

    /**
     * Fire devicePropertyChanged to all the listeners
     */
    protected void fireDevicePropertyChanged(DeviceInfoEvent e) {
        if (deviceInfoListeners != null) {
            Vector listeners = deviceInfoListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((DeviceInfoListener) listeners.elementAt(i)).
                        devicePropertyChanged(e);
            }
        }
    }
}
