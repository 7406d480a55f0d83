/*
 * Declares the single factory method that creates a Message from a Layout and two flags.
 */
package com.vallano.eai.transformer.message.generator;

import com.vallano.eai.transformer.layout.Layout;
import com.vallano.eai.transformer.message.Message;

public interface MessageGenerator {

	public Message createMessage(Layout layout, boolean initialize, boolean useDefault)
			throws Exception;

}
