package com.vallano.eai.adapter;

/**
 * 
 * 
 * <p>시스템 exception 클래스</p>
 *
 */
public class EAIException extends Exception
{
	/**
	 * Null when built from a cause only; the message-only constructor gives an empty string.
	 */
	private String code;

	/**
	 * 
	 * @param code
	 * @param msg
	 */
	public EAIException(String code, String msg)
	{
		super(msg);

		this.code = code;
	}

	/**
	 * 
	 * @param message
	 */
	public EAIException(String message)
	{
		this("", message);

	}

	/**
	 * 
	 * @param cause
	 */
	public EAIException(Throwable cause)
	{
		// Leaves code null, so callers of getExceptionCode must handle null.
		super(cause);
	}

	/**
	 * 
	 * @param message
	 * @param cause
	 */
	public EAIException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * 코드값 리턴
	 * @return code 코드값
	 */ 
	public String getExceptionCode()
	{
		return code;
	}

}
