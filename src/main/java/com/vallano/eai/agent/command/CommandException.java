/*
 * Checked exception that commands throw from execute; it carries only a message, with a fixed
 * default.
 */
package com.vallano.eai.agent.command;

public class CommandException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CommandException()
    {
        super("CommandException is occured.");
    }

    public CommandException(String msg)
    {
        super(msg);
    }
}
