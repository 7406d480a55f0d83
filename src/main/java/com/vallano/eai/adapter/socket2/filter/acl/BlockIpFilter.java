/*
 * Closes any session whose remote address matches an entry of a comma-separated block list from
 * the adapter context, and passes every other session on unchanged. The constructor parses the
 * list once into trimmed entries. Each entry is an exact dotted address or a pattern in which '*'
 * stands for one or more digits. sessionOpened and sessionClosed both consult isBlocked, so a
 * blocked session produces neither event downstream. A match here denies the session, where a
 * match in the allow list admits it.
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

public class BlockIpFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	private final Set<String> blockIpList = new HashSet<String>();
	
	public BlockIpFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
		String[] blockIpList = context.getBlockIpList().split(",");
		for (int i = 0; i < blockIpList.length; i++) {
			this.blockIpList.add(blockIpList[i].trim());
		}
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		if (isBlocked(session)) {
			blockSession(session);	
		}
		else {
			nextFilter.sessionOpened(session);
		}
	}
	
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		
		// Mirrors sessionOpened: a blocked session was never announced downstream, so its close is
		// not forwarded either.
		if (!isBlocked(session)) {
			nextFilter.sessionClosed(session);	
		}
	}

	private void blockSession(IoSession session) {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
			// The whole configured block list is logged next to the session for context.
			logger.info(context.getAdapterName() + " | BlockIpFilter | " 
					+ context.getBlockIpList() + " | "
					+ "deny connection - [" 
					+ session.toString()
					+ "]");
		}
		session.close();
	}
	
	private boolean isBlocked(IoSession session) {
		SocketAddress remote = session.getRemoteAddress();
		// Remote addresses that are not IP socket addresses are never blocked.
		if (remote instanceof InetSocketAddress) {
			for (String allow: blockIpList) {
			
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
