/*
 * Keeps one replicated ehcache cache, loginSession, whose values are strings, shared between
 * server instances through a fixed peer list. start() reads the server registry and takes this
 * JVM's weblogic.Name system property as its own key. It derives the local listener port from that
 * entry and joins the other entries into an RMI URL list for init(). init() builds a CacheManager
 * with manual peer discovery over that list and registers the cache with synchronous replication
 * and bootstrap. The cache sits in a static field that only init() assigns, so start() must run
 * before get, put or remove.
 */
package com.vallano.eai.common.session;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.server.Keys;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.bootstrap.BootstrapCacheLoader;
import net.sf.ehcache.bootstrap.BootstrapCacheLoaderFactory;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.FactoryConfiguration;
import net.sf.ehcache.distribution.RMIBootstrapCacheLoaderFactory;
import net.sf.ehcache.distribution.RMICacheReplicatorFactory;
import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * EAI Integration Server Session Manager(RMI 수동 peer 방식)
 * 
 *
 */
public class SessionManager_org implements Lifecycle {
	
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static SessionManager_org instance;
	
	/**
	 * Assigned only in init(); get, put and remove all use it.
	 */
	private static Cache cache = null;

	private CacheManager manager = null;

    /**
     * Calling start() while started, or stop() while stopped, throws LifecycleException.
     */
    private boolean started = false;

    /**
     * Lifecycle Event를 Listener들에게 전파하기 위한 Event Object.
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    private SessionManager_org() {
    	
    }

    
    
    /**
     * 현재의 인스턴스를 생성하거나 또는 가져온다.
     * @return 현재의 인스턴스
     */
    public static SessionManager_org getInstance() {
    	// Double-checked locking: the outer test avoids the lock once the instance exists, and the
    	// inner test stops a second creation.
    	if(instance == null) {
    		synchronized(SessionManager.class) {
		    	if(instance == null) {
		    		instance = new SessionManager_org();
		    	}
    		}
    	}
    	
    	return instance;
    }
    
    /**
     * EAI Session Manager 설정 정보에 맞게 초기화한 뒤, 시작시킨다.
     * 
     * @exception LifecycleException Manager를 초기화하거나 시작하는데 오류가 발생한 경우
     */
    
    
    
    public void start() throws LifecycleException {

        // Validate and update our current state
        if (started)
            throw new LifecycleException
                ("RECEAICRT201");
        lifecycle.fireLifecycleEvent("starting", this);

        // Must equal one registry key; otherwise port stays 0 when init() runs.
        String wlServer = System.getProperty("weblogic.Name");
        int port = 0;
        String rmiUrls = "";
        
        EAIServerVO vo;
        String key;
        for (Object o : EAIServerManager.getInstance().getAllServer().keySet()) {
			key = (String) o;
			
			vo = EAIServerManager.getInstance().getEAIServer(key);
			
			// ALL is skipped; every other entry is either this instance or a peer.
			if (Keys.DEFAULT_SERVER.equals(key)){
				continue;	
			}else if (wlServer.equals(key)) {
	            // The listener port is the configured port plus ten, e.g. 7001 gives 7011.
	            port = Integer.parseInt(vo.getPort()) + 10;
	        } else {
	        	// Peers use the same plus-ten offset, so each URL, e.g. //hostB:7011/loginSession,
	        	// points at that instance's listener. URLs are joined with |.
	        	int remoteport = Integer.parseInt(vo.getPort()) + 10;
	            String rmiurl = "//" + vo.getAddress() + ":" + remoteport + "/loginSession";
	            if (rmiUrls.length() > 0) rmiUrls += "|" + rmiurl;
	            else rmiUrls = rmiurl;
	        }
		}
        
        init(rmiUrls, Integer.toString(port));         		
		// Mark ourselves as available for queries
        started = true;

        lifecycle.fireLifecycleEvent("started", this);
	}
    

	private void init(String rmiUrls, String localport) {
		Configuration cf = new Configuration();

		// 수동 RMI peer 설정
		FactoryConfiguration ppFactory = new FactoryConfiguration();		
		ppFactory.setClass("com.vallano.eai.common.session.TimeoutRMICacheManagerPeerProviderFactory");
        // Entries inside rmiUrls are separated by |, so the ',' separator leaves the whole list as
        // one value. The peer provider is built by TimeoutRMICacheManagerPeerProviderFactory.
        ppFactory.setProperties("peerDiscovery=manual,rmiUrls=" + rmiUrls);
        ppFactory.setPropertySeparator(",");
		cf.addCacheManagerPeerProviderFactory(ppFactory);
		
		FactoryConfiguration plFactory = new FactoryConfiguration();
        plFactory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory");
        // Only the registry port is set here; remoteObjectPort keeps the library default.
        plFactory.setProperties("port=" + localport);
        plFactory.setPropertySeparator(",");
        cf.addCacheManagerPeerListenerFactory(plFactory);

        // Template for caches the manager creates by name; loginSession below is built explicitly.
        CacheConfiguration defaultCacheConfiguration = new CacheConfiguration();
        defaultCacheConfiguration.setName("Default");
        cf.addDefaultCache(defaultCacheConfiguration);
        
        manager = new CacheManager(cf);
        
        // Up to 2000 in-memory entries, no disk overflow, not eternal, and zero time-to-live and
        // time-to-idle, so entries leave only by eviction or remove.
        cache = new Cache("loginSession", 2000, false, false, 0, 0);

        CacheEventListenerFactory celf = new RMICacheReplicatorFactory();
        Properties celfProperties = new Properties();
        // Synchronous replication: puts and removes reach the peers before the call returns.
        celfProperties.put("replicateAsynchronously", "false");
        CacheEventListener cel = celf.createCacheEventListener(celfProperties);

        CacheEventListenerFactory celf2 = new LoggingCacheListenerFactory();
        Properties celfProperties2 = new Properties();
        CacheEventListener cel2 = celf2.createCacheEventListener(celfProperties);

        BootstrapCacheLoaderFactory bclf = new RMIBootstrapCacheLoaderFactory();
        Properties bclfProperties = new Properties();
        // Synchronous bootstrap: addCache waits while contents are copied from a peer in chunks of
        // up to 5000000 bytes.
        bclfProperties.put("bootstrapAsynchronously", "false"); 
        bclfProperties.put("maximumChunkSizeBytes", "5000000");
        BootstrapCacheLoader bcl = bclf.createBootstrapCacheLoader(bclfProperties);

        // Attached before addCache, because addCache initialises the cache and runs its bootstrap.
        cache.getCacheEventNotificationService().registerListener(cel);
        cache.getCacheEventNotificationService().registerListener(cel2);
        cache.setBootstrapCacheLoader(bcl);
        manager.addCache(cache);

        
		
	}
	
    /**
     * Component들에 대한 모든 동작을 중단시킨다.
     * 
     * @exception LifecycleException 동작 중단 시 오류가 발생한 경우
     */
    public void stop() throws LifecycleException {

        // Validate and update our current state
        if (!started)
            throw new LifecycleException
                ("RECEAICRT203");
        lifecycle.fireLifecycleEvent("stoping", this);
        // Shutting down the manager releases its peer provider and listener; the field is then
        // cleared.
        if (manager != null) {
            manager.shutdown();
            manager = null;
        }
        // Reset so the start guard accepts a later start().
        started = false;
        
        lifecycle.fireLifecycleEvent("stopped", this);

	}

    /**
     * Add a lifecycle event listener to this component.
     *
     * @param listener The listener to add
     */
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycle.addLifecycleListener(listener);
    }

    /**
     * Get the lifecycle listeners associated with this lifecycle. If this 
     * Lifecycle has no listeners registered, a zero-length array is returned.
     */
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }

    /**
     * Remove a lifecycle event listener from this component.
     *
     * @param listener The listener to remove
     */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }

    public boolean isStarted() {
        return started;
    }
	
	/**
	 * Returns null on a miss, or after logging a CacheException; a stored value is cast to String.
	 */
	public String get(String key) {
	       
		try {
			Element element =  cache.get(key);
			
			if(element == null) {
				return null;
			}
			
			String session = (String) element.getValue();
			
			return session;
			
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}

	/**
	 * Stores the entry and replicates it synchronously to the peers.
	 */
	public void put(String key, String value) {
       
		cache.put(new Element(key, value));
		
	}
	
	public void remove(String key) {
       
		cache.remove(key);
		
	}
    

}
