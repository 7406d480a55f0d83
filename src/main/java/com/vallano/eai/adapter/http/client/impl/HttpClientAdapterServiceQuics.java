/*
 * Forwards a message to a remote EJB method through an HttpProxyHdr instance obtained in init().
 * The incoming bytes hold a three-character op code, one separator character and the request
 * telegram. parseData maps the code to a method name and prepends "opCode|" to the telegram. The
 * telegram is passed in a Hashtable under REQTELEGRAM, and the RESTELEGRAM string of the returned
 * Hashtable becomes the result bytes. Any failure is logged and replaced by an exception whose
 * message is an error code.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Hashtable;
import java.util.Properties;

import quics.frm.ejb.HttpProxyHdr;

public class HttpClientAdapterServiceQuics extends
		HttpClientAdapterServiceSupport {
	/**
	 * Property keys looked up in the Properties passed to execute.
	 */
	public final static String JNDI_NAME = "JNDI_NAME";
	public final static String USER_NAME = "USER_NAME";
	public final static String PASSWORD  = "PASSWORD";

	/**
	 * Assigned only in init, and execute uses it without a null check, so init must have run
	 * first.
	 */
	HttpProxyHdr httpProxy;
	
	@Override
	protected void init() {
		httpProxy = HttpProxyHdr.getInstance();
	}
	
	@Override
	public Object execute(Properties prop, byte[] data) throws Exception {
		String[] result = null;
		try {
			// Settings are read straight from prop, and super.setting is not called here.
			String url      = prop.getProperty("URL");
			String jndiName = prop.getProperty(JNDI_NAME);
			String user     = prop.getProperty(USER_NAME);
			String passwd   = prop.getProperty(PASSWORD);
			
			if (logger.isDebug()) {
				logger.debug("HttpQuicsClientAdapter ] execute - message : [" + new String(data) + "]");
				logger.debug("HttpQuicsClientAdapter ] execute - url : [" + url + "]");
				logger.debug("HttpQuicsClientAdapter ] execute - jndiName : [" + jndiName + "]");
				logger.debug("HttpQuicsClientAdapter ] execute - user : [" + user + "]");
				logger.debug("HttpQuicsClientAdapter ] execute - passwd : [****]");
			}
			
			// The payload is decoded with the platform default charset before parsing.
			result = parseData(new String(data));
			if (result == null) {
				throw new Exception("HttpQuicsClientAdapter ] execute - input message parse fail");
			}
			
			String methodName = result[0];
			String reqData    = result[1];
			Hashtable htParam = new Hashtable();
			htParam.put("REQTELEGRAM", reqData);
			
			if (logger.isDebug()) {
				logger.debug("HttpQuicsClientAdapter ] execute - methodName [" + methodName + "]");
				logger.debug("HttpQuicsClientAdapter ] execute - reqData[" + reqData + "]");
			}
			
			// The target method is resolved by name with a single Hashtable parameter, matching
			// the one-element Class array.
			Object object = httpProxy.invokeEjbMethod(url, jndiName, user, passwd, methodName, new Class[]{Hashtable.class}, new Object[]{htParam});
			byte[] resbytes = null;
			
			if (object == null) {
				throw new Exception("HttpQuicsClientAdapter ] execute - retun data is null.");
			}
			
			if (logger.isDebug()) {
				logger.debug("HttpQuicsClientAdapter ] execute - return data ["+ object +"]");
			}			
			
			if (object instanceof Hashtable) {
				Hashtable resHash = (Hashtable)object;
				// A missing RESTELEGRAM entry yields null, and the getBytes call then throws,
				// which the catch below turns into the error-code exception.
				String resStr = (String)resHash.get("RESTELEGRAM");
				if (logger.isDebug()) {
					logger.debug("HttpQuicsClientAdapter ] execute - RESTELEGRAM DATA [" + resStr + "]");
				}
				resbytes = resStr.getBytes();
			} else {
				throw new Exception("HttpQuicsClientAdapter ] execute - retun data is not Hashtable. - " + object.getClass().toString());
			}
			
			return resbytes;
		}
		catch (Exception e) {
			// Every exception, including the RuntimeException from parseData, is caught here and
			// the original survives only in this log entry.
			logger.error("HttpQuicsClientAdapter >>" + e.getMessage(), e);
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIAHA003");
			// The new exception carries only the code from ExceptionUtil.getErrorCode, given the
			// caught exception and "RECEAIAHA003", and it has no cause attached.
			throw new Exception(errCode);
		}
	}
	
	/** 
	 * Maps the leading op code of the message to the EJB method name.
	 * @param message op code (3 chars), separator, request telegram
	 * @return method name and the request telegram prefixed with "opCode|"
	 */
	private String[] parseData(String message) {
		////////////////////////////////////////////////////////
		// 1. OpCode : 구매요청 - W01
		// 2. OpCode : 구매 취소 - W02
		// 3. OpCode : 결제 완료 - W03
		// 4. OpCode : 추첨 결과  - W04
		// 5. OpCode : 회차 정보 - W05
		// 6. OpCode : 당첨 완료 - W06
		// 7. OpCode : 구매완료전문 - W07
		////////////////////////////////////////////////////////
		
		String opCode     = message.substring( 0, 3);
		// Index 3 is skipped whatever it holds, and input shorter than 4 characters throws here or
		// above; for example, "W01|ABC" gives opCode "W01" and reqTelegram "ABC", which returns
		// ["buyTickets", "W01|ABC"].
		String reqTelegram = message.substring(4);
		String methodName = "";
		String[] parseData = new String[2];
		
		if (logger.isInfo())	{
			logger.info(opCode+"=["+reqTelegram+"]");
		}
		
		if ("W01".equals(opCode))		{ methodName = "buyTickets"; }
		else if ("W02".equals(opCode))	{ methodName = "cancelTickets"; }
		else if ("W03".equals(opCode))	{ methodName = "processPaymentPrize"; }
		else if ("W04".equals(opCode)) 	{	methodName = "drawingResultProcess";	}
		else if ("W05".equals(opCode)) 	{	methodName = "timesIndexProcess";			}
		else if ("W06".equals(opCode))	{ methodName = "prizeInfoFinish";				}
		else if ("W07".equals(opCode))  { methodName = "buyTicketsFinish";				}
		else 	{
			// The error is written only when info logging is enabled, even though it is logged at
			// error level.
			if(logger.isInfo())	{
				logger.error("비정상적인 전문코드 수신 : " + message);
			}
			String errMsg = "HttpQuicsClientAdapter - 비정상적인 전문코드 수신 : [" + message + "]";
			throw new RuntimeException(errMsg);
		}
		// The op code is kept in the telegram as "W01|ABC", with "|" as the separator whatever
		// character the input used.
		reqTelegram = opCode + "|" + reqTelegram;
				
		parseData[0] = methodName;
		parseData[1] = reqTelegram;

		return parseData;
	}

}
