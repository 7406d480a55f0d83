package com.vallano.eai.adapter.socket2.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Stack traces for the HTTP console: of an exception, of one thread (a table row's cells), of all
 * threads whose name contains a filter, and stopping a thread by name.
 */
public class ThreadDumpUtil {

	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * @return the thread as table cells: name and state, then its frames
	 */
	public static String getStackTrace(Thread thread) {
		StringBuilder sb = new StringBuilder();
		sb.append("<td valign='top'>").append(thread.getName()).append(" (").append(thread.getState()).append(")</td>");
		sb.append("<td><pre>");
		// A terminated thread has an empty stack, so only the name and state cell has content.
		for (StackTraceElement e : thread.getStackTrace()) {
			sb.append("\tat ").append(e).append('\n');
		}
		sb.append("</pre></td>");
		return sb.toString();
	}

	/**
	 * @param filter part of the thread name; "" dumps every thread
	 */
	public static String dump(String filter) {
		StringBuilder sb = new StringBuilder();
		// This is a snapshot taken at this call, so threads started later are not listed.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread t = entry.getKey();
			// The match is a case-sensitive substring of the thread name, and null behaves like
			// "".
			if (filter != null && !"".equals(filter) && t.getName().indexOf(filter) == -1) {
				continue;
			}
			sb.append('"').append(t.getName()).append("\" ").append(t.getState()).append('\n');
			for (StackTraceElement e : entry.getValue()) {
				sb.append("\tat ").append(e).append('\n');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Interrupts the threads of that name (Thread.stop is not available to the program).
	 */
	public static void kill(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The match is exact and case-sensitive. Every thread with that name is interrupted,
			// and one that ignores interrupts keeps running.
			if (t.getName().equals(name)) {
				t.interrupt();
			}
		}
	}
}
