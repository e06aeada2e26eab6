/*
 * Serializable bean of logging settings: a file name, a level that defaults to Logger.LOG_INFO,
 * and an output target, LOG_CONSOLE or LOG_FILE, that defaults to the console.
 */
package com.evrarex.util;

import java.io.Serializable;

public class LogOptions implements Serializable{
    /**
     * Name of log file
     */
    private String logFile = "";

    /**
     * Logging level
     * @see com.evrarex.util.Logger
     */
    private int logLevel = Logger.LOG_INFO;

    /**
     * Values for logOutput; setLogOutput stores any int without checking it.
     */
    public static final int LOG_CONSOLE = 0;
    public static final int LOG_FILE = 1;

    /**
     * Log output stream
     */
    private int logOutput = LOG_CONSOLE;

    public void setLogFile(String logFile){
        this.logFile = logFile;
    }

    public String getLogFile(){
        return logFile;
    }

    public void setLogLevel(int logLevel){
        this.logLevel = logLevel;
    }

    public int getLogLevel(){
        return logLevel;
    }

    public void setLogOutput(int logOutput){
        this.logOutput = logOutput;
    }

    public int getLogOutput(){
        return logOutput;
    }
}
