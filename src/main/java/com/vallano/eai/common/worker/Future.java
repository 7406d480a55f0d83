/*
 * Wraps a Slot and caches the first non-null value taken from it, so later value() calls return
 * that same object without waiting again; a null result from the timed form is not cached.
 */
package com.vallano.eai.common.worker;

public class Future {
	private Object value;
	private Slot slot;
	
	public Future() {
		slot = new Slot();
	}
	
	public Slot getSlot() {
		return slot;
	}
	
	public Object value() {
		synchronized(slot) {
			if(value == null) {
				value = slot.get();
			}
		}
		
		return value;
	}
	
	public Object value(long timeout) {
		synchronized(slot) {
			if(value == null) {
				value = slot.get(timeout);
			}
		}
		
		return value;
	}
}
