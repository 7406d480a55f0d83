/*
 * A one-shot result holder: set stores the value and wakes all waiters, and join waits until it is
 * set. An interrupt ends the wait and returns whatever result is held, possibly null. init clears
 * the ready flag but keeps the old result.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.adapter.socket2.EAITimeoutException;

public class SimpleFuture {
	private Object result;
	private boolean ready = false;
	public synchronized void init() { ready = false; }
	public synchronized void set(Object result) { this.result = result; ready = true; notifyAll(); }
	public synchronized Object join() {
		while (!ready) {
			try { wait(); } 
			catch (InterruptedException e) { break; }
		}
		return result;
	}
	public synchronized Object join(long timeout) throws EAITimeoutException {
		while (!ready) {
			// There is only one wait; if ready is still false after it, even an early wakeup
			// throws EAITimeoutException.
			try { wait(timeout); }
			catch (InterruptedException e) { break; }
			if ( !ready)
				throw new EAITimeoutException("timeout error (" + timeout + "ms)" );
		}
		return result;
	}
}
