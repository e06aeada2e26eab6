/*
 * Static argument checks that throw FPETerminalException with a message naming the offending
 * argument.
 */
package com.evrarex.fpe;

import java.text.MessageFormat;

class Utils {
	static void checkNull(Object obj, String argName) throws FPETerminalException {
		if (obj == null) {
			String msg = MessageFormat.format("Argument \"{0}\" must not be null", new String[]{argName}); 
			throw new FPETerminalException(msg);
		}
	}
	
    /**
     * Check if string is empty (IMPORTANT: empty means NULL or 
     * length=0 after trim).
     *
     */
	static void checkArgEmpty(String str, String argName) throws FPETerminalException {
		if (isArgEmpty(str)) {
			String msg = MessageFormat.format("Argument \"{0}\" must not be empty", new String[] {argName});
			throw new FPETerminalException(msg);
		}
	}

	static void checkArgLen(String str, String argName, int minLen, int maxLen) throws FPETerminalException {
		checkArgEmpty(str, argName);
		// Length is measured on the untrimmed string, while the emptiness check trims, so " a "
		// passes that check and counts as length 3.
		if (str.length() < minLen || str.length() > maxLen) {
			String msg = MessageFormat.format("Argument \"{0}\" must have lengrth from \"{1}\" to \"{2}\"", new String[] {
				argName, String.valueOf(minLen), String.valueOf(maxLen)});
			throw new FPETerminalException(msg);
		}
	}
	
	static boolean isArgEmpty(String str) {
		if (str == null)
			return true;
		// Strings of only whitespace count as empty, just like null.
		return str.trim().equals(""); 
	}
}
