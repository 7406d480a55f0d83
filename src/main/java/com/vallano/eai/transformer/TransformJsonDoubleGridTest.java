/*
 * Exercises grid transforms of the TransformEngine, flat to JSON and JSON or XML to flat. The JSON
 * cases are built around repeated groups nested two levels deep. Each case takes a source message
 * from MessageFactory and loads it. JSON input is first wrapped in an object keyed by the layout's
 * root item name. When RUN_TRANSFORM is true, the case calls the two-argument transform, which
 * returns the target, and prints it. Only testJsonToFlatTransform is collected by suite; the other
 * methods start with "atest".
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

public class TransformJsonDoubleGridTest extends TestCase 
{
    protected static Logger logger = Logger.getLogger("transformer");    
	TransformEngine engine = null;
	/**
	 * Static, so one value governs every case in the class.
	 */
	private static boolean RUN_TRANSFORM = true;	// false이면 변환 단계를 건너뛴다.
	
    public TransformJsonDoubleGridTest(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(TransformJsonDoubleGridTest.class);
    }
    
	@Override
	public void setUp() throws Exception 
	{
		// Runs before each test method and starts the engine only when it reports it is not
		// started.
		engine = TransformEngine.getInstance();
		
		// 엔진객체가 시작되지 않았으면 시작한다.
		if( !engine.isStarted() ){
			engine.start();
		}

	}

	@Override
	public void tearDown() throws Exception {
		
	}
	
	/**
	 * Flat To Json 테스트
	 *  
	 * @throws Exception
	 */
	public void atestFlatToJsonTransform() throws Exception 
	{
		// Flat to JSON: the source is FLAT_DGRID_REQ1 and the transform TRANSFORM_DGRIDTEST_RES.
		System.out.println("Flat TO Json double grid ==============================================================");
		
		String data = "03020000000000111111111133333333334444444444015555555555666666666603555555555566666666665555555555666666666655555555556666666666";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// FlatToJson
		Message source = MessageFactory.getFactory().getMessage("FLAT_DGRID_REQ1");
		
		System.out.println("org : " + source);
		
		// -------------------------------------------------------------------------------------------------------
		// setData
		System.out.println("\n\n>> SET-DATA");
		// Flat data is loaded as bytes from getBytes, so the platform default charset applies.
		source.setData(data.getBytes());
		
		System.out.println("set :" + source);
		
		if(RUN_TRANSFORM ){
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // The two-argument transform returns a new target; nothing is created for it
	        // beforehand.
	        Message target = transformer.transform("TRANSFORM_DGRIDTEST_RES", new Message[]{source});
	        
	        System.out.println( target );
	        
	        System.out.println( target.toString() );
	        // getData is concatenated directly, not cast to byte[], so this line prints whatever
	        // type the JSON target holds.
	        System.out.println("testFlatToJsonTransform >> [[" + target.getData() + "]]");
		}
	}
	
	/**
	 * Json To Flat SingleGrid 테스트
	 *  
	 * @throws Exception
	 */
	public void atestJsonToFlatSingleTransform() throws Exception 
	{
		// Single-grid JSON to flat case.
		System.out.println("Json TO Flat Single Grid ==============================================================");
	    logger.debug("TransformJsonDoubleGridTest | testJsonToFlatSingleTransform()" );

		String data = "";
		// Replaces the empty initial value. GINDEX1 is "2" and GRID1 has two entries, next to the
		// header fields and a plain ARRAY1 string array.
		data = "{\"HDR1\":\"HDR0000001\", \"HDR2\":\"HDR0000002\", \"GINDEX1\":\"2\",\"GRID1\":[\t{\"FLD11\":\"FVAL1\"},\t{\"FLD11\":\"FVAL2\"}],\"ARRAY1\":[\"A1\",\"A2\"]}";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// JsonToFlat
		Message source = MessageFactory.getFactory().getMessage("JSON_SGRID_REQ1");
		
		// Json의 Root 이름을 모델에서 가져온다.
		String rootItemName = ( (UJSONMessage)source ).getLayout().getRootItem().getName();
		
		System.out.println(source);
		
		System.out.println("Source text Data : " + data);
		
		// The cast requires the top-level JSON to be an object. The parsed object is then nested
		// under the root name: {"HDR1":...} becomes {rootItemName:{"HDR1":...}}.
		JSONObject value = (JSONObject) JSONValue.parse(data);
		JSONObject root = new JSONObject();
		root.put(rootItemName, value);
		data = root.toJSONString();
		
		System.out.println(data);
		
		// The wrapped JSON string, not the original input, is what the source receives, as bytes.
		source.setData(data.getBytes());
		
		System.out.println(source);
		System.out.println(source.getData());
		
		if(RUN_TRANSFORM ){
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // The source message loaded above is passed to this run and again to the second run
	        // below.
	        Message target = transformer.transform("TRANSFORM_SGRIDTEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
		    // The cast assumes the flat target holds its data as a byte array.
		    System.out.println("target bytes [" + new String((byte[])target.getData()) + "]");
		    
	    	transformer = engine.getTransformer();
	        // Same transform ID and same source as the first run, so the two printed results can
	        // be compared.
	        target = transformer.transform("TRANSFORM_SGRIDTEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
		    System.out.println("target bytes [" + new String((byte[])target.getData()) + "]");
		}
	}
	
	/**
	 * Json To Flat DoubleGrid 테스트
	 *  
	 * @throws Exception
	 */
	public void testJsonToFlatTransform() throws Exception 
	{
		System.out.println("Json TO Flat Double Grid ==============================================================");
	    logger.debug("TransformJsonDoubleGridTest | testJsonToFlatTransform()" );

		String data = "";
		// Double grid input. GINDEX1 is "5" and GRID1 has five entries. Each entry's GINDEX2 (2,
		// 3, 1, 1, 1) equals the number of GRID2 rows it holds.
		data = "{\"GROUP1\":{\"GINDEX1\":\"5\",\"GRID1\":[\t{\"GINDEX2\":\"2\",\"GRID2\":\t\t[{\"FLD21\":\"0000000000\",\"FLD22\":\"1111111111\"},\t\t{\"FLD21\":\"3333333333\",\"FLD22\":\"4444444444\"}]}\t,{\"GINDEX2\":\"3\",\"GRID2\":[\t{\"FLD21\":\"3100000000\",\"FLD22\":\"3200000000\"},\t{\"FLD21\":\"4100000000\",\"FLD22\":\"4200000000\"},\t{\"FLD21\":\"5100000000\",\"FLD22\":\"5200000000\"}]},{\"GINDEX2\":\"1\",\"GRID2\":[\t{\"FLD21\":\"5255555555\",\"FLD22\":\"6266666666\"}]},\t{\"GINDEX2\":\"1\",\"GRID2\":[\t{\"FLD21\":\"5355555555\",\"FLD22\":\"6366666666\"}]},\t{\"GINDEX2\":\"1\",\"GRID2\":[\t{\"FLD21\":\"5555555555\",\"FLD22\":\"6566666666\"}]}]\t}}";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// JsonToFlat
		Message source = MessageFactory.getFactory().getMessage("JSON_DGRID_REQ1");
		
		// Json의 Root 이름을 모델에서 가져온다.
		String rootItemName = ( (UJSONMessage)source ).getLayout().getRootItem().getName();
		
		// Prints the message as created, before any data is set.
		System.out.println(source);
		
		// Same wrapping as in the single-grid case: the parsed object becomes the only value under
		// the layout's root item name. A top-level JSON array would fail the JSONObject cast.
		JSONObject value = (JSONObject) JSONValue.parse(data);
		JSONObject root = new JSONObject();
		root.put(rootItemName, value);
		// json-simple's JSONObject is a HashMap, so keys in the re-serialised string need not keep
		// their input order.
		data = root.toJSONString();
		
		System.out.println(data);
		
		// Loaded as bytes of the wrapped string, using the platform default charset.
		source.setData(data.getBytes());
		
		System.out.println(source);
		System.out.println(source.getData());
		
		if(RUN_TRANSFORM ){
			
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // First run uses TRANSFORM_DGRIDTEST_REQ.
	        Message target = transformer.transform("TRANSFORM_DGRIDTEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
		    System.out.println("target bytes [" + new String((byte[])target.getData()) + "]");
		    
	    	transformer = engine.getTransformer();
	        // Second run on the same source uses another ID, TRANSFORM_DGRIDATEST_REQ, and
	        // replaces target with its result.
	        target = transformer.transform("TRANSFORM_DGRIDATEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
		    System.out.println("target bytes [" + new String((byte[])target.getData()) + "]");
		}
	}
	
	/**
	 * XML To Flat DoubleGrid 테스트
	 *  
	 * @throws Exception
	 */
	public void atestXmlToFlatTransform() throws Exception 
	{
		System.out.println("XML TO Flat Double Grid ==============================================================");
	    logger.debug("TransformJsonDoubleGridTest | testXmlToFlatTransform()" );

		String data = "";
		// XML variant: GINDEX1 is 3 and the three GRID1 elements carry GINDEX2 values 2, 1 and 3,
		// matching the GRID2 elements inside each.
		data = "<XML_DGRID_REQ1><GINDEX1>3</GINDEX1><GRID1><GINDEX2>2</GINDEX2><GRID2><FLD21>0000000000</FLD21><FLD22>1111111111</FLD22></GRID2><GRID2><FLD21>3333333333</FLD21><FLD22>4444444444</FLD22></GRID2></GRID1><GRID1><GINDEX2>1</GINDEX2><GRID2><FLD21>2155555555</FLD21><FLD22>66666666666</FLD22></GRID2></GRID1><GRID1><GINDEX2>3</GINDEX2><GRID2><FLD21>3155555555</FLD21><FLD22>66666666666</FLD22></GRID2><GRID2><FLD21>3255555555</FLD21><FLD22>66666666666</FLD22></GRID2><GRID2><FLD21>3355555555</FLD21><FLD22>66666666666</FLD22></GRID2></GRID1></XML_DGRID_REQ1>";
		
		// -------------------------------------------------------------------------------------------------------
		// Message Factory를 이용하여 TRANSFORM에 사용하여 MessageFactory Message 생성
		// XmlToFlat
		Message source = MessageFactory.getFactory().getMessage("XML_DGRID_REQ1");
		
		System.out.println(source);
		
		System.out.println(data);
		
		// XML is passed as a String, unlike the JSON cases, which pass bytes.
		source.setData(data);
		
		System.out.println(source);
		System.out.println(source.getData());
		
		if(RUN_TRANSFORM ){			
			// -------------------------------------------------------------------------------------------------------
			// transform
	    	Transformer transformer = engine.getTransformer();
	        // TRANSFORM_XDGRIDTEST_REQ turns the XML source into the flat target printed below.
	        Message target = transformer.transform("TRANSFORM_XDGRIDTEST_REQ", new Message[]{source});
	        
	        System.out.println(target);
		    System.out.println("target bytes [" + new String((byte[])target.getData()) + "]");
		}
	}
	
}
