/*
 * Opens a standalone trace viewer window, turning tracing on when the first argument is "on" in
 * any letter case. Closing the window disposes it and switches tracing off. The JVM then exits
 * unless the noexit system property is true, which lets the demo call main without being shut
 * down.
 */
package com.evrarex.demo;

import com.evrarex.fpe.gui.PNLTraceViewer;
import com.evrarex.gui.GuiUtils;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class TracerApp {
    public static void main(String[] args) {

        final PNLTraceViewer panel = new PNLTraceViewer();

        final JFrame frame = new JFrame("Trace Viewer");
        frame.getContentPane().add(panel);
        frame.setSize(600, 400);
        GuiUtils.center(frame);
        Image imgTracer = GuiUtils.getImage("com/evrarex/gui/resources/tracer.gif");
        frame.setIconImage(imgTracer);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                frame.dispose();
                try {
                    panel.setTraceOnOff(false);
                }
                catch (Exception ex) {
                    // Ignore, because we are closing
                }
                // Boolean.getBoolean is true only when the property holds "true", ignoring case.
                if (Boolean.getBoolean("com.evrarex.demo.tracer.noexit")) {
                    return;
                }
                System.exit(0);
            }
        });
        frame.setVisible(true);

        // If the user supplied "on" as a parameter then turn the trace On
        if (args.length > 0 && args[0].equalsIgnoreCase("on")) {
            // Tracing starts only after the frame is visible.
            panel.setTraceOnOff(true);
        }
    }

}
