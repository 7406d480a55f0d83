package com.vallano.eai.common.stdmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * The standard message written as JSON, as an error response sends it: the message part set, no data part.
 */
public class STDMessageTest {

	@Test
	public void anErrorResponseWithABodyIsValidJson() throws Exception {
		STDMessage std = new STDMessage();
		STDMsg msg = new STDMsg();
		msg.setMsgHedrKncd("EM");
		std.setSTDMsg(msg);
		// With no data part, the JSON writer must not leave a comma in front of a closing brace.
		std.setSTDData(null);

		String text = new String(std.toJSONBytes("{\"A\":\"1\"}".getBytes()));
		// json-simple passes over a comma before a closing brace, which stricter parsers refuse
		assertFalse(text, text.contains(",}"));
		JSONObject part = (JSONObject) ((JSONObject) ((JSONObject) JSONValue.parse(text)).get("STDMessage")).get("MSG");
		assertEquals("EM", part.get("MSG_HEDR_KNCD"));
	}
}
