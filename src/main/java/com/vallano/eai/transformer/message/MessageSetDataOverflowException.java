package com.vallano.eai.transformer.message;

/**
 * 메시지구조에서 최대 byte 길이를 넘었을때
 * 
 */
public class MessageSetDataOverflowException extends MessageSetDataException {
	
	/**
	 * Only a message is taken here, so toString finds no target message or data to show.
	 */
	public MessageSetDataOverflowException(String message) {
		super(message);
	}	
}
