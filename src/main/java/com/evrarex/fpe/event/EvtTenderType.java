package com.evrarex.fpe.event;

import com.evrarex.fpe.consts.PurchaseOrBalanceFlag;
import com.evrarex.fpe.consts.TenderType;

import java.util.EventObject;

/**
 * Carries a tender type and a purchase-or-balance flag.
 */
public class EvtTenderType extends EventObject {

	TenderType				eTenderType;
	PurchaseOrBalanceFlag	ePurchaseBalanceFlgs;

	/**
	 * Mandatory Event Object
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param tenderType
	 * 			TenderType - CreditCard, DebitCard, EBT
	 * @param purchaseOrBalanceFlag
	 * 			if tender type is EBT - if this flag is Purchase, terminal is allowing to
	 *  		process only purchase, otherwise - balance
	 */
	public EvtTenderType(Object source, TenderType tenderType, PurchaseOrBalanceFlag purchaseOrBalanceFlag) {
		super(source);

		// The two values are stored independently; nothing checks the flag against the tender
		// type, and either may be null.
		eTenderType = tenderType;
		ePurchaseBalanceFlgs = purchaseOrBalanceFlag;
	}

	public TenderType getTenderType() {
		return eTenderType;
	}

	public PurchaseOrBalanceFlag getPurchaseBalanceFlgs() {
		return ePurchaseBalanceFlgs;
	}

}
