/*
 * Exception whose getMessage and toString report its own message field rather than the superclass
 * text; when the cause is a DB2Diagnosable, the constructors use or append the SQLCA message,
 * falling back to the cause's own message if reading the SQLCA throws.
 */
package com.vallano.eai.common.dao;

import com.ibm.db2.jcc.DB2Diagnosable;

/**
 *  데이터베이스 작업시에 발생하는 예외를 처리한다.
 * 
 * 
 */
public class DAOException extends Exception
{
	String message;

	/**
	 * Leaves message null, so getMessage returns null and toString prints only the class name.
	 */
	public DAOException()
	{
		super("DAOException is occured.");
	}

	public DAOException(String msg)
	{
		super(msg);
		
		this.message = msg;
	}

	public DAOException(String msg, Throwable cause)
	{
		
		super(msg, cause);
				
		if(cause instanceof DB2Diagnosable)
		{
			try {
				this.message = msg + " | "
				+ ((DB2Diagnosable) cause).getSqlca().getMessage();
			} catch (Exception e) {
				this.message = msg + " | " + cause.getMessage();
			}
		}
		else
		{
			this.message = msg;
		}
	}

	public DAOException(Throwable cause)
	{

		super(cause);
		if (cause instanceof DB2Diagnosable)
		{
			try {
				this.message = ((DB2Diagnosable) cause).getSqlca().getMessage();
			} catch (Exception e) {
				this.message = cause.getMessage();
			}
		} else {
			this.message = cause.getMessage();
		}
	}		
	
	public String getMessage()
	{
		return message;
	}
	
	public String toString()
    {
            String s = getClass().getName();

            return (message != null) ? (s + ": " + message) : s;
    }    
}
