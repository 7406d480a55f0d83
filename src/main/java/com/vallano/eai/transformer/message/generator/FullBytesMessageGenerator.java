/*
 * Builds a FullBytesMessage by cloning the layout's root item and calling createObject on the
 * returned clone.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.FullBytesMessage;
import com.vallano.eai.transformer.message.Message;

public class FullBytesMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {

		// Throws ClassCastException for a root of any other type.
		FullBytesMessage message = (FullBytesMessage)layout.getRootItem();
		message = (FullBytesMessage)message.clone();
		message.createObject();
		
		return message;
	}
	
}
