/*
 * Turns an incoming message into a stored procedure call and returns the procedure's parameters as
 * XML text. execute decodes the message, and callProcedure opens a connection from a named data
 * source or from direct JDBC properties. It then maps the request to name/value pairs with
 * RequestParser and builds the call and its parameter list from the QUERY text with
 * StoredProcedureMapper. Finally it binds inputs, registers outputs, executes, reads outputs back
 * and hands every parameter to ResponseGenerator. Each call opens and closes its own connection
 * and statement.
 */
package com.vallano.eai.adapter.db;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.adapter.db.sp.DataType;
import com.vallano.eai.adapter.db.sp.ParamType;
import com.vallano.eai.adapter.db.sp.Parameter;
import com.vallano.eai.adapter.db.sp.StoredProcedureMapper;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.ServiceLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

public class DBAdapter extends WLIDefaultAdapter {
    
	public static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	
	/**
	 * Keys read from the Properties given to execute; DRIVER, URL, USER and PVAL matter only when
	 * DATASOURCE is absent or blank.
	 */
	public static final String DRIVER = "jdbc.driver";
    public static final String URL = "jdbc.url";
    public static final String USER = "jdbc.user";
    public static final String PVAL = "jdbc.pval";
    public static final String DATASOURCE = "jdbc.datasource";
    public static final String QUERY = "query";
    public static final String ENCODE = "encode";
    
	@Override
	public Object execute(Properties prop, Object message) throws Exception {
		
		//인코딩
		String encode = prop.getProperty(ENCODE, "euc-kr");
		String data = null;
		// A byte[] is decoded with ENCODE, falling back to euc-kr when unset, and a String is used
		// as is. Anything else is rejected, null included, since instanceof is false for null.
		if (message instanceof byte[]) {
			data = new String((byte[]) message, encode);
		} else if (message instanceof String) {
			data = (String) message;
		} else {
            throw new Exception("RECEAIAHA011");
        }
		
		return callProcedure(data, prop);
		
	}

    /**
     * JDBC Connection 을 취득합니다.
     *
     * @param p
     * @return
     * @throws SQLException
     */
    private Connection getJDBCConnection(Properties p) throws SQLException {
        Connection con;
        try {
            // Loading the class by name lets the driver register itself. Any failure, including an
            // unset property, is rethrown as SQLException carrying only the original message.
            Class.forName(p.getProperty(DRIVER));
            con = DriverManager.getConnection(p.getProperty(URL), p.getProperty(USER), p.getProperty(PVAL));
        } catch (Exception e) {
            throw new SQLException("DBAdapter] Cannot create a JDBC Connection. - " + e.getMessage());
        }

        return con;
    }
    
    /**
     * Datasource 에서 Connection 을 취득합니다.
     *
     * @param dataSourceName
     * @return
     * @throws com.vallano.eai.adapter.wca.jdbc.JDBCException
     */
    private Connection getDataSourceConnection(String dataSourceName) throws JDBCException {
        Connection con;
        DataSource dataSource;

        try {
            // The data source is looked up on every call; any lookup or connect failure prints the
            // stack trace and becomes a JDBCException naming the source.
            ServiceLocator sl = ServiceLocator.getInstance();
            dataSource = sl.getDataSource(dataSourceName);
            con = dataSource.getConnection();
        } catch (Exception e) {
            e.printStackTrace();
            throw new JDBCException("[" + dataSourceName + "]을 얻을 수 없습니다.");
        }

        return con;
    }
    
    private java.sql.Date toDate(String sDate) throws Exception {
    	java.sql.Date s = null;
    	
    	// Only two shapes pass: ten characters with a dash after the first position
    	// (Date.valueOf), or eight characters read as yyyyMMdd; null throws at length().
    	if (sDate.length()== 10 && sDate.indexOf("-")>0) {
    		//2009-04-08
    		s = java.sql.Date.valueOf(sDate);
    	} else if (sDate.length() == 8) {
    		//20090408
    		java.util.Date d = new SimpleDateFormat("yyyyMMdd").parse(sDate);
    		// SimpleDateFormat is lenient by default, so 20091301 rolls month 13 over to
    		// 2010-01-01 instead of failing.
    		s = new java.sql.Date(d.getTime());
    	} else {
    		throw new Exception("Invalid Date String - "+sDate);
    	}
    	
    	return s;
    }
    
    
    /**
     * 저장된 프로시저를 호출합니다.
     * @param request
     * @return
     * @throws Exception 
     */
    public String callProcedure(String request, Properties p) throws Exception {
    	String response = null;
    	
    	Connection conn = null;
    	CallableStatement cs = null;
    	
    	String datasoureName = p.getProperty(DATASOURCE);
    	String statement = p.getProperty(QUERY);
    	
    	try {
    		
    		// A non-blank DATASOURCE always wins over the direct JDBC properties.
    		if (datasoureName != null && datasoureName.trim().length() > 0) {
    			conn = getDataSourceConnection(	datasoureName);
    		} else {
    			conn = getJDBCConnection(p);
    		}
    		
    		//요청 파라미터 맵으로
    		HashMap<String, String> paramMap = new HashMap<String, String>();
    		// A repeated entity name keeps its last value, and a parameter with no matching entity
    		// gets null.
    		paramMap = RequestParser.parseRequest(request);
    		
    		
    		StoredProcedureMapper mapper = new StoredProcedureMapper();
    		mapper.parseParamString(statement);
    		
    		// Parameter i is bound at JDBC index i+1, so getParams() must follow the placeholder
    		// order of getCommand().
    		cs = conn.prepareCall(mapper.getCommand());
    		
    		
    		//DB 파라미터 매핑
    		//IN 파라미터
    		Parameter[] params = mapper.getParams();
    		for (int i=0; i<params.length; i++) {
    			
    			// Every type except OUT is bound here and every type except IN is registered
    			// below, so an in-out parameter goes through both loops.
    			if (params[i].getType()== ParamType.OUT) continue; //OUT 파라미터 skip
    			
    			//맵에서 요청값 꺼냄
    			String value = paramMap.get(params[i].getName());
    			// Keeping the request value lets inputs appear in the response; for in-out
    			// parameters it is overwritten after execution.
    			params[i].setValue(value);
    			
    			switch(params[i].getDataType()) {
    				case DataType.INTEGER : // INT
    					// Null or non-numeric text throws NumberFormatException here, and new
    					// BigDecimal below also throws on it. Neither is a SQLException, so
    					// neither reaches the logging catch.
    					cs.setInt(i+1, Integer.parseInt(value));
    					break;
    					
    				case DataType.DATE : // DATE
    					cs.setDate(i+1, toDate(value));
    					break;
    					
    				case DataType.VARCHAR2 :
    				case DataType.VARCHAR : // 문자열
    					cs.setString(i+1, value);
    					break;
    					
    				case DataType.NUMBER : // NUMBER
    					cs.setBigDecimal(i+1, new BigDecimal(value));
    					break;
    					
    					
    				default:
    					cs.setString(i+1, value);
    					break;
    			}
    		}
    		
    		//OUT 파라미터
    		for (int i=0; i<params.length; i++) {
    			
    			if (params[i].getType()== ParamType.IN) continue; //IN 파라미터 skip
    			
    			switch(params[i].getDataType()) {
    				case DataType.INTEGER :
    					cs.registerOutParameter(i+1, Types.INTEGER);
    					break;
    					
    				case DataType.DATE :
    					cs.registerOutParameter(i+1, Types.DATE);
    					break;
    					
    				case DataType.VARCHAR2 :
    				case DataType.VARCHAR :
    					cs.registerOutParameter(i+1, Types.VARCHAR);
    					break;
    					
    				case DataType.NUMBER :
    					cs.registerOutParameter(i+1, Types.NUMERIC);
    					break;
    					
    					
    				default:
    					cs.registerOutParameter(i+1, Types.VARCHAR);
    					break;
    			}
    			
    		}
    		cs.execute();
    		
    		
    		//OUT 파라미터 읽기
    		for (int i=0; i<params.length; i++) {
    			
    			if (params[i].getType()== ParamType.IN) continue; //IN 파라미터 skip
    			
    			switch(params[i].getDataType()) {
    				case DataType.INTEGER :
    					// getInt returns 0 for SQL NULL, so a NULL INTEGER result is reported as
    					// "0", not null.
    					params[i].setValue(new Integer(cs.getInt(i+1)).toString());
    					break;
    					
    				case DataType.DATE :
    					// A NULL date OUT value is returned as null; the same holds for NUMBER
    					// at the BigDecimal read.
    					java.sql.Date outDate = cs.getDate(i+1);
    					params[i].setValue(outDate == null ? null : outDate.toString());
    					break;
    					
    				case DataType.VARCHAR2 :
    				case DataType.VARCHAR :
    					params[i].setValue(cs.getString(i+1));
    					break;
    					
    				case DataType.NUMBER :
    					BigDecimal outNum = cs.getBigDecimal(i+1);
    					params[i].setValue(outNum == null ? null : outNum.toString());
    					break;
    					
    					
    				default:
    					params[i].setValue(cs.getString(i+1));
    					break;
    			}
    			
    		}
    		
    		//응답
    		response = ResponseGenerator.makeREsponse(params, "XML");
    		
    		
    	} catch (SQLException e) {
			// Only SQLException is logged and rethrown as a plain Exception with its message;
			// other exceptions propagate unchanged.
			logger.error("DBAdapter] Error ", e);
			
			throw new Exception("DB Error "+e.getMessage());
		} finally {
			// The statement closes before the connection, and close errors are swallowed so they
			// never replace the result or the original exception.
			if (cs != null)	try {	cs.close();	} catch (Exception ignore) {}
			if (conn != null)	try {	conn.close();	} catch (Exception ignore) {}
		}
    	
        return response;
    }
    
    
    
	/**
	 * for DEBUG 
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		
		p.setProperty(DRIVER, "oracle.jdbc.driver.OracleDriver");
		p.setProperty(URL, "jdbc:oracle:thin:@localhost:1521:XE");
		p.setProperty(USER, "EAI");
		p.setProperty(PVAL, "EAI");
		
		// p1 is IN, p2 in-out and p3 OUT, so the message carries values for p1 and p2 only.
		p.setProperty(QUERY, "javatest( p1   in varchar2, p2   in out varchar2, p3 out varchar2)");
		
		// RequestParser reads only the name attribute and the val child, so type has no effect.
		String message = "<data> <entity name=\"p1\" type=\"3\"> <val>indate1</val> </entity>" 
			+"<entity name=\"p2\" type=\"3\"><val>indate2</val> </entity></data>";
				
		
		System.out.println("request = "+message);
		
		DBAdapter adapter = new DBAdapter() ;
		String response = (String)adapter.execute(p, message);
		System.out.println("response = "+response);
	}

}
