/*
 * Checked exception raised when a transaction log record cannot be written.
 */
package com.vallano.eai.common.logger;

public class EAILogException extends Exception{

	public EAILogException(){
		super("EAILogException is occured.");
	}
	
	public EAILogException(String msg){
		super(msg);
	}
}
