package com.vallano.eai.inbound.action;

/**
 * <pre>
 * Request Action 을 처리하면서 발생한 예외를 처리하는 객체입니다.
 * 
 * </pre>
 */
public class ActionException extends Exception {

	/**
	 * <pre>
	 * [ActionException.java]
	 * </pre>
	 * 기본 생성자
	 */
	public ActionException(){
		super("ActionException is occured.");
	}

	/**
	 * <pre>
	 * [ActionException.java]
	 * </pre>
	 * 인자 생성자
	 * @param msg 에러 메시지 
	 */	
	public ActionException(String msg){
		// The message is passed through unchanged, so an error code from ExceptionUtil becomes the
		// exception message.
		super(msg);
	}
}
