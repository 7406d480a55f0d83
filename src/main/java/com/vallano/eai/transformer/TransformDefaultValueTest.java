/*
 * Drives the TRANSFORM_DEFAULTTEST_REQ and TRANSFORM_DEFAULTTEST_RES transforms of the
 * TransformEngine between the DEFAULTTEST_REQ1 and DEFAULTTEST_REQ2 messages, and prints every
 * step to standard output. setUp fetches the engine and starts it if it is not running. Each case
 * then takes a source and a target from MessageFactory, loads data into the source, and calls the
 * three-argument transform, which fills the target it is given. It then prints the source, the
 * transform definition and the target. Only the case whose name begins with "test" is collected by
 * suite.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.transform.TransformManager;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TransformDefaultValueTest extends TestCase 
{
    protected static Logger logger = Logger.getLogger("transformer");    
	/**
	 * Assigned in setUp before each test method, so test bodies read it after the engine has been
	 * fetched and, if needed, started.
	 */
	TransformEngine engine = null;
	
    /**
     * JUnit 3 constructor: the name picks the single test method this instance runs.
     */
    public TransformDefaultValueTest(String name) {
        super(name);
    }

    /**
     * TestSuite collects public void methods whose names start with "test". Here that is
     * testTransformXMLtoBytes2 only; the methods prefixed "atest" stay out of the suite.
     */
    public static Test suite() {
        return new TestSuite(TransformDefaultValueTest.class);
    }
    
	/**
	 * Runs before each test method, so any transform call below finds the engine already started.
	 */
	@Override
	public void setUp() throws Exception {

		// Engine 객체 생성(싱글톤 패턴임)
		engine = TransformEngine.getInstance();
		
		// 엔진객체가 시작되지 않았으면 시작한다.
		if( !engine.isStarted() ){
			engine.start();
		}

	}

	/**
	 * Nothing is released, so the engine stays started for the next test method.
	 */
	@Override
	public void tearDown() throws Exception {
		
	}
	
	/**
	 * XML To Bytes (Group 없음)
	 */
	public void atestTransformXMLtoBytes() throws Exception {
		// Case without groups: Document holds only Field and Count, with Count set to 00 and no
		// Group elements.
		System.out.println("\n\n<<================================== testTransformXMLtoBytes Group Empty ==================================>> \n");
		Message source = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ1");
		Message target = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ2");

		// The XML root element has the same name as the source message ID. The data is passed to
		// setData as a String, not as bytes.
		String reqXML = "<DEFAULTTEST_REQ1><Document><Field>abcde</Field><Count>00</Count></Document></DEFAULTTEST_REQ1>";
		System.out.println("\nSOURCE XML STR : "+reqXML);
		source.setData(reqXML);
		
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TARGET    : \n"+target);
		// Printing the target before the transform shows its state as created by the factory, so
		// it can be compared with the print after the call.
		System.out.println(target.toLogString());
		
		System.out.println("\nTransform Start : \n");
		Transformer transformer = engine.getTransformer();
		// The three-argument form writes into the target passed in, so the object printed on the
		// next lines is the same one printed before.
		transformer.transform("TRANSFORM_DEFAULTTEST_REQ", target, new Message[]{source});
		System.out.println("\nSOURCE  : \n"+source);
		// The definition is looked up by the same ID given to transform, so it is the one just
		// applied.
		System.out.println("TRANSFORM : \n"+TransformManager.getManager().getTransform("TRANSFORM_DEFAULTTEST_REQ"));
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
	}
	    
	/**
	 * XML To Bytes (Group 있음)
	 */
	public void testTransformXMLtoBytes2() throws Exception {
		System.out.println("\n\n<<================================== testTransformXMLtoBytes Group Exist ==================================>> \n");
		Message source = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ1");
		Message target = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ2");

		// Count is 02 and two Group elements follow. The first has two Group2 and two Group3
		// entries, and the second has two Group2 and one Group3. A Body element follows Document.
		String reqXML = "<DEFAULTTEST_REQ1><Document><Field>abcde</Field><Child1>DOC-Child1</Child1><Count>02</Count><Group><Child1>123456789A</Child1><Child2>123456789B</Child2><Group2><Child21>123456789C</Child21><Child22>123456789D</Child22></Group2><Group2><Child21>123456789E</Child21><Child22>123456789F</Child22></Group2><Group3><Child31>Q1-3456789</Child31><Child32>Q1-3456789</Child32></Group3><Group3><Child31>Q2-3456789</Child31><Child32>Q2-3456789</Child32></Group3></Group><Group><Child1>123456789X</Child1><Child2>123456789Y</Child2><Group2><Child21>123456789G</Child21><Child22>123456789H</Child22></Group2><Group2><Child21>123456789I</Child21><Child22>123456789J</Child22></Group2><Group3><Child31>R1-3456789</Child31><Child32>R1-3456789</Child32></Group3></Group></Document><Body><Field>54321</Field><Child1>Body-Child1</Child1></Body></DEFAULTTEST_REQ1>";
		System.out.println("\nSOURCE XML STR : "+reqXML);
		source.setData(reqXML);
		
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
		
		System.out.println("\nTransform Start : \n");
		Transformer transformer = engine.getTransformer();
		transformer.transform("TRANSFORM_DEFAULTTEST_REQ", target, new Message[]{source});
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TRANSFORM : \n"+TransformManager.getManager().getTransform("TRANSFORM_DEFAULTTEST_REQ"));
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
	}
	
	/**
	 * Bytes To XML
	 */
	public void atestTransformBytestoXML() throws Exception {
		// Reverse direction: DEFAULTTEST_REQ2 is now the source and DEFAULTTEST_REQ1 the target,
		// and the RES transform is used instead of REQ.
		System.out.println("\n\n<<================================== testTransformBytestoXML Group Exist ==================================>> \n");
		Message source = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ2");
		Message target = MessageFactory.getFactory().getMessage("DEFAULTTEST_REQ1");
		
		// Despite the variable name this is flat text, not XML. getBytes encodes it with the
		// platform default charset before it is loaded.
		String reqXML = "abcdeDOC-Child102123456789A123456789B02123456789C123456789D123456789E123456789F02Q1-3456789Q1-3456789Q2-3456789Q2-3456789123456789X123456789Y02123456789G123456789H123456789I123456789J02                                        54321Body-Child";
		System.out.println("\nSOURCE XML STR : "+reqXML);
		source.setData(reqXML.getBytes());
		
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
		
		System.out.println("\nTransform Start : \n");
		Transformer transformer = engine.getTransformer();
		transformer.transform("TRANSFORM_DEFAULTTEST_RES", target, new Message[]{source});
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TRANSFORM : \n"+TransformManager.getManager().getTransform("TRANSFORM_DEFAULTTEST_RES"));
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
	}
	
}
