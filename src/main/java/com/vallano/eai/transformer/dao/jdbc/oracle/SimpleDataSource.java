/*
 * Supplies JDBC connections from one of two sources, chosen once when the class loads. When the
 * system property inst.Name is absent, the constructor reads driver, URL and credentials from a
 * classpath properties file and wraps a single connection in Spring's SingleConnectionDataSource.
 * Otherwise, each getConnection call looks the data source up under the JNDI name
 * Keys.EAI_DATASOURCE through ServiceLocator. Credentials passed by callers are ignored, and the
 * logging, timeout and wrapper methods return fixed values.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.ServiceLocator;

import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class SimpleDataSource implements DataSource {

	/**
	 * If os.name is unset, the default "Windows" makes this true.
	 */
	static final boolean IS_WINDOWS = System.getProperty("os.name", "Windows")
			.startsWith("Windows");

	static final boolean IS_STANDALONE = System.getProperty("inst.Name") == null;

	protected String jndiName = Keys.EAI_DATASOURCE;

	protected DataSource simpleDataSource;

	/**
	 * In standalone mode, a failure to read the config or to connect escapes here as SQLException.
	 * In container mode, nothing is set up and simpleDataSource stays null, which getConnection
	 * does not touch in that mode.
	 */
	public SimpleDataSource() throws Exception {
		if (IS_STANDALONE) {
			// Standalone Application 환경인 경우 connection을 직접 생성함.
			System.out.println("[Standalone Application]");
			initSimpleDataSource();
		} else {
			System.out.println("[WebLogic Application]");
		}
	}

	public Connection getConnection() throws SQLException {

		Connection conn = null;

		try {
			if (IS_STANDALONE) {
				// Standalone mode hands back the same shared connection on every call.
				conn = simpleDataSource.getConnection();
			} else { 
				ServiceLocator sl = ServiceLocator.getInstance();

				// The data source is looked up again on every call rather than cached here.
				DataSource dataSource = sl.getDataSource(jndiName);

				conn = dataSource.getConnection();
			}

		} catch (Exception e) {

			// Any failure is rethrown as SQLException, with a message built by
			// ExceptionUtil.getErrorCode from the cause and the code RECEAICDA101. The cause
			// itself is not attached.
			throw new SQLException(ExceptionUtil.getErrorCode(e, "RECEAICDA101"));
				
		}

		return conn;

	}

	public Connection getConnection(String username, String password)
			throws SQLException {
		// The username and password are ignored, and the connection comes from whichever mode is
		// active.
		return getConnection();
	}

	/**
	 * Logging and login timeout are not supported: the getters return null and 0, and the setters
	 * discard their argument.
	 */
	public PrintWriter getLogWriter() throws SQLException {
		return null;
	}

	public int getLoginTimeout() throws SQLException {
		return 0;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {

	}

	public void setLoginTimeout(int seconds) throws SQLException {

	}

	//JDBC 연결 구현
	private Connection getJDBCConnection() throws SQLException {
		Connection con = null;
		String configFile = getConfigFile();

		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream(
					configFile);
			Properties p = new Properties();
			if (in == null) {
				throw new SQLException(
						"BaseDAO] Cannot find the jdbc configuration file. - "
								+ configFile);
			}
			p.load(in);
			Class.forName(p.getProperty("jdbc.driver"));
			con = DriverManager.getConnection(p.getProperty("jdbc.url"), p
					.getProperty("jdbc.username"), p
					.getProperty("jdbc.password"));
			p.getProperty("jdbc.debug");

		} catch (Exception e) {
			throw new SQLException("BaseDAO] Cannot create a JDBC Connection. - "
					+ e.getMessage());
		}
		return con;
	}

	private void initSimpleDataSource() throws SQLException {
		Connection con = null;
		String configFile = getConfigFile();

		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream(
					configFile);
			Properties p = new Properties();
			// A missing resource is reported by its path. That SQLException is caught below and
			// rewrapped under the BaseDAO message.
			if (in == null) {
				throw new SQLException("SimpleDataSource | Cannot find the jdbc configuration file. - "
								+ configFile);
			}

			p.load(in);
			Class.forName(p.getProperty("jdbc.driver"));
			con = DriverManager.getConnection(p.getProperty("jdbc.url"), p
					.getProperty("jdbc.username"), p
					.getProperty("jdbc.password"));
			p.getProperty("jdbc.debug");
			// Passing true sets suppressClose, so close() calls, such as those from JdbcTemplate,
			// leave this one connection open for reuse.
			simpleDataSource = new SingleConnectionDataSource(con, true);

		} catch (Exception e) {
			throw new SQLException("BaseDAO] Cannot create a JDBC Connection. - "
					+ e.getMessage());
		}

	}

	private String getConfigFile() {

		// Only standalone runs on Windows read config/database.properties. Every other case reads
		// the data/transform path, and both are resolved on the classpath.
		if (IS_STANDALONE && IS_WINDOWS) {
			return "config/database.properties";
		}

		return "data/transform/config/config.properties";

	}

	/**
	 * unwrap returns null and isWrapperFor returns false for any interface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}

}
