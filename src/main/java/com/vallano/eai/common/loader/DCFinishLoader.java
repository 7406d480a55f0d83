/*
 * Finishes a business-day change for one or more configurations. main loads a properties file into
 * the instance fields through init. deleteDCService then empties TSEAIDC01 and sets the
 * CHANGE_STATUS property in TSEAICM03 to 'F' in one transaction. getServerUrl reads a map of
 * server names to WebAgent URLs from the same database, and callReloadAgent sends each server a
 * reload command followed by a finish command. init must run first, because the other steps read
 * the connection settings and table owner it fills in. When the argument ends in '/', the four
 * fixed property files under that directory are processed in turn.
 */
package com.vallano.eai.common.loader;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.businessday.CDFinishCommand;
import com.vallano.eai.agent.businessday.ReloadBusinessDayCommand;
import com.vallano.eai.agent.command.Command;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * 일자전환 완료를 대상서버에 전달한다.
 */
public class DCFinishLoader {

	private String driver="";
	private String url="";
	private String user="";
	private String pwd="";
	/**
	 * init overwrites this default with the table.owner property, even when that key is absent
	 * from the file.
	 */
	private String tableOwner = "inst1";
	
	private String tseaidc01_sql = "";
	/**
	 * Format string that getServerUrl fills with the table owner as its one argument; its query
	 * must return the server name in column 1 and the base URL in column 2.
	 */
	private String url_sql = "";  // 서버Url

	
	/**
	 * init appends file_domain_prefix plus '/' when the prefix is non-empty, e.g. root '/data/'
	 * and prefix 'NSG' give '/data/NSG/'.
	 */
	private String file_root_path = "";
	private String file_domain_prefix = "";
	
	private void init(String configPath)throws Exception {
		Properties p = new Properties();
		try {
			// A missing or unreadable file is reported and rethrown, which is how main's directory
			// loop decides to skip that config.
			p.load(new FileInputStream(configPath));
		} catch (Exception e) {
			System.out.println("환경설정 파일이 없습니다. - 파일명 : " +configPath);
			throw e;
		}
		this.driver = p.getProperty("jdbc.driver");
		this.url = p.getProperty("jdbc.url");
		this.user = p.getProperty("jdbc.username");
		this.pwd = p.getProperty("jdbc.password");		

		this.tseaidc01_sql = p.getProperty("sql.tseaidc01");
		this.url_sql = p.getProperty("sql.server.url");

		this.file_root_path = p.getProperty("file.root.path");
		this.file_domain_prefix = p.getProperty("file.domain.prefix");
		if( file_domain_prefix != null && file_domain_prefix.length() > 0) {
			file_root_path = file_root_path + file_domain_prefix + "/";
		}
		this.tableOwner = p.getProperty("table.owner");

		System.out.println("=========================================================");
		System.out.println(" DCFinishLoader Configuration - "+new Date());
		System.out.println("=========================================================");
		
		System.out.println("driver = "+driver);
		System.out.println("url = "+url);
		System.out.println("user = "+user);		
		System.out.println("pwd = ********");	
		System.out.println("Table Owner = "+tableOwner);
		System.out.println("tseaidc01_sql = "+tseaidc01_sql);		
		System.out.println("url_sql = "+url_sql);		
		System.out.println("file_root_path = "+file_root_path);
		System.out.println("=========================================================");
	}
	
	/** 
	 * 전환 현황 변경 (TSEAIDC01, TSEAICM03)
	 */
	private void deleteDCService()throws Exception {
		
		Connection conn = null;
		Statement  stmt = null;

		try {
			
			// With no jdbc.driver key the whole update is skipped without an error.
			if(this.driver != null){
				
				Class.forName(this.driver);
				conn  = DriverManager.getConnection(this.url, this.user, this.pwd);
				
				// 자동 커밋 속성을 명시적으로 false로 지정합니다.
				conn.setAutoCommit(false);
				
				stmt = conn.createStatement();							

				// Auto-commit is off, so the delete and the status change to 'F' commit together
				// or roll back together.
				System.out.println("Delete DCService(TSEAIDC01) ALL ");
				// DCService Tab delete
				stmt.executeUpdate("delete from "+ tableOwner +".TSEAIDC01 ");
				
				// Property Tab Update
				String sql_tmp ="update "+ tableOwner +".TSEAICM03 "
								+" set \"Prpty2Val\" = 'F'"
								+" where \"PrptyGroupName\" = 'BUSINESS_DAY_CHANGE'"
								+" and \"PrptyName\" = 'CHANGE_STATUS'";
				stmt.executeUpdate(sql_tmp);
				
				// 커밋
				conn.commit();

			}

		}catch(SQLException se){
			// conn is still null when loading the driver or connecting failed, so there is nothing
			// to roll back.
			if (conn != null) {
				conn.rollback();
			}
			
			System.out.println("ERROR : DB 오류  - "+se.toString());
			se.printStackTrace();
			throw se;
			
		}catch(Exception e){			
			if (conn != null) {
				conn.rollback();
			}			
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
					
		} finally {
			// Close failures are only logged, so they do not replace the exception already
			// propagating from the try block.
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}	
	
	/**
	 * 서버명별 WebAgent URL을 조회한다.
	 * 
	 * @return 서버명 - URL 맵
	 * @throws Exception
	 */
	private HashMap getServerUrl()throws Exception {
				
		// Stays empty when the driver is null or the query returns no rows, in which case
		// callReloadAgent contacts no server.
		HashMap urlMap  = new HashMap();
		
		Connection conn = null;
		Statement  stmt = null;
		String info [] = null;

		try {
			
			if(this.driver != null){
	
				// A '%s' in url_sql becomes 'inst1' when the table owner is inst1.
				String sql_tmp = String.format(this.url_sql, tableOwner ) ;

				Class.forName(this.driver);
				conn  = DriverManager.getConnection(this.url, this.user, this.pwd);
				stmt = conn.createStatement();							

				System.out.println("getServerUrl  - " +sql_tmp);
				ResultSet rs = stmt.executeQuery(sql_tmp);

				while (rs.next()) { 
					
					System.out.println("getServerUrl  - " +rs.getString(1)+":"+rs.getString(2)+"/ESBWeb/WebAgent");
					urlMap.put(rs.getString(1), rs.getString(2)+"/ESBWeb/WebAgent");  					
				    
				}
				
	
			}
			
			return urlMap;
			
		}catch(SQLException se){
			
			if (info != null) {
				System.out.println("ERROR : DB 오류  - "+info.toString());
			}
			else
			{
				System.out.println("ERROR : DB 오류  - "+se.toString());
			}
			
			se.printStackTrace();
			throw se;
			
		}catch(Exception e){
			System.out.println(e.toString());
			e.printStackTrace();
			throw e;
					
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException sqle) {
				System.out.println("SQLException was thrown: " + sqle.getMessage());
			}
		}
	}	
	
	/**
	 * ';' 구분 파일을 읽어 행 목록으로 만든다. 첫 줄은 헤더이다.
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	private ArrayList parse(String filePath)throws Exception {
		
		ArrayList list = new ArrayList();
		
		BufferedReader br = new BufferedReader(new FileReader(filePath));
		String lbuff;

		// Header Line Read!
		lbuff = br.readLine();		
		// The header is read only to count columns; every later line is split into exactly that
		// many fields.
		String[] header = lbuff.split(";");
		
		while ((lbuff = br.readLine()) != null) {
			
			String[] codes = split(lbuff, ";", header.length);
			list.add(codes);
		}
		
		return list;
	}
	
	
	/**
	 * 구분자로 나눈 값을 size 길이의 배열에 채우고, 빈 칸은 ""로 채운다.
	 * 
	 * @param data
	 * @param deli
	 * @param size
	 * @return
	 */
	private String []  split(String data , String deli, int size) {
		
		String [] array = new String[size];
		// String.split drops trailing empty fields, e.g. 'a;;b;' gives ['a','','b'], which the
		// padding below restores to ['a','','b',''] for size 4.
		String [] s = data.split(deli); 
		for( int i=0; i < s.length; i ++) {
			// Fields beyond size are dropped, so a row never grows past the header width.
			if ( i >= size ) break;
			array[i] = s[i];
		}
		
		for( int i=0; i < array.length; i ++) {
			if (array[i] == null) array[i] = "";			
		}
		
		return array;

	}	
	
	
	
	/**
	 * 
	 * @param list
	 */
	public void printArrayList(ArrayList list) {
		// Prints each row as its fields, each followed by ';', so a row ['a','b'] prints 'a;b;'.
		for(int i=0; i < list.size();i++) {
			
			String[] codes = (String[]) list.get(i);
			for(int j=0; j < codes.length; j++) {
				System.out.print(codes[j]);
				System.out.print(";");
			}	
			
			System.out.print("\n");
			
		}// for end
	}	
	
	public DCFinishLoader()throws Exception {

	}	

	/**
	 * 일자전환단계 완료
	 * 
	 * @param urlMap
	 * @throws Exception
	 */
	public String[] callReloadAgent( HashMap urlMap )
	throws Exception {
		String []result = new String[4];
		Command command = new ReloadBusinessDayCommand();
		command.setArgs( "ALL" );

		// 일자전환완료 명령 적용
		Command fcommand = new CDFinishCommand();
		
		// Servers are visited in HashMap iteration order, which is unspecified; each server
		// receives the reload command before the finish command.
		Iterator it = urlMap.keySet().iterator();
		while (it.hasNext()) {
			
			String svrName = (String) it.next();
			System.out.println("callReloadAgent : " +svrName );
			String url = (String) urlMap.get(svrName);
			
			// The reply is looked up in the returned map under svrName.
			HashMap res = AgentUtil.broadcast( svrName, url, command );
			System.out.println(res.get(svrName));
			
			res = AgentUtil.broadcast(svrName, url, fcommand);
			System.out.println(res.get(svrName));
			
		}
		return result;
	}
	

	
	public static void main(String[] args) { 
		
		// Tried in this order when the argument is a directory path ending in '/'.
		String[] configFileNames = new String[]{"NSGLoader.properties","DSGLoader.properties","KSGLoader.properties","ISGLoader.properties"};
		
		DCFinishLoader loader = null;
		
		try {
			// 입력 파라미터 확인 
			if (args.length < 1) {
				System.out.println("Usage> java DCServiceLoader [Config File Path]");
				System.exit(-1);
			}    
			
			String configPath   = args[0];
			
			if ( configPath.endsWith("/")) {  // Root 디렉토리 관점 처리
	            
					for(int i=0; i < configFileNames.length; i++) {
						
		        System.out.println("\n## START FINISH Job Infomation - "+configFileNames[i]);
						// A fresh loader for each config keeps one file's settings from carrying
						// over into the next.
						loader = new DCFinishLoader();
						try {
							loader.init(configPath + configFileNames[i]);
						}catch(Exception ex) {
							System.out.println("## SKIP - "+configFileNames[i]);
							continue;
						}
				    
						// 운영DB 중계데몬들 DC 기능 삭제
						loader.deleteDCService();
				    
						// 중계데몬 Url 받아와 변경 통보
		            	HashMap map = loader.getServerUrl();
		        		// Unlike a failed init, a database or agent failure here is not skipped:
		        		// the outer catch ends the run with exit code -2, and later configs are
		        		// not processed.
		        		loader.callReloadAgent(map);
					
					}
	            
	        }else {   

					// 운영DB 중계데몬들 DC 기능 삭제
		            loader = new DCFinishLoader();
					loader.init(configPath);
					loader.deleteDCService();
					
					// 중계데몬 Url 받아와 변경 통보
	            	HashMap map = loader.getServerUrl();
	        		loader.callReloadAgent(map);
	        }
            
		} catch (Exception e) {
			System.out.println("ERROR MAIN");
			e.printStackTrace();
			System.exit(-2);
		}

		/*
		 * 	실행중인 java 프로세스를 종료합니다. 
		 *  (종료코드 0은 정상적 종료를 의미합니다.)
		 */
		System.exit(0);
	}       

}
