package com.vallano.eai.common.c2rservice;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ObjectUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * C2R Service Manager Class
 * 
 *
 */

public class C2RServiceManager implements Lifecycle {
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static C2RServiceManager manager;
	
    private HashMap c2rsMsgs;
	private boolean started;
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    
    /**
     * Default Constructor -  Hide generating.
     * 
     */
    private C2RServiceManager() {
        c2rsMsgs = new HashMap();
    }
    

    /**
     * Get C2R Service Manager
     * 
     * @return C2RServiceManager
     */
    public static C2RServiceManager getInstance() {
        // This is double-checked locking on a field that is not volatile, so the first null check
        // is done without a lock.
        if( manager == null ) {
            synchronized(C2RServiceManager.class) {
                if( manager == null ) {
                    manager = new C2RServiceManager();
                }
            }
        }
        
        return manager;
    }
    

    /** 
     * Start C2RServiceManager
     * 
     * @see Lifecycle#start()
     */
    public void start() throws LifecycleException {
        // Starting twice fails. If init fails, started stays false, so start can be retried.
        if (started) {
            throw new LifecycleException("RECEAICMM201");
        }

        lifecycle.fireLifecycleEvent("starting", this);

        try {
            init();
        } catch (Exception e) {
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICMM202"));
        }

        started = true;

        lifecycle.fireLifecycleEvent("started", this);
    }


    /**
     * Initialize C2RServiceManager data
     * 
     * @throws Exception Servicce Data LoadingError
     */
    private void init() throws Exception {
        // The data is loaded first and then swapped in, so a failed load leaves the old map in
        // place.

        C2RServiceDAO dao = null;

        dao         = (C2RServiceDAO) DAOFactory.newInstance().create(C2RServiceDAO.class);
        HashMap loaded = dao.getAllC2RServices();
        synchronized(this) {
            c2rsMsgs    = loaded;
        }

    }
    

    /**
     * Reload all data
     * 
     * @throws Exception Servicce Data LoadingError
     */
    public synchronized void reload() throws Exception {
        if( logger.isWarn() ) logger.warn("C2RExtractManager] reload all Started ...");

        init();

        if( logger.isWarn() ) logger.warn("C2RExtractManager] reload all finished ...");
    }


    /**
     * Reload data of one external institution
     * 
     * @param c2rExtnlInstiCd External Institution ID
     * @throws Exception 
     */
    public synchronized void reload(String c2rExtnlInstiCd ) throws Exception {
        if( logger.isWarn() ) logger.warn("C2RExtractManager] reload Started ...");

        C2RServiceDAO dao = null;
        
        dao = (C2RServiceDAO) DAOFactory.newInstance().create(C2RServiceDAO.class);
        HashMap map = dao.getC2RService(c2rExtnlInstiCd);
        // Rows are merged, not replaced. Entries for the institution that no longer exist in the
        // database stay in the cache.
        if( map != null ) {
            Iterator it = map.keySet().iterator();
            String key = "";

            int i=0;
            while( it.hasNext() ) {
                key = (String) it.next();
                // The map is written under the instance lock, which the getters and setters also
                // hold.
                c2rsMsgs.put(key, map.get(key));
                i++;
            }
        }

        if( logger.isWarn() ) logger.warn("C2RExtractManager] reload finished ...");
    }


    /**
     * Stop the C2RServiceManager Class.
     * 
     * @see Lifecycle#stop()
     */
    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("RECEAICMM203");
        }

        lifecycle.fireLifecycleEvent("stoping", this);

        // clear runs under the instance lock, like every other access to the map.
        synchronized(this) { c2rsMsgs.clear(); }

        started = false;

        lifecycle.fireLifecycleEvent("stopped", this);
    }


    
    /** 
     * @see Lifecycle#addLifecycleListener(LifecycleListener)
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }


    
    /** 
     * @see Lifecycle#findLifecycleListeners()
     */
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }


    
    /** 
     * @see Lifecycle#removeLifecycleListener(LifecycleListener)
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }


    
    /** 
     * Check Startup and shutdown C2RServiceManager .
     * 
     * @see Lifecycle#isStarted()
     */
    public boolean isStarted() {
        return started;
    }
    
    
    /** 
     * Get C2RService information
     * 
     * @param c2rExtnlInstiCd ExternalInstitution Code
     * @param svcPssSeq ServiceProcessSequence
     * @return C2RServiceVO C2RService value object
     */
    public C2RServiceVO getC2RServiceVO(String c2rExtnlInstiCd,int svcPssSeq) {
        // This must build the key the same way the DAO does, as institution code followed by the
        // decimal sequence.
        String key = c2rExtnlInstiCd  + svcPssSeq;
        return getC2RServiceVO(key);
    }
    
    
    /** 
     * Get C2RService information
     * 
     * @param key ExternalInstitution Code + ServiceProcessSequence
     * @return C2RServiceVO C2RService value object
     */
    public synchronized C2RServiceVO getC2RServiceVO(String key) {
      C2RServiceVO aMsg = null;

      aMsg = (C2RServiceVO)c2rsMsgs.get(key);

      if( aMsg != null ) {
          try {
              // Callers get a deep copy, so changing the returned object does not change the
              // cache.
              return (C2RServiceVO)ObjectUtil.deepCopy(aMsg);
          } catch(Exception e) {
              if( logger.isError() ) logger.error(e.getMessage(), e);
              throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICMM204"));
          }
      } else {
          return aMsg;
      }
    }

    
    /** 
     * Get Arrays of all keys List.
     * 
     * @return String[] Key values
     */
    public synchronized String[] getAllKeys() {
        Iterator it = c2rsMsgs.keySet().iterator();
        // The size is read before iterating, under the same lock that guards every put or remove.
        String[] svcCd = new String[c2rsMsgs.size()];

        int i = 0;
        
        while(it.hasNext()) {
            svcCd[i] = (String) it.next();
            i++;
        }
        
        // The keys are sorted as strings, so "A10" comes before "A2".
        Arrays.sort(svcCd);
        return svcCd;
    }
    
    
    /** 
     * Set C2RService information
     * 
     * @param code ExternalInstitution Code + ServiceProcessSequence
     * @param msg Value Object
     */
    public synchronized void setC2RServiceVO(String code, C2RServiceVO msg) {
        // The object is stored by reference, unlike the copy returned by getC2RServiceVO.
        c2rsMsgs.put(code, msg);
    }
    
    
    /** 
     * Update C2RService information
     * 
     * @param c2rExtnlInstiCd ExternalInstitution Code
     * @param svcPssSeq ServiceProcessSequence
     * @param msg C2RService
     */
    public synchronized void updateC2RServiceVO(String c2rExtnlInstiCd, int svcPssSeq, C2RServiceVO msg) {
        String key = c2rExtnlInstiCd + svcPssSeq;
        c2rsMsgs.put(key, msg);
    }
    
    
    /** 
     * Remove C2RService information
     * 
     * @param c2rExtnlInstiCd ExternalInstitution Code
     * @param svcPssSeq ServiceProcessSequence
     * @param msg C2RService
     */
    public synchronized void removeC2RServiceVO(String c2rExtnlInstiCd, int svcPssSeq, C2RServiceVO msg) {
        // The msg argument is not used. Only the key removes the entry.
        String key = c2rExtnlInstiCd + svcPssSeq;
        c2rsMsgs.remove(key);
    }
    
    /** 
     * Remove C2RService information
     * 
     * @param key ExternalInstitution Code + ServiceProcessSequence
     */
    public synchronized void removeC2RServiceVO(String key) {
        c2rsMsgs.remove(key);
    }

}
