/*
 * Sends each record that passes the optional LogFilter as one UDP datagram to a fixed address and
 * port; the level and exception are not sent.
 */
package com.evrarex.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class DatagramLogWriter implements LogWriter{
	LogFilter filter = null;;
	/**
	 * Opened at construction, which is why both constructors declare SocketException.
	 */
	DatagramSocket socket = new DatagramSocket();
	InetAddress addr;
	int port;

	public DatagramLogWriter(int port, InetAddress addr) throws SocketException{
		this.port = port;
		this.addr = addr;
	}
	
	public DatagramLogWriter(int port, InetAddress addr, LogFilter filterP) throws SocketException{
		this(port, addr);
		this.filter = filterP;
	}
	
	public void write(int level, String record, Throwable ex) {
		if( filter != null ){
			if( ! filter.accept(record) ) return;
		}
		try{
			byte [] buf = record.getBytes();
			socket.send(new DatagramPacket(buf, buf.length, addr, port));
		} catch(IOException ioex){
			// Send failures are printed and not rethrown.
			ioex.printStackTrace();
		} 
	}
}
