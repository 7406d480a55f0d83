/*
 * Relays a flat message through a service Context instead of plain HTTP. Header bytes give a
 * message number and receiver ID, and the body is sent with a 15-byte blank prefix. The reply's
 * ReplyStream, minus its first 15 characters, is returned as bytes. Any failure in the call ends
 * in the parse-fail exception at the end.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import k4m.eCross.client.Context;

public class HttpClientAdapterServiceExtorg extends
		HttpClientAdapterServiceSupport {

	/**
	 * Leaves the inherited client null, so the pool getters return 0 for this adapter.
	 */
	protected void init() {
	}

	public Object execute(Properties prop, byte[] body) throws Exception {
		
		String msgNumber = "";
		String ReceiverID = "";
		
		if (logger.isDebug())
			logger.debug("HttpExtOrgClient: Body Size] [" + body.length + "]");
		
		// The offsets need at least 24 bytes: ReceiverID is bytes 12-18 and msgNumber is bytes
		// 19-22. Shorter bodies still go out, with both left empty.
		if(body.length > 23){
			msgNumber = new String(body, 19, 4);
			if (logger.isDebug())
				logger.debug("HttpExtOrgClient: msgNumber] [" + msgNumber + "]");
			
			ReceiverID = new String(body, 12, 7).trim();
			if (logger.isDebug())
				logger.debug("HttpExtOrgClient: ReceiverID] [" + ReceiverID + "]");
			
		
		}else{
			
			logger.warn("Invalid message length - Length[" + body.length + "]");
		}
		
		// Only URL, USER_NAME and PASSWORD (default demo) are read; setting() is never called, so the inherited fields keep their
		// defaults.
		String url = prop.getProperty("URL");


		// 15-byte blank header in front of the message; stripped again from the reply
		String inputLine = "               " + (new String(body));	
		
		
		String[] _logMsg = null;
		String outputString="";
		try{
			
			Map inputStream = new Hashtable();
			Map outStream = new Hashtable();
			String serviceName = "MPS.Send.FlatSender";
	
			inputStream.put("MessageNumber", msgNumber);
			inputStream.put("ReceiverID", ReceiverID);
			inputStream.put("FlatStream", inputLine);
			
			_logMsg = new String[4];
			_logMsg[0] = "relay send [" ;
			_logMsg[1] = inputLine ;
			_logMsg[2] = "] " ;
			_logMsg[3] = Integer.toString(body.length) ;
			if( logger.isDebug() ) logger.debug(_logMsg);
			for(int i=0;i<_logMsg.length;i++) _logMsg[i] = null ;	
			
			try{
					
				Context ctx = new Context(url,prop.getProperty("USER_NAME","demo"),prop.getProperty("PASSWORD","demo"));
		
				outStream = ctx.CallService(serviceName, inputStream);
		
				 outputString = (String)outStream.get("ReplyStream");
		
				try{
				// A reply shorter than 15 characters keeps its full text. A null reply makes the
				// getBytes call below throw, which sets outputString to null.
				outputString = outputString.substring(15);
			}catch(Exception ex){}
				 body = null;
				 body = outputString.getBytes();
				
			}catch(Exception ee){
				if (logger.isError())
					logger.error(("HttpExtOrgClientAdapter] Exception" + ee.getMessage()), ee);
				// A null here is what makes the method throw at the end.
				outputString = null;
			}
						

		}catch(Exception e){
			if (logger.isError())
				logger.error(("HttpExtOrgClientAdapter] Exception" + e.getMessage()), e);
		}
		
		_logMsg = new String[4];
		_logMsg[0] = "relay recv [" ;
		_logMsg[1] = outputString ;
		_logMsg[2] = "] " ;
		// After success body holds the reply bytes, but after a failure it still holds the input,
		// so the logged length differs between the two cases.
		_logMsg[3] = Integer.toString(body.length) ;
		if( logger.isDebug() ) logger.debug(_logMsg);
		for(int i=0;i<_logMsg.length;i++) _logMsg[i] = null ;	
		
		if( outputString == null){
			throw new Exception("HttpExtOrgClientAdapter ] execute - input message parse fail");
		}else {
			return outputString.getBytes();
		}
	}
}
