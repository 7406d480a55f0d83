/*
 * Runs a manual transform of one XML message through the shared transform engine and prints the
 * messages before and after. setUp fetches the engine singleton and starts it only if it is not
 * already running, so repeated tests reuse one engine. The test builds source and target messages
 * from the factory by layout name, loads the source with an inline XML string, then asks the
 * engine's transformer to apply TRANSFORM_CRS72001S0_REQ. Results are written to standard output
 * for inspection.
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

public class TransformXmlTest extends TestCase {
	
    protected static Logger logger = Logger.getLogger("transformer");

    TransformEngine engine = null;

    
    public TransformXmlTest(String name) { 
        super(name);    
    }

    /**
     * Lets JUnit 3 runners pick up every test method of this class.
     */
    public static Test suite() {
        return new TestSuite( TransformXmlTest.class );
    }

    public void setUp() throws Exception {
        
        // Transform Engine을 생성힌다. 
        engine = TransformEngine.getInstance();
        // The engine is shared across tests, so starting it again would repeat work already done
        // by an earlier setUp.
        if (!engine.isStarted()) {
                engine.start();            
        }   
    }

    public void tearDown() throws Exception {
        
    }


    /**
     * <pre>
     * XML to JSON 테스트
     * </pre>
     */    
    public void testTransformXMLtoJSON() throws Exception{        
    	System.out.println("\n\n<<================================== testTransformXMLtoJSON ==================================>> \n");
    	
        // -------------------------------------------------------------------------
        // extern 데이터 쌓기
        // -------------------------------------------------------------------------
       
        // 원시 메시지 생성
    	Message source = MessageFactory.getFactory().getMessage("CRS72001S0_REQ1");
        
        // 변환할 결과 메시지 생성
        Message target = MessageFactory.getFactory().getMessage("CRS72001S0_REQ2");
        
        // The sample holds a namespaced Document with attributes, three repeated AddInfo and Price
        // elements and a boolean value, exercising repeated and typed fields in one message.
        String str = "<CRS72001S0_REQ1><Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.05\"><InData CuniqnoType=\" \" Cuniqno=\"1101110783351\"/><Amt><InstdAmt Ccy=\"KHR\">A30000</InstdAmt></Amt><AddInfo>test1</AddInfo><AddInfo>test2</AddInfo><AddInfo>test3</AddInfo><Price>100</Price><Price>200</Price><Price>300</Price><BoolValue>true</BoolValue></Document></CRS72001S0_REQ1>";
    
        System.out.println("\nSOURCE XML STR : " + str);
        
        source.setData(str);
        
        //소스 메시지 구조 확인
        System.out.println("\nSOURCE  : \n" + source);

        
        //타겟 메시지 구조 확인
        System.out.println("TARGET    : \n" + target);
        
        // Prints the target's log form before the transform, giving a baseline to compare with the
        // output after the transform.
        System.out.println(target.toLogString());

        // -------------------------------------------------------------------------
        // 변환하기~
        // -------------------------------------------------------------------------

        // 변환 엔진을 구한다.
        System.out.println("\nTransform Start : \n");
        // The transform call takes an array of sources, so several source messages can feed one
        // target; here only one is passed.
        Transformer transformer = engine.getTransformer();

        // 실행 [transform : 변환할   target : 결과 타겟 메시지,   source : 변환할 소스 메시지 . ...가능  ]
        transformer.transform("TRANSFORM_CRS72001S0_REQ", target, new Message[]{source});
        
        // -------------------------------------------------------------------------
        // 결과를 확인하자~
        // -------------------------------------------------------------------------
        
        // source 메시지
        System.out.println("\nSOURCE  : \n" + source);
        
        // 사용된 Transform
        System.out.println("TRANSFORM : \n" + TransformManager.getManager().getTransform("TRANSFORM_CRS72001S0_REQ"));

        // target 메시지 
        System.out.println("TARGET    : \n" + target);
        
        System.out.println(target.toLogString());
    }

}
