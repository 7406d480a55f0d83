/*
 * Checks that the URL set for an adapter group accepts a connection. isAlive reads the group's URL
 * property, builds a java.net.URL, opens an HttpURLConnection and calls connect. Any step that
 * throws or yields null is logged as a warning and reported as false.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.testcall.TestCallException;
import com.vallano.eai.common.testcall.TestCallSupport;
import com.vallano.eai.common.util.Logger;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class HttpExtOrgClientAdapterTestCall extends TestCallSupport {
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
		logger.debug("HttpExtOrgClientAdapterTestCall started");
		try {
			AdapterVO vo = getAdapterInfo();
			String pgoName = vo.getPropGroupName();
			
			AdapterPropManager manager = AdapterPropManager.getInstance();
			
			Properties prop = manager.getProperties(pgoName);
			String url = prop.getProperty("URL");
			
			logger.debug("HttpExtOrgClientAdapterTestCall URL]["+url+"s]");
			
	        
	        URL u = null;
			try {
				logger.debug("HttpExtOrgClientAdapterTestCall] url - ["+url+"]");
				// A malformed URL is logged and returns false before any connection is tried.
				u = new URL(url);
			}catch(MalformedURLException e) {
	            logger.warn("HttpExtOrgClientAdapterTestCall] Error at new URL - "+ e.getClass().getName() + " : " + e.getMessage());
	            return false;
			} 
	        HttpURLConnection conn = null;

	        try {
	        	// For a URL that does not use HTTP, the cast fails and this catch returns false.
	        	conn = (HttpURLConnection) u.openConnection();
	        }catch(Exception e) {
	            logger.warn("HttpExtOrgClientAdapterTestCall] Error at openConnection - "+ e.getClass().getName() + " : " + e.getMessage());
	            return false;
	        }
	        
	        if(conn == null) {
	            logger.warn("HttpExtOrgClientAdapterTestCall] Error at HttpURLConnection is null ");
	            return false;
	        }
	        
	        logger.debug("HttpExtOrgClientAdapterTestCall ] try HttpURLConnection connect");
	        // Success only means that connect returned. No request is written and no response code
	        // is read.
	        conn.connect();
			logger.debug("HttpExtOrgClientAdapterTestCall end");
		} catch(Exception e) {
			logger.warn("HttpExtOrgClientAdapterTestCall] Error - "+ e.getClass().getName() + " : " + e.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * Runs isAlive once on a new instance and prints the boolean result.
	 */
	public static void main(String[] argv) throws Exception {
		HttpExtOrgClientAdapterTestCall test = new HttpExtOrgClientAdapterTestCall();
		System.out.println("HttpExtOrgClientAdapterTestCall ] isAlive - [" + test.isAlive() +"]");

	}
}
