// Stand-in for javax.comm (the Java Communications API, served by no registry here): only what
// SerialIOService calls, handing on to jSerialComm.
package javax.comm;

public abstract class SerialPort extends CommPort {
	SerialPort(com.fazecast.jSerialComm.SerialPort port) {
		super(port);
	}

	/**
	 * Codes as javax.comm gives them: stop bits 1, 2, 3 (1.5); parity 0 none, 1 odd, 2 even,
	 * 3 mark, 4 space.
	 */
	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) {
		int[] jscStopBits = { 0, com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT,
			com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS,
			com.fazecast.jSerialComm.SerialPort.ONE_POINT_FIVE_STOP_BITS };
		if (!port.setComPortParameters(baudRate, dataBits, jscStopBits[stopBits], parity)) {
			throw new IllegalArgumentException("Serial port parameters not accepted");
		}
	}

	public boolean isCTS() {
		return port.getCTS();
	}

	public boolean isDSR() {
		return port.getDSR();
	}
}
