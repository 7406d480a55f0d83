/*
 * Builds a BytesMessage for a layout by cloning the layout's root item and calling createObject on
 * the clone, which is returned in place of the root.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.BytesMessage;
import com.vallano.eai.transformer.message.Message;

public class BytesMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {

		// Throws ClassCastException when the root is not a BytesMessage.
		BytesMessage message = (BytesMessage)layout.getRootItem();
		message = (BytesMessage)message.clone();
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(BytesMessage message, Item item)
			throws Exception {


	}

}
