/*
 * Runs one JUnit 3 test that wraps a hand-built JSON object under the source layout's root item,
 * transforms it with the engine and prints the resulting bytes. setUp fetches the engine before
 * each test and starts it only if it is not yet started; tearDown does nothing.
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

public class TransformJsonTest extends TestCase {
    protected static Logger logger = Logger.getLogger("transformer");
    TransformEngine engine = null;

    public TransformJsonTest(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformJsonTest.class);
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
        data =  "{\"ApprovalCancelKB\":{\"Common\":{\"Sender\":\"Sender\",\"TransactionSEQNO\":\"TransactionSEQNO\", \"Receiver\":\"100\"}}}";

        Message source = MessageFactory.getFactory().getMessage("LEN_BBSD115_TSTS");

        // 레이아웃 루트 항목으로 감싼다
        String rootItemName = ((JSONMessage) source).getLayout().getRootItem().getName();
        // Same wrapping as TransformService: the parsed object becomes the value of a single key
        // named after the root item, e.g. {"X":{...}} for root X; the cast fails if the text is
        // not a JSON object.
        JSONObject value = (JSONObject) JSONValue.parse(data);
        JSONObject root = new JSONObject();
        root.put(rootItemName, value);
        data = root.toJSONString();
        System.out.println(data);
        source.setData(data.getBytes());
        System.out.println(source.getData());
        Transformer transformer = engine.getTransformer();
        Message target = transformer.transform("TRANSFORM_LEN_BBSD115S1_ERR", new Message[]{source});
        // The cast to byte[] makes the test fail with a ClassCastException if the transform leaves
        // the target data as a String.
        System.out.println("[" + new String((byte[]) target.getData()) + "]");
    }
}
