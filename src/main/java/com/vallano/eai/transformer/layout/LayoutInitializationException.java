/*
 * Signals that a layout could not be initialised, and keeps the layout's name so that callers can
 * read it back.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.TransformerException;

/**
 * 레이아웃 초기화 실패 시 발생하는 예외.
 */
public class LayoutInitializationException extends TransformerException {

	private String layoutName;
	
	public LayoutInitializationException(String message, String layoutName) {
		this(message, layoutName, null);
	}
	
	public LayoutInitializationException(String message, String layoutName, Throwable cause) {
		// The name is prefixed to the message, so message "bad depth" for layout "A" becomes "A |
		// bad depth".
		super(layoutName + " | " + message, cause);
		this.layoutName = layoutName;
	}
	
	public String getLayoutName() {
		return layoutName;
	}
}
