/*
 * put blocks until the slot is empty and get blocks until it is full; get(timeout) waits at most
 * once, and every taker clears the slot and wakes all waiters.
 */
package com.vallano.eai.common.worker;

// Single-value handoff between a producer and a waiting consumer
public class Slot {
	private Object slotVal;
	
	public Slot() {}
	
	public synchronized void put(Object val) {
		while(slotVal != null) {
			try {
				// An interrupt is swallowed and the loop goes on waiting.
				wait();
			} catch(InterruptedException e) {
			}
		}
		// A null value leaves the slot empty, so get keeps waiting.
		slotVal = val;
		notifyAll();
		
		return;
	}
	
	public synchronized Object get() {
		
		while(slotVal == null) {
			try {
				if(slotVal == null) 
					wait();
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Object rval = slotVal;
		slotVal = null;
		notifyAll();
		
		return rval;
	}
	
	public synchronized Object get(long timeout) {
		try {
			if(slotVal == null) {
				// Waits only once: an early wakeup or an expired timeout returns whatever is
				// there, possibly null, and a timeout of 0 waits with no limit.
				wait(timeout);
				
			}
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		
		Object rval = slotVal;
		slotVal = null;
		notifyAll();
		
		return rval;
	}
}
