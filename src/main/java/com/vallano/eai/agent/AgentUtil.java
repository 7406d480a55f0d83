/*
 * Sends a serialized Command by HTTP POST to the agent servlet of one server, or of every server
 * the server DAO lists, and collects each server's String reply. broadcast(Command) gets a
 * name-to-URL map from getAllSvrUrl, then opens each connection with getURLConnection and
 * exchanges objects through sendCommand. Each reply, or the exception message when a send fails,
 * goes into the static returnValue map under the server name, and both broadcast methods return
 * that map.
 */
package com.vallano.eai.agent;

import com.vallano.eai.agent.command.Command;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.server.EAIServerDAO;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

/**
* 서버에 관련된 유틸리티 클래스.
* 서버에 명령을 전달
* 
*/

public class AgentUtil {

	static final String SERVLET_URL = "/ESBWeb/WebAgent";
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Both broadcast methods share this map and neither clears it, so a returned map also holds
	 * entries from earlier broadcasts in the same JVM, and a later result for the same server name
	 * overwrites the earlier one.
	 */
	private static HashMap returnValue;
	
	private AgentUtil() {
		returnValue = new HashMap();			
	}	
	
	/**
	 * Skips the key ALL in any letter case. A server with a null entry, or whose URL cannot be
	 * built, is logged and left out. A failure to create the DAO or to read the servers propagates
	 * to the caller.
	 */
	private static HashMap getAllSvrUrl() throws Exception {
		
		DAOFactory factory = DAOFactory.newInstance();
		EAIServerDAO dao = null;
		HashMap servers = new HashMap();
		
		HashMap urlLists = new HashMap();
		
		dao = (EAIServerDAO) factory.create(EAIServerDAO.class);
		servers = dao.getAllServers();
		
		Iterator it = servers.keySet().iterator();
		
		String svrName = "";
		
		while (it.hasNext()) {

			svrName = (String) it.next();

			try {
				if (!"ALL".equalsIgnoreCase(svrName)) {
					StringBuffer urlBuf = new StringBuffer();
					EAIServerVO vo = (EAIServerVO) servers.get(svrName);
					if (vo != null) {
						
						// If toURL("http") yields a base B, the entry becomes B followed by
						// /ESBWeb/WebAgent.
						urlBuf.append(vo.toURL("http")); 
						urlBuf.append(SERVLET_URL);
						logger.debug("AgentUtil] getAllSvrUrl - URL : " + urlBuf.toString());
						urlLists.put(svrName, urlBuf.toString());	
					} else {
						logger.error("AgentUtil] getAllSvrUrl - BroadCast server not found.");
					}
				}
			} catch (Exception e) {
				logger.error("AgentUtil] getAllSvrUrl Error. - "+e.getMessage());
			}
		}
		return urlLists;
	}
	
	// 테스트를 위한 메소드	
	private static HashMap getServerUrl() {
		
		HashMap urls = new HashMap();
		
		// 각자의 ip에 해당하는 부분을 넣어서 사용 한다.
		urls.put("cgServer","http://172.17.51.127:8001"+SERVLET_URL);
		
		return urls;
	}
		
	/**
	 * A null url is only logged, and the map comes back unchanged. A send failure does not
	 * propagate; it is stored under svrName as the exception message.
	 */
	public static HashMap broadcast(String svrName, String url, Command command) throws Exception {
		
		
		String response = "";
		URLConnection urlCon = null;
		
		if (returnValue == null) {
			
			returnValue = new HashMap();
		} 
		
		if (url != null) {
			
			urlCon = getURLConnection(url);

			try {

				response = sendCommand(urlCon, command);
				
				returnValue.put(svrName, response);
			}  catch (Exception e) {
				logger.error("AgentUtil] broadcast Excpetion - " + urlCon.getURL() + e.getMessage());
				returnValue.put(svrName, e.getMessage());				
			} 			
		} else {
			logger.error("AgentUtil] broadcast Error. - url is null");
		}
		return returnValue;
	} 
	
	/**
	 * Servers are sent to one after another. A failure on one server is recorded as its message
	 * and the loop goes on, so one unreachable server does not stop the rest.
	 */
	public static HashMap broadcast(Command command) throws Exception {
		
		HashMap servers = getAllSvrUrl();
		
		String response = "";
		URLConnection urlCon;
		if (returnValue == null) {
			
			returnValue = new HashMap();
		} 
		
		if (servers != null) {
			Iterator it = servers.keySet().iterator();
			
			String svrName = "";
			String url = "";
			
			while (it.hasNext()) {
				
				svrName = (String) it.next();
				url = (String) servers.get(svrName);
				urlCon = getURLConnection(url);

				try {

					response = sendCommand(urlCon, command);
					
					returnValue.put(svrName, response);
				}  catch (Exception e) {
					logger.error("AgentUtil] broadcast Excpetion - " + url + e.getMessage());
					returnValue.put(svrName, e.getMessage());				
				} 
			}
		} else {
			logger.error("AgentUtil] broadcast Error. - url is null");
		}
		return returnValue;
	} 
		
	/**
	 * The command is written and flushed before the input stream is requested, because
	 * HttpURLConnection sends the request when getInputStream is called. The reply must be one
	 * serialized String.
	 */
	private static String sendCommand(URLConnection urlCon, Command command) throws Exception {
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		String response = "";
		try {
			
			oos = new ObjectOutputStream(urlCon.getOutputStream());
			oos.writeObject(command);
			oos.flush();
			logger.debug("AgentUtil] SendCommand - " + urlCon.getURL().toString());
			ois = new ObjectInputStream(urlCon.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only java.lang.String may be resolved from the reply. Any other class, or
					// any proxy, throws InvalidClassException, an IOException that the handler
					// below logs and rethrows.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in response");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					throw new InvalidClassException("Unexpected proxy class in response");
				}
			};
			response = (String)ois.readObject();
			
		} catch (ConnectException e) {

			logger.error("AgentUtil] sendCommand ConnectException. - " + urlCon.getURL() + " can't Connect"+ e.getMessage());
			throw e;
		}  catch (IOException e) {
			

			logger.error("AgentUtil] sendCommand IOException. - " + urlCon.getURL() + " can't IO"+ e.getMessage());
			throw e;
		}
		catch (Exception e) {
			

			logger.error("AgentUtil] sendCommand Exception. - " + urlCon.getURL() + e.getMessage());
			throw e;
		}
		finally {
			// Close errors are only logged, so a reply already read is still returned.
			try {
				if (oos != null) {
					oos.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				oos = null;

				logger.error("AgentUtil] sendCommand Error. - "+e.getMessage());
			}
		}
		return response;
		
	}
	
	/**
	 * A malformed URL or a failed open is not thrown: it is logged and null is returned, which is
	 * why each setup step below checks conn for null.
	 */
	private static URLConnection getURLConnection(String url) {
		HttpURLConnection conn = null;
		
		URL u = null;
		try {
			
			u = new URL(url);
		}
		catch (MalformedURLException murle) {
		}
		
		try {
			
			conn = (HttpURLConnection) u.openConnection();
		}
		catch (ConnectException ce) {
			
		}
		catch (IOException ie) {
			
		}
		catch (Exception ce) {
			
		}
    
	    if (conn != null) {
		    // Prepare for both input and output
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setUseCaches(false);
	    } else {

	    	logger.error("AgentUtil] getURLConnection Error. - "+url+"  HttpURLConnection create failed.");
	    }
    
	    try {

	    	if (conn != null)
		    	conn.setRequestMethod("POST");
	    }
	    catch (ProtocolException pe) {

	    	logger.error("AgentUtil] getURLConnection ProtocolException. - "+pe.getMessage());
	    }

	    if (conn != null) {
		    // Specify the content type that we will send binary data
	    	conn.setRequestProperty ("Content-type", "application/octet-stream");
	    }
	    return conn;
	}
}
