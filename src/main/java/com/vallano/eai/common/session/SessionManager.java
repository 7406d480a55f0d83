/*
 * Keeps three ehcache caches that are replicated between the EAI server instances: login sessions,
 * adapter connection sessions and topic messages. start() reads the server registry from
 * EAIServerManager and finds the entry whose key equals this JVM's inst.Name system property. It
 * derives the local RMI listener ports from that entry and calls init(), which builds a named
 * CacheManager with multicast peer discovery and registers the three caches. Those caches sit in
 * static fields that only init() assigns, so start() must have run before any get, put or remove
 * call. Lifecycle listeners are notified around each start and stop.
 */
package com.vallano.eai.common.session;

import com.vallano.eai.common.ehcache.CustomRMICacheReplicatorFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.server.Keys;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.util.HealthCheckManager;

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
 * EAI Integration Server Session Manager(Multicast Socket 방식)
 * 
 *
 */
public class SessionManager implements Lifecycle {
	
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private static SessionManager instance;
	
	/**
	 * Each accessor group uses one of these: get/put/remove use cache, the ConnectionInfo and
	 * ConnectionStatus methods use cacheSocket, and the Topic methods use cacheTopic.
	 */
	private static Cache cache = null;
	private static Cache cacheSocket = null;
	private static Cache cacheTopic = null;
	
	/**
	 * Owns the three caches and the peer provider and listener; stop() shuts it down and clears
	 * it.
	 */
	private CacheManager manager = null;
	
    /**
     * Guards the lifecycle: calling start() while started, or stop() while stopped, throws
     * LifecycleException.
     */
    private boolean started = false;

    /**
     * Lifecycle Event를 Listener들에게 전파하기 위한 Event Object.
     */
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    
    /**
     * Private, so instances come only from getInstance().
     */
    private SessionManager() {
    	
    }
        
    /**
     * 현재의 인스턴스를 생성하거나 또는 가져온다.
     * @return 현재의 인스턴스
     */
    public static SessionManager getInstance() {
    	// Double-checked locking: the outer test skips the lock once the instance exists. The
    	// inner test keeps two threads that both saw null from each creating an instance.
    	if(instance == null) {
    		synchronized(SessionManager.class) {
		    	if(instance == null) {
		    		instance = new SessionManager();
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
        // Listeners hear starting before the registry is read; started is fired only after init()
        // returns without throwing.
        lifecycle.fireLifecycleEvent("starting", this);

        // Must equal one registry key; otherwise port and remoteObjectPort stay 0 and myNum stays
        // empty when init() runs.
        String wlServer = System.getProperty(Keys.WLI_SERVER_KEY);
        int port = 0;
        int remoteObjectPort = 0;
        String myNum = "";
        String rmiUrls = "";
        
        EAIServerVO vo;
        String key;
        // Every registry entry except ALL is either this instance or a peer.
        for (Object o : EAIServerManager.getInstance().getAllServer().keySet()) {
			key = (String) o;
			
			// Takes the last two characters of the key, e.g. SVR01 gives 01. A key shorter than
			// two characters makes substring throw.
			String num = key.substring(key.length()-2, key.length());
			vo = EAIServerManager.getInstance().getEAIServer(key);
			
			if (Keys.DEFAULT_SERVER.equals(key)){
				continue;	
			}else if (wlServer.equals(key)) {
	            // Local RMI ports derive from the configured server port: port 7001 gives a
	            // listener port of 7011 and a remote object port of 7012.
	            port = Integer.parseInt(vo.getPort()) + 10;
	            remoteObjectPort = Integer.parseInt(vo.getPort()) + 11;
	            myNum = num;
	        } else {
	        	// Each peer is addressed at its own port plus ten with the loginSession name, e.g.
	        	// host hostB with port 7001 gives //hostB:7011/loginSession. Successive URLs are
	        	// joined with |.
	        	int remoteport = Integer.parseInt(vo.getPort()) + 10;
	            String rmiurl = "//" + vo.getAddress() + ":" + remoteport + "/loginSession";
	            if (rmiUrls.length() > 0) rmiUrls += "|" + rmiurl;
	            else rmiUrls = rmiurl;
	        }
		}
        
        // Ports are passed as strings because init() splices them into the listener factory's
        // property text.
        init(rmiUrls, Integer.toString(port), Integer.toString(remoteObjectPort), myNum);         		
		// Mark ourselves as available for queries
        started = true;

        lifecycle.fireLifecycleEvent("started", this);
	}
    
    /**
     * EAI Session Manager 설정 정보에 맞게 초기화한다.
     * 각 캐시 마다 Listener 별도 생성
     * 
     * @param rmiUrls
     * @param localPort
     * @param remoteObjectPort
     * @param myNum
     */
	private void init(String rmiUrls, String localPort, String remoteObjectPort, String myNum) {
		
        PropManager pManager = PropManager.getInstance();
        
        // The multicast group address and port come from the RMIInfo property set; the hard-coded
        // values apply only when that set is absent.
        Properties prpty = pManager.getProperties("RMIInfo");
        String mltIp = "230.0.0.1";
        String gPort = "4443";
        
        if (prpty != null)
        {
        	mltIp = prpty.getProperty("multi_group_ip");
        	gPort = prpty.getProperty("multi_group_port");
        }        
        
		Configuration cf = new Configuration();
		// named, so it is not taken for the VM's default CacheManager (CacheManager.create() of the transformer)
		cf.setName("EAISessionCacheManager");

		//Multicast Socket 설정
		FactoryConfiguration ppFactory = new FactoryConfiguration();		
		ppFactory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerProviderFactory");
		
       // With ',' as separator this splits into peerDiscovery, multicastGroupAddress and
       // multicastGroupPort entries, so peers announce and find each other on that multicast
       // group.
       ppFactory.setProperties("peerDiscovery=automatic,multicastGroupAddress="+mltIp+", multicastGroupPort="+gPort);
        
        ppFactory.setPropertySeparator(",");
		cf.addCacheManagerPeerProviderFactory(ppFactory);
		
		logger.debug("SessionManager ] >>>>INIT<<< Multicast ip = " + mltIp + ", port = " + gPort);
		
		FactoryConfiguration plFactory = new FactoryConfiguration();
        plFactory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory");
        // The listener uses localPort for the RMI registry and remoteObjectPort for the exported
        // cache objects, e.g. 7011 and 7012.
        plFactory.setProperties("port=" + localPort + ", remoteObjectPort=" + remoteObjectPort);
        plFactory.setPropertySeparator(",");
        cf.addCacheManagerPeerListenerFactory(plFactory);		
         		
        // Template for caches the manager creates by name; the three caches below are built
        // explicitly and added as objects.
        CacheConfiguration defaultCacheConfiguration = new CacheConfiguration();
        defaultCacheConfiguration.setName("ChannelSessionCache");
        defaultCacheConfiguration.setMaxElementsInMemory(100000);
        cf.addDefaultCache(defaultCacheConfiguration);
        
        // Constructing the manager creates the peer provider and peer listener described by cf.
        manager = new CacheManager(cf);

        logger.debug("SessionManager ] create loginSession cache");
        
        // The arguments are name, max in-memory elements, overflow to disk, eternal, time-to-live
        // and time-to-idle seconds. Zero for both times means login sessions do not expire by age
        // and leave only by eviction past 2000 entries or by remove.
        cache = new Cache("loginSession", 2000, false, false, 0, 0);

        // With replicateAsynchronously=false, each put and remove is sent to the peers before the
        // call returns.
        CacheEventListenerFactory celf = new RMICacheReplicatorFactory();
        Properties celfProperties = new Properties();
        celfProperties.put("replicateAsynchronously", "false");
        CacheEventListener cel = celf.createCacheEventListener(celfProperties);

        CacheEventListenerFactory celf2 = new LoggingCacheListenerFactory();
        Properties celfProperties2 = new Properties();
        celfProperties2.put("replicateAsynchronously", "false");
        CacheEventListener cel2 = celf2.createCacheEventListener(celfProperties2);

        // Synchronous bootstrap makes addCache wait while existing contents are copied from a
        // peer, in chunks of up to 5000000 bytes.
        BootstrapCacheLoaderFactory bclf = new RMIBootstrapCacheLoaderFactory();
        Properties bclfProperties = new Properties();
        bclfProperties.put("bootstrapAsynchronously", "false"); 
        bclfProperties.put("maximumChunkSizeBytes", "5000000");
        BootstrapCacheLoader bcl = bclf.createBootstrapCacheLoader(bclfProperties);

        // Listeners and the bootstrap loader are attached before addCache, because addCache
        // initialises the cache and runs its bootstrap.
        cache.getCacheEventNotificationService().registerListener(cel);
        cache.getCacheEventNotificationService().registerListener(cel2);
        cache.setBootstrapCacheLoader(bcl);
        manager.addCache(cache);
        
        logger.debug("SessionManager ] create AdapterSession cache");
        
        // Adapter connection sessions use the same replication and bootstrap settings as
        // loginSession, with room for 1000 entries.
        cacheSocket = new Cache("adapterSession", 1000, false, false, 0, 0);
        
        CacheEventListenerFactory celf_s = new RMICacheReplicatorFactory();
        Properties celfProperties_s = new Properties();
        celfProperties_s.put("replicateAsynchronously", "false");
        CacheEventListener cel_s = celf_s.createCacheEventListener(celfProperties_s);

        CacheEventListenerFactory celf2_s = new LoggingCacheListenerFactory();
        Properties celfProperties2_s = new Properties();
        celfProperties2_s.put("replicateAsynchronously", "false");
        CacheEventListener cel2_s = celf2_s.createCacheEventListener(celfProperties2_s);

        BootstrapCacheLoaderFactory bclf_s = new RMIBootstrapCacheLoaderFactory();
        Properties bclfProperties_s = new Properties();
        bclfProperties_s.put("bootstrapAsynchronously", "false"); 
        bclfProperties_s.put("maximumChunkSizeBytes", "5000000");
        BootstrapCacheLoader bcl_s = bclf.createBootstrapCacheLoader(bclfProperties_s);

        cacheSocket.getCacheEventNotificationService().registerListener(cel_s);
        cacheSocket.getCacheEventNotificationService().registerListener(cel2_s);
        cacheSocket.setBootstrapCacheLoader(bcl_s);
        manager.addCache(cacheSocket);
        
        logger.debug("SessionManager ] create topic cache");
        // Topic messages expire 300 seconds after creation, and up to 10000 are kept in memory.
        cacheTopic = new Cache("topic", 10000, false, false, 300, 0);
		
        BootstrapCacheLoaderFactory bclf_t = new RMIBootstrapCacheLoaderFactory();
        Properties bclfProperties_t = new Properties();
        // Asynchronous bootstrap lets start() return without waiting for topic contents to arrive
        // from a peer.
        bclfProperties_t.put("bootstrapAsynchronously", "true"); 
        bclfProperties_t.put("maximumChunkSizeBytes", "5000000");
        BootstrapCacheLoader bcl_t = bclf_t.createBootstrapCacheLoader(bclfProperties_t);
        
        CacheEventListenerFactory celf_t = new RMICacheReplicatorFactory();
        Properties celfProperties_t = new Properties();
        celfProperties_t.put("replicateAsynchronously", "false");
        celfProperties_t.put("asynchronousReplicationIntervalMillis", "1000");
        CacheEventListener cel_t = celf_t.createCacheEventListener(celfProperties_t);

        // A second replicator, built by CustomRMICacheReplicatorFactory, is registered on the
        // topic cache next to the standard one.
        CacheEventListenerFactory celf_t2 = new CustomRMICacheReplicatorFactory();
        Properties celfProperties_t2 = new Properties();
        celfProperties_t2.put("replicateAsynchronously", "false");
        celfProperties_t2.put("asynchronousReplicationIntervalMillis", "1000");
        CacheEventListener cel_t2 = celf_t2.createCacheEventListener(celfProperties_t2);
        
        cacheTopic.setBootstrapCacheLoader(bcl_t);
        cacheTopic.getCacheEventNotificationService().registerListener(cel_t);
        cacheTopic.getCacheEventNotificationService().registerListener(cel_t2);
        manager.addCache(cacheTopic);
        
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
        // The CacheManager is shut down, which releases its peer discovery and listener port.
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
     * Reads loginSession. It returns null when the key is absent, and also when the lookup or cast
     * throws, after logging the error.
     */
    public SessionVO get(String key) {

		try {
			Element element =  cache.get(key);
			if(element == null) {
				return null;
			}
			SessionVO sessionVo = (SessionVO) element.getValue();
			
			return sessionVo;
			
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}

	/**
	 * value must be non-null because its toString() is logged first; the put is replicated
	 * synchronously to peers.
	 */
	public void put(String key, SessionVO value) {
       
		logger.warn("Put session key - " + key + ", Session - " + value.toString());
		cache.put(new Element(key, value));
		
	}

	/**
	 * The removal is replicated to peers in the same way as put.
	 */
	public void remove(String key) {
       
		logger.warn("Remove session key - " + key);
		cache.remove(key);
		
	}
	
	/**
	 * Same lookup as get, but against the adapterSession cache.
	 */
	public SessionVO getConnectionInfo(String key) {

		try {
			Element element =  cacheSocket.get(key);
			
			if(element == null) {
				return null;
			}
			
			SessionVO sessionVo = (SessionVO) element.getValue();
			
			return sessionVo;
			
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	// socket세션의 서버가 비정상이면, cache를 삭제한다. 
	public SessionVO getConnectionStatus(String key) {
		SessionVO sessionVo = null;
		try {
			sessionVo = getConnectionInfo(key);
			
			if( sessionVo == null )
				return sessionVo;
			
			// The instance that owns the connection is checked through HealthCheckManager; if it
			// is alive, the session is returned unchanged.
			String primaryInstId = sessionVo.getLoginInstId();
			
			logger.warn("getConnectionInfo check primary server status - "+primaryInstId);
			
			// health check
			boolean isAlive = HealthCheckManager.getInstance().getServerStatus(primaryInstId);
			
			if( isAlive )
				return sessionVo;
			
			logger.warn("getConnectionInfo check primary server is Not Alive, clear cache.");
			// Removing from adapterSession replicates the deletion, so peers drop the entry too;
			// null is then returned, as for a miss.
			cacheSocket.remove(key);
		} catch (Exception e) {
			// Failures from the lookup or the health check are logged and yield null without
			// removing the entry.
			logger.error(e.getMessage(), e);
		}
		
		return null;		
		
	}
	
	/**
	 * value must be non-null because its toString() is logged before the replicated put.
	 */
	public void putConnectionInfo(String key, SessionVO value) {
	       
		logger.warn("Put socket session key - " + key + ", Session - " + value.toString());
		cacheSocket.put(new Element(key, value));
		
	}

	public void removeConnectionInfo(String key) {
       
		logger.warn("Remove socket  session key - " + key);
		cacheSocket.remove(key);
		
	}
	
	/**
	 * Reads the topic cache; entries older than 300 seconds have expired and come back as null.
	 */
	public EAIMessage getTopic(String key) {
		try {
			Element element =  cacheTopic.get(key);
			
			if(element == null) {
				return null;
			}
			
			return (EAIMessage) element.getValue();
			
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	/**
	 * value must be non-null because its toString() is logged before the replicated put.
	 */
	public void putTopic(String key, EAIMessage value) {	       
		logger.warn("Put Topic response - " + key + ", value - " + value.toString());
		cacheTopic.put(new Element(key, value));
		
	}

	public void removeTopic(String key) {
	       
		logger.warn("Remove Topic response key - " + key);
		cacheTopic.remove(key);
		
	}
}
