/*
 * Holds four version and identity strings given at construction and exposes them through getters,
 * a formatted toString and a shallow clone. The fields are package-private, so other classes in
 * this package can read and set them directly, not only through the getters.
 */
package com.evrarex.fpe;

import java.text.MessageFormat;

public class VersionInformation implements Cloneable {

	String strFpeVer = null;
	String strOSBOOTVersion = null;
	String strPackingListVer = null;
	String strSerialNumber= null;
	
	public VersionInformation(String strFpeVer,
			String strOSBOOTVersion, String strPackingListVer,
			String strSerialNumber) {
		this.strFpeVer = strFpeVer;
		this.strOSBOOTVersion = strOSBOOTVersion;
		this.strPackingListVer = strPackingListVer;
		this.strSerialNumber = strSerialNumber;
	}

	public String getFpeVer() {
		return strFpeVer;
	}

	public String getOSBOOTVersion() {
		return strOSBOOTVersion;
	}

	public String getPackingListVer() {
		return strPackingListVer;
	}

	public String getSerialNumber() {
		return strSerialNumber;
	}

	/**
	 * MessageFormat fills {0} to {3} from the four getters in order, and a null field prints as
	 * "null".
	 */
	public String toString() {
		String msg = MessageFormat.format(
				"FPE Version: {0}, OS Boot Version {1}, Packing List Version {2}, Serial Number {3}",
				new String[] { 
						getFpeVer(),
						getOSBOOTVersion(), 
						getPackingListVer(),						
						getSerialNumber() });
		return msg;
	}
	
	/**
	 * super.clone copies the four references, so the copy shares the same String objects; the null
	 * return is reached only if CloneNotSupportedException is thrown.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

}
