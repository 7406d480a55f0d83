package com.vallano.eai.common.worker;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of pending Futures keyed by string; get removes the entry, so each Future
 * can be claimed once and a second get for the same key returns null.
 */
public class ResponseMap {
	private static volatile ResponseMap singleton;
	/**
	 * Static, so every caller shares these entries no matter which instance it holds.
	 */
	private static ConcurrentHashMap<String, Future> responseMap = new ConcurrentHashMap<String, Future>();
		
	private ResponseMap() {
		System.out.println("Create ResponseMap...");
	}

	public static ResponseMap getInstance() {
		// Double-checked locking, which relies on singleton being volatile so that other threads
		// see a fully built instance.
		if ( singleton == null )
		{
			synchronized( ResponseMap.class )
			{
				if ( singleton == null )
				{
					singleton = new ResponseMap();
				}
			}
		}
        
		return singleton;
	}
	
	public void put(String key, Future future) {
		responseMap.put(key, future);
	}
	
	public Future get(String key) {
		return responseMap.remove(key);
	}
	
	public boolean containsKey(String key) {
		return responseMap.containsKey(key);
	}
}
