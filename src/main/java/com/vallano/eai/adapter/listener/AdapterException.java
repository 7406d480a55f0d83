package com.vallano.eai.adapter.listener;

/**
 * 
 * <p>
 * 어댑터 리스너로부터 발생하는 예외를 나타낸다.
 * </p>
 * 
 *
 * @see AdapterListener
 */
@SuppressWarnings("serial")
public class AdapterException extends Exception {
	
	/**
	 * 어댑터 예외를 발생한다.
	 */
	public AdapterException() {
		// Default message used when no cause text is given, so getMessage() never returns null
		// here.
		super("AdapterException is occured.");
	}
	
	/**
	 * 메시지를 포함한 어댑터 예외를 발생한다.
	 * 
	 * @param message 예외 발생 메시지
	 */
    public AdapterException(String message) {
        super(message);
    }

}
