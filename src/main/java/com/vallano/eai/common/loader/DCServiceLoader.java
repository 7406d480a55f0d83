/*
 * Loads semicolon-separated rows from every file in a TSEAIDC01 directory into the TSEAIDC01
 * table, then sends two agent commands to each server read from the database. init must run first,
 * because the later steps read the connection settings, SQL templates and paths that it fills from
 * a properties file. loadDCService parses each file and hands its rows to loadTSEAIDC01, which
 * deletes and reinserts rows and sets a status flag in one transaction per file. main runs either
 * one properties file or four fixed ones, and calls getServerUrl and callReloadAgent only when
 * loading did not fail.
 */
package com.vallano.eai.common.loader;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.businessday.CDStandbyCommand;
import com.vallano.eai.agent.businessday.ReloadBusinessDayCommand;
import com.vallano.eai.agent.command.Command;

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

/**
 * [1] TSEAIDC01 의 row를 지우고 삽입한다.
 *
 */
public class DCServiceLoader {
	
	private String driver = "";
	private String url = "";
	private String user = "";
	private String pwd = "";
	/**
	 * init overwrites this default with the table.owner value, so a missing key leaves it null
	 * rather than inst1.
	 */
	private String tableOwner = "inst1";
	/**
	 * A format template that receives, in order, the table owner and the two quoted fields of a
	 * row.
	 */
	private String tseaidc01_sql = "";
	/**
	 * Formatted with the table owner only; the first two result columns must be the server name
	 * and the base URL.
	 */
	private String url_sql = "";
	private String eventSvrName = "";
	private String eventUrl = "";

	/**
	 * After init this ends with the domain prefix and a slash when a prefix is set. For example,
	 * root "/data/" and prefix "NSG" give "/data/NSG/".
	 */
	private String file_root_path           = "";
	private String file_domain_prefix       = "";

	/**
	 * Set by loadDCService and checked by main to skip the agent calls for this configuration.
	 */
	private boolean loadFailed = false;

	/**
	 * Throws if the file cannot be read, and main's directory mode turns that into a skip. Keys
	 * that are absent leave their fields null.
	 */
	private void init(String configPath) throws Exception {
		Properties p = new Properties();
		try {
			p.load(new FileInputStream(configPath));
		} catch ( Exception e ) {
			System.out.println("환경설정 파일이 없습니다. - 파일명 : " + configPath); 
			throw e;
		}
		this.driver = p.getProperty("jdbc.driver"); 
		this.url = p.getProperty("jdbc.url"); 
		this.user = p.getProperty("jdbc.username"); 
		this.pwd = p.getProperty("jdbc.password"); 
		this.tseaidc01_sql = p.getProperty("sql.tseaidc01"); 
		this.url_sql = p.getProperty("sql.server.url");
		
		this.file_root_path = p.getProperty("file.root.path");
		this.file_domain_prefix   = p.getProperty("file.domain.prefix");
		if(this.file_domain_prefix!=null && this.file_domain_prefix.length()>0) {
			this.file_root_path += this.file_domain_prefix+"/";
		}
		this.tableOwner = p.getProperty("table.owner");
		this.eventSvrName = p.getProperty("event.server");
		this.eventUrl = p.getProperty("event.url");
		System.out.println("=========================================================");
		System.out.println(" DCServiceLoader Configuration - " + new java.util.Date());
		System.out.println("=========================================================");
		System.out.println("driver = " + this.driver);
		System.out.println("url = " + this.url);
		System.out.println("user = " + this.user);
		System.out.println("pwd = ********");
		System.out.println("Table Owner = " + this.tableOwner);
		System.out.println("tseaidc01_sql = " + this.tseaidc01_sql);
		System.out.println("url_sql = " + this.url_sql);
		System.out.println("file_root_path = " + this.file_root_path);
		System.out.println("eventSvrName = " + this.eventSvrName);
		System.out.println("eventUrl = " + this.eventUrl);
		System.out.println("=========================================================");
	}

	// TSEAIDC01
	private void loadTSEAIDC01(ArrayList list, boolean isForce) throws Exception {
		// Each entry must be a name and value pair. All deletes, inserts and the final status
		// update for one list are committed together or rolled back together.
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection conn = null;
		Statement stmt = null;
		PreparedStatement delStmt = null;
		String[] info = null;
		try {
			// With no driver configured, the method returns without touching the database or
			// throwing.
			if (driver != null) {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd); 
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				delStmt = conn.prepareStatement("delete from "+this.tableOwner+".TSEAIDC01 where \"EAISvcName\" = ?");
				
				for (int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					// parse sizes every row by the header's column count, so the file's header
					// must have exactly two columns for any row to pass.
					if ( ! (info != null && info.length == 2) )
						throw new Exception("파싱데이터에 오류가 있음 - TSEAIDC01 line : "+(i+1));

					// loadDCService always passes true. If a name appears twice in one file, the
					// second delete removes the row inserted for the first one.
					if (isForce) {
						System.out.println("Delete Layout(TSEAIDC01) - "+info[0]);
						delStmt.setString(1, info[0]);
						insertResult = delStmt.executeUpdate();
					}
					
					// DCService Insert
					if (this.tseaidc01_sql != null) {
						// Values are embedded as literals, with quotes doubled so that a value
						// like O'Neil becomes O''Neil.
						sql_tmp = String.format(this.tseaidc01_sql, this.tableOwner, quoteLiteral(info[0]), quoteLiteral(info[1]));
						System.out.println(sql_tmp);
						insertResult = stmt.executeUpdate(sql_tmp);
					}
				}
				
				// TSEAICM03 일자전환 상태 컬럼 업데이트
				sql_tmp = "update "+this.tableOwner+".TSEAICM03 "
					+ " set \"Prpty2Val\" = 'S'"
					+ " where \"PrptyGroupName\" = 'BUSINESS_DAY_CHANGE'"
					+ " and \"PrptyName\" = 'CHANGE_STATUS'";
				// Runs once per list after all rows, even when the file had no data lines.
				insertResult = stmt.executeUpdate(sql_tmp);
				conn.commit();
			}
		} catch (SQLException se) {
			// Only this file's uncommitted work is undone. Files committed earlier stay in the
			// table.
			if (conn != null) conn.rollback();
			if (info != null)
				System.out.println("ERROR : DB 오류  - "+info.toString());
			else
				System.out.println("ERROR : DB 오류  - "+se.toString());
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			if (conn != null) conn.rollback();
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
		    try {
		        if (delStmt != null) delStmt.close();
		        if (stmt != null) stmt.close();
		        if (conn != null) conn.close();
		    } catch (SQLException sqle) {
		        System.out.println("SQLException was thrown: " + sqle.getMessage());
		    }
		}
	}
	
	/**
	 * SQL 문자열 리터럴 안에 들어갈 값의 작은따옴표를 이중으로 처리한다.
	 */
	private static String quoteLiteral(String value) {
		// A null passes through unchanged, and String.format then writes it as the text null.
		if (value == null) return null;
		return value.replace("'", "''");
	}

	// ServerName:URL
	private HashMap getServerUrl() throws Exception {
		// Keys are server names. A duplicate name keeps the URL from the last row read, and a null
		// driver returns an empty map.
		HashMap urlMap = new HashMap();
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql_tmp = "";
		String[] info = null;
		try {
			if ( this.driver != null ) {
				sql_tmp = String.format(this.url_sql, this.tableOwner);
				Class.forName(this.driver);
				conn = DriverManager.getConnection(this.url, this.user, this.pwd); 
				stmt = conn.createStatement();			
				System.out.println("getServerUrl  - "+sql_tmp);
				rs = stmt.executeQuery(sql_tmp);
				while ( rs.next() ) {
					System.out.println("getServerUrl  - "+rs.getString(1)+":"+rs.getString(2)+"/ESBWeb/WebAgent");
					urlMap.put(rs.getString(1), rs.getString(2)+"/ESBWeb/WebAgent");
				}
			}
		} catch (SQLException se) {
			if (info != null)
				System.out.println("ERROR : DB 오류  - "+info.toString());
			else
				System.out.println("ERROR : DB 오류  - "+se.toString());
			se.printStackTrace();
			throw se;
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
		    try {
		        // Closing the statement also closes its ResultSet under JDBC rules.
		        if (stmt != null) stmt.close();
		        if (conn != null) conn.close();
		    } catch (SQLException sqle) {
		        System.out.println("SQLException was thrown: " + sqle.getMessage());
		    }
		}
		return urlMap;
	}

	/**
	 * Every line after the first becomes one row. The header is used only to fix how many columns
	 * each row has.
	 */
	private ArrayList parse(String filePath) throws Exception {
		ArrayList list = new ArrayList();
		BufferedReader br = new BufferedReader(new FileReader(filePath));

		// 첫라인은 헤더
		String lbuff = br.readLine();
		// String.split drops trailing empty fields, so a header "A;B;" still counts two columns.
		String[] header = lbuff.split(";");
        while ( (lbuff = br.readLine() ) != null ) {
        	String[] codes = split(lbuff, ";", header.length);
        	list.add(codes);
        }
		return list;
	}
	
	/** 
	 * 구분자로 나눈 값을 size 크기의 배열로 반환한다. 빈 칸은 "" 로 채운다.
	 */
	private String[] split(String data, String deli, int size) {
		// The separator is treated as a regular expression, which is harmless for ";". Extra
		// fields are dropped and missing ones become "". For example, "X;Y;Z" with size 2 gives
		// [X, Y], and a blank line gives ["", ""], which still passes the two-field check.
		String[] array = new String[size];
		String[] s = data.split(deli);
		for (int i=0; i<s.length; i++) {
			if ( i >= size ) break;
			array[i] = s[i];
		}
		for (int i=0; i<array.length; i++) {
			if (array[i] == null)
				array[i] = "";
		}
		return array;
	}
	
	/**
	 * Each field is printed followed by ";", so the row [A, B] prints as "A;B;".
	 */
	public void printArrayList(ArrayList list) {
		for (int i=0; i<list.size(); i++) {
			String[] codes = (String[])list.get(i);
	    	for (int j=0; j<codes.length; j++) {
	    		System.out.print(codes[j]);
	    		System.out.print(";");
			}
	    	System.out.print("\n");
		}
	}

	
	/**
	 * Holds no setup of its own; every field keeps its default until init runs.
	 */
	public DCServiceLoader() throws Exception {
	}
		
	/**
	 * Every file in <root>TSEAIDC01 is loaded in its own transaction, so earlier files stay
	 * committed when a later one fails. Errors are printed and recorded, so the caller can skip the
	 * agent calls.
	 */
	public void loadDCService() {
		try {
			System.out.println("\n\n>> DCServiceLoader load TSEAIDC01");
	    	// The paths are joined with no separator, so file_root_path must already end with one.
	    	File file = new File(file_root_path+"TSEAIDC01");
	    	// listFiles returns null when the path is not a readable directory. Java does not
	    	// specify the order of its entries, so files load in no guaranteed sequence.
	    	File[] fileList = file.listFiles();
	    	if (fileList == null || fileList.length < 1) {
	    		System.out.println("$$ 로드할 파일이 없음 : TSEAIDC01");
	    	} else {
				for (int i=0; i<fileList.length; i++) {
					System.out.println("File Path : " + fileList[i].getAbsolutePath());
					ArrayList list = parse(fileList[i].getAbsolutePath());
					loadTSEAIDC01(list, true);
				}
	    	}
		} catch ( Exception e ) {
			// The first failing file stops the loop, so the files after it are not loaded.
			loadFailed = true;
			e.printStackTrace();
		}
	}
	
	/**
	 * For each server, the reload command with argument ALL is broadcast first and the standby
	 * command second. The same two command objects are reused for every server.
	 */
	public String[] callReloadAgent(HashMap urlMap) throws Exception {
		String[] result = new String[4];
	    //일자전환정보 동기화
		System.out.println(">> DCServiceLoader 1. 일자전환정보 동기화");
		Command command = new ReloadBusinessDayCommand();
		command.setArgs("ALL");

	    //일자전환단계 Standby 복귀
		System.out.println(">> DCServiceLoader 2. 일자전환단계 Standby로 갱신");
		Command pcommand = new CDStandbyCommand();

		String url = "";
		HashMap res = null;
		for (Iterator it=urlMap.keySet().iterator(); it.hasNext();) {
			String svrName = (String)it.next();
			System.out.println("callReloadAgent : "+svrName);
			url = (String)urlMap.get(svrName);
			res = AgentUtil.broadcast(svrName,url,command);
			// The reply map is read under the server name that was broadcast to.
			System.out.println("일자전환정보 동기화 : "+res.get(svrName));

			res = AgentUtil.broadcast(svrName,url,pcommand);
			System.out.println("일자전환단계 Standby로 갱신 : "+res.get(svrName));
		}
		return result;
	}
	
	// 사용법
	// java DCServiceLoader [Config File Path]
	//  - 경로가 / 로 끝나면 해당 디렉토리의 NSG/DSG/KSG/ISG Loader.properties를 차례로 수행한다.
	public static void main(String[] args) {
		// Directory mode runs these names in this order.
		String[] configFileNames = {"NSGLoader.properties",
				"DSGLoader.properties",
				"KSGLoader.properties",
				"ISGLoader.properties"
		};
		DCServiceLoader loader = null;
		try {
			String configPath = null;
			if (args.length < 1) {
				System.out.println("Usage> java DCServiceLoader [Config File Path]");
				// Exits with -1 when no path argument is given.
				System.exit(-1);
			}
			configPath = args[0];
			// A path such as "/conf/" selects directory mode and reads
			// "/conf/NSGLoader.properties" and the other three names.
			if (configPath.endsWith("/")) {
				for (int i=0; i<configFileNames.length; i++) {
					System.out.println("\n## START DCSERVICE Job Infomation - "+configFileNames[i]);
					// A new loader for each file keeps fields and loadFailed from carrying over
					// between configurations.
					loader = new DCServiceLoader();
					try { 
						loader.init(configPath+configFileNames[i]);
					} catch (Exception ex) {
						System.out.println("## SKIP - "+configFileNames[i]);
						continue;
					}
					loader.loadDCService();
					// A failed load skips the agent calls for this file only; the next file is
					// still processed.
					if (loader.loadFailed) {
						System.out.println("## LOAD FAILED - "+configFileNames[i]);
						continue;
					}

			    	//URL생성
					HashMap map = loader.getServerUrl();
			    	//일자전환정보 동기화
					loader.callReloadAgent(map);
				}
			} else {
				loader = new DCServiceLoader();
				loader.init(configPath);
				loader.loadDCService();
				// In single-file mode a failed load is raised as an error, which ends the run with
				// exit code -2.
				if (loader.loadFailed)
					throw new Exception("TSEAIDC01 load failed");

		    	//URL생성
				HashMap map = loader.getServerUrl();

		    	//일자전환정보 동기화
				loader.callReloadAgent(map);
			}
		} catch ( Exception e ) {
			System.out.println("ERROR MAIN");
			e.printStackTrace();
			System.exit(-2);
		}
		// Exit code 0 is reached even when directory mode skipped files or had load failures.
		System.exit(0);
	}
}
