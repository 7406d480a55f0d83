/*
 * Serves an HTML status page listing every socket adapter, grouped by adapter group, with an
 * optional case-insensitive filter taken from the request context. doService derives the filter,
 * asks list to build the whole page as one preformatted block, and may prepend a meta-refresh tag.
 * list walks the adapter groups held by SocketAdapterManager and writes, for each adapter that
 * passes the filter, a summary line, its configuration details and one line per pooled or
 * checked-out session. On non-Windows hosts, getAdapterStatus adds the adapter's status flag from
 * AdapterManager to the summary line.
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
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.mina.common.IoSession;
import com.vallano.eai.common.util.StringUtil;

public class AdaptersServlet extends HttpServlet {

	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");

	@SuppressWarnings("unchecked")
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		
		// Keeps only the text after the first '/' of the context, so a context of "/adapters"
		// becomes "adapters", which turns into null below and means no filtering.
		String filter = request.getContext();
		filter = filter.substring(filter.indexOf('/') + 1);
		if ("adapters".equals(filter)) {
			filter = null;
		}

		String result = "";
		// Any Throwable while listing is rendered as a stack trace inside the page, so the
		// response below is still sent with code 200.
		try {
			result = list(filter);
		} catch (Throwable e) {
			result = "<pre>" + ExceptionStackTrace.dump(e) + "</pre>";
		}

		// The refresh value must be all digits to produce the tag; it is appended before the
		// listing, so the meta tag comes first in the body.
		if (request.getParameter("refresh").matches("\\d+")) {
			response.appendBody("<meta http-equiv='refresh' content=" + StringUtil.escapeHtml(request.getParameter("refresh")) + "; url="
					+ StringUtil.escapeHtml(request.getContext()) + ">\n\n");
		}

		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}

	/**
	 * Builds the HTML status listing of all socket adapters, optionally
	 * restricted to those matching the given filter.
	 * 
	 * @param filter
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String list(String filter) {

		// Collects the page body; it is wrapped in pre tags only at the very end.
		StringBuffer sb = new StringBuffer();

		// Decodes URL escapes, so "tcp%20server" becomes "tcp server". A null filter or a
		// malformed escape lands in the catch: a null filter stays null, and any other undecodable
		// filter is only trimmed and used as it was.
		try {
			filter = java.net.URLDecoder.decode(filter, "UTF-8");
		} catch (Exception e) {
			if (filter != null)
				filter = filter.trim();
		}

		ConcurrentHashMap adapterGroups = SocketAdapterManager.getInstance().getSocketAdapterGroups();

		// Tracks the group of the last adapter written, so each group heading is printed once,
		// just before that group's first adapter that passes the filter.
		String prevAdapterGroupName = "";
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {
			String adapterGroupName = (String) e.nextElement();
			ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups.get(adapterGroupName);

			for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {

				ISocketAdapter adapter = (ISocketAdapter) ee.nextElement();

				// 필터 없이 호출되면 모든 어댑터를 출력한다.
				if (filter != null) { // filter가 존재하면, filtering
					// Skips the adapter only when the filter is found in none of its name,
					// protocol, port number or description; matching is substring and
					// case-insensitive, so a filter of "80" keeps an adapter on port 8080. A null
					// description counts as no match.
					if (adapter.getContext().getAdapterName().toLowerCase().indexOf(filter.toLowerCase()) == -1
							&& adapter.getContext().getProtocol().toLowerCase().indexOf(filter.toLowerCase()) == -1
							&& String.valueOf(adapter.getContext().getPortNumber()).toLowerCase().indexOf(
									filter.toLowerCase()) == -1
							&& (adapter.getContext().getDescription() == null
									|| adapter.getContext().getDescription().toLowerCase().indexOf(filter.toLowerCase()) == -1)) 
						continue;
				}

				// Adapters of one group are enumerated together by the outer loop, so comparing
				// with the previous printed group is enough to emit the heading once; a group with
				// no matching adapters gets no heading.
				if (!adapterGroupName.equals(prevAdapterGroupName)) {
					sb.append("Ⓖ " + adapterGroupName);
					sb.append("\n");
				}

				sb.append(
						"    \u24D0 <a href='/adapter/show?adapter=" + adapterGroupName + "." + adapter.getContext().getAdapterName() + "'>");
				sb.append(adapter.getContext().getAdapterName());
				sb.append("</a>");

				sb.append(" (");

				// Any state other than STARTED is shown in bold so stopped or failed adapters
				// stand out.
				if ("STARTED".equals(adapter.getState().name())) {
					sb.append(adapter.getState().name());
				} else {
					sb.append("<b>" + adapter.getState().name() + "</b>");
				}

				// Appends true or false from getAdapterStatus; the flag is left out entirely on
				// Windows.
				if (!Env.isWindows()) {
					sb.append(", " + this.getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				}

				sb.append(")");

				sb.append("  uptime:" + TimeUtil.formatDate(adapter.getUptime().getTime()));

				// Pool figures are shown as remaining()/peekSize() and only for adapters that have
				// a session pool.
				if (adapter.getSessionPool() != null)
					sb.append(", pool:" + adapter.getSessionPool().remaining() + "/"
							+ adapter.getSessionPool().peekSize());

				sb.append(", recv:<a href='/adapter/sendRecv?adapter=" + adapterGroupName + "."
						+ adapter.getContext().getAdapterName() + "'>" + adapter.getMessageRecv() + "</a>");
				sb.append(", send:<a href='/adapter/sendRecv?adapter=" + adapterGroupName + "."
						+ adapter.getContext().getAdapterName() + "'>" + adapter.getMessageSend() + "</a>");

				// A nonzero recent error count becomes a bold link to the error page; zero is
				// printed as plain text.
				if (adapter.getRecentErrorCount() > 0) {
					sb.append(", ");
					sb.append("<b><a href='/adapter/error?adapter=" + adapterGroupName + "."
							+ adapter.getContext().getAdapterName() + "'>");
					sb.append("error:" + adapter.getRecentErrorCount());
					sb.append("</a></b>");
				} else {
					sb.append(", error:" + adapter.getRecentErrorCount());
				}
				sb.append("  (<a href='/adapter/start?adapter=" + adapterGroupName + "."
						+ adapter.getContext().getAdapterName() + "'>start</a>");
				sb.append("|<a href='/adapter/stop?adapter=" + adapterGroupName + "."
						+ adapter.getContext().getAdapterName() + "'>stop</a>)");

				sb.append("\n       ");
				sb.append("<font color='gray'>");
				sb.append("<b>");
				sb.append(adapter.getContext().getProtocol());
				sb.append("</b>");
				sb.append(", <b>" + adapter.getContext().getBoundUsage() + "</b>");
				sb.append(", <b>" + adapter.getContext().getSocketType() + "</b>");
				// Client adapters show local endpoint -> remote host:port; server adapters show
				// their own host:port followed by "<-".
				if (adapter.getContext().isClient()) {
					sb.append(" (" + adapter.getContext().getLocalHostName() + ":"
							+ adapter.getContext().getLocalPortNumber());
					sb.append("->");
					sb.append("/" + adapter.getContext().getHostName() + ":" + adapter.getContext().getPortNumber()
							+ ")");
				} else {
					sb.append(" (" + adapter.getContext().getHostName() + ":" + adapter.getContext().getPortNumber()
							+ "");
					sb.append("<-)");
				}

				if (adapter.getContext().isSync()) {
					sb.append(", <b>SYNC</b>");
				} else {
					sb.append(", <b>ASYN</b>");
				}

				if ("Y".equals(adapter.getContext().getAckSupport())) {
					sb.append(", ACK");
				} else {
					sb.append(", NO_ACK");
				}

				if (adapter.getContext().isPermanent()) {
					sb.append(", <b>PERMANENT</b>");
				} else {
					sb.append(", <b>NON_PERM</b>");
				}

				if (adapter.getContext().isBlocking()) {
					sb.append(", <b>BIO</b>");
				} else {
					sb.append(", NIO");
				}

				// A leading "-" on max_conn marks adapters configured to close an existing
				// connection; for example, 10 with that flag set prints "max_conn:-10".
				sb.append(", max_conn:" + ((adapter.getContext().getCloseExistingConnection()) ? "-" : "")+ adapter.getContext().getMaxConnection());
				sb.append(", limit_per_ip:" + adapter.getContext().getConnLimitPerIp());
				sb.append(", max_thread:" + adapter.getContext().getMaxThread());

				// Only trace levels 0 to 3 have a label; any other value appends nothing.
				switch (adapter.getContext().getTraceLevel()) {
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
					sb.append(", " + adapter.getContext().getPollingRole());
					if (adapter.getContext().isPollingOneway()) {
						sb.append(", oneway");
					}
					sb.append(", " + adapter.getContext().getPollingTimeout());
					sb.append(")");
				}

				if (adapter.getContext().isInitMsgUse()) {
					sb.append("\n       (");
					sb.append("<b>INIT_MSG</b>");
					sb.append(", " + adapter.getContext().getInitMsgRole());
					sb.append(")");
				}

				// The length-field settings (type, offset, length and include/exclude flags) are
				// printed for each protocol in this list.
				if ("FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "UDP_FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "VARIABLE_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
						|| "EGSEED".equals(adapter.getContext().getProtocol())
						|| "TCSEED".equals(adapter.getContext().getProtocol())
						|| "ENVELOP".equals(adapter.getContext().getProtocol())
						|| "XECURE".equals(adapter.getContext().getProtocol())
						|| "XECURE2".equals(adapter.getContext().getProtocol())
						|| "XECURE3".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("type=" + adapter.getContext().getLlFieldType());
					sb.append(", offset=" + adapter.getContext().getLlFieldOffset());
					sb.append(", length=" + adapter.getContext().getLlFieldLength());
					sb.append(", ll.field.include=" + adapter.getContext().getLlFieldInclude());
					sb.append(", ll.offset.exclude=" + adapter.getContext().getLlOffsetExclude());
					sb.append(", ll.include=" + adapter.getContext().getLlInclude());
					sb.append(")");
				}

				// VARIABLE_LENGTH_HEADER gets the length-field line above and also its send and
				// receive header lengths here.
				if ("VARIABLE_LENGTH_HEADER".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("send.header.length=");
					sb.append(adapter.getContext().getSendHeaderLength());
					sb.append(", recv.header.length=");
					sb.append(adapter.getContext().getRecvHeaderLength());
					sb.append(")");
				}

				// Payload-length protocols show their fixed send and receive payload lengths.
				if ("FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol()) || "INISAFE_PAYLOAD".equals(adapter.getContext().getProtocol()) 
						|| "UDP_FIXED_LENGTH_PAYLOAD".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("send.payload.length=");
					sb.append(adapter.getContext().getSendPayloadLength());
					sb.append(", recv.payload.length=");
					sb.append(adapter.getContext().getRecvPayloadLength());
					sb.append(")");
				}
				
				if ("XECURE".equals(adapter.getContext().getProtocol())
						|| "XECURE3".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>");
					sb.append(adapter.getContext().getXecureType());
					sb.append("</b>");
					sb.append(", " + adapter.getContext().getXecureConfigPath());
					sb.append(", " + adapter.getContext().getXecureRemoteCert());
					sb.append(")");
				}

				if ("INISAFE".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>INISAFE</b>");
					sb.append(", " + adapter.getContext().getInisafeConfigPath());
					sb.append(", " + adapter.getContext().getInisafeRelatedAdapterGroups());
					sb.append(", " + adapter.getContext().getInisafeStartMessage());
					sb.append(", " + adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				
				if ("INISAFE_2020".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>INISAFE_2020</b>");
					sb.append(", " + adapter.getContext().getInisafeConfigPath());
					sb.append(", " + adapter.getContext().getInisafeRelatedAdapterGroups());
					sb.append(", " + adapter.getContext().getInisafeStartMessage());
					sb.append(", " + adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				
				if ("INISAFE_NATN".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>INISAFE_NATN</b>");
					sb.append(", " + adapter.getContext().getInisafeConfigPath());
					sb.append(", " + adapter.getContext().getInisafeRelatedAdapterGroups());
					sb.append(", " + adapter.getContext().getInisafeStartMessage());
					sb.append(", " + adapter.getContext().getInisafeStopMessage());
					sb.append(")");
				}
				
				// The "****" is printed in place of a further value for this protocol.
				if ("INISAFE_PAYLOAD".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>INISAFE_PAYLOAD</b>");
					sb.append(", " + adapter.getContext().getInisafeConfigPath());
					sb.append(", ****");
					sb.append(")");
				}

				// Shows the signing certificate and key paths, followed by "****" in place of a
				// further value.
				if ("ENVELOP".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>ENVELOP</b>");
					sb.append(", " + adapter.getContext().getEnvelopSigncertPath());
					sb.append(", " + adapter.getContext().getEnvelopSignkeyPath());
					sb.append(", ****");
					sb.append(")");
				}

				if ("TCSEED".equals(adapter.getContext().getProtocol())) {
					sb.append("\n       (");
					sb.append("<b>TCSEED</b>");
					sb.append(", " + adapter.getContext().getTcseedKeyStore());
					sb.append(")");
				}

				// The description line is added only when the description has non-whitespace text.
				if (adapter.getContext().getDescription() != null && !"".equals(adapter.getContext().getDescription().trim()))
					sb.append("\n       (" + adapter.getContext().getDescription() + ")");

				sb.append("</font>");

				// SessionPool의 모든 객체
				// status ○(IDLE-connected), ●(disconnected), ◐(CLOSING),
				// ⊙(BUSY)
				sb.append("\n<font color='gray'>");
				// Sessions returned by the pool's iterator are listed in gray; the checked-out
				// sessions follow in red in a separate block.
				if (adapter.getSessionPool() != null)
				for (Iterator iii = adapter.getSessionPool().iterator(); iii.hasNext();) {
					IoSession session = (IoSession) iii.next();
					sb.append("        ");
					// Symbol precedence: disconnected wins over closing, then sessions with I/O
					// within the last 1000 ms show as busy, and all others as idle.
					if (!session.isConnected())
						sb.append("\u25CF");
					else if (session.isClosing())
						sb.append("\u25D0");
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000)
						sb.append("\u2299");
					else
						sb.append("\u25CB");

					sb.append(" Session :");

					if (session.isClosing())
						sb.append(" [CLOSING]");

					if (!session.isConnected())
						sb.append(" [NOT CONNECTED]");

					sb.append(" " + session.getLocalAddress());
					// The arrow direction follows the adapter role, matching the endpoint notation
					// used in the details line above.
					sb.append((adapter.getContext().isClient()) ? "->" : "<-");
					sb.append(session.getRemoteAddress());

					sb.append(", recv:" + session.getReadMessages());
					sb.append("(" + session.getReadBytes() + ")");
					sb.append(", send:" + session.getWrittenMessages());
					sb.append("(" + session.getWrittenBytes() + ")");
					sb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
					sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));

					sb.append("\n");

				}
				sb.append("</font>");

				sb.append("\n<font color='red'>");
				// Checked-out sessions get the same per-session line as pooled ones, so the two
				// groups differ only in color.
				if (adapter.getSessionPool() != null)
				for (Iterator iii = adapter.getSessionPool().checkedOutIterator(); iii.hasNext();) {
					IoSession session = (IoSession) iii.next();
					sb.append("        ");
					if (!session.isConnected())
						sb.append("\u25CF");
					else if (session.isClosing())
						sb.append("\u25D0");
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000)
						sb.append("\u2299");
					else
						sb.append("\u25CB");

					sb.append(" Session :");

					if (session.isClosing())
						sb.append(" [CLOSING]");

					if (!session.isConnected())
						sb.append(" [NOT CONNECTED]");

					sb.append(" " + session.getLocalAddress());
					sb.append((adapter.getContext().isClient()) ? "->" : "<-");
					sb.append(session.getRemoteAddress());

					sb.append(", recv:" + session.getReadMessages());
					sb.append("(" + session.getReadBytes() + ")");
					sb.append(", send:" + session.getWrittenMessages());
					sb.append("(" + session.getWrittenBytes() + ")");
					sb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
					sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));

					sb.append("\n");

				}
				sb.append("</font>");

				sb.append("\n");
				// Updated only after an adapter is actually written, so filtered-out adapters
				// never suppress a group heading.
				prevAdapterGroupName = adapterGroupName;

			}
		}

		// The pre wrapper keeps the newlines and space indentation written above as the page's
		// layout.
		return "<pre>" + sb.toString() + "</pre>";
	}
	
	/**
	 * Looks up the adapter in AdapterManager by group and name and returns its status flag, or
	 * false when no entry exists for that pair.
	 */
	protected boolean getAdapterStatus(String adapterGroupName, String adapterName) {
		AdapterManager manager = AdapterManager.getInstance();
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		if(vo != null) {
			return vo.isStatus();
		}
		return false;
	}

	
}
