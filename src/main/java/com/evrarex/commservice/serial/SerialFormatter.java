package com.evrarex.commservice.serial;

import com.evrarex.util.ConvertUtils;

import java.util.Hashtable;

/**
 * Formats message in serial format, adding symbol names where possible.
 *
 */
public class SerialFormatter {
	/**
	 * Keys are Integer values of a signed byte, so bytes 0x80 and above become negative and never
	 * match a name.
	 */
	Hashtable symbolNames = new Hashtable();
	/**
	 * Format serial message.
	 *
	 * @param data raw message bytes
	 * @return formatted text, 16 symbols per line
	 */
	public String format(byte[] data) {
		StringBuffer buf = new StringBuffer(data.length);

		for(int i=0; i<data.length; i++) {
			// Now convert current caracter to string buffer
			String name = (String)symbolNames.get(new Integer(data[i]));

			if(name!=null) {
				buf.append(align(name, 4));
			} else {
				// Bytes 32 to 125 print as characters; 126, control bytes and negative bytes print
				// as # plus hex.
				if(31 < data[i] && data[i] < 126) {
					buf.append( align("" + (char)data[i], 4) );
				} else {
					buf.append( align("#"+ConvertUtils.toHex(data[i]), 4) );
				}
			}

			// Breaks after every 16th symbol, so there is a trailing newline only when the length
			// is a multiple of 16.
			if( (i+1) % 16 == 0) {
				buf.append("\n");
			}
		}

		return buf.toString();
	}

	/**
	 * Pads on the right to len and never truncates, e.g. align("A", 4) gives "A" plus three
	 * spaces.
	 */
	String align(String value, int len) {
		StringBuffer buf = new StringBuffer(value);
		int prependCount = len - value.length();
		for(int i=0;i<prependCount; i++) {
			buf.append( ' ');
		}
		return buf.toString();
	}


	/**
	 * Constructor, initializes symbol table.
	 */
	public SerialFormatter() {
		symbolNames.put(new Integer(SerialConstants.ACK), "ACK");
		symbolNames.put(new Integer(SerialConstants.ENQ), "ENQ");
		symbolNames.put(new Integer(SerialConstants.EOT), "EOT");
		symbolNames.put(new Integer(SerialConstants.ETX), "ETX");
		symbolNames.put(new Integer(SerialConstants.FS), "FS");
		symbolNames.put(new Integer(SerialConstants.NACK), "NACK");
		symbolNames.put(new Integer(SerialConstants.STX), "STX");
	}
}
