package com.vallano.eai.adapter.http;

/**
 * HTTP 응답 상태코드가 정상이 아닐 때 발생하는 예외
 */
public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Callers read the code through getStatus, and the message is passed to Exception unchanged.
	 */
	private final int status;

	public HttpStatusException(int status, String message) {
		super(message);
		this.status = status;
	}

	/**
	 * @return 수신된 HTTP 상태코드
	 */
	public int getStatus() {
		return status;
	}
}
