/*
 * Tests the TRANSFORM_GRIDTEST_REQ and TRANSFORM_GRIDTEST_RES transforms between the GRIDTEST_REQ1
 * and GRIDTEST_REQ2 messages, with nested, repeated elements in the XML side. Each case takes a
 * source and an empty target from MessageFactory, loads the source, and calls the three-argument
 * transform that fills that target. It prints everything before and after. Only
 * testTransformBytestoXML is collected by suite, because the other method begins with "atest".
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

public class TransformGridTest extends TestCase 
{
    protected static Logger logger = Logger.getLogger("transformer");    
	TransformEngine engine = null;
	
    public TransformGridTest(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformGridTest.class);
    }
    
	/**
	 * Runs before each test method; start is called only when isStarted is false, so an engine
	 * already running is reused as is.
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
	 * Leaves the engine running after each test.
	 */
	@Override
	public void tearDown() throws Exception {
		
	}
	
	/**
	 * XML To Bytes
	 */
	public void atestTransformXMLtoBytes() throws Exception {
		// XML to flat direction, with GRIDTEST_REQ1 as source and GRIDTEST_REQ2 as target.
		System.out.println("\n\n<<================================== testTransformXMLtoBytes Group Exist ==================================>> \n");
		Message source = MessageFactory.getFactory().getMessage("GRIDTEST_REQ1");
		Message target = MessageFactory.getFactory().getMessage("GRIDTEST_REQ2");

		// Nested source: under z/b there are two bb entries beside single ba and bc entries, and
		// under x/c there are two ce entries.
		String reqXML = "<GRIDTEST_REQ1><Env><H><CH><hval>abcde</hval></CH></H><BD><RES><LC><z><b><ba><baa>baa234567</baa></ba><bb><bba>bba1234567</bba></bb><bb><bba>bba2234567</bba></bb><bc><bca>bca1234567</bca></bc></b></z><x><c><cd><cda>cd1234567</cda></cd><ce><cea>bba1234567</cea></ce><ce><cea>bba2234567</cea></ce></c></x><d><df><dfa>bca1234567</dfa></df></d></LC></RES></BD></Env></GRIDTEST_REQ1>";
		System.out.println("\nSOURCE XML STR : "+reqXML);
		
		// XML is handed to setData as a String; the flat case below passes bytes instead.
		source.setData(reqXML);
		
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
		
		System.out.println("\nTransform Start : \n");
		Transformer transformer = engine.getTransformer();
		// The target object created above is filled in place, so the same reference is printed
		// afterwards.
		transformer.transform("TRANSFORM_GRIDTEST_REQ", target, new Message[]{source});
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TRANSFORM : \n"+TransformManager.getManager().getTransform("TRANSFORM_GRIDTEST_REQ"));
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
	}
	    
	/**
	 * Bytes To XML
	 */
	public void testTransformBytestoXML() throws Exception {
		// Flat to XML: the message roles swap and the RES transform ID is used.
		System.out.println("\n\n<<================================== testTransformBytestoXML Group Exist ==================================>> \n");
		Message source = MessageFactory.getFactory().getMessage("GRIDTEST_REQ2");
		Message target = MessageFactory.getFactory().getMessage("GRIDTEST_REQ1");
		
		// The variable name says XML but the content is flat text. It is converted with getBytes
		// using the platform default charset.
		String reqXML = "ab01baa123456702bba1234567bba2234567bca123456701cd1234567 02bba1234567bba2234567bca1234567";
		System.out.println("\nSOURCE XML STR : "+reqXML);
		source.setData(reqXML.getBytes());
		
		System.out.println("\nSOURCE  : \n"+source);
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
		
		System.out.println("\nTransform Start : \n");
		Transformer transformer = engine.getTransformer();
		transformer.transform("TRANSFORM_GRIDTEST_RES", target, new Message[]{source});
		System.out.println("\nSOURCE  : \n"+source);
		// Looked up by the same RES ID passed to transform just above.
		System.out.println("TRANSFORM : \n"+TransformManager.getManager().getTransform("TRANSFORM_GRIDTEST_RES"));
		System.out.println("TARGET    : \n"+target);
		System.out.println(target.toLogString());
	}
	
}
