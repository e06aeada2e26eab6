package com.evrarex.fpe;

/**
 * This class is used to specify customer data elements for which user wishes to request from the terminal.
 * 
 */

public class CustomerDataFields
{
	/**
	 * Track Data
	 */
	public static final int TRACK_DATA = 0x01;
	/**
	 * PIN Block
	 */
	public static final int PIN_BLOCK = 0x02;
	/**
	 * DUKPT Serial
	 */
	public static final int DUKPT_SERIAL = 0x04;
	/**
	 * Tender Type
	 */
	public static final int TENDER_TYPE = 0x08;
	/**
	 * Customer Activated State
	 */
	public static final int CUSTOMER_ACT_STATE = 0x10;
	/**
	 * Cash back Amount
	 */
	public static final int CASH_BACK_AMOUNT = 0x20;
	/**
	 * Frequent Shopper
	 */
	public static final int FREQUENT_SHOPPER = 0x40;
	/**
	 * Request all data
	 */
	public static final int ALL_DATA = -1;

	final int fieldMask;

	/**
	 * Constructs the CustomerDataFields instance with the specified field mask.
	 * 
	 * @param fieldMask
	 *            (Requested data fields)
	 * @throws IllegalArgumentException
	 */
	public CustomerDataFields(int fieldMask)
	{
		// Only the low seven bits may be set, i.e. 0x7F, the sum of TRACK_DATA through
		// FREQUENT_SHOPPER. ALL_DATA (-1) is the only value with higher bits that is accepted. For
		// example, 0x03 passes, 0x80 throws, and 0 also passes.
		if (!((fieldMask & 0xFFFFFF80) == 0) && fieldMask != -1)
			throw new IllegalArgumentException("Invalid bit mask specified");
		this.fieldMask = fieldMask;
	}

	/**
	 * Gets the requested data fields.
	 * 
	 * @return the requested field mask
	 */
	public int getFieldMask()
	{
		return fieldMask;
	}
}
