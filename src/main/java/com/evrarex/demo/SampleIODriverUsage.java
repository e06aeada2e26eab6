/*
 * Shows the lifecycle of a local IODriver. Options are set before open, and an input listener
 * prints each received message. A single message is then sent, and the thread sleeps three seconds
 * so replies can arrive before the driver is closed.
 */
package com.evrarex.demo;

import com.evrarex.commservice.IODriver;
import com.evrarex.commservice.IODriverOptions;
import com.evrarex.commservice.InputListenerRemote;
import com.evrarex.commservice.tcpip.TCPIPOptions;

public class SampleIODriverUsage {
    
    public static void main(String[] args) {
        try {
            // Create an IODriver
            IODriver ioDriver = new IODriver();
            IODriverOptions options = new TCPIPOptions();
            // The TCPIPOptions are used exactly as constructed, with no fields changed.
            ioDriver.setOptions(options);
            
            // Open the IODriver
            ioDriver.open();
            
            // Add a listener to receive data
            ioDriver.addInputListener(new InputListenerRemote() {
                public void messageReceived(byte[] data) {
                    // The bytes are decoded with the platform default charset.
                    System.out.println("Received message: " + new String(data));
                }
            });
            
            // Send a message
            ioDriver.send("F".getBytes());
            
            // Sleep for 3 seconds
            Thread.sleep(3000);
            
            // Close the IODriver
            ioDriver.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
}
