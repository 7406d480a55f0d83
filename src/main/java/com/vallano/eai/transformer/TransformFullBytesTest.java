/*
 * Runs the TRANSFORM_FBYTESTEST_REQ transform on a BYTES_REQ1 message loaded with a short byte
 * string, then prints the returned target. setUp starts the engine only when it reports it is not
 * started. The test uses the two-argument transform, which returns a target instead of filling one
 * passed in.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TransformFullBytesTest extends TestCase 
{
    protected static Logger logger = Logger.getLogger("transformer");  
    TransformEngine engine = null;

    public TransformFullBytesTest(String name) {
        super(name);
    }
    
    public static Test suite() {
        return new TestSuite(TransformFullBytesTest.class);
    }
 
    public void setUp() throws Exception {
        engine = TransformEngine.getInstance();
        
        if( !engine.isStarted() ){
            engine.start();
        }
    }

    public void tearDown() throws Exception {
    }


    /**
     * FromData를 Bytes를 이용하여 명시적으로 지정하는 형태의 TransformData 테스트
     * @throws Exception
     */
    public void testFlatToFullTransform() throws Exception {
		System.out.println("Flat TO Json ==============================================================");
		
		String data = "12345abcde";
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageID를 가진 MessageFactory Message 생성
		Message source = MessageFactory.getFactory().getMessage("BYTES_REQ1");
		// The bytes come from getBytes, so they follow the platform default charset.
		source.setData(data.getBytes());

    	Transformer transformer = engine.getTransformer();
        // No target is created beforehand; the transform builds it and returns it.
        Message target = transformer.transform("TRANSFORM_FBYTESTEST_REQ", new Message[]{source});
        
        System.out.println(target.toString());
        // The cast requires the target data to be a byte array; any other type throws
        // ClassCastException here.
        System.out.println("testFlatToJsonTransform >> \n"  + new String((byte[])target.getData()));
	}

}
