/*
 * Encryption mode constants coded 'N', 'M' and 'D', with display names returned by toString.
 */
package com.evrarex.fpe.consts;

/**
 * Encryption type constants
 */
public class EncryptionType extends BaseConstant {

    public static final EncryptionType NO_ENCRYPTION = new EncryptionType('N', "No Encryption");
    public static final EncryptionType MASTER_SESSION = new EncryptionType('M', "Master Session");
    public static final EncryptionType DUKPT = new EncryptionType('D', "DUKPT");

    private EncryptionType(char valueP, String descr) {
    	super(""+valueP, descr);
    }

    public static final EncryptionType[] ALL_ELEMENTS = {
		NO_ENCRYPTION, MASTER_SESSION, DUKPT
    };
    
	/**
	 * 'M' returns MASTER_SESSION, printed as "Master Session"; any other char throws
	 * IllegalArgumentException.
	 */
	public static EncryptionType getInstance(char valueP) {
		return (EncryptionType)findInstance(valueP, ALL_ELEMENTS);
	}

}
