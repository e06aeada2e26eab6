package com.evrarex.util;

import java.io.ByteArrayOutputStream;

/**
 * Hex and BCD conversion helpers. Hex output is always uppercase and zero-padded to a fixed width.
 */
public abstract class ConvertUtils {
	private static final String SYMBOLS = "0123456789ABCDEF";

	final private int ASCII_0 = (int) '0';
	final private int ASCII_A = (int) 'A';

	private ConvertUtils(){}
	
	/**
	 * Converts value to hexadecimal representation.
	 * 2 digits of value are used. 
	 * @param num value to convert
	 * @return String containing values in hexadecimal representation.
	 */
	public static final String toHex(int num){
		// Only the lowest two hex digits are kept: 0x1234 gives "34".
		return toHex(num,2);
	}

	/**
	 * Converts value to hexadecimal representation.
	 * All 4 digits of value are used. 
	 * @param num value to convert
	 * @return String containing values in hexadecimal representation.
	 */
	public static final String toHex(short num){
		// Sign extension is harmless here because only four digits are kept: (short) -1 gives
		// "FFFF".
		return toHex(num,4);
	}

	/**
	 * Converts value to hexadecimal representation.
	 * 2 digits of value are used. 
	 * @param num value to convert
	 * @return String containing values in hexadecimal representation.
	 */
	public static final String toHex(char num){
		return toHex(num,2);
	}

	/**
	 * Converts array of values to hexadecimal representation
	 * @param values values to convert 
	 * @return String with representation of array
	 */
	public static final String toHex(byte[] values){
		return toHex(values, 0, values.length);
	}

	/**
	 * Converts array of values to hexadecimal representation
	 * @param values values to convert
	 * @param offset index of element of values which should constitute leftmost element of hex string 
	 * @param len number of bytes to convert
	 * @return String with representation of array
	 * @throws NullPointerException if values = null
	 * @throws ArrayIndexOutOfBoundsException if offset+len < 0 or offset+len > values.length*size of byte
	 */
	public static final String toHex(byte[] values, int offset, int len){
		StringBuffer buf = new StringBuffer();
		// Every byte is followed by a space, including the last: {0x0A, (byte) 0xFF} gives "0A FF
		// ". An empty range gives "".
		for(int i=offset; i<offset+len; i++){
			buf.append(toHex(values[i])).append(' ');
		}
		return buf.toString();
	}
	
	public static String toString(byte[] values){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<values.length; i++){
			buf.append((char) values[i]).append("  ");
		}
		return buf.toString();
	}

	/**
	 * Converts value to hexadecimal representation.
	 * 2 digits of value are used. 
	 * @param num value to convert
	 * @return String containing values in hexadecimal representation.
	 */
	public static final String toHex(byte num){
		// A negative byte widens to 0xFFFFFF.., and the low two digits give "FF" for -1.
		return toHex(num,2);
	}

	private static final String toHex(int num, int size){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			// Nibbles are taken least significant first and then reversed. With num = 0x2B and
			// size = 2, 'B' and '2' are appended, giving "2B". Digits above size are dropped.
			int v = (num & (0x0f << i * 4)) >>> (i * 4);
			buffer.append(SYMBOLS.charAt(v));
		}
		return buffer.reverse().toString();
	}
	public static final String toHex(long num){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			long v = (num & (0x0fL << i * 4)) >>> (i * 4);
			buffer.append(SYMBOLS.charAt((int) v));
		}
		return buffer.reverse().toString();
	}
	byte byteToBCD(byte ucTByte) 
	{
		// Packs 0..99 into two decimal nibbles: 42 gives 0x42.
		return (byte) (((ucTByte /10)<<4) + ucTByte%10);
	}
	
	/**
	 * Only 0-9 and A-F are accepted after uppercasing, so signs or a "0x" prefix throw. "1F" gives
	 * 31, and an empty string gives 0.
	 */
	public int hexToInt(String strHex) throws Exception 
	{
		int i, val, factor;
		int ch;
		
		val = 0;
		factor = 1;
		
		// bReaturn reflects the latest call: it is true on success and false when a bad character
		// was met.
		bReaturn = true;
		
		strHex  = strHex.toUpperCase();
		
		i = strHex.length()- 1;

		while (i >= 0)
		{
			ch = strHex.charAt(i);
							
			if (ASCII_0 <= ch && ch <= '9')
				val = val + ((byte)ch -ASCII_0) * factor;
			else
				if (ASCII_A <= ch && ch <= 'F') 
					val = val + ((byte)ch -ASCII_A + 10) * factor;
				else
				{	
					bReaturn = false;
					throw (new Exception());
				}
			
			factor = factor * 16;
			i--;
		}
		return val;
	}		
	
	
	
	public static boolean bReaturn = false; 	
	
	public static byte[] hexToArray(String strHex) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int i = 0;
		// CR, tab, space and LF are skipped, and digits pair up regardless of spacing. "0A0B" and
		// "0A 0B" both give {0x0A, 0x0B}. A lone final digit becomes its own byte, so "ABC" gives
		// {0xAB, 0x0C}. A non-hex character makes parseInt throw NumberFormatException.
		while (i < strHex.length()) {
			char curChar1 = 0;
			do {
				curChar1 = strHex.charAt(i++);
			} while ("\r\t \n".indexOf(curChar1) != -1 && i < strHex.length());
			char curChar2 = 0;
			if (i < strHex.length()) {
				do {
					curChar2 = strHex.charAt(i++);
				} while ("\r\t \n".indexOf(curChar2) != -1 && i < strHex.length());
	        } else {
	        	curChar2 = ' ';
	        }
	     	String hexByte = ("" + curChar1 + curChar2).trim();
	        if (!hexByte.equals("")) {
	        	byte curByte = 0;
	        	curByte = (byte) Integer.parseInt(hexByte, 16);
	        	buf.write(curByte);
	        } 
		}
		return buf.toByteArray();
	}	
	
	byte BCD2Byte(byte   ucTBCD) 
	{
		// Unpacks two decimal nibbles: 0x42 gives 42, 0x99 gives 99.
		return (byte) (((ucTBCD>>4) & 0x0f)*10 + (ucTBCD & 0x0f)); 
	}
	
	public static void main(String[] args) {
		
		
		ConvertUtils.hexToArray("56 1C 42 46 01 1C 53 44 31 31 33 00 08 04 00 04 00 2C FE 21 BE 89 95 E3 E2 DF 18 F4 E7 E5 BE 29 E9 8F 4C 7C 5B C3 41 00 27 20 5A 02 CC 1E 41 71 10 30 43 DF 82 0C 18 EB 6D 82 F9 EE CF 80 6A 7B C3 9F 96 FC F0 86 08 47 E2 32 19 A8 7C 82 6E F7 C7 A0 38 31 E9 60 05 0E 40 40 87 F6 37 10 7D 3C 1C 18 E1 C1 1F E8 4F C6 E6 10 F1 24 87 10 40 02 BE 19 D8 2F 5E E6 F3 70 9D 88 F8");

		
	}	
}
