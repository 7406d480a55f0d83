package com.vallano.eai.common.dao;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ServiceLocator;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * 데이터베이스 작업을 위한 추상 Data Access Object 클래스.
 * <br>
 * 실제 데이터 베이스 작업을 위한 DAO들은 이 클래스를 상속하여 <br>
 * 구현한다.
 *
 */
public abstract class BaseDAO 
{
	protected Connection conn;

	protected PreparedStatement preparedStatement;

	protected String jndiName = Keys.EAI_DATASOURCE;
	
	static Logger logger; 
	/**
	 * True when the JVM has no "weblogic.Name" system property, i.e. it runs outside a WebLogic
	 * server; this flag selects both the logger and how connections are obtained and closed.
	 */
	protected static boolean application;
	
	static{
		String wlServer = System.getProperty("weblogic.Name");
		
		if(wlServer == null)
		{
			application = true;
			logger = Logger.getLogger("root"); 
		}
		else
		{
			application = false;
			logger = Logger.getLogger(Logger.LOGGER_DEFAULT); 
		}
	}
	
	/**
     * Data source JNDI명을 설정한다.
     * @param jndiDataSource 설정하고자 하는 JNDI
     */
	protected void setJNDIName(String jndiDataSource)
	{
		this.jndiName = jndiDataSource;
	}
	/**
	 * 데이터베이스 커넥션을 생성하고, retrieve, add, modify, delete <br>
	 * 등의 작업을 수행할 수 있는 Prepared Statement를 생성한다.
	 * 
	 * @param query				PreparedStatement를 생성시키기 위한 Query
	 * 
	 * @throws DAOException
	 */
	protected void connect(String query) throws DAOException 
	{
		DataSource dataSource = null;
		try 
		{
			// Inside the server each call takes a fresh connection from the JNDI data source, and
			// the previous conn reference is overwritten, so disconnect must run before the next
			// connect.
			if(!application)
			{
				ServiceLocator sl = ServiceLocator.getInstance();
				dataSource = sl.getDataSource(jndiName);
				conn = dataSource.getConnection();
			}
			else
			{
				// In standalone mode one JDBC connection is kept per DAO instance and reused until
				// it is found closed; closeConnection never closes it.
				if(conn == null || conn.isClosed()){
					conn = getJDBCConnection(query);				
				}
			}
			// Any earlier preparedStatement is replaced without being closed here; callers close
			// it through disconnect or prepareStatement.
			preparedStatement = conn.prepareStatement(query);
		} 
		catch (Exception e) 
		{
			// Any failure, including a missing data source or bad JNDI name, is wrapped with
			// default code RECEAICDA101 unless the cause already carries an ESB code.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA101"), e);
		}
	}
	
	/**
	 * 데이터베이스 커넥션을 생성하고, retrieve, add, modify, delete <br>
	 * 등의 작업을 수행할 수 있는 Prepared Statement를 생성한다.
	 * 
	 * @param providerURL		원격 WL 서버 URL 
	 * @param query				PreparedStatement를 생성시키기 위한 Query
	 * 
	 * @throws DAOException
	 */
	protected void connect(String providerURL, String query) throws DAOException 
	{
		DataSource dataSource = null;
		try 
		{
			ServiceLocator sl = ServiceLocator.getInstance();
			// Always looks up jndiName on the given remote server, regardless of the standalone
			// flag.
			dataSource = sl.getRemoteDataSource(providerURL, jndiName);
			conn = dataSource.getConnection();
			preparedStatement = conn.prepareStatement(query);			
		} 
		catch (Exception e) 
		{
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA101"), e);
		}
	}
	
	/**
	 * Prepared Statement를 수행하여 Result Set을 돌려주는 경우 실행시킨다.
	 * 
	 * @return ResultSet	Prepared Statement.executeQuery() 실행 결과,<br>
	 * 						ResultSet 
	 * 
	 * @throws DAOException
	 */
	protected ResultSet executeQuery() throws DAOException 
	{
		ResultSet rs;
		try 
		{
			rs = preparedStatement.executeQuery();
			return rs;
		} 
		catch (SQLException e) 
		{
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA102"), e);
		}
	}

	/**
	 * Prepared Statement를 수행하여 DML statement를 실행한다.
	 * 
	 * @return 실행한 row의 수
	 * @throws DAOException
	 */
	protected int executeUpdate() throws DAOException 
	{
		int result;
		try 
		{
			result = preparedStatement.executeUpdate();
			return result;
		} 
		catch (SQLException e) 
		{
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA103"), e);
		}
	}

	/**
	 * 기존 Statement를 닫고 주어진 query로
	 * PrepareStatement를 새로 생성해 준다.
	 * 
	 * @param query
	 * @throws DAOException
	 */
	protected void prepareStatement(String query) throws DAOException
	{
		try
		{
			// The old statement is closed first so that only one statement per DAO stays open;
			// conn must already be set by connect.
			closeStatement();
			preparedStatement = conn.prepareStatement(query);
		}
		catch (Exception e)
		{
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA104"), e);
		}
	}
	
	/**
	 * 
	 * PreparedStatement와 Connection을 close 한다.
	 * 
	 * @throws DAOException
	 *             하나라도 닫는데 실패하면 예외를 던지고 끝낸다.
	 */
	protected void disconnect() throws DAOException
	{
		// If closing the statement throws, the connection is not closed.
		closeStatement();
		closeConnection();
	}

	protected void closeStatement() throws DAOException
	{
		if(preparedStatement!=null)
		{
			ResultSet rs=null;
			try
			{
				// The returned result set is not used; the call only surfaces a statement error as
				// RECEAICDA105 before close.
				preparedStatement.getResultSet();
			}
			catch(Exception e)
			{
				throw new DAOException("RECEAICDA105");
			}
			
			try
			{
				preparedStatement.close();
				preparedStatement = null;
			}
			catch(Exception e)
			{
				throw new DAOException("RECEAICDA107");
			}
		}
	}	
	
    protected void closeConnection() throws DAOException 
    {
    	try
		{
    		// 단독 실행 시에는 JDBC 커넥션을 재사용하므로 닫지 않는다.
    		if(application)
    		{
    			return;
    		}
    		
    		// Reached only when not standalone, so the second check on application is always true
    		// here.
    		if(!application && conn!=null)
    		{
    			conn.close();
    		}
		}
		catch (Exception e)
		{
			throw new DAOException("RECEAICDA108", e);
		}
    }
	
	private Connection getJDBCConnection(String query) throws SQLException
	{
		try
	    {
			// Read from the classpath; keys jdbc.driver, jdbc.url, jdbc.username and jdbc.password
			// are required.
			InputStream in = this
					.getClass()
					.getClassLoader()
					.getResourceAsStream(
							"data/transform/config/config.properties");
			Properties p = new Properties();

			if (in == null)
			{
				throw new SQLException(
						"BaseDAO] Cannot find the jdbc configuration file. - "
								+ "data/transform/config/config.properties");
			}

			p.load(in);

			
			// Loads the driver class so DriverManager can find it.
			Class.forName(p.getProperty("jdbc.driver"));

			Connection con = DriverManager.getConnection(p
					.getProperty("jdbc.url"), p.getProperty("jdbc.username"),
					p.getProperty("jdbc.password"));

			p.getProperty("jdbc.debug");						
			
			if(logger.isDebug())
				logger.debug("BaseDAO ] getJDBCConnection - JDBCConnection URL : " + p.getProperty("jdbc.url"));

			
			return con;
	    }
		catch(Exception  e)
		{
			// Every failure, including the missing-file case above, is rethrown with only the
			// message; the original stack is lost.
			throw new SQLException("BaseDAO] Cannot create a JDBC Connection. - " + e.getMessage());
		}
				
	}

	
}
