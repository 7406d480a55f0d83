package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.TransformerException;

/**
 * <pre>
 * 변환기 DAO에서 발생한 예외를 처리한다.
 * </pre>
 */
public class TransformerDaoException extends TransformerException {

	/**
	 * <pre>
	 * TransformerDaoException 생성자
	 *
	 * @param msg  예외 메시지
	 * </pre>
	 */	
	public TransformerDaoException(String msg) {
		// Has no cause attached; use the two-argument constructor to keep the underlying
		// exception.
		super(msg);
	}

	/**
	 * <pre>
	 * TransformerDaoException 생성자
	 *
	 * @param message  예외 메시지
	 * @param cause   예외 (Throwable)
	 * </pre>
	 */
	public TransformerDaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
