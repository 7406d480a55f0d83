/*
 * Caches every CAPHEADER row in memory as a process-wide singleton, so header lookups avoid the
 * database. start loads the whole table once through CapHeaderDAO, and stop clears it. Both notify
 * registered lifecycle listeners before and after the change. Lookups and edits use the DAO's key,
 * the service code with the processing sequence appended, and reads return deep copies. start has
 * to run before any lookup, because the map is null until then.
 */
package com.vallano.eai.common.cap;

import com.vallano.eai.common.dao.DAOException;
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
 * 기등록된 전문(CAPHEADER Table)을 메모리에 로드 한다.
 */
public class CapHeaderManager implements Lifecycle {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static CapHeaderManager instance = new CapHeaderManager();

	/**
	 * 전문저장을 위한 HashMap
	 */
	private HashMap messages;


	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	private boolean started;

	private CapHeaderManager() {
		super();
	}


	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    public static CapHeaderManager getInstance () {
        return instance;
    }

    /*
     * CAPHEADER 전체를 DB에서 읽어 메모리에 적재한다.
     */
	public void start() throws LifecycleException {
		// A second start without an intervening stop is rejected with RECEAICHM201.
		if (started)
			throw new LifecycleException ("RECEAICHM201");

		lifecycle.fireLifecycleEvent("starting", this);

		// Reset first, so a failed load leaves messages null instead of the entries from an
		// earlier run.
		messages = null;

	    CapHeaderDAO dao = null;

	    try {
			dao = (CapHeaderDAO)DAOFactory.newInstance().create(CapHeaderDAO.class);
			messages = dao.getAllCapHeaders();
		} catch (DAOException e) {
			// started stays false when loading fails, so start can be called again.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICHM202"));
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}


	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException ("RECEAICHM203");

		lifecycle.fireLifecycleEvent("stoping", this);
		// Clears the entries but keeps the map object; the next start replaces it with a freshly
		// loaded one.
		messages.clear();

		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(LifecycleListener)
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(LifecycleListener)
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}

    public CapHeaderVO getCapHeader(String eaiSvcCd, int svcPssSeq) {
    	// The key is built exactly as in CapHeaderDAO.getAllCapHeaders, e.g. "SVC01" and 3 give
    	// "SVC013".
    	CapHeaderVO capHeader = (CapHeaderVO)messages.get(eaiSvcCd+svcPssSeq);

        try {
            // A deep copy lets callers modify the header without changing the cached entry.
            return (CapHeaderVO)ObjectUtil.deepCopy(capHeader);
        } catch (Exception e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        }
    }

    /**
     * Takes the already concatenated key, such as a name returned by getAllKeyNames.
     */
    public CapHeaderVO getCapHeader(String eaiSvcKey) {
    	CapHeaderVO capHeader = (CapHeaderVO)messages.get(eaiSvcKey);

        try {
            return (CapHeaderVO)ObjectUtil.deepCopy(capHeader);
        } catch (Exception e) {
			throw new RuntimeException(ExceptionUtil.getErrorCode(e,"RECEAICHM101"));
        }
    }

    public void setCapHeader(String eaiSvcCd, int pssSeq, CapHeaderVO msg) {
        // Stores msg itself, not a copy, so later changes the caller makes to it show up in the
        // cache.
        messages.put(eaiSvcCd+pssSeq,msg);
    }

    public void removeCapHeader(String eaiSvcCd, int pssSeq) {
        messages.remove(eaiSvcCd+pssSeq);
    }

    public String[] getAllKeyNames() {
        Iterator  it = messages.keySet().iterator();
        String[]  name = new String[messages.size()];
        int i = 0;

        while (it.hasNext()) {
            name[i] = (String)it.next();
            i++;
        }

        // Sorted as strings, so "SVC10" comes before "SVC2".
        Arrays.sort(name);
        return name;
    }
    

}
