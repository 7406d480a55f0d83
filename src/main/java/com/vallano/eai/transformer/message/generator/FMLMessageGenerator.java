/*
 * Builds an FMLMessage by cloning the layout's root item and calling createObject on the clone
 * before returning it.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.FMLMessage;
import com.vallano.eai.transformer.message.Message;

public class FMLMessageGenerator implements MessageGenerator {
		
	private static Logger logger = Logger.getLogger("transformer");

	public Message createMessage(Layout layout, boolean initialize,
			boolean useDefault) throws Exception {

		// A root that is not an FMLMessage makes this cast throw ClassCastException.
		FMLMessage message = (FMLMessage)layout.getRootItem();
		message = (FMLMessage)message.clone();
		message.createObject();
		
		return message;
		
	}

}
