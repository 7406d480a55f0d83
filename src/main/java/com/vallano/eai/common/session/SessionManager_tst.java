/*
 * Holds login session strings in a local Ehcache cache named "loginSession", replicated over RMI
 * to peer servers, behind a lazily created singleton that follows the Lifecycle start/stop
 * protocol. start() walks the server list from EAIServerManager, finds the entry whose key equals
 * the weblogic.Name system property, and derives the local RMI listener port from it. It builds a
 * pipe-separated RMI URL string for every other server and passes both values to init. init
 * assembles the CacheManager with multicast peer discovery, synchronous replication, a logging
 * listener and a synchronous bootstrap loader. get, put and remove work on the static cache, so
 * start must succeed before any of them is called.
 */
package com.vallano.eai.common.session;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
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
 * @description  Session Manager
 */

public class SessionManager_tst implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Created on first call to getInstance and shared by every caller afterwards.
	 */
	private static SessionManager_tst 	instance = null;

	/**
	 * Singleton 으로 구성한다. 
	 */
	public static SessionManager_tst getInstance() {
	
		// 바깥의 if문은 동기화 처리로 인한 속도 저하를 막음
		// 안쪽 if문은 인스턴스화
		if (instance == null) {
			synchronized (SessionManager_tst.class) {
				if (instance == null) {
					instance = new SessionManager_tst();
				}
			}
		}
		return instance;
	}
	
	/** 기본 생성자 */
	private SessionManager_tst() {}
	
	/**
	 * ReplicateServer의 각종 Event 처리를 위한 Bean
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	/**
	 * Static and null until init runs, so get, put and remove throw a NullPointerException if
	 * start has not completed.
	 */
	private static Cache cache = null;  
	
	public void start() throws LifecycleException {
		
		// A second start on a running instance is rejected, so the cache manager and RMI listener
		// are never built twice.
		if (started) {
			throw new LifecycleException("RECEAICRT201");
		}

		lifecycle.fireLifecycleEvent("starting", this);
		
		// Must be set: it is compared with equals against each server key below, and no match
		// leaves the listener port at 0.
		String wlServer = System.getProperty("weblogic.Name");
		int port = 0;
		
		String rmiUrls = "";
		for (Object o : EAIServerManager.getInstance().getAllServer().keySet()) {
			String key = (String) o;
			EAIServerVO vo = EAIServerManager.getInstance().getEAIServer(key);

			// The "ALL" entry is a grouping key, not a real server, so it yields neither a local
			// port nor a remote URL.
			if("ALL".equals(key)) continue;
			
			// For the local server, its configured port plus 10 becomes the RMI listener port; for
			// example, port "7001" gives 7011.
			if(wlServer.equals(key)){
				// local listener port
				port = Integer.parseInt(vo.getPort()) + 10;
				continue;
			}
			
			// Remote servers use the same +10 offset, so a peer on 7001 yields
			// "//hostB:7011/loginSession".
			int remoteport = (Integer.parseInt(vo.getPort())+10);
			String rmiurl = "//" + vo.getAddress() + ":" + remoteport + "/loginSession";
			
			if (rmiUrls.length() > 0) {	// rmiurl know who to replicate to
				rmiUrls += ("|" + rmiurl);
			} else {
				rmiUrls = rmiurl;
			}
		}

		init(rmiUrls, Integer.toString(port));
		
		// Set only after init returns, so a runtime exception from Ehcache during init leaves the
		// manager unstarted and start can be retried.
		started = true;
		
		lifecycle.fireLifecycleEvent("started", this);	
	}

	private void init(String rmiUrls, String localport) {
		
		Configuration cf = new Configuration();
		
		FactoryConfiguration ppFactory = new FactoryConfiguration(); 
		ppFactory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerProviderFactory"); 
		// Peers are found by automatic multicast discovery; the string is split on the comma
		// separator set on the next line.
		ppFactory.setProperties("peerDiscovery=automatic,multicastGroupAddress=239.255.255.255, multicastGroupPort=40001"); 
		ppFactory.setPropertySeparator(",");
		cf.addCacheManagerPeerProviderFactory(ppFactory);


		FactoryConfiguration plFactory = new FactoryConfiguration(); 
		plFactory.setClass("net.sf.ehcache.distribution.RMICacheManagerPeerListenerFactory"); 
		// The listener port from start is the port this node's RMI listener uses.
		plFactory.setProperties("port=" + localport); 
		plFactory.setPropertySeparator(","); 
		cf.addCacheManagerPeerListenerFactory(plFactory);

		CacheConfiguration defaultCacheConfiguration = new CacheConfiguration();
		defaultCacheConfiguration.setName("Default");
		cf.addDefaultCache(defaultCacheConfiguration);

		manager = new CacheManager(cf); 

		// Arguments are name, at most 2000 elements in memory, no overflow to disk, not eternal,
		// and time-to-live and time-to-idle of 0. Past 2000 entries, older sessions are evicted.
		cache = new Cache("loginSession", 2000, false, false, 0,0); 


		///////////////////////////////////////////////////////////////////////
		//perform replication operations synchronously
		///////////////////////////////////////////////////////////////////////
		CacheEventListenerFactory celf;
		celf = new RMICacheReplicatorFactory();

		Properties celfProperties = new Properties();

		// With synchronous replication, a put or remove is sent to peers before the call returns,
		// instead of being queued.
		celfProperties.put("replicateAsynchronously", "false");

		CacheEventListener cel = celf.createCacheEventListener(celfProperties);

		//Logging
		CacheEventListenerFactory celf2;
		celf2 = new LoggingCacheListenerFactory();
		
		Properties celfProperties2 = new Properties();

		CacheEventListener cel2 = celf2.createCacheEventListener(celfProperties);

		///////////////////////////////////////////////////////////////////////
		//Configure the bootstrap cacheloader,
		///////////////////////////////////////////////////////////////////////
		BootstrapCacheLoaderFactory bclf = new RMIBootstrapCacheLoaderFactory();

		Properties bclfProperties = new Properties();
		// Bootstrapping synchronously means the cache loads its initial contents from a peer
		// during addCache; chunks are capped at 5,000,000 bytes.
		bclfProperties.put("bootstrapAsynchronously", "false");
		bclfProperties.put("maximumChunkSizeBytes", "5000000");

		BootstrapCacheLoader bcl =
			bclf.createBootstrapCacheLoader(bclfProperties);


		// Finally, apply the replication configuration to the new cache

		cache.getCacheEventNotificationService().registerListener(cel);
		cache.getCacheEventNotificationService().registerListener(cel2);
		cache.setBootstrapCacheLoader(bcl);

		// Registering the cache with the manager links it to the peer provider and listener
		// configured above.
		manager.addCache(cache); 

	}
	
	/**
	 * Stopping a manager that is not started throws; a shutdown manager is dropped so a later
	 * start builds a fresh one.
	 */
	public void stop() throws LifecycleException {
		
		if (!started) {
			throw new LifecycleException("RECEAICRT203");
		}

		lifecycle.fireLifecycleEvent("stoping", this);
		
		// Stopping shuts down the cache manager, which releases its discovery and listener, then clears the flag.
		if (manager != null) {
			manager.shutdown();
			manager = null;
		}
		started = false;
		
		lifecycle.fireLifecycleEvent("stopped", this);	
	}
	public void addLifecycleListener(LifecycleListener listener){
		lifecycle.addLifecycleListener(listener);		
	}
	public  LifecycleListener[] findLifecycleListeners(){
		return lifecycle.findLifecycleListeners();		
	}
	public  void removeLifecycleListener(LifecycleListener listener){
		lifecycle.removeLifecycleListener(listener);
	}
	
	private boolean started;

	private CacheManager manager = null;

	public boolean isStarted() {
		return started;
	}
	

	/**
	 * Returns null both for a missing key and when Ehcache throws CacheException, which is logged.
	 * The cast is sound because put stores only Strings.
	 */
	public String get(String key) {
     	
		try {
			
			Element element = cache.get(key); 
			
			if (element == null) {	
				return null;
			}
			
			return (String)element.getValue();
		} catch (CacheException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * An existing entry with the same key is replaced, and the change is sent to peers through the
	 * replicator listener.
	 */
	public void put(String key, String value) {

		cache.put(new Element(key, value)); 
	}

	public void remove(String key) {
		cache.remove(key);
	}
	
}
