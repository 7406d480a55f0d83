/*
 * Holds where a counter is written into a message (byte offset and digit width) and the counter's
 * next value, kept atomic for getAndIncrement.
 */
package com.vallano.eai.adapter.socket2.tool.loadtester;

import java.util.concurrent.atomic.AtomicInteger;

class CountPatternData {
	public int offset = 0;
	public int length = 0;
	public AtomicInteger startValue = null;

	public CountPatternData(int offset, int length, int startValue) {
		this.offset = offset;
		this.length = length;
		this.startValue = new AtomicInteger(startValue);
	}
}
