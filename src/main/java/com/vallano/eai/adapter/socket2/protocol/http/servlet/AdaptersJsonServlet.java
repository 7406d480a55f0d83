/*
 * Serves an HTTP page that lists the socket adapters held by SocketAdapterManager as a JSON array,
 * with one object per adapter, optionally narrowed by a text filter taken from the request
 * context. doService works out the filter, calls list to build the rows, and writes the result
 * after an optional meta refresh tag. Any Throwable thrown by list becomes a stack trace in the
 * body instead. list walks each adapter group and each adapter in it, copies counters and settings
 * into a HashMap row, and builds a multi-line summary of the adapter context. It also renders each
 * pooled and checked-out session as a text line. getAdapterStatus reads the running flag from the
 * separate AdapterManager registry.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.Env;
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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.common.IoSession;
import org.json.simple.JSONArray;
import com.vallano.eai.common.util.StringUtil;

public class AdaptersJsonServlet extends HttpServlet {
	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		// Only the text after the first slash is used as the filter. A context of "/tcp" gives
		// "tcp". With no slash, indexOf returns -1 and the whole context is kept.
		String filter = request.getContext();
		filter = filter.substring(filter.indexOf('/') + 1);
		// The servlet's own name means no filter, so "/adaptersJson" lists every adapter.
		if ("adaptersJson".equals(filter)) filter = null;
		
		String result = "";
		// Errors are caught along with exceptions, so the response still goes out with code 200
		// and the stack trace wrapped in pre tags in place of the JSON.
		try {
			result = list(filter);
		} catch(Throwable e) {
			result = "<pre>" + ExceptionStackTrace.dump(e) + "</pre>";
		}

		// A refresh value of digits only adds a meta refresh tag, as the attribute is unquoted.
		// Both the value and the context are echoed into the page, so they go through escapeHtml
		// first.
		if (request.getParameter("refresh").matches("\\d+"))
			response.appendBody("<meta http-equiv='refresh' content="
					+ StringUtil.escapeHtml(request.getParameter("refresh")) 
					+ "; url=" + StringUtil.escapeHtml(request.getContext()) + ">"+ "\n\n" );
		response.setContentType("text/html");
		response.setResponseCode(200);

		// The listing is appended after the optional meta tag, so the tag, when present, comes
		// first in the body.
		response.appendBody(result);
	}


	// passwords are listed as set or not set, never with their value
	private static String maskSecret(Object value) {
		// Null gives the text "null" and an empty value gives "", so both still show that no
		// secret is set. Any other value, such as "abc", becomes eight asterisks.
		if (value == null || "".equals(String.valueOf(value))) return String.valueOf(value);
		return "********";
	}

	/**
	 * Returns the JSON text of all matching adapters. Rows follow the enumeration order of the
	 * group map and of each group's adapter map, with no sorting.
	 */
	private String list(String filter) {
		try {
			// Decoding turns "%20" and "+" into spaces and keeps them, so "+tcp" becomes " tcp".
			// The filter is trimmed only when decoding throws, for example on a malformed escape.
			// A null filter stays null either way.
			filter = URLDecoder.decode(filter, "UTF-8");
		} catch (Exception e) {
			if (filter != null) filter = filter.trim();
		}
		// The outer map is keyed by group name, and each value is an inner map whose values are
		// the ISocketAdapter instances of that group.
		ConcurrentHashMap adapterGroups = SocketAdapterManager.getInstance().getSocketAdapterGroups();
		List list = new ArrayList();
		String prevAdapterGroupName = "";
		Enumeration e = adapterGroups.keys();
		while(e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements();
			while(ee.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				// An adapter is skipped only when a non-null filter, compared case-insensitively,
				// is a substring of none of the following: name, protocol, port number as text, or
				// description. Filter "80" keeps an adapter on port 8080 and also one named
				// "tcp80". A null description simply counts as no match.
				if (filter != null
				&& adapter.getContext().getAdapterName().toLowerCase().indexOf(filter.toLowerCase()) == -1
				&& adapter.getContext().getProtocol().toLowerCase().indexOf(filter.toLowerCase()) == -1
				&& String.valueOf(adapter.getContext().getPortNumber()).toLowerCase().indexOf(filter.toLowerCase()) == -1
				&& (adapter.getContext().getDescription() == null
						|| adapter.getContext().getDescription().toLowerCase().indexOf(filter.toLowerCase()) == -1)
				) continue;
				
				// Each row is a plain HashMap, so key order in the JSON object is not fixed.
				HashMap<String, Object> row = new HashMap<String, Object>();

				row.put("adapterGroupName", adapterGroupName);
				row.put("adapterName", adapter.getContext().getAdapterName());
				row.put("state", adapter.getState().name());
				// On Windows the status column is an empty string. Elsewhere it is the boolean
				// from getAdapterStatus, so the JSON type of this field depends on the platform.
				if (Env.isWindows()) {
					row.put("status", "");
				} else {
					row.put("status", getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				}
				row.put("uptime", TimeUtil.formatDate(adapter.getUptime().getTime()));
				// The pool column is filled only when a session pool exists. Without a pool the
				// session lists below stay empty.
				if (adapter.getSessionPool() != null) {
					row.put("pool", adapter.getSessionPool().remaining() + "/" + adapter.getSessionPool().peekSize());
				}
				row.put("recv", adapter.getMessageRecv());
				row.put("send", adapter.getMessageSend());
				row.put("error", adapter.getRecentErrorCount());
				row.put("trace", adapter.getContext().getTraceLevel());
				
				// The summary starts with protocol, bind usage and socket type, then the address,
				// then feature flags. Each optional settings group that follows starts on a new
				// line in parentheses.
				StringBuffer sb = new StringBuffer();
				// adapter.protocol
				sb.append(adapter.getContext().getProtocol());
				// adapter.bind.usage + adapter.socket.type
				sb.append(", "+adapter.getContext().getBoundUsage());
				sb.append(", "+adapter.getContext().getSocketType());
				// adapter.host.name + adapter.port.number
				if (adapter.getContext().isClient()) sb.append(" ("+adapter.getContext().getLocalHostName()+":"+adapter.getContext().getLocalPortNumber());
				if (adapter.getContext().isClient()) sb.append("->");
				if (adapter.getContext().isClient()) sb.append("/"+adapter.getContext().getHostName()+":"+adapter.getContext().getPortNumber()+")");
				else sb.append(" ("+adapter.getContext().getHostName()+":"+adapter.getContext().getPortNumber());
				if (!adapter.getContext().isClient()) sb.append("<-)");
				// adapter.sync(async).
				if(adapter.getContext().isSync()) sb.append(", SYNC");
				else sb.append(", ASYN");
				// adapter.ackSupport
				if("Y".equals(adapter.getContext().getAckSupport())) sb.append(", ACK");
				else sb.append(", NO_ACK");
				// adapter.permanentUse
				if(adapter.getContext().isPermanent()) sb.append(", PERMANENT");
				else sb.append(", NON_PERM");
				// adapter.nio
				if(adapter.getContext().isBlocking()) sb.append(", BIO");
				else sb.append(", NIO");
				// A leading minus marks that closing existing connections is on, so a limit of 10
				// shows as "max_conn:-10". Without that flag it shows as "max_conn:10".
				sb.append(", max_conn:" + (adapter.getContext().getCloseExistingConnection()?"-":"") + adapter.getContext().getMaxConnection());
				sb.append(", limit_per_ip:" + adapter.getContext().getConnLimitPerIp());
				sb.append(", max_thread:" + adapter.getContext().getMaxThread());
				// The oneway flag is added only when set, while the polling timeout is always
				// shown inside the group.
				if(adapter.getContext().isPollingUse()) {
					sb.append("\n(");
					// adapter.polling.Use
					sb.append("POLLING");
					// adapter.polling.role
					sb.append(", "+adapter.getContext().getPollingRole());
					// adapter.polling.oneway
					if(adapter.getContext().isPollingOneway()) sb.append(", oneway");
					// adapter.polling.timeout
					sb.append(", "+adapter.getContext().getPollingTimeout());
					sb.append(")");
				}
				if(adapter.getContext().isInitMsgUse()) {
					sb.append("\n(");
					// adapter.init.msg.use
					sb.append("INIT_MSG");
					// adapter.init.msg.role
					sb.append(", "+adapter.getContext().getInitMsgRole());
					sb.append(")");
				}
				// The protocol checks below are independent ifs, not an else chain, so one
				// protocol can add several groups. VARIABLE_LENGTH_HEADER gets both the
				// length-field group and the header-length group. XECURE and XECURE3 get the
				// length-field group and the xecure group. ENVELOP and TCSEED likewise get two
				// groups each, while XECURE2 gets only the length-field group.
				if("FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "UDP_FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "VARIABLE_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "EGSEED".equals(adapter.getContext().getProtocol())
						|| "TCSEED".equals(adapter.getContext().getProtocol())
						|| "ENVELOP".equals(adapter.getContext().getProtocol())
						|| "XECURE".equals(adapter.getContext().getProtocol())
						|| "XECURE2".equals(adapter.getContext().getProtocol())
						|| "XECURE3".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.ll.field.type
					sb.append("type="+adapter.getContext().getLlFieldType());
					// adapter.ll.field.offset
					sb.append(", offset="+adapter.getContext().getLlFieldOffset());
					// adapter.ll.field.length
					sb.append(", length="+adapter.getContext().getLlFieldLength());
					// adapter.ll.field.include
					sb.append(", ll.field.include="+adapter.getContext().getLlFieldInclude());
					// adapter.ll.offset.exclude
					sb.append(", ll.offset.exclude="+adapter.getContext().getLlOffsetExclude());
					// adapter.ll.include
					sb.append(", ll.include="+adapter.getContext().getLlInclude());
					sb.append(")");
				}
				if("VARIABLE_LENGTH_HEADER".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.send.header.length
					sb.append("send.header.length="+adapter.getContext().getSendHeaderLength());
					// adapter.recv.header.length
					sb.append(", recv.header.length="+adapter.getContext().getRecvHeaderLength());
					sb.append(")");
				}
				// INISAFE_PAYLOAD appears here and again below, so it shows both its payload
				// lengths and its INISAFE group.
				if("FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol())
						|| "INISAFE_PAYLOAD".equals(adapter.getContext().getProtocol())
						|| "UDP_FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.send.payload.length
					sb.append("send.payload.length="+adapter.getContext().getSendPayloadLength());
					// adapter.recv.payload.length
					sb.append(", recv.payload.length="+adapter.getContext().getRecvPayloadLength());
					sb.append(")");
				}
				if ("XECURE".equals(adapter.getContext().getProtocol())
				||  "XECURE3".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.xecure.type
					sb.append(adapter.getContext().getXecureType());
					// adapter.xecure.config.path
					sb.append(", "+adapter.getContext().getXecureConfigPath());
					// adapter.xecure.remote.cert
					sb.append(", "+adapter.getContext().getXecureRemoteCert());
					sb.append(")");
				}
				// The three INISAFE variants print the same four settings and differ only in their
				// label.
				if("INISAFE".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.inisafe.inisafe
					sb.append("INISAFE");
					// adapter.inisafe.config.path
					sb.append(", "+adapter.getContext().getInisafeConfigPath());
					// adapter.inisafe.related.adapter.groups
					sb.append(", "+adapter.getContext().getInisafeRelatedAdapterGroups());
					// adapter.inisafe.start.message
					sb.append(", "+adapter.getContext().getInisafeStartMessage());
					// adapter.inisafe.stop.message
					sb.append(", "+adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				if("INISAFE_2020".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.inisafe.inisafe
					sb.append("INISAFE_2020");
					// adapter.inisafe.config.path
					sb.append(", "+adapter.getContext().getInisafeConfigPath());
					// adapter.inisafe.related.adapter.groups
					sb.append(", "+adapter.getContext().getInisafeRelatedAdapterGroups());
					// adapter.inisafe.start.message
					sb.append(", "+adapter.getContext().getInisafeStartMessage());
					// adapter.inisafe.stop.message
					sb.append(", "+adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				if("INISAFE_NATN".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.inisafe.inisafe
					sb.append("INISAFE_NATN");
					// adapter.inisafe.config.path
					sb.append(", "+adapter.getContext().getInisafeConfigPath());
					// adapter.inisafe.related.adapter.groups
					sb.append(", "+adapter.getContext().getInisafeRelatedAdapterGroups());
					// adapter.inisafe.start.message
					sb.append(", "+adapter.getContext().getInisafeStartMessage());
					// adapter.inisafe.stop.message
					sb.append(", "+adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				// Unlike the other INISAFE groups, this one shows the id password, passed through
				// maskSecret.
				if("INISAFE_PAYLOAD".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.inisafe.inisafe
					sb.append("INISAFE_PAYLOAD");
					// adapter.inisafe.config.path
					sb.append(", "+adapter.getContext().getInisafeConfigPath());
					// adapter.inisafe.id.password
					sb.append(", "+maskSecret(adapter.getContext().getInisafeIdPassword()));
					sb.append(")");
				}
				if("ENVELOP".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					// adapter.envelop.inisafe
					sb.append("ENVELOP");
					// adapter.envelop.signcert.path
					sb.append(", "+adapter.getContext().getEnvelopSigncertPath());
					// adapter.envelop.signkey.path
					sb.append(", "+adapter.getContext().getEnvelopSignkeyPath());
					// adapter.envelop.password
					sb.append(", "+maskSecret(adapter.getContext().getEnvelopPassword()));
					sb.append(")");
				}
				if("TCSEED".equals(adapter.getContext().getProtocol())) {
					sb.append("\n(");
					sb.append("TCSEED");
					// adapter.tcseed.keystore
					sb.append(", "+adapter.getContext().getTcseedKeyStore());
					sb.append(")");
				}

				// adapter.description
				if (adapter.getContext().getDescription() != null && !"".equals(adapter.getContext().getDescription().trim()))
					sb.append("\n(" + adapter.getContext().getDescription() + ")");

				row.put("data", sb.toString());
				
				// Idle sessions from the pool go into "normal". Checked-out sessions go into
				// "delay" further down.
				ArrayList<String> normal = new ArrayList<String>();
				StringBuffer sessionsb = null;
				// Without a pool an empty iterator is used, so both session lists become empty
				// JSON arrays instead of being left out.
				Iterator iii = adapter.getSessionPool() != null ? adapter.getSessionPool().iterator() : new ArrayList().iterator();
				while(iii.hasNext()) {
					sessionsb = new StringBuffer();
					IoSession session = (IoSession)iii.next();
					// The first matching state sets the icon, in this order: not connected, then
					// closing, then any I/O within the last 1000 ms, then idle. A connected
					// session whose last I/O was 400 ms ago gets the active icon.
					if (!session.isConnected()) sessionsb.append("●");
					else if (session.isClosing()) sessionsb.append("◐");
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000) sessionsb.append("⊙");
					else sessionsb.append("○");
					sessionsb.append(" Session :");
					if (session.isClosing()) sessionsb.append(" [CLOSING]");
					if (!session.isConnected()) sessionsb.append(" [NOT CONNECTED]");
					// The arrow follows the adapter role, pointing from local to remote for
					// clients and from remote to local for servers.
					sessionsb.append(" " + session.getLocalAddress() + (adapter.getContext().isClient()?"->":"<-") + session.getRemoteAddress()); 
					sessionsb.append(", recv:" + session.getReadMessages());
					sessionsb.append("(" + session.getReadBytes() + ")");
					sessionsb.append(", send:" + session.getWrittenMessages());
					sessionsb.append("(" + session.getWrittenBytes() + ")");
					sessionsb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
					// Idle time is measured from the last I/O on the session, not from its
					// creation.
					sessionsb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
					normal.add(sessionsb.toString());
				}
				
				ArrayList<String> delay = new ArrayList<String>();
				// Sessions currently checked out of the pool are rendered with the same format as
				// the idle ones above.
				Iterator iii2 = adapter.getSessionPool() != null ? adapter.getSessionPool().checkedOutIterator() : new ArrayList().iterator();
				while(iii2.hasNext()) {
					sessionsb = new StringBuffer();
					IoSession session = (IoSession)iii2.next();
					if (!session.isConnected()) sessionsb.append("●");
					else if (session.isClosing()) sessionsb.append("◐");
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000) sessionsb.append("⊙");
					else sessionsb.append("○");
					sessionsb.append(" Session :");
					if (session.isClosing()) sessionsb.append(" [CLOSING]");
					if (!session.isConnected()) sessionsb.append(" [NOT CONNECTED]");
					sessionsb.append(" " + session.getLocalAddress() + (adapter.getContext().isClient()?"->":"<-") + session.getRemoteAddress()); 
					sessionsb.append(", recv:" + session.getReadMessages());
					sessionsb.append("(" + session.getReadBytes() + ")");
					sessionsb.append(", send:" + session.getWrittenMessages());
					sessionsb.append("(" + session.getWrittenBytes() + ")");
					sessionsb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
					sessionsb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
					// Only these checked-out entries end with a newline. The idle entries above do
					// not.
					sessionsb.append("\n");
					delay.add(sessionsb.toString());
				}

				row.put("normal", normal);
				row.put("delay", delay);
				
				
				list.add(row);
				prevAdapterGroupName = adapterGroupName;
			}
		}
		
        // json-simple serializes each HashMap row as a JSON object, and the session ArrayLists
        // inside it as JSON arrays of strings.
        JSONArray array = new JSONArray();

        array.addAll(list);

        return array.toJSONString();
	}
	
	/**
	 * Returns false when AdapterManager has no entry for the group and adapter name, so an adapter
	 * known only to the socket layer shows as not running.
	 */
	protected boolean getAdapterStatus(String adapterGroupName, String adapterName) {
		// This local variable is the AdapterManager registry and hides the static
		// SocketAdapterManager field of the same name inside this method.
		AdapterManager manager = AdapterManager.getInstance();
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		if (vo != null) {
			return vo.isStatus();
		}
		return false;
	}

}
