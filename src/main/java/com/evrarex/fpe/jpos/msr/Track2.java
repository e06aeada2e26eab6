package com.evrarex.fpe.jpos.msr;

import com.evrarex.util.ConvertUtils;

public class Track2 {
	
	private String pan;              
    private String countryCode;
    private String expDate;         
    private int interchangeDesignator;   
    private int serviceCode;  
    private byte[] discretionaryData;

    private static final byte separator             = 0x13;         // '19'
    private static final byte field_separator       = 0x3d;         // '='
    private static final byte terminator            = 0x0f;         // '15'
    private static final int  STANDARD_NUMBER       = 0x1E85;       //  7813 ISO standard number
    private static final int  MAX_PAN_LENGTH        = 19;           //  Max PAN length (ISO spec)
    private static final int  MAX_COUNTRY_CODE_LENGTH   = 3;
    private static final int  MAX_EXPIRATION_DATE_LENGTH= 4;
    private static final int  MAX_SERVICE_CODE_LENGTH   = 3;
    private static final int  MAX_TRACK_LENGTH_IN_BYTES = 40;
    
    /** interchange designator values; written to the track as ASCII digits */
    public static final byte INTERCHANGE_DESIGNATOR_INTERNATIONAL = 0x01;    // 0x31
    public static final byte INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY = 0x05;    // 0x35
    public static final byte INTERCHANGE_DESIGNATOR_NONE          = 0x07;    // 0x37
    public static final byte INTERCHANGE_DESIGNATOR_SYSTEM_TEST   = 0x09;    // 0x39

    /** service code values */
    public static final byte SERVICE_CODE_NONE                       = (byte) -1;  // 0xff
    public static final byte SERVICE_CODE_NO_RESTRICTIONS            = 0x00;
    public static final byte SERVICE_CODE_NO_ATM_SERVICE             = 0x01;
    public static final byte SERVICE_CODE_ATM_SERVICE_ONLY           = 0x02;
    public static final byte SERVICE_CODE_NO_CASH_ADVANCE            = 0x03;
    public static final byte SERVICE_CODE_NO_CASH_ADVANCE_OR_ATM_SERVICE = 0x0b;
    public static final byte SERVICE_CODE_POSITIVE_AUTHORIZATION    = 0x14;
    public static final byte SERVICE_CODE_IC_PRESENT_NO_RESTRICTIONS = 0x29;
    public static final byte SERVICE_CODE_IC_PRESENT_ATM_SERVICE_ONLY= 0x2b;


	/**
     * Parses the given raw track 2 data into the pan, country code,
     * expiration date, service code and discretionary data fields.
     *
     * @param rawData the raw track 2 bytes
     * @throws IsoFormatException if the data doesn't conform to the
     *     ISO format specification
     */
    public Track2(byte[] rawData) throws IsoFormatException {
        parse(rawData);
    }
	    
	public Track2(String the_pan) throws IsoFormatException {
		
		this(the_pan, null);

	}
	
	public Track2(String the_pan, String expDate){

		// The two-argument form fills in country code "001" where the PAN starts with 59 (the only
		// PANs that carry one), no interchange designator and no service code. The one-argument
		// form passes a null expiration date, which is written as a 0x13 separator.
		this(the_pan, the_pan.startsWith("59") ? "001" : null, expDate, INTERCHANGE_DESIGNATOR_NONE, SERVICE_CODE_NONE, null );
		
	}
	
	/**
	 * 
	 * @param the_pan - PAN field of ISO card.
	 * @param countryCode - Country code Id field 
	 * @param expDate - Expiration date of ISO card
	 * @param interchangeDesignator - Interchange Designator data value
	 * @param serviceCode - Service code of ISO card
	 * @param discretionaryData - Extra data after Service code
	 * @throws IsoFormatException - Exception thrown on failure
	 */
	public Track2(String the_pan, String countryCode, String expDate,
			int interchangeDesignator, int serviceCode, byte[] discretionaryData) throws IsoFormatException {

		// Each setter validates its own field, so a bad argument throws before the later fields
		// are set.
		setPan(the_pan);
    	setCountryCode(countryCode);
    	setExpirationDate(expDate);
    	setInterchangeDesignator(interchangeDesignator);
    	setServiceCode(serviceCode);
    	setDiscretionaryData(discretionaryData);
    	
    }


    /**
     * Returns the raw byte array for this ISO field data
     * @throws IsoFormatException - Exception thrown on parsing failure
     */
    public byte[] getBytes() throws IsoFormatException {
        
        // Fields are assembled in a 40-byte scratch array and then trimmed to the bytes actually
        // written. If the PAN, the fixed fields and the discretionary data together pass 40 bytes,
        // System.arraycopy throws IndexOutOfBoundsException.
        byte[] bytes = new byte[MAX_TRACK_LENGTH_IN_BYTES];
        
        int index = 0;
        
        // Copies pan.length() bytes, so each PAN character must encode as a single byte in the
        // default charset, as ASCII digits do. A null PAN, which setPan accepts, fails here with
        // NullPointerException.
        System.arraycopy(pan.getBytes(), 0, bytes, 0, pan.length());
        index = pan.length();
        bytes[index] = field_separator;
        index++;
        
        if (countryCode != null) {
            System.arraycopy(countryCode.getBytes(), 0, bytes, index, countryCode.length());
            index +=  countryCode.length();
        }
        
        if (expDate == null) {
            bytes[index] = separator;
            index++;
        }
        else {
            System.arraycopy(expDate.getBytes(), 0, bytes, index, expDate.length() );
            index += expDate.length();
        }

        // The designator is stored as 1, 5, 7 or 9 and written as its ASCII digit, e.g. 7 + 0x30 =
        // 0x37 ('7').
        bytes[index] = (byte) (0x30 + (byte)interchangeDesignator);
        index++;
        
        // SERVICE_CODE_NONE is the byte -1, widened to the int -1 for this comparison. Absent
        // fields are written as the single 0x13 separator byte.
        if (serviceCode == SERVICE_CODE_NONE) {
            bytes[index] = separator;
            index++;
        }
        else {
            String serviceCodeString = getServiceCodeString();
            System.arraycopy(serviceCodeString.getBytes(), 0, bytes, index, serviceCodeString.length());
            index += serviceCodeString.length();
        }
        
        if (discretionaryData != null) {
            System.arraycopy(discretionaryData, 0, bytes, index, discretionaryData.length);
            index += discretionaryData.length;
        }
        
        byte[] returnBytes = new byte[index];
        System.arraycopy(bytes, 0, returnBytes, 0, index);
        
        return returnBytes;
    }


    /**
     * Returns the country code value.
     * @return the country code, or null if none
     */
    public String getCountryCode() {
        return countryCode;
    }
    
    /**
     * Sets the country code value.
     * @param code the 3 digit country code, or null
     * @throws IllegalArgumentException
     */
    public void setCountryCode(String code) {
        if (code != null && code.length() != MAX_COUNTRY_CODE_LENGTH ){
            throw new IllegalArgumentException("Invalid country code ("+code+
                ").  Country code must be " + MAX_COUNTRY_CODE_LENGTH + " digits long.");
        }
        countryCode = code;
    }


    /**
     * Returns the discretionary data field as a binary byte array.
     * @return the discretionary data, or null if none
     */
    public byte[] getDiscretionaryData() {
        return discretionaryData;
    }

    /**
     * Sets the discretionary data field with a binary byte array.
     * @param discretionaryData the data to copy, or null
     */
    public void setDiscretionaryData(byte[] discretionaryData) {
        if (discretionaryData == null){
            this.discretionaryData = null;
        } else {
            this.discretionaryData = new byte[discretionaryData.length];
            // Keeps a private copy, so later changes to the caller's array do not alter this
            // track. getDiscretionaryData returns this internal array itself.
            System.arraycopy( discretionaryData, 0, this.discretionaryData, 0, this.discretionaryData.length );
        }
    }


    /**
     * Returns expiration date value as 4 ASCII digits.
     * @return String - the expiration date value
     */
    public String getExpirationDate() {
        return expDate;
    }

    /**
     * Sets the expirationDate value to the specified String.  The
     * String parameter should contain only 4 ASCII digits.
     * @param String the desired expiration date value
     * @throws IllegalArgumentException
     */
    public void setExpirationDate( String expDate ) {

        if (expDate != null && expDate.length() != MAX_EXPIRATION_DATE_LENGTH)
            throw new IllegalArgumentException("invalid expiration date ("
            + expDate + ").");

        this.expDate = expDate;
    }


    /**
     * Returns the interchangeDesignator value.
     * @return int - the interchangeDesignator value.
     */
    public int getInterchangeDesignator() {
        return interchangeDesignator;
    }
    
    /**
     * Sets the interchangeDesignator value to the specified int.
     * @param int the desired interchangeDesignator value.
     * @throws IllegalArgumentException
     */
    public void setInterchangeDesignator(int interchangeDesignator) {

        // Only the four designator constants are accepted. They are compared as ints, so the byte
        // constants widen without change.
        if ( (interchangeDesignator == INTERCHANGE_DESIGNATOR_INTERNATIONAL ) ||
             (interchangeDesignator == INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY ) ||
             (interchangeDesignator == INTERCHANGE_DESIGNATOR_NONE          ) ||
             (interchangeDesignator == INTERCHANGE_DESIGNATOR_SYSTEM_TEST   ) )
        {
            this.interchangeDesignator = interchangeDesignator;
        }
        else {
            throw new IllegalArgumentException("invalid interchange "
                    + "designator (" + interchangeDesignator + ").");
        }
    }


    /**
     * Returns the account number value.
     * @return String - the account number value.
     */
    public String getPan() {
        return pan;
    }
    
    /**
     * Sets the account number value to the specified String.
     * @param String the desired account number value.
     * @throws IsoFormatException
     */
    private void setPan( String pan ){
        
        if ( pan != null &&
             pan.length() > MAX_PAN_LENGTH ) {
 
            // IsoFormatException is thrown here without a throws clause, so it is unchecked. That
            // is also why toString can call getBytes.
            throw new IsoFormatException("PAN too long ("+pan.length()+"): >>"
                + pan + "<<", STANDARD_NUMBER);
        }
        
        this.pan = pan;
    }
    

    /**
     * Returns the serviceCode value as an int.
     * @return int - the service code..
     */
    public int getServiceCode() {
        return serviceCode;
    }
  
    /**
     * Gives exactly two ASCII digits for codes 0 to 99, e.g. 5 -> "05" and 43 -> "43".
     */
    public String getServiceCodeString() {
        StringBuffer result = new StringBuffer();
        /*
         * leading zeros followed by number
         */
        if (serviceCode < 10) {
            result.append('0');
        } else {
            result.append((char) (0x30 + serviceCode / 10));
        }
        result.append((char) (0x30 + (serviceCode % 10)));
        return result.toString();
    }
    
    /**
     * Sets the serviceCode value to the specified int.
     * Valid values are SERVICE_CODE_NONE or 0 through 99.
     *
     * @param int the desired service code value.
     * @throws IllegalArgumentException
     */
    public void setServiceCode(int serviceCode) {
        // The only accepted values are SERVICE_CODE_NONE (-1) and 0 to 99. A parsed three-digit
        // code above 99 could not be set through this method.
        if (serviceCode == SERVICE_CODE_NONE ||
            ( (serviceCode >= SERVICE_CODE_NO_RESTRICTIONS) &&
              (serviceCode <= 99) ) ) {
            this.serviceCode = serviceCode;
        }
        else {
            throw new IllegalArgumentException("invalid service code ("
                    + serviceCode + ").");
        }
    }
     /**
     * Parses the given byte array and fills out the various data
     * elements of this class instance.
     *
     * @param rawBytes The raw byte data in the order it was (will be) read.
     * @exception IsoFormatException if the data doesn't conform to the
     *     ISO format specification
     */
    private void parse(byte[] rawBytes) throws IsoFormatException {

        int idx = 0;
        StringBuffer buffer = null;

        // - - - - "Account Number / PAN" - - - -
        buffer = new StringBuffer(MAX_PAN_LENGTH);
        // Stops at the '=' byte or after 19 bytes, whichever comes first. A 19-digit PAN still
        // passes because the check below then looks at byte 19. Input shorter than the PAN plus
        // separator throws ArrayIndexOutOfBoundsException.
        for (idx = 0; ((idx < MAX_PAN_LENGTH) && (rawBytes[idx] != field_separator));
                    idx++)
            buffer.append( (char) rawBytes[ idx ] );

        this.pan = buffer.toString();

        if (rawBytes[idx] != field_separator) {
            throw new IsoFormatException("Track2 data missing the field separator "
                            + "character between the pan and country code fields.",
                            STANDARD_NUMBER);
        }

        idx++;

        /**
         * Country Code is only present if the PAN starts with "59"
         */
        String pre = new String(pan.charAt(0) + "" + pan.charAt(1));
        if ((pre.equals("59"))){

            buffer = new StringBuffer(MAX_COUNTRY_CODE_LENGTH);
            int loop = 0;

            // Takes the next three bytes as they are, without checking for digits or separators.
            while (loop < MAX_COUNTRY_CODE_LENGTH) {
                buffer.append((char) rawBytes[idx]);
                loop++;
                idx++;
            }//end while loop

            countryCode = buffer.toString();

        }//end if
        else{
            countryCode = null;
        }


        // A 0x13 byte in place of the date means no date; the separator is consumed. Otherwise
        // exactly four bytes are taken as the date.
        if (rawBytes[idx] != separator) {

            buffer = new StringBuffer(MAX_EXPIRATION_DATE_LENGTH);
            int loop = 0;

            while (loop < MAX_EXPIRATION_DATE_LENGTH) {
                buffer.append((char) rawBytes[idx]);
                loop++;
                idx++;
            }//end while loop

            expDate = buffer.toString();

        }//end if
        else{
            expDate = null;
            idx++;
        }

        // - - - - "Interchange Designator", the first of the three service code digits - - - -
        if((rawBytes[idx] != separator)){
                interchangeDesignator = rawBytes[idx] - 0x30;
                idx++;
        }

        // - - - - "Service Code" - - - -
        if((rawBytes[idx] != separator)){
                buffer = new StringBuffer(MAX_SERVICE_CODE_LENGTH);
                int loop = 0;
                while (loop < MAX_SERVICE_CODE_LENGTH - 1) {
                    buffer.append((char) rawBytes[idx]);
                    loop++;
                    idx++;
                }//end while loop
                serviceCode = Integer.parseInt(buffer.toString());
        }//end if
        else{
            serviceCode = SERVICE_CODE_NONE;
            idx++;
        }

        // - - - - "Discretionary Data" - - - -
        discretionaryData = null;
        // Whatever follows the service code becomes discretionary data. The field stays null when
        // nothing is left.
        if (idx != rawBytes.length){
            discretionaryData = new byte[rawBytes.length - idx];
            System.arraycopy( rawBytes, idx, discretionaryData, 0, discretionaryData.length );
        }
    }//end parse method


    /**
     * Returns the contents of this ISO card data formatted
     * as a String for printable output.
     * @throws IsoFormatException - Exception thrown on failure
     */
    public String toString(){

        byte[] rawBytes = getBytes();
        StringBuffer outputBuffer = new StringBuffer();

        outputBuffer.append("   length................: " + rawBytes.length + "\n");
        outputBuffer.append("   pan...................: " + pan + "\n");
        // Prints the separator value in decimal (0x13 = 19) whether or not any separator was
        // written.
        outputBuffer.append("   separator.............: 19\n");
        outputBuffer.append("   countryCode...........: " + 
                            ((countryCode == null) ? "none" : countryCode) + "\n");
        outputBuffer.append("   expiration date.......: " + 
                            ((expDate == null) ? "none" : expDate) + "\n");
        outputBuffer.append("   interchange designator: " + interchangeDesignator + "\n");
        outputBuffer.append("   service code..........: " + 
                            ((serviceCode == SERVICE_CODE_NONE) ? "none" : getServiceCodeString()) + "\n");

        outputBuffer.append("   discretionary data....: ");
        if (discretionaryData != null) {
            for (int idx=0;idx<discretionaryData.length;idx++) {
                // Integer.toHexString sign-extends negative bytes, e.g. (byte)0x80 -> "ffffff80".
                // Its last two characters, "80", are kept. Values below 0x10 are padded, e.g. 0x0a
                // -> "0a".
                String hexString = Integer.toHexString((int)discretionaryData[idx]);
                if (hexString.length() == 1){
                    hexString = "0" + hexString;
                }
                else if (hexString.length() > 2){
                    hexString = new String(hexString.substring(6, 8));
                }
                outputBuffer.append( hexString );
                outputBuffer.append(" ");
            }
            outputBuffer.append("\n");
        }
        else
            outputBuffer.append("none\n");

        outputBuffer.append("hex dump:\n" + ConvertUtils.toHex(rawBytes));

        return outputBuffer.toString();
    }

}
