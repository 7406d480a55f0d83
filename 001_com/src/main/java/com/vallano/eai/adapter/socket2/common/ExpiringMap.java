package com.vallano.eai.adapter.socket2.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map whose entries are removed once they are older than the time to live, after the design of
 * MINA's org.apache.mina.util.ExpiringMap (which is not generic and has no name), with the members
 * AdapterGroupVO uses: the map is named after its adapter group, and its expirer thread (named
 * after the map) runs from construction until getExpirer().stopExpiring().
 */
public class ExpiringMap<K, V> {

	public static final int DEFAULT_EXPIRATION_INTERVAL = 1;

	private final ConcurrentHashMap<K, ExpiringObject> delegate = new ConcurrentHashMap<K, ExpiringObject>();
	private final Expirer expirer;
	private final long timeToLiveMillis;

	/**
	 * @param name name of the expirer thread
	 * @param timeToLive seconds an entry lives after it was put
	 */
	public ExpiringMap(String name, int timeToLive) {
		this.timeToLiveMillis = timeToLive * 1000L;
		this.expirer = new Expirer(name);
		this.expirer.startExpiringIfNotStarted();
	}

	public V put(K key, V value) {
		ExpiringObject old = delegate.put(key, new ExpiringObject(value));
		return old == null ? null : old.value;
	}

	public V get(Object key) {
		ExpiringObject o = delegate.get(key);
		return o == null ? null : o.value;
	}

	public V remove(Object key) {
		ExpiringObject o = delegate.remove(key);
		return o == null ? null : o.value;
	}

	public int size() {
		return delegate.size();
	}

	public void clear() {
		delegate.clear();
	}

	public Expirer getExpirer() {
		return expirer;
	}

	private class ExpiringObject {
		final V value;
		final long lastAccessTime = System.currentTimeMillis();

		ExpiringObject(V value) {
			this.value = value;
		}
	}

	/**
	 * The thread that removes the expired entries every second.
	 */
	public class Expirer implements Runnable {
		private final Thread thread;
		private volatile boolean running = false;

		Expirer(String name) {
			thread = new Thread(this, "ExpiringMapExpirer-" + name);
			thread.setDaemon(true);
		}

		public void run() {
			while (running) {
				long now = System.currentTimeMillis();
				for (java.util.Map.Entry<K, ExpiringObject> e : delegate.entrySet()) {
					if (now - e.getValue().lastAccessTime >= timeToLiveMillis) {
						delegate.remove(e.getKey(), e.getValue());
					}
				}
				try {
					Thread.sleep(DEFAULT_EXPIRATION_INTERVAL * 1000L);
				} catch (InterruptedException ie) {
					// stopExpiring() interrupts the sleep
				}
			}
		}

		public synchronized void startExpiringIfNotStarted() {
			if (!running) {
				running = true;
				thread.start();
			}
		}

		public synchronized void stopExpiring() {
			if (running) {
				running = false;
				thread.interrupt();
			}
		}

		public boolean isRunning() {
			return running;
		}
	}
}
