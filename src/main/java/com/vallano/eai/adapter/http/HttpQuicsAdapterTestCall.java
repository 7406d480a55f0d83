/*
 * Checks whether the QUICS servlet behind an adapter's configured address accepts an HTTP
 * connection. isAlive takes the adapter info supplied by TestCallSupport, loads the properties of
 * its property group, and builds the address from the "URL" property. It opens and connects an
 * HttpURLConnection, returning true only if both steps succeed. Every failure is logged and turned
 * into false rather than thrown. main runs one check on a fresh instance and ignores the result.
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
 * HttpQuicsAdapterTestCall 
 */

public class HttpQuicsAdapterTestCall extends TestCallSupport {

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    @Override
    public boolean isAlive() throws TestCallException {

        logger.debug("HttpQuicsAdapterTestCall started");

        try {
            AdapterVO vo = getAdapterInfo();

            String pgoName = vo.getPropGroupName();

            AdapterPropManager manager = AdapterPropManager.getInstance();
            Properties prop = manager.getProperties(pgoName);

            String url = prop.getProperty("URL");
            StringBuffer urlBuf = new StringBuffer();
            urlBuf.append("http://");
            urlBuf.append(url);
            urlBuf.append("/QuicsServlet");
            
	        URL targetUrl = null;
			try {
				logger.debug("HttpQuicsAdapterTestCall] url - [" + urlBuf.toString() + "]");
				targetUrl = new URL(urlBuf.toString());
			} catch (MalformedURLException e1) {
				logger.warn("HttpQuicsAdapterTestCall] Error at new URL - " + e1.getClass().getName()
	                    + " : " + e1.getMessage());
				// A malformed address is reported as not alive instead of raising
				// TestCallException.
				return false;
			}

			HttpURLConnection conn = null;
			try{
	            conn = (HttpURLConnection) targetUrl.openConnection();
			}catch(Exception e){
				logger.warn("HttpQuicsAdapterTestCall] Error at openConnection - " + e.getClass().getName()
	                    + " : " + e.getMessage());
				return false;
			}
	        if (conn == null) {
				logger.warn("HttpQuicsAdapterTestCall] Error at HttpURLConnection is null ");
				return false;
	        }

            logger.debug("HttpQuicsAdapterTestCall ] try HttpURLConnection connect");
	        // No request body is sent and no response code is read, so reaching the server is
	        // enough for true; a refused or failed connection throws and ends in the catch below.
	        conn.connect();

            logger.debug("HttpQuicsAdapterTestCall end");
            return true;
        } catch (Exception e) {
            // The stack trace is logged only when error level is enabled, but false is returned
            // either way.
            if(logger.isError()) {
                logger.error("HttpQuicsAdapterTestCall] Error - "
                        + e.getClass().getName() + " : " + e.getMessage(), e);
            }
            return false;
        }
    }

    public static void main(String[] args) throws Exception{
    HttpQuicsAdapterTestCall test = new HttpQuicsAdapterTestCall();

    test.isAlive();
    

}

    
}
