package com.evrarex.demo;

import jpos.JposException;
import jpos.LineDisplay;
import jpos.LineDisplayConst;
import jpos.loader.JposServiceLoader;
import jpos.loader.JposServiceManager;

public abstract class SampleJPosUsage {

    public static void main(String[] args) {
        // Load the JavaPOS configuration
        try {
            // Load the JCL file.
            System.setProperty("jpos.config.populatorFile", "JCL.xml");
            JposServiceManager manager = JposServiceLoader.getManager();
            manager.getEntryRegistry().load();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // Create a JavaPOS LineDisplay
        LineDisplay lineDisplay = new LineDisplay();

        // Open the LineDisplay by its logical name "LineDisplay"
        try {
            // JavaPOS requires open, then claim, then enable before output. If any step throws,
            // close() is not reached.
            lineDisplay.open("LineDisplay");

            //Claim the LineDisplay
            final int TIMEOUT = 5000; //timeout in milliseconds
            // Waits up to 5000 ms for exclusive access to the device.
            lineDisplay.claim(TIMEOUT);

            //Enable the LineDisplay
            lineDisplay.setDeviceEnabled(true);

            // Display some text on the line display
            lineDisplay.displayTextAt(5, 5, "Hello World!",
                LineDisplayConst.DISP_DT_BLINK);

            // Close the line display
            lineDisplay.close();
        }
        catch (JposException ex) {
            ex.printStackTrace();
        }
    }
}
