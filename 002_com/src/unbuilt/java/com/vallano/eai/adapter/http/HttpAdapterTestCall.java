/*
 * Runs a health check for an HTTP adapter group. It loads the group's adapter properties and
 * applies test-call overrides from the group and from the shared TestCallManager properties. It
 * then sends one request through the adapter obtained under HTT and compares the reply with an
 * expected message. The request and the expected reply default to the two constants below, and
 * configured text can replace either one. Every failure, a mismatched reply included, is caught
 * and reported as false instead of being thrown.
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

import java.util.Properties;

import edu.emory.mathcs.backport.java.util.Arrays;

public class HttpAdapterTestCall extends TestCallSupport {

	/**
	 * Default request, sent when neither TEST_CALL_MESSAGE nor REQUEST_MESSAGE is set. MESSAGE_RES
	 * is the reply expected for it and differs only in the REQ/RES word.
	 */
	public static final String MESSAGE_REQ = "00000030" + Keys.OWNER.toUpperCase() + " HEALTH CHECK REQ@@";
    public static final String MESSAGE_RES = "00000030" + Keys.OWNER.toUpperCase() + " HEALTH CHECK RES@@";
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /**
     * TestCallSupport을 구현한 Adapter에서 테스트콜을 수행하기 위해 호출하는 메서드
     * 성공하면 true 실패하면 false를 반환해야 한다.
     * 
     * @return boolean
     * @throws TestCallException
     */
    @Override
    public boolean isAlive() throws TestCallException {

        // Declared before the try so the warning in the catch can name the group. It stays empty
        // if the failure comes before the adapter info is read.
        String adapterGroupName = "";
        try {
            WLIAdapterFactory waf = WLIAdapterFactory.newInstance();
            WLIAdapter adapter = waf.getWLIAdapter("HTT");

            AdapterVO vo = getAdapterInfo();
            
            String pgoName = vo.getPropGroupName();
            adapterGroupName = vo.getAdapterGroupName();
            AdapterPropManager manager = AdapterPropManager.getInstance();
            
            // Cloned so the URL and timeout overrides below change only this call's copy, not the
            // properties the manager keeps for the group.
            Properties prop = (Properties)manager.getProperties(pgoName).clone();
            
            String testCallUrl = (String) prop.get("TEST_CALL_URL");
			if (testCallUrl != null && testCallUrl.trim().length() > 0) {
				prop.put("URL", testCallUrl);
			}
			
			String testCallMessage = (String) prop.get("TEST_CALL_MESSAGE");
			Properties testCallProp = PropManager.getInstance().getProperties("TestCallManager");
        	// These four values come from TestCallManager, not from the adapter group, and
        	// overwrite whatever the group set. Keys that are not set fall back to SYNC, 5000,
        	// 5000 and Y.
        	String responseType = testCallProp.getProperty("RESPONSE_TYPE", "SYNC");
        	String httpTimeout = testCallProp.getProperty("HTTP_TIME_OUT", "5000");
        	String connectionTimeout = testCallProp.getProperty("CONNECTION_TIMEOUT", "5000");
        	String testcallYn = testCallProp.getProperty("TESTCALL_YN", "Y");
        	String requestMessage = testCallProp.getProperty("REQUEST_MESSAGE", "");
        	String responseMessage = testCallProp.getProperty("RESPONSE_MESSAGE", "");
        	
        	prop.setProperty("RESPONSE_TYPE", responseType);
        	prop.setProperty("HTTP_TIME_OUT", httpTimeout);
        	prop.setProperty("CONNECTION_TIMEOUT", connectionTimeout);
        	prop.setProperty("TESTCALL_YN", testcallYn);
        	
        	byte[] messageReq = MESSAGE_REQ.getBytes();
        	String messageRes = MESSAGE_RES;
        	
        	// The request is chosen in this order: the constant, then the group's
        	// TEST_CALL_MESSAGE, then TestCallManager's REQUEST_MESSAGE. For example, when both
        	// are set to non-blank text, REQUEST_MESSAGE is sent. Blank values are skipped.
        	if (testCallMessage != null && testCallMessage.trim().length() > 0) {
				messageReq = testCallMessage.getBytes();
			}
			if (requestMessage != null && requestMessage.trim().length() > 0) {
				messageReq = requestMessage.getBytes();
			}
			if (responseMessage != null && responseMessage.trim().length() > 0) {
				messageRes = responseMessage;
			}

            Object result = adapter.callService(vo.getAdapterGroupName() , prop, messageReq);

            if (logger.isDebug()) {
                logger.debug("HttpAdapterTestCall] TestCall["+vo.getAdapterGroupName() +"]");            	
            }
            
			// The reply must match the expected text exactly. A byte array is compared with its
			// bytes in the platform charset, and a String is compared with equals. Any other type
			// fails, and so does a null result, which throws at getClass. Both reach the catch and
			// return false.
			if (result instanceof byte[]) {
				if (!Arrays.equals(messageRes.getBytes(),(byte[])result)) {
					throw new Exception ("adapter group name="+vo.getAdapterGroupName() + ", send message [" + new String(messageReq) + "] , validation res[" + messageRes + "] , result message [" + new String((byte[])result) + "]");
				}
			} else if (result instanceof String) {
				if (!(new String(messageRes)).equals((String)result)) {
					throw new Exception ("adapter group name="+vo.getAdapterGroupName() + ""+
							", send message [" + new String(messageReq) + "] , validation res[" + messageRes + "] ," +
							", result message [" + ((String)result) + "]");
				}
			} else {
				throw new Exception ("defined result type ( byte[]|String)  result type = " + result.getClass());
			}
        } catch (Exception e) {
            logger.warn("HttpAdapterTestCall] Error (" + adapterGroupName + ") - "+ e.getClass().getName() + " : " + e.getMessage());
            return false;
        }
        return true;
    }
}
