/*
 * Relays a fixed-layout byte message to a remote service through the eCross client Context and
 * returns the reply as bytes. Routing fields are cut from fixed offsets of the message, the body
 * is sent with a 15-space prefix, and the first 15 characters of the reply are dropped. When the
 * remote call fails, the error is logged and execute throws, so callers get an exception instead
 * of an empty reply.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import k4m.eCross.client.Context;

public class HttpExtOrgClientAdapter extends WLIDefaultAdapter{
	public  static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	public static final String URL = "URL";
	public static      final String METHOD = "METHOD";
	public static final String PARAMETER_NAME = "PARAMETER_NAME";
	public static final String USER_NAME = "USER_NAME";
	public static final String PASSWORD = "PASSWORD";
	/* (non-Javadoc)
	 * @see com.vallano.eai.adapter.WLIAdapter#execute(java.util.Properties, java.lang.Object)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object execute(Properties prop, Object body) throws Exception {

		byte byBody[] = (byte[]) body;
		String msgNumber = "";
		String ReceiverID = "";
	
		if (logger.isDebug())
			logger.debug("HttpExtOrgClient: Body Size] [" + byBody.length + "]");
		// Needs at least 24 bytes: bytes 12 to 18 hold the receiver id and bytes 19 to 22 the
		// message number. Shorter bodies are still sent, with both fields left empty.
		if (byBody.length > 23){
			msgNumber =  new String(byBody, 19, 4);
			if (logger.isDebug())
				logger.debug("HttpExtOrgClient: msgNumber] [" + msgNumber + "]");
			ReceiverID = new String(byBody, 12, 7).trim();
			if (logger.isDebug())
				logger.debug("HttpExtOrgClient: ReceiverID] [" + ReceiverID + "]");
		}else{
			logger.warn("Invalid message length - Length["+byBody.length+"]");
		}
		String url = prop.getProperty(URL);
		// Fifteen spaces go in front of the body, and the reply likewise loses its first 15
		// characters below.
		String inputLine = "               " + new String(byBody);
		String outputString = "";
		try {

			Map inputStream = new Hashtable();  
			Map outStream = new Hashtable(); 

			// context 정보
			String serviceName = "MPS.Send.FlatSender";
			inputStream.put( "MessageNumber", msgNumber ) ;
			inputStream.put( "ReceiverID", ReceiverID ) ;
			inputStream.put( "FlatStream", inputLine ) ;

			String _logMsg[] = { "relay send [" , inputLine , "] " , Integer.toString(byBody.length)};
			if (logger.isDebug()) logger.debug(_logMsg);
			{
				for (int i=0; i < _logMsg.length; i++)
					_logMsg[i] = null;
			}
			
			try {
				Context ctx = new Context(url, prop.getProperty(USER_NAME, "demo"), prop.getProperty(PASSWORD, "demo"));
		 
		        // invoke the remote service
				outStream = ctx.CallService(serviceName, inputStream);
				outputString = (String) outStream.get("ReplyStream" ) ; 
				try{
					// Drops the first 15 characters; a reply shorter than 15 characters is kept
					// whole because the exception is swallowed.
					outputString=outputString.substring(15);
				}catch(Exception e){
					
				}
				byBody=null;
				byBody = outputString.getBytes();
			}catch (Exception ee){
				if(logger.isError()){
					logger.error("HttpExtOrgClientAdapter] Exception"+ee.getMessage(),ee);		
				}
				// A null output marks failure and makes execute throw after the log lines below.
				outputString = null;
			}		
		}catch (Exception e){
			if(logger.isError()){
				logger.error("HttpExtOrgClientAdapter] Exception"+e.getMessage(),e);		
			}
			
		}
		
		// Logs the reply together with the size of byBody, which is the reply length on success
		// but still the request length on failure.
		String _logMsg[] = { "relay recv [" , outputString, "] " , Integer.toString(byBody.length)};
		if (logger.isDebug()) logger.debug(_logMsg);
		{
			for (int i=0; i < _logMsg.length; i++)
				_logMsg[i] = null;
		}
		
		if (outputString == null )
	          throw new Exception ("HttpExtOrgClientAdapter ] execute - input message parse fail") ;  	
		
		return  outputString.getBytes();
	}

}
