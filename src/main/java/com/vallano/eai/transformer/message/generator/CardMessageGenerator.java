/*
 * Builds a CardMessage by cloning the layout's root item and calling createObject on that clone,
 * which becomes the returned message.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.CardMessage;
import com.vallano.eai.transformer.message.Message;

public class CardMessageGenerator implements MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {
		
		// A root of any other type makes this cast throw ClassCastException.
		CardMessage message = (CardMessage)layout.getRootItem();
		message = (CardMessage)message.clone();
		message.createObject();
		
		return message;
	}

	private void setDefaultLayoutValue(CardMessage message, Item item)
			throws Exception {


	}

}
