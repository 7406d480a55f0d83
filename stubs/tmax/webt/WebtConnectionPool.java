// Stand-in for tmax.webt.WebtConnectionPool (TmaxSoft WebT named connection pools), which no Maven
// registry serves. A pool's address comes from system properties webt.<pool>.host (default
// 127.0.0.1), webt.<pool>.port and webt.<pool>.timeout (ms, default 0 = none); idle connections are
// kept per pool and reused.
package tmax.webt;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WebtConnectionPool {
	private static final Map<String, LinkedList<WebtConnection>> idle = new HashMap<String, LinkedList<WebtConnection>>();

	public static WebtConnection getConnection(String poolName) {
		synchronized (idle) {
			LinkedList<WebtConnection> list = idle.get(poolName);
			while (list != null && !list.isEmpty()) {
				WebtConnection c = list.removeFirst();
				if (c.isAlive()) return c;
			}
		}
		String host = System.getProperty("webt." + poolName + ".host", "127.0.0.1");
		String port = System.getProperty("webt." + poolName + ".port");
		if (port == null) {
			throw new WebtIOException("WebT pool " + poolName + " is not configured (webt." + poolName + ".port)", null);
		}
		int timeout = Integer.parseInt(System.getProperty("webt." + poolName + ".timeout", "0"));
		try {
			return new WebtConnection(poolName, host, Integer.parseInt(port.trim()), timeout);
		} catch (IOException e) {
			throw new WebtIOException("WebT pool " + poolName + " connect failed " + host + ":" + port + " - " + e.getMessage(), e);
		}
	}

	public static void putConnection(WebtConnection connection) {
		if (connection == null || !connection.isAlive()) return;
		synchronized (idle) {
			LinkedList<WebtConnection> list = idle.get(connection.getPoolName());
			if (list == null) {
				list = new LinkedList<WebtConnection>();
				idle.put(connection.getPoolName(), list);
			}
			list.add(connection);
		}
	}
}
