package com.vallano.eai.test;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Test harness: starts the EAI server the way the web application does, against MariaDB.
 *
 * <pre>
 *   ServerHarness.loadSchema();                 // bash src/main/resources/sql/load.sh &lt;db&gt; (all NN_*.sql)
 *   ServerHarness.startContext();               // Spring context of web.xml: AppInitializer starts everything
 *   String url = ServerHarness.startWebapp(18080); // or: embedded Jetty 9.4 with src/main/webapp, http://127.0.0.1:18080/ESBWeb
 *   ...
 *   ServerHarness.stop();                       // AppInitializer.destroy(): LifecycleManager.stop(), PropManager.stop()
 * </pre>
 *
 * The database is -Deai.test.db (default eai); -Deai.test.load=false uses it as loaded (no load.sh). The server's singletons (PropManager, LifecycleManager, Logger,
 * common.dao.Keys' table owner) live once per JVM: start one server at a time, always on the same database.
 * Before anything loads Logger, the system properties inst.Name (EAISVR01), eai.tableowner (the db) and
 * eai.systemmode (D) are set; the log directory prefix (TSEAICM03 FileLoggerInfo.log.directory.prefix) is
 * pointed at a fresh temporary directory ({@link #logDir()}); startWebapp points this instance's TSEAISY02
 * row at its port so AgentUtil posts to it.
 */
public final class ServerHarness {

	public static final String CONTEXT_PATH = "/ESBWeb";
	public static final String WEBAPP_DIR = "src/main/webapp";
	public static final String WEB_XML = WEBAPP_DIR + "/WEB-INF/web.xml";
	public static final String LOAD_SCRIPT = "src/main/resources/sql/load.sh";

	private static ConfigurableApplicationContext context;
	private static Server jetty;
	private static File logDir;

	private ServerHarness() {
	}

	/** The test database (table owner): -Deai.test.db, default eai. */
	public static String db() {
		return System.getProperty("eai.test.db", "eai");
	}

	/** This instance's name (inst.Name). */
	public static String instName() {
		return System.getProperty("inst.Name");
	}

	/** JDBC URL of the test database (sql_mode=ORACLE on the session). */
	public static String jdbcUrl() {
		return "jdbc:mariadb://127.0.0.1:3306/" + db() + "?user=root&sessionVariables=sql_mode=ORACLE";
	}

	/** A connection to the test database, for a test's own checks. */
	public static Connection connection() throws Exception {
		return DriverManager.getConnection(jdbcUrl());
	}

	/** Sets the server's system properties (those already set stay); call before any server class loads. */
	public static void setServerProperties() {
		if (System.getProperty("inst.Name") == null)
			System.setProperty("inst.Name", "EAISVR01");
		System.setProperty("eai.tableowner", db());
		if (System.getProperty("eai.systemmode") == null)
			System.setProperty("eai.systemmode", "D");
	}

	/**
	 * Drops and creates the test database and loads every src/main/resources/sql/NN_*.sql into it, then points
	 * the log directory at a fresh temporary directory.
	 */
	public static void loadSchema() throws Exception {
		Process p = new ProcessBuilder("bash", LOAD_SCRIPT, db()).inheritIO().start();
		if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0)
			throw new IllegalStateException(LOAD_SCRIPT + " " + db() + " failed");
		setLogDir();
	}

	/** Points the log directory prefix (TSEAICM03 FileLoggerInfo.log.directory.prefix) at a fresh temporary directory. */
	public static void setLogDir() throws Exception {
		logDir = Files.createTempDirectory("eai-log").toFile();
		execute("UPDATE " + db() + ".TSEAICM03 SET PRPTY2VAL = ? WHERE PRPTYGROUPNAME = 'FileLoggerInfo' AND PRPTYNAME = 'log.directory.prefix'",
				logDir.getAbsolutePath());
	}

	/** Runs one statement with ? parameters on the test database; returns the update count. */
	public static int execute(String sql, Object... params) throws Exception {
		try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	/** The log directory prefix set by loadSchema (the logs are in logDir()/inst.Name/). */
	public static File logDir() {
		return logDir;
	}

	/**
	 * Sets the system properties and, once per JVM, loads the schema (or with -Deai.test.load=false takes the
	 * database as loaded, e.g. eai by .ci/run, and only sets the log directory).
	 */
	public static void prepare() throws Exception {
		setServerProperties();
		if (logDir == null) {
			if (Boolean.parseBoolean(System.getProperty("eai.test.load", "true")))
				loadSchema();
			else
				setLogDir();
		}
	}

	/** A start that failed in AppInitializer leaves PropManager started; stop it so the next start can run. */
	private static void afterFailedStart() {
		try {
			if (com.vallano.eai.common.property.PropManager.getInstance().isStarted())
				com.vallano.eai.common.property.PropManager.getInstance().stop();
		} catch (Exception e) {
			// the start's own failure is what the caller sees
		}
	}

	/** The Spring XML locations web.xml gives ContextLoaderListener (contextConfigLocation). */
	public static String[] contextConfigLocations() throws Exception {
		NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEB_XML))
				.getElementsByTagName("context-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element e = (Element) params.item(i);
			if ("contextConfigLocation".equals(e.getElementsByTagName("param-name").item(0).getTextContent().trim()))
				return e.getElementsByTagName("param-value").item(0).getTextContent().trim().split("[,\\s]+");
		}
		throw new IllegalStateException("no contextConfigLocation in " + WEB_XML);
	}

	/**
	 * Starts the Spring context as web.xml loads it (no HTTP). Loads the schema first when it was not loaded in
	 * this JVM. AppInitializer.afterPropertiesSet runs the whole start; a failure there is thrown here.
	 */
	public static synchronized ConfigurableApplicationContext startContext() throws Exception {
		if (context != null || jetty != null)
			throw new IllegalStateException("a server is already running in this JVM");
		prepare();
		try {
			context = new ClassPathXmlApplicationContext(contextConfigLocations());
		} catch (RuntimeException e) {
			afterFailedStart();
			throw e;
		}
		return context;
	}

	/**
	 * Starts the web application (src/main/webapp/WEB-INF/web.xml, classes from the test classpath) in an
	 * embedded Jetty 9.4 on 127.0.0.1:port, context /ESBWeb, after pointing this instance's TSEAISY02 row at
	 * the port. Returns the base URL, e.g. http://127.0.0.1:18080/ESBWeb. Throws when the web app fails to
	 * start (e.g. AppInitializer's start failed).
	 */
	public static synchronized String startWebapp(int port) throws Exception {
		if (context != null || jetty != null)
			throw new IllegalStateException("a server is already running in this JVM");
		prepare();
		execute("UPDATE " + db() + ".TSEAISY02 SET EAISEVRIP = '127.0.0.1', SEVRLSNPORTNAME = ? WHERE EAISEVRINSTNCNAME = ?",
				String.valueOf(port), instName());

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath(CONTEXT_PATH);
		webapp.setResourceBase(WEBAPP_DIR);
		webapp.setDescriptor(WEB_XML);
		webapp.setParentLoaderPriority(true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.setStopAtShutdown(true);
		jetty = server;
		try {
			server.start();
		} catch (Exception e) {
			jetty = null;
			server.stop();
			afterFailedStart();
			throw e;
		}
		return "http://127.0.0.1:" + port + CONTEXT_PATH;
	}

	/** Stops the running server (Spring context close: AppInitializer.destroy()). */
	public static synchronized void stop() throws Exception {
		try {
			if (context != null)
				context.close();
			if (jetty != null)
				jetty.stop();
		} finally {
			context = null;
			jetty = null;
		}
	}
}
