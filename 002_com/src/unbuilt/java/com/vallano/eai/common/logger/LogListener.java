/*
 * Consumes a JMS queue under the Lifecycle start and stop contract. start looks up the connection
 * factory and queue through ServiceLocator under the keys log.connection.factory and log.queue. It
 * then builds a connection, a non-transacted auto-acknowledge session and a receiver, and
 * registers this object as the receiver's listener. stop closes those resources in reverse order.
 * Both methods report progress to registered listeners through LifecycleSupport.
 */
package com.vallano.eai.common.logger;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ServiceLocator;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;

public class LogListener implements MessageListener, Lifecycle {
	
	/** 로거 */
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private String name;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	
	private QueueConnectionFactory qconFactory;
	private QueueConnection qcon;
	private QueueSession qsession;
	private QueueReceiver qreceiver;
	private Queue queue;
	
	public LogListener(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void onMessage(Message msg) {
		
		
	}
	
	/**
	 * Listener를 시작한다.
	 * - QueueConnection을 생성한다.
	 * - QueueSession을 생성한다.
	 * - QueueReceiver를 생성한다.
	 * 
	 * @throws LifecycleException 컴포넌트 시작중 발생한 예외
	 */
	public void start() throws LifecycleException {
		// A second start throws before any event fires or any resource is created.
		if (started)
			throw new LifecycleException("RECEAICLG101");
		
		// If setup fails after this event, listeners see starting but never started, and started
		// stays false.
		lifecycle.fireLifecycleEvent("starting", null);
		try {
			ServiceLocator locator = ServiceLocator.getInstance();
			qconFactory = locator.getQueueConnectionFactory("log.connection.factory");
			qcon = qconFactory.createQueueConnection();
			qsession = qcon.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			queue = locator.getQueue("log.queue");
			qreceiver = qsession.createReceiver(queue);
			qreceiver.setMessageListener(this);
			// The connection is started last, so no message is delivered before setMessageListener
			// has run.
			qcon.start();
		} catch (Exception e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICLG102"));
		}
		
		// Set only after every step above has succeeded.
		started = true;
		lifecycle.fireLifecycleEvent("started", null);
	}

	/**
	 * Listener를 종료한다.
	 * - QueueReceiver를 종료한다.
	 * - QueueSession을 종료한다.
	 * - QueueConnection을 종료한다.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAICLG103");
		
		lifecycle.fireLifecycleEvent("stoping", null);
		
		// Each close has its own try, so a failure in one still lets the session and connection
		// close.
		try {
			if (qreceiver != null)
				qreceiver.close();
		} catch (Exception e) {
			// NO ACTION
		}
		
		try {
			if (qreceiver != null)
				qsession.close();
		} catch (Exception e) {
			// NO ACTION
		}
		
		try {
			if (qreceiver != null)
				qcon.close();
		} catch (Exception e) {
			// NO ACTION
		}
		
		// Reset even if a close failed, so start can be called again.
		started = false;
		lifecycle.fireLifecycleEvent("stopped", null);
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

}
