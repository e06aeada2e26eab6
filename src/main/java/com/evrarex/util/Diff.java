/*
 * Compares two text files in 32-character blocks and prints the first block that differs. The
 * block is printed three ways: as hex, as readable characters with line breaks blanked, and as a
 * caret line under the differing positions. diffFiles stops at the first mismatch or when either
 * file ends.
 */
package com.evrarex.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Arrays;

public class Diff{
	static String makeView(char[] data){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<data.length; i++){
			// Line breaks become a space so the view stays on one line; each character takes three
			// columns, matching the "XX " width of the hex dump.
			if( "\n\r".indexOf(data[i]) != -1 ) buf.append(' ');
			else buf.append(data[i]);
			buf.append("  ");
		}
		return buf.toString();
	}

	static String makeCompareString(char[] buf1, char[] buf2){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<buf1.length; i++){
			// Reads buf2 at every index of buf1; here both arrays have CMP_LEN elements.
			if( buf1[i] == buf2[i] ) buf.append("   ");
			else buf.append(" ^ ");
		}
		return buf.toString();
	}

	static void diffFiles(String fileName1, String fileName2) throws IOException{
		LineNumberReader fis1 = new LineNumberReader(new InputStreamReader(new FileInputStream(fileName1)));
		LineNumberReader fis2 = new LineNumberReader(new InputStreamReader(new FileInputStream(fileName2)));
		
		final int CMP_LEN = 32;
		final long SKIP1 = 0;
		final long SKIP2 = 0;

		// Both skip offsets are zero, so comparison starts at the beginning of each file.
		fis1.skip(SKIP1);
		fis2.skip(SKIP2);
		
		char[] buf1 = new char[CMP_LEN];
		char[] buf2 = new char[CMP_LEN];
		int read1 = 0, read2 = 0;
		
		int curPos = 0;
		do{
			read1 = fis1.read(buf1);
			read2 = fis2.read(buf2);
			if( read1 != read2 ) System.out.println("Not equal length read");
			if( ! Arrays.equals(buf1, buf2) ){
				// curPos counts the characters read before this block; the line number is fis1's
				// after reading it.
				System.out.println("No equal block at: "+curPos+" line: "+fis1.getLineNumber());
				String hex1 = ConvertUtils.toHex(new String(buf1).getBytes());
				String hex2 = ConvertUtils.toHex(new String(buf2).getBytes());
				System.out.println("File: "+fileName1);
				System.out.println(hex1);
				System.out.println(makeView(buf1));
				System.out.println("File: "+fileName2);
				System.out.println(hex2);
				System.out.println(makeView(buf2));
				System.out.println(makeCompareString(buf1, buf2));
				return;
			}
			curPos += read1;
		} while(read1 != -1 && read2 != -1);
	}
	
	public static void main(String[] args){
		try{
			diffFiles("/c:/log.txt", "/c:/test.txt");
		} catch(IOException ex){
			ex.printStackTrace();
		}
	}
}
