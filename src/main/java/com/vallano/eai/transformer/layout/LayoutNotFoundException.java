/*
 * Signals that a layout lookup found nothing, and carries the missing layout's name alongside the
 * message.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.TransformerException;

/**
 * 레이아웃을 찾지 못한 경우 발생하는 예외.
 */
public class LayoutNotFoundException extends TransformerException {
	
	private String layoutName;
	
	public LayoutNotFoundException(String message, String layoutName) {
		this(message, layoutName, null);
	}
	
	public LayoutNotFoundException(String message, String layoutName, Throwable cause) {
		// The message passes through unchanged, and the name is kept only in the field.
		super(message, cause);
		this.layoutName = layoutName;
	}
	
	public String getLayoutName() {
		return layoutName;
	}
}
