package com.vallano.eai.common.util;

/**
 * ServiceLocator가 자원(DataSource, JMS 등)을 찾지 못했을 때의 오류. 메시지는 오류코드이다.
 */
public class ServiceLocatorException extends Exception {

	/**
	 * Serialized form version; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public ServiceLocatorException(String message) {
		super(message);
	}
}
