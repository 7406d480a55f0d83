/*
 * Keeps a single shared in-memory map of B2BMapVO objects, keyed by the first column that
 * B2BMapDAO.getAllB2BMaps reads. start loads the whole map from the DAO and marks the manager
 * started. stop clears it, and both methods fire lifecycle events before and after the change.
 * Lookups and updates go straight to the map, either by one code or by a service code joined to a
 * class name.
 */
package com.vallano.eai.common.kesamapping;

import com.vallano.eai.common.dao.DAOException;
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

/**
 * <p> Title: B2BMapManager.java </p>
 * <p> Description: B2BMap 정보를 메모리에 보관하고 관리하며 사용자는 Singleton Pattern에 의해 생성
 * 된 객체를 받아서 사용한다. </p>
 */

public class B2BMapManager implements Lifecycle {
    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    private static B2BMapManager instance = new B2BMapManager();
    private HashMap messages;
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    private boolean started;
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    private B2BMapManager() {
        messages = new HashMap();
    }

    public static B2BMapManager getInstance() {
        return instance;
    }

    public void start() throws LifecycleException {
        // Calling start twice throws RECEAICKM201. stop before start throws RECEAICKM203.
        if (started) {
            throw new LifecycleException("RECEAICKM201");
        }

        lifecycle.fireLifecycleEvent("starting", this);
        messages = null;

        B2BMapDAO dao = null;

        try {
            dao = (B2BMapDAO) DAOFactory.newInstance().create(B2BMapDAO.class);
            // Replaces the map built in the constructor with a new one from the DAO, so entries
            // put in before start are dropped.
            messages = dao.getAllB2BMaps();
        } catch (DAOException e) {
            throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICKM202"));
        }

        started = true;
        lifecycle.fireLifecycleEvent("started", this);
    }

    public void stop() throws LifecycleException {
        if (!started) {
            throw new LifecycleException("RECEAICKM203");
        }

        lifecycle.fireLifecycleEvent("stoping", this);
        // Only the entries are removed; the map object stays, so lookups after stop return null.
        messages.clear();

        started = false;
        lifecycle.fireLifecycleEvent("stopped", this);

    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public B2BMapVO getB2BMap(String code) {
        B2BMapVO B2BMap = (B2BMapVO) messages.get(code);

        return B2BMap;
    }

    /**
     * The key is the plain concatenation, so ("SVC01", "X") looks up "SVC01X", the same entry as
     * getB2BMap("SVC01X").
     */
    public B2BMapVO getB2BMap(String eaiSvcCd, String exrClsNm) {
        B2BMapVO B2BMap = (B2BMapVO) messages.get(eaiSvcCd+exrClsNm);

        return B2BMap;
    }

    public void setB2BMap(String code, B2BMapVO msg) {
        messages.put(code, msg);
    }

    public void setB2BMap(String eaiSvcCd, String exrClsNm, B2BMapVO msg) {
        messages.put(eaiSvcCd+exrClsNm, msg);
    }

    /**
     * Does the same put as the three-argument setB2BMap and overwrites any existing entry.
     */
    public void updateB2BMap(String eaiSvcCd, String exrClsNm, B2BMapVO msg) {
        messages.put(eaiSvcCd+exrClsNm, msg);
    }

    public void removeB2BMap(String code) {
        messages.remove(code);
    }

    public String[] getAllKeyNames() {
    	Iterator it = messages.keySet().iterator();

    	// The array is sized from the map's current size, and each key is cast to String. An empty
    	// map gives an empty array.
    	String[] name = new String[messages.size()];
    	
    	int i = 0;
    	
    	while(it.hasNext()) {
    		name[i] = (String) it.next();
    		
    		i++;
    	}
    	
    	// Sorted in natural String order, so callers get the keys in a stable order rather than
    	// the HashMap order.
    	Arrays.sort(name);

    	return name;
    }
}
