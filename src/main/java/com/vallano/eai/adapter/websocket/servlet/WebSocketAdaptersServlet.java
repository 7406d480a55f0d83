/*
 * Renders an HTML page listing websocket adapter groups, each matching adapter's name and port,
 * and the sessions open for its group. doService turns the request context into an optional
 * filter. list walks the group map from WebSocketAdapterManager and reads the sessions from
 * WebSocketSessionManager, wrapping the text in pre tags. A failure while listing appears as a
 * stack trace in the page, and the status is 200 either way.
 */
package com.vallano.eai.adapter.websocket.servlet;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.adapter.websocket.WebSocketAdapterManager;
import com.vallano.eai.adapter.websocket.WebSocketHandler;
import com.vallano.eai.adapter.websocket.WebSocketSessionManager;
import com.vallano.eai.common.util.Logger;

import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import com.vallano.eai.common.util.StringUtil;

public class WebSocketAdaptersServlet extends HttpServlet {
	
	final static SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	/*
	 * URL Context의 첫 '/' 이후 부분을 어댑터 필터로 사용한다. ("websocket"이면 전체 표시)
	 * refresh 파라메터가 있으면 자동 새로고침 태그를 붙인다.
	 */
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {


		// The filter is the part after the first slash, so "websocket/chat" gives "chat". A
		// context with no slash is kept whole, since indexOf returns -1, and the bare "websocket"
		// clears the filter so every adapter is shown.
		String filter =  request.getContext(); 
		filter = filter.substring(filter.indexOf('/')+1);
		if("websocket".equals(filter)) filter = null;
		    
		String result = "";
		// 결과를 표시한다.
		try{
			result = list(filter);
		}catch(Throwable t){
			result = "<pre>"+ExceptionStackTrace.dump(t)+"</pre>";
		}
		
		// Unless the refresh parameter is the empty string, an HTML-escaped meta refresh tag
		// pointing back at the same context is written before the listing.
		if(!"".equals(request.getParameter("refresh")))
			response.appendBody("<meta http-equiv='refresh' content='"+StringUtil.escapeHtml(request.getParameter("refresh"))+"; url="+StringUtil.escapeHtml(request.getContext())+"'>\n\n");
		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);

	}	

	private String list(String filter){
		
		boolean verbose = false;
		StringBuffer sb = new StringBuffer();
		try {
			// If decoding throws, as it does for a null filter, the empty catch keeps the value
			// unchanged, so null still means no filtering.
			filter = URLDecoder.decode(filter, "UTF-8");
		} catch (Exception e) {	}
		
		ConcurrentHashMap adapterGroups = WebSocketAdapterManager.getInstance().getAdapterGroups(); 
		String prevAdapterGroupName = "";
		for(Enumeration e = adapterGroups.keys(); e.hasMoreElements(); ){
		
			//어댑터 그룹 별 표시
			String adapterGroupName = (String) e.nextElement();
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			for(Enumeration ee = adapters.elements(); ee.hasMoreElements(); ){
				
				WebSocketHandler adapter = (WebSocketHandler) ee.nextElement();
				// An adapter is listed when there is no filter, or when its group name, port or
				// description contains the filter, ignoring case; filter "80" matches port 8080.
				if(
					( filter==null || adapterGroupName.toLowerCase().indexOf(filter.toLowerCase())>-1) || 
					( filter==null || String.valueOf(adapter.getPort()).toLowerCase().indexOf(filter.toLowerCase())>-1) || 
					( filter==null || adapter.getAdapterVO().getDescription().toLowerCase().indexOf(filter.toLowerCase())>-1) 
				){
					
					// The group header is written only when the group differs from the previously
					// listed adapter's group.
					if(!adapterGroupName.equals(prevAdapterGroupName)){
						sb.append("Ⓖ "+adapterGroupName);
						sb.append("\n");
					}
		
						sb.append("    Ⓐ <a href='");
						sb.append("'>");
						sb.append(adapter.getAdapterVO().getName());
						sb.append("</a>");
						
						sb.append("\n");
						sb.append("       ");
						sb.append("<font color='gray'>");
						sb.append("<b>");
						sb.append(" ServerPort : "+adapter.getPort());
						sb.append("</b>");
						sb.append("</font>");
						sb.append("\n");
		
						sb.append("<font color='gray'>");
								
						WebSocketSessionManager manager = WebSocketSessionManager.getInstance();
						// Sessions are looked up by group name, so every listed adapter of one
						// group shows the same sessions.
						ConcurrentHashMap<String, WebSocket> pool = manager.getSessionList(adapterGroupName);
						for (Iterator iii = pool.keySet().iterator(); iii.hasNext();) {
							
							String key = (String) iii.next();
							WebSocket session = pool.get(key);
							sb.append("        ");
							sb.append( "⊙ id=" + key + " Session :"+ session.getLocalSocketAddress()+" <- "+session.getRemoteSocketAddress() );
							sb.append("\n");
						}
						sb.append("</font>");
						sb.append("\n");
						
						prevAdapterGroupName = adapterGroupName;
					}
					
			}

		}
		
		return "<pre>"+sb.toString()+"</pre>";
		
	}

	private String prop(){
		
		return "";
	}

	/**
	 * Fetches the adapter's VO by group and name and returns its status flag, or false when no VO
	 * is found.
	 */
	protected boolean getAdapterStatus(String adapterGroupName, String adapterName){
		
		AdapterManager manager = AdapterManager.getInstance();
		
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		if (vo != null) {
			return vo.isStatus();
		}
		return false;
		
	}	
}
