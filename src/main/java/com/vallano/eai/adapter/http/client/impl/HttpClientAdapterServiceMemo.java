/*
 * Slices a fixed-width memo record into named form fields of an HTTP POST to the configured URL,
 * and returns the reply body as bytes. setting(prop) must run first to fill the inherited url,
 * timeout and encode fields. Input shorter than 587 bytes is rejected before any connection is
 * made. Each call builds its own connection manager and client, and shuts the manager down in
 * finally, so no connection outlives the call. A non-200 status, a timeout, a connect failure or
 * any other error is logged and thrown.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpClientAdapterServiceMemo extends HttpClientAdapterServiceSupport  {
	public Object execute(Properties prop, byte[] data) throws Exception {
		
		setting(prop);

		if (logger.isDebug() && "N".equals(testCallYn)) {
			logger.debug("HttpClientAdapter] SEND (" + method + ") ");
		}

		PostMethod method = new PostMethod(url);

		if (timeout > -1) {
			method.getParams().setSoTimeout(timeout);
		}

		// The last field, RCV_IP, starts at 563 and spans 24 bytes, so 563 + 24 = 587 is the
		// shortest record that every slice below fits. Bytes past 586 are ignored.
		int memoMinSize = 587;

		if (data.length >= memoMinSize ) {
			//Memo내역 분석하여 전송
			//SRV_CODE 0~5		SER_TYPE 6~6		RECEIPENT 7~13		SEND 14~20
			//TITLE 21~60		BODY 61~560			URGENT 561~561		SAVEOPTION 562~562		RCV_IP 563~586
			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) {
					logger.debug("HttpClientAdapter] callMemoService ENCODE(" + encode+") ");
				}

				// Slices are cut by byte offset before decoding, so each field holds exactly its
				// byte span in encode. For example, TITLE is always bytes 21 to 60.
				method.addParameter("SRV_CODE",		new String(data, 0, 6, encode));
				method.addParameter("SER_TYPE",		new String(data, 6, 1, encode));
				method.addParameter("RECIPIENT",	new String(data, 7, 7, encode));
				method.addParameter("SEND",			new String(data, 14, 7, encode));
				method.addParameter("TITLE",		new String(data, 21, 40, encode));
				method.addParameter("BODY",			new String(data, 61, 500, encode));
				method.addParameter("URGENT",		new String(data, 561, 1, encode));
				method.addParameter("SAVEOPTION",	new String(data, 562, 1, encode));
				method.addParameter("RCV_IP",		new String(data, 563, 24, encode));
			} else {
				// Without encode the same spans are decoded with the platform default charset.
				method.addParameter("SRV_CODE",		new String(data, 0, 6));
				method.addParameter("SER_TYPE",		new String(data, 6, 1));
				method.addParameter("RECIPIENT",	new String(data, 7, 7));
				method.addParameter("SEND",			new String(data, 14, 7));
				method.addParameter("TITLE",		new String(data, 21, 40));
				method.addParameter("BODY",			new String(data, 61, 500));
				method.addParameter("URGENT",		new String(data, 561, 1));
				method.addParameter("SAVEOPTION",	new String(data, 562, 1));
				method.addParameter("RCV_IP",		new String(data, 563, 24));
			}
		} else {
			//Memo내역 전송전 분석실패시 처리루틴
			if (logger.isError()) {
				logger.error("HttpClientAdapter] callMemoService Invalid Data Length (" + data.length + ") < " + memoMinSize);
			}
			
			// Short input fails here, before the try, so neither the connection manager nor the
			// finally logging is reached.
			throw new Exception("HttpClientAdapter.callMemoService Error : MessageSize(" + data.length + " Bytes) too small < " + memoMinSize);
		}

		int status = -1;
		// This manager is created for this call alone, and the finally block shuts it down.
		MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();

		try {
			HttpClient mclient = new HttpClient(connManager); 
			// Connection setup is bounded by the inherited DEFAULT_TIME_OUT. Reading the reply is
			// bounded by the timeout set on the method above.
			mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT); 
			// The form body is encoded in EUC_KR, independent of the charset encode named when the
			// fields were sliced.
			mclient.getParams().setContentCharset("EUC_KR"); 

			status = mclient.executeMethod(method);
			// Any status but exactly 200, such as 201 or 204, fails the call with message code
			// RDCEAIAHA013.
			if (status != 200) {
				throw new Exception(ExceptionUtil.make("RDCEAIAHA013", new String[] { String.valueOf(status) }));
			}

			// The body is decoded and re-encoded with the platform default charset before it is
			// returned.
			String responseMessage = new String(method.getResponseBody());
			
			return responseMessage.getBytes();
		} catch (SocketTimeoutException ste) {
			if (logger.isError()) {
				logger.error("HttpClientAdapter] SocketTimeoutException : " + ste.toString(), ste);
			}

			throw ste;
		} catch (ConnectException ce) {
			if (logger.isError()) {
				logger.error("HttpClientAdapter] Connection Exception : " + ce.toString(), ce);
			}

			throw ce;
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("HttpClientAdapter] Exception : " + e.toString(), e);
			}

			throw e;
		} finally {
			method.releaseConnection();
			// releaseConnection runs first so the method hands back its connection before the
			// manager closes it.
			connManager.shutdown();

			// status stays -1 if the call threw. A non-200 reply has failed the call above and is
			// logged here too.
			if (status != 200) {
				String[] msgArgs = new String[1];
				msgArgs[0] = String.valueOf(status);
				String resMsg = ExceptionUtil.make("RDCEAIAHA013", msgArgs);

				if (logger.isDebug()) {
					logger.debug(resMsg);
				}
			}
		}
	}

	private String addSoap(String message) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sb.append("<soapenv:Body>");
		sb.append(message);
		sb.append("</soapenv:Body>");
		sb.append("</soapenv:Envelope>");

		return sb.toString();
	}

	private String getFunction(String message) throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbFactory.setIgnoringElementContentWhitespace(true);

		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new InputSource(new StringReader(message.trim())));

		return doc.getDocumentElement().getNodeName();
	}

	private String removeSoap(String result, String function) throws Exception {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbFactory.setIgnoringElementContentWhitespace(true);

		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(new InputSource(new StringReader(result.trim())));
		NodeList nodes = doc.getElementsByTagName(function + "Return");
		return nodes.item(0).getFirstChild().getNodeValue();
	}
}
