/*
 * Exposes terminal key presses as a JavaPOS POS keyboard service. Enabling or disabling the device
 * switches key-down events on the terminal, and isEnqueueEvent accepts key-down and button-return
 * events. processEvent copies each event's code into posKeyData and returns a success DataEvent,
 * so getPOSKeyData reports the code of the last processed event. Only down events are reported, so
 * EventTypes is fixed, and directIO passes raw characters to the terminal.
 */
package com.evrarex.fpe.jpos.keyboard;

import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.event.EvtButtonReturnKey;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.jpos.DeviceType;
import com.evrarex.fpe.jpos.FPEPosService;

import java.util.EventObject;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.services.POSKeyboardService17;

/**
*
*  Physical keyboard service Implementation
*/
public class KeyboardService
	extends FPEPosService implements POSKeyboardService17, jpos.JposConst, jpos.POSKeyboardConst {
	
	/**
	 * Code of the most recently processed key or button event; it is 0 until the first event and
	 * is overwritten by each later one.
	 */
	int		posKeyData = 0; 

	public DeviceType getDeviceType() {
		return DeviceType.KEYBOARD;
	}
	
	public String getDeviceServiceDescription() {
		return "Keyboard. Evrarex Corp.";
	}	
	
	public int getEventTypes() throws JposException {
		//Device only produces _DOWN events 
		return KBD_ET_DOWN;
	}
	
	public void setEventTypes(int eventTypes) throws JposException {
		// Setting KBD_ET_DOWN is accepted and changes nothing, since the value is fixed.
		if( eventTypes != KBD_ET_DOWN ) {
			throw new JposException( JPOS_E_ILLEGAL, "Only KBD_ET_DOWN value is allowed for \"EventTypes\" property" );
		}
	}
	
	public int getPOSKeyData() throws JposException {
		return posKeyData;
	}
	
	public int getPOSKeyEventType() throws JposException {
		return KBD_ET_DOWN;
	}
	
	protected void onDeviceEnabledChange(boolean isEnabled) throws JposException {
		try {
			// Terminal failures are wrapped as JPOS_E_FAILURE, with the original exception as the
			// cause.
			terminal.setKeyDownEventEnabled(isEnabled);
		} catch (FPETerminalException ex) {
			throw new JposException(JPOS_E_FAILURE,
									"Error switching keyboard events",
									ex);
		}
	}
	
	public boolean getCapKeyUp() throws JposException { 
		//not supported
		return false;
	}
	
	protected boolean isEnqueueEvent(final EventObject event) {
		return event instanceof EvtKeyDown ||
			   event instanceof EvtButtonReturnKey;
	}
	
	protected DataEvent processEvent(final EventObject evtP) {
		if ( evtP instanceof EvtKeyDown ) 
		{
			EvtKeyDown evt = (EvtKeyDown)evtP;
			posKeyData = evt.getKey();
		}
		else 
		if ( evtP instanceof EvtButtonReturnKey )
		{
			//button events carry their own return code as key data
			EvtButtonReturnKey evt = (EvtButtonReturnKey)evtP;
			posKeyData = evt.getButtonReturnCode();
		}
		
		return new DataEvent(this, JPOS_SUCCESS);
	}
	
	public void directIO(int command, int[] data, Object object) throws JposException {
		// A nonzero command marks that a response is expected from the terminal; zero clears that
		// flag.
		if(command != 0) {
			isDirectIOResponseExpected = true;
		}
		else {
			isDirectIOResponseExpected = false;
		}		
		StringBuffer strCommand = new StringBuffer();
		// Each int is narrowed to a char, so {65, 66} is sent as "AB".
		for (int i = 0; i < data.length; i++) {
			strCommand.append((char)data[i]);
		}
		
		try {
			terminal.SendData(strCommand.substring(0, strCommand.length()));
		} catch (FPETerminalException ex) {
			throw new JposException(JPOS_E_FAILURE,
					"Error directIO ",
					ex);
		}
	}
	
}
