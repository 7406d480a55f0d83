package com.vallano.eai.common.messagekey;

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
 * DB에서 읽은 MessageKey 정보를 관리하는 클래스 
 */
public class MessageKeyManager implements Lifecycle { 

    /**
     * The instance is created eagerly when the class loads, so every caller shares one key cache.
     */
    private static MessageKeyManager instance = new MessageKeyManager();

    private volatile HashMap messages;

    ////////////////////////////////
    // Lifecycle logic 
    //////////////////////////////// 
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    private boolean started;

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    private MessageKeyManager() { 
        messages = new HashMap();
    }

    public static MessageKeyManager getInstance() { 
        return instance;
    }
    
    public void start() throws LifecycleException {
		// A second start is rejected. Call reload to refresh the cache instead.
		if (started)
			throw new LifecycleException("RECEAICMK201");

        lifecycle.fireLifecycleEvent("starting", this);

        try { 
            init();
        } catch(Exception e) { 
        	throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICMK202"));
        }
        // Marked started only after the load succeeds. If init fails, started stays false and the
        // "started" event is not fired.
        started = true;

        lifecycle.fireLifecycleEvent("started", this);
    }

    private void init() throws Exception {

        // The current cache stays in place while loading, and is kept if the load fails.
        HashMap loaded = null;

        MessageKeyDAO dao = null;

        dao = (MessageKeyDAO) DAOFactory.newInstance().create(MessageKeyDAO.class);

        // Replaces the whole map with the result from the database. Entries added through
        // setMessageKey are lost.
        loaded = dao.getAllMessageKeys();
        messages = loaded;
    }

    /**
     * Synchronized only against other reloads. Lookups and setters are not synchronized and read
     * the field directly.
     */
    public synchronized void reload() throws Exception {
		if(logger.isWarn()){ 
			logger.warn("MessageKeyManager] reload all Started ...");
		}
        init();
		if(logger.isWarn()){ 
			logger.warn("MessageKeyManager] reload all finished ...");
		}
    }

    public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICMK203");

        lifecycle.fireLifecycleEvent("stoping", this);
        // Clears the cache but keeps the map instance, so getMessageKey returns null after stop.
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
	
    /**
     * message name에 해당하는 MessageKey 값을 반환한다.
     * 
     * @param code : MessageKey Name 
     * @return MessageKeyVO MessageKey Name에 해당하는 값 
     */
    public MessageKeyVO getMessageKey(String code) {

    	MessageKeyVO msgKey =(MessageKeyVO)messages.get(code);
    	
        return msgKey;
    }

    /**
     * MessageKey 값을 설정한다.
     * 
	 * @param code
     * @param msg
     */
    public void setMessageKey(String code, MessageKeyVO msg) { 

        // Changes only the in-memory cache. Nothing is written to the database, so the change is
        // lost on the next reload.
        messages.put(code, msg);
    }

    /**
     * message key 값을 변경한다.
     * @param code message key name
     * @param msg 변경할 값 
     */
    public void updateMessageKey(String code,MessageKeyVO msg) { 

        messages.put(code, msg);

    }

    /**
     * message key 값을 삭제한다.
     * @param code message key name
     */
    public void removeMessageKey(String code) { 

        messages.remove(code);
    }
    
    /**
     * 관리되고 있는 모든 MessageKey 이름을 정렬하여 반환한다.
     */
    public String[] getAllKeyNames() { 

        // Copies the keys into an array sized to the map. The map must not change during the copy,
        // or the array size and iteration will not match.
        Iterator it = messages.keySet().iterator();
        String name[] = new String[messages.size()];
        int i = 0;
        while(it.hasNext()) {
            name[i] =  (String)it.next();
            ++i;
        }

        // Sorted by natural String order, which is case-sensitive.
        Arrays.sort(name);
        return name;
    }
    
}
