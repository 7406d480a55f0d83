/*
 * Looks up SoftLink nodes in the host table and the SoftLink home in the property table, then has
 * RuntimeUtil run SnaUpdateCfg once for each node. Every public method follows the same path: get
 * a map of server name to IP, resolve the home, then walk the map. A failed notice to one node is
 * printed and does not stop the loop. The lookups return null when their query throws and an empty
 * map when no rows match. Both outcomes end the walk early. No public method here lets an
 * exception out, though each declares WCAException.
 */
package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;
import com.vallano.eai.adapter.wca.servlet.TableInfoEx;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class SNAAgentUtil {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	static Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	static Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	
	/* 전체 Node 정보를 가져와서 참조변경 전달하기 */
	public static void notifyAllSoftlinkNode() throws WCAException {
				
		// Keys are server names and values are IPs, as built by getAllSoftlinkNodeInfo.
		HashMap	nodes = null;
		String	sSoftLinkHome = null;
				
		try {
			// 1. 전체 Node정보 가져오기
			nodes = getAllSoftlinkNodeInfo();
			// Null here means the lookup query threw. Zero rows gives an empty map instead, which
			// is checked after the home lookup.
			if( nodes == null ) {
				System.out.println("notifyAllSoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				return;
			}
			
			// 2. SoftLink Home 조회
			sSoftLinkHome = getSoftLinkHome();
			// The home query runs before the empty check, so it is still issued when no node
			// exists.
			System.out.println("notifyAllSoftlinkNode> SoftLink Home = " + sSoftLinkHome);
			
			if( nodes.isEmpty() ) {
				System.out.println("notifyAllSoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				return;
			}
			
			// HashMap gives no fixed order, so nodes are notified in an unspecified sequence.
			Iterator it = nodes.keySet().iterator();
			String svrName = "";
			String svrIP = "";
			while( it.hasNext() ) {
				svrName = (String) it.next();
				svrIP = (String) nodes.get(svrName);
				// RuntimeUtil.notifyAllSoftlink(String, String) only launches SnaUpdateCfg -a
				// -host IP through runTimeProcEx(String[]), which neither waits nor reads the exit
				// value. So an exception here comes only from a failed launch, and a command that
				// starts but fails goes unseen.
				try {
					// #### Notify each SoftLink Agent
					System.out.println("notifyAllSoftlinkNode> Notify : " + svrName + ", " + svrIP);
					RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP);					
				} catch(Exception e) {
					//--- 개별 Node 알림 실패는 무시하고 다음 Node로 진행한다.
					System.out.println("SNAAgentUtil] broadcast Excpetion - " + svrName + "(" + svrIP + ") : " + e.getMessage());
				}				
			}			
			
        } catch (WCAException ex) {
    		// Both catch branches print and swallow, so callers get a normal return even when a
    		// lookup fails.
    		System.out.println("notifyAllSoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } catch (Exception ex) {
    		System.out.println("notifyAllSoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } 
	}
	
	
	/* 특정 Node정보를 가져와서 참조변경 전달하기 */
	public static void notifySoftlinkNode(String sHostName) throws WCAException {
				
		// Same flow as notifyAllSoftlinkNode, but the map holds only rows whose server name equals
		// sHostName. Several matching rows collapse into one entry holding the last row's IP.
		HashMap	nodes = null;
		String	sSoftLinkHome = null;
				
		try {
			// 1. 해당 Node정보 가져오기
			nodes = getSoftlinkNodeInfo(sHostName);
			if( nodes == null ) {
				System.out.println("notifySoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				return;
			}
			
			// 2. SoftLink Home 조회
			sSoftLinkHome = getSoftLinkHome();
			System.out.println("notifySoftlinkNode> SoftLink Home = " + sSoftLinkHome);
			
			if( nodes.isEmpty() ) {
				System.out.println("notifySoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				return;
			}
			
			Iterator it = nodes.keySet().iterator();
			String svrName = "";
			String svrIP = "";
			while( it.hasNext() ) {
				svrName = (String) it.next();
				svrIP = (String) nodes.get(svrName);
				try {
					// #### Notify each SoftLink Agent
					System.out.println("notifySoftlinkNode> Notify : " + svrName + ", " + svrIP);
					RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP);					
				} catch(Exception e) {
					//--- 개별 Node 알림 실패는 무시하고 다음 Node로 진행한다.
					System.out.println("SNAAgentUtil] broadcast Excpetion - " + svrName + "(" + svrIP + ") : " + e.getMessage());
				}				
			}			
			
        } catch (WCAException ex) {
    		System.out.println("notifySoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } catch (Exception ex) {
    		System.out.println("notifySoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } 
	}
	
	/* 특정 Node정보를 가져와서 특정 Adptr Grp에 대해서 참조변경 전달하기 */
	public static void notifySoftlinkNode(String sHostName, String sAdapterGroupName, String sLuGroupName) throws WCAException {
				
		// Same flow as the one-argument notifySoftlinkNode, but each node gets SnaUpdateCfg -t
		// sAdapterGroupName -g sLuGroupName -host IP instead of -a.
		HashMap	nodes = null;
		String	sSoftLinkHome = null;	
				
		try {
			// 1. 해당 Node정보 가져오기
			nodes = getSoftlinkNodeInfo(sHostName);
			if( nodes == null ) {
				System.out.println("notifySoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				return;
			}
			
			// 2. SoftLink Home 조회
			sSoftLinkHome = getSoftLinkHome();
			System.out.println("notifySoftlinkNode> SoftLink Home = " + sSoftLinkHome);
			
			if( nodes.isEmpty() ) {
				System.out.println("notifySoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				return;
			}
			
			Iterator it = nodes.keySet().iterator();
			String svrName = "";
			String svrIP = "";
			while( it.hasNext() ) {
				svrName = (String) it.next();
				svrIP = (String) nodes.get(svrName);
				try {
					// #### Notify each SoftLink Agent
					System.out.println("notifySoftlinkNode> Notify : " + svrName + ", " + svrIP);
					// RuntimeUtil wraps each argument in String.valueOf, so a null group name
					// reaches the command as the text "null" rather than failing here.
					RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP, sAdapterGroupName, sLuGroupName);					
				} catch(Exception e) {
					//--- 개별 Node 알림 실패는 무시하고 다음 Node로 진행한다.
					System.out.println("SNAAgentUtil] broadcast Excpetion - " + svrName + "(" + svrIP + ") : " + e.getMessage());
				}				
			}			
			
        } catch (WCAException ex) {
    		System.out.println("notifySoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } catch (Exception ex) {
    		System.out.println("notifySoftlinkNode> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
        } 
	}
	
	/* SoftLink Home 구하기 */
	private static String	getSoftLinkHome() throws Exception {
		
		StringBuffer sbQuery = new StringBuffer();
		// Fallback returned when the query finds no row or throws.
		String sSoftLinkHome = "/fsapp/eai/SNAAdapter";
		 
		try {
            sbQuery.append( "select \"Prpty2Val\"" )
            	   .append( "    FROM " + TableInfoEx.T_LU_PROPS )
            	   .append( "   WHERE \"PrptyGroupName\" = '" + "SNAAdapter{DEFAULT}" + "' AND " )
            	   .append( "   \"PrptyName\" = 'softlink.home'" );
            	   ;
            System.out.println("getSoftLinkHome> Query =" + sbQuery.toString());
            JDBCFactory factory = JDBCFactory.newInstance();
			CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);             
            SQLData data = common.select(sbQuery.toString());
            
            int nRsltCnt = 0;
            if( data != null ) nRsltCnt = data.getDispDatasCount();
            System.out.println("getSoftLinkHome> Record Count =" + nRsltCnt);
            
            // Each row overwrites sSoftLinkHome, so the last row wins. With two rows, the value
            // under key "Prpty2Val1" is returned. SQLData keys columns by name plus row index.
            if (nRsltCnt > 0) {
            	for( int nIndx=0; nIndx < nRsltCnt; nIndx++ ) {
                	sSoftLinkHome = data.getSQLStringData("Prpty2Val" + nIndx);           
                	System.out.println("getSoftLinkHome> Record : " + sSoftLinkHome);            	                			
            	}
            }
		} catch(Exception e) {
			// The failure is printed and swallowed, and the method falls through to return
			// whatever sSoftLinkHome holds at that point.
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = " + e.toString());
		}
		
		return sSoftLinkHome;
		
	}
	
	/* 전체 SoftLink Agent 정보 조회하기 */
	private static HashMap getAllSoftlinkNodeInfo() throws Exception {

		// This map is returned empty when the query yields zero rows or a null SQLData. Null is
		// returned only when an exception is caught.
		HashMap nodes = new HashMap();
		StringBuffer sbQuery = new StringBuffer();
		   		
		try {
            sbQuery.append( "select \"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\", \"SNAAdptrSevrCtnt\"" )
            	   .append( "    FROM " + TableInfoEx.T_LU_HOST )
            	   .append( "   WHERE 1=1 " )
            	   ;
            System.out.println("getAllSoftlinkNodeInfo> Query =" + sbQuery.toString());
            JDBCFactory factory = JDBCFactory.newInstance();
			CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class); 
			
            SQLData data = common.select(sbQuery.toString());
            
            int nRsltCnt = 0;
            if( data != null ) nRsltCnt = data.getDispDatasCount();
            System.out.println("getAllSoftlinkNodeInfo> Record Count =" + nRsltCnt);
            
            // Each row is read by column name plus index, for example "SNAAdptrSevrName0" and
            // "SNAAdptrSevrIPName0" for the first row.
            if (nRsltCnt > 0) {
            	String sSNAAdptrSevrName = "";
            	String sSNAAdptrSevrIPName = "";
            	for( int nIndx=0; nIndx < nRsltCnt; nIndx++ ) {
                	sSNAAdptrSevrName = data.getSQLStringData("SNAAdptrSevrName" + nIndx);           
                	sSNAAdptrSevrIPName = data.getSQLStringData("SNAAdptrSevrIPName" + nIndx);           
                	System.out.println("getAllSoftlinkNodeInfo> Record : " + sSNAAdptrSevrName + ", " + sSNAAdptrSevrIPName );
                	
                	// put replaces any earlier IP under the same server name, so duplicate names
                	// keep the last row's IP.
                	nodes.put(sSNAAdptrSevrName, sSNAAdptrSevrIPName);
            	}
            	
            	return nodes;
            	
            }
            else return nodes;
            
		} catch(Exception e) {
			// After the print, control falls to the null return, which callers take as a reason to
			// stop without notifying.
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = " + e.toString());
		}

		return null;
	}
	
	/* 특정 SoftLink Agent 정보 구하기 */
	private static HashMap getSoftlinkNodeInfo(String sHostName) throws Exception {

		// Empty unless the filtered query returns rows. It is discarded in favour of null if an
		// exception is caught.
		HashMap nodes = new HashMap();
		StringBuffer sbQuery = new StringBuffer();
		
		try {
			// SQL 문자열 리터럴 안에 들어가므로 작은따옴표를 escape 한다.
			String sSafeHostName = sHostName == null ? null : sHostName.replace("'", "''");
            // The host name sits inside a quoted SQL literal with single quotes doubled, so a'b
            // becomes 'a''b'. A null name concatenates as the text null and matches only a server
            // stored under that word.
            sbQuery.append( "select \"SNAAdptrSevrName\", \"SNAAdptrSevrIPName\", \"SNAAdptrSevrCtnt\"" )
            	   .append( "    FROM " + TableInfoEx.T_LU_HOST )
            	   .append( "   WHERE \"SNAAdptrSevrName\"='" + sSafeHostName + "' " )
        	   ;
        	   
            System.out.println("getAllSoftlinkNodeInfo> Query =" + sbQuery.toString());
            JDBCFactory factory = JDBCFactory.newInstance();
			CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);  
            // The query goes to CommonJDBC.select as one finished string, with no bind parameters,
            // which is why the escaping above is needed.
            SQLData data = common.select(sbQuery.toString());
            
            int nRsltCnt = 0;
            if( data != null ) nRsltCnt = data.getDispDatasCount();
            System.out.println("getAllSoftlinkNodeInfo> Record Count =" + nRsltCnt);
            
            if (nRsltCnt > 0) {
            	String sSNAAdptrSevrName = "";
            	String sSNAAdptrSevrIPName = "";
            	for( int nIndx=0; nIndx < nRsltCnt; nIndx++ ) {
                	sSNAAdptrSevrName = data.getSQLStringData("SNAAdptrSevrName" + nIndx);           
                	sSNAAdptrSevrIPName = data.getSQLStringData("SNAAdptrSevrIPName" + nIndx);           
                	System.out.println("getAllSoftlinkNodeInfo> Record : " + sSNAAdptrSevrName + ", " + sSNAAdptrSevrIPName );
                	
                	// As in getAllSoftlinkNodeInfo, a repeated server name keeps only the IP of
                	// its last row.
                	nodes.put(sSNAAdptrSevrName, sSNAAdptrSevrIPName);
            	}
            	
            	return nodes;
            	
            }
            else return nodes;
		} catch(Exception e) {
			// Any failure, including one from JDBCFactory or create, ends up as a null return
			// after this print.
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = " + e.toString());
		}

		return null;
	}


}
