/*
 * Runs a single-terminal TCP server on the configured port. open() starts a Receiver thread, which
 * accepts one connection and stores its socket and streams in this service's fields. open() waits
 * on the receiver's monitor for up to MUTEX_TIMEOUT for that to happen. send() adds an "FP" header
 * and a two-byte little-endian length to each message. For some message types it then blocks until
 * the receiver records an ACK byte through waitAcknowledge and waitAcknowledgeLock. The receiver
 * parses inbound frames for the input listener, and after a disconnect it goes back to listening.
 * close() interrupts the receiver, which notices within about 100 ms because of its socket
 * timeouts.
 */
package com.evrarex.commservice.tcpip;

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
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class TCPIPIOService
    extends AbstractIOService
{

    /**
     * Must be set through setOptions before open(), because the receiver thread reads the port
     * from it.
     */
    TCPIPOptions options;
    /**
     * clientSocket and the two streams are written by the receiver thread. They stay null until a
     * terminal connects and are reset to null when the receiver exits.
     */
    Socket clientSocket = null;  
    InputStream inputStream = null;
    OutputStream outputStream = null;
    Receiver receiver = null;
    /**
     * Set only after open() has seen a connection. It stays true after a later disconnect, until
     * close() is called.
     */
    boolean isOpen = false;
    /**
     * Follows the live connection: true once a client is accepted, false after EOF or when the
     * receiver exits.
     */
    boolean m_bConnected = false;
        
    /**
     * Time in milliseconds, used both by open() for the connection and by send() for an
     * acknowledge.
     */
    static final long MUTEX_TIMEOUT = 5000;
    
    public TCPIPIOService(InputListener listener)
    {
        super(listener);
    }


    private void checkOpen()
        throws CommException
    {
        if (!isOpen)
        {
            throw new CommException("Service must be opened before calling this method");
        }
    }
    
    
    //-----------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.evrarex.commservice.AbstractIOService#setOptions(com.evrarex.commservice.IODriverOptions)
     */
    public void setOptions(IODriverOptions opts)
        throws CommException
    {
        if (isOpen())
        {
            throw new CommException("Service must be closed for setting options");
        }

        // The cast means any options object other than TCPIPOptions fails here with
        // ClassCastException.
        this.options = (TCPIPOptions)opts.clone();
    }

    //-----------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.evrarex.commservice.AbstractIOService#open()
     */
    public void open()
        throws CommException
    {
        if (isOpen())
        {
            throw new CommException("Service is already opened");
        }

        // The thread starts before the lock is taken, so it may already have connected by then.
        // Checking clientSocket inside the lock catches that case, and no notify is lost.
        receiver = new Receiver(this);
        receiver.start();

        try
        {
            synchronized (receiver)
            {
                if (clientSocket == null && receiver.isAlive())
                {
                    // wait returns on the receiver's notifyAll or after the timeout, so
                    // clientSocket is checked again below to tell the two apart.
                    receiver.wait(MUTEX_TIMEOUT);
                }
                if (clientSocket == null)
                {
                    // The receiver's accept loop sees this interrupt within about 100 ms and
                    // exits, closing the server socket in its finally block. isOpen stays false,
                    // so open() can be called again.
                    receiver.interrupt();
                    receiver = null;
                    throw new CommException("Timed out while waiting for terminal connection");
                }
            }
        }
        catch (InterruptedException ex)
        {
            throw new CommException("IODriver interrupted while waiting for terminal connection", ex);
        }

        isOpen = true;

    }


    public void send(byte[] data) throws CommException {
        checkOpen();
        if (outputStream == null) {
            throw new CommException("Terminal not connected");
        }
        try
        {
        	// data[0] is the message type. An empty array throws ArrayIndexOutOfBoundsException,
        	// not CommException.
        	boolean acknowledge = receiver.messageTypeNeedsTcpIpAck(data[0]);
     
        	ByteArrayOutputStream bufOs = new ByteArrayOutputStream();
        	// Prep tcpip message header
        	byte[] FP = new byte[2]; 
        	FP[0] = 'F';
        	FP[1] = 'P';
        	bufOs.write(FP);
        	// Create the length as a 2 byte short. Little - endian order
        	byte length1 = (byte) (data.length & 0xff);
        	// The cast keeps only bits 8–15. For 300 bytes (0x012C) the header bytes are 0x2C then
        	// 0x01. Lengths above 65535 lose their higher bits.
        	byte length2 = (byte) (data.length >> 8);
        	bufOs.write(length1);
        	bufOs.write(length2);
        	// Now write the applicable data.
        	bufOs.write(data);
        	byte[] packetBytes = bufOs.toByteArray();        	
        	// Cleared before the write, so an ACK that the receiver stores after the write is not
        	// overwritten afterwards.
        	receiver.waitAcknowledge = receiver.WAIT;
        	//Send it as a single message with the tcp i/p header prepended to it        	
            Logger.logInfo("[tcpserv][msg][out] "+ConvertUtils.toHex(packetBytes));
            outputStream.write(packetBytes); 
            outputStream.flush();

            if (acknowledge)
            {
            	// The receiver stores the ACK and calls notify under this same lock.
            	synchronized(receiver.waitAcknowledgeLock)
            	{
            		try
            		{
            			receiver.waitAcknowledgeLock.wait(MUTEX_TIMEOUT);
            		} catch (InterruptedException e) {
                        // This is turned into a CommException by the catch below, like any other
                        // IOException here.
                        throw new java.io.IOException("Interrupted waiting for acknowledge");
            		}
            		
            		// Any non-zero value counts as acknowledged. The receiver only stores
            		// TCPIPACK.
            		if (receiver.waitAcknowledge == receiver.WAIT)
            			throw new java.io.IOException("Time out waiting for acknowledge");
            	}
            }
        }
        catch (IOException ex)
        {
            throw new CommException("Error writing data to socket output stream", ex);
        }

    }

    //-----------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.evrarex.commservice.AbstractIOService#getOptions()
     */
    public IODriverOptions getOptions()
        throws CommException
    {
        // Returns a clone. Before setOptions has been called, options is null and this throws
        // NullPointerException.
        return (IODriverOptions)options.clone();
    }

    //-----------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.evrarex.commservice.AbstractIOService#close()
     */
    public void close()
        throws CommException
    {
        checkOpen();
        Logger.logDebug("[tcpserv] Interrupting receiver");
        // The receiver checks its interrupt flag after each 100 ms accept or read timeout. When it
        // exits, its finally block closes the streams and sockets.
        receiver.interrupt();
        try
        {
            // Waits at most one second. isOpen is cleared even if the thread is still running.
            receiver.join(1000);
        }
        catch (InterruptedException ex)
        {
            // just warn
            Logger.logError("[tcpserv] Receiver join interrupted", ex);
        }
        isOpen=false;
    }

    //-----------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see com.evrarex.commservice.AbstractIOService#isOpen()
     */
    public boolean isOpen()
        throws CommException
    {
        return isOpen;
    }

    /**
     * The background thread that owns the sockets. It listens, accepts one terminal, publishes the
     * streams to the service, and reads frames until EOF, interruption or an I/O error.
     */
    static class Receiver
        extends Thread
    	implements TCPIPConstants
    {

        /** The parent service */
        private final TCPIPIOService service;
        ServerSocket serverSocket;
        /**
         * Sentinel meaning no acknowledge has arrived since the last send.
         */
        public final byte WAIT = 0x00;
        byte waitAcknowledge; // ACK should be 0x5A, but , to be safe, look for anything but 0x00
        /**
         * Monitor shared with send() to hand over the ACK byte.
         */
        Object waitAcknowledgeLock; 

        Receiver(TCPIPIOService service)
        {
            this.service = service;
            this.serverSocket = null;
            this.waitAcknowledgeLock = new Object();
        }

        boolean messageTypeNeedsTcpIpAck(byte mt)
        {
        	// The byte is widened to int before each comparison. All these constants are below
        	// 0x80, so a sign extension can never make a match fail.
        	return mt == ReturnToIdle ||
        		mt == PortCommand ||
        		mt == ConfigureTender ||
        		mt == FormRequest ||
        		mt == GlobalParms ||
        		mt == InitiateDownload ||
        		mt == KeyboardToggle ||
        		mt == FileDelete ||
        		mt == UpdateDisplay ||
        		mt == ClearDisplayLines ||
        		mt == KeyboardLock ||
        		mt == HardReset ||
        		mt == FileLoad;
        }
        
        Socket waitForAccept()
            throws IOException, InterruptedException
        {
            // Each accept times out after 100 ms with SocketTimeoutException, which is an
            // InterruptedIOException, so the interrupt flag is checked about ten times a second.
            while (!isInterrupted())
            {
                try
                {
                    // Written straight into the service, because open() tests clientSocket to
                    // decide whether to wait.
                    service.clientSocket = serverSocket.accept();
                    return service.clientSocket;
                }
                catch (java.io.InterruptedIOException ex)
                {
                    // just continue loop after checking interrupted flag
                }
            }
            throw new InterruptedException("[tcpserv] Wait for accept interrupted");
        }

    	public void run()
        {
            try
            {
                for (;;)
                {
                    // A new server socket for each connection cycle. The previous one is closed
                    // after EOF so that the port can be bound again.
                    serverSocket = new ServerSocket(service.options.getTCPIPPort());
                    // set accept time-out to 100 ms
                    serverSocket.setSoTimeout(100);
                    Logger.logDebug("[tcpserv] waiting for client");
                    Socket socketP = waitForAccept();
                    // set read time-out to 100 ms
                    socketP.setSoTimeout(100);
                    Logger.logDebug("[tcpserv] client accepted");
                    service.inputStream = socketP.getInputStream();
                    service.outputStream = socketP.getOutputStream();
                    service.clientSocket = socketP;
                    // set before open() is woken, so it reports connected when open returns
                    service.m_bConnected=true;
                    // notify waiting threads
                    synchronized (this)
                    {
                        // Wakes open(), which is waiting in receiver.wait. By this point the
                        // streams are already set, so send() can be used as soon as open()
                        // returns.
                        notifyAll();
                    }
                    try
                    {
                        // readMessages only ends by exception. EOF loops back to accept a new
                        // terminal. Any other IOException, or an interruption, ends the thread.
                        readMessages();
                    }
                    catch (java.io.EOFException ex)
                    {
                        // the terminal went away: wait for it to connect again
                        Logger.logDebug("[tcpserv] Terminal disconnected");
                        service.m_bConnected = false;
                        socketP.close();
                        serverSocket.close();
                    }
                }
            }
            catch (java.io.IOException ex1)
            
            {
                Logger.logDebug("[tcpserv] Error reading from socket", ex1);
            }
            catch (InterruptedException ex)
            {
                Logger.logDebug("[tcpserv]  Receiver thread interrupted");
            }
            finally
            {
                // Each close has its own try, so a null field or a failing close does not skip the
                // rest. The fields are then nulled so that send() reports "Terminal not
                // connected".
                try
                {
                    service.inputStream.close();
                }
                catch (Exception ex)
                {
                    // just shutting down
                }

                try
                {
                	service.outputStream.close();
                }
                catch (Exception ex)
                {
                    // just shutting down
                }

                try
                {
                    service.clientSocket.close();
                }
                catch (Exception ex)
                {
                    // just shutting down
                }
                try
                {
                    serverSocket.close();
                }
                catch (Exception ex)
                {
                    // just shutting down
                }
                service.inputStream = null;
                service.outputStream = null;
                service.clientSocket = null;
                serverSocket = null;
                service.m_bConnected = false;
            }
        }

        /**
         * Returns one byte from 0 to 255. End of stream becomes EOFException, which run() treats
         * as a disconnect. A read timeout only checks for interruption and retries.
         */
        int readWithCheck(InputStream is)
            throws IOException, InterruptedException
        {
            for (;;)
            {
                try
                {
                    int b = service.inputStream.read();
                    if (b < 0)
                    {
                        throw new java.io.EOFException("[tcpserv] Terminal disconnected");
                    }
                    return b;
                }
                catch(java.io.InterruptedIOException ex)
                {
                    // just check interruption flag
                    checkInterrupted();
                }
            }
        }

        void checkInterrupted()
            throws InterruptedException
        {
            if (isInterrupted())
            {
                throw new InterruptedException("Message reader interrupted");
            }
        }

        /**
         * Scans byte by byte. TCPIPACK is handed to a waiting send(), and keep-alive bytes are
         * skipped. 'F' followed by 'P' starts a frame. Any other byte is dropped, and an 'F' not
         * followed by 'P' drops both bytes.
         */
        void readMessages()
            throws java.io.IOException, InterruptedException
        {
            for (;;)
            {
                int curChar1 = readWithCheck(service.inputStream);
                if (curChar1 == TCPIPACK)
                {
                	checkInterrupted();
                	Logger.logInfo("[tcpserv][msg][in] "+ConvertUtils.toHex(curChar1));   
                	synchronized(waitAcknowledgeLock)
                	{
                		waitAcknowledge = (byte) curChar1;
                		waitAcknowledgeLock.notify();
                	}
                }
                else if (curChar1 == TCPIPKeepAlive)
                {
                	// keep-alive, nothing to do
                }
                else if (curChar1 == 'F')
                {
                	int curChar2 = readWithCheck(service.inputStream);
                	if (curChar2 == 'P')
                	{
                		// read the next two bytes to set the length
        		    	int zerothLengthByte = readWithCheck(service.inputStream);
        		    	int firstLengthByte = readWithCheck(service.inputStream);
        		    	// Little-endian, the same as send(). For example, 0x2C then 0x01 gives (1
        		    	// << 8) + 44 = 300.
        		    	int messageLength = (firstLengthByte << 8) + zerothLengthByte;
        		    	
        		    	int off = 0;
        		    	byte[] buff = new byte[messageLength];
        		    	int nLen = messageLength+4;
        		    	int len = messageLength;
        		    	ByteBuffer inByteBuff = ByteBuffer.allocate(nLen);
        		    	
						// A read timeout counts as 0 bytes, and the interrupt check then runs. A
						// zero-length frame skips the loop and delivers an empty array.
						while (len > 0)
						{
							int nret = 0;
							try
							{
								nret = service.inputStream.read(buff,off, len);
							}
							catch(java.io.InterruptedIOException ex)
							{
								nret = 0;
							}
							if (nret < 0)
							{
								throw new java.io.EOFException("[tcpserv] Terminal disconnected");
							}

							off += nret;
							len -= nret;
							checkInterrupted();
						}
        		    	// The full frame is rebuilt only for logging. The listener gets just the
        		    	// payload.
        		    	inByteBuff.put((byte) 'F');
        		    	inByteBuff.put((byte) 'P');
        		    	inByteBuff.put((byte) zerothLengthByte);
        		    	inByteBuff.put((byte) firstLengthByte);
						inByteBuff.put(buff,0,nLen-4);
	                    Logger.logInfo("[tcpserv][msg][in] "+ConvertUtils.toHex(inByteBuff.array()));        		    	
                    	 
        		    	// Called on the receiver thread, so a slow listener delays reading and
        		    	// also delays ACK handling for send().
        		    	service.inputListener.messageReceived(buff);
                	}   
                }
           }
        }

    }

	public boolean isConnected() throws CommException {
		return m_bConnected;	
	}
}
