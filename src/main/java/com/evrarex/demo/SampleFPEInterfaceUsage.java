package com.evrarex.demo;

import com.evrarex.fpe.FPETerminal;
import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.VersionInformation;
import com.evrarex.fpe.event.EvtTerminalType;

public abstract class SampleFPEInterfaceUsage {
    
    public static void main(String[] args) {
        // Closing the terminal is skipped when any earlier step throws.
        FPETerminalInterface fpeInterface = new FPETerminal();
        try {
            // Open the FPETerminal to localhost
            fpeInterface.open("localhost");
            
            // Get the version information, 5 second (5000ms) timeout 
            VersionInformation info = fpeInterface.getVersionInformation(5000);
            System.out.println("Version Info: " + info);
            
            // Add a listener for terminal type.
            fpeInterface.addFpeEventListener(new FPETerminalEventAdapter() {
                // Runs when the reply to requestTerminalType arrives, not during that call.
                public void receivedTerminalTypeEvent(EvtTerminalType evt) {
                    System.out.println("Received terminal type: " + evt.getTerminalType().toString());
                }
            });
            
            // Get the terminal type.
            fpeInterface.requestTerminalType();
            
            // Sleep 3 seconds
            Thread.sleep(3000);
            
            // Close the FPETerminal
            fpeInterface.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    
    }
    
}
