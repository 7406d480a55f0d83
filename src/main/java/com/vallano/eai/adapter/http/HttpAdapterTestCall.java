/*
 * Health probe for an HTTP adapter group: it sends a health-check request through the adapter
 * obtained as "HTT" and reports alive only when the reply equals the expected response exactly.
 * Settings come from a copy of the group's adapter properties, overlaid with values from the
 * TestCallManager property group. Every failure, a mismatched reply included, is logged as a
 * warning and returned as false rather than thrown.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.WLIAdapter;
import com.vallano.eai.adapter.WLIAdapterFactory;
import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.testcall.TestCallException;
import com.vallano.eai.common.testcall.TestCallSupport;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.Properties;

/**
 * <p>TestCall을 정의한다.</p>
 * 
 */
public class HttpAdapterTestCall  extends TestCallSupport{
	/**
	 * Default request and expected reply, built from the owner key in upper case; the leading
	 * length digits are a fixed literal.
	 */
	public static final String MESSAGE_REQ = "00000030"+Keys.OWNER.toUpperCase()+" HEALTH CHECK REQ@@";
	public static final String MESSAGE_RES = "00000030"+Keys.OWNER.toUpperCase()+" HEALTH CHECK RES@@";	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	@Override
	public boolean isAlive() throws TestCallException {
		int nConnected = 0;
		String adapterGroupName="";		
		try {
			WLIAdapterFactory factory = WLIAdapterFactory.newInstance();
			WLIAdapter adapter = factory.getWLIAdapter("HTT");
			AdapterVO vo = getAdapterInfo();
			String pgoName = vo.getPropGroupName();
			adapterGroupName = vo.getAdapterGroupName();
			
			AdapterPropManager manager = AdapterPropManager.getInstance();
			// Cloned so that the URL and timeout overrides below change only this copy, not the
			// Properties object the manager returned.
			Properties prop = (Properties)manager.getProperties(pgoName).clone();
			String testCallUrl = (String)prop.get("TEST_CALL_URL");
			// A non-blank TEST_CALL_URL replaces the normal target URL for the probe.
			if(testCallUrl != null && testCallUrl.trim().length() > 0  )				
			prop.put("URL", testCallUrl);				
			
			String testCallMessage = (String)prop.get("TEST_CALL_MESSAGE");
			Properties testCallProp = PropManager.getInstance().getProperties("TestCallManager");
			// Each setting falls back to a default when absent: SYNC as the response type, 5000
			// for both timeouts, and Y for TESTCALL_YN.
			String responseType = testCallProp.getProperty("RESPONSE_TYPE", "SYNC");
			String httpTimeout = testCallProp.getProperty("HTTP_TIME_OUT", "5000");
			String connectionTimeout = testCallProp.getProperty("CONNECTION_TIMEOUT", "5000");
			String testcallYn = testCallProp.getProperty("TESTCALL_YN", "Y");
			String requestMessage = testCallProp.getProperty("REQUEST_MESSAGE","");
			String responseMessage = testCallProp.getProperty("RESPONSE_MESSAGE","");
			
			prop.setProperty("RESPONSE_TYPE", responseType);
			prop.setProperty("HTTP_TIME_OUT", httpTimeout);
			prop.setProperty("CONNECTION_TIMEOUT",connectionTimeout);
			prop.setProperty("TESTCALL_YN", testcallYn);
			
			
			
			byte[] messageReq = MESSAGE_REQ.getBytes();
			String messageRes = MESSAGE_RES;			
			
			// Request precedence: a non-blank REQUEST_MESSAGE from TestCallManager beats the
			// group's TEST_CALL_MESSAGE, which beats MESSAGE_REQ.
			if(testCallMessage != null && testCallMessage.trim().length() > 0 ) {			
				messageReq = testCallMessage.getBytes();				
			}
			
			if(requestMessage != null && requestMessage.trim().length() > 0  )				
				{
					messageReq = requestMessage.getBytes();				
				}
				
			if(responseMessage != null && responseMessage.trim().length() > 0  )
			{
				messageRes = responseMessage;
			}
			
			Object result = adapter.callService(vo.getAdapterGroupName(),prop, messageReq);
			if(logger.isDebug())
			logger.debug("HttpAdapterTestCall] TestCall[" + vo.getAdapterGroupName() + "." + vo.getName() + "]");
			
			// The comparison is exact: a byte[] reply is matched byte for byte against the
			// expected text in the platform charset, and a String reply by equals. Any other
			// result type counts as a failure.
			if(result instanceof byte[])
			{
				if(!Arrays.equals(messageRes.getBytes(),(byte[])result)){
								
					throw new Exception("adapter group name="+vo.getAdapterGroupName()+"."+vo.getName()+", send message ["+new String(messageReq)+"] , validation res["+messageRes+"] , result message ["+new String((byte[])result)+ "]" );
				}
			}
			else if (result instanceof String)
			{
				if(!new String(messageRes).equals((String)result)){
					
					throw new Exception("adapter group name="+vo.getAdapterGroupName()+"."+vo.getName()+", send message ["+new String(messageReq)+"] , validation res["+messageRes+"] ,, result message ["+(String)result+ "]" );
				}
			}
			else
			{
				throw new Exception("defined result type ( byte[]|String)  result type = "+result.getClass());
			}
			
			return true;
		} catch (Exception e) {
			logger.warn("HttpAdapterTestCall] Error ("+ adapterGroupName +") - " + e.getClass().getName() + " : " + e.getMessage() );
			return false;
		}
	}
}
