/*
 * Keeps a process-wide cache of KESA common headers keyed by bwkSvcKey. start fills it from
 * KESAHeaderDAO.getAllKesaHeaders, and getKesaHeader hands out deep copies. The single instance
 * comes from getInstance, and lookups only see database data once start has run. start and stop
 * toggle the started flag and fire lifecycle events through LifecycleSupport. The add, update and
 * remove methods change only the in-memory map, never the database.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class KESAHeaderManager implements Lifecycle {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    private static KESAHeaderManager manager = null;
    private HashMap headers = null;
    private boolean started = false;
    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    private KESAHeaderManager(){
        headers = new HashMap();
    }

    public static KESAHeaderManager getInstance(){
        if(manager == null){
            synchronized(KESAHeaderManager.class){
                // The second check inside the class lock keeps two threads that both passed the
                // first check from creating two instances.
                if(manager == null){
                    manager = new KESAHeaderManager();
                }
            }
        }
        return manager;
    }

    /**
     * Fires "starting" before loading. If the DAO fails, started stays false and "started" is
     * never fired. On success the whole map is replaced, so entries added earlier through
     * addKesaHeader are dropped.
     */
    public void start() throws LifecycleException {
        if(started) {
            throw new LifecycleException("RECEAICKE201");
        }
        lifecycle.fireLifecycleEvent("starting",this);
        
        DAOFactory factory = DAOFactory.newInstance();
        KESAHeaderDAO dao = null;
        try{
        	dao = (KESAHeaderDAO)factory.create(KESAHeaderDAO.class);
        	headers = dao.getAllKesaHeaders();
        }catch(DAOException e){
        	throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICKE202"));
        }
        started = true;
        lifecycle.fireLifecycleEvent("started",this);
    }

    /**
     * Only flips the flag and fires events; the cached headers stay loaded and readable after
     * stop.
     */
    public void stop() throws LifecycleException {
        if(!started) {
            throw new LifecycleException("RECEAICKE203");
        }
        lifecycle.fireLifecycleEvent("stoping",this);
        started = false;
        lifecycle.fireLifecycleEvent("stopped",this);
    }

    public boolean isStarted(){
        return started;
    }

    public void addLifecycleListener(LifecycleListener listener){
        lifecycle.addLifecycleListener(listener);
    }

    public LifecycleListener[] findLifecycleListeners(){
        return lifecycle.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener){
        lifecycle.removeLifecycleListener(listener);
    }

    /**
     * A deep copy is returned so changes by the caller cannot alter the cached header; a copy
     * failure surfaces as an unchecked RuntimeException with RECEAIEMM204.
     */
    public KESAMessage getKesaHeader(String bwkSvcKey){
        KESAMessage kesaMessage = (KESAMessage)headers.get(bwkSvcKey);
        try{
        	kesaMessage = (KESAMessage)ObjectUtil.deepCopy(kesaMessage);
        	return kesaMessage;
        } catch(Exception e){
        	throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAIEMM204"));
        }
    }

    /**
     * Keys are returned sorted ascending, independent of HashMap iteration order.
     */
    public String[] getAllKesaHeaderKeys(){
        String[] ks = new String[headers.size()];
        Iterator it = headers.keySet().iterator();
        int i=0;
        while(it.hasNext()){
            ks[i] = (String)it.next();
            i++;
        }
        Arrays.sort(ks);
        return ks;
    }

    /**
     * Unlike getKesaHeader, this returns the cached objects themselves, so changes to them alter
     * the cache.
     */
    public ArrayList getAllkesaHeaders(){
        ArrayList al = new ArrayList();
        Iterator it = headers.values().iterator();
        while(it.hasNext()){
            al.add(it.next());
        }
        return al;
    }

    public void addKesaHeader(KESAMessage msg){
        headers.put(msg.getBwkSvcKey(),msg);
    }

    public void removeKesaHeader(String bwkSvcKey){
        headers.remove(bwkSvcKey);
    }
    
	/**
	 * Stores under the given key, not msg.getBwkSvcKey(); if the two differ, any entry under the
	 * message's own key is left in place.
	 */
	public void updateKesaHeader(String bwkSvcKey, KESAMessage msg){
		headers.put(bwkSvcKey, msg);
	}
}
