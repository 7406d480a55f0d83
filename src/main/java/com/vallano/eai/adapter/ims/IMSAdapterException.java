package com.vallano.eai.adapter.ims;

/**
 * 예외 클래스 
 * 
 *
 */
public class IMSAdapterException extends Exception {
	/**
	 * 생성자
	 */
	public IMSAdapterException() {
		// Default message for the no-argument form.
		super("IMSAdapterException is occured.");
	}
	
	/**
	 * 생성자
	 * @param msg
	 */
	public IMSAdapterException(String msg) {
		super(msg);
	}

}
