package com.vallano.eai.transformer.message;

/**
 * 메시지 구문 오류로 인한 예외 클래스
 */
public class InvalidMessageException extends MessageException {
	/**
	 * Holds the message that failed so handlers can inspect it through getMessageData.
	 */
	private Message messageData;
	
	/**
	 * 생성자
	 * @param message 문제 설명 메시지 
	 * @param messageData 메시지 데이터
	 */
	public InvalidMessageException(String message, Message messageData) {
		this(message, messageData, null);
	}

	/**
	 * 생성자
	 * @param cause 예외 원인
	 * @param messageData 메시지 데이터
	 */
	public InvalidMessageException(Throwable cause, Message messageData) {
		// cause must not be null, since its message becomes this exception's text.
		super(cause.getMessage(), cause);
		this.messageData = messageData;
	}
	
	/**
	 * 생성자
	 * @param message 문제 설명 메시지 
	 * @param messageData 메시지 데이터
	 * @param cause 예외 원인
	 */
	public InvalidMessageException(String message, Message messageData, Throwable cause) {
		// Both messageData and cause may be null.
		super(message, cause);
		this.messageData = messageData;
	}

	public Message getMessageData() {
		return messageData;
	}
}
