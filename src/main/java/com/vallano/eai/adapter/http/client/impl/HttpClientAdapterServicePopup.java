/*
 * Slices a fixed-width popup record into four form fields of an HTTP POST to the configured URL,
 * and returns the reply body as bytes. setting(prop) must run first to fill the inherited url,
 * timeout and encode fields. Records under 153 bytes are rejected before a connection is made.
 * Each call creates and shuts down its own connection manager. Any status other than 200, a
 * timeout, a connect failure or another error is logged and thrown to the caller.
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

public class HttpClientAdapterServicePopup extends HttpClientAdapterServiceSupport  {
	public Object execute(Properties prop, byte[] data) throws Exception {
		
		setting(prop);
		
		if (logger.isDebug() && "N".equals(testCallYn)) {
			logger.debug("HttpClientAdapter] SEND (" + method + ") ");
		}

		PostMethod method = new PostMethod(url);

		if (timeout > -1) {
			method.getParams().setSoTimeout(timeout);
		}

		//Popup내역 전송
		int popupMinSize = 153;

		if (data.length >= popupMinSize) {
			//SRV_CODE 0~5			RECEIPENT 6~12		TITLE 13~52		BODY 53~152

			if (encode != null && encode.length() > 0) {
				if (logger.isDebug()) {
					logger.debug("HttpClientAdapter] callPopupService ENCODE(" + encode+") ");
				}

				// Offsets are byte positions, cut before decoding with encode. For example, TITLE
				// is always bytes 13 to 52, however many characters they form.
				method.addParameter("SRV_CODE",		new String(data, 0, 6, encode));
				method.addParameter("RECIPIENT",	new String(data, 6, 7, encode));
				method.addParameter("TITLE",		new String(data, 13, 40, encode));
				method.addParameter("BODY",			new String(data, 53, 100, encode));

			} else {
				// With no encode given, the same byte spans are decoded with the platform default
				// charset.
				method.addParameter("SRV_CODE",		new String(data, 0, 6));
				method.addParameter("RECIPIENT",	new String(data, 6, 7));
				method.addParameter("TITLE",		new String(data, 13, 40));
				method.addParameter("BODY",			new String(data, 53, 100));
			}
		} else {
			//Popup내역 전송전 분석실패시 처리루틴
			if (logger.isError()) {
				logger.error("HttpClientAdapter] callPopupService Invalid Data Length (" + data.length + ") < " + popupMinSize);
			}
			
			// This throw happens before the connection manager exists, so the finally block below
			// never sees short input.
			throw new Exception("HttpClientAdapter.callPopupService Error : MessageSize(" + data.length + " Bytes) too small < " + popupMinSize);
		}

		int status = -1;
		// This manager is created for one call only, and the finally block shuts it down after the
		// reply is read.
		MultiThreadedHttpConnectionManager connManager = new MultiThreadedHttpConnectionManager();

		try {
			HttpClient mclient = new HttpClient(connManager); 
			// DEFAULT_TIME_OUT limits connection setup, while the timeout set on the method limits
			// each socket read.
			mclient.getHttpConnectionManager().getParams().setConnectionTimeout(DEFAULT_TIME_OUT); 
			// Form parameters go out encoded in EUC_KR, regardless of the encode used to slice
			// them.
			mclient.getParams().setContentCharset("EUC_KR"); 

			status = mclient.executeMethod(method);
			// Only exactly 200 passes. Any other status becomes an RDCEAIAHA013 exception, which
			// the generic handler logs and rethrows.
			if (status != 200) {
				throw new Exception(ExceptionUtil.make("RDCEAIAHA013", new String[] { String.valueOf(status) }));
			}

			// Decoding and re-encoding both use the platform default charset.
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
			// Shutdown follows releaseConnection so the connection is returned before the per-call
			// manager is closed.
			connManager.shutdown();

			// A thrown call leaves status at -1. A non-200 reply has failed the call above and is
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
