/*
 * Runs one JUnit 3 test that wraps a flat JSON object of two fields under the source layout's root
 * item, transforms it with the engine and prints the target message. setUp fetches the engine
 * before each test and starts it only if it is not yet started; tearDown does nothing.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.message.JSONMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TransformJsonTest2 extends TestCase {
    protected static Logger logger = Logger.getLogger("transformer");
    TransformEngine engine = null;

    public TransformJsonTest2(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformJsonTest2.class);
    }

    public void setUp() throws Exception {
        engine = TransformEngine.getInstance();
        if (!engine.isStarted()) {
            engine.start();
        }
    }

    public void tearDown() throws Exception {

    }

    public void testJsonToFlatTransform2() throws Exception {
        System.out.println("Json TO Flat ==============================================================");
        String data = "";
        data = "{\"USER_ID\":\"12345678\",\"USER_PSWD\":\"PASSWORD\"}";

        Message source = MessageFactory.getFactory().getMessage("TST_EUIMCI00000_REQ1");

        // 레이아웃 루트 항목으로 감싼다
        String rootItemName = ((JSONMessage) source).getLayout().getRootItem().getName();
        JSONObject value = (JSONObject) JSONValue.parse(data);
        JSONObject root = new JSONObject();
        root.put(rootItemName, value);
        data = root.toJSONString();
        // Printing the message before and after setData shows how its toString changes once data
        // is set.
        System.out.println("before=" + source);
        source.setData(data.getBytes());
        System.out.println("source=" + source);

        Transformer transformer = engine.getTransformer();
        Message target = transformer.transform("TRANSFORM_TST_EUIMCI00000S2_REQ", new Message[]{source});
        // The result is printed through toString, so this test makes no assumption about the type
        // of the target data.
        System.out.println("" + target.toString());
    }
}
