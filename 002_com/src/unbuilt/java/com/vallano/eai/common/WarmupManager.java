/*
 * Looks up configured resources ahead of first use and calls every registered routing process in
 * warmup mode, as a singleton with a lifecycle. start reads the WarmupManager property group and
 * passes each comma-separated name list to the init method for its kind of resource. It then calls
 * each routing process returned by RoutingManager, firing starting and started events around the
 * work. A lookup or call that throws is logged and skipped, so the remaining names are still
 * tried. stop only clears the started flag and fires its events.
 */
package com.vallano.eai.common;

import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.routing.ElinkESBProcessProxy;
import com.vallano.eai.common.routing.RoutingManager;
import com.vallano.eai.common.routing.RoutingVO;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ServiceLocator;
import com.vallano.eai.common.util.ServiceLocatorException;

import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * 
 * <pre>
 * 바인딩된 자원들에 대한 lookup을 수행하여 자원들을 미리 초기화한다.
 * 
 * 1. JMS 큐, JMS connection factory, JDBC datasource, EJB 를 설정된 이름으로 lookup 한다.
 * 2. 등록된 모든 라우팅 프로세스를 warmup 모드로 호출한다.
 * 
 * [Property]
 * jms.queues, jms.connection.factorys, jdbc.datasources, ejbs : 콤마로 구분된 이름 목록
 * 
 * </pre>
 *
 */
public class WarmupManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Created lazily by getInstance and shared by all callers afterwards.
	 */
	private static WarmupManager instance = null;
		  
	public static final String	PROP_GROUP					= "WarmupManager";

	public static final String 	JMS_QUEUES					= "jms.queues";
	public static final String 	JMS_CONNECTION_FACTORYS		= "jms.connection.factorys";
	public static final String 	JDBC_DATASOURCES			= "jdbc.datasources";
	public static final String 	EJBS						= "ejbs";
	
	/**
	 * Holds the registered listeners and delivers the events that start and stop fire.
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	  
	  /**
	   * The current Started flag for this Manager.
	   */
	private boolean started;
	  
	/**
	 * The outer null test skips the lock once the instance exists, and the inner test under the
	 * class lock keeps two threads that both saw null from creating two instances.
	 */
	public static WarmupManager getInstance() {
		if (instance == null) {
			synchronized (WarmupManager.class) {
				if (instance == null) {
					instance = new WarmupManager();
				}
			}
		}
		return instance;
	}
	
	public void start() throws LifecycleException {
	    // Calling start again before stop throws, so the warmup and its events run once per
	    // started period.
	    if (started)
	      throw new LifecycleException("RECEAICWM001");
		
	    lifecycle.fireLifecycleEvent("starting", this);
	    
	    PropManager pmanager = PropManager.getInstance();
	    
	    Properties props = pmanager.getProperties(WarmupManager.PROP_GROUP);
	    
	    String queues = props.getProperty(WarmupManager.JMS_QUEUES);
	    
	    // Each key is optional: a missing property skips that kind of resource entirely.
	    if ( queues != null ) {
	    	this.initQueue(queues);
	    }

	    String connectionFactorys = props.getProperty(WarmupManager.JMS_CONNECTION_FACTORYS);
	    
	    if ( connectionFactorys != null ) {
	    	this.initConnectionFactory(connectionFactorys);
	    }
	    
	    String dataSources = props.getProperty(WarmupManager.JDBC_DATASOURCES);
	    
	    if ( dataSources != null ) {
	    	this.initDataSource(dataSources);
	    }
	    
	    String ejbs = props.getProperty(WarmupManager.EJBS);
	    
	    if ( ejbs != null ) {
	    	this.initEJB(ejbs);
	    }
	    
	    RoutingManager manager = RoutingManager.getInstance();
	    
	    Iterator it = manager.getAllRoutingVOs();
	    
	    // One property set is built once and reused for every routing call, marking each call with
	    // mode=warmup and ROUTING_TYPE=ROUT_JPD.
	    Properties p = new Properties();
		p.put(EAIKeys.CALL_MODE_KEY, EAIKeys.CALL_MODE_WARMUP);
		p.setProperty("ROUTING_TYPE", "ROUT_JPD");
	    
	    while(it.hasNext()) {
	    	RoutingVO vo = (RoutingVO) it.next();
	    	
	    	try {
				// Each process is called through its sync routing path with a null second
				// argument; an exception is logged as a warning and the loop moves on.
				ElinkESBProcessProxy.callElinkESBProcess(vo.getSyncRoutingPath(), null, true, p);
			} catch (Exception e) {
				logger.warn(new StringBuilder().append("WarmupManager").append("] warming up the routing process. - ").append(vo.getSyncRoutingPath()).toString());
			}
	    	
	    }
	    
	    // The flag is set only after all lookups and calls, so listeners receive started once the
	    // warmup has finished.
	    started = true;

	    lifecycle.fireLifecycleEvent("started", this);
	}

	private void initQueue(String data) {
		// Names are split on commas only: "a, b" yields "a" and " b" with its leading space, while
		// "a,,b" yields just two names because StringTokenizer returns no empty tokens.
		StringTokenizer st = new StringTokenizer(data, ",");
		
		String name;
		
		ServiceLocator slocator = null;
		
		try {
			// If getInstance throws, slocator stays null, each lookup below then throws inside its
			// own try, and every name is logged as a failed lookup.
			slocator = ServiceLocator.getInstance();
		} catch (ServiceLocatorException e) {
			e.printStackTrace();
		}
		
		while(st.hasMoreTokens()) {
			name = st.nextToken();
			
			try {
				// The returned queue is not kept; only the lookup is performed.
				slocator.getQueue(name);
				
				logger.debug(new StringBuilder().append("WarmupManager").append("] lookup JMSQueue - ").append(name).toString());
			} catch (Exception e) {
				// The warning text is built only when warn logging is on, while the debug text
				// above is built every time.
				if (logger.isWarn()) {
					logger.warn(new StringBuilder().append("WarmupManager").append("] Cannot lookup the JMS Queue. - ").append(name).toString());
				}
			} 
		}
	}

	private void initConnectionFactory(String data) {
		StringTokenizer st = new StringTokenizer(data, ",");
		
		String name;
		
		ServiceLocator slocator = null;

		try {
			slocator = ServiceLocator.getInstance();
		} catch (ServiceLocatorException e) {
			e.printStackTrace();
		}
		
		while(st.hasMoreTokens()) {
			name = st.nextToken();
			
			try {
				// Names listed under jms.connection.factorys are looked up as queue connection
				// factories.
				slocator.getQueueConnectionFactory(name);
				
				logger.debug(new StringBuilder().append("WarmupManager").append("] lookup JMSConnectionFactory - ").append(name).toString());
			} catch (Exception e) {
				if (logger.isWarn()) {
					logger.warn(new StringBuilder().append("WarmupManager").append("] Cannot lookup the JMS ConnectionFactory. - ").append(name).toString());
				}
			} 
		}
	}

	private void initDataSource(String data) {
		StringTokenizer st = new StringTokenizer(data, ",");
		
		String name;
		
		ServiceLocator slocator = null;

		try {
			slocator = ServiceLocator.getInstance();
		} catch (ServiceLocatorException e) {
			e.printStackTrace();
		}
		
		while(st.hasMoreTokens()) {
			name = st.nextToken();
			
			try {
				// Same per-name pattern as initQueue, using getDataSource.
				slocator.getDataSource(name);
				
				logger.debug(new StringBuilder().append("WarmupManager").append("] lookup JDBC DataSource - ").append(name).toString());
			} catch (Exception e) {
				if (logger.isWarn()) {
					logger.warn(new StringBuilder().append("WarmupManager").append("] Cannot lookup the JDBC DataSource. - ").append(name).toString());
				}
			} 
		}
	}

	private void initEJB(String data) {
		
		StringTokenizer st = new StringTokenizer(data, ",");
		
		String name;
		
		ServiceLocator slocator = null;
		Context ctx = null;

		try {
			slocator = ServiceLocator.getInstance();
			// Both objects are created in one try, so if ServiceLocator.getInstance throws, the
			// InitialContext is never created and every EJB lookup below fails and is logged.
			ctx = new InitialContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		while(st.hasMoreTokens()) {
			name = st.nextToken();
			
			try {
				// EJB names are resolved directly on the JNDI context; the result is not kept.
				ctx.lookup(name);
				
				logger.debug(new StringBuilder().append("WarmupManager").append("] lookup EJB - ").append(name).toString());
			} catch (Exception e) {
				if (logger.isWarn()) {
					logger.warn(new StringBuilder().append("WarmupManager").append("] Cannot lookup the EJB. - ").append(name).toString());
				}
			} 
		}		
	}

	public void stop() throws LifecycleException {
	    // Stopping before a start throws, mirroring the guard in start.
	    if (!started)
	      throw new LifecycleException("RECEAICWM002");
		
	    lifecycle.fireLifecycleEvent("stoping", this);
	    
	    // Nothing looked up during start is released; a later start repeats the whole warmup.
	    started = false;
	    

	    lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * Listener management delegates to the LifecycleSupport instance that also fires this
	 * manager's events.
	 */
	public void addLifecycleListener(LifecycleListener listener) {
	    lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
	    return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
	    lifecycle.removeLifecycleListener(listener);
	}
	
	/**
	 * @return Returns the started.
	 */
	public boolean isStarted() {
		// True from the end of a completed start until the next stop.
		return started;
	}
}
