/*
 * A plain data holder for a timestamp plus the exception text, type and stack, read and written
 * through its getters and setters.
 */
package com.galmetra.ctlib.entry;

/**
 * One crash log entry, stored as JSON in a file of the crash folder.
 */
public class CrashInfo {
    /**
     * ts defaults to 0 and the strings to null until they are set.
     */
    private long ts;
    private String exception;
    private String type;
    private String stack;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
