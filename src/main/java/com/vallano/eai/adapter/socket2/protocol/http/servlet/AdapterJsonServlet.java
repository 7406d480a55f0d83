/*
 * Serves a JSON and HTML admin endpoint that inspects and controls the socket adapters held by the
 * shared SocketAdapterManager. doService takes the sub-command after the first '/' of the request
 * context, dispatches it to one handler, and writes the returned string as a text/html 200
 * response, or a bare 404 for an unknown command. show builds a JSON object whose "data" field is
 * a preformatted report covering configuration, both session pools, filtered netstat and lsof
 * output and matching thread stack traces; the two inner Thread classes read the external
 * commands' output for it. traceLevel changes a setting and then reuses show. The other handlers
 * start or stop an adapter or group, clear statistics, list recent errors or messages, or act on
 * the session pool. Any Throwable raised by a handler becomes an HTML-escaped stack trace in the
 * body rather than an error status.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.socket2.common.ThreadDumpUtil;
import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.mina.common.IoSession;
import org.json.simple.JSONObject;
import com.vallano.eai.common.util.StringUtil;

/**
 * HTTP handler whose only entry point is doService; every handler method returns the finished body
 * text and keeps no per-request state in fields.
 */
public class AdapterJsonServlet extends HttpServlet {

	/**
	 * Shared registry used by every handler to resolve an adapter name, or a group name without a
	 * dot, to live adapter objects.
	 */
	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	/**
	 * Shared by the servlet and both reader threads; start and stop requests are written here at
	 * fatal level so they appear whatever threshold is configured.
	 */
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");

	/**
	 * No-argument constructor; the servlet holds no instance state.
	 */
	public AdapterJsonServlet() {
	}

	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		String command = request.getContext();
		// Keeps everything after the first slash; for example "json/start" gives "start" and
		// "json/a/b" gives "a/b", while a context with no slash gives "" and falls to show.
		if ((command.lastIndexOf('/') == -1)) {
			command = "";
		}else{
			command = command.substring(command.indexOf('/')+1);
		}
		String result = "";
		try {
			// Only an exact "show" or an empty command reaches show here; something like "showAll"
			// matches none of the prefixes below and ends in the 404 branch.
			if ((command == null) || ("".equals(command)) || ("show".equals(command))) {
				result = show(request.getParameter("adapter"));
			} 
			else if (command.startsWith("traceLevel")) {
				// A missing or non-numeric "level" parameter makes parseInt throw
				// NumberFormatException, which the catch below turns into a stack-trace page.
				result = traceLevel(request.getParameter("adapter"), Integer.parseInt(request.getParameter("level")));
			}
			else if (command.startsWith("clear")) {
				result = clear(request.getParameter("adapter"));
			} 
			else if (command.startsWith("start")) {
				String adapterName = request.getParameter("adapter");
				// Logs the requesting session together with the adapter name so that every start
				// request leaves a record, whether or not it succeeds.
				logger.fatal("HttpAdapter | " + adapterName + " | " + "start - " + request.getSession());
				result = start(adapterName);
			} 
			else if (command.startsWith("stopforcely")) {
				String adapterName = request.getParameter("adapter");
				logger.fatal("HttpAdapter | " + adapterName + " | " + "stop - " + request.getSession());
				// The forced variant differs only in passing true, which makes stop call
				// stopForcely instead of stop on each adapter.
				result = stop(adapterName, true);
			} 
			else if (command.startsWith("stop")) {
				String adapterName = request.getParameter("adapter");
				logger.fatal("HttpAdapter | " + adapterName + " | " + "stop - " + request.getSession());
				result = stop(adapterName, false);
			}
			else if (command.startsWith("error")) {
				result = error(request.getParameter("adapter"));
			}
			else if (command.startsWith("sendRecv")) {
				result = sendRecv(request.getParameter("adapter"));
			}
			else if (command.startsWith("removeSession")) {
				// Both port parameters are parsed as integers inside removeSession, so a missing
				// port fails there and is reported through the catch below.
				result = removeSession(request.getParameter("adapter"), request.getParameter("localPort"), request.getParameter("remotePort"));
			} 
			else if (command.startsWith("sessionValidate")) {
				result = sessionValidate(request.getParameter("adapter"));
			} 
			else {
				// Returns before a content type or body is set, so an unknown command yields an
				// empty 404 response.
				response.setResponseCode(404);
				return;
			}
		} catch (Throwable e) {
			// Catches Throwable, so errors as well as exceptions come back as a 200 page holding
			// the escaped stack trace inside pre tags.
			result = "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump(e)) + "</pre>";
		}

		// Every path that reaches here answers 200 as text/html, including show and traceLevel,
		// whose body is a JSON string.
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}

	/**
	 * Page script for the error and sendRecv listings: a double-clicked entry switches between a
	 * 17px clipped row and its full natural height.
	 */
	static final String SCRIPT = 
		"	<script>                                        \n" +
		"		function toggle(obj){                       \n" +
		"			if (obj.style.height == \"17px\"){      \n" +
		"				obj.style.height=\"\";              \n" +
		"				obj.style.overflow=\"visible\";     \n" +
		"			}else{                                  \n" +
		"				obj.style.height=\"17px\";          \n" +
		"				obj.style.overflow=\"hidden\";      \n" +
		"			}                                       \n" +
		"		}                                           \n" +
		"	</script>                                       \n"
		;

	/**
	 * Returns a JSON string; when the adapter is unknown the object holds only the escaped
	 * adapterName, otherwise it adds status counters and one "data" field containing the whole
	 * text report.
	 */
	private String show(String adapterName) throws Exception {
		StringBuffer sb = new StringBuffer();
		ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
		
		HashMap detail = new HashMap();
		detail.put("adapterName", StringUtil.escapeHtml(adapterName));
		
		if (adapter == null) {
			JSONObject json = new JSONObject();
			json.putAll(detail);
			return json.toJSONString();
		}
		detail.put("state", adapter.getState().name());
		detail.put("uptime", TimeUtil.formatDate(adapter.getUptime().getTime()));
		// Written as remaining/peekSize from the session pool, for example "3/5".
		detail.put("pool", adapter.getSessionPool().remaining() + "/" + adapter.getSessionPool().peekSize());
		detail.put("recv", adapter.getMessageRecv());
		detail.put("send", adapter.getMessageSend());
		detail.put("error", adapter.getRecentErrorCount());
		detail.put("trace.level", adapter.getContext().getTraceLevel());

		// The description line is added only when the description is non-null and not blank after
		// trimming.
		if ((adapter.getContext().getDescription() != null) && (!("".equals(adapter.getContext().getDescription().trim())))) {
			sb.append("\n" + "    " + adapter.getContext().getDescription() + "\n");
		}
		sb.append("\n\n");
		// "%4s" with an empty argument gives four spaces, then the key is left-justified to 30
		// columns before " : value", so every setting lines up in one column.
		sb.append(String.format("%4s %-30s : %s\n", "", "host.name",      adapter.getContext().getHostName()));
		sb.append(String.format("%4s %-30s : %s\n", "", "port.number",    adapter.getContext().getPortNumber()));
		sb.append(String.format("%4s %-30s : %s\n", "", "local.host.name", adapter.getContext().getLocalHostName()));
		sb.append(String.format("%4s %-30s : %s\n", "", "local.port.number", adapter.getContext().getLocalPortNumber()));

		sb.append("\n");
		sb.append(String.format("%4s %-30s : %s\n", "", "protocol",       adapter.getContext().getProtocol()));
		sb.append(String.format("%4s %-30s : %s\n", "", "bound.usage",    adapter.getContext().getBoundUsage()));
		sb.append(String.format("%4s %-30s : %s\n", "", "socket.type",    adapter.getContext().getSocketType()));
		sb.append(String.format("%4s %-30s : %s\n", "", "response.type",  adapter.getContext().getResponseType()));
		sb.append(String.format("%4s %-30s : %s\n", "", "ack.support",    adapter.getContext().getAckSupport()));

		sb.append("\n");
		sb.append(String.format("%4s %-30s : %s\n", "", "permanent",      adapter.getContext().getPermanent()));
		sb.append(String.format("%4s %-30s : %s\n", "", "blocking(NIO, BIO)", adapter.getContext().getBlocking()));
		sb.append(String.format("%4s %-30s : %s (sec)\n", "", "timeout", adapter.getContext().getTimeout()));
		sb.append(String.format("%4s %-30s : %s (sec)\n", "", "idle.timeout", adapter.getContext().getIdleTimeout()));
		sb.append(String.format("%4s %-30s : %s\n", "", "socket.reuse", adapter.getContext().getSocketReuse()));

		sb.append(String.format("%4s %-30s : %s\n\n", "", "business.work.class.code", adapter.getContext().getBwkClsCd()));

		// A leading "-" marks that existing connections are closed at the limit; a limit of 10
		// with that flag set shows as "-10".
		sb.append(String.format("%4s %-30s : %s\n", "", "max.connection", (adapter.getContext().getCloseExistingConnection()?"-":"") + adapter.getContext().getMaxConnection()) );
		sb.append(String.format("%4s %-30s : %s\n\n", "", "connection.limit.per.ip", adapter.getContext().getConnLimitPerIp()) );
		sb.append(String.format("%4s %-30s : %s\n\n", "", "max.thread", adapter.getContext().getMaxThread()) );

		sb.append(String.format("%4s %-30s : %s\n\n", "", "validation.rule",  adapter.getContext().getValidationRule()));
		sb.append(String.format("%4s %-30s : %s\n\n", "", "acl.list",         adapter.getContext().getAclList()));
		sb.append(String.format("%4s %-30s : %s\n\n", "", "block.ip.list",   adapter.getContext().getBlockIpList()));
		sb.append(String.format("%4s %-30s : %s\n\n", "", "l4.skip.ip.list", adapter.getContext().getL4SkipIpList()));
		
		sb.append(String.format("%4s %-30s : %s\n\n", "", "is.single.session", adapter.getContext().getSingleSession() ) );
		
		// The polling block is written only when polling is enabled; a blank configured role is
		// shown as the side derived from isPollingSender.
		if (adapter.getContext().isPollingUse()) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.use", adapter.getContext().getPollingUse()));
			if ("".equals(adapter.getContext().getPollingRole().trim())) {
				if(adapter.getContext().isPollingSender()){
					sb.append(String.format("%4s %-30s : %s\n", "", "polling.role", "SENDER (client)"));
				}
				else{
					sb.append(String.format("%4s %-30s : %s\n", "", "polling.role", "RECEIVER (server)"));
				}
			} else {
				sb.append(String.format("%4s %-30s : %s\n", "", "polling.role", adapter.getContext().getPollingRole()));
			}
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.oneway", adapter.getContext().getPollingOneway()));
			// Fields that do not apply to the adapter's side are wrapped in grey italics: a
			// receiver greys the request, timeout and response-pattern fields, a sender greys the
			// request-pattern and replacement fields.
			if(adapter.getContext().isPollingReceiver()){
				sb.append("<font color='#B0B0B0'><i>");
			}
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.timeout", adapter.getContext().getPollingTimeout()));
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.request", adapter.getContext().getPollingRequest()));
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.response.pattern", adapter.getContext().getPollingResponsePattern()));
			if(adapter.getContext().isPollingReceiver()){
				sb.append("</i></font>");
			}
			
			if(adapter.getContext().isPollingSender()){
				sb.append("<font color='#B0B0B0'><i>");
			}
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.request.pattern", adapter.getContext().getPollingRequestPattern()));
			sb.append(String.format("%4s %-30s : %s\n", "", "polling.replacement", adapter.getContext().getPollingReplacement()));
			if(adapter.getContext().isPollingSender()){
				sb.append("</i></font>");
			}
			sb.append("\n");
		}
		
		// Uses the same layout as the polling block: role text derived when blank, and the
		// inapplicable side's fields greyed in italics.
		if (adapter.getContext().isInitMsgUse()) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.use", adapter.getContext().getInitMsgUse()));
			if ("".equals(adapter.getContext().getInitMsgRole().trim())) {
				if(adapter.getContext().isInitMsgSender()){
					sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.role", "SENDER (client)"));
				}
				else{
					sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.role", "RECEIVER (server)"));
				}
			} else {
				sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.role", adapter.getContext().getInitMsgRole()));
			}
			
			if(adapter.getContext().isInitMsgReceiver()){
				sb.append("<font color='#B0B0B0'><i>");
			}
			sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.request", adapter.getContext().getInitMsgRequest()));
			sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.response.pattern", adapter.getContext().getInitMsgResponsePattern()));
			if(adapter.getContext().isInitMsgReceiver()){
				sb.append("</i></font>");
			}
			
			if(adapter.getContext().isInitMsgSender()){
				sb.append("<font color='#B0B0B0'><i>");
			}
			sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.request.pattern", adapter.getContext().getInitMsgRequestPattern()));
			sb.append(String.format("%4s %-30s : %s\n", "", "init.msg.replacement", adapter.getContext().getInitMsgReplacement()));
			if(adapter.getContext().isInitMsgSender()){
				sb.append("</i></font>");
			}
			sb.append("\n");
		}
		

		// These protocols frame messages with a length field, so its type, offset, length and
		// inclusion settings are listed.
		if ("FIXED_LENGTH_HEADER".equals((adapter.getContext().getProtocol()))
				|| "UDP_FIXED_LENGTH_HEADER".equals((adapter.getContext().getProtocol()))
				|| "EGSEED".equals((adapter.getContext().getProtocol()))
				|| "TCSEED".equals((adapter.getContext().getProtocol()))
				|| "ENVELOP".equals((adapter.getContext().getProtocol()))
				|| "XECURE".equals((adapter.getContext().getProtocol()))
				|| "XECURE2".equals((adapter.getContext().getProtocol()))
				|| "XECURE3".equals((adapter.getContext().getProtocol()))
				) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.type", adapter.getContext().getLlFieldType()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.offset", adapter.getContext().getLlFieldOffset()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.length", adapter.getContext().getLlFieldLength()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.include", adapter.getContext().getLlFieldInclude()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.offset.exclude", adapter.getContext().getLlOffsetExclude()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.include", adapter.getContext().getLlInclude()));
		}

		// The variable-length protocol shows the same length-field settings plus separate send and
		// receive header lengths.
		if ("VARIABLE_LENGTH_HEADER".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.type", adapter.getContext().getLlFieldType()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.offset", adapter.getContext().getLlFieldOffset()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.length", adapter.getContext().getLlFieldLength()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.field.include", adapter.getContext().getLlFieldInclude()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.offset.exclude", adapter.getContext().getLlOffsetExclude()));
			sb.append(String.format("%4s %-30s : %s\n", "", "ll.include", adapter.getContext().getLlInclude()));
			sb.append(String.format("%4s %-30s : %s\n", "", "send.header.length", adapter.getContext().getSendHeaderLength()));
			sb.append(String.format("%4s %-30s : %s\n", "", "recv.header.length", adapter.getContext().getRecvHeaderLength()));
		}

		// Fixed-payload protocols show only the send and receive payload lengths; INISAFE_PAYLOAD
		// also gets its own block further down.
		if (("FIXED_LENGTH_PAYLOAD".equals((adapter.getContext().getProtocol())))
				|| ("INISAFE_PAYLOAD".equals((adapter.getContext().getProtocol())))
				|| ("UDP_FIXED_LENGTH_PAYLOAD".equals((adapter.getContext().getProtocol())))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "send.payload.length", adapter.getContext().getSendPayloadLength()));
			sb.append(String.format("%4s %-30s : %s\n", "", "recv.payload.length", adapter.getContext().getRecvPayloadLength()));
		}

		if ("XECURE".equals((adapter.getContext().getProtocol())))
		{
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure.type", adapter.getContext().getXecureType() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure.config.path", adapter.getContext().getXecureConfigPath() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure.remote.cert", adapter.getContext().getXecureRemoteCert() ) );
		}
		
		if ("XECURE2".equals((adapter.getContext().getProtocol())))
		{
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure2.config.path", adapter.getContext().getXecure2ConfigPath() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure2.sm.ip", adapter.getContext().getXecure2SmIp() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure2.sm.port", adapter.getContext().getXecure2SmPort() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure.type", adapter.getContext().getXecureType() ) );
		}
		
		if ("XECURE3".equals((adapter.getContext().getProtocol())))
		{
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure3.cert.store", adapter.getContext().getXecure3CertStore() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure3.server.cert", adapter.getContext().getXecure3ServerCert() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure3.client.cert", adapter.getContext().getXecure3ClientCert() ) );
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure3.cert.key", adapter.getContext().getXecure3CertKey() ) );
			// Passwords are never read from the context; a constant mask is printed in their
			// place, as in the INISAFE_PAYLOAD and ENVELOP blocks.
			sb.append(String.format("%4s %-30s : %s\n", "", "xecure3.cert.password", "********" ) );
		}

		// Only one INISAFE variant can match because the protocol is a single value; the first
		// three variants print the same four settings.
		if ("INISAFE".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.config.path",          adapter.getContext().getInisafeConfigPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.related.adapter.groups", adapter.getContext().getInisafeRelatedAdapterGroups()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.start.message",         adapter.getContext().getInisafeStartMessage()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.stop.message",          adapter.getContext().getInisafeStopMessage()));
		}else if ("INISAFE_2020".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.config.path",          adapter.getContext().getInisafeConfigPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.related.adapter.groups", adapter.getContext().getInisafeRelatedAdapterGroups()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.start.message",         adapter.getContext().getInisafeStartMessage()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.stop.message",          adapter.getContext().getInisafeStopMessage()));
		}else if ("INISAFE_NATN".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.config.path",          adapter.getContext().getInisafeConfigPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.related.adapter.groups", adapter.getContext().getInisafeRelatedAdapterGroups()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.start.message",         adapter.getContext().getInisafeStartMessage()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.stop.message",          adapter.getContext().getInisafeStopMessage()));
		}else if ("INISAFE_PAYLOAD".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.config.path",      adapter.getContext().getInisafeConfigPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "inisafe.id.password",      "********"));
		}
		
		if ("ENVELOP".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "envelop.signcert.path", adapter.getContext().getEnvelopSigncertPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "envelop.signkey.path",  adapter.getContext().getEnvelopSignkeyPath()));
			sb.append(String.format("%4s %-30s : %s\n", "", "envelop.password",      "********"));
		}
		
		if ("TCSEED".equals((adapter.getContext().getProtocol()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "tcseed.key.store",      adapter.getContext().getTcseedKeyStore()));
		}

		// A non-blank script name is rendered as a link under /file/ so the script file can be
		// opened from the page.
		if (!("".equals(adapter.getContext().getScript().trim()))) {
			sb.append("\n");
			sb.append(String.format("%4s %-30s : %s\n", "", "script", "<a href='/file/"+adapter.getContext().getScript() +"'>" +adapter.getContext().getScript() + "</a>"));
		}
		sb.append("</font>\n");

		// Each session is marked by a symbol: ● not connected, ◐ closing, ⊙ I/O within the last
		// 1000 ms, ○ connected but idle; for example, I/O 400 ms ago gives ⊙. Checks run in that
		// order, so a closing session that is also disconnected shows ●.
		sb.append("\nsession pool (remaining)\n");
		Iterator sessionIterator = adapter.getSessionPool().iterator();
		while (sessionIterator.hasNext()) {
			IoSession session = (IoSession) sessionIterator.next();
			sb.append("     ");
			if (!session.isConnected()) {
				sb.append("\u25cf");
			}
			else if (session.isClosing()) {
				sb.append("\u25d0");
			}
			else if (System.currentTimeMillis() - session.getLastIoTime() < 1000) {
				sb.append("\u2299");
			}
			else {
				sb.append("\u25cb");
			}
			sb.append(" Session :");
			if (session.isClosing()) {
				sb.append(" [CLOSING]");
			}
			if (!session.isConnected()) {
				sb.append(" [NOT CONNECTED]");
			}
			// The arrow shows direction: "->" when the adapter is a client, "<-" when it is a
			// server accepting the remote end.
			sb.append(" " + session.getLocalAddress() + (adapter.getContext().isClient() ? "->" : "<-")	+ session.getRemoteAddress());
			sb.append(", recv:" + session.getReadMessages());
			sb.append("(" + session.getReadBytes() + ")");
			sb.append(", send:" + session.getWrittenMessages());
			sb.append("(" + session.getWrittenBytes() + ")");
			sb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
			sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()) + "\n");
		}

		// The heading appears only when sessions are checked out; the iterator below is walked
		// either way and simply yields nothing when the count is zero.
		if (adapter.getSessionPool().checkedOut() > 0) {
			sb.append("session pool (checked out)\n");
		}
		Iterator checkedOutIterator = adapter.getSessionPool().checkedOutIterator();
		
		while (checkedOutIterator.hasNext()) {
			IoSession session = (IoSession) checkedOutIterator.next();
			sb.append("     ");
			if (!session.isConnected()) {
				sb.append("\u25cf");
			}
			else if (session.isClosing()) {
				sb.append("\u25d0");
			}
			else if (System.currentTimeMillis() - session.getLastIoTime() < 1000) {
				sb.append("\u2299");
			}
			else {
				sb.append("\u25cb");
			}
			sb.append(" Session :");
			if (session.isClosing()) {
				sb.append(" [CLOSING]");
			}
			if (!session.isConnected()) {
				sb.append(" [NOT CONNECTED]");
			}
			sb.append(" " + session.getLocalAddress() + (adapter.getContext().isClient() ? "->" : "<-") + session.getRemoteAddress());
			sb.append(", recv:" + session.getReadMessages());
			sb.append("(" + session.getReadBytes() + ")");
			sb.append(", send:" + session.getWrittenMessages());
			sb.append("(" + session.getWrittenBytes() + ")");
			sb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
			sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()) + "\n");
		}

		// netstat information
		sb.append("\n");
		// The netstat section is collected only on non-Windows hosts.
		if (!Env.isWindows()) {
			try {
				String[] cmd = null;
				if(Env.isWindows()){
					cmd = new String[] { "cmd", "/c", "netstat -an | grep "+adapter.getContext().getPortNumber() };
				}else{
					// The shell pipeline keeps tcp and udp lines containing the port number as a
					// substring, so port 80 also passes lines with 8080; StreamForNetstat then
					// applies an exact column match.
					cmd = new String[] { "sh", "-c", "netstat -an | grep -E 'tcp|udp' | grep "+adapter.getContext().getPortNumber() };
				}
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec(cmd); // Runtime.exec 메소드는 특정한 명령어를 수행하고 Process 클래스 객체를 리턴합니다.^^
				
				// 프로세스가 내보내는 에러 메시지를 처리하는 스레드와 표준 출력 메시지를 처리하는 스레드를 생성하고 출력
				StreamForNetstat errorMsg = new StreamForNetstat(proc.getInputStream(), adapter);
				StreamForNetstat outputMsg = new StreamForNetstat(proc.getErrorStream(), adapter);
				// Both pipes are drained by separate threads started before any waiting, so
				// neither stdout nor stderr can fill its buffer and stall the child process. Only
				// the reader on getInputStream, named errorMsg, has its text appended to the
				// report.
				errorMsg.start();
				outputMsg.start();

				// Spins until both reader threads have ended, so getData is read only after all
				// output has been collected.
				while (errorMsg.isAlive() || outputMsg.isAlive()) {
				}
				proc.waitFor(); // 외부 프로세스가 끝날 때까지 대기하며 외부 프로세스의 종료 값을 리턴합니다.^^

				sb.append(errorMsg.getData());
			} catch (Exception e) {
				// A failure here is only logged; the report goes on without a netstat section.
				logger.error("Error", e);
			}
		}

		// lsof information
		if (!Env.isWindows()) {
			try {
				// Builds "lsof -iTCP:PORT" when hostName is "*", otherwise "lsof -iTCP@HOST:PORT";
				// the grep keeps only lines ending in a parenthesised upper-case state such as
				// (LISTEN) or (ESTABLISHED).
				String[] cmd = new String[] { "sh", "-c", "lsof -iTCP" + ("*".equals(adapter.getContext().getHostName())?"":("@"+adapter.getContext().getHostName())) + ":"+adapter.getContext().getPortNumber() + " | grep -E '\\([A-Z0-9_]+\\)$'"}; 
				Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec(cmd); // Runtime.exec 메소드는 특정한 명령어를 수행하고 Process 클래스 객체를 리턴합니다.^^

				// 프로세스가 내보내는 에러 메시지를 처리하는 스레드와 표준 출력 메시지를 처리하는 스레드를 생성하고 출력
				StreamForLsof errorMsg = new StreamForLsof(proc.getInputStream());
				StreamForLsof outputMsg = new StreamForLsof(proc.getErrorStream());
				errorMsg.start();
				outputMsg.start();

				while (errorMsg.isAlive() || outputMsg.isAlive()) {
				}
				proc.waitFor(); // 외부 프로세스가 끝날 때까지 대기하며 외부 프로세스의 종료 값을 리턴합니다.^^

				// As with netstat, only the text read from the process's standard output is added
				// to the report.
				sb.append(errorMsg.getData());
			} catch (Exception e) {
				logger.error("Error", e);
			}
		}

		// thread information
		sb.append("\nthreads");
		// Only threads in the request thread's own group are examined; activeCount is an estimate,
		// so trailing array slots can stay null after enumerate.
		ThreadGroup grp = Thread.currentThread().getThreadGroup();
		Thread[] threads = new Thread[grp.activeCount()];
		grp.enumerate(threads);

		sb.append("<table border='0' align='left'>");

		for (int i = 0; i < threads.length; i++) {
			try {
				// A thread is listed when its name starts with the last dot-separated part of
				// adapterName plus "-", or when the adapter's thread map holds an entry for it;
				// "grp.ADP1" matches "ADP1-..." and a name without a dot uses the whole name.
				if ((threads[i] != null)
						&& ((threads[i].getName() != null) && (threads[i].getName()
								.startsWith(adapterName.substring(adapterName
										.lastIndexOf('.') + 1)
										+ "-")))
						|| (adapter.getThreadMap().get(threads[i]) != null)) {
					sb.append("<tr>");
					// Each matching thread's stack trace becomes one table row; a failure on one
					// thread is logged and the loop moves on to the next.
					sb.append(ThreadDumpUtil.getStackTrace(threads[i]));
					sb.append("</tr>");
				}
			} catch (Exception e) {
				logger.error("Error", e);
			}
		}

		sb.append("</table>");

		sb.append("\n");
		
		// The whole text report travels as one string value, so the JSON encoder escapes its
		// newlines and quotes.
		detail.put("data", sb.toString());
		
		JSONObject json = new JSONObject();
		json.putAll(detail);
		return json.toJSONString();
	}

	/**
	 * Sets the level only when the adapter exists, then returns the full show output; an unknown
	 * name yields the name-only JSON instead of an error.
	 */
	private String traceLevel(String adapterName, int level)
			throws Exception {
		ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
		if (adapter != null) {
			adapter.getContext().setTraceLevel(level);
		}
		return show(adapterName);
	}
	
	/**
	 * An unknown adapter throws, and doService turns the exception into a stack-trace page.
	 */
	private String clear(String adapterName) throws Exception {
		ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
		if (adapter == null) throw new Exception("adapter does not exist");
		adapter.clearStat();
		return StringUtil.escapeHtml(adapterName) + " | statistics cleared successfully.";
	}

	/**
	 * A name containing a dot is treated as one adapter and any other name as a group; a null name
	 * throws here and is reported by doService.
	 */
	private String start(String adapterName) throws Exception {
		if (adapterName.indexOf('.') != -1) {

			ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
			if (adapter == null) throw new Exception("adapter does not exist");
			SimpleFuture future = adapter.start();
			// Waits up to 60 000 ms for the start to finish; a Throwable result is shown as an
			// escaped stack trace.
			Object result = future.join(60 * 1000);
			if (result instanceof Throwable) {
				return "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump((Throwable) result)) + "</pre>";
			} else {
				return StringUtil.escapeHtml(adapterName) + " | adapter successfully started";
			}
		} else {
			ISocketAdapter[] adapters = manager.getSocketAdapters(adapterName);
			if (adapters == null)
				throw new Exception("adapter group '" + adapterName + "' does not exist");

			// Adapters start one after another, each with its own 60-second wait; the first
			// failure returns at once, leaving adapters started earlier running and later ones
			// untouched.
			for (int i = 0; i < adapters.length; i++) {
				SimpleFuture future = adapters[i].start();
				Object result = future.join(60 * 1000);
				if (result instanceof Throwable) {
					return "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump((Throwable) result)) + "</pre>";
				}
			}

			return StringUtil.escapeHtml(adapterName) + " | adapter group successfully started";
		}
	}

	/**
	 * Same single-adapter and group split as start, except that an unknown single adapter returns
	 * a message instead of throwing.
	 */
	private String stop(String adapterName, boolean isForce) throws Exception {
		if (adapterName.indexOf('.') != -1) {
			ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
			if (adapter == null) return StringUtil.escapeHtml(adapterName) + " | adapter does not exist";
			try {
				SimpleFuture future = null;
				if (isForce) future = adapter.stopForcely(); else future = adapter.stop();
				// join has no timeout here, so the request waits for as long as the stop takes.
				Object result = future.join();
				if (result instanceof Throwable) {
					return "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump((Throwable) result)) + "</pre>";
				} else {
					return StringUtil.escapeHtml(adapterName) + " | adapter successfully stopped";
				}
			} catch(Exception e){
				// Exceptions from the single-adapter stop return only their escaped message, not a
				// stack trace.
				return StringUtil.escapeHtml(e.getMessage());
			}
		} else {
			ISocketAdapter[] adapters = manager.getSocketAdapters(adapterName);
			if (adapters == null) throw new Exception(adapterName + " | adapter group does not exist");

			// Group members stop in array order, and the first Throwable result ends the loop with
			// that trace.
			for (int i = 0; i < adapters.length; i++) {
				SimpleFuture future = null;
				if (isForce) future = adapters[i].stopForcely(); else future = adapters[i].stop();
				Object result = future.join();
				if (result instanceof Throwable) {
					return "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump((Throwable) result)) + "</pre>";
				}
			}

			return StringUtil.escapeHtml(adapterName) + " | adapter group successfully stopped";
		}
	}

	/**
	 * Throws for an unknown adapter; otherwise prints the toggle script, a heading and one
	 * collapsible block per recent error.
	 */
	private String error(String adapterName) throws Exception {
		StringBuffer sb = new StringBuffer();
		ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
		if (adapter == null)
			throw new Exception(adapterName + " - adapter does not exist");

		String[] errors = adapter.getRecentErrors();
		sb.append(SCRIPT);
		sb.append("adapter = " + StringUtil.escapeHtml(adapterName) + "<br>");
		// Walks the array from its last element to its first, so the last stored entry is shown at
		// the top.
		for (int i = errors.length - 1; i >= 0; i--) {
			sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;" +
			  "overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
			// Entries go through unescape, so their markup is escaped except for the few tag forms
			// it preserves.
			sb.append( unescape(errors[i]) );
			sb.append("</pre>");
			sb.append("</div>" );
			sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
		return sb.toString();
	}

	/**
	 * Same layout as error, applied to recent sent and received messages, with a blank line after
	 * each and the whole list inside an outer pre.
	 */
	private String sendRecv(String adapterName) throws Exception {
		StringBuffer sb = new StringBuffer();
		ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
		if (adapter == null) {
			throw new Exception(adapterName + " - adapter does not exist");
		}
		String[] msgs = adapter.getRecentSendRecv();
		sb.append(SCRIPT);
		sb.append("adapter = " + StringUtil.escapeHtml(adapterName) + "<br>");
		sb.append("<pre>");
		for (int i = msgs.length - 1; i >= 0; i--) {
			sb.append("<div style=\""
					+ "height: 17px; margin: 0px 0px 0px 0px;"
					+ "overflow: hidden;padding:0px 0px 0px 0px;"
					+ "cursor:hand;" + "\" ondblclick=\"toggle(this)\">");
			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
			sb.append( unescape(msgs[i]) );
			sb.append("\n\n");
			sb.append("</pre>");
			sb.append("</div>");
			sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
		sb.append("</pre>\n");
		return sb.toString();
	}

	/**
	 * Works only on a single adapter name containing a dot; a group name returns "fail" without
	 * touching any pool. Both ports must parse as integers or NumberFormatException propagates to
	 * doService.
	 */
	private String removeSession(String adapterName, String localPort, String remotePort) throws Exception{
		if (adapterName.indexOf('.') != -1) {
			ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
			if (adapter == null) throw new Exception("adapter does not exist");
			adapter.getSessionPool().remove(Integer.parseInt(localPort), Integer.parseInt(remotePort));
			return StringUtil.escapeHtml(adapterName) + " | adapter session remove local("+StringUtil.escapeHtml(localPort)+") remote("+StringUtil.escapeHtml(remotePort)+")";
		}
		return "fail";
	}
	
	/**
	 * Asks the adapter's session pool to run its session check; as with removeSession, a name
	 * without a dot returns "fail".
	 */
	private String sessionValidate(String adapterName) throws Exception{
		if (adapterName.indexOf('.') != -1) {
			ISocketAdapter adapter = manager.getSocketAdapter(adapterName);
			if (adapter == null) throw new Exception("adapter does not exist");
			adapter.getSessionPool().sessionValidate();
			return StringUtil.escapeHtml(adapterName) + " | adapter session validate";
		}
		return "fail";
	}

	/**
	 * Escapes '<' and '>' for HTML output, keeping &lt;b&gt;, &lt;a href='...'&gt;
	 * and &lt;font color='...'&gt; tags intact.
	 */
	private String unescape(String string){
		// Preserved tags are first swapped for bracket placeholders so they survive the escaping
		// below; for example "<b>x</b> a<b" becomes "(b)x(/b) a<b".
		string = string.replace("<b>", "(b)").replace("</b>", "(/b)");
		// Only hrefs made of letters, digits, '_' and '/' become placeholders; an href with any
		// other character is escaped like plain text.
		string = string.replaceAll("<a( href=\\'[a-zA-Z0-9_/]+\\')>", "(a$1)").replace("</a>", "(/a)");
		string = string.replaceAll("<font color='([a-zA-Z0-9# ]+)'>", "(font color='$1')").replace("</font>", "(/font)");
		
		// After this step the example reads "(b)x(/b) a&lt;b": every remaining angle bracket is
		// escaped.
		string = string.replace(">", "&gt;").replace("<", "&lt;");
		
		// Placeholders are turned back into tags, giving "<b>x</b> a&lt;b"; any literal "(b)",
		// "(/b)", "(/a)" or "(/font)" already in the input also becomes a tag here.
		string = string.replace("(b)", "<b>").replace("(/b)", "</b>");
		string = string.replaceAll("\\(a( href=\\'[a-zA-Z0-9_/]+\\')\\)", "<a$1>").replace("(/a)", "</a>");
		// Font colours are restored only when the value contains letters, digits, '#' and spaces,
		// matching the pattern used in the placeholder step.
		string = string.replaceAll("\\(font color='([a-zA-Z0-9# ]+)'\\)", "<font color='$1'>").replace("(/font)", "</font>");
		return string;
	}
	
	/**
	 *   netstat thread  
	 */
	class StreamForNetstat extends Thread {
		/**
		 * Pipe from the netstat process, read line by line in run.
		 */
		InputStream is;
		/**
		 * Collects the filtered output; read by getData only after this thread has ended.
		 */
		StringBuffer sb;
		/**
		 * Supplies the port, host and server or client role used to choose and compare columns.
		 */
		ISocketAdapter adapter;

		/**
		 * The buffer starts empty; run adds the bold heading and the grey wrapper itself.
		 */
		public StreamForNetstat(InputStream is, ISocketAdapter adapter) {
			this.adapter = adapter;
			this.is = is;
			this.sb = new StringBuffer();
		}

		/**
		 * Output is wrapped in a bold "netstat" heading and a grey font; an IOException is logged
		 * and leaves whatever was read so far.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				sb.append("\n<b>netstat</b>");
				sb.append("\n<font color='gray'>");
				
				
				while ((line = br.readLine()) != null) {
					// Headers and other non-socket lines are dropped; only lines whose trimmed,
					// upper-cased text starts with TCP or UDP are considered.
					if(line.trim().toUpperCase().startsWith("TCP") 
							|| line.trim().toUpperCase().startsWith("UDP")){
						
						// Splitting on runs of spaces yields columns; on the non-Windows layout
						// index 3 is the local address and index 4 the foreign one, as in "tcp4 0
						// 0 *.9000 *.* LISTEN".
						String[] cols = line.trim().split("[ ]+");
						
						// Host and port are expected to be joined by "." outside Windows and by
						// ":" on Windows.
						String separator = Env.isWindows()?":":".";
						
						if(Env.isWindows()){
							if(adapter.getContext().isServer()){
								if( !cols[1].endsWith(separator+adapter.getContext().getPortNumber())){
									continue;
								}
							}else{
								if( !cols[2].equals(adapter.getContext().getHostName()+separator+adapter.getContext().getPortNumber())){
									continue;
								}
							}
						}else{
							// A server keeps lines whose local address ends in ".PORT": "*.9000"
							// passes for port 9000, while "*.19000" does not, since it ends in
							// "19000" rather than ".9000".
							if(adapter.getContext().isServer()){
								if( !cols[3].endsWith(separator+adapter.getContext().getPortNumber())){
									continue;
								}
							}else{
								// A client keeps only lines whose foreign address is exactly
								// HOST.PORT as configured, so a different host or port is dropped.
								if( !cols[4].equals(adapter.getContext().getHostName()+separator+adapter.getContext().getPortNumber())){
									continue;
								}
							}
						}
						
						sb.append("    " + line + "\n");
					}
				}
				// Closes the grey wrapper opened at the start of run.
				sb.append("</font>");
				sb.append("\n");
			} catch (IOException ioe) {
				logger.error("StreamForNetstat", ioe);
			}
		}

		/**
		 * StringBuffer is synchronized, but the text is complete only once run has returned, which
		 * show ensures by waiting for the thread.
		 */
		public String getData() {
			return sb.toString();
		}
	}
	
	

	/**
	 * lsof thread
	 */
	class StreamForLsof extends Thread {
		/**
		 * Pipe from the lsof process, read line by line in run.
		 */
		InputStream is;
		/**
		 * Holds the formatted lsof text until getData is called.
		 */
		StringBuffer sb;

		public StreamForLsof(InputStream is) {
			this.is = is;
			this.sb = new StringBuffer();
		}

		/**
		 * Copies every line indented by four spaces under a bold "lsof" heading with no filtering
		 * of its own, because the grep in the command already selected the lines.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				sb.append("\n<b>lsof</b>");
				sb.append("\n<font color='gray'>");
				while ((line = br.readLine()) != null) {
					sb.append("    " + line + "\n");
				}
				sb.append("</font>");
				sb.append("\n");
			} catch (IOException ioe) {
				// On a read failure the error is logged and any partial output stays in the
				// buffer.
				logger.error("StreamForLsof", ioe);
			}
		}

		/**
		 * Meant to be called after the thread has finished, as show does once both readers are no
		 * longer alive.
		 */
		public String getData() {
			return sb.toString();
		}
	}
}
