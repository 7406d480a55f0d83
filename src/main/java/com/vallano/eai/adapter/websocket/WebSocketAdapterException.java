/*
 * Checked exception for the websocket adapter, carrying a default or caller-supplied message.
 */
package com.vallano.eai.adapter.websocket;

public class WebSocketAdapterException extends Exception {

	public WebSocketAdapterException(){
		super("WebSocketAdapterException is occured.");
	}
	
	public WebSocketAdapterException(String msg){
		super(msg);
	}
}
