// Stand-in for the FPE payment terminal, a device these machines lack. It plays the terminal's
// side of the wire (../shared/terminal-protocol.md) over TCP/IP or a serial line, answers every
// request from its own state and takes the customer's acts typed at its console.
package com.evrarex.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TerminalStandIn {
	static final int FS = 0x1C, STX = 0x02, ETX = 0x03, EOT = 0x04, ENQ = 0x05, ACK = 0x06;
	/** Request types the IODriver waits for a TCP/IP acknowledge of. */
	static final String TCPIP_ACKED = "@ABEGIKLMNPV_";
	static final int MEMORY = 1048576;

	// --- state (public, for tests to see what reached the terminal) ---
	String appVersion = "FPE1.07", osVersion = "OS2.10", platform = "PL0001", serialNumber = "SN12345678";
	char terminalType = '6', status = '1';
	public final Map<String, byte[]> files = new TreeMap<String, byte[]>();
	final Map<String, Integer> fileVersions = new TreeMap<String, Integer>();
	final Map<String, Date> fileDates = new TreeMap<String, Date>();
	final ByteArrayOutputStream download = new ByteArrayOutputStream();
	/** Files of the last packing list not downloaded yet. */
	final List<String> wanted = new ArrayList<String>();
	public final String[] lines = new String[16];
	public final String[] polePrompts = new String[8];
	public final Map<String, String> settings = new TreeMap<String, String>();
	/** The form shown and its fields: FN, TK, ET, AC, ST, ... */
	Map<String, String> form = new LinkedHashMap<String, String>();
	/** What the customer did last, as reply fields, for J. */
	final List<String> customerData = new ArrayList<String>();
	int ksnCounter = 0;
	/** The last request taken, as printed. */
	public String lastRequest;

	OutputStream out;
	boolean serial;

	// --- requests ---

	/** Takes one request payload, as the driver sent it; one it can't read gets an error reply. */
	public synchronized void handle(byte[] p) throws IOException {
		try {
			serve(p);
		} catch (RuntimeException ex) {
			System.out.println("[standin] can't serve it: " + ex);
			error('X');
		}
	}

	void serve(byte[] p) throws IOException {
		String s = new String(p, "ISO-8859-1");
		char type = s.charAt(0);
		List<String> fields = fields(s);
		lastRequest = printable(s);
		System.out.println("[standin] request " + lastRequest);
		switch (type) {
		case 'F':
			reply("F" + appVersion + (char) FS + osVersion + (char) FS + platform + (char) FS + serialNumber + (char) FS);
			break;
		case 'T':
			reply("T" + terminalType);
			break;
		case 'S':
			reply("S" + status);
			break;
		case 'D': {
			StringBuilder b = new StringBuilder("D" + (MEMORY - used()));
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				b.append('/').append(e.getKey()).append(' ').append(e.getValue().length);
			}
			reply(b.toString());
			break;
		}
		case 'Q': {
			String name = field(fields, "FN");
			if (name == null || !files.containsKey(name.toUpperCase())) {
				error('F');
			} else {
				name = name.toUpperCase();
				reply("Q" + name + " " + new java.text.DecimalFormat("0000").format(fileVersions.get(name))
					+ new SimpleDateFormat("MMddyyHHmmss").format(fileDates.get(name)));
			}
			break;
		}
		case 'L':
			if (files.remove(s.substring(1).toUpperCase()) == null) {
				error('F');
			}
			break;
		case 'P':
			takeChunk(s);
			break;
		case 'M':
			for (String f : fields) {
				if (f.startsWith("C")) {
					polePrompts[f.charAt(1) - '0'] = f.substring(3);
				} else if (f.startsWith("DL")) {
					lines[Integer.parseInt(f.substring(2, 4)) % lines.length] =
						f.substring(4, 6) + " " + f.charAt(6) + " " + f.substring(f.length() > 15 ? 15 : f.length());
				}
			}
			showDisplay();
			break;
		case 'N':
			java.util.Arrays.fill(lines, null);
			showDisplay();
			break;
		case 'G':
			for (String f : fields) {
				settings.put(f.substring(0, 2), f.substring(2));
			}
			break;
		case '_':
			settings.put("keyboard", s.substring(1));
			break;
		case 'E':
			settings.put("tender" + field(fields, "TT"), s);
			break;
		case 'A':
			form = new LinkedHashMap<String, String>();
			settings.put("idle", s.substring(1));
			break;
		case '@':
			form = new LinkedHashMap<String, String>();
			java.util.Arrays.fill(lines, null);
			settings.put("restarts", String.valueOf(Integer.parseInt(setting("restarts", "0")) + 1));
			break;
		case 'I':
			settings.put("codeDownloadBaud", s.substring(1));
			break;
		case 'B':
			settings.put("port" + field(fields, "PN"), s.substring(1));
			break;
		case 'C':
			macReply(fields, s);
			break;
		case 'V':
			form = new LinkedHashMap<String, String>();
			for (String f : fields) {
				form.put(f.substring(0, 2), f.substring(2));
			}
			System.out.println("[standin] form " + form.get("FN") + (form.containsKey("TK") ? ": swipe a card"
				: form.containsKey("ET") ? ": enter the PIN" : form.containsKey("ST") ? ": sign" : ""));
			break;
		case 'J': {
			StringBuilder b = new StringBuilder("J");
			for (String data : customerData) {
				boolean asked = fields.isEmpty();
				for (String f : fields) {
					asked |= f.equals("T") ? data.matches("T\\d.*")
						: f.equals("F") ? data.equals("F") || data.startsWith("F" + (char) FS) : data.startsWith(f);
				}
				if (asked) {
					b.append((char) FS).append(data);
				}
			}
			reply(b.toString());
			break;
		}
		default:
			error('X');
		}
	}

	String setting(String key, String otherwise) {
		String value = settings.get(key);
		return value == null ? otherwise : value;
	}

	int used() {
		int n = 0;
		for (byte[] data : files.values()) {
			n += data.length;
		}
		return n;
	}

	synchronized void askNextFile() throws IOException {
		if (!wanted.isEmpty()) {
			reply("R" + wanted.get(0));
		}
	}

	/** P, Y (more) or N (last), 3-digit length, name, FS, data. */
	void takeChunk(String s) throws IOException {
		int len = Integer.parseInt(s.substring(2, 5));
		int fs = s.indexOf(FS, 5);
		String name = s.substring(5, fs).toUpperCase();
		download.write(s.substring(fs + 1, fs + 1 + len).getBytes("ISO-8859-1"));
		if (s.charAt(1) == 'N') {
			files.put(name, download.toByteArray());
			fileVersions.put(name, fileVersions.containsKey(name) ? fileVersions.get(name) + 1 : 1);
			fileDates.put(name, new Date());
			download.reset();
			System.out.println("[standin] stored " + name + " (" + files.get(name).length + " bytes)");
			if (name.equals("PACKINGLIST")) {
				wanted.clear();
				for (String line : new String(files.get(name), "ISO-8859-1").split("[\r\n]+")) {
					if (line.trim().length() > 0) {
						wanted.add(line.trim().split("\\s+")[0]);
					}
				}
				// as a terminal does once it has read the list: asks for its files, one at a time
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							askNextFile();
						} catch (Exception ex) {
							System.out.println("[standin] " + ex);
						}
					}
				}.start();
			} else if (!wanted.isEmpty() && wanted.get(0).equalsIgnoreCase(name)) {
				wanted.remove(0);
				askNextFile();
			}
		}
	}

	/** C FS M#k [FS MKkey] FS MDlll data: a MAC of the data under the key that came with it. */
	void macReply(List<String> fields, String s) throws IOException {
		int md = s.indexOf((char) FS + "MD");
		if (md < 0) {
			error('D');
			return;
		}
		int len = Integer.parseInt(s.substring(md + 3, md + 6));
		String data = s.substring(md + 6, Math.min(s.length(), md + 6 + len));
		String key = field(fields, "MK");
		reply("C" + hash((key == null ? "MASTER" + field(fields, "M#") : key), data));
	}

	static String hash(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.length() == 0 ? new byte[1] : key.getBytes("ISO-8859-1"), "HmacSHA1"));
			byte[] h = mac.doFinal(data.getBytes("ISO-8859-1"));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				b.append(String.format("%02X", h[i] & 0xFF));
			}
			return b.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	static List<String> fields(String s) {
		List<String> result = new ArrayList<String>();
		String[] parts = s.split(String.valueOf((char) FS), -1);
		for (int i = 1; i < parts.length; i++) {
			result.add(parts[i]);
		}
		return result;
	}

	static String field(List<String> fields, String tag) {
		for (String f : fields) {
			if (f.startsWith(tag)) {
				return f.substring(tag.length());
			}
		}
		return null;
	}

	void showDisplay() {
		System.out.println("[standin] display:");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				System.out.println("  line " + i + ": " + lines[i]);
			}
		}
		for (int i = 0; i < polePrompts.length; i++) {
			if (polePrompts[i] != null) {
				System.out.println("  pole " + i + ": " + polePrompts[i]);
			}
		}
	}

	// --- the customer's acts, typed at the console ---

	/** A card swiped: answers a track read, or goes out as an event while swipe events are on. */
	public synchronized void swipe(String track1, String track2, String track3) throws IOException {
		String tracks = "T1" + track1 + (char) FS + "T2" + track2 + (char) FS + "T3" + track3;
		customerData.clear();
		customerData.add("T1" + track1);
		customerData.add("T2" + track2);
		customerData.add("T3" + track3);
		if (form.containsKey("TK")) {
			form.clear();
			reply("V" + (char) FS + tracks);
		} else if ("Y".equals(settings.get("SW"))) {
			reply("`" + (char) FS + tracks);
		} else {
			System.out.println("[standin] no track read asked for and swipe events are off");
		}
	}

	/** PIN digits entered: a PIN block under the working key, with the key serial number. */
	public synchronized void pin(String digits) throws IOException {
		if (!form.containsKey("ET")) {
			System.out.println("[standin] no PIN entry asked for");
			return;
		}
		String ksn = "FFFF9876543210E" + String.format("%05X", ++ksnCounter);
		String block = hash("M" + form.get("M#") + form.get("WK") + ksn, digits + form.get("AC"));
		customerData.clear();
		customerData.add("PD" + block);
		customerData.add("KS" + ksn);
		form.clear();
		reply("V" + (char) FS + "PD" + block + (char) FS + "KS" + ksn);
	}

	/** A signature: strokes of x,y points, sent in SigDecoder's encoding. */
	public synchronized void sign(List<int[][]> strokes) throws IOException {
		if (!form.containsKey("ST")) {
			System.out.println("[standin] no signature asked for");
			return;
		}
		BitWriter bits = new BitWriter();
		for (int[][] stroke : strokes) {
			int x = stroke[0][0], y = stroke[0][1];
			bits.put(1, 1);
			bits.put(x, 10);
			bits.put(y, 7);
			for (int i = 1; i < stroke.length; i++) {
				while (x != stroke[i][0] || y != stroke[i][1]) {
					int dx = Math.max(-32, Math.min(31, stroke[i][0] - x));
					int dy = Math.max(-32, Math.min(31, stroke[i][1] - y));
					bits.put(0, 1);
					bits.put(dx, 6);
					bits.put(dy, 6);
					x += dx;
					y += dy;
				}
			}
		}
		byte[] data = bits.bytes();
		form.clear();
		reply("V" + (char) FS + "SD" + new java.text.DecimalFormat("000").format(data.length)
			+ new String(data, "ISO-8859-1"));
	}

	/** A button pressed: returned for the form shown, or as an event while key events are on. */
	public synchronized void button(char code) throws IOException {
		customerData.clear();
		customerData.add("BF" + code);
		if (!form.isEmpty()) {
			form.clear();
			reply("V" + (char) FS + "BF" + code);
		} else if ("Y".equals(settings.get("KD"))) {
			reply("`" + (char) FS + "KB" + code);
		} else {
			System.out.println("[standin] no form shown and key events are off");
		}
	}

	/**
	 * A customer input field (tender type TT, cash back CB, activated state FS, frequent shopper F
	 * with its tracks): kept for J and sent at once as V.
	 */
	public synchronized void input(String field) throws IOException {
		customerData.clear();
		customerData.add(field);
		reply("V" + (char) FS + field);
	}

	/** The customer cancels the form shown: the form ends with the error reply P. */
	public synchronized void cancel() throws IOException {
		if (form.isEmpty()) {
			System.out.println("[standin] no form shown");
			return;
		}
		form.clear();
		error('P');
	}

	/** A key pressed: goes out while key-down events are on. */
	public synchronized void key(char key) throws IOException {
		if ("Y".equals(settings.get("KD"))) {
			reply("`" + (char) FS + "KD" + key);
		} else {
			System.out.println("[standin] key-down events are off");
		}
	}

	void error(char code) throws IOException {
		reply("X" + code);
	}

	static class BitWriter {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int current, count;

		void put(int value, int bitCount) {
			for (int i = bitCount - 1; i >= 0; i--) {
				current = current << 1 | (value >> i & 1);
				if (++count == 8) {
					out.write(current);
					current = count = 0;
				}
			}
		}

		/** The bits written, the last byte filled up with zeros. */
		byte[] bytes() {
			if (count > 0) {
				put(0, 8 - count);
			}
			return out.toByteArray();
		}
	}

	// --- the wire ---

	/** Sends one payload, framed as the link needs. */
	synchronized void reply(String payload) throws IOException {
		byte[] p = payload.getBytes("ISO-8859-1");
		System.out.println("[standin] reply " + printable(payload));
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		if (serial) {
			int lrc = ETX;
			for (byte b : p) {
				lrc ^= b;
			}
			frame.write(STX);
			frame.write(p);
			frame.write(ETX);
			frame.write(lrc);
		} else {
			frame.write('F');
			frame.write('P');
			frame.write(p.length & 0xFF);
			frame.write(p.length >> 8);
			frame.write(p);
		}
		if (out == null) {
			throw new IOException("Not connected");
		}
		out.write(frame.toByteArray());
		out.flush();
	}

	static String printable(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c == FS ? "<FS>" : c < 32 || c > 126 ? String.format("<%02X>", (int) c) : String.valueOf(c));
		}
		return b.toString();
	}

	/** Connects to the IODriver's port, retrying until it can, and serves it until it goes away. */
	public void runTcp(String host, int port) throws InterruptedException {
		for (;;) {
			try {
				Socket socket = new Socket(host, port);
				System.out.println("[standin] connected to " + host + ":" + port);
				out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				for (int c; (c = in.read()) >= 0;) {
					if (c != 'F' || in.read() != 'P') {
						continue;
					}
					int len = in.read() | in.read() << 8;
					byte[] p = new byte[len];
					for (int off = 0; off < len;) {
						int n = in.read(p, off, len - off);
						if (n < 0) {
							throw new IOException("End of stream");
						}
						off += n;
					}
					synchronized (this) {
						handle(p);
						if (TCPIP_ACKED.indexOf(p[0]) >= 0) {
							out.write(0x5A);
						}
					}
				}
				socket.close();
			} catch (IOException ex) {
				// not there yet, or gone: try again
			}
			out = null;
			Thread.sleep(1000);
		}
	}

	/** Runs runTcp in a daemon thread. */
	public void startTcp(final String host, final int port) {
		Thread tcp = new Thread() {
			public void run() {
				try {
					runTcp(host, port);
				} catch (InterruptedException ex) {
					// ending
				}
			}
		};
		tcp.setDaemon(true);
		tcp.start();
	}

	/** Serves the driver on a serial line (a device path, for example one end of a socat pty pair). */
	public void runSerial(String path) throws IOException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(path);
		if (!port.openPort()) {
			throw new IOException("Can not open " + path);
		}
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
		serial = true;
		out = port.getOutputStream();
		InputStream in = port.getInputStream();
		System.out.println("[standin] serving " + path);
		ByteArrayOutputStream frame = null;
		int lrc = 0;
		boolean afterEtx = false;
		for (int c; (c = in.read()) >= 0;) {
			if (frame == null) {
				if (c == STX) {
					frame = new ByteArrayOutputStream();
					lrc = 0;
				} else if (c == ENQ) {
					synchronized (this) {
						out.write(EOT);
					}
				}
			} else if (afterEtx && c == lrc) {
				// the frame ends at the ETX whose next byte is the frame's LRC
				byte[] p = frame.toByteArray();
				frame = null;
				afterEtx = false;
				synchronized (this) {
					handle(p);
					out.write(ACK);
				}
			} else {
				if (afterEtx) {
					// that ETX was data
					frame.write(ETX);
					afterEtx = false;
				}
				lrc ^= c;
				if (c == ETX) {
					afterEtx = true;
				} else {
					frame.write(c);
				}
			}
		}
	}

	/**
	 * tcp [host] [port] (default localhost 5110) or serial PATH. Then, typed at the console:
	 * swipe TRACK1 TRACK2 [TRACK3] | pin DIGITS | sign X,Y X,Y ... [/ X,Y ...] | button C | key C |
	 * tender T P|B | cashback AMOUNT | state C | shopper TRACK1 TRACK2 [TRACK3] | cancel | display
	 */
	public static void main(String[] args) throws Exception {
		final TerminalStandIn terminal = new TerminalStandIn();
		if (args.length > 1 && args[0].equals("serial")) {
			final String path = args[1];
			new Thread() {
				public void run() {
					try {
						terminal.runSerial(path);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		} else {
			terminal.startTcp(args.length > 1 ? args[1] : "localhost", args.length > 2 ? Integer.parseInt(args[2]) : 5110);
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			try {
				terminal.command(line.trim());
			} catch (Exception ex) {
				System.out.println("[standin] " + ex);
			}
		}
		if (args.length == 0 || !args[0].equals("serial")) {
			// keep serving when started with no console
			Thread.sleep(Long.MAX_VALUE);
		}
	}

	/** One console line. */
	public void command(String line) throws IOException {
		String[] w = line.split("\\s+");
		if (w[0].equals("swipe") && w.length >= 3) {
			swipe(w[1], w[2], w.length > 3 ? w[3] : "");
		} else if (w[0].equals("pin") && w.length == 2) {
			pin(w[1]);
		} else if (w[0].equals("sign") && w.length > 1) {
			List<int[][]> strokes = new ArrayList<int[][]>();
			for (String stroke : line.substring(4).split("/")) {
				String[] pts = stroke.trim().split("\\s+");
				int[][] points = new int[pts.length][];
				for (int i = 0; i < pts.length; i++) {
					String[] xy = pts[i].split(",");
					points[i] = new int[] { Integer.parseInt(xy[0]), Integer.parseInt(xy[1]) };
				}
				strokes.add(points);
			}
			sign(strokes);
		} else if (w[0].equals("button") && w.length == 2) {
			button(w[1].charAt(0));
		} else if (w[0].equals("key") && w.length == 2) {
			key(w[1].charAt(0));
		} else if (w[0].equals("tender") && w.length == 3) {
			input("TT" + w[1] + w[2]);
		} else if (w[0].equals("cashback") && w.length == 2) {
			input("CB" + w[1]);
		} else if (w[0].equals("state") && w.length == 2) {
			input("FS" + w[1]);
		} else if (w[0].equals("shopper") && w.length >= 3) {
			input("F" + (char) FS + w[1] + (char) FS + w[2] + (char) FS + (w.length > 3 ? w[3] : ""));
		} else if (w[0].equals("cancel")) {
			cancel();
		} else if (w[0].equals("display")) {
			showDisplay();
		} else if (line.length() > 0) {
			System.out.println("[standin] commands: swipe T1 T2 [T3] | pin DIGITS | sign X,Y X,Y [/ X,Y ...] | button C | key C"
				+ " | tender T P|B | cashback AMOUNT | state C | shopper T1 T2 [T3] | cancel | display");
		}
	}
}
