/*
 * Builds a VariableBytesMessage by cloning the layout's root item and calling createObject on that
 * clone, which is then returned in place of the root.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.VariableBytesMessage;

public class VariableBytesMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// Throws ClassCastException when the layout's root is not a VariableBytesMessage.
		VariableBytesMessage message = (VariableBytesMessage)layout.getRootItem();
		message = (VariableBytesMessage)message.clone();
		
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(VariableBytesMessage message, Item item)
			throws Exception {


	}

}
