/*
 * Callback contract for terminal events: each event class from com.evrarex.fpe.event has its own
 * method, and receivedEvent accepts any EventObject. Extending EventListener marks this as a
 * listener type. FPETerminalEventAdapter implements every method with an empty body, so a listener
 * can subclass it and override only the callbacks it needs.
 */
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

import java.util.EventListener;
import java.util.EventObject;

/**
 * The listener interface for receiving FPE events.
 * <P>
 *
 * Classes that are interested in processing an event instantiate a class that implements this interface, and the
 * object created with that class is registered with the FPETerminalInterface using the addFpeEventListener method.
 *
 */
public interface FPETerminalEventListener extends EventListener
{
	public void receivedMACDataEvent(EvtMacData evt);

	public void receivedButtonReturnKeyEvent(EvtButtonReturnKey evt);

	public void receivedRadioButtonSelectedEvent(EvtRadioButtonSelected evt);

	public void receivedCheckBoxStateEvent(EvtCheckBoxState evt);

	public void receivedEditFieldDataEvent(EvtEditFieldData evt);

	public void receivedSmartCardDataEvent(EvtSmartCardData evt);

	/**
	 * requestFilesList in FPETerminalInterface returns without waiting for this list, while
	 * getFilesList is its blocking counterpart.
	 */
	public void receivedFileListEvent(EvtFileList evt);

	public void receivedTerminalStatusEvent(EvtTerminalStatus evt);

	public void receivedTerminalTypeEvent(EvtTerminalType evt);

	public void receivedPINBlockEvent(EvtPinBlock evt);

	public void receivedSigCapDataEvent(EvtSigCapData evt);

	public void receivedFormInformationEvent(EvtFormInformation evt);

	public void receivedTrackDataEvent(EvtTrackData evt);

	/**
	 * The EvtErrorResponse passed here carries a text and a numeric code, read through
	 * getErrorResponseText and getErrorResponseCode.
	 */
	public void receivedErrorResponseEvent(EvtErrorResponse evt);

	public void receivedVersionInformationEvent(EvtVersionInformation evt);

	public void receivedTenderTypeEvent(EvtTenderType evt);

	public void receivedCustomerActivatedStateEvent(EvtCustomerActivatedState evt);

	public void receivedCashbackAmountEvent(EvtCashbackAmount evt);

	public void receivedFrequentShopperDataEvent(EvtFrequentShopperData evt);

	public void receivedHyperPassDataEvent(EvtHyperPassData evt);

	public void receivedConnectionStateEvent(EvtConnectionState evt);

	public void receivedFileRequestEvent(EvtFileRequest evt);

	/**
	 * A method added to this interface must also be added to every class that implements it
	 * directly, but subclasses of FPETerminalEventAdapter need no change once the adapter has it.
	 */
	public void receivedKeyDownEvent(EvtKeyDown evt);
	
	/**
	 * Its parameter is the base EventObject, so a single override can receive events of any type.
	 */
	public void receivedEvent(EventObject event);
}
