// Stand-in for javax.comm (the Java Communications API, served by no registry here): only what
// SerialIOService calls, handing on to jSerialComm. A port is named by its device path, such as
// /dev/ttyS0 or one end of a socat pty pair.
package javax.comm;

import java.io.File;

public class CommPortIdentifier {
	final String name;

	CommPortIdentifier(String name) {
		this.name = name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		if (name == null || !new File(name).exists()) {
			throw new NoSuchPortException("No such port: " + name);
		}
		return new CommPortIdentifier(name);
	}

	public CommPort open(String appName, int timeout) throws PortInUseException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
		if (!port.openPort()) {
			throw new PortInUseException("Port " + name + " can not be opened");
		}
		return new SerialPort(port) {
		};
	}
}
