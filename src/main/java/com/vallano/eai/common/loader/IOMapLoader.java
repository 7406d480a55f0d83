/*
 * Loads layout and transform definitions from semicolon-delimited files into database tables, then
 * tells a list of servers to reload them and to switch to a new business day. init reads a
 * properties file into the connection settings, SQL templates and file root. loadLayout parses
 * each file under the layout and transform directories and inserts its sections through the
 * per-table loaders, which record each layout and transform name in two shared vectors.
 * setProperty then stores the business day, getServerUrl reads the target servers, and
 * callReloadAgent broadcasts reload, date-change and commit commands using those vectors. main
 * runs these steps in that order, and apCode must be set before init.
 */
package com.vallano.eai.common.loader;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.businessday.CDEventCommand;
import com.vallano.eai.agent.businessday.ChangeDateCommand;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.transformer.ReloadLayoutListCommand;
import com.vallano.eai.agent.transformer.ReloadTransformListCommand;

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

public class IOMapLoader {

	/* Config 정보 */
	private String driver = "";
	private String url = "";
	private String user = "";
	private String pwd = "";
	/**
	 * Replaced by the table.owner property in init; it is the schema prefix for every table name
	 * built here and the first String.format argument of each SQL template.
	 */
	private String tableOwner = "inst1";
	/**
	 * Each template is a String.format pattern that receives the table owner first and then one
	 * row's fields from formatArgs; when a template property is absent the field is null and the
	 * loaders skip the insert but still do their deletes and name recording.
	 */
	private String tseaitr01_sql = "";
	private String tseaitr02_sql = "";
	private String tseaitr03_sql = "";
	private String tseaitr07_sql = "";
	private String tseaitr08_sql = "";
	/**
	 * Built in init by plain concatenation, so the file.root.path property needs its own trailing
	 * separator; loadLayout appends "layout" or "transform" to it.
	 */
	private String file_root_path = "";                  // 모든파일의 루트 경로
	private String file_domain_prefix = ""; // 도메인 구분 prefix
	private String eventSvrName   = "";                  // 이벤트송신서버명(commit 이벤트 발생) - 배치파라미터로 전달받은 업무일자가 기본값인 경우 요청하지 않음
	private String eventUrl       = "";
	/**
	 * Formatted with the table owner only; getServerUrl expects column 1 to be a server name and
	 * column 2 a base URL.
	 */
	private String url_sql = "";
	/**
	 * Filled by loadTSEAITR07 and sent whole as the argument of the layout reload command; it is
	 * never cleared, so it covers every file this instance loads, duplicates included.
	 */
	private Vector layoutVt  = new Vector(); // LOUT_NAME 값이 저장됨
	private Vector transformVt = new Vector();   // CNVSN_NAME 값이 저장됨
	/**
	 * Assigned directly by main before init, because init uses it to choose the file root.
	 */
	private String apCode = null;

	/**
	 * Any failure to open or read the properties file is printed and rethrown; main relies on this
	 * to skip absent config files in directory mode, while absent keys just leave the fields null.
	 */
	private void init(String configPath) throws Exception {
		Properties p = new Properties();
		try {
			p.load(new FileInputStream(configPath));
		} catch(Exception e){
			System.out.println("환경설정 파일이 없습니다. - 파일명 : " + configPath );
			throw e;
		}
		driver = p.getProperty("jdbc.driver");
		url = p.getProperty("jdbc.url");
		user = p.getProperty("jdbc.username");
		pwd = p.getProperty("jdbc.password");
		tseaitr01_sql = p.getProperty("sql.tseaitr01");
		tseaitr02_sql = p.getProperty("sql.tseaitr02");
		tseaitr03_sql = p.getProperty("sql.tseaitr03");
		tseaitr07_sql = p.getProperty("sql.tseaitr07");
		tseaitr08_sql = p.getProperty("sql.tseaitr08");
		url_sql = p.getProperty("sql.server.url");

		file_domain_prefix = p.getProperty("file.domain.prefix");
		// Example: root "/data/", apCode "AB" and prefix "NSG" give "/data/AB/NSG/"; without an
		// apCode the result is "/data/NSG/".
		if(apCode == null || "".equals(apCode)){
        	file_root_path = p.getProperty("file.root.path");
        }else{
        	file_root_path =  p.getProperty("file.root.path") + apCode + "/";
        }

		if(file_domain_prefix != null && file_domain_prefix.length() > 0) {
			file_root_path +=  file_domain_prefix + "/";
		}

		tableOwner =  p.getProperty("table.owner");
		eventSvrName = p.getProperty("event.server");
		eventUrl = p.getProperty("event.url");
		
		System.out.println("=========================================================");
		System.out.println(" IOMapLoader Configuration - " + new Date());
		System.out.println("=========================================================");
		System.out.println("driver = " + driver);
		System.out.println("url = " + url);
		System.out.println("user = " + user);
		// The password is masked while every other setting is printed as read.
		System.out.println("pwd = ********");
		System.out.println("Table Owner = " + tableOwner );
		System.out.println("tseaitr01_sql = " + tseaitr01_sql);
		System.out.println("tseaitr02_sql = " + tseaitr02_sql);
		System.out.println("tseaitr03_sql = " + tseaitr03_sql);
		System.out.println("tseaitr07_sql = " + tseaitr07_sql);
		System.out.println("tseaitr08_sql = " + tseaitr08_sql);
		System.out.println("url_sql = " + url_sql);
		
		System.out.println("file_root_path = " + file_root_path);
		
		System.out.println("eventSvrName = " + eventSvrName);
		System.out.println("eventUrl = " + eventUrl);
		System.out.println("=========================================================");

	}


	/**
	 * Marks the business-day change status 'C' and stores the new business day in one transaction.
	 * Both updates commit together or neither does. An emergency change (99991231) changes neither.
	 */
	private void setProperty(String bzDate) throws Exception {
		String sql_tmp = "";
		//Connection Object
	    Connection            conn    = null;
	    int                   insertResult = 0;
	    Statement     		  stmt = null;
	    String[] info = null;
	    
		try {
			// A null driver means no database was configured, so nothing is written; the
			// emergency-change value is excluded here as described above.
			if (driver != null && !"99991231".equals(bzDate))	{

				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);

				stmt = conn.createStatement();
				
				// 영업일자 변경상태 변경 - 시작
				sql_tmp = "update " + tableOwner + ".TSEAICM03 " +
				" set \"Prpty2Val\" = 'C'" + 
				" where \"PrptyGroupName\" = 'BUSINESS_DAY_CHANGE'" + 
				" and \"PrptyName\" = 'CHANGE_STATUS'";
		
				// The updated row count is not checked, so a missing property row does not fail
				// the transaction.
				insertResult = stmt.executeUpdate(sql_tmp);
				
				// 영업일자 변경상태 변경 - 종료
				
				// 영업일자 변경 (값 변경)
				sql_tmp = "update " + tableOwner + ".TSEAICM03 " +
				" set \"Prpty2Val\" = ?" + 
				" where \"PrptyGroupName\" = 'BUSINESS_DAY_CHANGE'" + 
				" and \"PrptyName\" = 'BUSINESS_DAY'";
		
				PreparedStatement pstmt = conn.prepareStatement(sql_tmp);
				try {
					// The business day is bound as a parameter rather than formatted into the SQL
					// text.
					pstmt.setString(1, bzDate);
					insertResult = pstmt.executeUpdate();
				} finally {
					pstmt.close();
				}
				
				conn.commit();
			}
		}
		 catch(SQLException se) {
			// Rollback comes before rethrowing so neither update survives a failure; the finally
			// block still closes the statement and connection.
			if (conn != null) {
				conn.rollback();
            }
			System.out.println("ERROR : DB 오류  - " + se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			if (conn != null) {
				conn.rollback();
            }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Inserts one TSEAITR07 section in a single transaction: any bad row or SQL error rolls back
	 * every row of the section. With isForce the existing TSEAITR07 and TSEAITR08 rows of each
	 * layout name are deleted first, so loadLayout must run this before loadTSEAITR08 or these
	 * deletes would remove the field rows just inserted. The deletes and inserts commit separately
	 * from TSEAITR08's own transaction.
	 */
	private void loadTSEAITR07(ArrayList list, boolean isForce) throws Exception {
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null) {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();

				for(int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					// parse pads or cuts every row to its header's column count, so this check
					// fails the section when the header does not have exactly 9 columns; the
					// reported line is the 1-based row index within the section, not the file
					// line.
					if (info == null || info.length != 9) {
						throw new Exception("파싱데이터에 오류가 있음 - TSEAITR07 line : " + (i+1));
					} else {
						if (isForce) {
							System.out.println("Delete Layout(TSEAITR07) - " + info[0]);
							insertResult = deleteByName(conn, "tseaitr07", "LoutName", info[0]);
							
							System.out.println("Delete Layout(TSEAITR08) - " + info[0]);
							insertResult = deleteByName(conn, "tseaitr08", "LoutName", info[0]);
						}
                        if(tseaitr07_sql !=null){
                            // formatArgs puts the owner before the 9 fields, so the template's
                            // first %s is the schema and the next nine are the row values.
                            sql_tmp = String.format(tseaitr07_sql, formatArgs(tableOwner, info));
                            System.out.println(sql_tmp);
                            insertResult = stmt.executeUpdate(sql_tmp);
                        }
	                    
	                    // 레이아웃 명 저장
	                    layoutVt.add(info[0]);
					}
				}
				conn.commit();
			}
		} catch(SQLException se) {
			if (conn != null) {
				conn.rollback();
            }
			// info still holds the last row attempted, so the message names its first field; it is
			// null only when the failure came before the first row.
			if(info !=null)
				System.out.println("ERROR : DB 오류  - " + info[0] + " : " +  se.toString());
			else
				System.out.println("ERROR : DB 오류  : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			if (conn != null) {
				conn.rollback();
	        }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Inserts one TSEAITR08 section in its own transaction, requiring 20 columns per row; isForce
	 * is not read here, so old rows are removed only by the deletes in loadTSEAITR07.
	 */
	private void loadTSEAITR08(ArrayList list, boolean isForce) throws Exception {
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null) {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					if (info == null || info.length != 20) {
						throw new Exception("파싱데이터에 오류가 있음 - TSEAITR08 line : " + (i+1));
					} else {
						if(tseaitr08_sql !=null){
							sql_tmp = String.format(tseaitr08_sql, formatArgs(tableOwner, info));
	                        System.out.println(sql_tmp);
	                        insertResult = stmt.executeUpdate(sql_tmp);
	                  
	                    }
					}
				}
				conn.commit();				
			}
		} catch(SQLException se) {
			if (conn != null) {
				conn.rollback();
            }
			if(info !=null)
				System.out.println("ERROR : DB 오류  - " + info[0] + " : " +  se.toString());
			else
				System.out.println("ERROR : DB 오류 : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			if (conn != null) {
				conn.rollback();
            }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Inserts one TSEAITR01 section of 5-column rows in one transaction; with isForce each
	 * transform name's rows in TSEAITR01, 02 and 03 are deleted first, so loadLayout must call
	 * this before loadTSEAITR02 and loadTSEAITR03. Each name is also added to transformVt for the
	 * transform reload command.
	 */
	private void loadTSEAITR01(ArrayList list, boolean isForce) throws Exception {
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null) {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					if (info == null || info.length != 5) {
						throw new Exception("파싱데이터에 오류가 있음 - TSEAITR01 line : " + (i+1));
					} else {
						if (isForce) {
							System.out.println("Delete Transform(TSEAITR01) - " + info[0]);
							insertResult = deleteByName(conn, "tseaitr01", "CnvsnName", info[0]);
							
							System.out.println("Delete Transform(TSEAITR02) - " + info[0]);
							insertResult = deleteByName(conn, "tseaitr02", "CnvsnName", info[0]);
							
							System.out.println("Delete Transform(TSEAITR03) - " + info[0]);
							insertResult = deleteByName(conn, "tseaitr03", "CnvsnName", info[0]);
						}
                        if(tseaitr01_sql !=null){
                            sql_tmp = String.format(tseaitr01_sql, formatArgs(tableOwner, info));
                            System.out.println(sql_tmp);
                            insertResult = stmt.executeUpdate(sql_tmp);
                        }
	                    
						transformVt.add(info[0]);
					}
				}
				conn.commit();				
			}
		} catch(SQLException se) {
			if (conn != null) {
				conn.rollback();
            }
			if(info !=null)
				System.out.println("ERROR : DB 오류  - " + info[0] + " : " +  se.toString());
			else
				System.out.println("ERROR : DB 오류 : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			if (conn != null) {
				conn.rollback();
            }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Inserts one TSEAITR02 section of 3-column rows in one transaction, with no deletes of its
	 * own.
	 */
	private void loadTSEAITR02(ArrayList list, boolean isForce) throws Exception {
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null){
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					if (info == null || info.length != 3) {
						throw new Exception("파싱데이터에 오류가 있음 - TSEAITR02 line : " + (i+1));
					} else {
                        if(tseaitr02_sql !=null){
                            sql_tmp = String.format(tseaitr02_sql, formatArgs(tableOwner, info));
                            System.out.println(sql_tmp);
                            insertResult = stmt.executeUpdate(sql_tmp);
                        }
					}
				}
				conn.commit();				
			}
		} catch(SQLException se) {
			if (conn != null) {
				conn.rollback();
            }
			if(info !=null)
				System.out.println("ERROR : DB 오류  - " + info[0] + " : " +  se.toString());
			else
				System.out.println("ERROR : DB 오류 : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			if (conn != null) {
				conn.rollback();
            }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Inserts one TSEAITR03 section of 5-column rows in one transaction, with no deletes of its
	 * own.
	 */
	private void loadTSEAITR03(ArrayList list, boolean isForce) throws Exception {
		int insertCount = 0;
		int insertResult = 0;
		String sql_tmp = "";
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null) {
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				conn.setAutoCommit(false);
				stmt = conn.createStatement();
				for(int i=0; i<list.size(); i++) {
					info = (String[])list.get(i);
					if (info == null || info.length != 5) {
						throw new Exception("파싱데이터에 오류가 있음 - TSEAITR03 line : " + (i+1));
					} else {
                        if(tseaitr03_sql !=null){
                            sql_tmp = String.format(tseaitr03_sql, formatArgs(tableOwner, info));
                            System.out.println(sql_tmp);
                            insertResult = stmt.executeUpdate(sql_tmp);
                        }
					}
				}
				conn.commit();				
			}
		} catch(SQLException se) {
			if (conn != null) {
				conn.rollback();
            }
			if(info !=null)
				System.out.println("ERROR : DB 오류  - " + info[0] + " : " +  se.toString());
			else
				System.out.println("ERROR : DB 오류 : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			if (conn != null) {
				conn.rollback();
            }
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn != null) {
					conn.close();
				}
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}

	/**
	 * Runs on the caller's connection so the delete joins the caller's uncommitted transaction;
	 * the table and column are concatenated into the SQL, the column quoted to keep its exact
	 * case, and only the name is bound. Returns the number of rows deleted.
	 */
	private int deleteByName(Connection conn, String table, String column, String name) throws SQLException {
		PreparedStatement pstmt = conn.prepareStatement("delete from " + tableOwner + "." + table + " where \"" + column + "\" = ?");
		try {
			pstmt.setString(1, name);
			return pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}

	/**
	 * Example: owner "inst1" and values {"a'b", "x"} give {"inst1", "a''b", "x"}; doubling single
	 * quotes keeps a value inside a quoted SQL literal, and a null value stays null, which
	 * String.format prints as "null".
	 */
	private static Object[] formatArgs(String owner, String[] values) {
		Object[] args = new Object[values.length + 1];
		args[0] = owner;
		for (int i = 0; i < values.length; i++) {
			args[i + 1] = values[i] == null ? null : values[i].replace("'", "''");
		}
		return args;
	}

	/**
	 * Reads server names and URLs with the connection left in auto-commit, appending the web agent
	 * path to each URL; a repeated server name keeps the last row's URL. With a null driver an
	 * empty map is returned and callReloadAgent contacts no server.
	 */
	private HashMap getServerUrl() throws Exception {
		HashMap urlMap = new HashMap();
		Connection            conn    = null;
	    Statement     		  stmt = null;
	    String[] info = null;
		try {
			if(driver != null) {
				String sql_tmp = String.format(url_sql, tableOwner);
				Class.forName(driver);
				conn = DriverManager.getConnection(url, user, pwd);
				stmt = conn.createStatement();

				System.out.println("getServerUrl  - " + sql_tmp);
				// The result set is closed when the statement is closed in the finally block, as
				// JDBC requires.
				ResultSet rs = stmt.executeQuery(sql_tmp);
				while(rs.next()) {
					System.out.println("getServerUrl  - " + rs.getString(1) + ":" + rs.getString(2) +"/ESBWeb/WebAgent");
					urlMap.put(rs.getString(1), rs.getString(2) + "/ESBWeb/WebAgent");
				}
			} 
			return urlMap;
		} catch(SQLException se) {
			System.out.println("ERROR : DB 오류 : " +  se.toString());
			se.printStackTrace();
			throw se;
		} catch(Exception e) {
			//Handle errors for Class.forName
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			//finally block used to close resources
			try {
				if (stmt!=null)
					stmt.close();
				if (conn!=null)
					conn.close();
			} catch(SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}


	/**
	 * Splits one file into sections keyed by upper-cased table name: a line without ';' starts a
	 * section and the line after it is the header, whose column count sets the width of every
	 * following row. A one-column data line would therefore be read as a new table name, and a
	 * repeated table name replaces its earlier rows. An empty file gives an empty map.
	 */
	private HashMap parse(String filePath) throws Exception {
		String delimeter = ";";
		HashMap map = new HashMap();
		ArrayList list = null;
        BufferedReader br = new BufferedReader(new FileReader(filePath));
        String lbuff = null;
        String[] codes = null;
        String[] header = null;
        
        while((lbuff = br.readLine()) != null) {
        	// 구분자가 없는 줄은 테이블명, 그 다음 줄은 헤더
        	if(lbuff.indexOf(delimeter) < 0) {
        		list = new ArrayList();
                map.put(lbuff.toUpperCase(), list);    
                if ((lbuff = br.readLine()) == null) {
                	throw new Exception("File Header parsing Error : " + filePath);
                } else {
                	header = lbuff.split(delimeter);
                }
        	} else {
        		// Rows are normalized to the header width here, which is why the loaders' length
        		// checks test the header.
        		codes = split(lbuff, delimeter, header.length);
            	list.add(codes);
        	}
        }
        return map;
	}

	/**
	 * Example: "A;B" with size 4 gives {"A","B","",""}, and "A;B;C;D;E" with size 3 gives
	 * {"A","B","C"}; String.split drops trailing empty fields, which the padding loop restores as
	 * "".
	 */
	private String[] split(String data, String deli, int size) {
		String[] array = new String[size];
		String[] s = data.split(deli);
		for(int i=0; i<s.length; i++) {
			if (i>=size) break;
			array[i] = s[i];
		}
		// filling null to '';
		for(int i=0; i<array.length; i++) {
			if (array[i] == null) array[i] = "";
		}
		return array;
	}



	/**
	 * Debug output that writes each row's fields with a ';' after every one, including the last.
	 */
	public void printArrayList(ArrayList list) {
		for(int i=0; i<list.size(); i++) {
			String[] codes = (String[])list.get(i);
			for(int j=0; j<codes.length; j++) {
				System.out.print(codes[j]);
				System.out.print(";");
			}
			System.out.print("\n");
		}
	}

	/**
	 * Sets nothing; the loader has no settings until init runs, which only main can call since
	 * init is private.
	 */
	public IOMapLoader() throws Exception {
	}

	/**
	 * Processes the layout directory, then the transform directory, and returns how many entries
	 * were handled in both, counting a file even when it holds no known section. Each section
	 * commits on its own, so an exception stops the run with earlier files and sections already
	 * committed.
	 */
	public int loadLayout() throws Exception
	{
		int loadFileCount = 0;
		//시간측정
		long currentTime = System.currentTimeMillis();

        try {
			/* Layout */
            System.out.println("\n\n>> IOMapLoader load layout");
            File file = new File(file_root_path + "layout");
            // listFiles returns null when the directory is absent, which falls into the
            // nothing-to-load branch; entries come in no guaranteed order.
            File[] fileList = file.listFiles();
            HashMap map;
            ArrayList list;

            if(fileList != null && fileList.length >= 1){
                for (int i = 0; i < fileList.length; i++) {
                    System.out.println("File Path : " + fileList[i].getAbsolutePath());
                    map = parse(fileList[i].getAbsolutePath());
                    if (map != null) {
                        // TSEAITR07 must be loaded before TSEAITR08, because its forced delete
                        // also clears TSEAITR08.
                        list = (ArrayList)map.get("TSEAITR07");
                        if (list != null) {
                        	loadTSEAITR07(list, true);
                        }
                        list = (ArrayList)map.get("TSEAITR08");
                        if (list != null) {
                        	loadTSEAITR08(list, true);
                        }
                    }
                    loadFileCount++;
                }
            }else{
            	System.out.println("$$ 로드할 파일이 없음 : layout");
            }

            System.out.println(">> DB로딩 레이아웃 " + " 처리시간(ms) : " + (System.currentTimeMillis() - currentTime));
            //시간측정
            currentTime = System.currentTimeMillis();


			/* Transform */
		 	System.out.println("\n\n>> IOMapLoader load transform");
            file = new File(file_root_path + "transform");
            fileList = file.listFiles();

			if(fileList != null && fileList.length >= 1){
		            for (int i = 0; i < fileList.length; i++) {
		            System.out.println("File Path : " + fileList[i].getAbsolutePath());
		            map = parse(fileList[i].getAbsolutePath());
		            if (map != null) {
		                // TSEAITR01 goes first, because its forced delete also clears TSEAITR02
		                // and TSEAITR03 for each transform name.
		                list = (ArrayList)map.get("TSEAITR01");
		                if (list != null) {
		                	loadTSEAITR01(list, true);
		                }
		                list = (ArrayList)map.get("TSEAITR02");
		                if (list != null) {
		                	loadTSEAITR02(list, true);
		                }
		                list = (ArrayList)map.get("TSEAITR03");
		                if (list != null) {
		                	loadTSEAITR03(list, true);
		                }
		            }

		            loadFileCount++;
		        }
			}else{
				System.out.println("$$ 로드할 파일이 없음 : transform");
			}
		
		    System.out.println(">> DB로딩 변환 " + " 처리시간(ms) : " + (System.currentTimeMillis() - currentTime));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return loadFileCount;
	}
	
	/**
	 * Sends up to three commands to each server, one after another: layout reload when layoutVt
	 * has names, transform reload when transformVt has names, and a date change unless the
	 * business day is the emergency-change value. After all servers it sends one commit event to
	 * the configured event server. The commands are built once and reused for every server, with
	 * the shared vectors themselves as their arguments.
	 */
	public String[] callReloadAgent(HashMap urlMap, String bzDate) throws Exception {
		String result[] = new String[4];
		Command lcommand = new ReloadLayoutListCommand();
		lcommand.setArgs(layoutVt);
		
		for (int i=0; i<layoutVt.size(); i++){
			System.out.println("layoutVt[" +i+"] = " + layoutVt.get(i));
		}
		
		Command tcommand = new ReloadTransformListCommand();
		tcommand.setArgs(transformVt);
		for (int i=0; i<transformVt.size(); i++){
			System.out.println("transformVt[" +i+"] = " + transformVt.get(i));
		}
		
		Command cdCommand = new ChangeDateCommand();  
		cdCommand.setArgs(bzDate);
		System.out.println("영업일자 = " + bzDate);

		
		HashMap res; 
		// HashMap keys come in no fixed order, so the order in which servers are contacted is not
		// defined.
		Iterator it = urlMap.keySet().iterator();
		
		System.out.println(">> IOMapLoader 1. IOMap Reload");
		
		while(it.hasNext()) {
		    //시간측정
		    long currentTime = System.currentTimeMillis();
		    
			String svrName = (String)it.next();
			System.out.println("callReloadAgent : " +svrName);
			String url = (String)urlMap.get(svrName);

			/** Start - 1. Layout Reload **/
			if(layoutVt != null && layoutVt.size() > 0) {
				res = AgentUtil.broadcast(svrName, url, lcommand);
				// The broadcast result is looked up and printed by the server's own name.
				System.out.println("1. 레이아웃 리로드  : " + res.get(svrName));
			} else {
			    System.out.println("1. 레이아웃 리로드  : 리스트 없음");
			}
			
			/** Start - 2. Transform Reload **/
			if(transformVt != null && transformVt.size() > 0) {
				res = AgentUtil.broadcast(svrName, url, tcommand);
				System.out.println("2. 변환 리로드  : " + res.get(svrName));
			} else {
			    System.out.println("2. 변환 리로드  : 리스트 없음");
			}
			
			/** Start - 3. 일자전환 명령 **/
			if(!"99991231".equals(bzDate)) {
				res = AgentUtil.broadcast(svrName, url, cdCommand);
				System.out.println("3. 일자전환명령 : " + res.get(svrName));
			} 
			
		    System.out.println(">> 메모리동기화 [" + svrName + "]" + "  처리시간(ms) : " + (System.currentTimeMillis() - currentTime));
		}
		
		/** Start - 4. commit 이벤트 발생 **/
		if("99991231".equals(bzDate)){
			System.out.println(">> IOMapLoader 긴급변경 완료");
		} else {		
			// A missing or empty event.server property skips the commit event; the run still
			// succeeds.
			if(eventSvrName == null || eventSvrName.length() <= 0) {
				System.out.println(">> IOMapLoader 2. 이벤트송신서버가 등록되지 않아 commit 이벤트를 송신하지 않음.");
			} else {
				// The event message is "commit " followed by the business-day argument unchanged.
				String msg = "commit " + bzDate;
				
				System.out.println(">> IOMapLoader 2. commit 이벤트 발생[" + msg +"]");
				Command eCommand = new CDEventCommand(); 
				eCommand.setArgs(msg);
			
				HashMap eventRes = AgentUtil.broadcast(eventSvrName, eventUrl, eCommand);
				System.out.println(eventRes.get(eventSvrName));
			}		
		}
		return result;
	}

    /**
     * Expects a config path and a business day, plus a code when the business day is the
     * emergency-change value. A path ending in "/" is a directory in which each of the four fixed
     * config names is tried with a fresh loader; any other path is one config file. The database
     * update and broadcasts run only when at least one file was loaded. Any exception ends the
     * process with status -2.
     */
    public static void main(String[] args) {
       // 도메인별 config 파일을 하나의 디렉토리에서 관리하기 위함
       String[] configFileNames = {"NSGLoader.properties", "DSGLoader.properties", "KSGLoader.properties", "ISGLoader.properties"};

       IOMapLoader loader = null;
		try {
            // 1. 함수 arguments 확인
			if (args.length < 2) {
				System.out.println("Usage> java IOMapLoader [Config File Path] [영업일자]");
				System.exit(-1);
			}

            // 2. config파일명
            String configPath = args[0];

            // 3. 긴급변경시 업무구분코드
            String apCode = null;
	    	// 일자가 99991231(긴급변경) 일경우 업무구분값 입력받음. 긴급변경은 커밋 이벤트를 보내지 않음
	    	if("99991231".equals(args[1])){
                if (args.length < 3) {
                    System.out.println("Usage> java IOMapLoader [Config File Path] [영업일자] [업무코드]");
                    System.exit(-1);
                }
                // The code becomes an extra directory level under the file root, so an emergency
                // change loads only that code's files.
                apCode = args[2];
	        }

            // 4. config 파일이 디렉토리안에 있을경우 디렉토리 안에있는 config파일을 전체 로딩
            if(configPath.endsWith("/")){
                for(int i=0;i<configFileNames.length;i++){
                    System.out.println("\n## START LOADING EAI IOMap Infomation - " + configFileNames[i]);
                    // A new loader per config file keeps each config's layout and transform names
                    // out of the next one's reload commands.
                    loader = new IOMapLoader();
                    // Must be assigned before init, which builds the file root from it.
                    loader.apCode = apCode;

	                try {
                        // 4.1 init
	                    loader.init(configPath + configFileNames[i]);
	                } catch (Exception ex){
                        // 4.1 config 파일이 없을경우 skip
	                    System.out.println("## SKIP - " + configFileNames[i]);
	                    // Only a config that fails in init is skipped; a failure in any later step
	                    // still aborts the whole run.
	                    continue;
	                }

                    // 4.2 load
                    int loadFileCount = loader.loadLayout();

                    // With no files loaded, the business day is not written and no server is
                    // contacted.
                    if (loadFileCount > 0 ) {
                        // 4.3 set property
                        loader.setProperty(args[1]);

                        // 4.4 call server
                        HashMap map = loader.getServerUrl();
                        loader.callReloadAgent(map, args[1]);
                    }
                }
            }else{
                loader = new IOMapLoader();
                loader.apCode = apCode;
                // Unlike directory mode, an absent config file here ends the run with status -2.
                loader.init(configPath);

                // 5. load
                int loadFileCount = loader.loadLayout();

                if (loadFileCount > 0 ) {
                    // 5.1 set property
                	loader.setProperty(args[1]);
                    // 5.2 full reload
                	HashMap map = loader.getServerUrl();
                	loader.callReloadAgent(map, args[1]);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
            System.exit(-2);
        }
        System.exit(0);
    }
}
