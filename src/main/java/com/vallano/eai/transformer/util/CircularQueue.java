/*
 * Keeps a bounded, synchronized log of timestamped text records on top of the commons-collections
 * CircularFifoBuffer, which drops its oldest element when a new one arrives at capacity. addRecord
 * wraps each string in a Tuple stamped with the current time. getRecordCount and getRecords first
 * purge tuples older than AGE and then report what is left. An exception while adding or purging
 * empties the whole buffer and is only logged as a warning.
 */
package com.vallano.eai.transformer.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.collections.buffer.CircularFifoBuffer;

import com.vallano.eai.common.util.Logger;

public class CircularQueue extends CircularFifoBuffer {
	static final Logger logger = Logger.getLogger("transformer");
	/**
	 * 86,400,000 ms is 24 hours, so a record stamped at t is purged on the first read after t +
	 * 86,400,000.
	 */
	static final long AGE = 86400000l;
	
	public CircularQueue(int maxSize) {
		super(maxSize);
	}
	
	/**
	 * Returns true even when the add failed, because the buffer has been cleared instead of the
	 * exception being rethrown.
	 */
	public synchronized boolean add(Object o) {
		try {
			return super.add(o);
		} catch(Exception e) {
			super.clear();
			logger.warn("CircularQueue | "+e.getMessage());
			return true;
		}
	}
	
	public synchronized void addRecord(String record) {
		try {
			super.add(new Tuple(System.currentTimeMillis(), record));
		} catch(Exception e) {
			super.clear();
			logger.warn("CircularQueue | "+e.getMessage());
		}
	}
	
	public synchronized int getRecordCount() {
		clearOldRecords();
		
		return this.size();
	}
	
	static final DateFormat dateFormat = new SimpleDateFormat("[MM-dd HH:mm:ss] - ");
	public synchronized String[] getRecords() {
		clearOldRecords();
		
		Object[] elements = this.toArray();
		String[] errors = new String[elements.length];
		
		for(int i=0; i<elements.length; i++) {
			// Every element must be a Tuple here; another type stored through add makes this cast
			// throw ClassCastException, which is not caught in this method.
			errors[i] = dateFormat.format(((Tuple)elements[i]).getTime()) + ((Tuple)elements[i]).getMessage(); 
		}
		
		return errors;
	}
	
	private synchronized void clearOldRecords() {
		try {
			// Loops over an array snapshot so that remove can change the buffer without disturbing
			// the iteration.
			Object[] elements = this.toArray();
			for(int i=0; i<elements.length; i++) {
				Tuple tuple = (Tuple) elements[i];
				if(tuple != null && System.currentTimeMillis() - tuple.getTime() > AGE) {
					// Tuple does not override equals, so this removes the exact stored instance.
					remove(tuple);
				}
			}
		} catch(Exception e) {
			super.clear();
			logger.warn("CircularQueue | "+e.getMessage());
		}
	}
	
	public static class Tuple {
		long time;
		String message;
		
		public Tuple(long time, String message) {
			this.time = time;
			this.message = message;
		}
		
		public long getTime() {
			return time;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	/**
	 * Not synchronized; it walks newest to oldest over whatever objects were added, printing a
	 * Tuple by its message and any other element by its string form.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CircularQueue max:"+this.maxSize()+" size:"+this.size()+"\n");
		sb.append("\001---------------------------------------------------------------------------------------------------------------------\002\n");
		
		Object[] elements = this.toArray();
		for(int i=elements.length-1; i>=0; i--) {
			if(elements[i] != null) {
				Object element = elements[i] instanceof Tuple ? ((Tuple)elements[i]).getMessage() : elements[i];
				sb.append(element + "\n");
			}
		}

		sb.append("\003---------------------------------------------------------------------------------------------------------------------\004\n");
		return sb.toString();
	}
}
