/*
 * Measures elapsed milliseconds between start and stop. Both fields use -1 as the unset marker,
 * which the constructor and reset set.
 */
package com.vallano.eai.adapter.socket2.common;

public class StopWatch {

	private long startTime;
	private long stopTime;

	public StopWatch() {
		super();

		startTime = -1;
		stopTime = -1;
	}

	public void start() {

		startTime = System.currentTimeMillis();
	}

	public void stop() {

		stopTime = System.currentTimeMillis();
	}

	public void reset() {

		startTime = -1;
		stopTime = -1;
	}

	/**
	 * Until stop is called, this reports the time since start. After stop, the span stays fixed.
	 */
	public long getTime() {

		if (stopTime == -1L) {

			return System.currentTimeMillis() - startTime;
		} else {
			return stopTime - startTime;
		}
	}

	public String toString() {

		return getTimeString();
	}

	protected String getTimeString() {

		final int HIM = 60 * 60 * 1000;
		final int MIM = 60 * 1000;

		long time = getTime();

		// getting hour-min-sec value
		int hours = (int) (time / HIM);
		// Example: 3,723,004 ms gives 1h, 2m, 3s and 4ms.
		time = time - (hours * HIM);
		int minutes = (int) (time / MIM);
		time = time - (minutes * MIM);
		int seconds = (int) (time / 1000);
		time = time - (seconds * 1000);
		int milliseconds = (int) (time);

		return hours + "h:" + minutes + "m:" + seconds + "s:" + milliseconds + "ms";
	}
}
