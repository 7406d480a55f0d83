package com.vallano.eai.transformer.message;

/**
 * 메시지 오류로 인한 예외 클래스
 */
public class InvalidAccessException extends MessageException {
	/**
	 * Kept for getMessage, which appends it to every message text.
	 */
	private String itemPath;
	private Message m;
	
	/**
	 * 생성자
	 * @param message 문제 설명 메시지 
	 * @param itemPath 레이아웃 항목 정보
	 */
	public InvalidAccessException(String message, String itemPath) {
		this(message, itemPath, null, null);
	}
	
	/**
	 * 생성자
	 * @param cause 예외 원인
	 * @param itemPath 레이아웃 항목 정보
	 */
	public InvalidAccessException(String itemPath, Throwable cause) {
		// cause must not be null, since its message is read here.
		super(cause.getMessage(), cause);
		this.itemPath = itemPath;
	}

	/**
	 * 생성자
	 * @param message 문제 설명 메시지 
	 * @param itemPath 레이아웃 항목 정보
	 * @param m 메시지 객체
	 * @param cause 예외 원인
	 */
	public InvalidAccessException(String message, String itemPath, Message m, Throwable cause) {
		super(message, cause);
		this.itemPath = itemPath;
		this.m = m;
	}

	/**
	 * 메시지 반환
	 */
	public String getMessage() {
		// Adds the item path, printing "null" when it is absent, and a dump of the message to the
		// base text.
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder(String.valueOf(super.getMessage())).append("\n").toString());
		sb.append("MessageLayout=");
		sb.append(itemPath == null ? "null" : itemPath); 
		sb.append(dumpMessage(m));
		return sb.toString();
	}
}
