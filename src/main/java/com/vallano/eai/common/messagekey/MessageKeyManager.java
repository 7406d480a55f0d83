/*
 * Keeps a single in-memory map from key name to MessageKeyVO, filled by MessageKeyDAO. start loads
 * every key and stop empties the map, and each fires lifecycle events to registered listeners
 * before and after. reload replaces the whole map, reload(keyName) refreshes one entry, and the
 * get/set/remove methods read or change the same map directly.
 */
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
 * type 구분
 * 전체 HashMap을 관리하면서
 * 조회할때는 Name으로 구분한다. 
 */
public class MessageKeyManager implements Lifecycle {
    /**
     * 생성자
     */
    private MessageKeyManager() {
        messages = new HashMap();
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The private
     * constructor allows no other instance.
     */
    private static MessageKeyManager instance = new MessageKeyManager();

    public static MessageKeyManager getInstance() {
        return instance;
    }

    private HashMap messages;

    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    /**
     * Makes a second start or stop in a row throw. It stays false if loading fails during start.
     */
    private boolean started = false;

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    @Override
    public void start() throws LifecycleException {
        // The order is: reject a repeated start, fire "starting", load all keys, then set started
        // and fire "started". If init throws, the error is wrapped as LifecycleException and
        // "started" is never fired, although listeners have already seen "starting".
        if (started)
            throw new LifecycleException("RECEAICMK201");

        // Notify our interested LifecycleListeners
        lifecycle.fireLifecycleEvent("starting", this);

        try{
            init();
        }catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICMK202"));
        }
        started = true;

        // Notify our interested LifecycleListeners
        lifecycle.fireLifecycleEvent("started", this);
    }
    
    /**
     * messages is replaced only after the load succeeds. If the load fails, the previous map
     * stays in place.
     */
    private void init() throws Exception{

        MessageKeyDAO dao = null;		
        dao = (MessageKeyDAO) DAOFactory.newInstance().create(MessageKeyDAO.class);		

        this.messages = dao.getAllMessageKeys();		
    }


    /**
     * @throws Exception
     */
    public synchronized void reload() throws Exception {
        if (logger.isWarn())
            logger.warn("MessageKeyManager] reload all Started ...");
        init();
        if (logger.isWarn())
            logger.warn("MessageKeyManager] reload all finished ...");
            
   }
    /**
     * @param keyName 어댭터bw시스템명, 교환정보(N:N,N:1..)     
     */
    public synchronized void reload(String keyName) throws Exception {
        if (logger.isWarn())
            logger.warn("MessageKeyManager] reload " + keyName + " Started ...");
        // keyName must be exactly "groupName,IODSTCD". For example, "ADP,N1" loads one key and
        // stores it under "ADPN1", the same name the full load uses. "ADP" or "ADP,N1,X" throws,
        // and because split drops trailing empty parts, "ADP," also throws.
        String [] keys = keyName.split(",");
        
        if (keys.length == 2){

            MessageKeyDAO dao = null;		
            dao = (MessageKeyDAO) DAOFactory.newInstance().create(MessageKeyDAO.class);		
            
            //Key는 AdptIOBizWorkGroupName + IODstCd
            MessageKeyVO vo = dao.getMessageKey(keys[0],keys[1]);
            messages.put(vo.getName(), vo);
            
            if (logger.isWarn())
                logger.warn("MessageKeyManager] reload " + keyName + " finished ...");
        }else{
            throw new Exception("keyName format error " + keyName);
        }
    }
    
    /**
     * Stop the service
     */
    @Override
    public void stop() throws LifecycleException {
        if (!started)
            throw new LifecycleException("RECEAICMK203");

        // Notify our interested LifecycleListeners
        lifecycle.fireLifecycleEvent("stoping", this);

        // clear hashmap
        messages.clear();

        // After stop the map is empty, so getMessageKey returns null for every code until start,
        // reload or setMessageKey fills it again.
        started = false;

        // Notify our interested LifecycleListeners
        lifecycle.fireLifecycleEvent("stopped", this);

    }

    /**
     * register a listener
     */
    @Override
    public void addLifecycleListener(LifecycleListener listener) {

        lifecycle.addLifecycleListener(listener);

    }

    /**
     * return all listeners
     */
    @Override
    public LifecycleListener[] findLifecycleListeners() {

        return lifecycle.findLifecycleListeners();

    }
    /**
     * unregister a listener
     */
    @Override
    public void removeLifecycleListener(LifecycleListener listener) {

        lifecycle.removeLifecycleListener(listener);

    }
    /**
     * is started
     */
    @Override
    public boolean isStarted() {

        return started;

    }    

    /**
     * Looks up by the joined name, such as "ADPN1", and returns null when no such key is held.
     */
    public MessageKeyVO getMessageKey(String code) {
        MessageKeyVO msgKey = (MessageKeyVO) messages.get(code);
        return msgKey;
	}
    /**
     * setMessageKey and updateMessageKey both put into the map, replacing any entry under the same
     * code.
     */
    public void setMessageKey(String code,MessageKeyVO msg) {
        messages.put(code,msg);
	}
    public void updateMessageKey(String code,MessageKeyVO msg) {
        messages.put(code,msg);
	}
    public void removeMessageKey(String code) {
        messages.remove(code);
	}
    /**
     * Copies the key names into an array and sorts them in natural String order, so the result
     * does not depend on the map's iteration order.
     */
    public String[] getAllKeyNames(){
        Iterator it = messages.keySet().iterator();
        String[] name = new String[messages.size()];
        int i = 0;
        while(it.hasNext()){
            name[i] = (String)it.next();
            i++;
        }
        Arrays.sort(name);
        return name;
    }		
}
