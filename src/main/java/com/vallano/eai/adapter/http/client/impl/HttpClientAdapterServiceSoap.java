/*
 * Sends one SOAP call over Apache Commons HttpClient. The caller's XML body is wrapped in a SOAP
 * envelope and posted with a SOAPAction header. The text of the response element named after the
 * body's root plus "Return" comes back as bytes. For https URLs, an SSL socket factory is
 * registered in HttpClient's global protocol table just before sending; it is two-way with a
 * keystore and truststore, or one-way. Failures are logged and rethrown, while a non-200 status is
 * only logged.
 */
package com.vallano.eai.adapter.http.client.impl;

import com.vallano.eai.adapter.http.client.HttpClientAdapterServiceSupport;
import com.vallano.eai.adapter.http.secure.AuthSSLProtocolSocketFactory;
import com.vallano.eai.adapter.http.secure.CustomHttpsSocketFactory;

import com.vallano.eai.common.exception.ExceptionUtil;

import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpClientAdapterServiceSoap extends  HttpClientAdapterServiceSupport {

	public Object execute(Properties prop, byte[] data) 
			throws Exception{
		// setting(prop) is called before url, timeout, testCallYn, isTwoWay and the keystore
		// fields are read below.
		setting(prop);
		String soapAction = prop.getProperty("SOAPAction");
		if(soapAction != null) {
			soapAction = soapAction.trim();
		}
		if(logger.isDebug() && "N".equals(testCallYn)) {
			logger.debug(new StringBuilder("HttpClientAdapter] SEND (").append(this.method).append(") ").toString());
		}

		PostMethod method = new PostMethod(url);
		// A timeout of -1 leaves the client's default socket timeout in place. A value of 0 or
		// more is set on this method only, and 0 lets a read wait without limit.
		if(timeout > -1) {
			method.getParams().setSoTimeout( timeout );
		}

		// Both steps decode data with the platform default charset. getFunction parses the body
		// first, so a body that is not well-formed XML fails here before anything is sent. For
		// example, <getUser><id>1</id></getUser> gives the function name getUser.
		String function = getFunction(new String(data));
		String request = addSoap(new String(data));

		ByteArrayRequestEntity entity = new ByteArrayRequestEntity(request.getBytes());
		method.setRequestEntity(entity);
		method.setRequestHeader("SOAPAction", soapAction);

		int status = -1;
		try {
			if (url.startsWith("https")) {
				// Protocol.registerProtocol changes a JVM-wide table, so registration and the send
				// share one lock on Protocol.class. This stops another thread from swapping the
				// factory before this request uses it, and it makes https calls through this class
				// run one at a time.
				synchronized (Protocol.class) {
					if (isTwoWay) {
						Protocol authhttps = new Protocol("https", new AuthSSLProtocolSocketFactory(
								new URL("file:"+keystorePath), storepwd, new URL("file:"+truststorePath), storepwd), 443);
						Protocol.registerProtocol("https", authhttps);
					} else {
						Protocol.registerProtocol("https", new Protocol("https", new CustomHttpsSocketFactory(new SSLProtocolSocketFactory()), 443));
					}

					status = client.executeMethod(method);
				}
			} else {
				status = client.executeMethod(method);
			}
			String responseMessage = new String(method.getResponseBody());
			return removeSoap(responseMessage, function).getBytes();
		} catch (SocketTimeoutException ste) {
			if(logger.isError()) {
				logger.error(new StringBuilder("HttpClientAdapter] SocketTimeoutException : ").append(ste.toString()).toString(), ste );
			}
			throw ste;
		} catch (ConnectException ce) {
			if(logger.isError()) {
				logger.error(new StringBuilder("HttpClientAdapter] Connection Exception : ").append(ce.toString()).toString(), ce );
			}
			throw ce;
		} catch (Exception e) {
			if(logger.isError()) {
				logger.error(new StringBuilder("HttpClientAdapter] Exception : ").append(e.toString()).toString(), e );
			}
			throw e;
		} finally {
			method.releaseConnection();
			// status stays -1 when executeMethod throws, so in that case the message is built with
			// -1. It is logged at debug level and never thrown.
			if(status != 200) {
				String resMsg = ExceptionUtil.make("RDCEAIAHA013", new String[] {String.valueOf(status)});
				if(logger.isDebug()) {
					logger.debug( resMsg );
				}
			}
		}
	}

	/**
	 * The message goes into the Body as it is, without escaping, so it must already be an XML
	 * fragment.
	 */
	private String addSoap(String message) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		sb.append("<soapenv:Body>").append(message).append("</soapenv:Body>");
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
		NodeList nodes = doc.getElementsByTagName(function+"Return");
		if (nodes.getLength() == 0) {
			throw new Exception(new StringBuilder("HttpClientAdapter] ").append(function).append("Return not found in response : ").append(result).toString());
		}
		// Returns the value of the first matching element's first child, e.g. OK for
		// <getUserReturn>OK</getUserReturn>. An empty element has no child and fails with a
		// NullPointerException.
		return nodes.item(0).getFirstChild().getNodeValue();
	}
}
