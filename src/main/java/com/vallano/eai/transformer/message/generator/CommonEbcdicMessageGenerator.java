/*
 * Builds a CommonEbcdicMessage by cloning the layout's root item and calling createObject on the
 * clone, so the root itself is never the returned object.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.CommonEbcdicMessage;
import com.vallano.eai.transformer.message.Message;

public class CommonEbcdicMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// Throws ClassCastException when the layout's root is another message type.
		CommonEbcdicMessage message = (CommonEbcdicMessage)layout.getRootItem();
		message = (CommonEbcdicMessage)message.clone();
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(CommonEbcdicMessage message, Item item)
			throws Exception {


	}

}
