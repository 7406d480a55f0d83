/*
 * Admits only sessions whose remote address appears in a comma-separated allow list taken from the
 * adapter context, and closes every other session when it opens. The constructor parses the list
 * once into a set of trimmed entries. Each entry is either an exact dotted address or a pattern in
 * which '*' stands for one or more digits. sessionOpened and sessionClosed use the same isAllowed
 * check, so a denied session produces neither event further down the filter chain.
 */
package com.vallano.eai.adapter.socket2.filter.acl;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class AclFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	/**
	 * Filled only in the constructor, so later changes to the context's ACL do not reach this
	 * filter.
	 */
	private final Set<String> aclList = new HashSet<String>();
	
	public AclFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
		String[] aclList = context.getAclList().split(",");
		for (int i = 0; i < aclList.length; i++) {
			this.aclList.add(aclList[i].trim());
		}
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		if (isAllowed(session)) {
			nextFilter.sessionOpened(session);	
		}
		else {
			blockSession(session);
		}
	}
	
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		// Denied sessions were never passed on when they opened, so their close is dropped too,
		// which keeps opens and closes paired for the filters downstream.
		if (isAllowed(session)) {
			nextFilter.sessionClosed(session);	
		}
	}
	
	private void blockSession(IoSession session) {
		// Logging depends on the trace level, but the session is closed either way.
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			logger.info(context.getAdapterName() + " | AclFilter | deny connection - [" 
					+ session.toString()
					+ "]");
		}
		session.close();
	}
	
	private boolean isAllowed(IoSession session) {
		SocketAddress remote = session.getRemoteAddress();
		// A remote address that is not an IP socket address is never allowed.
		if (remote instanceof InetSocketAddress) {
			for (String allow: aclList) {

				// The dotted form is built from the raw bytes, each masked with 0xFF so a byte of
				// -64 prints as 192; a 16-byte address yields sixteen dot-separated numbers.
				byte[] remoteAddr = ((InetSocketAddress) remote).getAddress().getAddress();
				String remoteIp = "";
				for (int i = 0; i < remoteAddr.length; i++) {
					if (i > 0) {
						remoteIp += ".";
					}
					remoteIp += (remoteAddr[i] & 0xFF);
				}

				if (allow.indexOf('*') == -1) {
					if (allow.equals(remoteIp)) {
						return true;
					}
				}
				else {
					String allowRegexp = allow.replaceAll("\\*", "[0-9]+");
					Matcher m = Pattern.compile(allowRegexp, Pattern.CASE_INSENSITIVE)
						.matcher(remoteIp);
					if (m.matches()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
