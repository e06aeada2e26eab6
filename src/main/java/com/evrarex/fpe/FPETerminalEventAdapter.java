package com.evrarex.fpe;

import com.evrarex.fpe.event.EvtButtonReturnKey;
import com.evrarex.fpe.event.EvtCashbackAmount;
import com.evrarex.fpe.event.EvtCheckBoxState;
import com.evrarex.fpe.event.EvtConnectionState;
import com.evrarex.fpe.event.EvtCustomerActivatedState;
import com.evrarex.fpe.event.EvtEditFieldData;
import com.evrarex.fpe.event.EvtErrorResponse;
import com.evrarex.fpe.event.EvtFileList;
import com.evrarex.fpe.event.EvtFileRequest;
import com.evrarex.fpe.event.EvtFormInformation;
import com.evrarex.fpe.event.EvtFrequentShopperData;
import com.evrarex.fpe.event.EvtHyperPassData;
import com.evrarex.fpe.event.EvtKeyDown;
import com.evrarex.fpe.event.EvtMacData;
import com.evrarex.fpe.event.EvtPinBlock;
import com.evrarex.fpe.event.EvtRadioButtonSelected;
import com.evrarex.fpe.event.EvtSigCapData;
import com.evrarex.fpe.event.EvtSmartCardData;
import com.evrarex.fpe.event.EvtTenderType;
import com.evrarex.fpe.event.EvtTerminalStatus;
import com.evrarex.fpe.event.EvtTerminalType;
import com.evrarex.fpe.event.EvtTrackData;
import com.evrarex.fpe.event.EvtVersionInformation;

import java.util.EventObject;

/**
 * 
 * The event adapter class for FPE events
 * <p>
 * An event adapter provides an empty implementation of all event handler method in the FPETerminalEventListener
 * interface. It is provided as a convenience so that you don't have to create the empty event handler implementations
 * yourself. This saves you having to implement all the methods in the FPE event listener when you are only interested
 * in getting one or two events.
 */
public class FPETerminalEventAdapter implements FPETerminalEventListener
{
	// ---------------------------------------------------------
	// FPETerminalEventListener menthods
	// ---------------------------------------------------------
	public void receivedMACDataEvent(EvtMacData evt)
	{}

	/**
	 * Every handler here is empty, so a subclass overrides only the events it needs and all others
	 * are dropped silently. This class is not abstract, so each new method added to
	 * FPETerminalEventListener needs an empty body here as well, or this class no longer compiles.
	 */
	public void receivedButtonReturnKeyEvent(EvtButtonReturnKey evt)
	{}

	public void receivedRadioButtonSelectedEvent(EvtRadioButtonSelected evt)
	{}

	public void receivedCheckBoxStateEvent(EvtCheckBoxState evt)
	{}

	public void receivedEditFieldDataEvent(EvtEditFieldData evt)
	{}

	public void receivedSmartCardDataEvent(EvtSmartCardData evt)
	{}

	public void receivedFileListEvent(EvtFileList evt)
	{}

	public void receivedTerminalStatusEvent(EvtTerminalStatus evt)
	{}

	public void receivedTerminalTypeEvent(EvtTerminalType evt)
	{}

	public void receivedPINBlockEvent(EvtPinBlock evt)
	{}

	public void receivedSigCapDataEvent(EvtSigCapData evt)
	{}

	public void receivedFormInformationEvent(EvtFormInformation evt)
	{}

	public void receivedTrackDataEvent(EvtTrackData evt)
	{}

	/**
	 * A subclass that does not override this ignores error response events.
	 */
	public void receivedErrorResponseEvent(EvtErrorResponse evt)
	{}

	public void receivedVersionInformationEvent(EvtVersionInformation evt)
	{}

	public void receivedTenderTypeEvent(EvtTenderType evt)
	{}

	public void receivedCustomerActivatedStateEvent(EvtCustomerActivatedState evt)
	{}

	public void receivedCashbackAmountEvent(EvtCashbackAmount evt)
	{}

	public void receivedFrequentShopperDataEvent(EvtFrequentShopperData evt)
	{}

	public void receivedHyperPassDataEvent(EvtHyperPassData evt)
	{}

	public void receivedConnectionStateEvent(EvtConnectionState evt)
	{}

	public void receivedFileRequestEvent(EvtFileRequest evt)
	{}

	public void receivedKeyDownEvent(EvtKeyDown evt)
	{}

	/**
	 * Catch-all taking a plain EventObject, left empty like the rest.
	 */
	public void receivedEvent(EventObject event)
	{}
}
