/*
 * Relays a fixed-layout message to an external system through an eCross Context call and returns
 * the reply as bytes. execute reads a receiver ID and a message number from fixed offsets in the
 * message. It sends the whole message, with a 15-space prefix, to the service MPS.Send.FlatSender.
 * It then drops the first 15 characters of the returned ReplyStream before handing it back.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import k4m.eCross.client.Context;

public class HttpExtOrgClientAdapter extends WLIDefaultAdapter {
	
	public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	public static final String URL = "URL";
	public static final String METHOD = "METHOD";
	public static final String PARAMETER_NAME 	= "PARAMETER_NAME";
	public static final String USER_NAME = "USER_NAME";
	public static final String PASSWORD = "PASSWORD";

	@Override
	public Object execute( Properties prop, Object message ) throws Exception {

		// The message must be a byte array. Anything else fails this cast with ClassCastException.
		byte[] body = (byte[]) message;
				
        String url, msgNumber = "", ReceiverID = "";

        if (logger.isDebug()) logger.debug("HttpExtOrgClient: Body Size] [" + body.length + "]");
        
        // ReceiverID comes from bytes 12 to 18 and MessageNumber from bytes 19 to 22. A message of
        // 23 bytes or fewer leaves both empty and logs a warning, but it is still sent.
        if (body.length > 23){
             
            msgNumber = new String (body, 19, 4); // 데이터에서,MessageNumber추출
            
            if (logger.isDebug()) logger.debug("HttpExtOrgClient: msgNumber] [" + msgNumber + "]");      
            
            ReceiverID = new String (body, 12, 7).trim(); // 데이터에서,ReceiverID추출
            
            if (logger.isDebug()) logger.debug("HttpExtOrgClient: ReceiverID] [" + ReceiverID + "]");  
        }
        
        else{
              logger.warn("잘못된 길이의 전문입니다 - 길이[" + body.length + "]");
        }

        url  = prop.getProperty(URL);   
		
		String inputLine = "               " + new String (body);
		String outputString="";

		try { 
			Map inputStream = new Hashtable();
			Map outStream   = new Hashtable();
			String serviceName="MPS.Send.FlatSender";
			
			inputStream.put("MessageNumber",msgNumber);
			inputStream.put("ReceiverID",ReceiverID);
			inputStream.put("FlatStream",inputLine);
			String[] _logMsg = { "relay send [", inputLine, "] ", Integer.toString(body.length)} ; 
			if (logger.isDebug()) logger.debug(_logMsg);
			for (int i = 0; i < _logMsg.length; i++ ) _logMsg[i] = null;

			try {
				// USER_NAME and PASSWORD fall back to built-in defaults when the adapter
				// properties do not set them.
				Context ctx = new Context(url, prop.getProperty(USER_NAME, "demo"), prop.getProperty(PASSWORD, "demo"));
				outStream 	= ctx.CallService(serviceName, inputStream);
				outputString = (String)outStream.get("ReplyStream");
				// The exception is swallowed, so a reply shorter than 15 characters is kept whole.
				// A null reply then fails on getBytes and is rethrown to the caller.
				try { outputString = outputString.substring(15); } catch(Exception e) {}
				body=null;
				body=outputString.getBytes();
			}catch ( Exception ee ) { 
				ee.printStackTrace(); 
				throw ee;
				
			}	     
        } catch ( Exception e ) { 
			e.printStackTrace(); 
			throw e;
		}
		
		String[] _logMsg = { "relay recv [", outputString, "] ", Integer.toString(body.length)} ; 
		if (logger.isDebug()) logger.debug(_logMsg);
		for (int i = 0; i < _logMsg.length; i++ ) _logMsg[i] = null;
			
		if (outputString == null) 
			throw new Exception("HttpExtOrgClientAdapter ] execute - input message parse fail");

		return outputString.getBytes();
    }
}
