package com.evrarex.fpe.jpos.msr;

import com.evrarex.util.ConvertUtils;

/**
 * Magnetic stripe track 1 in format 'B', built either by parsing raw bytes or from field values.
 * getBytes writes field separators and no name fields.
 */
public class Track1 {
    private char formatCode;
    private String pan;                     // primary account number
    private String countryCode;     // 3-digit country code (optional and only present for domestic ICC cards conforming to
                                                                            // 'ISO Interchange Fee Agreement' defined card ranges).
    private String firstName;                       // 26 max
    private String middleInitial;
    private String surname;
    private String title;
    private String expDate;         // YYMM
    private char interchangeDesignator;
    private String serviceCode;

    private byte[] discretionaryData;

    /**
     * A single byte of this value stands in for an absent expiry or service code, in both parse
     * and getBytes.
     */
    private static final byte        separator_standard =         0x13;
    /**
     * Written by getBytes only; parse never looks for it.
     */
    private static final byte       field_separator_standard =      0x3D;
    /**
     * Ends the PAN and the first name in parsed data.
     */
    private static final byte       name_separator_standard =               0x5E;
    private static final byte surname_separator_standard =          0x2F;
    /**
     * Passed with every IsoFormatException thrown in this class.
     */
    private static final int STANDARD_NUMBER = 7813;
    
    private static final int MAX_PAN_LENGTH = 19;
    private static final int MAX_COUNTRY_CODE_LENGTH = 3;
    private static final int MAX_SURNAME_LENGTH = 26;
    private static final int MAX_FIRSTNAME_LENGTH = 26;
    private static final int MAX_EXPIRATION_DATE_LENGTH = 4;
    private static final int MAX_SERVICE_CODE_LENGTH = 3;
    /**
     * Size of the getBytes work buffer; longer output throws ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_TRACK_LENGTH_IN_BYTES = 79;

    public static final char INTERCHANGE_DESIGNATOR_INTERNATIONAL = '1';
    public static final char INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY = '5';
    public static final char INTERCHANGE_DESIGNATOR_NONE = '7';
    public static final char INTERCHANGE_DESIGNATOR_SYSTEM_TEST = '9';

    /**
     * Two characters long, so it passes the length check in setServiceCode.
     */
    public final static String SERVICE_CODE_NONE = "-1";

                                        /* international service ("interchange") */
    public final static String SERVICE_CODE_NO_RESTRICTIONS = "00";

    public final static String SERVICE_CODE_NO_ATM_SERVICE = "01";

    public final static String SERVICE_CODE_ATM_SERVICE_ONLY = "02";

    public final static String SERVICE_CODE_NO_CASH_ADVANCE = "03";

    public final static String SERVICE_CODE_NO_CASH_ADVANCE_OR_ATM_SERVICE ="11";

                                        /* national service ("national") */
    public final static String SERVICE_CODE_POSITIVE_AUTHORIZATION = "20";

                                        /* IC-specific service codes */
    public final static String SERVICE_CODE_IC_PRESENT_NO_RESTRICTIONS = "41";
    public final static String SERVICE_CODE_IC_PRESENT_ATM_SERVICE_ONLY = "43";
    /**
     * Creates a new Track1 object, parsed from a sequence of bytes from the magnetic stripe
     * of a card reader or RF device in Track 1 format.
     *
     * @param data The data from the magnetic stripe for the track, as received from the stripe reader or RF
     *                  device.  If null, nothing is parsed.
     * @throws IsoFormatException Thrown if there is an error processing the track data.
     */
    public Track1(byte[] data) throws IsoFormatException {
            // With null data every field stays null, or (char)0 for the two char fields.
            if( data == null )
                    return;

            parse(data);
    }

    /**
     * Creates a new Track1 object with no expiration date.
     *
     * @param pan Primary account number
     */
    public Track1(String pan) throws IsoFormatException {
            // Ends up with country "001" for a PAN starting with 59 (none otherwise), designator '7',
            // no service code and no discretionary data.
            this( pan, (String)null );
    }

    /**
     * Creates a new Track1 object.
     *
     * @param expDate Expiration date (in YYMM format)
     * @param pan Primary account number
     *
     * @see #INTERCHANGE_DESIGNATOR_INTERNATIONAL
     * @see #INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY
     * @see #INTERCHANGE_DESIGNATOR_NONE
     * @see #INTERCHANGE_DESIGNATOR_SYSTEM_TEST
     * @see #SERVICE_CODE_ATM_SERVICE_ONLY
     * @see #SERVICE_CODE_IC_PRESENT_ATM_SERVICE_ONLY
     * @see #SERVICE_CODE_IC_PRESENT_NO_RESTRICTIONS
     * @see #SERVICE_CODE_NONE
     * @see #SERVICE_CODE_NO_ATM_SERVICE
     * @see #SERVICE_CODE_NO_CASH_ADVANCE
     * @see #SERVICE_CODE_NO_CASH_ADVANCE_OR_ATM_SERVICE
     * @see #SERVICE_CODE_NO_RESTRICTIONS
     * @see #SERVICE_CODE_POSITIVE_AUTHORIZATION
     */
    public Track1(String pan, String expDate) {
           this(  pan,
                pan.startsWith("59") ? "001" : null, // countryCode
                expDate,
                INTERCHANGE_DESIGNATOR_NONE,
                SERVICE_CODE_NONE,
                (byte[])null
           );
    }

    /**
     * Creates a new Track1 object.
     *
     * @param pan Primary account number
     * @param countryCode ISO 3166 n3 3-digit ISO country code (required for domestic ICC cards
     *                          conforming to 'ISO Interchange Fee Agreement' defined card ranges).
     * @param expDate Expiration date (in YYMM format)
     * @param interchangeDesignator Interchange designation as specified by the issuer.
     * @param serviceCode Service code characterising the service attributes of the track 1 data.
     * @param discretionaryData Data defined independently and allocated at the discretion of the card issuer.
     *
     * @see #INTERCHANGE_DESIGNATOR_INTERNATIONAL
     * @see #INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY
     * @see #INTERCHANGE_DESIGNATOR_NONE
     * @see #INTERCHANGE_DESIGNATOR_SYSTEM_TEST
     * @see #SERVICE_CODE_ATM_SERVICE_ONLY
     * @see #SERVICE_CODE_IC_PRESENT_ATM_SERVICE_ONLY
     * @see #SERVICE_CODE_IC_PRESENT_NO_RESTRICTIONS
     * @see #SERVICE_CODE_NONE
     * @see #SERVICE_CODE_NO_ATM_SERVICE
     * @see #SERVICE_CODE_NO_CASH_ADVANCE
     * @see #SERVICE_CODE_NO_CASH_ADVANCE_OR_ATM_SERVICE
     * @see #SERVICE_CODE_NO_RESTRICTIONS
     * @see #SERVICE_CODE_POSITIVE_AUTHORIZATION
     */
    public Track1(  String pan,
                                    String countryCode,
                                    String expDate,
                                    char interchangeDesignator,
                                    String serviceCode,
                                    byte[] discretionaryData
                         ) throws IsoFormatException {
            // Setters run in this order and each validates its value; the name fields are always
            // null here.
            setFormatCode( 'B' );
            setPan( pan );
            setCountryCode( countryCode );
            setFirstName( (String)null );
            setMiddleInitial( (String)null );
            setSurName( (String)null );
            setTitle( (String)null );
            setExpirationDate( expDate );
            setInterchangeDesignator( interchangeDesignator );
            setServiceCode( serviceCode );
            setDiscretionaryData( discretionaryData );
    }

    /**
     * Returns this Track 1 data as a byte array.
     *
     * @return The track 1 data in a byte array form.
     * @throws IsoFormatException Thrown if there was a problem representing the data in Track 1 format.
     */
    public byte[] getBytes() throws IsoFormatException {
        // Example without country code, service code or discretionary data: a 16-digit PAN and a
        // 4-character expiry give 1+16+1+1+4+1+1 = 25 bytes.
        int i = 0;
        byte data[] = new byte[MAX_TRACK_LENGTH_IN_BYTES];

        data[i++] = (byte)formatCode;

        System.arraycopy(pan.getBytes(), 0, data, i, pan.length());
        i += pan.length();

        data[i++] = field_separator_standard;

        if( countryCode != null ) {
            System.arraycopy(countryCode.getBytes(), 0, data, i, countryCode.length());
            i += countryCode.length();
        }

        data[i++] = field_separator_standard;

        // An absent expiry becomes one 0x13 byte.
        if( expDate == null )
            data[i++] = separator_standard;
        else {
            System.arraycopy(expDate.getBytes(), 0, data, i, expDate.length());
            i += expDate.length();
        }

        data[i++] = (byte)interchangeDesignator;

        // The service code's own bytes are copied.
        if( SERVICE_CODE_NONE.equals(serviceCode) )
            data[i++] = separator_standard;
        else {
            System.arraycopy(serviceCode.getBytes(), 0, data, i, serviceCode.length());
            i += serviceCode.length();
        }

        if( discretionaryData != null ) {
            System.arraycopy(discretionaryData, 0, data, i, discretionaryData.length);
            i += discretionaryData.length;
        }

        // Trims the 79-byte buffer to the bytes actually written.
        byte newData[] = new byte[i];

        System.arraycopy(data, 0, newData, 0, i);
        return newData;
    }

    /**
     * Returns the ISO 3166 n3 3-digit ISO country code.
     *
     * @return The country code.
     * @see   #setCountryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets the ISO 3166 n3 3-digit ISO country code.
     *
     * @param code The 3 digit ISO country code of the cardholder's country of residence. This
     *                     field is only required if the PAN field identifies a domestic
     *                     ISO Interchange Fee Agreement conforming card.
     * @see   #getCountryCode
     */
    public void setCountryCode( String code ) {
        if( code != null ) {
            // Only the length is checked. Null means absent, and getBytes then writes nothing
            // between the two field separators.
            if( code.length() != MAX_COUNTRY_CODE_LENGTH ) throw new IllegalArgumentException("Invalid country code ("+code+").  Country code must be 3 digits long.");
        }
        this.countryCode = code;
    }

    /**
     * Returns the Discretionary Data.
     *
     * @return The discretionary data.  null is returned if there is no discretionary data.
     */
    public byte[] getDiscretionaryData() {
        return discretionaryData;
    }

    /**
     * Sets the Discretionary Data.
     *
     * @param data Data defined independently and allocated at the discretion of the card issuer.
     */
    public void setDiscretionaryData( byte[] data ) {
        if( data == null )
            this.discretionaryData = null;
        else {
            // Copied so later changes to the caller's array do not alter this track.
            // getDiscretionaryData returns the stored array itself.
            this.discretionaryData = new byte[ data.length ];
            System.arraycopy(data, 0, this.discretionaryData, 0, this.discretionaryData.length);
        }
    }

    /**
     * Returns the expiration date for this track 1 data.
     * @return The date in YYMM format or null if not set.
     * @see   #setExpirationDate
     */
    public String getExpirationDate() {
        return expDate;
    }

    /**
     * Sets the expiration date for this track 1 data.
     * @param date The expiration date in YYMM format (Y=year, M=month).
     * @see   #getExpirationDate
     */
    public void setExpirationDate( String date ) {
        if( date != null ) {
            // Only the length is checked, not that the characters form YYMM.
            if( date.length() != MAX_EXPIRATION_DATE_LENGTH ) throw new IllegalArgumentException("invalid expiration date ("+date+").");
        }
        this.expDate = date;
    }

    /**
     * Returns the first name for this track 1 data.
     * @return The first name of the cardholder or null if not set.
     * @see   #setFirstName
     */
    public String getFirstName() {
            return firstName;
    }

    /**
     * Sets the first name for this track 1 data.
     * @param name The first name of the cardholder.
     * @see   #getFirstName
     */
    public void setFirstName( String name ) {
            this.firstName = name;
    }

    /**
     * Returns the format code for this track 1 data.
     * @return The format code or ((char)0) if not set.
     * @see   #setFormatCode
     */
    public char getFormatCode() {
        return this.formatCode;
    }

    /**
     * Sets the format code for this track 1 data.
     * @param code The format code.  Must be 'B'.
     * @see   #getFormatCode
     */
    public void setFormatCode( char code ) {
            // 'B' is the only accepted code, so parse rejects data whose first byte is anything
            // else.
            if( code != 'B' ) throw new IllegalArgumentException("invalid format code ("+code+").");
            this.formatCode = code;
    }

    /**
     * Returns the interchange designator for this track 1 data.
     * @return The interchange designator or ((char)0) if not set.
     * @see   #setInterchangeDesignator
     */
    public char getInterchangeDesignator() {
        return interchangeDesignator;
    }

    /**
     * Sets the interchange designator for this track 1 data.
     *
     * @param id  The format interchangeDesignator
     * @see #INTERCHANGE_DESIGNATOR_INTERNATIONAL
     * @see #INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY
     * @see #INTERCHANGE_DESIGNATOR_NONE
     * @see #INTERCHANGE_DESIGNATOR_SYSTEM_TEST
     * @see #getInterchangeDesignator
     */
            public void setInterchangeDesignator( char id ) {
            // Any value other than the four constants throws; an unset designator is (char)0.
            if( id != INTERCHANGE_DESIGNATOR_INTERNATIONAL &&
                    id != INTERCHANGE_DESIGNATOR_ISSUE_COUNTRY &&
                    id != INTERCHANGE_DESIGNATOR_NONE &&
                    id != INTERCHANGE_DESIGNATOR_SYSTEM_TEST ) throw new IllegalArgumentException("invalid interchange designator ("+id+").");
            interchangeDesignator = id;
    }
    /**
     * Returns the middle initial for this track 1 data.
     * @return The middle initial of the cardholder or null if not set.
     * @see   #setMiddleInitial
     */
    public String getMiddleInitial() {
        return middleInitial;
    }

    /**
     * Sets the middle initial for this track 1 data.
     * @param mi The middle initial of the cardholder.
     * @see   #getMiddleInitial
     */
    public void setMiddleInitial( String mi ) {
        middleInitial = mi;
    }

    /**
     * Returns the PAN (Primary Account Number) for this track 1 data.
     *
     * @return The PAN or null if not set.
     * @see   #setPan
     */
    public String getPan() {
        return pan;
    }

    /**
     * Sets the PAN (Primary Account Number) for this track 1 data.
     * @param pan The PAN (Primary Account Number) of the cardholder.
     * @see   #getPan
     */
    private void setPan( String pan ) {
        if( pan != null ) {
            // Only the length is checked; null is allowed.
            if( pan.length() > MAX_PAN_LENGTH ) throw new IsoFormatException("PAN too long ("+pan.length()+"): >>"+pan+"<<", STANDARD_NUMBER );
        }
        this.pan = pan;
    }

    /**
     * Returns the service code for this track 1 data.
     * @return The service code, "-1" if none was found in parsed data, or null if not set.
     * @see   #setServiceCode
     */
    public String getServiceCode() {
            return serviceCode;
    }

    /**
     * Sets the service code for this track 1 data.
     * The code must be two characters long: either '-1' (no service code) or a value from 00 to 99.
     *
     * @param code The code characterising the service attributes.
     * @see   #getServiceCode
     */
    public void setServiceCode( String code ) {
            // "-1" is matched before parseInt, so it skips the range check. A non-numeric code
            // throws NumberFormatException, which is itself an IllegalArgumentException.
            if( !(code.length() == 2 &&
                (code.equals(SERVICE_CODE_NONE) ||
                (Integer.parseInt(code) >= 0 && Integer.parseInt(code) <= 99 ))) )
                            throw new IllegalArgumentException("invalid service code ("+code+").");
            this.serviceCode = code;
    }

    /**
     * Returns the surname for this track 1 data.
     * @return The surname of the cardholder or null if not set.
     * @see   #setSurName
     */
    public String getSurName() {
        return surname;
    }

    /**
     * Sets the surname for this track 1 data.
     * @param name The surname of the cardholder.
     * @see   #getSurName
     */
    public void setSurName( String name ){
        surname = name;
    }

    /**
     * Returns the title for this track 1 data.
     * @return The title of the cardholder or null if not set.
     * @see   #setTitle
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title for this track 1 data.
     * @param title The title of the cardholder.
     * @see   #getTitle
     */
    public void setTitle( String title ) {
        this.title = title;
    }

    /**
     * Parses track 1 data provided by a wedge or the readers.
     *
     * @param data The data to be parsed.
     *
     * @throws IsoFormatException Thrown if there is an error processing the track data.
     */
    private void parse( byte[] data ) throws IsoFormatException {
        // i is the read position in data and j counts characters in the current field. Reading
        // past the end throws ArrayIndexOutOfBoundsException rather than IsoFormatException; empty
        // data fails at the first byte.
        int i = 0;
        int j = 0;
        StringBuffer buffer = null;

        // 1) Request and capture the format code...
        setFormatCode( (char)data[i++] );

        // 2) The PAN (Primary Account Number) field can be up to 19 characters and is
        // followed by the name separator (0x5E). Proceed until 0x5E is encountered...
       buffer = new StringBuffer( MAX_PAN_LENGTH );

        // Stops at the separator or after 19 characters; the check below then rejects a PAN of 20
        // or more.
        for( ; j < MAX_PAN_LENGTH && data[i] != name_separator_standard; j++, i++ )
            buffer.append( (char)data[i] );

        // Assigned directly, so setPan is not called.
        pan = buffer.toString();

        if( data[i++] != name_separator_standard )
            throw new IsoFormatException( "Track1 data missing the name separator character (94) between the country "  +
                                                                            "code and name fields.", STANDARD_NUMBER );

        // The country code is present only if the PAN is for a domestic
        //'ISO Interchange Fee' agreement.  We can check for this by looking at the PAN, but the only way to do this
        // accurately is to have a large program that looks up the index page of the 'ISO Interchange Fee Agreement'
        // members.
        // here it will simply make an assumption that it is present if the
        // first two digits fall into the range 59xxxx.
        if( pan.startsWith("59") ) {
                // Three bytes follow the name separator, with no separator of their own and no
                // content check; the surname starts right after them.
                buffer = new StringBuffer( MAX_COUNTRY_CODE_LENGTH );
                for( j = 0; j < MAX_COUNTRY_CODE_LENGTH; j++, i++ )
                        buffer.append( (char)data[i] );
                countryCode = buffer.toString();
        }
        else {
            countryCode = null;
        }

        // 3) The surname can be up to 26 characters and is followed by the
        // surname separator (0x2F)...
        buffer = new StringBuffer(MAX_SURNAME_LENGTH);
        // Stops at 0x2F or after 26 characters; a longer surname fails the check below.
        for( j = 0; j < MAX_SURNAME_LENGTH; j++, i++ ) {
            if( data[i] == surname_separator_standard )
                break;
            buffer.append( (char)data[i] );
        }
        setSurName(buffer.toString());

        // The post-increment steps past the separator when the check passes.
        if( (data[i++] != surname_separator_standard ) )
            throw new IsoFormatException(
                "Track1 data missing the surname separator character (47) between the surname and first name" +
                " fields.", STANDARD_NUMBER );

            buffer = new StringBuffer((MAX_FIRSTNAME_LENGTH));
            // Same bounded scan as the PAN: up to 26 characters, ending at the name separator.
            for (j = 0; j < MAX_FIRSTNAME_LENGTH && (data[i] != name_separator_standard); j++, i++) {
                buffer.append((char) data[i]);
            }
            setFirstName(buffer.toString());

            if (data[i++] != name_separator_standard) {
                throw new IsoFormatException(
                        "Track1 data missing the name separator character (94) between the first name and expiration date" +
                        " fields.", STANDARD_NUMBER);
            }

        // 4) The expiration date is 4 characters in YYMM format, or a single separator (0x13) if absent...
        if( data[i] != separator_standard ) {
            // Exactly four bytes are taken, with no content check.
            buffer = new StringBuffer(MAX_EXPIRATION_DATE_LENGTH);
            for( j = 0; j < MAX_EXPIRATION_DATE_LENGTH; j++, i++ )
                buffer.append((char) data[i]);
                    expDate = buffer.toString();
                }
                else {
                        expDate = null;
                        // Steps past the single 0x13 byte.
                        i++;
                }

        // 5) Service code: 3 characters, or a single separator (0x13) if absent
        if( data[i] != separator_standard ) {
            buffer = new StringBuffer(MAX_SERVICE_CODE_LENGTH);
            // Three bytes are stored directly, so the two-character rule in setServiceCode does
            // not apply to parsed data. The service code follows the expiry directly, with no
            // interchange designator read between them.
            for( j = 0; j < MAX_SERVICE_CODE_LENGTH; j++, i++ )
                buffer.append((char)data[i]);
            serviceCode = buffer.toString();
        }
        else {
            // The "-1" marker. getBytes and toString test it with equals, so a new instance still
            // matches.
            serviceCode = new String(SERVICE_CODE_NONE);
            i++;
        }

        // 6) Whatever remains is discretionary data
        discretionaryData = null;
        // Stays null when the service code ends the data.
        if (i != data.length) {
                        discretionaryData = new byte[data.length - i];
                        System.arraycopy(data, i, discretionaryData, 0, discretionaryData.length);
        }
    }

    /**
     * Returns a string representation of this Track1 object.
     *
     * @return The string.
     */
    public String toString() {
        // getBytes runs first, so toString throws whenever serialization would.
        byte[] data = getBytes();
        StringBuffer buffer = new StringBuffer();

        buffer.append("   length................: "+data.length+"\n");
        buffer.append("   pan...................: "+pan+"\n");
        // Fixed text: 19 is 0x13 in decimal and is not read from the data.
        buffer.append("   separator.............: 19\n");
        buffer.append("   countryCode...........: "+(countryCode==null?"none":countryCode)+"\n");
        buffer.append("   name..................: "+(firstName==null?"none":firstName)+"\n");
        buffer.append("   expiration date.......: "+(expDate==null?"none":expDate)+"\n");
        buffer.append("   interchange designator: "+interchangeDesignator+"\n");
        buffer.append("   service code..........: "+(SERVICE_CODE_NONE.equals(serviceCode)?"none":serviceCode)+"\n");
        buffer.append("   discretionary data....: ");

        if( discretionaryData != null ) {
            for( int i = 0; i < discretionaryData.length; i++ ) {
                // Bytes are sign-extended: -1 gives "ffffffff" and substring(6, 8) keeps "ff"; 10
                // gives "a", which is padded to "0a".
                String hex = Integer.toHexString(discretionaryData[i]);
                if( hex.length() == 1 )
                    hex = "0" + hex;
                else
                if( hex.length() > 2 )
                    hex = new String( hex.substring(6, 8) );
                buffer.append(hex);
                buffer.append(" ");
            }
            buffer.append("\n");
        }
        else
            buffer.append("none\n");

        buffer.append("hex dump:\n" + ConvertUtils.toHex(data));
        return buffer.toString();
    }
}
