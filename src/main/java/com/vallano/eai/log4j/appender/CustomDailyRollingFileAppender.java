package com.vallano.eai.log4j.appender;

import java.io.File;
import java.util.Calendar;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A DailyRollingFileAppender that also deletes its rolled files (the log file's name followed by
 * the date pattern's suffix, in the same directory) once they are older than maxNumberOfDays days.
 * The check runs when the appender is activated and then once a day, on the first event after
 * midnight. With no positive maxNumberOfDays nothing is deleted.
 */
public class CustomDailyRollingFileAppender extends DailyRollingFileAppender {

	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private int maxNumberOfDays = 0;

	/** Start of the next day, when the next clean-up is due. */
	private long nextCleanup = 0;

	/** Days to keep rolled files, as text (e.g. "60"); text that is not a number leaves it unchanged. */
	public void setMaxNumberOfDays(String days) {
		try {
			maxNumberOfDays = Integer.parseInt(days.trim());
		} catch (Exception e) {
			LogLog.warn("CustomDailyRollingFileAppender: MaxNumberOfDays [" + days + "] is not a number");
		}
	}

	public void activateOptions() {
		super.activateOptions();
		cleanup();
	}

	protected void subAppend(LoggingEvent event) {
		super.subAppend(event);
		if (System.currentTimeMillis() >= nextCleanup) {
			cleanup();
		}
	}

	private void cleanup() {
		// The next due time is set before the early return, so even with clean-up disabled or no
		// file set, subAppend calls this at most once a day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, 1);
		nextCleanup = c.getTimeInMillis();

		String fileName = getFile();
		if (maxNumberOfDays <= 0 || fileName == null) return;
		File active = new File(fileName).getAbsoluteFile();
		File dir = active.getParentFile();
		final String base = active.getName();
		// A rolled file is any regular file whose name starts with the active file's name and is
		// longer than it, so the active file itself never matches. A null listing ends the run.
		File[] rolled = dir == null ? null : dir.listFiles(f -> f.isFile() && f.getName().startsWith(base) && f.getName().length() > base.length());
		if (rolled == null) return;
		// DAY_MS is a long, so the product is computed in long and cannot overflow int. For
		// example, 60 days gives 5,184,000,000 ms.
		long limit = System.currentTimeMillis() - maxNumberOfDays * DAY_MS;
		for (File f : rolled) {
			if (f.lastModified() < limit && !f.delete()) {
				LogLog.warn("CustomDailyRollingFileAppender: could not delete " + f);
			}
		}
	}
}
