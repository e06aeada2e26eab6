package com.evrarex.fpe;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Point;

import org.junit.Test;

public class SigDecoderTest {
	/** A leading 0x00 means a 10-byte header and 10-bit y values. */
	@Test
	public void headerAndTenBitY() {
		byte[] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, (byte) 0x80, (byte) 0xB2, (byte) 0xC3, (byte) 0xF0, (byte) 0x80 };
		assertArrayEquals(new Point[] { new Point(5, 600), new Point(4, 602) }, new SigDecoder().createPointArray(data));
	}
}
