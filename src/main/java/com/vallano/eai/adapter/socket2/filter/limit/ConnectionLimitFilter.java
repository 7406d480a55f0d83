/*
 * Limits connections when a session opens, in two checks that each run while locked on the filter.
 * First, sessions that are closing are purged from the adapter's session pool. If the pool is
 * still at maxConnection, either the new session is closed or the youngest pooled session is
 * evicted. Second, on a server with a per-IP limit, ipLimitTable maps remote host to remote port
 * to session. The same purge-then-limit rule is applied there, with the oldest session of that
 * host as the one evicted. sessionClosed removes the entry by the same host and port key. The dump
 * helpers render pool and table state as HTML-tagged text for the adapter's recent-error log.
 */
package com.vallano.eai.adapter.socket2.filter.limit;

import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.SessionPool;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.net.InetSocketAddress;
import java.util.Iterator;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * 최대 connection 갯수 제한 + connection.limit.per.ip(ip별 connection 갯수 제한) 에 대한 필터
 */
public class ConnectionLimitFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	/** remote ip -> (remote port -> IoSession) */
	protected ConcurrentHashMap ipLimitTable;

	/**
	 * constructor
	 * @param adapter
	 */
	public ConnectionLimitFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		// The table starts empty, and the map for each host is created lazily when the first
		// session from that host is seen.
		ipLimitTable = new ConcurrentHashMap();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * connection pool 최대 갯수 초과 제한 + ip별 connection 갯수 제한 체크
	 */
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		SessionPool sessionPool = adapter.getSessionPool();
		// Locking on the filter serializes the checks for all sessions, so two sessions opening at
		// once cannot both see a free slot.
		synchronized (this) {
			if (context.getMaxConnection() > 0) {
				// Sessions that are already closing are closed and removed first, so they do not
				// count toward the limit.
				Iterator iter = sessionPool.iterator();
				while (iter.hasNext()) {
					IoSession s = (IoSession) iter.next();
					if (s == null) continue;
					if (s.isClosing()) {
						s.close();
						sessionPool.remove(s);
					}
				}
				/** sessionPool.size() + 1 = 새로운 session을 하나 추가 하였을 때 pool의 최대크기 */
				if (sessionPool.size() >= context.getMaxConnection()) {
					// 1. 최대 connection 수 초과시 기존 connection 을 유지하고 신규 connection 을 close 처리하던가...
					if (!context.getCloseExistingConnection()) {
						// Keep-existing mode: the new session is removed and closed, and the
						// return skips nextFilter.sessionOpened. For example, with maxConnection
						// 10 and 10 live pooled sessions, the eleventh is refused.
						StringBuffer sb = new StringBuffer();
						sb.append(context.getAdapterName() + " | ConnectionLimitFilter | ");
						sb.append("max connection(" + sessionPool.size() + "/" + context.getMaxConnection() + ") exceeded ");
						sb.append("-> close 'new' session - [" + session.toString() + "]");
						
						if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO){
							logger.info(sb.toString());
						}
						adapter.addRecentErrorOnly(sb.toString() + "\n" + dumpSessionPool());
						
						sessionPool.remove(session);
						session.close();
						return;
						
					// 2. 최대 connection 수 초과시 제일 최근 생성 connection 을 삭제하고 신규 connection 으로 생성
					} else if (sessionPool.size() > 0 ){ // YOUNGEST
						// Evict mode: the youngest session the pool hands out is closed and
						// removed, and the new session goes on. If the pool returns no session,
						// the whole pool is shut down instead.
						IoSession victim = sessionPool.acquireYoungest();
						if (victim != null) {
							StringBuffer sb = new StringBuffer();
							sb.append(context.getAdapterName() + " | ConnectionLimitFilter | ");
							sb.append("max connection(" + context.getMaxConnection() + ") exceeded ");
							sb.append("-> remove 'YOUNGEST' victim connection in pool - [" + victim.toString() + "]");
							sb.append(", put new connection in pool - [" + session + "]");
							if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO){
								logger.info(sb.toString());
							}
							adapter.addRecentErrorOnly(sb.toString() + "\n" + dumpSessionPool());
							
							victim.close();
							sessionPool.remove(victim);
						} else {
							sessionPool.shutdown();
						}
					}
				}
			}
		}
		
		/* check connection.limit.per.ip */
		synchronized (this) {
			if (context.isServer() && context.getConnLimitPerIp() > 0) {
				// The outer key is the host name from InetSocketAddress.getHostName, which may do
				// a reverse DNS lookup. The port is the inner key, so sessions from one host are
				// told apart by their remote port.
				String remoteIp = ((InetSocketAddress) session.getRemoteAddress()).getHostName();
				Integer remotePort = ((InetSocketAddress)session.getRemoteAddress()).getPort();
				
				if (ipLimitTable.get(remoteIp) == null) {
					ipLimitTable.put(remoteIp, new ConcurrentHashMap());
				}
				ConcurrentHashMap map = (ConcurrentHashMap) ipLimitTable.get(remoteIp);

				// Closing sessions for this host are removed by their own remote port before
				// counting.
				Iterator iter = map.values().iterator();
				while (iter.hasNext()) {
					IoSession s = (IoSession) iter.next();
					if (s == null) continue;
					if (s.isClosing()) {
						s.close();
						map.remove(Integer.valueOf(((InetSocketAddress)s.getRemoteAddress()).getPort()));
					}
				}
				/** max(connection.limit.per.ip) 값 이상이면 pool 에서 하나 삭제한후 신규 접속 IoSession 생성 */
				if (((ConcurrentHashMap)ipLimitTable.get(remoteIp)).size() >= context.getConnLimitPerIp()) {
					// 1. connLimitPerIp 매수 제한시 신규 connection 을 close 처리하던가...
					if (!context.getCloseExistingConnectionPerIpLimit()) {
						// Over the per-IP limit in keep-existing mode, the new session is refused
						// and never reaches the next filter.
						StringBuffer sb = new StringBuffer();
						sb.append(context.getAdapterName() + " | ConnectionLimitFilter | ");
						sb.append("session created. : but connection.limit.per.ip("+ context.getConnLimitPerIp() + ") exceeded ");
						sb.append("-> close 'new' session. (" + session + ")");
						if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO){
							logger.info(sb.toString());
						}
						adapter.addRecentErrorOnly(sb.toString() + "\n" + dumpSessionPool() + dumpIpLimitTable());
						
						sessionPool.remove(session);
						session.close();
						
						return;
					// 2. connLimitPerIp 매수 제한시 기존 connection을 삭제한후 신규 connection 접속
					} else if (sessionPool.size() > 0 ){
						// The session of this host with the earliest creation time is evicted, and
						// the new session takes its place. For example, with a limit of 2 and
						// ports 5001 (older) and 5002 registered, a new 5003 closes 5001, leaving
						// {5002, 5003}.
						IoSession victim = oldestSession(map);
						if (victim != null) {
							Integer victimPort = ((InetSocketAddress) victim.getRemoteAddress()).getPort();
							StringBuffer sb = new StringBuffer();
							sb.append(context.getAdapterName() + " | ConnectionLimitFilter | ");
							sb.append("connection.limit.per.ip(" + context.getConnLimitPerIp() + ") exceeded ");
							sb.append("-> remove 'OLDEST' victim connection in pool - [" + victim.toString() + "]");
							sb.append(", put new connection in pool - [" + session + "]");
							if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO){
								logger.info(sb.toString());
							}
							adapter.addRecentErrorOnly(sb.toString() + "\n" + dumpSessionPool());
							
							victim.close();
							sessionPool.remove(victim);
							
							((ConcurrentHashMap) ipLimitTable.get(remoteIp)).remove(victimPort);
							((ConcurrentHashMap) ipLimitTable.get(remoteIp)).put(remotePort, session);
						} else {
							// When this host's map yields no session to evict, the whole pool is
							// shut down.
							sessionPool.shutdown();
						}
					}
				} else {
					((ConcurrentHashMap) ipLimitTable.get(remoteIp)).put(remotePort, session);
				}
			}
		}
		// Reached only when no branch above refused the new session.
		nextFilter.sessionOpened(session);
	}

	/**
	 * connection session 종료시 ip별 connection 제한 table 에서 해당 session 삭제
	 */
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		synchronized (this) {
			if (context.isServer() && context.getConnLimitPerIp() > 0) {
				// The key is built the same way as in sessionOpened so the right entry is found.
				// An empty map is created for an unknown host, so the lookup on the next line
				// cannot return null.
				String remoteIp = ((InetSocketAddress) session.getRemoteAddress()).getHostName();
				Integer remotePort = ((InetSocketAddress)session.getRemoteAddress()).getPort();
				
				if (ipLimitTable.get(remoteIp) == null) {
					ipLimitTable.put(remoteIp, new ConcurrentHashMap());
				}
				((ConcurrentHashMap) ipLimitTable.get(remoteIp)).remove(remotePort);
			}
		}
		nextFilter.sessionClosed(session);
	}
	
	/**
	 * connection pool 덤프
	 * @return
	 */
	private String dumpSessionPool() {
		// Idle pooled sessions are listed inside a gray font tag, and checked-out sessions inside
		// a red one.
		StringBuffer sb = new StringBuffer();
		sb.append("SessionPool Dump : ");
		sb.append("\n<font color='gray'>");
		Iterator i = adapter.getSessionPool().iterator();
		while (i.hasNext()) {
			IoSession session = (IoSession) i.next();
			sb.append("    " + sessionInfo(session) + "\n");
		}
		sb.append("</font>");
		
		sb.append("<font color='red'>");
		i = adapter.getSessionPool().checkedOutIterator();
		while (i.hasNext()) {
			IoSession session = (IoSession) i.next();
			sb.append("    " + sessionInfo(session) + "\n");
		}
		sb.append("</font>");
		
		return sb.toString();
	}
	
	/**
	 * ip별 connection map 에서 가장 오래된 session 조회
	 * @param map
	 * @return
	 */
	private IoSession oldestSession(ConcurrentHashMap map) {
		// Picks the smallest creation time, skipping null values. It returns null when the map is
		// empty.
		IoSession oldest = null;
		Iterator iter = map.values().iterator();
		while (iter.hasNext()) {
			IoSession s = (IoSession) iter.next();
			if (s != null && (oldest == null || s.getCreationTime() < oldest.getCreationTime())) {
				oldest = s;
			}
		}
		return oldest;
	}

	/**
	 * ip별 connection 제한 table 덤프
	 * @return
	 */
	private String dumpIpLimitTable() {
		StringBuffer sb = new StringBuffer();
		sb.append("IpLimitTable Dump : ");
		sb.append("\n<font color='gray'>");
		// Writes each host with its session count, followed by one line per session.
		Iterator<String> iter = ipLimitTable.keySet().iterator();
		while (iter.hasNext()) {
			String ip = iter.next();
			ConcurrentHashMap map = (ConcurrentHashMap) ipLimitTable.get(ip);
			sb.append(String.format("    * %s (%d)\n", ip, map.size()));
			Iterator iter2 = map.values().iterator();
			while (iter2.hasNext()) {
				IoSession session = (IoSession) iter2.next();
				sb.append("    " + sessionInfo(session) + "\n");
			}
		}
		sb.append("</font>");
		
		return sb.toString();
	}
	
	/**
	 * session 정보 문자열 생성
	 * @param session
	 * @return
	 */
	private String sessionInfo(IoSession session) {
    	StringBuffer sb = new StringBuffer();
    	// session 상태를 ball 모양으로 표시 
    	if (!session.isConnected()) {
    		sb.append("●");
    	} else if (session.isClosing()) {
    		sb.append("◐");
    	} else if ((System.currentTimeMillis() - session.getLastIoTime()) < 1000) {
    		sb.append("⊙");
    	} else {
    		sb.append("○");
    	}
    	sb.append(" Session :");
    	if (session.isClosing()) {
    		sb.append(" [CLOSING]");
    	}
    	if (!session.isConnected()) {
    		sb.append(" [NOT CONNECTED]");
    	}
    	// The arrow shows the direction of the connection: local->remote for a client,
    	// local<-remote for a server.
    	sb.append(" " + session.getLocalAddress() + (adapter.getContext().isClient() ? "->" :  "<-") + session.getRemoteAddress());
    	sb.append(", recv:" + session.getReadMessages());
    	sb.append("(" + session.getReadBytes() + ")");
    	sb.append(", send:" + session.getWrittenMessages());
    	sb.append("(" + session.getWrittenBytes() + ")");
    	sb.append(", created:" + TimeUtil.formatDate(session.getCreationTime()));
    	sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()));
    	return sb.toString();
	}
}
