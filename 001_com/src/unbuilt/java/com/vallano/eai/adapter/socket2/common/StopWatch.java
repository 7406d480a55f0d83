/*
 * Measures elapsed milliseconds from start() to stop(), or to now while still running, and prints
 * them as hours, minutes, seconds and milliseconds; -1 marks a time that is not set.
 */
package com.vallano.eai.adapter.socket2.common;

public class StopWatch {
	private long startTime = -1;
	private long stopTime = -1;
	public void start() { startTime = System.currentTimeMillis(); }
	public void stop() { stopTime = System.currentTimeMillis(); }
	public void reset() { startTime = -1; stopTime = -1; }
	public long getTime() { 
		// Call start() first; with startTime still -1 the result is the current time plus one.
		if ( stopTime == -1 ) return System.currentTimeMillis() - startTime;
		else return stopTime - startTime;
	}
	public String toString() { return getTimeString(); }
	protected String getTimeString() {
		// Splits the total by whole units. Example: 1500 ms gives 0h:0m:1s:500ms.
		int HIM = 60 * 60 * 1000;
		int MIM = 60 * 1000;
		
		long time = getTime();
		
		int hours = (int)(time / HIM);
		time -= hours * HIM;
		int minutes = (int)(time / MIM);
		time -= minutes * MIM;
		int seconds = (int)(time / 1000);
		time -= seconds * 1000;
		int milliseconds = (int)time;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(hours).append("h:");
		buffer.append(minutes).append("m:");
		buffer.append(seconds).append("s:");
		buffer.append(milliseconds).append("ms");
		return buffer.toString();
	}
	
	public static void main(String[] args) {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		try { Thread.currentThread().sleep(1500); } catch (InterruptedException e) {}		
		stopWatch.stop();
		
		System.out.println(stopWatch);
	}
}
