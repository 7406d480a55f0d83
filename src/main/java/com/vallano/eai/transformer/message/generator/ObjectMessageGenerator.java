/*
 * Builds an ObjectMessage by cloning the layout's root item and calling createObject on the clone.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.ObjectMessage;

public class ObjectMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// A root of another type makes this cast throw ClassCastException.
		ObjectMessage message = (ObjectMessage)layout.getRootItem();
		message = (ObjectMessage)message.clone();
		message.createObject();
		
		return message;
		
	}

}
