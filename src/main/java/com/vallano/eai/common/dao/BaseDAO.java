/*
 * Base class for DAOs that hold one JDBC connection and one prepared statement as instance state.
 * Subclasses call connect with a query, bind parameters on preparedStatement, run executeQuery or
 * executeUpdate, and finish with disconnect, which closes the statement and then the connection.
 * Connections come from a JNDI DataSource through ServiceLocator. When the static application flag
 * is set, a JDBC connection is instead opened from a classpath properties file and reused. SQL
 * failures are rethrown as DAOException carrying a RECEAICDA error code.
 */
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
 * BaseDAO는 모든 DAO의 기본 클래스이다.
 * 
 */
public abstract class BaseDAO {

    /**
     * Connection
     */
    protected Connection conn;

    /**
     * PreparedStatement
     */    
    protected PreparedStatement preparedStatement;

    /**
     * JNDI Name
     */
    protected String        jndiName;

    /**
     * Logger
     */    
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * Application
     */
    protected static boolean application = false;
    
    /**
     * DB Vendor
     */
    private String  dbVendor = "";    
    
    /**
     * Constructor for BaseDAO.
     */
    public BaseDAO() {
        // Both values come from Keys constants, fixed when Keys is first loaded, so every new DAO
        // starts with the same JNDI name; setJNDIName can change it before connect.
        jndiName = Keys.EAI_DATASOURCE;
        dbVendor = Keys.EAI_DATABASE_VENDOR;
        // For example, a configured "oracle" is returned by getVendorName as "ORACLE"; a null
        // setting stays null.
        if (dbVendor != null) dbVendor = dbVendor.toUpperCase();
    }
    
    /**
     * DB Vendor명을 리턴한다.
     */
    protected String getVendorName() {
        return dbVendor;
    }
    
    /**
     * 새로운 JNDI Name을 설정한다.
     * 
     * @param jndiDataSource the jndiName to set 
     */
    protected void setJNDIName(String jndiDataSource) {
        this.jndiName = jndiDataSource;
    }

    /**
     * 데이타 베이스 Connection을 생성한다.
     * 
     * @param query      DB Query
     * @throws           DAOException
     */
    protected void connect(String query) throws DAOException {
        DataSource dataSource = null;
        try {
            // application is static, so this choice is the same for every DAO instance. In
            // container mode each call takes a fresh connection from the DataSource looked up
            // under jndiName.
            if (!application) {
                ServiceLocator sl = ServiceLocator.getInstance();
                dataSource = sl.getDataSource(jndiName);
                conn = dataSource.getConnection();
            } else {
                // In application mode the connection stays open between calls because
                // closeConnection skips it, so a new one is opened only when none exists yet or it
                // was closed.
                if (conn == null || conn.isClosed()) {
                    conn = getJDBCConnection(query);
                }
            }
            // The query is prepared here, so callers can bind parameters on preparedStatement as
            // soon as connect returns.
            preparedStatement = conn.prepareStatement(query);
        } catch (Exception e) {
            // The text ExceptionUtil builds from the cause and the default code becomes the
            // exception message, and the original exception is kept as cause.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA101"), e);
        }
    }

    /**
     * 데이타 베이스 Connection을 생성한다.
     * 
     * @param providerURL Remote provider URL
     * @param query       DB Query
     * @throws            DAOException
     */
    protected void connect(String providerURL, String query) throws DAOException {
        DataSource dataSource = null;
        try {
            ServiceLocator sl = ServiceLocator.getInstance();        
            // The DataSource is looked up under jndiName at the given provider URL, and the
            // application flag is ignored, so this overload always takes its connection from that
            // DataSource.
            dataSource = sl.getRemoteDataSource(providerURL, jndiName);
            conn = dataSource.getConnection();

            preparedStatement = conn.prepareStatement(query);
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA101"), e);
        }
    }

    /**
     * Select 처리를 실행한다.
     * 
     * @return Select Result set
     * @throws DAOException
     */
    protected ResultSet executeQuery() throws DAOException  {
        try {
            // Runs whatever statement connect or prepareStatement last prepared; the returned
            // ResultSet stays usable only until closeStatement or disconnect closes that
            // statement.
            return preparedStatement.executeQuery();
        } catch (SQLException e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA102"), e);
        }
    }

    /**
     * SQL를 실행한다.
     * 
     * @return 실행 결과 Row Count
     * @throws DAOException
     */
    protected int executeUpdate()  throws DAOException {
        try {
            // Returns the affected row count reported by the driver.
            return preparedStatement.executeUpdate();
            
        } catch (SQLException e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA103"), e);
        }
    }

    /**
     * DB Connection을 이용해서 PreparedStatement를 생성한다.
     * 
     * @param query         query string
     * @throws DAOException
     */
    protected void prepareStatement(String query) throws DAOException {
        try {
            // The current statement is closed first so it is not left open when replaced; conn
            // must already be open from connect, otherwise the failure is reported as
            // RECEAICDA104.
            closeStatement(); 
            preparedStatement = conn.prepareStatement(query);
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA104"), e);
        }
    }

    /**
     * SQL 을 처리하기 위해 생성된 Connection과 Statement를 해제한다.
     * 
     * @throws DAOException
     */
    protected void disconnect() throws DAOException {
        // The statement is closed before its connection; in application mode only the statement is
        // released and the connection stays open for reuse.
        closeStatement();
        closeConnection();
    }

    /**
     * 생성된 Statement를 종료한다.
     * 
     * @throws DAOException
     */
    protected void closeStatement() throws DAOException {
        // Does nothing when no statement is open, so a second call after disconnect is harmless.
        if (preparedStatement != null) {
            ResultSet rs = null;

            try {
                preparedStatement.getResultSet();
            } catch (Exception e) {                
                throw new DAOException("RECEAICDA105");
            }

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                throw new DAOException("RECEAICDA106");
            }

            try {
                preparedStatement.close();
                // Cleared only after a successful close, so later calls skip the block.
                preparedStatement = null;
            } catch (Exception e) {
                throw new DAOException("RECEAICDA107");
            }
        }
    }

    /**
     * 생성된 DB Connection을 종료한다.
     * 
     * @throws DAOException
     */
    protected void closeConnection() throws DAOException {
        try {
            if (application) {
                // 하나의 Connection을 계속 사용하기 때문에 닫지 않는다. 
                return;
            } else {
                if (!application){
                    if (conn != null) {
                        conn.close();
                    }
                }
            }
            // Datasource의 Connection Pool에 반환된다.
        } catch (Exception e) {
            throw new DAOException("RECEAICDA108", e);
        }

    }

    /**
     * Get a JDBC connection
     * 
     * @return JDBC Connection
     */
    private Connection getJDBCConnection(String query) throws SQLException {
        try {
            // Read from the classpath on every call; the file supplies jdbc.driver, jdbc.url,
            // jdbc.username and jdbc.password.
            InputStream in = getClass().getClassLoader().getResourceAsStream("data/transform/config/config.properties");
            Properties p = new Properties();

            if (in == null) {
            	throw new SQLException("BaseDAO] Cannot find the jdbc configuration file. - data/transform/config/config.properties");
            }
            p.load(in);

            // Loads the driver class by name so that DriverManager can find it.
            Class.forName(p.getProperty("jdbc.driver"));
            Connection con = DriverManager.getConnection(p.getProperty("jdbc.url"), p.getProperty("jdbc.username"), p.getProperty("jdbc.password"));
            p.getProperty("jdbc.debug");
            if(logger.isDebug()) {
                logger.debug("BaseDAO ] getJDBCConnection - JDBCConnection URL : "+p.getProperty("jdbc.url"));
            }
            
            return con;
        } catch (Exception e) {
        	// Any failure, including the missing file, becomes one SQLException carrying only the
        	// original message, which connect then wraps as RECEAICDA101.
        	throw new SQLException("BaseDAO] Cannot create a JDBC Connection. - " + e.getMessage());
        } 
    }
    
}
