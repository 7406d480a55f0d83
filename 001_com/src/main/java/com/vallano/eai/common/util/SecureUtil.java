package com.vallano.eai.common.util;

/**
 * Filters for values that become file system paths.
 */
public class SecureUtil {

	/**
	 * Path manipulation filter: removes every ".." (parent directory step) and NUL character, so a
	 * configured value cannot lead outside the directory it names; null gives null.
	 */
	public static String getPMFilter(String path) {
		if (path == null) return null;
		String filtered = path.replace("\u0000", "");
		while (filtered.contains("..")) {
			filtered = filtered.replace("..", "");
		}
		return filtered;
	}
}
