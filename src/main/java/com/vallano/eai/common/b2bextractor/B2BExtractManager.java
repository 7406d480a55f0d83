/*
 * Keeps an in-memory cache of TSEAIFR06 rows in one shared instance, keyed by service name plus
 * sequence number. start loads the cache through B2BExtractDAO and fires starting and started
 * events to listeners; stop fires its own events and empties the cache. reload replaces the whole
 * cache, reload(String) merges in one service's rows, and the synchronized get, set and remove
 * methods work on the cache directly.
 */
package com.vallano.eai.common.b2bextractor;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class B2BExtractManager implements Lifecycle {

	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static B2BExtractManager instance = new B2BExtractManager();
	
	/**
	 * Maps a concatenated key to its B2BExtractVO; replaced as a whole by init and cleared by
	 * stop.
	 */
	private HashMap messages;
    
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    private boolean started;
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
	private B2BExtractManager() {
		messages = new HashMap();
	}
    
	public static B2BExtractManager getInstance() { return instance; }

	public void start() throws LifecycleException {
        // A second start without an intervening stop is refused, just as stop without start is
        // refused below.
        if(started) {
            throw new LifecycleException("RECEAICKM201");
        }
		
		lifecycle.fireLifecycleEvent("starting", this);
		
		try {
			// On a load failure started stays false, so start can be called again.
			init();
		} catch(Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICKM202"));
		}
		
        started=true;
        
        lifecycle.fireLifecycleEvent("started", this);
	}
	
	private void init() throws Exception {
        // The cache is replaced only once the load finishes; if the query fails the old one stays.
        B2BExtractDAO dao = null;
        
        dao = (B2BExtractDAO) DAOFactory.newInstance().create(B2BExtractDAO.class);
        messages = dao.getAllB2BExtracts();
	}
	
	/** 
	 * 모두 다시 조회. 
	 */
	public synchronized void reload() throws Exception {
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload all Started ...");
		
		init(); 
		
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload all finished ...");
	}
	
	/** 
	 * 주어진 정보에 따라 수정된 결과를 다시 반영. 
	 */
	public synchronized void reload(String eaiSvcCd) throws Exception {
		
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload Started ...");

		B2BExtractDAO dao = null;
		
		dao = (B2BExtractDAO) DAOFactory.newInstance().create(B2BExtractDAO.class);
		// Each row of this service is put into the cache, adding new keys and overwriting existing
		// ones; keys of this service missing from the query result are left in the cache.
		HashMap map = dao.getB2BExtract(eaiSvcCd);
	    
		for (Iterator i = map.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			B2BExtractVO vo = (B2BExtractVO) map.get(key);
			messages.put(key, vo); 
		}
		
		if(logger.isWarn()) logger.warn("B2BExtractManager] reload finished ...");
	}	
	
	public void stop() throws LifecycleException {
        if(!started)  {
            throw new LifecycleException("RECEAICKM203");
        }
        
        lifecycle.fireLifecycleEvent("stoping",this);
        
        // After stop, lookups return null until start loads the cache again.
        messages.clear();
        
        started=false;
        
        lifecycle.fireLifecycleEvent("stopped", this);
	}

	public void addLifecycleListener(LifecycleListener listener) { lifecycle.addLifecycleListener(listener); }

	public LifecycleListener[] findLifecycleListeners() { return lifecycle.findLifecycleListeners();}

	public void removeLifecycleListener(LifecycleListener listener) { lifecycle.removeLifecycleListener(listener); }

	public boolean isStarted() { return started; }

    public synchronized B2BExtractVO getB2BExtract(String code) {
        // The code must be the concatenated key, e.g. "ORDER2" for service "ORDER" and sequence 2;
        // an unknown code returns null.
        B2BExtractVO B2BExtract = (B2BExtractVO) messages.get(code);
        return B2BExtract;
    }
    
    public synchronized void setB2BExtract(String code, B2BExtractVO msg) {
        messages.put(code, msg);
    }
 
    public synchronized void removeB2BExtract(String code) {
        messages.remove(code);
    }
	/**
	 *해시맵의 키를 스트링배열로 반환한다.
	 */
    public synchronized String[] getAllKeyNames() {
    	// Synchronized with the other cache methods, so the map cannot change while its keys are
    	// copied and sorted.
    	Iterator it=messages.keySet().iterator();

    	String[] name=null;
    	name = new String[messages.size()];
    	int i=0;
    	while(it.hasNext()){
    		name[i]=(String) it.next();
    		i++;
    	}
    	Arrays.sort(name);
    	return name; 
    }
}
