/*
 * Keeps a bounded FIFO of timestamped log lines on top of commons-collections CircularFifoBuffer,
 * which drops the oldest element when a new one arrives while full. addRecord wraps each string in
 * a Tuple stamped with the current time. getRecordCount and getRecords first purge entries older
 * than AGE, then read what remains. The adding and reading methods are synchronized on the queue;
 * toString is not. An exception while adding or purging empties the whole buffer and logs a
 * warning.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.collections.buffer.CircularFifoBuffer;

public class CircularQueue extends CircularFifoBuffer {
    
	final static Logger logger = SocketLoggerManager.getInstance().getLogger();
    
    /**
     * 1000*3600*24 = 86,400,000 ms, one day; the product fits in int before widening to long.
     */
    final static long AGE = 1000*3600*24; // 메모리에 어느정도 기간까지 적재할 것인가를 설정합니다.
    final static DateFormat dateFormat = new SimpleDateFormat ("[MM-dd HH:mm:ss] - ");
    
    public static class Tuple {
        long time;
        String message;
        public Tuple(long time, String message) { this.time = time; this.message = message; }
        public long getTime() { return time; }
        public String getMessage() { return message; }
    }
    
    public CircularQueue (int maxSize) { super(maxSize); }
    
	@Override
    public synchronized boolean add(final Object o) {
        // On failure the buffer is cleared and the call still reports true.
        try { return super.add(o); } catch (Exception e) { super.clear(); logger.warn("CircularQueue | "+e.getMessage()); return true; }
    }
    
    public synchronized void addRecord(final String record) {
        try { super.add(new Tuple(System.currentTimeMillis(), record)); } catch (Exception e) { super.clear(); logger.warn("CircularQueue | "+e.getMessage()); }
    }
    
	/**
	 * Purging first keeps expired records out of the count.
	 */
	public synchronized int getRecordCount() { clearOldRecords(); return size(); }
    
    public synchronized String[] getRecords() {
        clearOldRecords();
        Object[] elements = this.toArray();
        String[] records = new String[elements.length];
        for (int i=0; i<elements.length; i++) {
        	// Every element is cast to Tuple, so this expects entries added through addRecord.
        	records[i] = dateFormat.format(Long.valueOf(((Tuple)elements[i]).getTime())) + ((Tuple)elements[i]).getMessage();
        }
        return records;
    }
    
    private synchronized void clearOldRecords() {
        try {
            Object[] elements = this.toArray();
            for (int i=0; i<elements.length; i++) {
                Tuple tuple = (Tuple) elements[i];
                if (tuple == null) continue;
                // Example: a record stamped 25 hours ago gives 90,000,000 > 86,400,000 and is
                // removed. Tuple keeps Object.equals, so remove matches this exact instance. A
                // non-Tuple element throws ClassCastException here, which clears the whole buffer.
                if (System.currentTimeMillis() - tuple.getTime() > AGE) super.remove(tuple);            
            }
        } catch (Exception e) { super.clear(); logger.warn("CircularQueue | "+e.getMessage()); }
    }
    
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("CircularQueue max:" + this.maxSize() + " size:" + this.size() + "\n");
    	sb.append(((char)0x01)+"---------------------------------------------------------------------------------------------------------------------"+((char)0x02)+"\n");    	
        Object[] elements = this.toArray();        
        // Walks from newest to oldest. Tuple elements are printed with their time stamp; any other
        // element is printed as its string value.
        for (int i = elements.length -1 ; i > -1 ; i--) {
        	if(elements[i] !=null) {
        		String  element  = (elements[i] instanceof Tuple) ? dateFormat.format(Long.valueOf(((Tuple)elements[i]).getTime())) + ((Tuple)elements[i]).getMessage() : String.valueOf(elements[i]);
        		sb.append(element + "\n");
        	}
        }
    	sb.append(((char)0x03)+"---------------------------------------------------------------------------------------------------------------------"+((char)0x04)+"\n");
    	return sb.toString();
    }
}
