/*
 * Keeps one process-wide registry of flow-control queue receivers. receiverVos holds the settings
 * read through FCQueueReceiverDAO and receivers holds the running receiver objects, both keyed by
 * receiver name. start() loads all settings and starts those flagged "1", and stop() stops every
 * loaded name and clears the settings. Between the two, load, set, remove and the
 * startReceiver/stopReceiver pair change single receivers at run time. The broker client is chosen
 * from the prefix of the FlowRouter routing.connection.factory property: a RabbitMQ receiver for
 * amqp:, an ActiveMQ receiver for tcp: or vm:. Monitoring and reset calls dispatch on the
 * receiver's class and throw for names that are not running.
 */
package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reached only through getInstance(); the constructor is private and the single instance is
 * created when the class is initialised.
 */
public class FCQueueReceiverManager implements Lifecycle {
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static FCQueueReceiverManager instance = new FCQueueReceiverManager();
	
	/**
	 * Settings per receiver name, filled by start(), loadFCQueueReceiver() and
	 * setFCQueueReceiver(). An entry can exist while its receiver is not running, for example when
	 * its flag is not "1" or its start failed.
	 */
	private HashMap<String, FCQueueReceiverVO> receiverVos;
	/**
	 * Running receivers per name, each an FCRabbitMqReceiver or FCActiveMqReceiver. An entry is
	 * added only after startReceiving() succeeds and removed only after close() succeeds.
	 */
	private HashMap<String, Object> receivers = new HashMap<String, Object>();
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/**
	 * Guards the call order: start() on a started manager and stop() on a stopped one both throw
	 * LifecycleException.
	 */
	private boolean started;

	private FCQueueReceiverManager() {
		receiverVos = new HashMap<String, FCQueueReceiverVO>();
		receivers = new HashMap<String, Object>();
	}
	
	public static FCQueueReceiverManager getInstance(){
		return instance;
	}
	
	/**
	 * Read on every call, so a changed property affects the next receiver started, not the ones
	 * already running.
	 */
	private String getConnectionURL(){
		PropManager propManager = PropManager.getInstance();
		
		String connectionUrl = propManager.getProperty("FlowRouter", "routing.connection.factory");
		return connectionUrl;
	}

	// 1 = RabbitMQ (amqp:), 2 = ActiveMQ (tcp:, vm:), 0 = unknown
	private int getMqType(){
		String connectionUri = getConnectionURL();
		int type = 1;
		
		if(connectionUri == null) return 0;
		
		if(connectionUri.startsWith("amqp:")){
			type = 1;
		} else if(connectionUri.startsWith("tcp:")){
			type = 2;
		} else if(connectionUri.startsWith("vm:")){
			type = 2;
		} else {
			type = 0;
		}
		
		return type;
	}	
	
	@Override
	public void start() throws LifecycleException {
		if ( started ) {
			throw new LifecycleException("RECEAICFM201");
		}
		lifecycle.fireLifecycleEvent("starting", this);
		
		FCQueueReceiverDAO dao = null;
		try {
			// Loading is all-or-nothing: a DAO failure aborts start() before any receiver starts
			// and leaves started false.
			dao = (FCQueueReceiverDAO)DAOFactory.newInstance().create(FCQueueReceiverDAO.class);
			receiverVos = dao.getAllReceivers();
		} catch(DAOException de) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(de, "RECEAICFM202") );
		}
		
		String  key="";
		
		Iterator<String> it = receiverVos.keySet().iterator();
		while(it.hasNext()) {
			key = it.next();
			FCQueueReceiverVO vo = receiverVos.get(key);
			
			// Each receiver starts inside its own try, so one failure is logged and the rest still
			// start. start() then completes and reports started even if every receiver failed.
			try {
				// only receivers flagged "1" are started automatically
				if("1".equals(vo.getBascQueRcverYn())) {
					startReceiver(vo.getReceiverName(), vo.getQueueName(),
							vo.getErrorQueueName(), vo.getReceiverCount(),
							vo.getErrorDelayTimeMs(), vo.getRetryCount(),
							vo.getMessageSelector(),vo.getDescription());
				}else {
					if(logger.isWarn()) logger.warn("FCQueueReceiverManager] Error Occurred while start FCReceiver["+vo.getReceiverName()+"] " + "사용안함 ");
				}
				
			} catch (Exception e ) {
				logger.error("FCQueueReceiverManager] Error Occured while start FCReceiver["+key+"] continue start : Error - " + e.getMessage());
			}    
		}

		
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	@Override
	public void stop() throws LifecycleException {
		
		if ( !started ) {
			throw new LifecycleException("RECEAICFM203");
		}
		lifecycle.fireLifecycleEvent("stoping", this);
		String key = "";
		// Walks the loaded settings, not the running map. Names that never started (flag not "1",
		// or a failed start) make stopReceiver throw, which is logged as a warning and skipped.
		Iterator<String> it = receiverVos.keySet().iterator();

		while (it.hasNext()) {
			key = it.next();  
			
			try {
				stopReceiver(key);
				
				
			} catch (Exception e ) {
			if(logger.isWarn()) logger.warn("FCQueueReceiverManager] Error Occurred while stop FCReceiver["+key+"] continue start : Error - " + e.getMessage());
			continue;
	    	}
		}
		
		// Clearing the settings means a later start() reloads everything from the database.
		receiverVos.clear();
		
		started = false;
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
		return started;
	}
	
	/**
	 * Returns the loaded settings only; a non-null result does not mean the receiver is running.
	 */
	public FCQueueReceiverVO getFCQueueReceiver(String receiverName) {
		if(receiverName == null) return null;
		
		return receiverVos.get(receiverName);
	}
	
	/**
	 * Reloads one queue receiver from the database and restarts it on this server.
	 * @param queRcverName
	 * @throws Exception
	 */
	public void loadFCQueueReceiver(String queRcverName) throws Exception {
		FCQueueReceiverDAO dao = null;
		FCQueueReceiverVO vo = null;
		try {
			String localServerName = EAIServerManager.getInstance().getLocalServerName();
			dao = (FCQueueReceiverDAO)DAOFactory.newInstance().create(FCQueueReceiverDAO.class);
			vo =  dao.getReceiver(queRcverName);
			// A running copy is stopped before the server check, so reloading a receiver now
			// assigned to another instance stops it here and starts nothing.
			if(receivers.get(vo.getReceiverName()) != null) {
				stopReceiver(vo.getReceiverName());
			}
			// Only a receiver whose instance name equals this server's name is recorded and, if
			// flagged "1", started.
			if(localServerName.equals(vo.getEaiSevrInstncName())) {
				receiverVos.put(vo.getReceiverName(), vo);
				// only receivers flagged "1" are started automatically
				if("1".equals(vo.getBascQueRcverYn())) {
					startReceiver(vo.getReceiverName(), vo.getQueueName(),
							vo.getErrorQueueName(), vo.getReceiverCount(),
							vo.getErrorDelayTimeMs(), vo.getRetryCount(),
							vo.getMessageSelector(),vo.getDescription());
				}else {
					if(logger.isWarn()) logger.warn("FCQueueReceiverManager] Error Occurred while start FCReceiver["+vo.getReceiverName()+"] " + "사용안함 ");
				}
			}
		} catch(Exception e) {
			// If the lookup failed before vo was set, the message falls back to the requested
			// name. The rethrown Exception carries only this text; the original exception and its
			// stack trace are logged just above.
			String message = "";
			if(vo != null) {
				message = "FCQueueReceiverManager] Error Occurred while start FCReceiver["+vo.getReceiverName()+"] - " + e.getMessage();
			} else {
				message = "FCQueueReceiverManager] Error Occurred while start FCReceiver["+queRcverName+"] - " + e.getMessage();
			}
			logger.error(message, e);
			throw new Exception(message);
		}
	}
	
	/**
	 * Stores the given receiver settings and (re)starts the receiver.
	 * @param vo
	 * @throws Exception
	 */
	public void setFCQueueReceiver(FCQueueReceiverVO vo) throws Exception {
		try {
			// The settings are stored before the start is tried, so they stay recorded even if the
			// start fails. Unlike start(), the flag is not checked and the receiver is started
			// anyway.
			receiverVos.put(vo.getReceiverName(), vo);
			if(receivers.get(vo.getReceiverName()) != null) {
				stopReceiver(vo.getReceiverName());
			}
			startReceiver(vo.getReceiverName(), vo.getQueueName(),
					vo.getErrorQueueName(), vo.getReceiverCount(),
					vo.getErrorDelayTimeMs(), vo.getRetryCount(),
					vo.getMessageSelector(),vo.getDescription());
		} catch(Exception e) {
			String message = "FCQueueReceiverManager] Error Occurred while start FCReceiver["+vo.getReceiverName()+"] - " + e.getMessage();
			logger.error(message, e);
			throw new Exception(message);
		}
	}
	public void removeFCQueueReceiver(String receiverName) throws Exception {
		try {
			// stopReceiver throws for a name that is not running, so such a name keeps its
			// settings entry.
			stopReceiver(receiverName);
			receiverVos.remove(receiverName);
		} catch(Exception e) {
			String message = "FCQueueReceiverManager] Error Occurred while stop FCReceiver["+receiverName+"] - " + e.getMessage() +"] - " + e.getMessage();
			logger.error(message, e);
			throw new Exception(message);
		}
	}
	
	/**
	 * Returns the live map, so changes made by the caller change the manager's state.
	 */
	public HashMap<String, FCQueueReceiverVO> getAllFCQueueReceiverVos(){
		return receiverVos;
	}
	
	/**
	 * The receiver is registered only after startReceiving() returns, so a failed start leaves no
	 * entry. An unknown MQ type only logs a warning and registers nothing, without throwing.
	 * Starting a name that is already running stops the old receiver before the new one starts.
	 */
	public void startReceiver(String receiverName, String QueueName, String errorQueueName, int receiverCount, int deplayMs, int retryCnt, String selector, String descr) throws Exception {
		try {
			if(receivers.get(receiverName) != null) {
				stopReceiver(receiverName);
			}
			// The type reflects the property at this moment. stopReceiver later dispatches on the
			// object's class, so receivers started under an earlier setting can still be stopped.
			int type = getMqType();
			switch(type)
			{
			case 1:
				FCRabbitMqReceiver rabbitMqReceiverApp = new FCRabbitMqReceiver(receiverName, QueueName, errorQueueName, receiverCount, deplayMs, retryCnt, false, 1, selector, descr);
				rabbitMqReceiverApp.startReceiving();
				receivers.put(receiverName, rabbitMqReceiverApp);
				logger.warn( "FCRabbitMqReceiver Start - " + rabbitMqReceiverApp);
				break;
			case 2:
					FCActiveMqReceiver activeMqReceiverApp = new FCActiveMqReceiver(receiverName, QueueName, errorQueueName, receiverCount, deplayMs, retryCnt, false, 1, selector, descr);
					activeMqReceiverApp.startReceiving();
					receivers.put(receiverName, activeMqReceiverApp);
					logger.warn( "FCActiveMqReceiver Start - " + activeMqReceiverApp);
				break;
			default:
				logger.warn( "Start Failed - unknown MQ Type =" + type);
				break;
			}
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	
	
	/**
	 * Reads the settings straight from the database and starts the receiver without checking the
	 * flag or the server instance, and without updating receiverVos.
	 */
	public void startReceiver(String receiverName) throws Exception {
		FCQueueReceiverDAO dao = null;
		FCQueueReceiverVO vo = null;
		try {
			dao = (FCQueueReceiverDAO)DAOFactory.newInstance().create(FCQueueReceiverDAO.class);
			vo = dao.getReceiver(receiverName);
			
			startReceiver(vo.getReceiverName(), vo.getQueueName(), vo.getErrorQueueName(), vo.getReceiverCount(), vo.getErrorDelayTimeMs(), vo.getRetryCount(), vo.getMessageSelector(),vo.getDescription());
			
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public void stopReceiver(String receiverName) throws Exception {
		try {
			Object receiverApp = receivers.get(receiverName);
			if(receiverApp == null) {
				logger.error("FCQueueReceiverManager] " + "Receiver Already Stopped - " + receiverName);
				throw new Exception("Receiver Already Stopped - " + receiverName);
			}
			// Stopping runs stopReceiving() and then close(). If either throws, the name stays
			// registered, and a later startReceiver for it will try to stop it again first.
			if(receiverApp instanceof FCRabbitMqReceiver) {
				FCRabbitMqReceiver rabbitMqReceiverApp = (FCRabbitMqReceiver)receiverApp;
				rabbitMqReceiverApp.stopReceiving();
				rabbitMqReceiverApp.close();
				receivers.remove(receiverName);
				if(logger.isWarn()) logger.warn( "FCQueueReceiverManager] FCRabbitMqReceiver Stopped - " + receiverName);
			}
			else if(receiverApp instanceof FCActiveMqReceiver) {
				FCActiveMqReceiver activeMqReceiverApp = (FCActiveMqReceiver)receiverApp;
				activeMqReceiverApp.stopReceiving();
				activeMqReceiverApp.close();
				receivers.remove(receiverName);
				if(logger.isWarn()) logger.warn( "FCQueueReceiverManager] FCActiveMqReceiver Stopped - " + receiverName);
			}
			else {
				logger.error("FCQueueReceiverManager] Receiver not supported - " + receiverName + " : " +receiverApp.getClass().getName());
				throw new Exception("Receiver not supported - " + receiverName+ " : " +receiverApp.getClass().getName());
			}
			
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Returns whatever the running receiver's getStatus() yields; a name that is not running
	 * throws rather than returning null.
	 */
	public String[][] getMonitorData(String receiverName) throws Exception {
		String[][] status = null;
		
		try {
			Object receiverApp = receivers.get(receiverName);
			if(receiverApp == null) {
				logger.error("FCQueueReceiverManager] " + "Receiver Already Stopped - " + receiverName);
				throw new Exception("Receiver Already Stopped - " + receiverName);
			}
			if(receiverApp instanceof FCRabbitMqReceiver) {
				FCRabbitMqReceiver rabbitMqReceiverApp = (FCRabbitMqReceiver)receiverApp;
				status = rabbitMqReceiverApp.getStatus();
			}
			else if(receiverApp instanceof FCActiveMqReceiver) {
				FCActiveMqReceiver activeMqReceiverApp = (FCActiveMqReceiver)receiverApp;
				status = activeMqReceiverApp.getStatus();
			}
			else {
				logger.error("FCQueueReceiverManager] " + "Receiver not supported - " + receiverName + " : " +receiverApp.getClass().getName());
				throw new Exception("Receiver not supported - " + receiverName+ " : " +receiverApp.getClass().getName());
			}
			
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
		return status;
	}
	
	public String[][] getMonitorData() throws Exception {
		// One row per running receiver, in HashMap iteration order: the name, then the two values
		// from getMessageCount(), or "0" and "0" when no counter is available. Example: with two
		// running receivers the result is a 2-by-3 array.
		String[][] status = new String[receivers.size()][3];
		
		try {
			String receiverName = null;
			Iterator<String> it = receivers.keySet().iterator();
			
			int i=0;
			while(it.hasNext()) { 
				receiverName = it.next();
				Object receiverApp = receivers.get(receiverName);
				String[] counter = null;
				if(receiverApp == null) {
					status[i][0] = receiverName;
					status[i][1] = "0";
					status[i][2] = "0";
				} else {
					if(receiverApp instanceof FCRabbitMqReceiver) {
						FCRabbitMqReceiver rabbitMqReceiverApp = (FCRabbitMqReceiver)receiverApp;
						counter = rabbitMqReceiverApp.getMessageCount();
					}
					else if(receiverApp instanceof FCActiveMqReceiver) {
						FCActiveMqReceiver activeMqReceiverApp = (FCActiveMqReceiver)receiverApp;
						counter = activeMqReceiverApp.getMessageCount();
					}
					else {
						status[i][0] = receiverName;
						status[i][1] = "0";
						status[i][2] = "0";
					}
					// Also covers the unsupported-class branch above: its counter stays null, so
					// that row ends as name, "0", "0".
					if(counter == null) {
						status[i][0] = receiverName;
						status[i][1] = "0";
						status[i][2] = "0";
					} else {
						status[i][0] = receiverName;
						status[i][1] = counter[0];
						status[i][2] = counter[1];
					}
						
				}
				i++;
			}
			
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
		return status;
	}
	
	
	/**
	 * Clears the received count of a running receiver; like getMonitorData(name), it throws for
	 * names that are not running.
	 */
	public void resetCount(String receiverName) throws Exception {
		try {
			Object receiverApp = receivers.get(receiverName);
			if(receiverApp == null) {
				throw new Exception("Receiver Already Stopped - " + receiverName);
			}
			if(receiverApp instanceof FCRabbitMqReceiver) {
				FCRabbitMqReceiver rabbitMqReceiverApp = (FCRabbitMqReceiver)receiverApp;
				rabbitMqReceiverApp.clearReceived();
			}
			else if(receiverApp instanceof FCActiveMqReceiver) {
				FCActiveMqReceiver activeMqReceiverApp = (FCActiveMqReceiver)receiverApp;
				activeMqReceiverApp.clearReceived();
			}
			else {
				throw new Exception("Receiver not supported - " + receiverName+ " : " +receiverApp.getClass().getName());
			}
			
		} catch(Exception e) {
			if (logger.isError()) logger.error(e.getMessage(), e);
			throw e;
		}
	}	
	
	/**
	 * Lists running receivers only, in HashMap order, so names that are loaded but not started are
	 * absent.
	 */
	public String[] getAllReceiverNames() {
		String[] receiverName  = new String[receivers.size()];
		Iterator<String> it = receivers.keySet().iterator();
		int i=0;
		while(it.hasNext()) {
			receiverName[i] = it.next();
			i++;
		}
		return receiverName;
	}
	
}
