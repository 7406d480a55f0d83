/*
 * Builds an EbcdicMessage for a layout by cloning the layout's root item and calling createObject
 * on the clone, which is what gets returned.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.Message;

public class EbcdicMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {

		// Throws ClassCastException when the root is not an EbcdicMessage.
		EbcdicMessage message = (EbcdicMessage)layout.getRootItem();
		message = (EbcdicMessage)message.clone();
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(EbcdicMessage message, Item item)
			throws Exception {


	}

}
