/*
 * Starts the shared transform engine and runs one transform against a source message built from a
 * fixed data string; the result is printed and not asserted.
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

public class FunctionTest extends TestCase {
    
    protected static Logger logger = Logger.getLogger( "transformer" );
    TransformEngine engine = null;
        
    public FunctionTest(String name) {
        super(name);
    }
    
    public static Test suite() {
        return new TestSuite(FunctionTest.class);
    }
    
    /**
     * The engine is a singleton shared by every test, so the isStarted guard makes sure start runs
     * only once across test methods.
     */
    public void setUp() throws Exception {
        engine = TransformEngine.getInstance();
        if(!engine.isStarted()) engine.start();
        
    }

    public void tearDown() throws Exception {
    }
    
    public void testIf() throws Exception {
        System.out.println("Test If ==============================================================");

        String data = "";
        
        data = "12345";

        Message source = null;
        Message target = null;
        
        // Builds the source from the FUNCTION_IF message and gives it the five bytes of "12345" in
        // the platform default charset.
        source = MessageFactory.getFactory().getMessage("FUNCTION_IF");
        source.setData(data.getBytes());
        
        
        Transformer transformer = this.engine.getTransformer();
        // The named transform takes an array of source messages, here one. It only fails the test
        // if it throws.
        target = transformer.transform("TRANSFORM_FUNCTION_IF_REQ", new Message[] {source});
        
        System.out.println("[" + new String((byte[])target.getData()) + "]");
        
    }
    
    
    
}
