/*
 * Builds a JSONMessage by cloning the layout's root item and calling createObject on the clone.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;

public class JSONMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// A root of another type makes this cast throw ClassCastException.
		JSONMessage message = (JSONMessage)layout.getRootItem();
		message = (JSONMessage)message.clone();
		message.createObject();
		
		return message;
		
	}

}
