/*
 * Converts fixed-column hexadecimal text lines into download byte records and checks a download
 * file's first two lines. lineToBytes recodes the first field through strToBCD and passes the
 * payload bytes through putByte, which puts a carriage return before each line feed; the first
 * byte and the final trailer bytes skip that step.
 */
package com.evrarex.fpe.gui;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public abstract class AppDownloadUtils {

	private AppDownloadUtils() {
	}


	/**
	 * Reads the text as hexadecimal and repacks that value as two decimal digits in separate
	 * nibbles: "0A" parses to 10, which splits into digits 1 and 0, so the result is 0x10 (16).
	 */
	public static byte strToBCD(String str_in) {
	   byte nbcd = (byte) Integer.parseInt(str_in, 16);
	   int high = nbcd / 10;
	   int low =  nbcd % 10;

	   return (byte)((high << 4) + low);
	}

	public static void main(String[] args) {
		System.out.println(strToBCD("1"));
		System.out.println(strToBCD("0A"));
	}

	static void putByte(ByteArrayOutputStream os, int b) {
		if (b == '\n') {
			os.write('\r');
		}
		os.write(b);
	}

	/**
	 * Reads hex pairs at index 0, 2 and 4, then sixteen pairs at 7, 10, ... 52; a final line also
	 * needs pairs at 57 and 59, which follow the "$S" marker.
	 */
	public static byte[] lineToBytes(String str, boolean isFinal) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		int bcd = strToBCD(str.substring(0, 2));
		if (bcd == '\n') {
			System.out.println("here ");
		}

		bcd = AppDownloadUtils.strToBCD(str.substring(0, 2));
		os.write(bcd);
		putByte(os, Integer.parseInt(str.substring(2, 4), 16));
		putByte(os, Integer.parseInt(str.substring(4, 6), 16));

		for (int i = 0; i < 16; i++) {
			int pos = 7 + 3 * i;
			putByte(os, Integer.parseInt(str.substring(pos, pos + 2), 16));
		}

		if (isFinal) {
			os.write('$');
			os.write('S');
			os.write(Integer.parseInt(str.substring(57, 59), 16));
			os.write(Integer.parseInt(str.substring(59, 61), 16));
		}
		return os.toByteArray();
	}

	/**
	 * Needs a first line starting with X and a second line of exactly 29 characters, with spaces
	 * at index 2 and 10 but not at 15.
	 */
	public static void checkFileFormat(String fileName) throws IOException {
		FileInputStream fis = new FileInputStream(fileName);
		try {
			LineNumberReader reader = new LineNumberReader(
					new InputStreamReader(fis));
			String line = reader.readLine();
			if (line == null) {
				throw new IOException("Invalid file format");
			}
			if (!line.startsWith("X")) {
				throw new IOException(
						"Unsupported file format, file must be started by X");
			}

			line = reader.readLine();
			if (line == null) {
				throw new IOException("Invalid file format");
			}
			if (line.length() != 29) {
				throw new IOException("Invalid file format");
			}
			if (line.length() != 29 || line.charAt(2) != ' '
					|| line.charAt(10) != ' ' || line.charAt(15) == ' ') {
				throw new IOException("Invalid file format");
			}
		} finally {
			try {
				fis.close();
			} catch (Exception ex) {
			}
		}
	}

}
