package com.evrarex.fpe;

import java.util.Arrays;

/**
 * Common class implementing message data buffer
 * 
 */
public class MsgBase {
	public static final byte MSG_FS = 0x1c;

	byte[] msgData = new byte[MAX_MESSAGE_LENGTH];
	int msgDataLen;

	public static final int MAX_MESSAGE_LENGTH	= 2045;

	/**
	 * Constructor
	 */
	public MsgBase() {
		clear();
	}

	/**
	 *  Clear message buffer
	 */
	public void clear() {
		Arrays.fill(msgData, (byte) 0);
		msgDataLen = 0;
	}

	/**
	 * Add data into buffer
	 * @param data  Binary data
	 * @throws IllegalArgumentException
	 */
	public void addData(byte[] data) {
		if (msgDataLen + data.length <= MAX_MESSAGE_LENGTH) {
			System.arraycopy(data, 0, msgData, msgDataLen, data.length);
			msgDataLen += data.length;
		} else {
			throw new IllegalArgumentException("Protocol error, maximal message length exceeded");
		}
	}

	/**
	 * Add data into buffer
	 * @param data  Binary data
	 * @param from data start offset
	 * @param len length of data
	 * @throws IllegalArgumentException
	 */
	public void addData(byte[] data, int from, int len) {
		if (msgDataLen + len <= MAX_MESSAGE_LENGTH) {
			System.arraycopy(data, from, msgData, msgDataLen, len);
			msgDataLen += len;
		} else {
			throw new IllegalArgumentException("Protocol error, maximal message length exceeded");
		}
	}

	/**
	 * Add data into buffer
	 * @param data  Character data
	 * @throws IllegalArgumentException
	 */
	public void addData(String data) {
		if (msgDataLen + data.length() <= MAX_MESSAGE_LENGTH) {
			for (int i=0; i < data.length(); i++)
				msgData[msgDataLen++] = (byte)data.charAt(i);
		} else {
			throw new IllegalArgumentException("Protocol error, maximal message length exceeded");
		}
	}

	/**
	 * Add data into buffer
	 * @param data  One byte of data
	 * @throws IllegalArgumentException
	 */
	public void addData(byte data) {
		if (msgDataLen + 1 <= MAX_MESSAGE_LENGTH) {
			msgData[msgDataLen] = data;
			msgDataLen += 1;
		} else {
			throw new IllegalArgumentException("Protocol error, maximal message length exceeded");
		}
	}

	/**
	 * Add FS character into buffer
	 */
	public void addFS() {
		addData(MSG_FS);
	}

	/**
	 * @return Get buffer as a binary data
	 */
	public byte[] getData() {
		byte[] ret = new byte[msgDataLen];
		System.arraycopy(msgData, 0, ret, 0, msgDataLen);
		return ret;
	}
	
	/**
	 * @return Get buffer size (count of characters in buffer)
	 */
	public long getDataSize() {
		return msgDataLen;
	}
}
