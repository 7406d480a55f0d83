/*
 * Tracks a socket adapter's sessions in two lists: pool holds idle sessions and checkedOut holds
 * lent ones, so size is their sum. The acquire variants take an idle session by age or by remote
 * IP, moving it into checkedOut. When none is free they wait on the pool's monitor in steps until
 * release returns one and calls notifyAll, or until the timeout ends. A taken session found
 * disconnected is dropped and the search starts again. shutdown closes lent and idle sessions over
 * up to ten rounds.
 */
package com.vallano.eai.adapter.socket2.protocol;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.CopyOnWriteArrayList;

import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.common.IoSession;

/**
 * ConnectionPool for all socket server session
 *
 */
public class SessionPool {
	private Logger logger = SocketLoggerManager.getInstance().getLogger();
	private ISocketAdapter adapter;
	private SocketAdapterContext context;

	private List<IoSession> pool;
	private List<IoSession> checkedOut;

	public SessionPool(ISocketAdapter adapter, SocketAdapterContext context) {
		this.adapter = adapter;
		this.context = context;
		// Copy-on-write lists let the iterators and the shutdown loops remove entries while
		// iterating without a ConcurrentModificationException.
		this.pool = new CopyOnWriteArrayList();
		this.checkedOut = new CopyOnWriteArrayList();
	}

	/**
	 * 지정된 세션을 돌려준다.
	 */
	public synchronized IoSession acquire(IoSession session) {
		// Succeeds only if the session is idle; a session already lent or unknown gives null.
		if (pool.remove(session)) {
			if (!checkedOut.contains(session)) checkedOut.add(session);
			return session;
		} else {
			return null;
		}
	}

	public synchronized IoSession acquireOldestForRemoteIp(String remoteIp) {
		// The context timeout is in seconds, so 30 becomes 30000 ms of waiting. The first idle
		// session with a matching peer IP is the one idle longest.
		return acquire(context.getTimeout() * 1000L, true, remoteIp);
	}
	
	public synchronized IoSession acquire() {
		return acquire(context.getTimeout() * 1000L, true, "");
	}
	
	/**
	 * Takes the idle session released most recently.
	 */
	public synchronized IoSession acquireYoungest() {
		return acquire(context.getTimeout() * 1000L, false, "");
	}
	
	/**
	 * 사용 가능한 세션을 돌려준다. 현재 사용가능한 세션이 없다면 지정된 밀리초만큼 대기한다. 
	 * 만약 timeout동안에 사용가능한 세션이 없다면 null을 돌려준다. 
	 * @param timeout 대기 시간(밀리초)
	 * @return 세션 또는 null
	 */
	public synchronized IoSession acquire(long timeout) {
		return acquire(timeout, true, "");
	}

	/**
	 * wait releases the monitor, so release can add a session and wake this loop. A timeout of
	 * 30000 ms waits 3000 ms per round; below 10 ms, timeout/10 is 0 and wait(0) waits until a
	 * release notifies. An interrupt is ignored and the loop goes on. Past the timeout, null is
	 * returned.
	 */
	private synchronized IoSession acquire(long timeout, boolean old, String remoteIp) {
        long startTime = System.currentTimeMillis();
        IoSession conn = null;
        while ((conn = internalAcquire(timeout, old, remoteIp)) == null) {
            try {
                wait(timeout/10);
            } catch (InterruptedException ex) {
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime >= timeout){
                break;
            }
        }
        if (conn != null && !checkedOut.contains(conn)) checkedOut.add(conn);
        return conn;
    }

	private IoSession internalAcquire(long timeout, boolean old, String remoteIp) {
		IoSession session = null;
		if (pool.size() > 0) {
			// An empty remoteIp means no address filter.
			if(!"".equals(remoteIp)) {
				for(int i=0; i<pool.size(); i++) {
					IoSession candidate = pool.get(i);
					// The peer's IP address text is compared with remoteIp as plain text.
					String address = ((InetSocketAddress)candidate.getRemoteAddress()).getAddress().getHostAddress();
					if(remoteIp.equals(address)) {
						// The first match is taken, which is the oldest idle session for that IP.
						session = pool.remove(i);
						break;
					}
				}
			}
			else {
				// release appends at the end, so index 0 has been idle longest.
				if(old) session = pool.remove(0);
				else    session = pool.remove(pool.size()-1);
			}

			// 커넥션이 끊겼으므로 다시 받아온다.
	        try {
	            // The dead session is already out of the pool and is not put back. The nested
	            // acquire starts a fresh timeout. An exception from isConnected is handled by the
	            // same retry.
	            if (session != null && !session.isConnected()){
	        		if(context.getTraceLevel() >= 3)
	            		logger.debug(context.getAdapterName()+" | remove bad connection from IoSessionPool.");
	                session = acquire(timeout, old, remoteIp);
	            }
	        } catch (Exception e){
        		if(context.getTraceLevel() >= 3)
	        		logger.debug(context.getAdapterName()+" | remove bad connection from IoSessionPool.");
	            session = acquire(timeout, old, remoteIp);
	        }
		}
		return session;
	}
	/**
	 * 빌려준 세션을 반납한다.
	 */
	public synchronized void release(IoSession session) {
		// A null or disconnected session is not pooled and stays counted in checkedOut until
		// remove is called.
		if (session != null && session.isConnected()) {
			// Keeps a session from being pooled twice when release is called again.
			if(pool.contains(session)) return;
            this.pool.add(session);
            checkedOut.remove(session);
            notifyAll();
        }
	}

	/**
	 * 지정된 세션을 Pool에서 제거한다.
	 * @param session
	 */
	public void remove(IoSession session) {
		// Unsynchronized; it relies on the lists' own thread safety, and a session in neither list
		// is ignored.
		pool.remove(session);
		checkedOut.remove(session);
	}
	
	public synchronized int size() {
		return checkedOut.size() + pool.size();
	}
	
	/**
	 * Same count as size, read without taking the pool's monitor.
	 */
	public int peekSize() {
		return checkedOut.size() + pool.size();
	}

	public int checkedOut() {
		return checkedOut.size();
	}

	public int remaining() {
		return pool.size();
	}

	/**
	 * Iterates a snapshot taken at this call; later changes are not seen.
	 */
	public Iterator iterator() {
		return pool.iterator();
	}

	public Iterator checkedOutIterator() {
		return checkedOut.iterator();
	}
	
	/**
	 * count++ < 10 limits the loop to ten rounds of closing sessions while any remain.
	 */
	public void shutdown() {
		int count = 0;
		while(size()>0 && count++ < 10) {
    		if(context.getTraceLevel() >= 2)
				logger.debug(context.getAdapterName()+" | session pool shutdown - try count : "+count);
			for(IoSession session: checkedOut) {
				try {
					if(session != null) {
					    if(session.isConnected()&& !session.isClosing()) 
					    	session.close().join();
					    checkedOut.remove(session);
					}
				}catch(Exception e) {
					checkedOut.remove(session);
					logger.error(context.getAdapterName()+" | "+e.getMessage(), e);
					adapter.addRecentError(context.getAdapterName()+" | "+ExceptionStackTrace.dump(e));
				}
			}
			IoSession session = null;
			while(pool.size()>0) {
				try {
					// acquire moves the idle session into checkedOut, so the pool.remove below has
					// nothing left to remove. The closed session leaves checkedOut in the next
					// round's first loop.
					session = acquire(1000, true, "");
					if(session != null) {
					    if(session.isConnected()&& !session.isClosing()) 
					    	session.close().join();
					    pool.remove(session);
					}
				}catch(Exception e) {
					pool.remove(session);
					logger.error(context.getAdapterName()+" | "+e.getMessage(), e);
					adapter.addRecentError(context.getAdapterName()+" | "+ExceptionStackTrace.dump(e));
				}
			}
			// A 100 ms pause between rounds gives pending closes time to finish.
			try{Thread.sleep(100);}catch(Exception e){}
		}
		if(count >= 100) {
			logger.error(context.getAdapterName()+" | session pool shutdown failed - garbage connection left");
			adapter.addRecentError(context.getAdapterName()+" | session pool shutdown failed - garbage connection left");
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[SessionPool of "+context.getAdapterName());
		sb.append(" | pool:"+pool.size());
		sb.append(" | checkedout:"+checkedOut.size()+"]");
		return sb.toString();
	}
}
