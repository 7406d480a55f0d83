package com.vallano.eai.transformer.message.logger;

public interface MessageLogger {
	/**
	 * Character code 31 (the ASCII unit separator), used as a field delimiter.
	 */
	String DELIMITOR = new Character((char) 31).toString();
	
	/**
	 * 로그 메시지를 리턴함.
	 */
	public String getLogMessage();
	
	public String getLogMessage(boolean ebcdic);
	
	/**
	 * {@link #getLogMessage()}에서 생성된 로그 메시지를 로그 파일에 기록함.
	 */
	public void doLog();
}
