package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.common.util.Logger;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.collections.buffer.CircularFifoBuffer;

public class CircularQueue extends CircularFifoBuffer {

	static final Logger logger = SocketLoggerManager.getInstance().getLogger();

	static final long AGE = 1000 * 60 * 60 * 24;

	static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss");
	
	

	public CircularQueue(int maxSize) {
		super(maxSize);
	}

	@Override
	public synchronized boolean add(Object o) {
		try {
			return super.add(o);
		} catch (Exception e) {
			super.clear();
			logger.warn(new StringBuilder("CircularQueue | ").append(e.getMessage()).toString());
			return true;
		}
	}

	public synchronized void addRecord(String record) {
		try {
			super.add(new Tuple(System.currentTimeMillis(), record));
		} catch (Exception e) {
			super.clear();
			logger.warn(new StringBuilder("CircularQueue | ").append(e.getMessage()).toString());
		}
	}

	public synchronized int getRecordCount() {
		clearOldRecords();

		return this.size();
	}

	public synchronized String[] getRecords() {
		clearOldRecords();

		Object[] elements = this.toArray();

		String[] errors = new String[elements.length];

		for (int i = 0; i < elements.length; i++) {
			errors[i] = new StringBuilder(String.valueOf(getDateFormat(((Tuple)elements[i]).getTime())))
			.append(((Tuple)elements[i]).getMessage()).toString();
		}

		return errors;
	}

	public String getDateFormat(long time) {
		Instant instant = Instant.ofEpochMilli(time);
		ZonedDateTime zdt = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());

		return new StringBuilder("[")
				.append(dateFormat.format(zdt))
				.append("] - ").toString();
	}

	private synchronized void clearOldRecords() {
		try {
			Object[] elements = this.toArray();

			for (int i = 0; i < elements.length; i++) {
				Tuple tuple = (Tuple) elements[i];

				if (tuple == null) continue;

				if (System.currentTimeMillis() - tuple.getTime() > AGE)
					this.remove(tuple);
			}
		} catch (Exception e) {
			super.clear();
			logger.warn(new StringBuilder("CircularQueue | ").append(e.getMessage()).toString());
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
			return this.time;
		}

		public String getMessage() {
			return this.message;
		}

	}
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append(new StringBuilder("CircularQueue max:")
				.append(this.maxSize())
				.append(" size:")
				.append(this.size())
				.append("\n")
				.toString());
		sb.append("\u0001---------------------------------------------------------------------------------------------------------------------\u0002\n");

		Object[] elements = this.toArray();

		for (int i = elements.length-1; i >= 0; i--) {

			if (elements[i] == null) continue;

			sb.append(new StringBuilder(elements[i] instanceof Tuple ? getDateFormat(((Tuple)elements[i]).getTime()) + ((Tuple)elements[i]).getMessage() : String.valueOf(elements[i])).append("\n").toString());
		}
		sb.append("\u0003---------------------------------------------------------------------------------------------------------------------\u0004\n");

		return sb.toString();
	}


}
