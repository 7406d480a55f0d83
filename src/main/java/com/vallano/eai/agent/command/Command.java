/*
 * Abstract base for serializable commands that carry a name and one untyped argument and return a
 * result from execute. Subclasses check the argument's type themselves and build failure text with
 * makeException. makeException fills a shared table of two templates: {1} gets the name, and {2}
 * gets the cause's message, or String.valueOf(args) when no cause is given.
 */
package com.vallano.eai.agent.command;

import java.io.Serializable;
import java.util.HashMap;

public abstract class Command implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected String name;
    protected Object args;

    private static HashMap<String, String> errorCode = new HashMap<String, String>();

    static
    {
        errorCode.put("RECEAIMCM001", "Command name[{1}] invalid parameter type - {2}");
        errorCode.put("RECEAIMCM002", "Command name[{1}] execute method error - {2}");
    }

    public Command()
    {
        this.name = this.getClass().getName();
    }

    public Command(String name)
    {
        this.name = name;
    }

    public void setArgs(Object args)
    {
        this.args = args;
    }

    public abstract Object execute() throws CommandException;

    protected String makeException(String rspErrorCode, Throwable cause) throws CommandException
    {
        String[] msgArgs = new String[2];

        msgArgs[0] = name;

        if(cause == null)
        {
            msgArgs[1] = String.valueOf(args);
        }
        else
        {
            msgArgs[1] = cause.getMessage();
        }

        // Precondition: the code is one of the two keys above; any other gives a null template,
        // and indexOf then throws NullPointerException.
        return makeMessage(errorCode.get(rspErrorCode), msgArgs);
    }

    private static String makeMessage(String msg, String[] args)
    {
        String keyword = null;
        String head = null;
        String tail = null;
        int idx = -1;
        for(int i = 0; i < args.length; i++)
        {
            keyword = new StringBuilder("{").append(i+1).append("}").toString();
            idx = msg.indexOf(keyword);
            if(idx != -1)
            {
                head = msg.substring(0, idx);
                tail = msg.substring(idx + keyword.length());
                // Only the first {n} is replaced; name AddEAIMessageCommand with null args gives
                // "Command name[AddEAIMessageCommand] invalid parameter type - null".
                msg  = new StringBuilder(head).append(args[i]).append(tail).toString();

            }
        }

        return msg;
    }
}
