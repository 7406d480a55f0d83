/*
 * Health probe that reads the adapter group's URL property and reports alive only if an HTTP
 * connection to it can be opened and connected. It sends no request and reads no response, so any
 * server that accepts the connection passes. Each failing step is logged as a warning and returns
 * false.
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

/**
 * connect() 시도를 통해 정상 연결 여부를 확인한다.
 */
public class HttpExtOrgClientAdapterTestCall extends TestCallSupport{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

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
			
			// 서버 체크..
			URL u = null;
			try {
				logger.debug("HttpExtOrgClientAdapterTestCall] url - ["+url+"]");
				// A null or malformed URL fails here and makes the probe return false.
				u = new URL(url);
			} catch (MalformedURLException e) {
				logger.warn("HttpExtOrgClientAdapterTestCall] Error at new URL - " + e.getClass().getName() + " : " + e.getMessage() );
				return false;
			}
			
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) u.openConnection();
			}catch( Exception e){
				logger.warn("HttpExtOrgClientAdapterTestCall] Error at openConnection - " + e.getClass().getName() + " : " + e.getMessage() );
				return false;
			}
			
			if( conn == null ){
				logger.warn("HttpExtOrgClientAdapterTestCall] Error at HttpURLConnection is null ");
				return false;
			}
			
			logger.debug("HttpExtOrgClientAdapterTestCall ] try HttpURLConnection connect");
			// Only the connect itself is tested; an IOException here falls through to the outer
			// handler and returns false.
			conn.connect();
			
			logger.debug("HttpExtOrgClientAdapterTestCall end");
			return true;
		} catch (Exception e) {
			logger.warn("HttpExtOrgClientAdapterTestCall] Error - " + e.getClass().getName() + " : " + e.getMessage(),e );
			return false;
		}
	}
	
	/**
	 * Runs the probe once and ignores its result.
	 */
	public static void main(String[] argv) throws Exception{
		HttpExtOrgClientAdapterTestCall test = new HttpExtOrgClientAdapterTestCall();
		test.isAlive();
	}
}
