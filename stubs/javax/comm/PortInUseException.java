// Stand-in for javax.comm (the Java Communications API, served by no registry here): only what
// SerialIOService calls, handing on to jSerialComm.
package javax.comm;

public class PortInUseException extends Exception {
	public PortInUseException(String message) {
		super(message);
	}
}
