/*
 * Eleven customer-activated states, coded 'A' through 'K', each with readable text returned by
 * toString. getInstance turns a received state character into the matching constant, and the codes
 * are unique, so each one resolves to exactly one state.
 */
package com.evrarex.fpe.consts;

/**
 * Customer activated state constants
 */
public class CustomerActivatedState extends BaseConstant {

  public static final CustomerActivatedState IDLE                    = new CustomerActivatedState('A', "Idle");
  public static final CustomerActivatedState WAITING_FOR_CARD_SWIPE  = new CustomerActivatedState('B', "Waiting for card swipe");
  public static final CustomerActivatedState WAITING_FOR_TENDER_TYPE = new CustomerActivatedState('C', "Waiting for tender type");
  public static final CustomerActivatedState WAITING_FOR_PIN         = new CustomerActivatedState('D', "Waiting for PIN");
  public static final CustomerActivatedState WAITING_FOR_CASHBACK    = new CustomerActivatedState('E', "Waiting for Cash Back");
  public static final CustomerActivatedState WAITING_FOR_PURCHASE_BALANCE = new CustomerActivatedState('F', "Waiting for Purchase Balance");
  public static final CustomerActivatedState WAITING_FOR_CASHBACK_YES_NO = new CustomerActivatedState('G', "Waiting for Cash Back Yes/No");
  public static final CustomerActivatedState WAITING                 = new CustomerActivatedState('H', "Waiting");
  public static final CustomerActivatedState WAITING_FOR_SELECT_EBT  = new CustomerActivatedState('I', "Waiting for Select EBT");
  public static final CustomerActivatedState NOT_IN_CUSTOMER_ACTIVATED = new CustomerActivatedState('J', "Not in customer activated state");
  public static final CustomerActivatedState WAITING_FOR_FREQUENT_SHOPPER_DATA = new CustomerActivatedState('K', "Waiting for frequent shopper data");

  private CustomerActivatedState(char valueP, String descr) {
	super(""+valueP, descr);
  }

  /**
   * The array lists the states in code order 'A' to 'K'. Lookup compares codes rather than
   * positions, so reordering it would not change any result while the codes stay unique.
   */
  public static final CustomerActivatedState[] ALL_ELEMENTS = {
	IDLE, WAITING_FOR_CARD_SWIPE, WAITING_FOR_TENDER_TYPE,
	WAITING_FOR_PIN, WAITING_FOR_CASHBACK, WAITING_FOR_PURCHASE_BALANCE,
	WAITING_FOR_CASHBACK_YES_NO, WAITING, WAITING_FOR_SELECT_EBT,
	NOT_IN_CUSTOMER_ACTIVATED, WAITING_FOR_FREQUENT_SHOPPER_DATA
  };
  
	/**
	 * For example 'D' returns WAITING_FOR_PIN, printed as "Waiting for PIN". 'L' or a lowercase
	 * 'a' throws IllegalArgumentException. The throws clause only restates this, since the
	 * exception is unchecked.
	 */
	public static CustomerActivatedState getInstance(char valueP) throws  IllegalArgumentException{
		return (CustomerActivatedState)findInstance(valueP, ALL_ELEMENTS);
	}

}
