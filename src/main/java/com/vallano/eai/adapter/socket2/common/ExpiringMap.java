package com.vallano.eai.adapter.socket2.common;

/**
 * The session map of an adapter group (AdapterGroupVO): MINA's org.apache.mina.util.ExpiringMap, whose
 * expirer removes an entry timeToLive seconds after its last access, started at construction and ended by
 * getExpirer().stopExpiring(). The name is the adapter group's; MINA names the expirer thread itself.
 */
public class ExpiringMap<K, V> extends org.apache.mina.util.ExpiringMap {

	public ExpiringMap(String name, int timeToLive) {
		super(timeToLive, DEFAULT_EXPIRATION_INTERVAL);
		getExpirer().startExpiringIfNotStarted();
	}

	/** The removed value (MINA 1.0 returns its internal holder of the value). */
	public Object remove(Object key) {
		// The value is read before removal so the caller gets the stored value, and a missing key
		// gives null.
		Object value = get(key);
		super.remove(key);
		return value;
	}
}
