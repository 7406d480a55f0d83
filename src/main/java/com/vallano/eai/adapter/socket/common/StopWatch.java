/*
 * Measures elapsed wall-clock time in milliseconds between start and stop, and formats it as
 * hours, minutes, seconds and milliseconds; -1 marks an unset time.
 */
package com.vallano.eai.adapter.socket.common;

public class StopWatch
{
	private long startTime = -1L;
	private long stopTime = -1L;

	public StopWatch()
	{
	}

	public void start()
	{
		this.startTime = System.currentTimeMillis();
	}

	public void stop() {
		this.stopTime = System.currentTimeMillis();
	}

	public void reset() {
		this.startTime = -1L;
		this.stopTime = -1L;
	}

	public long getTime()
	{
		// While not stopped, it reports time elapsed up to now, so a running watch can be read
		// repeatedly.
		if (this.stopTime == -1L) {
			return System.currentTimeMillis() - this.startTime;
		}

		return this.stopTime - this.startTime;
	}

	@Override
	public String toString()
	{
		return getTimeString();
	}

	protected String getTimeString()
	{
		int HIM = 3600000;
		int MIM = 60000;

		long time = getTime();

		// Peels off each unit in turn: 3,725,004 ms gives 1h, leaving 125,004; then 2m, leaving
		// 5,004; then 5s and 4ms, printed as "1h:2m:5s:4ms".
		int hours = (int)(time / HIM);
		time -= hours * HIM;

		int minutes = (int)(time / MIM);
		time -= minutes * MIM;

		int seconds = (int)(time / 1000L);
		time -= seconds * 1000;

		int milliseconds = (int)time;

		return hours + "h:" + minutes + "m:" + seconds + "s:" + milliseconds + "ms";
	}

	public static void main(String[] strs)
	{
		// Demonstration run that sleeps about 1.5 seconds and prints roughly "0h:0m:1s:500ms".
		StopWatch stopWatch = new StopWatch();

		stopWatch.start();
		try
		{
			Thread.currentThread(); Thread.sleep(1500L); } catch (InterruptedException e) {
		}
		stopWatch.stop();

		System.out.println(stopWatch);
	}
}
