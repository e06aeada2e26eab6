/*
 * Base panel that holds the terminal interface and application context for subclasses and turns
 * the terminal's connection events into a boolean callback they can override. setFPETerminal
 * stores the terminal, registers a listener, informs subclasses of the new instance and then
 * reports the current open state, so subclasses get a state before any event arrives. The hook
 * methods here do nothing.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.event.EvtConnectionState;
import com.evrarex.util.Logger;

import javax.swing.JPanel;

public class PNLTerminalBase extends JPanel {

    /**
     * Null until setFPETerminal is called.
     */
    protected FPETerminalInterface terminal;
    /**
     * A default context, so getApplicationContext returns one before any setter call.
     */
    protected ApplicationContext context = new ApplicationContext();


    /**
     * Each call adds a new listener to the given terminal; the order matters, since subclasses
     * hear of the instance before they receive its open state.
     */
    public final void setFPETerminal(final FPETerminalInterface terminalP) {
        this.terminal = terminalP;

        // listen for connection state changes
        this.terminal.addFpeEventListener(new FPETerminalEventAdapter() {

            @Override
            public void receivedConnectionStateEvent(final EvtConnectionState eventP) {
                // Only a state of 1 is passed on as open; any other value counts as closed.
                PNLTerminalBase.this.onConnectionStateChanged(eventP.getState() == 1);
            }
        });

        // notify subclasses
        this.onTerminalInstanceSet(terminalP);

        // get current state of the terminal
        try {
            // If the open state cannot be read, the error is logged and no callback is made, so
            // subclasses keep their previous state.
            this.onConnectionStateChanged(terminalP.isOpen());
        } catch (final FPETerminalException e) {
            Logger.logError("Error determining terminal open state", e);
        }
    }


    public void setApplicationContext(final ApplicationContext applicationContextP) {
        this.context = applicationContextP;
    }


    public final ApplicationContext getApplicationContext() {
        return this.context;
    }


    public final FPETerminalInterface getFPETerminal() {
        return this.terminal;
    }


    protected void onTerminalInstanceSet(final FPETerminalInterface terminalP) {
        // intended to be overridden
    }


    protected void onConnectionStateChanged(final boolean isOpenP) {
        // intended to be overridden
    }


    public void updateState(final Saver saverP, final boolean toP) {
        // intended to be overridden
    }
    
}
