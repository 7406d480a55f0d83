/*
 * Builds a UJSONMessage by cloning the layout's root item and calling createObject on the clone.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.UJSONMessage;

public class UJSONMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// A root of another type makes this cast throw ClassCastException.
		UJSONMessage message = (UJSONMessage)layout.getRootItem();
		message = (UJSONMessage)message.clone();
		message.createObject();
		
		return message;
		
	}

}
