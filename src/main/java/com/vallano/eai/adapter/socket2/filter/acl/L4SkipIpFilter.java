/*
 * Finds sessions from addresses in a comma-separated skip list taken from the adapter context and
 * withholds their open and close events from the rest of the filter chain, while every other
 * session is passed on. Unlike the block filter, a matching session is only logged and not closed,
 * so it stays connected. The constructor parses the list once into trimmed entries. Each entry is
 * an exact dotted address or a pattern in which '*' stands for one or more digits.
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

public class L4SkipIpFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	/**
	 * Built only in the constructor, so isSkiped gives the same answer for a session's open and
	 * for its close.
	 */
	private final Set<String> l4SkipIpList = new HashSet<String>();
	
	public L4SkipIpFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
		String[] l4SkipIpList = context.getL4SkipIpList().split(",");
		for (int i = 0; i < l4SkipIpList.length; i++) {
			this.l4SkipIpList.add(l4SkipIpList[i].trim());
		}
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		if (isSkiped(session)) {
			blockSession(session);	
		}
		else {
			nextFilter.sessionOpened(session);
		}
	}
	
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		// A skipped session had its open withheld, so its close is withheld as well.
		if (!isSkiped(session)) {
			nextFilter.sessionClosed(session);	
		}
	}

	// Only logs; the skipped session is left open and simply not passed on
	private void blockSession(IoSession session) {
		// Logged under the name L4SkipFilter, together with the configured skip list.
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			logger.info(context.getAdapterName() + " | L4SkipFilter | " 
					+ context.getL4SkipIpList() + " | "
					+ "deny connection - [" 
					+ session.toString()
					+ "]");
		}
	}
	
	private boolean isSkiped(IoSession session) {
		SocketAddress remote = session.getRemoteAddress();
		// Remote addresses that are not IP socket addresses are never skipped.
		if (remote instanceof InetSocketAddress) {
			for (String allow: l4SkipIpList) {
			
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
