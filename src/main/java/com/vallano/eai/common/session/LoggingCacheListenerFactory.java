/*
 * Ehcache calls createCacheEventListener with its configured properties, which are ignored, and
 * gets a new LoggingCacheListener each time. Each element notification becomes one debug line
 * naming the event, the cache and the element key. removeAll logs only the cache name.
 */
package com.vallano.eai.common.session;

import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * Makes the listener that writes the session caches' events (put, update, remove, expiry) to the
 * default logger, registered beside the RMI replicator by SessionManager.
 */
public class LoggingCacheListenerFactory extends CacheEventListenerFactory {

	public CacheEventListener createCacheEventListener(Properties properties) {
		return new LoggingCacheListener();
	}

	static class LoggingCacheListener implements CacheEventListener {

		/**
		 * Static, so every listener instance shares one logger.
		 */
		private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

		private void log(String event, Ehcache cache, Element element) {
			// The debug check comes first, so no text is built when debug is off. A null element
			// is logged with key null. Example: a put of key "S1" into cache "sess" gives
			// "SessionCache] put [sess] key - S1".
			if (logger.isDebug()) logger.debug("SessionCache] " + event + " [" + cache.getName() + "] key - " + (element == null ? null : element.getObjectKey()));
		}

		public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
			log("removed", cache, element);
		}

		public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
			log("put", cache, element);
		}

		public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
			log("updated", cache, element);
		}

		public void notifyElementExpired(Ehcache cache, Element element) {
			log("expired", cache, element);
		}

		public void notifyElementEvicted(Ehcache cache, Element element) {
			log("evicted", cache, element);
		}

		public void notifyRemoveAll(Ehcache cache) {
			if (logger.isDebug()) logger.debug("SessionCache] removeAll [" + cache.getName() + "]");
		}

		/**
		 * Holds nothing to release.
		 */
		public void dispose() {
		}

		/**
		 * Shallow copy through Object.clone; the listener has no instance fields, so the copy
		 * behaves the same.
		 */
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}
}
