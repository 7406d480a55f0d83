/*
 * Carries the return code, the return message and an optional log message from one executed admin
 * command, and renders them as readable console text.
 */
package com.vallano.eai.adapter.socket.admin;

public class Response
{
	private String returnCode = null;
	private String returnMessage = null;
	private String logMessage = null;

	public String getLogMessage() { return this.logMessage; }

	public void setLogMessage(String logMessage)
	{
		this.logMessage = logMessage;
	}

	public String getReturnCode()
	{
		return this.returnCode;
	}

	public void setReturnCode(String returnCode)
	{
		this.returnCode = returnCode;
	}

	public String getReturnMessage()
	{
		return this.returnMessage;
	}

	public void setReturnMessage(String returnMessage)
	{
		this.returnMessage = returnMessage;
	}

	@Override
	public String toString()
	{
		// A null code or message is concatenated as the text "null". The log line is added only
		// when the log message is neither null nor empty, so the result has two or three
		// newline-ended lines.
		String toStr = "명령수행결과코드 = " + this.returnCode + "\n";
		toStr = toStr + "명령결과   메시지 = " + this.returnMessage + "\n";
		if ((this.logMessage != null) && (this.logMessage.length() > 0))
		{
			toStr = toStr + "로그조회결과메시지 = " + this.logMessage + "\n";
		}
		return toStr;
	}
}
