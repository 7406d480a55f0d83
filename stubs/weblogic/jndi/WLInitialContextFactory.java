// Stand-in for weblogic.jndi.WLInitialContextFactory, the JNDI tree of a WebLogic server (named by
// ServiceLocator.WEBLOGIC_INITIAL_CONTEXT_FACTORY; made the default initial context by
// jndi.properties). There the server's JMS module bound the connection factory and the
// destinations that common.util.JMSSender looks up through ServiceLocator. Here the broker is
// ActiveMQ and the names are those of the settings: a broker URL (FlowRouter
// routing.connection.factory, the same value FCActiveMqReceiver connects to) resolves to an
// ActiveMQ connection factory for that URL, an amqp:/amqps: URL (a RabbitMQ broker) to a
// connection factory of RabbitMQ's JMS client, any other name to the queue of that name for
// either broker (or an ActiveMQ destination when written topic://NAME or queue://NAME); other
// URLs (java:) and jdbc/ names are not bound. Only look-ups are served.
package weblogic.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQDestination;

import com.rabbitmq.jms.admin.RMQConnectionFactory;
import com.rabbitmq.jms.admin.RMQDestination;

public class WLInitialContextFactory implements InitialContextFactory {

	/**
	 * The environment is kept only for getEnvironment. Provider URL and credentials are ignored,
	 * unlike WebLogic, which connects to that server and authenticates.
	 */
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		final Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment == null ? new Hashtable<Object, Object>() : environment);
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "lookup":
						return lookup(String.valueOf(args[0]));
					case "getEnvironment":
						return env;
					case "close":
						return null;
					case "getNameInNamespace":
						return "";
					case "toString":
						return "WLInitialContext" + env;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					// Only look-ups are served here. Bind, list and the rest throw
					// OperationNotSupportedException, though WebLogic's context supports them.
					default:
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}

	static Object lookup(String name) throws NamingException {
		if (name == null || name.trim().length() == 0) throw new NameNotFoundException("empty name");
		name = name.trim();
		if (name.startsWith("tcp:") || name.startsWith("vm:") || name.startsWith("nio:") || name.startsWith("ssl:")
				|| name.startsWith("failover:")) {
			ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(name);
			factory.setTrustAllPackages(true);
			return factory;
		}
		if (name.startsWith("amqp:") || name.startsWith("amqps:")) {
			RMQConnectionFactory factory = new RMQConnectionFactory();
			try {
				factory.setUri(name);
			} catch (javax.jms.JMSException e) {
				throw new NameNotFoundException(name + ": " + e.getMessage());
			}
			factory.setTrustedPackages(java.util.Collections.singletonList("*"));
			return factory;
		}
		if (name.startsWith("topic://") || name.startsWith("queue://")) {
			return ActiveMQDestination.createDestination(name, ActiveMQDestination.QUEUE_TYPE);
		}
		// a standalone program (socket2 StandaloneFromDB, SocketAdapterStandalone) looks up the server's
		// DataSource: bound to the database of -Deai.jdbc.url when given (MariaDB, sql_mode=ORACLE)
		if (name.startsWith("jdbc/") && System.getProperty("eai.jdbc.url") != null) {
			try {
				return new org.mariadb.jdbc.MariaDbDataSource(System.getProperty("eai.jdbc.url"));
			} catch (java.sql.SQLException e) {
				throw new NameNotFoundException(name + ": " + e.getMessage());
			}
		}
		// other URLs (java:comp/env/...) and the DataSource names are not bound here
		if (name.indexOf(':') >= 0 || name.startsWith("jdbc/")) {
			throw new NameNotFoundException(name);
		}
		return new BrokerQueue(name);
	}

	/**
	 * The queue of a name on whichever broker the sender's connection factory talks to: RabbitMQ's
	 * JMS client takes it as its own queue (JMS mode: the RabbitMQ queue of that name), ActiveMQ
	 * resolves a foreign destination that is both Queue and Topic by its isQueue()/isTopic() methods
	 * to its queue of that name.
	 */
	public static class BrokerQueue extends RMQDestination {
		private static final long serialVersionUID = 1L;

		public BrokerQueue(String name) {
			super(name, true, false);
		}

		public boolean isTopic() {
			return false;
		}
	}
}
