package com.vallano.eai.adapter.http;

import java.net.URLEncoder;

import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * <pre>
 * 시스템 정보 : Enterprise Application Integration
 * 업무 정보 : <b>HttpClient테스트</b><br>
 * ID         : HttpClientTest.java<br>
 * </pre>
 */
public class HttpClientTest {

	public HttpClientTest() {
	
	}
	public static void main(String[] args) throws Exception {
		MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager();
		cm.setConnectionStaleCheckingEnabled(false);
		cm.setMaxConnectionsPerHost(10);
		cm.setMaxTotalConnections(1);
		
		HttpClient client = new HttpClient(cm);
		
		String url = "http://203.0.113.10:7001/servlets/knova/svc/servlet/KBServlet";
		PostMethod  method = new PostMethod(url);
        DefaultMethodRetryHandler retryhandler = new DefaultMethodRetryHandler();
        retryhandler.setRequestSentRetryEnabled(false);
        retryhandler.setRetryCount(3);
        method.setMethodRetryHandler(retryhandler);
        method.getParams().setSoTimeout(5000);
        String encode= "ISO8859_1";
        byte[] data =(
        		   "000924KCO.11YE#0803249920000026                        0200NOV01500001    20080324175117  HOSTDOM     NOVDOM                  BB2B                    YE#0803249920000026                        4001                     000306604151345551013205062155211 \ud64d\uae38\ub3d9\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000              EL08022500020000000000000000056020080324200902261                                                                                                                                                                                \u0003\uff1f                                                                                   00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000                                                                                                                                                                                                            "
        		).getBytes();
        String sendData = null;
		if(encode != null && encode.length() > 0) {
			try {
				sendData = new String(data,encode);				
			}
			catch(Exception e) {
				sendData = new String(data);
			}
		}
		else {
			sendData = URLEncoder.encode(new String(data));		
		}
		
		method.addParameter("_ELD_", sendData);			
		int status = -1;
		try
		{
			status = client.executeMethod(method);				
			method.getResponseBody();
			
		}
		finally
		{
			method.releaseConnection();
		}
		
	}
}
