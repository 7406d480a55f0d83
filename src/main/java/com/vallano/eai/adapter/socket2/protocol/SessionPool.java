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
 * Keeps idle sessions in pool and sessions in use in checkedOut. A session is meant to be in at
 * most one of the two lists.
 */
public class SessionPool
{
    private Logger logger = SocketLoggerManager.getInstance().getLogger();
	
    private ISocketAdapter adapter;
	private SocketAdapterContext context;
	private List<IoSession> pool;			/* released pool */
	private List<IoSession> checkedOut;	/* in use */
	
	public SessionPool(ISocketAdapter adapter, SocketAdapterContext context)
	{
		this.adapter = adapter;
		this.context = context;
		pool = new CopyOnWriteArrayList();
		checkedOut = new CopyOnWriteArrayList();
	}
	
	/*
	 * Takes the given session out of the pool and marks it as checked out.
	 * @return the session, or null if it was not in the pool
	 */
	public synchronized IoSession acquire(IoSession session)
	{
		// Succeeds only if this exact session is currently idle; a session that is already checked
		// out or unknown gives null.
		if (pool.remove(session))
		{
			if (!checkedOut.contains(session))
				checkedOut.add(session);
			return session;
		}
		
		return null;
	}

	/*
	 * Takes the oldest pooled session, waiting up to the configured timeout.
	 * @return the session, or null if none became available
	 */
	public synchronized IoSession acquire()
	{
		// The configured timeout is in seconds and is turned into milliseconds here. For example,
		// 30 becomes 30000.
		return acquire(context.getTimeout() * 1000L, true);
	}
	
	/*
	 * Takes the youngest pooled session, waiting up to the configured timeout.
	 * @return the session, or null if none became available
	 */
	public synchronized IoSession acquireYoungest()
	{
		return acquire(context.getTimeout() * 1000L, false);
	}
	
	/*
	 * Takes the oldest pooled session, waiting up to the given timeout.
	 * @return the session, or null if none became available
	 */
	public synchronized IoSession acquire(long timeout)
	{
		return acquire(timeout, true);
	}
	
	/**
	 * Polls in steps of a tenth of the timeout until a session appears or the time runs out. For
	 * example, a 5000 ms timeout waits 500 ms per round, up to about 10 rounds. An interrupt ends
	 * the wait early and returns null. A timeout of 0 makes wait(0) block until release calls
	 * notifyAll.
	 */
	private synchronized IoSession acquire(long timeout, boolean pickOld)
	{
		long startTime = System.currentTimeMillis();

		IoSession session;
		while ((session = internalAcquire(timeout, pickOld)) == null)
		{
			try
			{
				wait(timeout / 10);
			}
			catch (InterruptedException ex)
			{
				break;
			}

			if ((System.currentTimeMillis() - startTime) >= timeout)
			{
				break;
			}
		}

		if (session != null && !checkedOut.contains(session))
		{
			checkedOut.add(session);
		}

		return session;
	}
	
	private IoSession internalAcquire(long timeout, boolean pickOld)
	{
		IoSession session = null;
		/*
		 * if there are items in the pool..
		 */
		if (pool.size() > 0)
		{
			/*
			 * pick the first (oldest) or the last (youngest) session
			 */
			if (pickOld)
				session = pool.remove(0);
			else
				session = pool.remove(pool.size() - 1);
			
			/*
			 * ensure we have a connected session, otherwise try again
			 */
			try
			{
				// Disconnected sessions are dropped, not put back, and the search starts over
				// recursively. That inner call has already added its result to checkedOut, and the
				// caller adds it only if it is not there yet.
				if (!session.isConnected() || session == null)
				{
					if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) logger.debug(context.getAdapterName() + " | remove bad connection from IoSessionPool." );
					session = acquire(timeout, pickOld);
				}
			}
			catch (Exception ex)
			{
				if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) logger.debug(context.getAdapterName() + " | remove bad connection from IoSessionPool." );
				session = acquire(timeout, pickOld);
			}
		}
		
		return session;
	}
	
	/*
	 * method to release a pooled object back into deck for reuse
	 * @param session the session to return to the pool
	 */
	public synchronized void release(IoSession session)
	{
		// Sessions that are no longer connected are not pooled again. They also stay in checkedOut
		// until remove is called.
		if (session != null && session.isConnected())
		{
			//Guard against releasing a Connection more than once.
			if(pool.contains(session))
			{
				return;
			}
			
			pool.add(session);
			checkedOut.remove(session);
			notifyAll();
		}
	}
	
	public void remove(IoSession session)
	{
		pool.remove(session);
		checkedOut.remove(session);
	}

	/**
	 * Closes the first idle session whose local and remote ports both match. The scan stops at the
	 * first null entry and skips sessions that have no remote address.
	 */
	public void remove(int localPort, int remotePort)
	{
		Iterator iii = pool.iterator();
		while (iii.hasNext())
		{
			IoSession session = (IoSession) iii.next();
			if (session == null) return;
			
			InetSocketAddress local = (InetSocketAddress) session.getLocalAddress();
			InetSocketAddress remote = (InetSocketAddress) session.getRemoteAddress();
			
			if (remote == null) continue;
			
			if (local.getPort() == localPort && remote.getPort() == remotePort)
			{
				pool.remove(session);
				try { session.close(); } catch (Exception e) { logger.error(e); }
				break;
			}
		}
	}
	
	/**
	 * Walking the copy-on-write list while removing from it is allowed here, because the iterator
	 * works on a snapshot.
	 */
	public void sessionValidate()
	{
		Iterator iii = pool.iterator();
		while (iii.hasNext())
		{
			IoSession session = (IoSession) iii.next();
			if (session != null && ! session.isConnected())
			{
				pool.remove(session);
				try { session.close(); } catch (Exception e) { logger.error(e); }
			}
		}
	}
	
	/*
	 * Returns connection pool size.
	 * @return resource pool size
	 */
	public synchronized int size()
	{
		return (checkedOut.size() + pool.size());
	}
	
	public int peekSize(){
		return (checkedOut.size() + pool.size());
	}
	
	public int checkedOut()
	{
		return checkedOut.size();
	}
	
	/*
	 * Returns remaining sessions
	 * @return remaining session count
	 */
	public int remaining()
	{
		return pool.size();
	}
	
	public Iterator iterator()
	{
		return pool.iterator();
	}
	
	public Iterator checkedOutIterator()
	{
		return checkedOut.iterator();
	}
	
	/**
	 * Makes at most 10 passes. Each pass closes the checked-out sessions, then drains and closes
	 * the idle ones, then sleeps 100 ms so close events can settle.
	 */
	public void shutdown()
	{
		int count = 0;

		while ((size() > 0) && count++ < 10)
		{
			if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | session pool shutdown - try count : " + count);
			Iterator iii = checkedOut.iterator();

			while (iii.hasNext())
			{
				IoSession session = null;
				try
				{
					session = (IoSession) iii.next();
					if (session != null)
					{
						IoSession sock = session;
						if (sock.isConnected() && ! sock.isClosing())
						{
							sock.close().join();
						}
						checkedOut.remove(session);
					}
				}
				catch (Exception e)
				{
					checkedOut.remove(session);
					logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
					adapter.addRecentError(context.getAdapterName() + " | " + ExceptionStackTrace.dump(e));
				}
			}

			IoSession session = null;
			while (pool.size() > 0)
			{
				try
				{
					// Uses acquire so that draining takes the pool lock and waits up to 1 second
					// for each idle session.
					session = acquire(1000, true);
					if (session != null)
					{
						IoSession sock = session;
						if (sock.isConnected() && ! sock.isClosing())
						{
							sock.close().join();
						}
						pool.remove(session);
					}
				}
				catch (Exception e)
				{
					pool.remove(session);
					logger.error(context.getAdapterName() + " | " + e.getMessage(), e);
					adapter.addRecentError(context.getAdapterName() + " | " + ExceptionStackTrace.dump(e));
				}
			}

			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				logger.error(context.getAdapterName() + " | session pool sleep error.", e);
			}
		}

		// count only exceeds the retry limit when sessions were still left after the last try
		if (count > 10)
		{
			logger.error(context.getAdapterName() + " | session pool shutdown failed - garbage connection left");
			adapter.addRecentError(context.getAdapterName() + " | session pool shutdown failed - garbage connection left");
		}
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("[SessionPool of " + context.getAdapterName());
		sb.append(" | pool:" + pool.size());
		sb.append(" | checkedout:" + checkedOut.size() + "]");
		
		return sb.toString();
	}
}
