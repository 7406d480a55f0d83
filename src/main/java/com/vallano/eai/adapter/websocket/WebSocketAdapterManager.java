/*
 * Keeps the websocket servers of all adapters as a two-level map: adapter group name to a map of
 * adapter name to WebSocketHandler. A listener registers a handler with addAdapter before starting
 * it, and later finds it with getAdapter(AdapterVO) to stop it. stop() stops every registered
 * handler. The lifecycle listener methods keep no state, and start only sets the started flag.
 */
package com.vallano.eai.adapter.websocket;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.util.Logger;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class WebSocketAdapterManager implements Lifecycle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	private static WebSocketAdapterManager instance = 
		new WebSocketAdapterManager();
	private ConcurrentHashMap adapterGroups;    //key : group name, value : ConcurrentHashMap, key : name, value : WebSocketHandler
	private boolean started;


	public WebSocketAdapterManager(){
		try{
			adapterGroups = new ConcurrentHashMap();
		}catch(Exception e){
			String code = ExceptionUtil.getErrorCode(e, "RECEAIOIA002");
			throw new RuntimeException(code);
		}
	}

	public static WebSocketAdapterManager getInstance(){
		if(instance == null) {
			instance = new WebSocketAdapterManager();
		}
		return instance;
	}

	public void addLifecycleListener(LifecycleListener listener) {

	}

	public LifecycleListener[] findLifecycleListeners() {
		return null;
	}

	public boolean isStarted() {
		return started;
	}

	public void removeLifecycleListener(LifecycleListener listener) {

	}

	public void start() throws LifecycleException {
		started = true;
	}

	public void stop() {
		// A failure while stopping one handler is swallowed so the remaining handlers are still
		// stopped; handlers stay in the map afterwards.
		Enumeration<ConcurrentHashMap> e = adapterGroups.elements();
		while(e.hasMoreElements()){
			ConcurrentHashMap group =  e.nextElement();
			Enumeration<WebSocketHandler> ee = group.elements();
			while(ee.hasMoreElements()){
				WebSocketHandler adapter = ee.nextElement();
				try{
					adapter.stop();
				}catch(Exception ex){}
			}
		}
		started = false;
	}

	public ConcurrentHashMap getAdapterGroups() {
		return adapterGroups;
	}

	/**
	 * Splits the name at the first dot, e.g. "ws.a1" gives group "ws" and name "a1"; a name with
	 * no dot is taken whole as the group name. The name part is never used for lookup: every
	 * handler of the group is returned.
	 */
	public WebSocketHandler[] getAdapter(String adapterFullName){
		String adapterGroupName = adapterFullName;
		String adapterName = null;
		if(adapterFullName.indexOf('.')!=-1){
			adapterGroupName = adapterFullName.substring(0, adapterFullName.indexOf('.'));
			adapterName = adapterFullName.substring(adapterFullName.indexOf('.')+1);
		}
		AdapterVO vo = new AdapterVO();
		vo.setAdapterGroupName(adapterGroupName);
		vo.setName(adapterName);

		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(vo.getAdapterGroupName());
		Vector<WebSocketHandler> started = new Vector<WebSocketHandler>();
		Iterator iter = adapters.values().iterator();
		while (iter.hasNext()) {
			WebSocketHandler adapter = (WebSocketHandler)iter.next();
			started.add(adapter);
		}
		WebSocketHandler[] array = started.toArray(new WebSocketHandler[0]);	
		// An empty group yields null rather than an empty array.
		if(array==null || array.length == 0){
			return null;
		}
		return array;
	}

	/**
	 * Returns null when the group is unknown or the VO has no name; otherwise returns the handler
	 * under that name, if any.
	 */
	public WebSocketHandler getAdapter(AdapterVO vo){
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(vo.getAdapterGroupName());
		if(adapters == null){
			return null;
		}else{
			if(vo.getName() != null){
				return (WebSocketHandler)adapters.get(vo.getName());
			}else{
				return null;
			}
		}
	}

	/**
	 * Creates the group map on first use. If a handler is already registered under this name, it
	 * is stopped and the thread sleeps one second so the old server can release its port before
	 * the new handler replaces it. A failure in that stop is ignored.
	 */
	public void addAdapter(AdapterVO vo, WebSocketHandler adapter) throws Exception {
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(vo.getAdapterGroupName());
		if(adapters == null){
			adapterGroups.put(vo.getAdapterGroupName(), new 
					ConcurrentHashMap());
		}else if(adapters.get(vo.getName())!=null){
			logger.warn(vo.getName() + " | WebSocketAdapterManager - socket adapter already exist -> replace [" +
					vo.getAdapterGroupName() +
					", " + vo.getName() + "]");
			try{
				((WebSocketHandler)adapters.get(vo.getName())).stop();
			}catch(Exception e){
			}finally{
				try{
					java.lang.Thread.sleep(1000);
				}catch(Exception e1){}
			}
		}
		((ConcurrentHashMap)adapterGroups.get(vo.getAdapterGroupName())).put(vo.getName(), adapter);
	}

}
