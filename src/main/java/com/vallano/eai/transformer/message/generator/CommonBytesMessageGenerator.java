/*
 * Builds a CommonBytesMessage by cloning the layout's root item and calling createObject on the
 * clone, so the root itself is never the returned object.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.CommonBytesMessage;
import com.vallano.eai.transformer.message.Message;

public class CommonBytesMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {

		// Throws ClassCastException when the layout's root is another message type.
		CommonBytesMessage message = (CommonBytesMessage)layout.getRootItem();
		message = (CommonBytesMessage)message.clone();
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(CommonBytesMessage message, Item item)
			throws Exception {


	}

}
