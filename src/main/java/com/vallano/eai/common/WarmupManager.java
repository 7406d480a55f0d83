/*
 * Warms up server resources through a single lifecycle-managed instance. On start it reads the
 * WarmupManager property group and looks up each comma-separated JDBC data source and EJB name
 * listed there. It then calls every synchronous routing path known to RoutingManager once, in
 * warmup mode. Each item that fails is logged and skipped, so one failure does not stop startup.
 * Listeners receive events before and after start and stop, and the started flag keeps start and
 * stop alternating.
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

public class WarmupManager implements Lifecycle {

    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    private static WarmupManager instance;

    public static final String PROP_GROUP = "WarmupManager";

    public static final String JMS_QUEUES = "jms.queues";
    public static final String JMS_CONNECTION_FACTORYS = "jms.connection.factorys";
    public static final String JDBC_DATASOURCES = "jdbc.datasources";
    public static final String EJBS = "ejbs";

    private LifecycleSupport lifecycle = new LifecycleSupport(this);

    private boolean started;

    /**
     * Creates the singleton lazily. The class lock is taken only while the instance is still null,
     * and the second check inside the lock stops two racing callers from each building a manager.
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

    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
    */
    public void start() throws LifecycleException {

        // A second start without a stop in between is rejected with RECEAICWM001, so warmup runs
        // at most once per started period.
        if (started) throw new LifecycleException("RECEAICWM001");

        lifecycle.fireLifecycleEvent("starting", this);

        // 속성 정보 취득
        PropManager pmanager = PropManager.getInstance();
        // Each property value is a comma-separated list of names. If a key is absent, that kind of
        // resource is skipped entirely.
        Properties props = pmanager.getProperties(PROP_GROUP);

        // Set Queues
        String queues = props.getProperty(JMS_QUEUES);
        if (queues != null) initQueue(queues);

        // Set ConnectionFactorys
        String connectionFactorys = props.getProperty(JMS_CONNECTION_FACTORYS);
        if (connectionFactorys != null) initConnectionFactory(connectionFactorys);

        // Set DataSources
        String dataSources = props.getProperty(JDBC_DATASOURCES);
        if (dataSources != null) initDataSource(dataSources);

        // Set EJBs
        String ejbs = props.getProperty(EJBS);
        if (ejbs != null) initEJB(ejbs);

        // Set Routings/
        RoutingManager manager = RoutingManager.getInstance();
        Iterator it = manager.getAllRoutingVOs();

        Properties p = new Properties();
        // Every routing call shares these properties. mode=warmup marks the call as a warmup, and
        // ROUTING_TYPE=ROUT_JPD is added so the routing process also runs in warmup mode.
        p.put(EAIKeys.CALL_MODE_KEY, EAIKeys.CALL_MODE_WARMUP);

        // rtg프로세스에도 워밍업 모드로 동작 하기 위해 설정
        
        p.setProperty("ROUTING_TYPE", "ROUT_JPD");
        
        while (it.hasNext()) {
            RoutingVO vo = (RoutingVO) it.next();
            try {
                // Only the synchronous routing path is called, with a null payload. A failing
                // route is logged as a warning and the loop goes on to the next route.
                ElinkESBProcessProxy.callElinkESBProcess(vo.getSyncRoutingPath(), null, true, p);
            } catch (Exception e) {
                logger.warn("WarmupManager] warming up the routing process. -" + " " + vo.getSyncRoutingPath());
            }
        }

        // The flag is set only after all lookups and routing calls have run. If anything earlier
        // in start throws, the manager stays unstarted and no started event is fired.
        started = true;
        
        
        lifecycle.fireLifecycleEvent("started", this);
    }

    private void initQueue(String data) {

    }

    private void initConnectionFactory(String data) {

    }

    private void initDataSource(String data) {
        // For example, "jdbc/A,jdbc/B" gives two lookups, and StringTokenizer skips the empty
        // token between two commas in a row.
        StringTokenizer st = new StringTokenizer(data, ",");
        ServiceLocator slocator = null;
        try {
            slocator = ServiceLocator.getInstance();
        } catch (ServiceLocatorException e) {
            if (logger.isError()) {
                logger.error(e.getMessage(), e);
            }
        }
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            try {
                // The returned data source is thrown away, because the lookup itself is the
                // warmup. A failed lookup only logs a warning, and the remaining names are still
                // tried.
                slocator.getDataSource(name);
                logger.debug("WarmupManager] lookup JDBC DataSource - " + name);
            } catch (Exception e) {
                if (logger.isWarn()) {
                    logger.warn("WarmupManager] Cannot lookup the JDBC DataSource. -" + " " + name);
                }
            }
        }
    }

    private void initEJB(String data) {
        StringTokenizer st = new StringTokenizer(data, ",");
        ServiceLocator slocator = null;
        Context ctx = null;
        try {
            slocator = ServiceLocator.getInstance();
            // EJB names are looked up directly through a new InitialContext, not through the
            // ServiceLocator.
            ctx = new InitialContext();
        } catch (Exception e) {
            if (logger.isError()) {
                logger.error(e.getMessage(), e);
            }
        }
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            try {
                // As with data sources, the object that is looked up is thrown away, and a failure
                // only logs a warning before the next name.
                ctx.lookup(name);
                logger.debug("WarmupManager] lookup EJB - " + name);
            } catch (Exception e) {
                if (logger.isWarn()) {
                    logger.warn("WarmupManager] Cannot lookup the JMS Queue. -" + " " + name);
                }
            }
        }
    }

    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
    */
    public void stop() throws LifecycleException {

        // Stopping a manager that was never started fails with RECEAICWM002. Stop releases
        // nothing: it clears the flag, so start can run again, and it notifies listeners.
        if (!started) throw new LifecycleException("RECEAICWM002");

        lifecycle.fireLifecycleEvent("stoping", this);

        started = false;

        lifecycle.fireLifecycleEvent("stopped", this);
    }
    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
    */
    public void addLifecycleListener(LifecycleListener listener) {
        // Listener handling is delegated to LifecycleSupport, which also delivers the events fired
        // in start and stop.
        lifecycle.addLifecycleListener(listener);
    }
    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
    */
    public LifecycleListener[] findLifecycleListeners() {
        return lifecycle.findLifecycleListeners();
    }
    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
    */
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycle.removeLifecycleListener(listener);
    }
    /*
    (non-Javadoc)
    * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
    */
    public boolean isStarted() {

        return started;
    }
}
