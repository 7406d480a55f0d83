/*
 * Checked exception for header action failures; the no-argument form supplies a fixed default
 * message.
 */
package com.vallano.eai.common.header;

public class HeaderActionException extends Exception
{
    
    public HeaderActionException()
    {
        super("HeaderActionException is occured.");
    }

    public HeaderActionException(String msg)
    {
        super(msg);
    }

}
