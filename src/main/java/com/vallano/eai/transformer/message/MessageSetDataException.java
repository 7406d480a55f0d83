/*
 * Exception carrying the message being filled and the data that could not be set, both supplied by
 * the constructors that take a target; toString renders them for the log.
 */
package com.vallano.eai.transformer.message;

import com.vallano.eai.transformer.util.CommonLib;

/**
 * 메시지구조에서 특정 structure에 잘못된 데이터를 넣었을때
 * 
 */
public class MessageSetDataException extends MessageException {
	
	private Message targetMessage;
	private Object data;
	
	public MessageSetDataException(String message) {
		super(message);
	}

	public MessageSetDataException(String message, Message msg, Object data) {
		super(message);
		this.targetMessage = msg;
		this.data = data;
	}

	public MessageSetDataException(String message, Message msg, Object data, Throwable cause) {
		super(message, cause);
		this.targetMessage = msg;
		this.data = data;
	}	

	public String getMessage() {
		return super.getMessage();
	}
	
	/**
	 * Appends the message text, then dumpMessage's rendering of the target, then the data: a byte
	 * array as a framed hex dump, anything else through its toString, and nothing when data is
	 * null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getMessage());
		sb.append(dumpMessage(targetMessage));
		if (data!=null) {
			if (data instanceof byte[]) {
				sb.append("\ndata to set : ");
				sb.append("\n     +--------------------------------------------------------------------------------------------------+");
				sb.append("\n     | data="+ CommonLib.hexDumpTab((byte[]) data));
				sb.append("\n     +--------------------------------------------------------------------------------------------------+");				
			}
			else {
				sb.append("\ndata to set : ");
				sb.append(data.toString());
			}			
		}
		return sb.toString();
	}

}
