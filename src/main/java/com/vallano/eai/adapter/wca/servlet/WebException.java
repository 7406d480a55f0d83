/*
 * Checked exception carrying an optional message and no other state.
 */
package com.vallano.eai.adapter.wca.servlet;

public class WebException extends Exception
{

    public WebException()
    {
        super();
    }

    public WebException(String msg)
    {
        super(msg);
    }

}
