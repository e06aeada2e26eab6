/*
 * Drives a serial link through javax.comm: setOptions must be called while closed, then open
 * applies the stored options to the named port and starts a Receiver thread. The receiver reads
 * one byte at a time and feeds a state machine that rebuilds frames of the form STX, body, ETX,
 * LRC. It acknowledges each finished frame and passes its body to the inputListener. send frames a
 * body the same way, writes it, and waits until the receiver records the ACK or NACK under
 * waitAcknowledgeLock. Byte reads and writes share the criticalSection lock, and close stops and
 * joins the receiver before closing the streams.
 */
package com.evrarex.commservice.serial;

import com.evrarex.commservice.AbstractIOService;
import com.evrarex.commservice.CommException;
import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.InputListener;
import com.evrarex.util.ConvertUtils;
import com.evrarex.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;

/**
 * Peer for serial port communication.
 *
 */
public class SerialIOService extends AbstractIOService implements SerialConstants {
	/**
	 * setOptions replaces this with a clone; getOptions returns this same instance.
	 */
	SerialOptions options = new SerialOptions();
	/**
	 * Non-null exactly while open: isOpen and checkOpen test it, and open throws while it is set.
	 */
	SerialPort serialPort = null;
	OutputStream outputStream = null;
	InputStream inputStream = null;
	/**
	 * Created and started by open; write uses its waitAcknowledge fields, so send needs an open
	 * peer.
	 */
	Receiver receiver = null;

	/**
	 * Minimum spacing in milliseconds that simpleWrite keeps between two writes.
	 */
	static final long TIME_LIMIT = 75;
	/**
	 * Time of the last write in milliseconds; it starts at 0, so the first write never waits.
	 */
	long m_dwLastMessageSent;
	/**
	 * Milliseconds that write waits for an ACK or NACK.
	 */
	static final long MUTEX_TIMEOUT = 5000;

	/**
	 * Written by the receiver thread as CTS and DSR both high, read by isConnected.
	 */
	boolean m_bConnected = false;
	/**
	 * Guards both writes and single-byte reads, so they never overlap; the 10 ms receive timeout
	 * set in run keeps a pending read short.
	 */
	Object criticalSection = new Object();

	/**
	 * Constructor.
	 *
	 * @param listener
	 */
	public SerialIOService( InputListener listener ) {
		super(listener);
	}

	/**
	 * Configures serial port parameters.
	 * @param optionsP serial peer configurations
	 */
	public void setOptions(IODriverOptions optionsP) throws CommException{
		// Options can only change while closed, because open applies them to the port once.
		if(isOpen()) {
			throw new CommException("Serial peer must be closed before setting options");
		}

		try {
			// Any failure here, including options that are not SerialOptions, is only logged and
			// the previous options stay in use.
			this.options = (SerialOptions)optionsP.clone();
		} catch(Exception ex) {
			Logger.logError("Colne exception. Shuld not occure", ex);
		}
	}

	/**
	 * Opens serial port with previously specified parameters
	 *
	 * @see #setOptions
	 */
	public void open() throws CommException {
		if(serialPort!=null) {
			throw new CommException("This peer is already opened");
		}

		CommPortIdentifier portId = null;
		try {
			// An unknown port name becomes a CommException that carries the name.
			portId = CommPortIdentifier.getPortIdentifier(options.getSerialPort());
		} catch(NoSuchPortException ex) {
			String msg = MessageFormat.format("Port \"{0}\" not found, unable to open it", new String[]{
				options.getSerialPort()
			});
			throw new CommException(msg, ex);			
		}

		try {
			// Claims the port as "SerialCommPeer", waiting up to 2000 ms for another owner to
			// release it.
			serialPort = (SerialPort)portId.open("SerialCommPeer", 2000);
		} catch(PortInUseException ex) {
			throw new CommException("Port is used by some other application", ex);
		}

		// If parameters, streams or the receiver fail, the port is closed and serialPort reset, so
		// open can be called again.
		try {
			serialPort.setSerialPortParams(
				options.getBaudRate(),
				options.getDataBits(),
				options.getStopBits(),
				options.getParity()
				);

			outputStream = serialPort.getOutputStream();
			inputStream = serialPort.getInputStream();

			// Started only after the streams are set, because its loop reads inputStream through
			// receiveChar.
			receiver = new Receiver(this);
			receiver.start();
		} catch(Exception ex) {
			serialPort.close();
			serialPort = null;
			throw new CommException("Error initializing serial port", ex);
		}
	}

	/** @see AbstractIOService#send(byte[]) . */
	public void send(byte[] data) throws CommException {
		try {
			// send always waits for acknowledgement; a timeout or NACK arrives here as an
			// IOException and is wrapped.
			write(data, true);
		} catch(IOException ex) {
			throw new CommException("Error writing data to serial port", ex);
		} 
	}

	/** @see AbstractIOService#getOptions() . */
	public IODriverOptions getOptions() throws CommException {
		return this.options;
	}

	private void checkOpen() throws CommException {
		if(serialPort==null) {
			throw new CommException("Communication peer is not open");
		}
	}

	public void close() throws CommException {
		// Closing a closed peer throws.
		checkOpen();

		// The receiver checks its interrupt flag only when a read returns no byte, so join waits
		// until the line goes idle and no read runs on a closed stream.
		receiver.interrupt();

		try {
			receiver.join();
		} catch(InterruptedException ex) {
			//ignore
		}

		try {
			// If closing a stream fails, the exception leaves serialPort set, so the peer still
			// reports itself open.
			outputStream.close();
			inputStream.close();
		} catch(Exception ex) {
			throw new CommException("Error closing serial port sream", ex);
		}

		serialPort.close();
		// Clearing these lets open be called again.
		serialPort = null;
		outputStream = null;
		inputStream = null;

		Logger.logDebug("SerialCommPeer closed");
	}

	public boolean isOpen() throws CommException {
		return serialPort!=null;
	}

	/**
	 * Reads and parses incoming messages.
	 * After recieve ENQ character reader sends back one EOT.
	 *
	 */
	static class Receiver extends Thread implements SerialConstants {
		// State variables
		static final int STATE_STX = 0;
	    /**
	     * Usual flow: STX, then MESSAGE, then optionally LENGTH, then DATA, then LRC, then back to
	     * STX; form data goes MESSAGE, MOREMESSAGE, LENGTH, DATA.
	     */
	    static final int STATE_MESSAGE = 1;
	    static final int STATE_SIGCAPDATA1  = 2;
		static final int STATE_SIGCAPDATA2  = 3;
		static final int STATE_LENGTH = 4;
	    static final int STATE_DATA = 5;
	    static final int STATE_ETX = 6;
	    static final int STATE_LRC = 7;
	    static final int STATE_RESTART = 8;
		// FS character
	    static final int STATE_FS = 9;
		  static final int STATE_MOREMESSAGE = 10;

		/**
		 * Message type and flag bytes checked in doStateMessage and doStateMoreMessage; split
		 * packets carry MORE_PACKETS_TO_ARRIVE or LAST_PACKET_TO_ARRIVE right after their type
		 * byte.
		 */
		static final byte MSGTYPE_FPE_FORM_DATA = 0x56;
		static final byte MSGTYPE_FPE_SPLIT_DATA = 0x48;
		static final byte FIRST_SIGCAP_DATA_CHAR = 0x53;
		static final byte SECOND_SIGCAP_DATA_CHAR = 0x44;
		static final byte MORE_PACKETS_TO_ARRIVE = 0x59;
		static final byte LAST_PACKET_TO_ARRIVE = 0x4E;
		
		/**
		 * The "no reply yet" value; write stores it before each send.
		 */
		public final byte WAIT = 0;
		/**
		 * Set by the receiver under waitAcknowledgeLock and read by write after its wait.
		 */
		byte waitAcknowledge;
		Object waitAcknowledgeLock = new Object();
		// current receiving state
		int m_eState;
		// Internal Data
		byte m_ucLRC;
		// Incoming byte
		byte oneByte[] = new byte[1];
		// Data Length
		long m_lDataLength;
		/**
		 * Collects the three length digits as they arrive.
		 */
		StringBuffer m_strDataLength;
		// Flag to indicate that an FS char was received between data packets
		boolean m_bFSReceived = false;
	  // Flag to indicate that we are receiving a split message
		boolean m_bReceivingSplitMessages = false;
	  // Flag to indicate that we are receiving the last split message
		boolean m_bLastSplitMessageReceived = false;
		/**
		 * Holds FIRST_SIGCAP_DATA_CHAR for one byte only, and only when it came directly after FS.
		 */
		byte m_ucLastChar = 0;
		/**
		 * Gathers the counted bytes of every split packet; the last packet's LRC step delivers
		 * them as one message.
		 */
		ByteArrayOutputStream m_ucTotalSplittedData;
		/**
		 * Body of the current frame, without STX, ETX and LRC.
		 */
		ByteArrayOutputStream m_ucRecvDataBuffer;

		private final SerialIOService service;

    Receiver(SerialIOService service) {
		  this.service = service;
		  m_bFSReceived = false;
		  m_bReceivingSplitMessages = false;
		  m_bLastSplitMessageReceived = false;
		  m_ucLastChar = 0;
		  m_ucTotalSplittedData = new ByteArrayOutputStream();
		  m_ucRecvDataBuffer = new ByteArrayOutputStream();
		  m_strDataLength = new StringBuffer();
		  // Starts in STATE_STX with LRC 0 and an empty buffer.
		  doStateRestart();
		}

		/**
		 * In STATE_RESTART the byte is discarded and the machine resets to STATE_STX.
		 */
		void doReceiveState(byte ucReceivedChar) {
			switch(m_eState) {
				case STATE_STX:
	        doStateStx(ucReceivedChar);
					break;
				case STATE_MESSAGE:
	        doStateMessage(ucReceivedChar);
					break;
				case STATE_LENGTH:
					doStateLength(ucReceivedChar);
					break;
				case STATE_DATA:
	        doStateData(ucReceivedChar);
					break;

				case STATE_ETX:
	        doStateEtx(ucReceivedChar);
					break;

				case STATE_LRC:
	        doStateLrc(ucReceivedChar);
					break;

				case STATE_RESTART:
	        doStateRestart();
					break;
	      case STATE_MOREMESSAGE:
	        doStateMoreMessage(ucReceivedChar);
					break;
				default:
					String msg="Error receiving message. State is invalid for recieved data";
					Logger.logError( msg );
					// The exception ends the reader loop through the catch in run, so the receiver
					// thread stops.
					throw new IllegalStateException( msg );
			}
		}

	  /**
	   * Outside a frame only STX, ENQ, ACK and NACK matter; every other byte is dropped.
	   */
	  void doStateStx(byte ucReceivedChar) {
	    switch(ucReceivedChar) {
	      case STX:
	        // Reset buffer and move to Data state
	        m_ucRecvDataBuffer.reset();
	        m_ucLRC = 0;
	        m_eState = STATE_MESSAGE;
	        Logger.logDebug("[change_state] STATE_MESSAGE");
	        break;
	      case ENQ:	// Inqury from printer
	        try {
	        	// ENQ is answered with a single unframed EOT, written from the receiver thread.
	        	service.simpleWrite(new byte[]{EOT});
	        } catch(IOException ex) {
	        	Logger.logError("Error writing EOT", ex);
	        }
	        break;
	      case ACK:
	      case NACK:
	        m_ucRecvDataBuffer.reset();
	        // The reply byte is buffered only so that it can be logged.
	        m_ucRecvDataBuffer.write(ucReceivedChar);

	        byte []data = m_ucRecvDataBuffer.toByteArray();

          Logger.logInfo("[msg][in] "+ConvertUtils.toHex(data));

	        // If no write is waiting, the notify does nothing but the value stays, and write
	        // clears it before its next frame.
	        synchronized(waitAcknowledgeLock) {
	        	waitAcknowledge = ucReceivedChar;
	          waitAcknowledgeLock.notify();
	        }
	        break;

	      default:
	        break;
	    }
	  }

		void doStateMessage(byte ucReceivedChar) {
			m_ucRecvDataBuffer.write(ucReceivedChar);
			// The type byte is stored and counted in the LRC like any body byte.
			m_ucLRC ^= ucReceivedChar;
			// Reset to 0 so that, unless a length is read later, DATA collects bytes until ETX.
			m_lDataLength = 0;

			// these char for MPP_* commands

			if(ucReceivedChar == MSGTYPE_FPE_FORM_DATA) {
			// go to STATE_MOREMESSAGE to allow more than one data packet to be sent
			  m_bFSReceived = false;
				m_eState = STATE_MOREMESSAGE;
				Logger.logDebug("[change_state] STATE_MOREMESSAGE");
			} else if (ucReceivedChar == MSGTYPE_FPE_SPLIT_DATA) {
				// Read the 2nd Byte only for FPE Commands
				byte[] buf = new byte[1];
				// Waits on the receiver thread for the second byte; an interrupt drops the frame.
				while(!service.receiveChar(buf)) {
					if(Thread.currentThread().isInterrupted()) {
						doStateRestart();
						return;
					}
				}
				// This second byte bypasses doReceiveState but is still stored and added to the
				// LRC.
				byte ucTempChar = buf[0];
				m_ucRecvDataBuffer.write(ucTempChar);
				m_ucLRC ^= ucTempChar;
				if(MORE_PACKETS_TO_ARRIVE == ucTempChar) {
					m_eState = STATE_LENGTH;
					Logger.logDebug("[change_state] STATE_LENGTH + more packets");
					// Clears old digits so doStateLength counts to three afresh.
					m_strDataLength.delete(0, m_strDataLength.length());
					m_bReceivingSplitMessages = true;
					m_bLastSplitMessageReceived = false;
				} else if(LAST_PACKET_TO_ARRIVE == ucTempChar) {
					m_eState = STATE_LENGTH;
					Logger.logDebug("[change_state] STATE_LENGTH + last packet");
					m_strDataLength.delete(0, m_strDataLength.length());
					m_bReceivingSplitMessages = true;
					m_bLastSplitMessageReceived = true;
				} else {
					// Any other second byte is treated as ordinary body data.
					m_eState = STATE_DATA;
					Logger.logDebug("[change_state] STATE_DATA");
				}
      } else {
				m_eState = STATE_DATA;
				Logger.logDebug("[change_state] STATE_DATA");
			}
		}

		/**
		 * Exactly three decimal digits, e.g. "042" gives 42 counted bytes; a non-digit drops the
		 * frame.
		 */
		void doStateLength(byte ucReceivedChar) {
	    // Length digits belong to the body and the LRC; e.g. "1", "0", "0" give 100 once the third
	    // arrives.
	    m_ucRecvDataBuffer.write(ucReceivedChar);
	    m_strDataLength.append( (char)ucReceivedChar );
	    m_ucLRC ^= ucReceivedChar;
	    if ( m_strDataLength.length() == 3) {
	      try {
	        m_lDataLength = Long.parseLong(m_strDataLength.toString());
	      } catch(NumberFormatException ex) {
	        Logger.logError("[length] Invalid data length "+m_strDataLength);
	        doStateRestart();
	        return;
	      }
	      m_eState = STATE_DATA;
	      Logger.logDebug("[change_state] STATE_DATA");
	    }
		}

		/**
		 * While the count is above 0, bytes are stored whatever their value, ETX included; at 0,
		 * bytes are stored until ETX. E.g. length 2 and bytes 0x03, 0x41, ETX store both bytes,
		 * then ETX moves to STATE_LRC.
		 */
		void doStateData(byte ucReceivedChar) {
			m_ucLRC ^= ucReceivedChar;
			if (m_lDataLength==0) {
	      if (ucReceivedChar == (byte)ETX) {
	        m_eState = STATE_LRC;
	        Logger.logDebug("[change_state] STATE_LRC");
	      } else {
			    m_ucRecvDataBuffer.write(ucReceivedChar);
	      }
	    } else {
	      m_lDataLength--;
	      if ( m_bReceivingSplitMessages ) {
	        // Only counted bytes reach the split total; uncounted bytes before ETX stay in this
	        // frame's buffer.
	        m_ucTotalSplittedData.write(ucReceivedChar);
	      }
	      m_ucRecvDataBuffer.write( ucReceivedChar );
	    }
		}

		void doStateEtx(byte ucReceivedChar) {
			m_ucLRC ^= ucReceivedChar;
			// A byte other than ETX leads to STATE_RESTART, which also discards the byte after it.
			if (ucReceivedChar != (byte)ETX) {
	      m_eState = STATE_RESTART;
	      Logger.logDebug("[change_state] STATE_RESTART");
	    } else {
	      m_eState = STATE_LRC;
	      Logger.logDebug("[change_state] STATE_LRC");
	    }
		}

		void doStateLrc(byte ucReceivedChar) {
			// The running LRC is the XOR of every byte after STX up to and including ETX, as write
			// builds it; a mismatch is logged and processing goes on.
			if (m_ucLRC != ucReceivedChar) {
	      // LRC checkup failed
	      Logger.logError("[lrc] LRC sum is not equal to message data sum");
	    }

	    m_eState = STATE_STX;
	    Logger.logDebug("[change_state] STATE_STX");

	    // Copied before the buffers are reset below.
	    byte []data = m_ucRecvDataBuffer.toByteArray();
	    Logger.logInfo("[msg][in] "+ConvertUtils.toHex(STX)+" "+ConvertUtils.toHex(data)+" "+ConvertUtils.toHex(ETX)+" "+ConvertUtils.toHex(m_ucLRC));

	    // Send ACK
			try {
				// Every finished frame is acknowledged before it is delivered.
				service.simpleWrite(new byte[]{ACK});
			} catch(IOException ex) {
				Logger.logError("Error writing acknowlegement", ex);
			}

	    // A split packet delivers nothing until the last one, which hands over all counted bytes;
	    // e.g. packets of 3 and 2 counted bytes give the listener 5 bytes.
	    if(m_bReceivingSplitMessages || m_bLastSplitMessageReceived) {
	      if(m_bLastSplitMessageReceived) {
				  byte[] totaldata = m_ucTotalSplittedData.toByteArray();
	        service.inputListener.messageReceived(totaldata);
	        m_ucTotalSplittedData.reset();
				  m_ucRecvDataBuffer.reset();
				  m_bLastSplitMessageReceived = false;
				}
	      m_bReceivingSplitMessages = false;
			} else if(!m_bReceivingSplitMessages && !m_bLastSplitMessageReceived) {
			  m_ucRecvDataBuffer.reset();
			  m_ucTotalSplittedData.reset();
				m_bLastSplitMessageReceived = false;
				m_bReceivingSplitMessages = false;
	      // The listener runs on the receiver thread, so no bytes are read until it returns.
	      service.inputListener.messageReceived(data);
			}
		}

		/**
		 * Stores bytes until ETX; FS followed directly by FIRST_SIGCAP_DATA_CHAR and
		 * SECOND_SIGCAP_DATA_CHAR switches to a three-digit length and counted data.
		 */
		void doStateMoreMessage(byte ucReceivedChar) {
		  if (ucReceivedChar != (byte)ETX) {
		    m_ucRecvDataBuffer.write(ucReceivedChar);
		  }
		  m_ucLRC ^= ucReceivedChar;
		  // The previous marker is taken out and cleared, so it lasts exactly one byte.
		  byte ucLastChar = m_ucLastChar;
		  m_ucLastChar = 0;
		  // allows more than one data packet to be sent as long as we have received an FS packet in-between
		  if (m_bFSReceived) {
		    if (ucReceivedChar == FIRST_SIGCAP_DATA_CHAR)
		      m_ucLastChar = ucReceivedChar;
	      m_bFSReceived = false;
		  }
		  switch (ucReceivedChar) {
	      case ETX :
	        m_eState = STATE_LRC;
	        Logger.logDebug("[change_state] STATE_LRC");
	        break;
	      // remember the FS, the next character is checked for the sigcap data marker
	      case FS :
	        m_bFSReceived = true;
	        break;
	      // FS, 'S', 'D' is followed by the data length
	      case SECOND_SIGCAP_DATA_CHAR :
	        // Only right after FS and the first sigcap byte.
	        if (ucLastChar == FIRST_SIGCAP_DATA_CHAR) {
	          // After the length, DATA reads counted bytes and then uncounted ones until ETX, so
	          // the frame ends through doStateData.
	          m_eState = STATE_LENGTH;
			      Logger.logDebug("[change_state] STATE_LENGTH");
	          m_ucLastChar = 0;
			      m_strDataLength.delete(0, m_strDataLength.length());
	        }
	        break;
	      case FIRST_SIGCAP_DATA_CHAR :
	        break;
		  }
		}

		/**
		 * Drops only the partial frame; split totals and flags stay, so a split sequence can go
		 * on.
		 */
		void doStateRestart() {
	    m_ucRecvDataBuffer.reset();
	    m_ucLRC = 0;
	    m_eState = STATE_STX;
	    Logger.logDebug("[change_state] STATE_STX");
		}

		/**
		 * Reader loop
		 */
		public void run() {
      Logger.logDebug("[receiver] started");

			try {
				// With the 10 ms receive timeout, reads return without a byte when the line is
				// idle, so the loop can check the interrupt flag and the modem lines.
				service.serialPort.enableReceiveTimeout(10);
				service.serialPort.enableReceiveThreshold(0);
			} catch(Exception ex) {
				Logger.logError("Error configuring serial port inside receiver", ex);
				// The thread ends here while open has already returned normally.
				return;
			}

			try {
		    while(true) {
		      if (service.receiveChar(oneByte)) {
		        doReceiveState( oneByte[0] );
		      } else {
		        if(Thread.currentThread().isInterrupted()) {
		          Logger.logDebug("[receiver] interrupted");
		          break;
		        }
		        
		        // check status of serial lines
		        try {
			    		// Line status is refreshed only when no byte arrived.
			    		service.m_bConnected = service.serialPort.isCTS() && service.serialPort.isDSR();
		        	// An interrupt during this sleep also ends the loop.
		        	Thread.sleep(1);
		        } catch(InterruptedException ex) {
		        	break;
		        }
		      }
		    }
			} catch(Exception ex) {
				// Any runtime exception, including the IllegalStateException from doReceiveState,
				// ends the thread.
				Logger.logError("Error reading data from serial port", ex);
			}
					
			Logger.logDebug("[receiver] finished");
		}
	}

	/**
	 * Sends byte array framed with STX, ETX and LRC, optionally waits for ACK/NACK.
	 * 
	 * @param data message body
	 * @param acknowledge wait for acknowledge from the device
	 */
	private void write(byte[] data, boolean acknowledge) throws IOException {
		// The receiver is the thread that reads the reply, so waiting on it there could never
		// succeed.
		if(acknowledge && this.receiver == Thread.currentThread()) {
			throw new IllegalArgumentException("The \"write\" method can not be executed with acknowledge flag from receiver thread");
		}
		
		// append STX and ETX bytes, also use LRC check
		byte markedData[] = new byte[data.length + 3];
		markedData[0] = STX;
		System.arraycopy(data, 0, markedData, 1, data.length);
		markedData[data.length+1] = ETX;
    
		byte xor = 0;
		for(int i=0;i<data.length;i++)
			xor = (byte)(xor ^ data[i]);
        
		// The LRC covers the body and ETX but not STX; e.g. body 0x41, 0x42 gives 0x03, and 0x03
		// XOR ETX gives 0x00.
		markedData[data.length+2] = (byte) ( xor ^ ETX );   

		// Reset before writing, so that an earlier ACK or NACK is not taken as the reply to this
		// frame and a quick reply is not lost.
		receiver.waitAcknowledge = receiver.WAIT;
		simpleWrite(markedData);
	    if( acknowledge ) {
	        synchronized( receiver.waitAcknowledgeLock ) {
	        	try {
					// A reply that came before this wait began is still found once the wait times
					// out.
					receiver.waitAcknowledgeLock.wait(MUTEX_TIMEOUT);
				} catch(InterruptedException ex) {
					throw new IOException("Interrupted waiting for acknowledge");
				}

	        	// WAIT means no reply within 5000 ms; ACK returns normally and NACK throws.
	        	if (receiver.waitAcknowledge == receiver.WAIT)
	          	throw new IOException("Time out waiting for acknowledge");
	        	else if (receiver.waitAcknowledge == SerialConstants.NACK) {
	          	throw new IOException("Command was not acknowledged, NACK is received");
	        	}
	        }
	    }
	}

	/**
	 * Write data to comm port, blocks if two write operations happen in a rapid succession.
	 * 
	 * @param data
	 * @throws IOException
	 */
	private void simpleWrite(byte []data) throws IOException {
		// The same lock as receiveChar, so reads pause while a write is spaced out.
		synchronized(criticalSection) {
			long now = System.currentTimeMillis();
			if( (now - m_dwLastMessageSent) < TIME_LIMIT ) {
				try {
					// Sleeps the full 75 ms, not the rest: a write 30 ms after the last one leaves
					// a gap of about 105 ms.
					Thread.sleep( TIME_LIMIT );
				} catch(InterruptedException ex) {
					String msg = "Write operation was interrupted";
					Logger.logInfo(msg);
					// kept for the receiver, which stops on it
					Thread.currentThread().interrupt();
					throw new IOException(msg);
				}
			}
			// Taken after any sleep, so the next spacing counts from this write.
			m_dwLastMessageSent = System.currentTimeMillis();
			outputStream.write( data );
		}

		Logger.logInfo("[msg][out] "+ConvertUtils.toHex(data));
	}

	/**
	 * Receives one byte from serial port.
	 *
	 */
	boolean receiveChar(byte []oneByteBuf) {
		int bytesRead = 0;
		try {
			synchronized(criticalSection) {
				// True only when exactly one byte came; 0 bytes or end of stream give false.
				bytesRead = inputStream.read(oneByteBuf);
				return bytesRead==1;
			}
		} catch(IOException ex) {
			Logger.logError("Error reading one byte from serial port", ex);
			// An IOException is logged and counts as no byte, so the reader loop keeps polling.
			return false;
		}
	}

	/**
	 * Indicates is devcie connected.
	 */
	public boolean isConnected() throws CommException {
		// False until the receiver finds CTS and DSR both high on an idle line.
		return m_bConnected;
	}
}
