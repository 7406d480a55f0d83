package com.vallano.eai.adapter.http;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.DefaultMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpClientTest {
	
	public static void main(String[] args) throws Exception {

		MultiThreadedHttpConnectionManager cm = new MultiThreadedHttpConnectionManager();
		cm.setConnectionStaleCheckingEnabled(false);
		cm.setMaxConnectionsPerHost(10);
		cm.setMaxTotalConnections(1);
		HttpClient client = new HttpClient(cm);
		
		String url = "http://203.0.113.10:7001/servlets/sample/svc/servlet/KBServlet";
		PostMethod method = new PostMethod(url);
		DefaultMethodRetryHandler retryhandler = new DefaultMethodRetryHandler();
		retryhandler.setRequestSentRetryEnabled(false);				// retry to send POST, PUT, etc....
		retryhandler.setRetryCount(3);								// retrycount
		method.setMethodRetryHandler(retryhandler);
		method.getParams().setSoTimeout(5000);

		System.out.println("HttpClientAdapter] getContentCharset(" + client.getParams().getContentCharset() + ") ");
		System.out.println("HttpClientAdapter] getContentCharset(" + client.getParams().getContentCharset() + ") ");

		String encode = "ISO8859_1";
		byte[] data = "000924KCO.11YE#0803249920000026                        0200NOV01500001    20080324175117  HOSTDOM     NOVDOM                  BB2B                    YE#0803249920000026                        4001                     000306604151345551013205062155211 홍길동\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000              EL08022500020000000000000000056020080324200902261                                                                                                                                                                                \u0003\uff1f                                                                                   00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000                                                                                                                                                                                                            ".getBytes();
		
		String sendData = null;
		if(encode != null && encode.length() > 0 ) {
			System.out.println("HttpClientAdapter] " + "ENCODE("+encode+") "); 
			try {
				sendData = new String(data, encode);
			} catch (Exception e) {
				System.out.println("HttpClientAdapter] " + "ENCODE("+encode+") "+ "ERROR : " + e.toString()); 
				System.out.println("HttpClientAdapter] " + "ENCODE("+encode+") "+ "SKIP "); 
				sendData = new String(data);
			}
		} else {
			sendData = URLEncoder.encode(new String(data));
		}
		String sendName = "_ELD_";
		method.addParameter(sendName, sendData);

		int status = -1;
		
		try {
			status = client.executeMethod(method);
			byte[] responseBytes = method.getResponseBody();
			System.out.println("method.getRequestCharSet() [" + method.getRequestCharSet() + "]");
			System.out.println("method.getResponseCharSet() [" + method.getResponseCharSet() + "]");
			System.out.println("responseMessage [" + new String(responseBytes) + "]");
			System.out.println("ISO8859_1       [" + new String(responseBytes, "ISO8859_1") + "]");
			System.out.println("EUC-KR          [" + new String(responseBytes, "EUC-KR") + "]");
		} catch (ConnectException ce) {
			System.out.println("Connection Exception : " + ce.toString());
			return;
		} catch (HttpRecoverableException hre) {
			System.out.println("HttpRecoverableException : " + hre.toString());
			return;
		} catch (SocketTimeoutException ste) {
			System.out.println("SocketTimeoutException : " + ste.toString());
			return;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
            // Release the connection.
            method.releaseConnection(); 
            if(status != 200) {
            	System.out.println("HttpStatus [" + status + "]");
            }
		}
	}
}
