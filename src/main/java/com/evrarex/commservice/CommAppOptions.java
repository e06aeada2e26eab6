/*
 * Holds the settings CommApp starts from: logging options, the RMI registry port, the options of
 * the active IO driver and the URL the driver is bound under. Every field has a default, so a
 * fresh instance is usable before any settings are read.
 */
package com.evrarex.commservice;

import com.evrarex.commservice.tcpip.TCPIPOptions;
import com.evrarex.util.LogOptions;

/**
 * Settings of CommApp, kept in CommSettings.xml.
 */
public class CommAppOptions {
	private LogOptions logOptions = new LogOptions();
	/**
	 * The URL's default port is also 4209, but the two values are separate fields, so changing one
	 * leaves the other as it was.
	 */
	private int registryPort = 4209;
	/**
	 * A fresh instance defaults to a TCP/IP link.
	 */
	private IODriverOptions activeIODriverOptions = new TCPIPOptions();
	private String IODriverUrl = "//localhost:4209/iodriver";

	public LogOptions getLogOptions() {
		return logOptions;
	}

	public void setLogOptions(LogOptions logOptions) {
		this.logOptions = logOptions;
	}

	public int getRegistryPort() {
		return registryPort;
	}

	public void setRegistryPort(int registryPort) {
		this.registryPort = registryPort;
	}

	public IODriverOptions getActiveIODriverOptions() {
		return activeIODriverOptions;
	}

	public void setActiveIODriverOptions(IODriverOptions activeIODriverOptions) {
		this.activeIODriverOptions = activeIODriverOptions;
	}

	public String getIODriverUrl() {
		return IODriverUrl;
	}

	public void setIODriverUrl(String IODriverUrl) {
		this.IODriverUrl = IODriverUrl;
	}
}
