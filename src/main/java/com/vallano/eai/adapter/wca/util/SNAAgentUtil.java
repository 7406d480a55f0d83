/*
 * Sends SoftLink configuration updates to the SNA adapter servers listed in the database. Each
 * public notify method first loads a map from server name to IP out of the host table, then reads
 * the softlink home from the properties table, and then has RuntimeUtil start SnaUpdateCfg with
 * each entry's IP. The lookups absorb their own errors: the home falls back to a fixed default,
 * and a failed host query gives null, which makes the notify method return without doing anything.
 * A failure on one host is printed and the loop moves on, and every Exception is caught inside the
 * public methods despite their throws clause.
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
import java.util.Set;

public class SNAAgentUtil {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	static Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	static Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	
	
	/**
	 * Notifies every row of the host table; null from the lookup means the query failed and an
	 * empty map means there are no rows, and either one ends the call quietly.
	 */
	public static void notifyAllSoftlinkNode() throws WCAException {
			
		HashMap nodes = null;
		String sSoftLinkHome = null;
		
		try {
			nodes = getAllSoftlinkNodeInfo();
			if (nodes == null) {
				if (logger.isDebug()) {
					logger.debug("notifyAllSoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				}
				return;
			}
			
			// The home is read before the empty check, so the properties query runs even when
			// there are no hosts.
			sSoftLinkHome = getSoftLinkHome();
			
			if (logger.isDebug()) {
				logger.debug("notifyAllSoftlinkNode> SoftLink Home = "+sSoftLinkHome);
			}
			
			if (nodes.isEmpty()) {
				if (logger.isDebug()) {
					logger.debug("notifyAllSoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				}
				return;
			}
			
			// HashMap order is unspecified, so hosts are notified one at a time in no fixed order.
			Set kset = nodes.keySet();
			
	        Iterator it = kset.iterator();
	        
	        String svrName = "";
	        String svrIP = "";
	        while (it.hasNext()){
	        	svrName= (String)it.next();
	        	svrIP= (String)nodes.get(svrName);
	            // The per-host try keeps one host's launch failure from stopping the rest; the
	            // command is only started and not awaited, so a host the tool cannot reach is not
	            // reported here.
	            try{
	            	System.out.println("notifyAllSoftlinkNode> Notify : " + svrName +", "+svrIP);
	            	RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP);
	            }catch(Exception e){
	        			System.out.println("SNAAgentUtil] broadcast Excpetion - "+svrName+"("+svrIP+") : " + e.getMessage());
	        	}
	        }
		} catch (WCAException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		}
	}
	
	
	/**
	 * Same flow as notifyAllSoftlinkNode, but only for host-table rows whose server name equals
	 * sHostName; each matching IP gets the -a update.
	 */
	public static void notifySoftlinkNode(String sHostName) throws WCAException {
		
		HashMap nodes = null;
		String sSoftLinkHome = null;
		
		try {
			nodes = getSoftlinkNodeInfo(sHostName);
			if (nodes == null) {
				System.out.println("notifySoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				return;
			}
			
			sSoftLinkHome = getSoftLinkHome();
			
			System.out.println("notifySoftlinkNode> SoftLink Home = "+sSoftLinkHome);
			
			if (nodes.isEmpty()) {
				System.out.println("notifySoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				return;
			}
			
			Set kset = nodes.keySet();
			
	        Iterator it = kset.iterator();
	        
	        String svrName = "";
	        String svrIP = "";
	        while (it.hasNext()){
	        	svrName= (String)it.next();
	        	svrIP= (String)nodes.get(svrName);
	            try{
	            	System.out.println("notifySoftlinkNode> Notify : " + svrName +", "+svrIP);
	            	RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP);
	            }catch(Exception e){
	        			System.out.println("SNAAgentUtil] broadcast Excpetion - "+svrName+"("+svrIP+") : " + e.getMessage());
	        	}
	        }
		} catch (WCAException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		}
	}

	/**
	 * Same as the single-argument form, but each matching host gets the -t/-g update for the given
	 * adapter group and LU group in place of -a.
	 */
	public static void notifySoftlinkNode(String sHostName, String sAdapterGroupName, String sLuGroupName ) throws WCAException {
		
		HashMap nodes = null;
		String sSoftLinkHome = null;
		
		try {
			nodes = getSoftlinkNodeInfo(sHostName);
			if (nodes == null) {
				System.out.println("notifySoftlinkNode> getAllSoftlinkNodeInfo Return NULL, So Return");
				return;
			}
			
			sSoftLinkHome = getSoftLinkHome();
			
			System.out.println("notifySoftlinkNode> SoftLink Home = "+sSoftLinkHome);
			
			if (nodes.isEmpty()) {
				System.out.println("notifySoftlinkNode> SoftLink Node Info HashMap is Empty, So Return");
				return;
			}
			
			Set kset = nodes.keySet();
			
	        Iterator it = kset.iterator();
	        
	        String svrName = "";
	        String svrIP = "";
	        while (it.hasNext()){
	        	svrName= (String)it.next();
	        	svrIP= (String)nodes.get(svrName);
	            try{
	            	System.out.println("notifySoftlinkNode> Notify : " + svrName +", "+svrIP);
	            	RuntimeUtil.getInstance().notifyAllSoftlink(sSoftLinkHome, svrIP, sAdapterGroupName, sLuGroupName);
	            }catch(Exception e){
	        			System.out.println("SNAAgentUtil] broadcast Excpetion - "+svrName+"("+svrIP+") : " + e.getMessage());
	        	}
	        }
		} catch (WCAException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		} catch (Exception e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlinkNode> Exception Msg = " + e.toString(), e);
			}
		}
	}
	
	/**
	 * Returns the softlink home stored for the SNAAdapter{DEFAULT} group, or the hard-coded
	 * default path when no row is found or the query fails.
	 */
	private static String getSoftLinkHome() throws Exception{
		
		StringBuffer sbQuery = new StringBuffer();
		
		String sSoftLinkHome = "/fsapp/eai/SNAAdapter";
		
		try {
			sbQuery.append("SELECT PRPTY2VAL ")
			.append("   FROM " + TableInfoEx.T_LU_PROPS)
			.append("   WHERE PRPTYGROUPNAME = '"+"SNAAdapter{DEFAULT}"+"' AND ")
			.append("   PRPTYNAME = 'softlink.home'");
			
			System.out.println("getSoftLinkHome> Query =" + sbQuery.toString());
			
			JDBCFactory factory = JDBCFactory.newInstance();
			
			CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);
			SQLData data = common.select(sbQuery.toString());
			
			int nRsltCnt = 0;
			// A null SQLData counts as zero rows and leaves the default in place.
			if(data != null ) nRsltCnt=data.getDispDatasCount();
			System.out.println("getSoftLinkHome> Record Count =" + nRsltCnt);
			if(nRsltCnt > 0){
				// Each row overwrites the previous value, so with several rows the last one wins;
				// two rows give the value read under the key Prpty2Val1.
				for(int nIndx=0; nIndx<nRsltCnt; nIndx++){
					// Row values are fetched by a key made of the column name and the row index.
					sSoftLinkHome = data.getSQLStringData("Prpty2Val"+nIndx);
					System.out.println("getSoftLinkHome> Record : " + sSoftLinkHome);
				}
			}
			return sSoftLinkHome;
		} catch (Exception e) {
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = "+e.toString());
		}
		
		return sSoftLinkHome;
	}
	
	/**
	 * Builds a map from server name to IP over all rows of the host table; the third selected
	 * column is never read.
	 */
	private static HashMap getAllSoftlinkNodeInfo() throws Exception{
		
		HashMap nodes = new HashMap();
		StringBuffer sbQuery = new StringBuffer();
		
		try {
			sbQuery.append("SELECT SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT ")
			.append("   FROM " + TableInfoEx.T_LU_HOST)
			.append("   WHERE 1=1 ");
		
			System.out.println("getAllSoftlinkNodeInfo> Query =" + sbQuery.toString());
			
			JDBCFactory factory = JDBCFactory.newInstance();
			
			CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);
			SQLData data = common.select(sbQuery.toString());
			
			int nRsltCnt = 0;
			if(data != null ) nRsltCnt=data.getDispDatasCount();
			System.out.println("getAllSoftlinkNodeInfo> Record Count =" + nRsltCnt);
			if(nRsltCnt > 0){
				String sSNAAdptrSevrName = "";
				String sSNAAdptrSevrIPName = "";
				for(int nIndx=0; nIndx<nRsltCnt; nIndx++){
					// For row 0 the keys are SNAAdptrSevrName0 and SNAAdptrSevrIPName0, and so on
					// for each index.
					sSNAAdptrSevrName = data.getSQLStringData("SNAAdptrSevrName"+nIndx);
					sSNAAdptrSevrIPName = data.getSQLStringData("SNAAdptrSevrIPName"+nIndx);
					
					System.out.println("getAllSoftlinkNodeInfo> Record : " + sSNAAdptrSevrName+", "+sSNAAdptrSevrIPName);
					
					// A repeated server name keeps only its last IP, so duplicate rows collapse
					// into a single notification.
					nodes.put(sSNAAdptrSevrName, sSNAAdptrSevrIPName);
				}
				return nodes;
			}
		} catch (Exception e) {
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = "+e.toString());
			// A failure returns null, which callers test separately from an empty map.
			return null;
		}
		
		// Reached with an empty map when the query returns no rows.
		return nodes;
	}
	
	/**
	 * Same as getAllSoftlinkNodeInfo but filtered to one server name; matching rows that return
	 * the same name collapse into one map entry holding the last row's IP.
	 */
	private static HashMap getSoftlinkNodeInfo(String sHostName) throws Exception{
		
		HashMap nodes = new HashMap();
		StringBuffer sbQuery = new StringBuffer();
		
		try {
			// quotes are doubled so the host name stays inside the SQL literal
			String sSafeHostName = (sHostName == null) ? null : sHostName.replace("'", "''");
			// For example, the name a'b becomes 'a''b' in the WHERE clause, while a null name
			// becomes the text null inside the quotes and matches only a row holding that literal
			// text.
			sbQuery.append("SELECT SNAADPTRSEVRNAME, SNAADPTRSEVRIPNAME, SNAADPTRSEVRCTNT ")
			.append("   FROM " + TableInfoEx.T_LU_HOST)
			.append("   WHERE SNAADPTRSEVRNAME='"+sSafeHostName+"' ");
		
			System.out.println("getAllSoftlinkNodeInfo> Query =" + sbQuery.toString());
			
			JDBCFactory factory = JDBCFactory.newInstance();
			
			CommonJDBC common = (CommonJDBC) factory.create(CommonJDBC.class);
			SQLData data = common.select(sbQuery.toString());
			
			int nRsltCnt = 0;
			if(data != null ) nRsltCnt=data.getDispDatasCount();
			System.out.println("getAllSoftlinkNodeInfo> Record Count =" + nRsltCnt);
			if(nRsltCnt > 0){
				String sSNAAdptrSevrName = "";
				String sSNAAdptrSevrIPName = "";
				for(int nIndx=0; nIndx<nRsltCnt; nIndx++){
					sSNAAdptrSevrName = data.getSQLStringData("SNAAdptrSevrName"+nIndx);
					sSNAAdptrSevrIPName = data.getSQLStringData("SNAAdptrSevrIPName"+nIndx);
					System.out.println("getAllSoftlinkNodeInfo> Record : " + sSNAAdptrSevrName+", "+sSNAAdptrSevrIPName);
					
					nodes.put(sSNAAdptrSevrName, sSNAAdptrSevrIPName);
				}
				return nodes;
			}
		} catch (Exception e) {
			System.out.println("getAllSoftlinkNodeInfo> Exception Msg = "+e.toString());
			// As in getAllSoftlinkNodeInfo, null marks a failed query, and both notifySoftlinkNode
			// overloads then return without notifying anyone.
			return null;
		}
		
		return nodes;
	}
	
}
