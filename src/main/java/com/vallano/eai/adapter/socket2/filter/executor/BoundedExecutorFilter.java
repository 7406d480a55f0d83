package com.vallano.eai.adapter.socket2.filter.executor;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import edu.emory.mathcs.backport.java.util.concurrent.Executor;

import org.apache.mina.filter.executor.ExecutorFilter;

/**
 * The "threadPool" filter of a socket adapter: MINA's ExecutorFilter on the adapter's executor, so
 * the filters after it and the handler run on that executor, one event at a time per session.
 */
public class BoundedExecutorFilter extends ExecutorFilter {

	public BoundedExecutorFilter(ISocketAdapter adapter, Executor executor) {
		// Only the executor is used; how many sessions run at once is decided by its own pool and
		// queue, not by this class.
		super(executor);
	}
}
