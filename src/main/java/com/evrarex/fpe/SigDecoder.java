/*
 * Decodes a packed bit stream of pen records into either a Point array or a GeneralPath.
 * parseRawData reads one flag bit per record: a set bit starts a new stroke at absolute
 * coordinates (10-bit x, 7- or 10-bit y), while a clear bit adds a signed 6-bit delta to the
 * previous point. Decoding stops when BitStream runs past the last byte. In point output EOL_POINT
 * separates strokes, and convertToPath turns such an array back into a path by moving, rather than
 * drawing, after each EOL_POINT.
 */
package com.evrarex.fpe;

import com.evrarex.util.Logger;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;
import java.util.List;

/**
 * Decoder raw data into coordinates of points which form signature.
 * 
 */
public class SigDecoder {
	/** "end-of-line" point */
	public static final Point EOL_POINT = new Point(65535, 65535);

	/**
	 * The points come back in decoding order, with EOL_POINT placed between strokes.
	 */
	public Point[] createPointArray(byte[] data) {
		List<Point> points = new LinkedList<Point>();
		parseRawData(data, null, points);
		return points.toArray(new Point[points.size()]);
	}

	/**
	 * Converts raw signature data into GeneralPath 
	 * @param data raw signature data
	 * @return signature as "General Path"
	 */
	public GeneralPath createPath(byte[] data) {
		GeneralPath path = new GeneralPath();
		parseRawData(data, path, null);
		return path;
	}
	
	/**
	 * At least one point is required, because points[0] is read before the loop. A trailing or
	 * repeated EOL_POINT only sets MOVE and draws nothing.
	 */
	public GeneralPath convertToPath(Point[] points) {
		GeneralPath path = new GeneralPath();
		final int DRAW = 1;
		final int MOVE = 2;
		
		int state = DRAW;
		Point firstPoint = points[0];
		path.moveTo(firstPoint.x, firstPoint.y);
		for (int i = 1; i < points.length; i++) {
			Point curPoint = points[i];
			if (curPoint.equals(EOL_POINT)) {
				state = MOVE;
			} else {
				switch (state) {
				case DRAW:
					path.lineTo(curPoint.x, curPoint.y); break;
				case MOVE:
					path.moveTo(curPoint.x, curPoint.y); break;
				}
				state = DRAW;
			}
		}
		
		return path;
	}

	protected void parseRawData(byte[] data, GeneralPath path, List points) {
		int yBitLen = 7;
		BitStream bs = null;
		// A leading zero byte selects the long format: the first 10 bytes are skipped and y is
		// read with 10 bits instead of 7.
		if (data[0] == 0x00) {
			bs = new BitStream(data, 10);
			yBitLen = 10;
		} else {
			bs = new BitStream(data);
		} 

		// coordinates, relatively previous point
		int zeroX = 0;
		// Both coordinates start at 0, so deltas before the first move are relative to the origin.
		int zeroY = 0;
		if (path != null)
			path.moveTo(zeroX, zeroY);
		try {
			while (true) {
				boolean isMove = bs.getBit();
				if (isMove) {
					zeroX = bs.getNumber(10);
					zeroY = bs.getNumber(yBitLen);
					if (path != null) {
						path.moveTo(zeroX, zeroY);
					}
					if (points != null) {
						// EOL_POINT goes only between strokes and never before the first one.
						if (points.size() > 0)
							points.add(EOL_POINT);
						points.add(new Point(zeroX, zeroY));
					}
					Logger.logDebug("[sigdecod] MOVE " + zeroX + " " + zeroY);
				} else {
					int dx = bs.getNumber(6);
					int dy = bs.getNumber(6);
					// sign-extend the 6-bit deltas to int
					if ((dx & 0x20) == 0x20) {
						// Example: the 6-bit value 0x3E (62) has bit 0x20 set, so OR with
						// 0xFFFFFFC0 gives 0xFFFFFFFE, which is -2.
						dx |= 0xFFFFFFC0;
					}
					if ((dy & 0x20) == 0x20) {
						dy |= 0xFFFFFFC0;
					}
					zeroX += dx;
					zeroY += dy;
					if (path != null) {
						path.lineTo(zeroX, zeroY);
					}
					if (points != null)
						points.add(new Point(zeroX, zeroY));
					Logger.logDebug("[sigdecod] DRAW " + zeroX + " " + zeroY);
				}
			}
		} catch (EofException ex) {
			// end of data reached
		}
	}
	
	static class EofException extends Exception {
	}
	
	static class BitStream {
		byte[] bytes;
		int curByte = 0;
		int curBit = 0;
		
		public BitStream(byte[] bytesP) {
			this.bytes = bytesP;
			this.curByte = 0;
			this.curBit = 0;
		}

		public BitStream(byte[] bytesP, int startByte) {
			this.bytes = bytesP;
			this.curByte = startByte;
			this.curBit = 0;
		}

		public boolean getBit() throws EofException {
			boolean result;
			if (isEof())
				throw new EofException();
			// Bits are read most significant first within each byte.
			result = (bytes[curByte] >> (7 - curBit) & 1) == 1;
			curBit = (curBit + 1) % 8;
			if (curBit == 0)
				curByte++;
			return result;
		}
		
		public int getNumber(int bitCount) throws EofException {
			int res = 0;
			for (int i = 0; i < bitCount; i++) {
				// The value is built big-endian, so bits 1,0,1 give 5. If EOF hits partway through
				// a number, the partial record is dropped.
				res <<= 1;
				if (getBit())
					res++;
			}
			return res;
		}
		
		public boolean isEof() {
			return curByte == bytes.length;
		}
	}
	
	public static void main(String[] args) {
	}
}
