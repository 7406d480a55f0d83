/*
 * A synchronized map from key to SimpleFuture in which get removes the entry, so each future is
 * claimed once and a second get returns null.
 */
package com.vallano.eai.adapter.socket2.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FutureMap {
	Map map = Collections.synchronizedMap(new HashMap());
	public void put(String key, SimpleFuture future) { map.put(key, future); }
	public SimpleFuture get(String key) { 
		
		return (SimpleFuture)map.remove(key); 
	}
}
