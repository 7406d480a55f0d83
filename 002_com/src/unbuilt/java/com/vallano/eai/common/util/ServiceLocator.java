package com.vallano.eai.common.util;

import com.vallano.eai.common.exception.ExceptionUtil;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import weblogic.common.T3ServicesDef;

/**
 * locates JNDI resources and caches the lookups
 */
public class ServiceLocator {
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * The JNDI name used for the user transaction lookup, and also its key in the shared cache.
	 */
	static final String USER_TRANSACTION = "javax.transaction.UserTransaction";

	/**
	 * The name looked up on the remote server for T3 services, and also its cache key.
	 */
	static final String WEBLOGIC_T3_SERVICES = "weblogic.common.T3Services";

	public static final String WEBLOGIC_INITIAL_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";

	/**
	 * Created lazily in getInstance under the class lock.
	 */
	private static ServiceLocator instance;

	private InitialContext initial;

	/**
	 * One map shared by every cached lookup, keyed only by the JNDI name. The synchronized wrapper
	 * covers each single get or put. A containsKey followed by put is not one step, so two callers
	 * that miss at the same time may each do the lookup, and the later put replaces the earlier
	 * entry. Entries stay for the life of the instance unless getEJBHome with recache removes
	 * them.
	 */
	private Map cache;

	/**
	 * create <code>ServiceLocator</code> instance with its initial context and lookup cache.
	 * 
	 * @exception ServiceLocatorException
	 */
	protected ServiceLocator() throws ServiceLocatorException {
		try {
			// A no-argument InitialContext reads the default JNDI environment. If it fails, no
			// instance is created.
			initial = new InitialContext();
			cache = Collections.synchronizedMap(new HashMap());
		} catch (NamingException e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL101"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL102"));
		}

	}

	/**
	 * create singleton ServiceLocator
	 * 
	 * @return ServiceLocator instance
	 * @exception ServiceLocatorException
	 */
	public synchronized static ServiceLocator getInstance()
			throws ServiceLocatorException {
		// If construction throws, instance stays null, so the next call tries again.
		if (instance == null) {
			instance = new ServiceLocator();
			return instance;
		} else {
			return instance;
		}
	}

   /**
    * 데이터 소스 객체를 리턴한다.
    * @param dataSourceName
    * @return
    * @throws ServiceLocatorException
    */

    public DataSource getDataSource(String dataSourceName)
            throws ServiceLocatorException {
        DataSource dataSource = null;
        try {
            // The first successful lookup is cached under dataSourceName. Later calls never reach
            // JNDI for that name.
            if (cache.containsKey(dataSourceName)) {
                dataSource = (DataSource) cache.get(dataSourceName);
            } else {
                dataSource = (DataSource) initial.lookup(dataSourceName);
                cache.put(dataSourceName, dataSource);
            }

            return dataSource;

        } catch (Exception e) {
            throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
                    "RECEAICUL103"));
        }
    }
    /**
     * 원격지 데이터 소스 객체를 리턴한다. 캐시에 없으면 원격 컨텍스트에서 조회하여 캐시한다.
     * @param providerUrl
     * @param dataSourceName
     * @return
     */
     public DataSource getRemoteDataSource(String providerUrl, String dataSourceName){
         DataSource dataSource = null;
         try {
             Object key = Arrays.asList(new Object[] {providerUrl, dataSourceName});
             if (cache.containsKey(key)) {
                 dataSource = (DataSource) cache.get(key);
             } else {
                 // On each miss a new context is built for providerUrl and not kept. The cache key
                 // pairs providerUrl with dataSourceName, so each server keeps its own entry
                 // apart from local lookups.
                 Hashtable env = new Hashtable();
                 env.put(Context.INITIAL_CONTEXT_FACTORY, WEBLOGIC_INITIAL_CONTEXT_FACTORY);
                 env.put(Context.PROVIDER_URL, providerUrl);
                 InitialContext initial = new InitialContext(env);
                 dataSource = (DataSource) initial.lookup(dataSourceName);
                 cache.put(key, dataSource);
             }
             return dataSource;
         } catch (Exception e) {
             // This is wrapped unchecked, unlike the other getters, so callers need no throws
             // clause.
             throw new RuntimeException(ExceptionUtil.getErrorCode(e,
                     "RECEAICUL104"));
         }
     }
	/**
	 * returns EJB Home interface with Cache being checked first
	 * 
	 * @param jndiHomeName
	 *            cache key
	 * @return EJBHome
	 * @throws ServiceLocatorException
	 */
	public EJBHome getEJBHome(String jndiHomeName, Class className)
			throws ServiceLocatorException {
		EJBHome home = null;
		try {
			if (cache.containsKey(jndiHomeName)) {
				home = (EJBHome) cache.get(jndiHomeName);
			} else {
				Object objref = initial.lookup(jndiHomeName);
				// A remote home reference must be narrowed to className before the cast, because a
				// plain cast can fail on a remote reference.
				Object obj = PortableRemoteObject.narrow(objref, className);
				home = (EJBHome) obj;
				cache.put(jndiHomeName, home);
			}
		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL105"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL106"));
		}
		return home;
	}

	/**
	 * returns EJB Home interface forcing recaching option
	 * 
	 * @param jndiHomeName
	 *            cache key
	 * @param recache
	 *            cache option
	 * @return EJBHome
	 * @throws ServiceLocatorException
	 */
	public EJBHome getEJBHome(String jndiHomeName, Class className,
			boolean recache) throws ServiceLocatorException {
		EJBHome home = null;
		if (recache) {
			// Removing the entry forces the next call to do a fresh lookup and narrow, replacing a
			// cached home that no longer works.
			cache.remove(jndiHomeName);
		}
		return getEJBHome(jndiHomeName, className);
	}

	/**
	 * returns UserTransaction with Cache being checked first
	 * 
	 * @return UserTransaction
	 * @throws ServiceLocatorException
	 */
	public UserTransaction getUserTransaction() throws ServiceLocatorException {
		UserTransaction userTx = null;
		try {
			if (cache.containsKey(ServiceLocator.USER_TRANSACTION)) {
				userTx = (UserTransaction) cache
						.get(ServiceLocator.USER_TRANSACTION);
			} else {
				userTx = (UserTransaction) initial
						.lookup(ServiceLocator.USER_TRANSACTION);
				cache.put(ServiceLocator.USER_TRANSACTION, userTx);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL107"));
		}

		catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL108"));
		}
		return userTx;
	}

	/**
	 * returns T3Services from the cache only
	 * 
	 * @return T3ServicesDef
	 * @throws ServiceLocatorException
	 */
	public T3ServicesDef getT3Service() throws ServiceLocatorException {
		T3ServicesDef t3 = null;
		try {
			// This overload never looks anything up. It returns null until getT3Service(String)
			// has cached the services.
			if (cache.containsKey(ServiceLocator.WEBLOGIC_T3_SERVICES)) {
				t3 = (T3ServicesDef) cache
						.get(ServiceLocator.WEBLOGIC_T3_SERVICES);
			}
			if(logger.isDebug()) logger.debug("[ServiceLocator#getTService()] : " + t3);
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL109"));
		}
		return t3;
	}

	/**
	 * returns T3Services with Cache being checked first
	 * 
	 * @param t3Url
	 *            provider url
	 * @return T3ServicesDef
	 * @throws ServiceLocatorException
	 */
	public T3ServicesDef getT3Service(String t3Url)
			throws ServiceLocatorException {
		T3ServicesDef t3 = null;
		try {
			// Once cached, the services are returned for any t3Url, and the URL is used only on
			// the first miss.
			if (cache.containsKey(ServiceLocator.WEBLOGIC_T3_SERVICES)) {
				t3 = (T3ServicesDef) cache
						.get(ServiceLocator.WEBLOGIC_T3_SERVICES);
			} else {
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY,
						ServiceLocator.WEBLOGIC_INITIAL_CONTEXT_FACTORY);
				env.put(Context.PROVIDER_URL, t3Url);
				InitialContext initial = new InitialContext(env);
				t3 = (T3ServicesDef) initial
						.lookup(ServiceLocator.WEBLOGIC_T3_SERVICES);
				cache.put(ServiceLocator.WEBLOGIC_T3_SERVICES, t3);
			}
		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL110"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL109"));
		}
		return t3;
	}

	/**
	 * returns EJB Local Home interface with Cache being checked first
	 * 
	 * @param jndiHomeName
	 *            cache key
	 * @return EJBLocalHome
	 * @throws ServiceLocatorException
	 */
	public EJBLocalHome getLocalHome(String jndiHomeName)
			throws ServiceLocatorException {
		EJBLocalHome home = null;
		try {
			if (cache.containsKey(jndiHomeName)) {
				home = (EJBLocalHome) cache.get(jndiHomeName);
			} else {
				// A local home is cast directly with no narrow, because it is not a remote
				// reference.
				home = (EJBLocalHome) initial.lookup(jndiHomeName);
				cache.put(jndiHomeName, home);
			}

		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL111"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL112"));
		}
		return home;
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

	/**
	 * returns java.net.URL bound under the given jndi name (not cached)
	 * 
	 * @param envName :
	 *            jndi name
	 * @return Url
	 * @throws ServiceLocatorException
	 */
	public URL getUrl(String envName) throws ServiceLocatorException {
		URL url = null;
		try {
			// This value is not cached, so every call goes to JNDI and sees the current binding.
			url = (URL) initial.lookup(envName);
		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL121"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL122"));
		}
		return url;
	}

	/**
	 * returns Boolean bound under the given jndi name (not cached)
	 * 
	 * @param envName :
	 *            jndi name
	 * @return Boolean
	 * @throws ServiceLocatorException
	 */
	public boolean getBoolean(String envName) throws ServiceLocatorException {
		Boolean bool = null;
		try {
			// This is looked up on every call, and the Boolean is unboxed on return.
			bool = (Boolean) initial.lookup(envName);
		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL123"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL124"));
		}
		return bool;
	}

	/**
	 * returns String bound under the given jndi name (not cached)
	 * 
	 * @param envName :
	 *            jndi name
	 * @return String
	 * @throws ServiceLocatorException
	 */
	public String getString(String envName) throws ServiceLocatorException {
		String envEntry = null;
		try {
			// This is looked up on every call, and the bound object must be a String or the cast
			// fails.
			envEntry = (String) initial.lookup(envName);
		} catch (NamingException ne) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(ne,
					"RECEAICUL124"));
		} catch (Exception e) {
			throw new ServiceLocatorException(ExceptionUtil.getErrorCode(e,
					"RECEAICUL124"));
		}
		return envEntry;
	}

}
