/*
 * Gives each subclass instance one pooled JDBC connection plus the statements it runs on it.
 * getDsConnection must run first, after any setJNDIName call, because every other method works on
 * the conn field it fills. Callers then call setStatement, execute, and commit or rollback, then
 * close, all through the shared conn and preparedStatement fields.
 */
package com.vallano.eai.adapter.wca.jdbc;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.util.ServiceLocator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public abstract class BaseJDBC {

	protected Connection conn = null;
	protected PreparedStatement preparedStatement = null;
	protected Statement Statement = null;
	protected String jndiName = Keys.EAI_DATASOURCE;
	protected void setJNDIName(String jndiDataSource) {
		jndiName = jndiDataSource;
	}
	
	public PreparedStatement getStatement(String sql)
			throws SQLException {
		return conn.prepareStatement(sql);
	}

	/**
	 * Turning auto-commit off is what lets several statements run before commit or rollback.
	 */
	public void setAutoCommit(boolean b_autoCommit) throws SQLException
	{
		conn.setAutoCommit(b_autoCommit);
	}

	
	/**
	 * Auto-commit is switched back on after ending the transaction, so the connection returns to
	 * the pool in its default mode.
	 */
	public void commit() throws SQLException {
		conn.commit();
		this.setAutoCommit(true);
	}

	public void rollback() throws SQLException {
		conn.rollback();
		this.setAutoCommit(true);
	}
	
	public void close() {
		close(null);
	}
	
	/**
	 * Each resource is closed in its own try block, so a failure on one still releases the rest,
	 * with the connection last. The no-argument close passes null to skip the result set.
	 */
	public void close(ResultSet rs) {
		if(rs != null) {
			try { rs.close();}catch(Exception e) {}
		}

		if(preparedStatement != null) {
			try { preparedStatement.close();}catch(Exception e) {}
		}

		if(Statement != null) {
			try { Statement.close();}catch(Exception e) {}
		}

		if(conn != null) {
			try { conn.close();}catch(Exception e) {}
		}
		
	}

	public ResultSet executeSelect()
			throws SQLException {
		return preparedStatement.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return preparedStatement.executeUpdate();
	}

	/**
	 * Only one prepared statement is kept per instance, so the previous one is closed before it is
	 * replaced.
	 */
	public void setStatement(String query) throws SQLException {
		if (preparedStatement != null) {
			try {
				preparedStatement.close();
			} catch (SQLException e) {}
		}
		preparedStatement = conn.prepareStatement(query);
		preparedStatement.clearParameters();
	}
	
	
	/**
	 * Any lookup or connection failure is reported as a JDBCException that names the jndiName that
	 * failed.
	 */
	public void getDsConnection() throws JDBCException {    	
        DataSource dataSource = null;

		try {
			dataSource = getDataSource(jndiName);
			conn = dataSource.getConnection();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new JDBCException("[" + jndiName + "] connection을 얻을 수 없습니다.");
		}
	}
	
	/**
	 * ServiceLocator를 통해 jndiName의 DataSource를 조회한다.
	 */

	private DataSource getDataSource(String dataSourceName) throws JDBCException {
        DataSource dataSource = null;

		try {
			ServiceLocator sl = ServiceLocator.getInstance();
			
			dataSource = sl.getDataSource(jndiName);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new JDBCException("[" + jndiName + "]을 얻을 수 없습니다.");
		}
		return dataSource;
	}


}
