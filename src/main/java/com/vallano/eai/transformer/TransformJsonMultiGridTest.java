/*
 * Tests JSON to JSON through a multi-grid layout; a flat to JSON case uses the same IDs as the
 * double-grid test class. Each case takes a source from MessageFactory and loads it, wrapping JSON
 * input under the layout's root item name first. When RUN_TRANSFORM is true it calls the
 * two-argument transform, which returns the target, and prints it. Only testJsonToJsonTransform is
 * collected by suite, since the other method starts with "atest".
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.engine.Transformer;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.UJSONMessage;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TransformJsonMultiGridTest extends TestCase 
{
    protected static Logger logger = Logger.getLogger("transformer");
	TransformEngine engine = null;
	/**
	 * Static, so flipping it changes the behaviour of both cases at once.
	 */
	private static boolean RUN_TRANSFORM = true;    // false이면 변환 단계를 건너뛴다.
	
    public TransformJsonMultiGridTest(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformJsonMultiGridTest.class);
    }
    
	@Override
	public void setUp() throws Exception 
	{
		// Fetches the engine before each test and starts it only if it reports it is not started.
		engine = TransformEngine.getInstance();
		
		// 엔진객체가 시작되지 않았으면 시작한다.
		if( !engine.isStarted() ){
			engine.start();
		}
	}

	@Override
	public void tearDown() throws Exception 
	{
		
	}
	
	/**
	 * Flat To Json 테스트
	 *  
	 * @throws Exception
	 */
	public void atestFlatToJsonTransform() throws Exception 
	{
		System.out.println("Flat TO Json double grid ==============================================================");
		
		// Flat data loaded as bytes below; FLAT_DGRID_REQ1 and TRANSFORM_DGRIDTEST_RES are the
		// same IDs used by the double-grid test class.
		String data = "03020000000000111111111133333333334444444444015555555555666666666603555555555566666666665555555555666666666655555555556666666666";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// FlatToJson
		Message source = MessageFactory.getFactory().getMessage("FLAT_DGRID_REQ1");
		
		System.out.println("org : " + source);
		
		// -------------------------------------------------------------------------------------------------------
		// setData
		System.out.println("\n\n>> SET-DATA");
		source.setData(data.getBytes());
		
		System.out.println("set :" + source);
		
		if(RUN_TRANSFORM ){
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // The two-argument form creates and returns the target.
	        Message target = transformer.transform("TRANSFORM_DGRIDTEST_RES", new Message[]{source});
	        
	        System.out.println( target );
	        
	        System.out.println( target.toString() );
	        // Data is concatenated without a cast, so it prints whatever type the JSON target
	        // holds.
	        System.out.println("testFlatToJsonTransform >> [[" + target.getData() + "]]");
		}	
		

	}
	
	/**
	 * Json To Json 테스트
	 *  
	 * @throws Exception
	 */
	public void testJsonToJsonTransform() throws Exception 
	{
		// JSON to JSON case with JSON_MGRID_REQ1 as source and TRANSFORM_MGRIDTEST_REQ as
		// transform.
		System.out.println("Json TO Json Multi Grid ==============================================================");
	    logger.debug("TransformJsonMultiGridTest | testJsonToJsonTransform()" );

		String data = "";
		// Input holds a transactionUuid and an originator object. The originator has a one-entry
		// originatorPersons array whose naturalPerson has a name with a nameIdentifier array, and
		// an accountNumber array of plain strings. An errorGroup object follows with one field.
		data = "{    \"transactionUuid\": \"bf48a92e-a412-4995-b693-82a2cfd445d1\",    \"originator\": {        \"originatorPersons\": [            {                \"naturalPerson\": {                    \"name\": {                        \"nameIdentifier\": [                            {                                \"primaryIdentifier\": \"Smith\"                            }                        ]                    },                    \"customerIdentification\": \"1002390\"                }            }        ],        \"accountNumber\": [            \"10023909\"        ]    }    ,\"errorGroup\": {        \"testField\":             \"errorCode\"        }}";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// JsonToJson
		Message source = MessageFactory.getFactory().getMessage("JSON_MGRID_REQ1");
		
		// Json의 Root 이름을 모델에서 가져온다.
		String rootItemName = ( (UJSONMessage)source ).getLayout().getRootItem().getName();
		
		System.out.println(source);
		System.out.println("Source text Data : " + data);
		
		// The parsed object is nested as the single value under the layout's root item name, e.g.
		// {"transactionUuid":...} becomes {rootItemName:{"transactionUuid":...}}. The cast fails
		// if the top-level value is not an object.
		JSONObject value = (JSONObject) JSONValue.parse(data);
		JSONObject root = new JSONObject();
		root.put(rootItemName, value);
		data = root.toJSONString();
		
		System.out.println(data);
		
		// The re-serialised wrapped string is loaded as bytes in the platform default charset.
		source.setData(data.getBytes());

		System.out.println(source);
		System.out.println(source.getData());

		if(RUN_TRANSFORM ){
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // Returns a new target; the source is left as loaded above.
	        Message target = transformer.transform("TRANSFORM_MGRIDTEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
	        // Printed without a byte[] cast, so the JSON target's data is shown through its own
	        // toString.
	        System.out.println(target.getData());
		}
	}

}
