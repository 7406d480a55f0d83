/*
 * Loads EAI service mapping rows from semicolon-delimited files into database tables, then asks
 * every registered server to reload the affected entries. init reads JDBC settings, per-table SQL
 * format templates and a root directory from a properties file. loadEAIService walks three
 * subdirectories of that root, parses each file into row lists keyed by table name and inserts
 * them through the templates, one transaction per table per file. The first field of inserted rows
 * is gathered in four Vectors, which callReloadAgent hands to reload commands broadcast to each
 * server that getServerUrl reads from the database. Calls must follow main's order: set apCode,
 * init, loadEAIService, getServerUrl, callReloadAgent.
 */
package com.vallano.eai.common.loader;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.b2bextractor.ReloadB2BExtractListCommand;
import com.vallano.eai.agent.b2bservice.ReloadB2BServiceListCommand;
import com.vallano.eai.agent.bizkey.ReloadBizKeyListCommand;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.eaimessage.ReloadEAIMessageListCommand;
import com.vallano.eai.agent.stdmessage.ReloadSTDMessageListCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * EAI 서비스 매핑정보 데이터 로딩
 * 
 */
public class EAIServiceLoader {

	/**
	 * JDBC settings filled by init; when the driver is null every load method and getServerUrl
	 * skip all database work without error.
	 */
	private String driver = "";
	private String url = "";
	private String user = "";
	private String pwd = "";
	/**
	 * Schema prefix for table names in deletes, also passed as the first format argument to every
	 * template; init overwrites this default with table.owner, which becomes null if the key is
	 * absent.
	 */
	private String tableOwner = "inst1";
	/**
	 * Per-table String.format templates; a load method with a null template inserts nothing but
	 * still runs its forced delete.
	 */
	private String tseaihe01_sql = "";
	private String tseaihe02_sql = "";
	private String tseaims02_sql = "";
	private String tseaifr01_sql = "";
	private String tseaifr03_sql = "";
	private String tseaifr06_sql = "";
	private String tseaihe03_sql = "";
	private String tseaihs01_sql = "";

	/**
	 * First fields of inserted rows, accumulated across every file of one run and read by
	 * callReloadAgent; nothing here clears them, so each loader instance serves one run.
	 */
	private Vector tseaihe01Vt = new Vector();
	private Vector tseaifr06Vt = new Vector();
	private Vector tseaihe03Vt = new Vector();
	private Vector tseaihs01Vt = new Vector();

	/**
	 * Query template whose single placeholder receives the table owner; column 1 must be the
	 * server name and column 2 its base URL.
	 */
	private String url_sql = "";

	private String eventSvrName = "";
	private String eventUrl = "";

	/**
	 * Directory prefix built in init; subdirectory names are appended to it directly, so it has to
	 * end with a separator.
	 */
	private String file_root_path = "";
	
	private String file_domain_prefix = "";
	
	/**
	 * Set by main before init, because init folds it into file_root_path.
	 */
	private String apCode = null;

	/**
	 * Reads the properties file and fills every setting field, then prints them with the password
	 * masked. A missing or unreadable file is reported and rethrown, which main uses to skip that
	 * configuration.
	 */
	private void init(String configPath) throws Exception
	{
		Properties p = new Properties();

		try{
			p.load(new FileInputStream(configPath));
		}
		catch(Exception e)
		{
			System.out.println("환경설정 파일이 없습니다. - 파일명 : " + configPath);
			throw e;
		}

		driver = p.getProperty("jdbc.driver");
		url = p.getProperty("jdbc.url");
		user = p.getProperty("jdbc.username");
		pwd = p.getProperty("jdbc.password");
		this.tseaihe01_sql = p.getProperty("sql.tseaihe01");
		this.tseaihe02_sql = p.getProperty("sql.tseaihe02");
		this.tseaims02_sql = p.getProperty("sql.tseaims02");
		this.tseaifr01_sql = p.getProperty("sql.tseaifr01");
		this.tseaifr03_sql = p.getProperty("sql.tseaifr03");
		this.tseaifr06_sql = p.getProperty("sql.tseaifr06");
		this.tseaihe03_sql = p.getProperty("sql.tseaihe03");
		this.tseaihs01_sql = p.getProperty("sql.tseaihs01");
		this.url_sql = p.getProperty("sql.server.url");

		this.file_domain_prefix = p.getProperty("file.domain.prefix");
		
		// Path is root, then apCode, then domain prefix, each followed by "/": root "/data/eai/",
		// apCode "AB", prefix "dom" gives "/data/eai/AB/dom/"; with empty apCode and no prefix it
		// stays "/data/eai/".
		if(this.apCode != null && this.apCode.length() != 0){
			this.file_root_path = p.getProperty("file.root.path") + this.apCode + "/";
		}else {
			this.file_root_path = p.getProperty("file.root.path");
		}
		
		if(this.file_domain_prefix != null && file_domain_prefix.length() > 0){
			this.file_root_path += this.file_domain_prefix + "/";
		}
		
		tableOwner = p.getProperty("table.owner");
		eventSvrName = p.getProperty("event.server");
		eventUrl = p.getProperty("event.url");

		System.out.println("=========================================================");
		System.out.println(" EAIServiceLoader Configuration - " + new Date());
		System.out.println("=========================================================");
		System.out.println("driver = " + driver);
		System.out.println("url = " + url);
		System.out.println("user = " + user);
		// Only whether a password exists is shown, never its value.
		System.out.println("pwd = " + (pwd == null ? null : "********"));

		System.out.println("Table Owner = " + tableOwner);
		System.out.println("tseaihe01_sql = " + this.tseaihe01_sql);
		System.out.println("tseaihe02_sql = " + this.tseaihe02_sql);
		System.out.println("tseaims02_sql = " + this.tseaims02_sql);
		System.out.println("tseaifr01_sql = " + this.tseaifr01_sql);
		System.out.println("tseaifr03_sql = " + this.tseaifr03_sql);
		System.out.println("tseaifr06_sql = " + this.tseaifr06_sql);
		System.out.println("tseaihe03_sql = " + this.tseaihe03_sql);
		System.out.println("tseaihs01_sql = " + this.tseaihs01_sql);
		System.out.println("url_sql = " + this.url_sql);
		System.out.println("file_root_path = " + this.file_root_path);

		System.out.println("eventSvrName = " + eventSvrName);
		System.out.println("eventUrl = " + eventUrl);

        System.out.println("=========================================================");
	}

	// deletes the rows of the given table whose key column equals the given value
	private int deleteByKey(Connection conn, String table, String column, String key) throws SQLException {
		// The column name is wrapped in double quotes so the database matches it with its exact
		// case; the key is bound as a parameter, and the statement is closed even when the update
		// throws. The count of deleted rows is returned.
		PreparedStatement delStmt = conn.prepareStatement("delete from " + tableOwner + "." + table + " where \"" + column + "\" = ?");
		try{
			delStmt.setString(1, key);
			return delStmt.executeUpdate();
		}finally{
			delStmt.close();
		}
	}

	// builds the format arguments, doubling single quotes in the field values
	private Object[] sqlArgs(String owner, String info[]) {
		// The owner sits at index 0, so templates use it as their first argument and row fields
		// start at the second. Example: owner "inst1", info {"A'B","X"} gives
		// {"inst1","A''B","X"}, keeping a quote inside a field from ending the SQL literal.
		Object args[] = new Object[info.length + 1];
		args[0] = owner;
		for(int i = 0; i < info.length; i++){
			args[i + 1] = info[i].replace("'", "''");
		}
		return args;
	}

	/**
	 * Inserts every parsed TSEAIHE01 row, each required to hold exactly 20 fields, in one
	 * transaction. With isForce, rows whose EAISvcName equals the first row's first field are
	 * deleted before the first insert, so a file replaces that service's stored rows; keys of
	 * later rows are not deleted.
	 */
	private void loadTSEAIHE01(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				// Loads the driver class so DriverManager can find it for the URL.
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				// With auto-commit off the delete and all inserts commit together below, or an
				// exception rolls them all back.
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					// A wrong field count aborts the whole table for this file; the message
					// carries the 1-based row number within the table's list.
					if(info == null || info.length != 20){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIHE01 line : " + (i+1));
					}
					// Only the first row triggers the delete, so it runs once per table per file.
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIHE01) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIHE01", "EAISvcName", info[0]);
					}
					if(tseaihe01_sql != null){
						sql_tmp = String.format(tseaihe01_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
						// Recorded after the insert succeeds; a rollback later in the loop does
						// not remove keys already added.
						this.tseaihe01Vt.add(info[0]);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			// Rolled back before the error is rethrown so the caller sees the failure with nothing
			// of this table committed.
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			// Statement and connection are closed on every path; a failure while closing is only
			// printed so it cannot hide the original exception.
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Same flow as loadTSEAIHE01 for TSEAIHE02 rows of exactly 23 fields, deleting by the first
	 * row's EAISvcName when forced; inserted keys are not recorded in any Vector.
	 */
	private void loadTSEAIHE02(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 23){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIHE02 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIHE02) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIHE02", "EAISvcName", info[0]);
					}
					if(tseaihe02_sql != null){
						sql_tmp = String.format(tseaihe02_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}
	/**
	 * Same flow for TSEAIMS02 rows of exactly 4 fields, forced delete by the first row's
	 * EAISvcName; no keys are recorded.
	 */
	private void loadTSEAIMS02(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 4){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIMS02 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIMS02) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIMS02", "EAISvcName", info[0]);
					}
					if(tseaims02_sql != null){
						sql_tmp = String.format(tseaims02_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}
	/**
	 * Same flow for TSEAIFR01 rows of exactly 7 fields, forced delete by the first row's
	 * EAISvcName; first fields of inserted rows go into tseaihe01Vt.
	 */
	private void loadTSEAIFR01(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 7){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIFR01 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIFR01) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIFR01", "EAISvcName", info[0]);
					}
					if(tseaifr01_sql != null){
						sql_tmp = String.format(tseaifr01_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
						this.tseaihe01Vt.add(info[0]);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}
	/**
	 * Same flow for TSEAIFR03 rows of exactly 8 fields, forced delete by the first row's
	 * EAISvcName; no keys are recorded.
	 */
	private void loadTSEAIFR03(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 8){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIFR03 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIFR03) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIFR03", "EAISvcName", info[0]);
					}
					if(tseaifr03_sql != null){
						sql_tmp = String.format(tseaifr03_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}
	/**
	 * Same flow for TSEAIHS01 rows of exactly 23 fields, with keys going into tseaihs01Vt.
	 */
	private void loadTSEAIHS01(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 23){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIHS01 line : " + (i+1));
					}
					// Unlike the other tables the forced delete runs for every row, keyed on that
					// row's own BzwkSvcKeyName, so rows for keys "K1", "K2" each replace their own
					// stored rows before being inserted.
					if(isForce){
						System.out.println("Delete Rule(TSEAIHS01) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIHS01", "BzwkSvcKeyName", info[0]);
					}
					if(tseaihs01_sql != null){
						sql_tmp = String.format(tseaihs01_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
						this.tseaihs01Vt.add(info[0]);
					}
				} // end for
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Same flow for TSEAIFR06 rows of exactly 7 fields, forced delete by the first row's
	 * EAISvcName; keys go into tseaifr06Vt.
	 */
	private void loadTSEAIFR06(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 7){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIFR06 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIFR06) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIFR06", "EAISvcName", info[0]);
					}
					if(tseaifr06_sql != null){
						sql_tmp = String.format(tseaifr06_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
						this.tseaifr06Vt.add(info[0]);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}
	/**
	 * Same flow for TSEAIHE03 rows of exactly 26 fields; the forced delete uses
	 * ExtnlInstiIdnfiName with the first row's first field, and keys go into tseaihe03Vt.
	 */
	private void loadTSEAIHE03(ArrayList list, boolean isForce) throws Exception 	{
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i < list.size(); i++){
					info = (String[])list.get(i);
					if(info == null || info.length != 26){
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIHE03 line : " + (i+1));
					}
					if(isForce && i == 0){
						System.out.println("Delete Rule(TSEAIHE03) - " + info[0]);
						insertResult = deleteByKey(conn, "TSEAIHE03", "ExtnlInstiIdnfiName", info[0]);
					}
					if(tseaihe03_sql != null){
						sql_tmp = String.format(tseaihe03_sql, sqlArgs(tableOwner, info));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
						this.tseaihe03Vt.add(info[0]);
					}
				}
				conn.commit();
			} // end if
		}catch(SQLException se){
			if(conn != null){
				conn.rollback();
			}
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			if(conn != null){
				conn.rollback();
			}
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}


	private HashMap getServerUrl() throws Exception 	{
		HashMap urlMap = new HashMap();
		Connection conn = null;
		Statement stmt = null;
		String info[] = null;
		try{
			if(driver != null){
				String sql_tmp = String.format(url_sql, tableOwner);
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				// Only reads, so auto-commit is left as the driver sets it and no rollback is
				// needed.
				stmt = conn.createStatement();
				System.out.println("getServerUrl  - " + sql_tmp);
				// The result set is not closed on its own; closing the statement in finally closes
				// it under JDBC rules.
				ResultSet rs = stmt.executeQuery(sql_tmp);
				while(rs.next()){
					System.out.println("getServerUrl  - " + rs.getString(1) + ":" + rs.getString(2) + "/ESBWeb/WebAgent");
					urlMap.put(rs.getString(1), rs.getString(2) + "/ESBWeb/WebAgent");
				}
			} // end if
			return urlMap;
		}catch(SQLException se){
			if(info != null){
				System.out.println("ERROR : DB 오류  - " + info.toString());
			}else{
				System.out.println("ERROR : DB 오류  - " + se.toString());
			}
			se.printStackTrace();
			throw se;
		}catch(Exception e){
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if(stmt != null)
					stmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException sqle){
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Reads a file of table blocks: a line without ";" names a table (upper-cased for the map
	 * key), the next line is a header whose field count fixes the row width, and following lines
	 * with ";" are that table's rows. Example: "tseaihe02", "A;B;C", "x;y" maps "TSEAIHE02" to one
	 * row {"x","y",""}.
	 */
	private HashMap parse(String filePath) throws Exception
	{
		String delimeter = ";";
		HashMap map = new HashMap();
		ArrayList list = null;
		BufferedReader br  = new BufferedReader(new FileReader(filePath));
		String lbuff = null;
		String header[] = null;

		while((lbuff=br.readLine())!=null){
			if(lbuff.indexOf(delimeter) < 0){
				list = new ArrayList();
				// A table name seen twice replaces its earlier row list, so only the last block
				// for that table is loaded.
				map.put(lbuff.toUpperCase(), list);
				lbuff = br.readLine();
				// A table name on the last line has no header, which is treated as a malformed
				// file.
				if(lbuff == null) {
					throw new Exception("File Header parsing Error : " + filePath);
				}
				header = lbuff.split(delimeter);

			}else{
				String codes[] = split(lbuff, delimeter, header.length);
				list.add(codes);
			}
		} // end while
		return map;
	}

	/**
	 * Returns exactly size fields: extras are dropped and missing ones become "". String.split
	 * also drops trailing empty fields, so with size 4 "a;;c;;" splits to {"a","","c"} and is
	 * padded to {"a","","c",""}, keeping the field counts the load methods check.
	 */
	private String[] split(String data, String deli, int size){
		String array[] = new String[size];
		String s[] = data.split(deli);
		for(int i = 0; i < s.length; i++){
			if(i >= size) break;
			array[i]=s[i];
		}
		for(int i = 0; i < array.length; i++){
			if(array[i] == null){
				array[i]="";
			}
		}
		return array;
	}

	/**
	 * Prints each row on its own line with ";" after every field, including the last.
	 */
	public void printArrayList(ArrayList list){
		for(int i=0; i< list.size() ;i++){
			String codes[]  = (String[])list.get(i);
			for(int j=0; j < codes.length; j++){
				System.out.print(codes[j]);
				System.out.print(";");
			}
			System.out.print("\n");
		}
	}

	/**
	 * Builds an empty loader; apCode must be set and init called before any loading.
	 */
	public EAIServiceLoader() throws Exception {
	}

	/**
	 * Parses every file under the eaimessage, b2bextractor and b2bservice subdirectories and loads
	 * their tables with forced replacement, returning a file count that main uses to decide
	 * whether to notify servers.
	 */
	public int loadEAIService() throws Exception 	{
    	
    	long currentTime = System.currentTimeMillis();
    	int loadFileCount = 0;
		
		ArrayList list = new ArrayList();
		try	{
	        System.out.println("\n\n>> EAIServiceLoader load eaimessage");
			File file = new File(this.file_root_path + "eaimessage");
			// listFiles gives null for a missing path or a non-directory, which is reported as
			// nothing to load instead of failing; file order is whatever the file system returns.
			File fileList[] = file.listFiles();
			if(fileList != null && fileList.length >= 1){
				for (int i = 0; i < fileList.length; i++){
					System.out.println("File Path : " + fileList[i].getAbsolutePath());
					HashMap map = this.parse(fileList[i].getAbsolutePath());
					if(map != null){
						// Tables are loaded in this fixed order and each commits on its own, so an
						// exception in a later table leaves earlier tables of the same file
						// committed and stops all remaining files.
						list = (ArrayList)map.get("TSEAIHE01");
						if(list != null){
							loadTSEAIHE01(list, true);
						}
						list = (ArrayList)map.get("TSEAIHE02");
						if(list != null){
							loadTSEAIHE02(list, true);
						}
						list = (ArrayList)map.get("TSEAIMS02");
						if(list != null){
							loadTSEAIMS02(list, true);
						}
						list = (ArrayList)map.get("TSEAIFR01");
						if(list != null){
							loadTSEAIFR01(list, true);
						}
						list = (ArrayList)map.get("TSEAIFR03");
						if(list != null){
							loadTSEAIFR03(list, true);
						}
						list = (ArrayList)map.get("TSEAIHS01");
						if(list != null){
							loadTSEAIHS01(list, true);
						}
					}
					loadFileCount++;
				}
			}else{
		        System.out.println("$$ 로드할 파일이 없음 : eaimessage");
			}

	        System.out.println("\n\n>> EAIServiceLoader load b2bextractor");
			file = new File(this.file_root_path + "b2bextractor");
			fileList = file.listFiles();
			if(fileList != null && fileList.length >= 1){
				for (int i = 0; i < fileList.length; i++){
					System.out.println("File Path : " + fileList[i].getAbsolutePath());
					HashMap map = this.parse(fileList[i].getAbsolutePath());
					if(map != null){
						list = (ArrayList)map.get("TSEAIFR06");
						if(list != null){
							loadTSEAIFR06(list, true);
						}
					}
					loadFileCount++;
				}
			}else{
		        System.out.println("$$ 로드할 파일이 없음 : b2bextractor");
			}

	        System.out.println("\n\n>> EAIServiceLoader load b2bservice");
			file = new File(this.file_root_path + "b2bservice");
			fileList = file.listFiles();
			if(fileList != null && fileList.length >= 1){
				for (int i = 0; i < fileList.length; i++){
					System.out.println("File Path : " + fileList[i].getAbsolutePath());
					HashMap map = this.parse(fileList[i].getAbsolutePath());
					if(map != null){
						list = (ArrayList)map.get("TSEAIHE03");
						if(list != null){
							loadTSEAIHE03(list, true);
						}
					}
				}
				loadFileCount++;
			}else{
		        System.out.println("$$ 로드할 파일이 없음 : b2bservice");
			}
			System.out.println(">> DB로딩 EAI서비스정보  처리시간(ms) : " + (System.currentTimeMillis() - currentTime));
			
			return loadFileCount;
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Wraps each key Vector in its reload command, then for each server sends only the commands
	 * whose Vector is non-empty, printing the reply stored under that server's name. Commands are
	 * built once and reused for every server, and the first two both depend on tseaihe01Vt.
	 */
	public String[] callReloadAgent(HashMap urlMap) throws Exception {
		String result[] = new String[4];
		
		System.out.println(">> EAIServiceLoader 1. EAI서비스정보  동기화");
		Command svccommand = new ReloadEAIMessageListCommand();
		svccommand.setArgs(this.tseaihe01Vt);
		
		System.out.println(">> EAIServiceLoader 2. 필드추출정보 동기화");
		Command bzkeycommand = new ReloadBizKeyListCommand();
		bzkeycommand.setArgs(this.tseaihe01Vt);
		
		System.out.println(">> EAIServiceLoader 3. ACME 내부표준  동기화");
		Command stdmsgcommand = new ReloadSTDMessageListCommand();
		stdmsgcommand.setArgs(this.tseaihs01Vt);

		System.out.println(">> EAIServiceLoader 4. 라우팅필드추출  동기화");
		Command b2bextcommand = new ReloadB2BExtractListCommand();
		b2bextcommand.setArgs(this.tseaifr06Vt);
		
		System.out.println(">> EAIServiceLoader 5. 라우팅 B2B기관정보 동기화");
		Command b2bsvccommand = new ReloadB2BServiceListCommand();
		b2bsvccommand.setArgs(this.tseaihe03Vt);
		
		Iterator it = urlMap.keySet().iterator();
		while(it.hasNext()){
			long currentTime = System.currentTimeMillis();
			String svrName = (String)it.next();
			System.out.println("callReloadAgent : " + svrName);
			String url = (String)urlMap.get(svrName);
			HashMap res = null;
			if(this.tseaihe01Vt != null && this.tseaihe01Vt.size() > 0){
				res = AgentUtil.broadcast(svrName, url, svccommand);
				System.out.println("1. EAI서비스정보  동기화  : " + res.get(svrName));
				res = AgentUtil.broadcast(svrName, url, bzkeycommand);
				System.out.println("2. 필드추출정보 동기화  : " + res.get(svrName));
			}else{
				System.out.println("1. EAI서비스정보  동기화  : 리스트 없음");
				System.out.println("2. 필드추출정보 동기화  : 리스트 없음");
			}
			if(this.tseaihs01Vt != null && this.tseaihs01Vt.size() > 0){
				res = AgentUtil.broadcast(svrName, url, stdmsgcommand);
				System.out.println("3. ACME 내부표준  동기화  : " + res.get(svrName));
			}else{
				System.out.println("3. ACME 내부표준  동기화  : 리스트 없음");
			}
			if(this.tseaifr06Vt != null && this.tseaifr06Vt.size() > 0){
				res = AgentUtil.broadcast(svrName, url, b2bextcommand);
				System.out.println("4. 라우팅필드추출  동기화  : " + res.get(svrName));
			}else{
				System.out.println("4. 라우팅필드추출  동기화  : 리스트 없음");
			}
			if(this.tseaihe03Vt != null && this.tseaihe03Vt.size() > 0){
				res = AgentUtil.broadcast(svrName, url, b2bsvccommand);
				System.out.println("5. 라우팅 B2B기관정보 동기화  : " + res.get(svrName));
			}else{
				System.out.println("5. 라우팅 B2B기관정보 동기화  : 리스트 없음");
			}
			
			System.out.println(">> 메모리동기화 ["+svrName+"]  처리시간(ms) : " + (System.currentTimeMillis() - currentTime));
			
		}
		return result;
	}

	/**
	 * Expects a config path and a code for apCode. A path ending in "/" is taken as a directory
	 * holding four fixed config names, each run with a fresh loader so paths and key Vectors do
	 * not carry over; names that init cannot load are skipped.
	 */
	public static void main(String[] args){
		EAIServiceLoader loader = null;

		String configFileNames[] = { "NSGLoader.properties",
                                     "DSGLoader.properties",
                                     "KSGLoader.properties",
                                     "ISGLoader.properties"
                                   };

		try {
               // Exit code -1 means too few arguments, -2 any error from loading or notifying, 0
               // normal completion.
               if(args.length < 2) {
            	   System.out.println("Usage> java EAIServiceLoader [Config File Path] [업무코드]");
            	   System.exit(-1);
               }

               String configPath = args[0];

               if(configPath.endsWith("/")) { // 디렉토리일 경우
				   for(int i = 0; i < configFileNames.length; i++) {
					   System.out.println("\n## START LOADING EAIService Infomation - " + configFileNames[i]);
					   loader = new EAIServiceLoader();
					   // Set before init because init appends it to the root path.
					   loader.apCode = args[1];
					   try {
						   loader.init(configPath + configFileNames[i]);
					   } catch(Exception ex) {
						   System.out.println("## SKIP - " + configFileNames[i]);
						   continue;
					   }

					   int loadFileCount = loader.loadEAIService();

					   if(loadFileCount > 0){
						   HashMap map = loader.getServerUrl();
						   loader.callReloadAgent(map);
					   }
				   }
               }else {
            	   System.out.println("\n## START LOADING EAIService Infomation - " + configPath);
            	   loader = new EAIServiceLoader();
            	   loader.apCode = args[1];
            	   // Outside directory mode a failing init is not skipped; it reaches the outer
            	   // catch and exits with -2.
            	   loader.init(configPath);
            	   int loadFileCount = loader.loadEAIService();
                   // Servers are notified only when at least one file was counted, so an empty run
                   // makes no database query for URLs.
                   if(loadFileCount > 0){
                	   HashMap map = loader.getServerUrl();
                	   loader.callReloadAgent(map);
                   }
               }
        }catch(Exception e){
               System.out.println("ERROR MAIN");
        	   e.printStackTrace();
               System.exit(-2);
        }
        System.exit(0);
	}
}
