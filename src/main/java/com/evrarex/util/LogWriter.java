/*
 * Sink that receives each log record with its level and exception.
 */
package com.evrarex.util;

public interface LogWriter{
    void write(int level, String record, Throwable ex);
}
