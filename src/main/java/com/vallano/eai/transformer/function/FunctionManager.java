/*
 * Process-wide registry of FunctionDefinition objects keyed by function name. start and the
 * no-argument reload replace the whole map with the one FunctionDao.load returns. reload(name)
 * refreshes a single entry, and stop empties the map. start, stop and both reloads are
 * synchronized on the instance, while lookups and accessors read the map without locking.
 * Lifecycle listener bookkeeping is delegated to a LifecycleSupport built around this instance.
 */
package com.vallano.eai.transformer.function;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.transformer.dao.DaoFactory;
import com.vallano.eai.transformer.dao.FunctionDao;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FunctionManager implements Lifecycle {
	/**
	 * Eager singleton created when the class loads; the private constructor allows no other
	 * instance.
	 */
	private static FunctionManager manager = new FunctionManager();
	protected static Logger logger = Logger.getLogger("transformer");
	
	/**
	 * Starts as an empty TreeMap, so keys iterate in sorted order. init() and init(Map) replace it
	 * with whatever map they receive, and ordering then depends on that map.
	 */
	private Map functionMap;
	private LifecycleSupport lifecycleSupport = null;

	private boolean started;
	
	private FunctionManager() {
		this.functionMap = new TreeMap();
		lifecycleSupport = new LifecycleSupport(this);
	}
	
	public static FunctionManager getInstance() {
		return manager;
	}
	
	public synchronized void reload() throws Exception {
		init();
        if(logger.isDebugEnabled()) {
			logger.debug("FunctionManager | reloaded all functions");
		}
	}
	
	public synchronized void reload(String functionName) throws Exception {
		FunctionDao dao = DaoFactory.createFunctionDao();
		// Only this entry is replaced or added; every other loaded definition stays as it is.
		FunctionDefinition functionDefinition = dao.findFunctionByName(functionName);		
		functionMap.put(functionName, functionDefinition);
		if(logger.isDebugEnabled()) {
			logger.debug(new StringBuilder().append("FunctionManager | reloaded function - ").append(functionName).toString());
		}
	}
	
	private void clear() throws Exception {
		functionMap.clear();
	}
	
	public FunctionDefinition getFunctionDefinition(String name) {
		return (FunctionDefinition)functionMap.get(name);
	}
	
	/**
	 * Removes the entry from memory only; nothing is passed to the DAO.
	 */
	public void remove(String functionName) throws Exception {
		functionMap.remove(functionName);
	}
	
	/**
	 * Assigns a fresh map from the DAO rather than clearing the current one. A caller still
	 * holding the old map from getFunctions keeps seeing the old entries.
	 */
	private void init() throws Exception {
		FunctionDao dao = DaoFactory.createFunctionDao();
		functionMap =  dao.load();
		logger.info("FunctionManager | all functions are initialized");
		MemoryLogger.txlog("FunctionManager | all functions are initialized");
	}
	
	/**
	 * Installs the caller's map exactly as given, without consulting the DAO and without changing
	 * started.
	 */
	public void init(Map functionMap) {
		this.functionMap = functionMap;
	}
	
	public void addLifecycleListener(LifecycleListener listener) {
		this.lifecycleSupport.addLifecycleListener(listener);
	}
	public LifecycleListener[] findLifecycleListeners() {
		return this.lifecycleSupport.findLifecycleListeners();
	}
	public void removeLifecycleListener(LifecycleListener listener) {
		this.lifecycleSupport.removeLifecycleListener(listener);
	}
	public synchronized void start() throws LifecycleException {
		try {
			// started becomes true only after init succeeds. A DAO failure is wrapped in
			// LifecycleException and leaves started as it was.
			init();
			started = true;
		} catch(Exception e) {
			throw new LifecycleException(e);
		}
	}
	public synchronized void stop() throws LifecycleException {
		try {
			clear();
			started = false;
		} catch(Exception e) {
			throw new LifecycleException(e);
		}
	}
	public boolean isStarted() {
		return started;
	}
	
    /**
     * Both accessors return the live map, not a copy, so a caller's changes affect every later
     * lookup.
     */
    public Map getAllFunctionDefinitions() {
    	return this.functionMap;
    }
    
    public Map getFunctions() {
        return this.functionMap;
    }
    
    /**
     * The keys are copied into an array and sorted, so the result is alphabetical even when
     * init(Map) installed an unordered map. Any key that is not a String fails the cast.
     */
    public String[] getAllFunctionNames() {
    	Iterator it = functionMap.keySet().iterator();
    	String[] funcNames = new String[functionMap.size()];
    	int i = 0;
    	while(it.hasNext()) {
    		funcNames[i] = (String)it.next();
    		i++;
    	}
    	Arrays.sort(funcNames);
    	return funcNames;
    }

    public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[FunctionManager] toString()");
		Object[] keys = functionMap.keySet().toArray();
		// The keys are taken as an array first, and each index i pairs a key with its current
		// value.
		for(int i=0;i<functionMap.size();i++) {
			sb.append("\n    ").append(keys[i]).append(" : ").append(functionMap.get(keys[i]));
		}
		return sb.toString();
	}
}
