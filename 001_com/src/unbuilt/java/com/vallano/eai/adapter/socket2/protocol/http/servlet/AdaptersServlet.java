/*
 * Builds an HTML status page listing the socket adapters held by SocketAdapterManager, grouped by
 * adapter group and optionally narrowed by a text filter taken from the request path. doService
 * derives the filter from the request context and calls list to build one preformatted block; if
 * listing throws, it shows a stack-trace dump instead. list walks the group map and writes one
 * entry per matching adapter: its state, counters, links to other /adapter pages and
 * protocol-specific settings, followed by its pooled and checked-out sessions. getAdapterStatus
 * asks AdapterManager for the separate running flag printed beside each adapter's state.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.mina.common.IoSession;

public class AdaptersServlet extends HttpServlet {
	final static SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		String filter = request.getContext();
		
		// Keeps only the text after the first slash. For example, context "/adapters" becomes
		// "adapters", which is then treated as no filter, and "/socket" becomes the filter
		// "socket". Without a slash, indexOf gives -1 and substring(0) keeps the whole string.
		filter = filter.substring(filter.indexOf('/')+1);
		if ("adapters".equals(filter)) filter = null;
		String result = "";
		try {
			// Any Throwable from list is caught here, so the page still goes out with code 200 and
			// shows the dump inside a pre block.
			result = list(filter);
		} catch(Throwable e) {
			result = "<pre>" + ExceptionStackTrace.dump(e)+"</pre>";
		}
		// A meta refresh tag is added only when the refresh parameter is all digits. For example,
		// refresh=5 yields content=5 with the current context as the url. Both values are escaped
		// before they are placed in the tag.
		if (request.getParameter("refresh").matches("\\d+")) {
			response.appendBody("<meta http-equiv='refresh' content="+escapeHtml(request.getParameter("refresh"))+"; url="+escapeHtml(request.getContext())+">\n\n");
		}
		// The refresh tag, if any, was appended before this point, so it comes ahead of the
		// listing in the body.
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}

	// 요청 값을 HTML에 그대로 출력하지 않도록 특수문자를 치환한다.
	private static String escapeHtml(String value) {
		// A null value is passed through as null rather than converted to text.
		if (value == null) return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped a second time. For example, "<" becomes "&lt;" and not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}

	/**
	 * Returns the whole listing wrapped in one pre block. An adapter is shown when the filter is
	 * null, or when the filter appears, ignoring case, in its group name, protocol, port number or
	 * description.
	 */
	private String list(String filter) {
		boolean verbose = false;
		StringBuffer sb = new StringBuffer();
		
		try {
			// Decodes a percent-encoded filter from the path. If decoding throws, the exception is
			// ignored and the filter keeps its previous value.
			filter = URLDecoder.decode(filter,"UTF-8");
		} catch(Exception e) {/*ignore*/}
		
		// Keys are adapter group names. Each value is a map whose elements are the ISocketAdapter
		// instances of that group.
		ConcurrentHashMap adapterGroups = SocketAdapterManager.getInstance().getSocketAdapterGroups();
		
		// Holds the group of the last adapter printed, so a group heading is written once, before
		// the first matching adapter of that group. A group with no matching adapters gets no
		// heading at all.
		String prevAdapterGroupName = "";
		Enumeration e = adapterGroups.keys();
		while(e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements();
			while(ee.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				
				if (filter!=null) {
					// All four checks must miss for the adapter to be skipped. For example, filter
					// "80" matches port 8080 through String.valueOf. A null description counts as
					// a miss.
					if (adapterGroupName.toLowerCase().indexOf(filter.toLowerCase())==-1
							&&adapter.getContext().getProtocol().toLowerCase().indexOf(filter.toLowerCase())==-1
							&& String.valueOf(adapter.getContext().getPortNumber()).toLowerCase().indexOf(filter.toLowerCase())==-1
							&& (adapter.getContext().getDescription()==null
								|| adapter.getContext().getDescription().toLowerCase().indexOf(filter.toLowerCase())==-1)
					) {
						continue;
					}
				}
				if (!adapterGroupName.equals(prevAdapterGroupName)) {
					// group 찍기 
					sb.append("Ⓖ "+adapterGroupName);
					sb.append("\n");
				}
				
				sb.append("    ⓐ <a href='/adapter/show?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>");
				sb.append(adapter.getContext().getAdapterName());
				sb.append("</a>");
				sb.append(" (");
				// Any state other than STARTED is printed in bold so it stands out.
				if ("STARTED".equals(adapter.getState().name()))
					sb.append(adapter.getState().name());
				else
					sb.append("<b>"+adapter.getState().name()+"</b>");
				// The boolean from AdapterManager is printed as true or false next to the state
				// name.
				sb.append(", "+getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				sb.append(")");
				sb.append("  uptime:" + TimeUtil.formatDate(adapter.getUptime().getTime()));
				// Shows remaining/peekSize of the session pool, but only for adapters that have a
				// pool.
				if (adapter.getSessionPool()!=null)
					sb.append(", pool:" + adapter.getSessionPool().remaining()+"/"+adapter.getSessionPool().peekSize());
				sb.append(", recv:<a href='/adapter/sendRecv?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>" + adapter.getMessageRecv()+"</a>");
				sb.append(", send:<a href='/adapter/sendRecv?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>" + adapter.getMessageSend()+"</a>");
				// The error count becomes a link to the error page only when it is above zero. A
				// count of zero is printed as plain text.
				if (adapter.getRecentErrorCount()>0) {
					sb.append(", ");
					sb.append("<b><a href='/adapter/error?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>");
					sb.append("error:" + adapter.getRecentErrorCount());
					sb.append("</a></b>");
				} else {
					sb.append(", error:" + adapter.getRecentErrorCount());
				}
				sb.append("  (<a href='/adapter/start?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>start</a>");
				sb.append("|<a href='/adapter/stop?adapter="+adapterGroupName+"."+adapter.getContext().getAdapterName()+"'>stop</a>)");
				sb.append("\n       ");
				sb.append("<font color='gray'>");
				sb.append("<b>");
				sb.append(adapter.getContext().getProtocol());
				sb.append("</b>");
				sb.append(", <b>" +adapter.getContext().getBoundUsage()+"</b>");
				sb.append(", <b>" +adapter.getContext().getSocketType()+"</b>");
				// A client is shown as local host:port->/remote host:port. A server is shown as
				// its own host:port followed by "<-".
				if (adapter.getContext().isClient()) {
					sb.append(" ("+adapter.getContext().getLocalHostName()+":"+adapter.getContext().getLocalPortNumber());
					sb.append(  "->");
					sb.append( "/"+adapter.getContext().getHostName()+":"+adapter.getContext().getPortNumber()+")");
				} else {
					sb.append(" ("+adapter.getContext().getHostName()+":"+adapter.getContext().getPortNumber());
					sb.append(  "<-)");
				}

				if (adapter.getContext().isSync())
					sb.append(", <b>SYNC</b>");
				else
					sb.append(", <b>ASYN</b>");
				if ("Y".equals(adapter.getContext().getAckSupport()))
					sb.append(", ACK");
				else
					sb.append(", NO_ACK");
				if (adapter.getContext().isPermanent())
					sb.append(", <b>PERMANENT</b>");
				else
					sb.append(", <b>NON_PERM</b>");
				if (adapter.getContext().isBlocking())
					sb.append(", <b>BIO</b>");
				else
					sb.append(", NIO");
				// A "-" prefix marks that closeExistingConnection is set. For example, a maximum
				// of 10 prints as "max_conn:-10".
				sb.append(", max_conn:"+ (adapter.getContext().getCloseExistingConnection() ? "-" : "")+adapter.getContext().getMaxConnection());
				sb.append(", max_thread:" + adapter.getContext().getMaxThread());
				// Only trace levels 0 to 3 are labelled. Any other level adds nothing to the line.
				switch(adapter.getContext().getTraceLevel()) {
					case 0:
						sb.append(", 0(DEFAULT)");
						break;
					case 1:
						sb.append(", 1(INFO)");
						break;
					case 2:
						sb.append(", 2(DEBUG)");
						break;
					case 3:
						sb.append(", 3(TRACE)");
						break;
				}
				
				if (adapter.getContext().isPollingUse()) {
					sb.append("\n       (");
					sb.append("<b>POLLING</b>");
					sb.append(", "+adapter.getContext().getPollingRole());
					if (adapter.getContext().isPollingOneway())
						sb.append(", oneway");
					sb.append(", "+adapter.getContext().getPollingTimeout());
					sb.append(")");
				}

				// These protocols use a length field, so its type, offset, length and
				// include/exclude settings are printed.
				if ("FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "UDP_FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "XECURE".equals(adapter.getContext().getProtocol())
						|| "EGSEED".equals(adapter.getContext().getProtocol())
						|| "XECURE2".equals(adapter.getContext().getProtocol())
						|| "FIXED_HEADER_SIZE".equals(adapter.getContext().getProtocol())
				) {
					sb.append("\n       (");
					sb.append("type=" + adapter.getContext().getLlFieldType());
					sb.append(", offset=" + adapter.getContext().getLlFieldOffset());
					sb.append(", length=" + adapter.getContext().getLlFieldLength());
					sb.append(", ll.field.include=" + adapter.getContext().getLlFieldInclude());
					sb.append(", ll.offset.exclude=" + adapter.getContext().getLlOffsetExclude());
					sb.append(", ll.include=" + adapter.getContext().getLlInclude());
					sb.append(")");
				}

				if ("FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol())
						|| "UDP_FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol())
				) {
					sb.append("\n       (");
					sb.append("send.payload.length=");
					sb.append(adapter.getContext().getSendPayloadLength());
					sb.append(", recv.payload.length=");
					sb.append(adapter.getContext().getRecvPayloadLength());
					sb.append(")");
				}

				
				if ("XECURE".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>");
					sb.append(adapter.getContext().getXecureType());
					sb.append("</b>");
					sb.append(", "+adapter.getContext().getXecureConfigPath());
					sb.append(", "+adapter.getContext().getXecureRemoteCert());
					sb.append(")");
				}
				if ("INISAFE".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>INISAFE</b>");
					sb.append(", "+adapter.getContext().getInisafeConfigPath());
					sb.append(", "+adapter.getContext().getInisafeRelatedAdapterGroups());
					sb.append(", "+adapter.getContext().getInisafeStartMessage());
					sb.append(", "+adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				// The description is printed only when it is non-null and not blank after
				// trimming.
				if (adapter.getContext().getDescription()!=null && !"".equals(adapter.getContext().getDescription().trim()))
					sb.append("\n       ("+adapter.getContext().getDescription()+")");
				sb.append("</font>");
				// 접속된 Session 정보를 출력 
				sb.append("\n<font color='gray'>");
				
				// When there is no pool, an empty iterator is used, so this loop and the
				// checked-out loop below both run zero times.
				Iterator sessionIt = adapter.getSessionPool()==null ? Collections.EMPTY_LIST.iterator() : adapter.getSessionPool().iterator();
				while(sessionIt.hasNext()) {
					IoSession session = (IoSession)sessionIt.next();
					sb.append ("        ");
					// The marker is picked in this order: not connected, closing, I/O within the
					// last 1000 ms, otherwise idle. For example, a connected session whose last
					// I/O was 400 ms ago gets ⊙.
					if (!session.isConnected()) {
						sb.append("●"); // 완전한 원형
					}
					else if (session.isClosing()) {
						sb.append("◐"); // 중지된 원형
					}
					else if (System.currentTimeMillis() - session.getLastIoTime()<1000) {
						sb.append("⊙"); // 이벤트가 발생된 원형
					}
					else {
						sb.append("○"); // 비어있는 원형
					}
					sb.append(" Session :");
					if (session.isClosing())
						sb.append(" [CLOSING]");
					if (!session.isConnected())
						sb.append(" [NOT CONNECTED]");
					sb.append( " " + session.getLocalAddress()+(adapter.getContext().isClient() ? "->" : "<-")+session.getRemoteAddress());
					sb.append( ", recv:" + session.getReadMessages());
					sb.append( "(" + session.getReadBytes()+")");
					sb.append( ", send:" + session.getWrittenMessages());
					sb.append( "(" + session.getWrittenBytes()+")");
					sb.append( ", created:" + TimeUtil.formatDate(session.getCreationTime()));
					sb.append( ", lastIoTime:" + TimeUtil.formatDate(session.getLastIoTime()) );
					sb.append( ", idle:" + TimeUtil.elapsedTime(session.getLastIoTime())+"\n");
				}
				sb.append("</font>");
				sb.append("\n<font color='red'>");
				// Sessions currently checked out of the pool are listed in red, using the same
				// line format as the pooled sessions above.
				Iterator checkedOutSessionIt = adapter.getSessionPool()==null ? Collections.EMPTY_LIST.iterator() : adapter.getSessionPool().checkedOutIterator();
				while(checkedOutSessionIt.hasNext()) {
					IoSession session = (IoSession)checkedOutSessionIt.next();
					sb.append ("        ");
					if (!session.isConnected()) {
						sb.append("●"); // 완전한 원형
					}
					else if (session.isClosing()) {
						sb.append("◐"); // 중지된 원형
					}
					else if (System.currentTimeMillis() - session.getLastIoTime()<1000) {
						sb.append("⊙"); // 이벤트가 발생된 원형
					}
					else {
						sb.append("○"); // 비어있는 원형
					}
					sb.append(" Session :");
					if (session.isClosing())
						sb.append(" [CLOSING]");
					if (!session.isConnected())
						sb.append(" [NOT CONNECTED]");
					sb.append( " " + session.getLocalAddress()+(adapter.getContext().isClient() ? "->" : "<-")+session.getRemoteAddress());
					sb.append( ", recv:" + session.getReadMessages());
					sb.append( "(" + session.getReadBytes()+")");
					sb.append( ", send:" + session.getWrittenMessages());
					sb.append( "(" + session.getWrittenBytes()+")");
					sb.append( ", created:" + TimeUtil.formatDate(session.getCreationTime()));
					sb.append( ", lastIoTime:" + TimeUtil.formatDate(session.getLastIoTime()) );
					sb.append( ", idle:" + TimeUtil.elapsedTime(session.getLastIoTime())+"\n");
				}
				sb.append("</font>");
				sb.append("\n");
				// Updated only after an adapter has actually been printed, so adapters skipped by
				// the filter do not change when a heading appears.
				prevAdapterGroupName = adapterGroupName;
			}
		}
				
		return "<pre>"+sb.toString()+"</pre>";
		
	}

	private String prop() {
		return "";
	}
	
	/**
	 * Returns the isStatus flag of the AdapterVO registered under this group and adapter name, or
	 * false when AdapterManager has none.
	 */
	protected boolean getAdapterStatus(String adapterGroupName, String adapterName) {
		/*
		 * AdapterManager를 통해서 AdapterVO에서 현재 구동되고 있는가 여부를 확인한다.
		 */
		AdapterManager manager = AdapterManager.getInstance();
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		if(vo!=null){
			return vo.isStatus();
		}else{
			return false;
		}
	}
}
