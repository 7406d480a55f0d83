/*
 * Keeps one process-wide cache of B2BServiceVO entries loaded through B2BServiceDAO, keyed by an
 * institution code joined with a process sequence number. start() fills the cache from the DAO and
 * stop() empties it, and each fires lifecycle events to registered listeners. While running, the
 * reload calls refresh either everything or one institution's entries. Reads hand out deep copies,
 * while the set, update and remove methods change the cache directly; those methods are
 * synchronized on the single instance, but start() and stop() are not.
 */
package com.vallano.eai.common.b2bservice;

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

public class B2BServiceManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Instance
	 */
	private static B2BServiceManager manager;
	
	/**
	 * Life Cycle
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	/**
	 * B2B service cache, keyed by institution code followed by process sequence
	 */
	private HashMap b2bsMsgs;
	
	private boolean started;

	/**
	 * Not Allow object, getInstance()
	 */
	private B2BServiceManager() {
		// The map starts empty, so lookups made before start() return null rather than failing.
		b2bsMsgs = new HashMap();
	}

	public static B2BServiceManager getInstance() {    	
		if (manager == null) {
			synchronized (B2BServiceManager.class) {
				// Checking again inside the lock stops two threads that both saw null from each
				// building an instance.
				if (manager == null) {
					manager = new B2BServiceManager();
				}
			}
		}
		return manager;
	}
	
	@Override
	public void start() throws LifecycleException {
		// A second start() without a stop() in between is rejected, so the cache is not loaded
		// twice.
		if (started) {
			throw new LifecycleException("RECEAICMM201");
		}
		
		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("starting", this);	
		
		try {
			// If loading fails, the error comes back as a LifecycleException with a code from
			// ExceptionUtil, started stays false and no "started" event fires, though "starting"
			// was already sent.
			init();
		} catch (Exception e) {
			throw new LifecycleException(
					ExceptionUtil.getErrorCode(e, "RECEAICMM202"));
		}
		

		// Set the started flag
		started = true;
		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("started", this);
	}
	
	private void init() throws Exception {
		// The cache is replaced only once the DAO returns, so lookups meanwhile use the old one,
		// and a failed load leaves it in place.
		
		B2BServiceDAO dao = null;
		dao = (B2BServiceDAO)DAOFactory.newInstance().create(B2BServiceDAO.class);

		// The whole map is replaced by the DAO result, so entries added through setB2BServiceVO
		// since the last load are dropped.
		b2bsMsgs = dao.getAllB2BServices();
		
	}
	
    /**
     * 전부 Reload
     * @throws Exception
     */
    public synchronized void reload() throws Exception {
    	if(logger.isWarn()) {
	    	logger.warn("B2BExtractManager] reload all Started ...");
    	}
    	
    	// This runs the same full load as start(), but it does not check or change the started
    	// flag and fires no events.
    	init();
    	
    	if(logger.isWarn()) {
        	logger.warn("B2BExtractManager] reload all finished ...");
        }    	
    }
    
    /**
     * 지정된 키만 Reload
     * @param b2bExtnlInstiCd
     * @throws Exception
     */
    public synchronized void reload(String b2bExtnlInstiCd) throws Exception {
        if(logger.isWarn()) {
            logger.warn("B2BExtractManager] reload Started ...");
        }
        
        B2BServiceDAO dao = null;
        dao = (B2BServiceDAO)DAOFactory.newInstance().create(B2BServiceDAO.class);

        // The result is merged into the current cache: returned keys overwrite cached ones, cached
        // keys the DAO no longer returns stay, and a null result changes nothing.
        HashMap map = dao.getB2BService(b2bExtnlInstiCd);
        if(map != null) {
        	Iterator it = map.keySet().iterator();
           	String key = "";
           	int i = 0;
           	while(it.hasNext()){
           		key = (String) it.next();
           		b2bsMsgs.put(key, map.get(key));
           		i++;
          	}
        }

        if(logger.isWarn()) {
            logger.warn("B2BExtractManager] reload finished ...");
        }
    }

	@Override
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICMM203");
		}

		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("stoping", this);
		
		// After stop(), lookups return null until start() loads the cache again.
		b2bsMsgs.clear();
		started = false;

		// Notify our interested LifecycleListeners
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		
		lifecycle.addLifecycleListener(listener);
	}

	
	@Override
	public LifecycleListener[] findLifecycleListeners() {
		
		return lifecycle.findLifecycleListeners();
	}
	
	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		
		lifecycle.removeLifecycleListener(listener);
		
	}
	
	@Override
	public boolean isStarted() {
		
		return this.started;
	}

    public B2BServiceVO getB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq) {
        
        // make key
        String key = b2bExtnlInstiCd + svcPssSeq;
        return getB2BServiceVO(key);
    }
	
	public synchronized B2BServiceVO getB2BServiceVO(String key) {

		// An absent key returns null, and a failed copy is logged and rethrown as a
		// RuntimeException carrying an error code.
		B2BServiceVO aMsg = (B2BServiceVO) b2bsMsgs.get(key);
		
		// hand out a copy so callers cannot alter the cached entry
		if (aMsg != null)
			try {
				return (B2BServiceVO) ObjectUtil.deepCopy(aMsg);
			} catch (Exception e) {
				if (logger.isError()) {
					logger.error(e.getMessage(), e);
				}

				throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICMM204"));
			}

		return aMsg;
	}

	public synchronized String[] getAllKeys() {
		
		Iterator it = b2bsMsgs.keySet().iterator();
		String key = "";
		
		String[] svcCd;
		// The array is sized from the map and filled from its key set under the same lock, so the
		// two counts match.
		svcCd = new String[b2bsMsgs.size()];
		int i = 0;

		while (it.hasNext()) {
			key = (String) it.next();
			svcCd[i] = key;
			i++;
		}
		
		// Keys sort as strings, not by sequence number, so "KB10" comes before "KB2".
		Arrays.sort(svcCd);
		return svcCd;
	
	}
	
	public synchronized void setB2BServiceVO(String code, B2BServiceVO msg) {
		// The given object itself is stored, so the caller's later changes to msg show in the
		// cache, unlike reads, which return copies.
		b2bsMsgs.put(code, msg);
	}
	
    public synchronized void updateB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq, B2BServiceVO msg) {
	    String key = b2bExtnlInstiCd + svcPssSeq;
        b2bsMsgs.put(key, msg);
    }

    public synchronized void removeB2BServiceVO(String b2bExtnlInstiCd, int svcPssSeq, B2BServiceVO msg) {
        String key = b2bExtnlInstiCd + svcPssSeq;
        b2bsMsgs.remove(key);
    }
	
	public synchronized void removeB2BServiceVO(String key) {
		b2bsMsgs.remove(key);
	}
}
