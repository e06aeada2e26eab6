/*
 * Runs a background task while a wait window is shown. start() takes the supplied window or
 * creates one with WaitWindow.createInstance, shows it and runs the overridable run() on a new
 * thread. When run() returns or throws, the worker pauses briefly, disposes the window and clears
 * currentWaitWindow. It then posts operationComplete() or operationFailed() to the Swing event
 * thread with invokeLater. While run() works, subclasses may call setWaitWindowText, and
 * setErrorMessage supplies the text the default operationFailed reports.
 */
package com.evrarex.gui;

import com.evrarex.util.Logger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class WaitWindowThread{
	private Component parent = null;
	private String waitMessage = null;
	private String errMessage = null;
	/**
	 * Window given by the caller; when null, start() creates a new window on each call.
	 */
	private WaitWindow defaultWaitWindow = null;
	
	/**
	 * Window of the running task; set before the worker starts and cleared by the worker after
	 * dispose, so later setWaitWindowText calls do nothing.
	 */
	private WaitWindow currentWaitWindow = null;
	/**
	 * When true, closing the wait window interrupts the worker thread.
	 */
	private boolean isInterruptable = false;
	
	public WaitWindowThread(Component parent, String message, boolean isInterruptableP){
		if( parent == null ) throw new NullPointerException("Parent component cannot be null.");
		this.parent = parent;
		waitMessage = message;
		isInterruptable = isInterruptableP;
	}
	
	public WaitWindowThread(Component parent, String message){
		this(parent, message, false);
	}
	
	public WaitWindowThread(Component parent, String message, WaitWindow waitWindow, boolean isInterruptableP){
		this(parent, message, isInterruptableP);
		if( waitWindow == null ) throw new NullPointerException("WaitWindow cannot be null.");
		this.defaultWaitWindow = waitWindow;
	}
	
	public WaitWindowThread(Component parent, String message, WaitWindow waitWindow){
		this(parent, message, waitWindow, false);
	}

	public void start(){
		WaitWindow waitWindow = null;
		if( defaultWaitWindow != null ){
			waitWindow = defaultWaitWindow;
		} else{
			waitWindow = WaitWindow.createInstance(parent, waitMessage);
		}
		
		final Thread thread = new Thread(){

			public void run(){
				Throwable error = null;
				try{
					// Calls the subclass's run() on the worker thread, not on the event thread.
					WaitWindowThread.this.run();
					// short pause before the wait window is closed
                    try{
                    	// The 300 ms pause happens on both the success and the failure path before
                    	// the window closes; an interrupt during it is swallowed.
                    	Thread.yield();
                        Thread.sleep(300);
                    } catch(Exception ex){
                    }					
				} catch(Throwable tx){
					error = tx;
					try{
						Thread.yield();
						Thread.sleep(300);
					} catch(Exception ex){
					}					
				} finally{
					currentWaitWindow.dispose();
					currentWaitWindow = null;
				}
				Runnable finished = null;
				if( error == null ){
					finished = new Runnable(){
						public void run(){
							operationComplete();
						}
					};
				} else{
					// Copied to a final local because the anonymous Runnable can only capture
					// final variables.
					final Throwable toReport = error;
					finished = new Runnable(){
						public void run(){
							operationFailed(toReport);
						}
					};					
				}
				// Callbacks run on the Swing event thread, so overrides may update Swing
				// components directly.
				SwingUtilities.invokeLater(finished);
			}
		};
		if( isInterruptable ){
			waitWindow.addCloseListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Only sets the interrupt flag; run() stops early only if it checks the flag
					// or blocks in an interruptible call.
					if( thread.isAlive() ) thread.interrupt();
				}
			});
		}
		// Assigned before thread.start(), so the worker sees this window when it disposes it in
		// finally.
		currentWaitWindow = waitWindow;

		// activate the window
		if( ! waitWindow.isVisible() ) waitWindow.setVisible(true);
		
		// start execution
		thread.start();		
	}
	
	//
	// Overridable methods 
	//
	
	protected void run() throws Throwable{}
	/**
	 * Called on the event thread after run() returns normally; the default does nothing.
	 */
	protected void operationComplete(){}
	
	
	protected void setWaitWindowText(String text){
		if( currentWaitWindow != null ){
			currentWaitWindow.setText(text);
		}
	}
	
	/**
	 * Sets description of an error if supported by derived class.
	 * @param errorMessage text of error message.
	 */
	protected void setErrorMessage(String errorMessage){
		this.errMessage = errorMessage;
	}
	
	/** 
	 * Report error if exception occurs. Override this method in derived class for custom error handling behavior. 
	 */
	protected void operationFailed(Throwable tx){
		// Falls back to a generic text when setErrorMessage was not called.
		Logger.report(parent, "Error", errMessage!=null?errMessage:"Execution failed", tx);
	}
}
