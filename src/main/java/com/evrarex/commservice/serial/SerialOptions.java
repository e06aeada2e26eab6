/*
 * Serial line settings with working defaults: COM1, 19200 baud, 8 data bits, 1 stop bit, parity 0.
 * The values are stored exactly as set, with no checks.
 */
package com.evrarex.commservice.serial;

import com.evrarex.commservice.IODriverOptions;

/**
 * Serial line settings, in javax.comm's codes.
 */
public class SerialOptions extends IODriverOptions {
	private String serialPort = "COM1";
	private int baudRate = 19200;
	private int dataBits = 8;
	private int stopBits = 1;
	private int parity = 0;

	public String getSerialPort() {
		return serialPort;
	}

	public void setSerialPort(String serialPort) {
		this.serialPort = serialPort;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}

	/**
	 * IODriver.setOptions builds a serial service for type 0, so this value decides which service
	 * is created.
	 */
	public int getCommType() {
		return 0;
	}
}
