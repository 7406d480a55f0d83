/*
 * Returns the stack trace text that ThreadDumpUtil.getStackTrace builds for the throwable.
 */
package com.vallano.eai.adapter.socket2.common;

public class ExceptionStackTrace {
    
    public static String dump(Throwable t) {
        return ThreadDumpUtil.getStackTrace(t);
    }
}
