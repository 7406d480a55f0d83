package com.vallano.eai.common.ehcache;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.worker.Future;
import com.vallano.eai.common.worker.ResponseMap;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

/**
 * Custom RMI Cache Listener
 * 원격에서 생성 또는 변경된 cache에 대한 notification을 받는다.
 * 그리고 새로운 요청에 응답한다.
 * 
 */
public class CustomRMICacheEventListener implements CacheEventListener {

    /**
     * logger instance
     */
    static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT );
    
    /**
     * The factory hands out this one listener for every cache it is configured on, so the listener
     * must hold no per-cache state.
     */
    public static final CacheEventListener INSTANCE = new CustomRMICacheEventListener();   

    public void dispose() {
    	// ehcache listener 에서 의무적으로 구현해야 함. 별도 처리 없음.
    }

    public void notifyElementEvicted(Ehcache cache, Element element) {
    	// ehcache listener 에서 의무적으로 구현해야 함. 별도 처리 없음.
    }

    public void notifyElementExpired(Ehcache cache, Element element) {
    	// ehcache listener 에서 의무적으로 구현해야 함. 별도 처리 없음.
    }

    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
		logger.debug("CustomRMICacheEventListener] notifyElementPut : " + element);
        setEvent(cache, element);
    }

    public void notifyElementRemoved(Ehcache cache, Element element)
    		throws CacheException {
		logger.debug("CustomRMICacheEventListener] notifyElementRemoved : " + element);
    }

    public void notifyElementUpdated(Ehcache cache, Element element)
    		throws CacheException {
    	logger.debug("CustomRMICacheEventListener] notifyElementUpdated : " + element);
        setEvent(cache, element);
    }

    public void notifyRemoveAll(Ehcache cache) {
    	// ehcache listener 에서 의무적으로 구현해야 함. 별도 처리 없음.
    }

    /**
     * Cloning is refused so the listener stays a single instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Singleton instance");
    }
    
    /**
     * Only the "topic" cache is handled. Its keys must be String GUIDs and its values EAIMessage,
     * or the casts throw ClassCastException.
     */
    private void setEvent(Ehcache cache, Element element) {
    	
    	if ("topic".equals(cache.getName())) {
    		String guidKey = (String) element.getKey();
    		EAIMessage data = (EAIMessage) element.getValue();    		

    		logger.debug("CustomRMICacheEventListener] setEvent[" + guidKey + "]");

    		// 응답 메세지를 대기 중인 Future에 적재
    		Future future = ResponseMap.getInstance().get(guidKey); 

    		// A reply with no waiting Future stays in the cache and is not removed here.
    		if (future != null) {
        		logger.debug("CustomRMICacheEventListener] setEvent[" + guidKey + "] put to Future");
    			// The entry is removed after it is handed to the Future. The removal fires
    			// notifyElementRemoved, which only logs, so it does not recurse into setEvent.
    			future.getSlot().put(data);

    			// using element event, After put to Future, remove cache
    			cache.remove(guidKey);
    		}
    	}
    }
    
}
