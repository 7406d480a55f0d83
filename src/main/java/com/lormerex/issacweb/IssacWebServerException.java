/*
 * Unchecked exception whose text lives in its own `msg` field, not the superclass message, and is
 * exposed through `toString`.
 */
package com.lormerex.issacweb;

public class IssacWebServerException extends RuntimeException
{
    String msg;

    public IssacWebServerException()
    {
    }

    public IssacWebServerException(String msg)
    {
        this.msg = msg;
    }

    public String toString()
    {
        return "com.lormerex.issacweb.IssacWebServerException: " + msg;
    }
}
