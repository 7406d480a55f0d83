/*
 * Serves HTTP requests on the adapter by passing each request to a servlet object picked from the
 * first segment of the request context. The constructor builds the servlet map reflectively from a
 * table of name and class pairs; a class that fails to load is logged and left out, so its name
 * later answers 404. messageReceived counts and records the request, runs the servlet or sets 404,
 * puts any servlet exception's stack trace into the body, and waits until the response is written.
 * An idle or failed session is taken out of the inherited sessionPool and closed.
 */
package com.vallano.eai.adapter.socket2.protocol.http;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import java.util.Hashtable;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.util.SessionLog;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class HttpHandler extends ProtocolHandler {
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_");

	/**
	 * Even indexes hold the dispatch name and the next odd index holds the class to instantiate;
	 * "message" and "layout" name the same class but get separate instances.
	 */
	static String[] servletList = new String[]{
		"adapters", "com.vallano.eai.adapter.socket2.protocol.http.servlet.AdaptersServlet", 
		"adaptersJson", "com.vallano.eai.adapter.socket2.protocol.http.servlet.AdaptersJsonServlet", 
		"adapter", "com.vallano.eai.adapter.socket2.protocol.http.servlet.AdapterServlet",
		"adapterJson", "com.vallano.eai.adapter.socket2.protocol.http.servlet.AdapterJsonServlet",
		"check", "com.vallano.eai.adapter.socket2.protocol.http.servlet.CheckServlet",
		"thread", "com.vallano.eai.adapter.socket2.protocol.http.servlet.ThreadServlet",
		"memory", "com.vallano.eai.adapter.socket2.protocol.http.servlet.MemoryServlet",
		"error", "com.vallano.eai.adapter.socket2.protocol.http.servlet.ErrorServlet",
		"file", "com.vallano.eai.adapter.socket2.protocol.http.servlet.FileServlet",  
		"prop", "com.vallano.eai.adapter.socket2.protocol.http.servlet.PropServlet",
		"groovy", "com.vallano.eai.adapter.socket2.protocol.http.servlet.GroovyServlet",  
		"transformer", "com.vallano.eai.transformer.servlet.TransformerServlet",
		"message", "com.vallano.eai.transformer.servlet.LayoutServlet",
		"layout", "com.vallano.eai.transformer.servlet.LayoutServlet",  
		"transform", "com.vallano.eai.transformer.servlet.TransformServlet",  
		"function", "com.vallano.eai.transformer.servlet.FunctionServlet",
		"service", "com.vallano.eai.transformer.servlet.ServiceServlet",
		"bizkey", "com.vallano.eai.transformer.servlet.BizKeyServlet",
		"control", "com.vallano.eai.adapter.socket2.protocol.http.servlet.ControlServlet",
		"http", "com.vallano.eai.adapter.http.servlet.HttpAdapterLogServlet", 
		"zombies", "com.vallano.eai.adapter.socket2.protocol.http.servlet.ZombieAdaptersServlet", 
		"token", "com.teltarel.eai.common.token.servlet.AccessTokenServlet"
	};
	/**
	 * Raw table from dispatch name to servlet instance, filled once in the constructor and only
	 * read afterwards.
	 */
	Hashtable map = new Hashtable(); 
	
	@SuppressWarnings("unchecked")
	public HttpHandler(ISocketAdapter adapter ) {
		super(adapter);    
		// Each pair i uses index i*2 as the key and i*2+1 as the class name, so 44 entries give 22
		// servlets.
		for (int i=0; i<servletList.length/2; i++) {
			try { 
				HttpServlet servlet = (HttpServlet) Class.forName(servletList[i*2+1]).newInstance();
				map.put(servletList[i*2], servlet);
			} catch (Exception e) {
				logger.warn("cannot load servlet : ", e);
			}
		}
	}
 
	
	@Override
	public void messageReceived(final IoSession session, Object message) throws Exception { 
		
		HttpRequest request = (HttpRequest) message;
		HttpResponse response = new HttpResponse();
		adapter.incMessageRecv();
		adapter.addRecentRecv(session, request.getURI());
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) { 
			logger.info(context.getAdapterName() + " | audit - " + session + " - " + request.getURI());
		}
		
		try {
			// An empty context falls back to the error servlet.
			String servletName = "error"; 
			if (!"".equals(request.getContext())) {
				servletName = request.getContext();
			}
			// Only the part before the first slash picks the servlet, so "adapter/x/y" is sent to
			// "adapter".
			if (servletName.indexOf('/') != -1) {
				servletName = servletName.substring(0, servletName.indexOf('/'));
			} 
			HttpServlet servlet = (HttpServlet) map.get(servletName);
			if (servlet == null) {
				// Unknown names ending in .ico still get 404 but are not logged, which keeps icon
				// requests out of the warnings.
				if (!servletName.endsWith(".ico")) {
					logger.warn("404 - > " + servletName);
				}
				response.setResponseCode(404); 
			} else {
				servlet.service(request, response);
			} 
		} catch (Exception e) {
			response.appendBody("<pre>");
			response.appendBody(ExceptionStackTrace.dump(e));
			response.appendBody("</pre>");
		} 
		
		// join blocks this handler until the response write finishes.
		session.write(response).join();  
	}
	

	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		SessionLog.info(session, context.getAdapterName() + " | session idle -> disconnect");	
		// The session leaves the pool before closing so the pool never holds a closed session from
		// this path.
		sessionPool.remove(session);
		session.close();
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		sessionPool.remove(session);
		session.close();
	}
}
