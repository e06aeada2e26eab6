/*
 * Implements the common JavaPOS service lifecycle (open, claim, enable, release, close) over an
 * FPETerminal connection, with subclasses supplying the device type, the event filter and the
 * event-to-DataEvent conversion. Terminal events reach the inner EventDispatcher only while the
 * device is enabled, because the listener is registered and removed in setDeviceEnabled. Accepted
 * events go into the shared queue, and processNextQueueEvent hands them one at a time to the
 * control's callbacks on the Swing event thread. The required order is: setJposEntry (done by the
 * factory), then open, then claim, then setDeviceEnabled(true), then setDataEventEnabled(true).
 */
package com.evrarex.fpe.jpos;

import com.evrarex.fpe.FPETerminal;
import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.VersionInformation;
import com.evrarex.fpe.consts.TerminalStatus;
import com.evrarex.fpe.consts.TerminalType;
import com.evrarex.util.Logger;

import java.rmi.Naming;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.SwingUtilities;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * 
 * The base JPOS device service that represents JPOS device service implemented over
 * FPE interface
 *
 */

public abstract class FPEPosService implements BaseService
{
    /**
     * JCL entry property names read in open and createClaimManager; when absent, the defaults are
     * "localhost" and 4209.
     */
    public final static String PROP_IODRIVER_HOST = "iodriver.host";
    public final static String PROP_IODRIVER_PORT = "iodriver.port";

    
    /**
     * Counts checkHealth calls so that each call gets a distinct number in checkHealthText.
     */
    private int checkHealthNumber = 0;
    protected boolean autoDisable;
    /**
     * Volatile because it is changed inside processNextQueueEvent from the terminal listener path
     * and read by the getter from other threads.
     */
    protected volatile boolean dataEventEnabled;
    protected String checkHealthText = "";
    protected boolean claimed = false;
    protected boolean deviceEnabled = false;
    /**
     * Encoded as major*1000000 + minor*1000 + build, so 1007000 reports version 1.7.0.
     */
    protected int deviceServiceVersion = 1007000;
    protected String physicalDeviceDescription = "ice XX00";
    protected String physicalDeviceName = "ice XX00";
    protected int state = JposConst.JPOS_S_CLOSED;
    protected EventCallbacks callbacks = null;   
    /**
     * Holds accepted terminal events until delivery, and also serves as the lock for every queue
     * access in this class.
     */
    protected EventQueue queue = new EventQueue();
    private JposEntry jposEntry;
    protected FPETerminal terminal;
    /**
     * Registered with the terminal only while deviceEnabled is true.
     */
    EventDispatcher eventDispatcher = new EventDispatcher();
    private ClaimManagerRemote claimManager = null;
    private ClaimTokenRemote claimToken = null;
    /**
     * Read once when the class loads, and true only when the system property is set to "true"; it
     * decides whether claim and release go through the remote claim manager.
     */
    final static boolean isUseClaimManager = Boolean.getBoolean("com.evrarex.fpe.jpos.isUseClaimManager");
    /**
     * Set by open; until then getTerminalVersionInformation has nothing to clone.
     */
    private VersionInformation terminalVersionInfo = null;
    private TerminalType terminalType = null;


    // a flag indicating that a direct io response is expected
    protected boolean isDirectIOResponseExpected = false;
    
    public FPEPosService() {
        terminal = new FPETerminal(); 
    }
    
    /**
     * Passed to the claim manager so that the lock is taken per device type.
     */
    protected abstract DeviceType getDeviceType();
    
    public final boolean getAutoDisable() throws JposException {
        return this.autoDisable;
    }

    public final void setAutoDisable(boolean autoDisable) throws JposException {
        this.autoDisable = autoDisable;
    }
    
    public final int getDataCount() throws JposException {
        int count;

        // Locked because the dispatcher adds events from the terminal listener path at the same
        // time.
        synchronized(queue) {
            count = queue.size();
        }
        return count;
    }

    public final boolean getDataEventEnabled() throws JposException {
        return this.dataEventEnabled;
    }

    /**
     * @see jpos.BaseControl#setDataEventEnabled(boolean)
     */
    public final void setDataEventEnabled(final boolean dataEventEnabled) throws JposException {
        // A repeated value returns early, so the subclass hook and the delivery of a queued event
        // run only on a real change.
        if (this.dataEventEnabled == dataEventEnabled)
        {
            return;
        }
        
        if(dataEventEnabled) {
            // Only enabling needs a claim, which lets a released device still turn data events
            // off.
            checkClaimed("setdataEventEnabled");
        }
        
        try {
            // The subclass may veto the change by throwing; the flag is set only after the hook
            // succeeds, so a veto leaves the state unchanged.
            ondataEventEnabledChange(dataEventEnabled);
        } catch(JposException ex) {
            throw ex;
        }
        
        this.dataEventEnabled = dataEventEnabled;
        
        // Enabling delivers at most one event that was waiting in the queue; the flag is cleared
        // again once a DataEvent goes out.
        if (dataEventEnabled && !getFreezeEvents()) {
            processNextQueueEvent();
        }
    }
    
    private void processNextQueueEvent() throws JposException {
        
    	final EventObject rawEvent;
    	
        synchronized (queue) {
        	
            // Takes at most one event per call. Returns without effect when the queue is empty or
            // data events are disabled or events are frozen.
            if(queue.isEmpty() || !dataEventEnabled || freezeEvents) 
            	return;
            
            rawEvent = queue.get();
            // cleared under the lock, so no second data event is taken before this one is fired
            if (!(rawEvent instanceof ErrorEvent))
                this.dataEventEnabled = false;
        }

        if(rawEvent instanceof ErrorEvent) 
        {
 
        // Callbacks are posted to the Swing event thread, so the control's listeners never run
        // inside the queue lock or on the terminal's thread.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    callbacks.fireErrorEvent((ErrorEvent)rawEvent);
                }
            });
            
        } else {

        	final DataEvent dataEvent = processEvent(rawEvent);
            // A null result means the event gives no DataEvent. It has already been taken from the
            // queue, so it is dropped, and data events stay enabled.
            if(dataEvent == null) {
                this.dataEventEnabled = true;
            } else {
                // With autoDisable true this disables the device and unregisters the dispatcher
                // after each delivered data event; with it false, an enabled device is left as it
                // is, because setDeviceEnabled returns early on an unchanged value.
                setDeviceEnabled(!getAutoDisable());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        callbacks.fireDataEvent(dataEvent);
                    }
                });
            }
                
        }        
    }

    /**
     * Unlike checkClaimed, an unclaimed device gets JPOS_E_FAILURE here instead of
     * JPOS_E_NOTCLAIMED.
     */
    public final void clearInput() throws JposException {

        if (this.getClaimed()) {
            synchronized (queue) {
                queue.clear();
            }
        } else {
            String msg = MessageFormat.format(
                    "The \"{0}\" must be claimed in order to clear event queue", 
                    new String[] {getPhysicalDeviceName()});
            
            throw new JposException(JposConst.JPOS_E_FAILURE, msg);
        }
    }

    public final String getCheckHealthText() throws JposException {
        return this.checkHealthText;
    }

    public final boolean getClaimed() throws JposException {
        return this.claimed;
    }

    public final boolean getDeviceEnabled() throws JposException {
        return this.deviceEnabled;
    }
    
    
    /**
     * Guard for subclass methods: it throws JPOS_E_NOTCLAIMED and names the calling method in the
     * message.
     */
    protected final void checkClaimed(String methodName) throws JposException {
        if(!getClaimed()) {
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, 
                    MessageFormat.format(
                            "Method \"{0}\" requires device to be claimed", 
                            new String[] {methodName}));
        }
    }

    protected final void checkEnabled(String methodName) throws JposException {
        if(!getDeviceEnabled()) {
            throw new JposException(JposConst.JPOS_E_DISABLED, 
                    MessageFormat.format(
                            "Method \"{0}\" requires device to be enabled", 
                            new String[] {methodName}));
        }
    }
    

    /**
     * @see jpos.BaseControlInterface#setDeviceEnabled(boolean)
     */
    public final void setDeviceEnabled(boolean deviceEnabledP) throws JposException {
        // An unchanged value returns early, which also keeps the dispatcher from being registered
        // twice.
        if(this.deviceEnabled == deviceEnabledP) 
        {
        	return;
        }
        
        if(deviceEnabledP) 
        {
        	checkClaimed("setDeviceEnabled");
        }

        if(deviceEnabledP) 
        {
        	// The listener is added before the subclass hook runs, so the hook may already receive
        	// terminal events.
        	terminal.addFpeEventListener(eventDispatcher);
        } 
        else 
        { 
        	terminal.removeFPEInterfaceEventListener(eventDispatcher);
        }
        
        try {
        	onDeviceEnabledChange(deviceEnabledP);
        } catch(JposException ex) {
            // When enabling fails, the listener that was just added is removed again, so a failed
            // enable leaves no dispatcher attached.
            if(deviceEnabledP) { 
            	terminal.removeFPEInterfaceEventListener(eventDispatcher);
            }
            throw ex;
        }
    
        this.deviceEnabled = deviceEnabledP;
    }
  
    
    /**
     * @see jpos.BaseControlInterface#getDeviceServiceVersion()
     */
    public final int getDeviceServiceVersion() throws JposException {
        return deviceServiceVersion;
    }

    /**
     * @see jpos.BaseControlInterface#getFreezeEvents()
     */
    public final boolean getFreezeEvents() throws JposException {
        return freezeEvents;
    }

    /* (non-Javadoc)
     * @see jpos.BaseControlInterface#setFreezeEvents(boolean)
     */
    public final void setFreezeEvents(boolean freezeEventsP) throws JposException {
        // Freezing only sets the flag; events keep collecting in the queue, and unfreezing
        // delivers at most one of them.
        freezeEvents = freezeEventsP;
        if(!freezeEventsP) {
            processNextQueueEvent();
        }
    }
    
    protected boolean freezeEvents;

    
    /**
     * @see jpos.BaseControlInterface#getPhysicalDeviceDescription()
     */
    public final String getPhysicalDeviceDescription() throws JposException {
        return this.physicalDeviceDescription;
    }

    /** 
     * @see jpos.BaseControlInterface#getPhysicalDeviceName()
     */
    public final String getPhysicalDeviceName() throws JposException {
        return this.physicalDeviceName;
    }

    /**
     * @see jpos.BaseControlInterface#getCapPowerReporting()
     */
    public final int getCapPowerReporting() throws JposException {
        // Power reporting is not supported, so setPowerNotify accepts only JPOS_PN_DISABLED.
        return JposConst.JPOS_PR_NONE;
    }

    /**
     * @see jpos.BaseControlInterface#getPowerState()
     */
    public final int getPowerState() throws JposException {
        return JposConst.JPOS_PS_UNKNOWN;
    }

    /**
     * @see jpos.BaseControlInterface#getPowerNotify()
     */
    public final int getPowerNotify() throws JposException {
        return JposConst.JPOS_PN_DISABLED;
    }

    /**
     * @see jpos.BaseControlInterface#setPowerNotify(int)
     */
    public final void setPowerNotify(int powerNotifyP) throws JposException {
        if(powerNotifyP != JposConst.JPOS_PN_DISABLED) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL,
                    MessageFormat.format("Invalid power notification value: \"{0}\"", 
                                            new String[] {String.valueOf(powerNotifyP)}));
        }
        
    }

    /**
     * @see jpos.BaseControlInterface#getState()
     */
    public final int getState() throws JposException {
        return this.state;
    }

    /**
     * The timeout is not used. When the claim manager is enabled, the token it returns is kept for
     * release, and claimManager must already have been set by open.
     */
    public final void claim(int timeout) throws JposException {
        if(this.getClaimed()) {
            String msg = MessageFormat.format(
                    "The \"{0}\" device has already been claimed", 
                    new String[] {this.getPhysicalDeviceName()});
 
            throw new JposException(JposConst.JPOS_E_CLAIMED, msg);
        }
        
        if(isUseClaimManager) {
        	try {
        		claimToken = claimManager.claim(getDeviceType());
        	}
        	catch(Exception ex) {
        		throw new JposException(JposConst.JPOS_E_FAILURE, "Error claiming lock from Claim Manager", ex);
        	}
        }
        
        // Set only after any claim-manager call succeeds, so a failed remote claim leaves the
        // device unclaimed.
        this.claimed = true;
    }

    public final void close() throws JposException {
        
        if(this.getClaimed()) {
            release();
        }

        // Disabling unregisters the dispatcher before the terminal is closed.
        setDeviceEnabled(false);
        
        try {
            terminal.close();
        } catch (FPETerminalException ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error closing FPETerminal instance");
        } finally {
            // In the finally block, the state is marked closed and the callbacks and queue are
            // dropped even when terminal.close throws.
            this.state = JposConst.JPOS_S_CLOSED;
            this.callbacks = null;
            this.queue = null;
        }
    }
    
    public final void checkHealth(int level) throws JposException {
        // Accepts only JPOS_CH_INTERNAL through JPOS_CH_INTERACTIVE (1 to 3); any other level
        // throws JPOS_E_ILLEGAL before the counter moves.
        if ((level < JposConst.JPOS_CH_INTERNAL) || (level > JposConst.JPOS_CH_INTERACTIVE)) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid level (" + level + ")");
        }

        // The counter is post-incremented and passed as a String, which avoids MessageFormat's
        // number grouping. On the first call the text is "Check no 0" and the counter becomes 1.
        checkHealthText = MessageFormat.format("Check no {0}", String.valueOf(checkHealthNumber++));
        
        // Only the external level asks the terminal for its status. Because the counter was
        // already incremented, the first external check reads "Check no 1, " followed by the
        // status.
        if (level == JposConst.JPOS_CH_EXTERNAL) {
            TerminalStatus status = null;
            try {
                status = terminal.getTerminalStatus(1000);
            } catch (Exception ex) {
                checkHealthText = MessageFormat.format("Check no {0}, Error", String.valueOf(checkHealthNumber), status);
                throw new JposException(JposConst.JPOS_E_FAILURE, "Error obtaining terminal status");
            }
            checkHealthText = MessageFormat.format("Check no {0}, {1}", String.valueOf(checkHealthNumber), status);
        } else { //level 1 or 3
            checkHealthText = "unknown";
        }
    }
    

    /**
     * The command and object arguments are ignored; only data is sent.
     */
    public void directIO(int command, int[] data, Object object) throws JposException
    {
        // The data holds the command's characters, one each, sent as FPETerminal.SendData sends
        // text.
        StringBuffer text = new StringBuffer();
        // Each int is cast to a char, so for example {65, 66} becomes the text "AB".
        for (int i = 0; i < data.length; i++) {
            text.append((char) data[i]);
        }
        try {
            terminal.SendData(text.toString());
        } catch (FPETerminalException ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error sending Direct IO command", ex);
        }
    }

    
    /**
     * getProperty needs the JposEntry that the factory sets, so open fails if setJposEntry has not
     * been called.
     */
    public void open(String logicalName, EventCallbacks cb) throws JposException {
        callbacks = cb;
        state = JposConst.JPOS_S_IDLE;
        freezeEvents = false;
        autoDisable = false;
        dataEventEnabled = false;
        
        String host = (String)getProperty(PROP_IODRIVER_HOST, "localhost");
        int port = getIntProperty(PROP_IODRIVER_PORT, 4209);
        
        try {
            terminal.open(host, port);
            Logger.logDebug("[FPEPosService] terminal opened");
            // The terminal is given one second after opening before the type and version queries,
            // which use a timeout of 5000.
            Thread.sleep(1000);             
            terminalType = terminal.getTerminalType(5000);
            physicalDeviceName = terminalType.toString();
            Logger.logDebug("[FPEPosService] terminal type received");
            terminalVersionInfo = terminal.getVersionInformation(5000);
            physicalDeviceDescription = MessageFormat.format("Terminal: {0} Fpe version: {1} OS boot version: {2} PackingList version: {3} Serial Number: {4}", 
                    new Object[] { physicalDeviceName, 
                                   terminalVersionInfo.getFpeVer(), 
                                   terminalVersionInfo.getOSBOOTVersion(), 
                                   terminalVersionInfo.getPackingListVer(), 
                                   terminalVersionInfo.getSerialNumber()});
            
            Logger.logDebug("[FPEPosService] version info received");
            
            // The RMI lookup happens only when the system property is enabled; otherwise
            // claimManager stays null and claim never uses it.
            if(isUseClaimManager) {
            	claimManager = createClaimManager();
            }
            
            Logger.logDebug("[FPEPosService] claim manager obtained");
            
        } catch (JposException jposEx) {
            throw jposEx;
        } catch (Exception ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error opening FPE terminal instance", ex);
        }        
    }
    
    protected final ClaimManagerRemote createClaimManager() throws JposException {
        String host = (String)getProperty(PROP_IODRIVER_HOST, "localhost");
        int port = getIntProperty(PROP_IODRIVER_PORT, 4209);
        // With the defaults, the URL is "//localhost:4209/claim_manager", which is the RMI
        // registry on the same host and port as the terminal driver.
        String url = new StringBuffer().append("//").append(host).append(":").append(port).append("/claim_manager").toString();
        
        ClaimManagerRemote claimManager = null;
        
        try {
            claimManager = (ClaimManagerRemote) Naming.lookup(url);
        } catch (Exception ex) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Error obtaining claim manager", ex);
        }
        
        return claimManager;
    }    
    
    protected final Object getProperty(String propName) throws JposException {
        if(jposEntry.hasPropertyWithName(propName)) {
            JposEntry.Prop prop = jposEntry.getProp(propName);
            return prop.getValue();
        } else {
            String msg = MessageFormat.format(
                    "Property \"{0}\" not found in \"{1}\" JCL parameters", 
                    new String[] {propName, getDeviceServiceDescription()});
            
            throw new JposException(JposConst.JPOS_E_FAILURE, msg);
        }
    }

    /**
     * Unlike the one-argument form, a missing property gives the default instead of throwing.
     */
    protected final Object getProperty(String propName, Object defaultValue) {
        if(jposEntry.hasPropertyWithName(propName)) {
            JposEntry.Prop prop = jposEntry.getProp(propName);
            return prop.getValue();
        } else {
            return defaultValue;
        }
    }

    protected final int getIntProperty(String propName) throws JposException {
        if(jposEntry.hasPropertyWithName(propName)) {
            if(Integer.class.equals(jposEntry.getPropertyType(propName))) {
                Integer value = (Integer)jposEntry.getProp(propName).getValue();
                return value.intValue();
            } else {
                String msg = MessageFormat.format(
                        "Property \"{0}\" of \"{1}\" must have Integer type", 
                        new String[] {propName, getDeviceServiceDescription()});
                
                throw new JposException(JposConst.JPOS_E_FAILURE, msg);
            }
        } else {
            String msg = MessageFormat.format(
                    "Property \"{0}\" not found in \"{1}\" JCL parameters", 
                    new String[] {propName, getDeviceServiceDescription()});
            
            throw new JposException(JposConst.JPOS_E_FAILURE, msg);
        }
    }

    /**
     * The default covers only a missing property; a property of a non-Integer type still throws.
     */
    protected final int getIntProperty(String propName, int defaultValue) throws JposException {
        if(jposEntry.hasPropertyWithName(propName)) {
            if(Integer.class.equals(jposEntry.getPropertyType(propName))) {
                Integer value = (Integer)jposEntry.getProp(propName).getValue();
                return value.intValue();
            } else {
                String msg = MessageFormat.format(
                        "Property \"{0}\" of \"{1}\" must have Integer type", 
                        new String[] {propName, getDeviceServiceDescription()});
                
                throw new JposException(JposConst.JPOS_E_FAILURE, msg);
            }
        } else {
            return defaultValue;
        }
    }
    
    public final VersionInformation getTerminalVersionInformation() {
        // Returns a clone so that callers cannot change the cached version data.
        return (VersionInformation) terminalVersionInfo.clone();
    }
    
    public final TerminalType getTerminalType() {
        return terminalType;
    }
    
    /**
     * Order matters here: queued events are discarded and the device is disabled before the remote
     * claim is given up.
     */
    public void release() throws JposException {
        if(!claimed) {
            throw new JposException(JposConst.JPOS_E_FAILURE, "Trying to release an unclaimed jpos device.");
        }

        synchronized (queue) {
        	queue.clear();
        }
        setDeviceEnabled(false);
        
        
        if(isUseClaimManager) {
	        try {
	        	claimToken.release();
	        }
	        catch(Exception ex) {
	        	// A failed remote release is only logged, so the local claim is still dropped
	        	// below.
	        	Logger.logError("Error releasing claim in claim manager", ex);
	        }
        }
        
        claimed = false;
    }
    
    protected final void setJposEntry(final JposEntry jposEntry) {
        this.jposEntry = jposEntry;
    }
    
    protected final JposEntry getJposEntry() {
        return jposEntry;
    }
    
    public abstract String getDeviceServiceDescription() throws JposException;
    
    public void deleteInstance() throws JposException {
    }

    /**
     * Calls release, which throws for an unclaimed device; that exception is swallowed.
     */
    public void finalize() {
        try {
        	release();
        } catch(JposException ex) {}
    }

    /**
     * For subclasses: the error event is queued and delivery is attempted at once. It is still
     * held back while data events are disabled or events are frozen.
     */
    protected void putErrorEventToQueue(ErrorEvent evt) throws JposException {
        synchronized(queue) {
            queue.put(evt);
            processNextQueueEvent();
        }
    }

    protected void onDeviceEnabledChange(boolean deviceEnabledP) throws JposException {
    		
    }

    protected void ondataEventEnabledChange(boolean dataEventEnabledP) throws JposException {
		
}

    /**
     * Filter applied by EventDispatcher; events for which this returns false never enter the
     * queue.
     */
    protected abstract boolean isEnqueueEvent(EventObject event);
    
    /**
     * Converts a queued event. Returning null drops the event and keeps data events enabled.
     */
    protected abstract DataEvent processEvent(EventObject event);

    
    class EventDispatcher extends FPETerminalEventAdapter {
    	@Override
    	public void receivedEvent(EventObject eventObject) {
    		// The queue lock is held while the event is added and delivery is attempted, so the
    		// enqueue and the dequeue of this event cannot interleave with other threads.
    		if(isEnqueueEvent(eventObject)) {
    			Logger.logDebug("[FPEPosService] Event \"{0}\" enqueued", new Object[] {eventObject.getClass().getName()});
    			synchronized (queue) {
    				queue.put(eventObject);
    				try {
    					processNextQueueEvent();
    				}
    				catch(JposException ex) {
    					// Listener callbacks cannot throw JposException, so delivery failures are
    					// only logged.
    					Logger.logError("Error processing next data event", ex);
    				}
    			}
    		}
    	}
    }
}
