// Stand-in for javax.comm (the Java Communications API, served by no registry here): only what
// SerialIOService calls, handing on to jSerialComm.
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {
	final com.fazecast.jSerialComm.SerialPort port;

	CommPort(com.fazecast.jSerialComm.SerialPort port) {
		this.port = port;
	}

	/** Reads that time out return 0 bytes. */
	public InputStream getInputStream() {
		return port.getInputStreamWithSuppressedTimeoutExceptions();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public void close() {
		port.closePort();
	}

	public void enableReceiveTimeout(int ms) {
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, ms, 0);
	}

	/** jSerialComm returns as soon as any byte is there, whatever the threshold. */
	public void enableReceiveThreshold(int count) {
	}
}
