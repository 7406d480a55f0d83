package com.vallano.eai.common.util;

import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Service Locator encapsulates JNDI look-up code and provides simple
 * methods to obtain data sources, caching them by name.
 */
public class ServiceLocator {
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public static final String WEBLOGIC_INITIAL_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";
	
	private static ServiceLocator instance;
	private InitialContext initial;
	private Map cache;

	/**
	 * Error codes: 101 for naming failures, 102 for anything else during setup.
	 */
	protected ServiceLocator() throws ServiceLocatorException {
		try {
			initial = new InitialContext();
			cache = Collections.synchronizedMap(new HashMap());
			
		} catch (NamingException e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e, "RECEAICUL101"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e, "RECEAICUL102"));
		}
	}

	/**
	 * @return An instance of <code>ServiceLocator</code> using Singleton pattern.
	 * @exception ServiceLocatorException
	 */
	public synchronized static ServiceLocator getInstance()
			throws ServiceLocatorException {
		// Created lazily under the class lock. If the constructor throws, instance stays null and
		// the next call tries again.
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	/**
	 * Returns a DataSource using the JNDI name
	 * 
	 * @param dataSourceName
	 *            A jndi name of the data source.
	 * @return A JDBC <code>DataSource</code> with the specified jndi name.
	 * @exception ServiceLocatorException
	 */
	public DataSource getDataSource(java.lang.String dataSourceName) throws ServiceLocatorException {
		DataSource dataSource = null;

		try {
			
			// Check and put are separate steps. Concurrent first lookups of one name may both go
			// to JNDI, and the last put wins.
			if (cache.containsKey(dataSourceName)) {
				dataSource = (DataSource) cache.get(dataSourceName);
			} else {
				dataSource = (DataSource) initial.lookup(dataSourceName);
				cache.put(dataSourceName, dataSource);
			}

			return dataSource;
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e, "RECEAICUL103"));
		}
	}
	
	/**
	 * DataSource 지정 
	 * @param dataSourceName
	 * @param dataSource
	 */
	public void putDataSource(java.lang.String dataSourceName, DataSource dataSource) {
		// Overwrites any cached entry, including one from a JNDI lookup.
		cache.put(dataSourceName, dataSource);
	}
	
	/**
	 *  다른 서버의 DataSource Lookup
	 * @param providerUrl
	 * @param dataSourceName
	 * @return
	 */
	public DataSource getRemoteDataSource(String providerUrl, java.lang.String dataSourceName) {
		
		DataSource dataSource = null;

		try {
			
			// Shares the cache with local lookups but is keyed by providerUrl and name together,
			// so entries from other servers or local lookups are not returned.
			Object key = Arrays.asList(providerUrl, dataSourceName);
			if (cache.containsKey(key)) {
				dataSource = (DataSource) cache.get(key);
			} else {
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, WEBLOGIC_INITIAL_CONTEXT_FACTORY);
				env.put(Context.PROVIDER_URL, providerUrl);

				InitialContext remoteContext = new InitialContext(env);

				dataSource = (DataSource) remoteContext.lookup(dataSourceName);
				cache.put(key, dataSource);
			}

			return dataSource;
		} catch (Exception e) {
			// Unlike getDataSource, failures here are thrown unchecked.
			throw new RuntimeException(ExceptionUtil.getErrorCode(e, "RECEAICUL104"));
		}
	}

	/**
	 * returns JMS QueueConnectionFactory with Cache being checked first
	 * 
	 * @param qConnFactoryName
	 *            cache key
	 * @return QueueConnectionFactory
	 * @throws ServiceLocatorException
	 */
	public QueueConnectionFactory getQueueConnectionFactory(String qConnFactoryName)
			throws ServiceLocatorException {
		QueueConnectionFactory factory = null;
		try {
			if (cache.containsKey(qConnFactoryName)) {
				factory = (QueueConnectionFactory) cache.get(qConnFactoryName);
			} else {
				factory = (QueueConnectionFactory) initial
						.lookup(qConnFactoryName);
				cache.put(qConnFactoryName, factory);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL113"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL114"));
		}
		return factory;
	}

	/**
	 * returns JMS Queue with Cache being checked first
	 * 
	 * @param queueName
	 *            cache key
	 * @return Queue
	 * @throws ServiceLocatorException
	 */
	public Queue getQueue(String queueName) throws ServiceLocatorException {
		Queue queue = null;
		try {
			if (cache.containsKey(queueName)) {
				queue = (Queue) cache.get(queueName);
			} else {
				queue = (Queue) initial.lookup(queueName);
				cache.put(queueName, queue);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL115"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL116"));
		}
		return queue;
	}

	/**
	 * returns JMS TopicConnectionFactory with Cache being checked first
	 * 
	 * @param topicConnFactoryName
	 *            cache key
	 * @return TopicConnectionFactory
	 * @throws ServiceLocatorException
	 */
	public TopicConnectionFactory getTopicConnectionFactory(String topicConnFactoryName)
			throws ServiceLocatorException {
		TopicConnectionFactory factory = null;
		try {
			if (cache.containsKey(topicConnFactoryName)) {
				factory = (TopicConnectionFactory) cache.get(topicConnFactoryName);
			} else {
				factory = (TopicConnectionFactory) initial
						.lookup(topicConnFactoryName);
				cache.put(topicConnFactoryName, factory);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL117"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL118"));
		}
		return factory;
	}

	/**
	 * returns JMS Topic with Cache being checked first
	 * 
	 * @param topicName
	 *            cache key
	 * @return Topic
	 * @throws ServiceLocatorException
	 */
	public Topic getTopic(String topicName) throws ServiceLocatorException {
		Topic topic = null;
		try {
			if (cache.containsKey(topicName)) {
				topic = (Topic) cache.get(topicName);
			} else {
				topic = (Topic) initial.lookup(topicName);
				cache.put(topicName, topic);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL119"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL120"));
		}
		return topic;
	}

}
