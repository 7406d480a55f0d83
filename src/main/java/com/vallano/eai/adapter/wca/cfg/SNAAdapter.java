/*
 * Keeps, for one adapter group, a table of LU session groups per node and builds a local session
 * pool and an optional backup session pool for each group. initAdapter loads the table from the
 * database into lugrpNodeMap (node name, then group code, then SessionGroupDataEx), and
 * startAdapter creates and starts the pools from it. Callers then draw sessions through
 * getWCASessionInSessionPoolList, which rotates over the local pools and uses the matching backup
 * pool when a local pool is in backup mode. updateWcaInfo reloads the table and deletes, updates
 * or inserts groups to match. Per-group thread groups live in threadNodeMap and are waited on when
 * pools stop. The pool lists and threadNodeMap are created only by initAdapter, so it must run
 * before any other method that reads them.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.WCASession;
import com.vallano.eai.adapter.wca.WCASessionPool;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.util.MyUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class SNAAdapter {
	/**
	 * Shared adapter logger; most lifecycle steps log at warn level so they appear without debug
	 * logging enabled.
	 */
	Logger		adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	/**
	 * Local (normal) pools, one appended per LU group by initSessionPoolInfo; list order sets the
	 * rotation order in getWCASessionInSessionPoolList; null until initAdapter.
	 */
	private LinkedList listWCALocalSessonPool = null;
	/**
	 * Backup pools; each is found from its local pool by node name plus group code, never by list
	 * position, so the two lists need not line up.
	 */
	private LinkedList listWCABackupSessonPool = null;
	/**
	 * Start position for the next rotating session search; reduced modulo the local list size
	 * before use, so it may count past the size between calls; reset to 0 in stopAdapter.
	 */
	private int nLocalSessionPoolIdx = 0;
	public String adapterGroupName = null;

	public String adapterName = null;
	/**
	 * Number of LU groups over all nodes; set by initAdapter, then raised by insertLuGroupInfoEx
	 * and lowered by deleteLuGroupInfoEx.
	 */
	int lugrpCount = 0;
	SNAAdapterManager smanager = SNAAdapterManager.getInstance();
	/**
	 * Node name to (group code to SessionGroupDataEx); null before initAdapter or when loading
	 * fails, and emptied by stopAdapter.
	 */
	private HashMap lugrpNodeMap = null;
	/**
	 * Node name to (group code to ThreadGroup); filled by putThreadGroup, read when pools stop so
	 * their threads can be awaited.
	 */
	private HashMap threadNodeMap = null;
	
	
	/**
	 * Only stores the names; no lists or maps exist until initAdapter runs.
	 */
	public SNAAdapter(String adapterGroupName, String adapterName) {
		this.adapterGroupName = adapterGroupName;
		this.adapterName = adapterName;
	}
	
	/**
	 * Returns 0 when loading fails and otherwise the total group count; for example, two nodes
	 * holding 3 and 2 groups give 5. The lists and thread map are replaced with new empty ones on
	 * every call.
	 */
	public int initAdapter() {
		String sLogStr = "[" + adapterGroupName + "]";

		listWCALocalSessonPool = new LinkedList();
		listWCABackupSessonPool = new LinkedList();
		threadNodeMap = new HashMap();
		
		adapter_logger.warn("SNAAdapter:initAdapter> " + sLogStr + " Try To Load LU Group Info");		
		lugrpNodeMap = loadAdapterInfo(adapterGroupName, adapterName);
		if (lugrpNodeMap == null) {
			adapter_logger.warn("SNAAdapter:initAdapter> " + sLogStr + " lugrpNodeMap is NULL");
			return 0;
		}
		// Counts groups across all nodes; nodes whose group map is null add nothing.
		lugrpCount = getLuGrpNodeAndGroupMapCount();

		adapter_logger.warn("SNAAdapter:initAdapter> " + sLogStr + " Success To Load LU Group Info, LU Group Count = " + lugrpCount);
		printLuGroupInfo();

		return lugrpCount;
	}
	
	/**
	 *  Database에서 LU Group 정보 Read
	 * 
	 *  Properties 파일에 설정된 Softlink IP Address에 해당하는 Node Name을 읽어온 후 
	 *  Adaptor Group에 해당하는 Session Group 정보를 읽어옴
	 * @param sAdapterGrpName
	 * @param sAdapterName
	 * @return
	 */
	public HashMap loadAdapterInfo(String sAdapterGrpName, String sAdapterName) {
		JDBCFactory factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx jdbc = null;
		String softlinkIpAddrs = null;
		String softlinkHostName = null;
		String localHostName = null;
		String sStartBackupSession = "0";
		ArrayList alSoftlinkIpAddr = null;
		ArrayList alSoftlinkHostName = new ArrayList();
		HashMap lugrpNodeTempMap = new HashMap();
		String logStr = "[" + sAdapterGrpName + "]";
		
		try {		
			adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + " Start To Load Adapter LU Session Group Info");

			jdbc = (SessionGroupJDBCEx) factory.create(SessionGroupJDBCEx.class);
			localHostName = EAIServerManager.getInstance().getLocalServerHostName();
			
			softlinkIpAddrs = getSoftlinkIpAddrProperty(sAdapterName);
			adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + " SoftLink Property Value = " + softlinkIpAddrs);

			alSoftlinkIpAddr = MyUtil.stringTokenizer(softlinkIpAddrs, ",");

			for(int i=0; i<alSoftlinkIpAddr.size(); i++) {
				String sTempSoftlinkIpAddr = "";
				sTempSoftlinkIpAddr = (String)alSoftlinkIpAddr.get(i);
				alSoftlinkIpAddr.set(i, sTempSoftlinkIpAddr.trim());
				
			}
			
			for(int i=0; i<alSoftlinkIpAddr.size(); i++) {
				// getSoftlinkHostName falls back to the local host name on any lookup failure, so
				// an address it cannot resolve is treated as the local node.
				softlinkHostName = getSoftlinkHostName((String)alSoftlinkIpAddr.get(i));
				// An address that belongs to this server is swapped for the loopback address, so
				// the database query and later connections for this node use 127.0.0.1.
				if (softlinkHostName.compareTo(localHostName) == 0) {
					alSoftlinkIpAddr.set(i, "127.0.0.1");					
				}
				
				// Host names are added in the same order as the addresses; the query loop below
				// pairs them by index.
				alSoftlinkHostName.add(softlinkHostName);

				adapter_logger.warn("loadAdapterInfo> " + logStr + " [" + i + "] Softlink Host Name = " + (String)alSoftlinkHostName.get(i) + ", IP = " + (String)alSoftlinkIpAddr.get(i));
			}
			
			// Softlink IP가 복수개이면
			if (alSoftlinkIpAddr.size() > 1) {
				adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + "] Set Forcely sStartBackupSessionFlag = 0");
				sStartBackupSession = "0";
			}
			// Softlink IP가 하나이면
			else {
				sStartBackupSession = getStartBackupSessionProperty(sAdapterName);
				adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + " sStartBackupSessionFlag = " + sStartBackupSession);
			}

			// Softlink IP가 복수개이면
			boolean bBackupSessionEnableFlag = true;
			// Several softlink addresses also disable backup entirely; this flag is handed to the
			// database query with each address.
			if (alSoftlinkIpAddr.size() > 1) {
				adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + " bBackupSessionEnableFlag = " + bBackupSessionEnableFlag);
				bBackupSessionEnableFlag = false;
			}

			for(int i=0; i<alSoftlinkIpAddr.size(); i++) {
				// A fresh map is passed in and filled by getAdapterInfo; because it is created
				// here it is never null, so every address gets an entry, even an empty one.
				HashMap lugrpGroupMap = new HashMap();
				jdbc.getAdapterInfo(lugrpGroupMap, (String)alSoftlinkHostName.get(i), (String)alSoftlinkIpAddr.get(i), sAdapterGrpName, sStartBackupSession, bBackupSessionEnableFlag);
				if (lugrpGroupMap != null) {
					// Keyed by host name: if two addresses resolve to the same host, the later
					// address's groups replace the earlier ones.
					lugrpNodeTempMap.put((String)alSoftlinkHostName.get(i), lugrpGroupMap);
				}
			}
						
			adapter_logger.warn("SNAAdapter:loadAdapterInfo> " + logStr + " Success To Load Adapter LU Session Group Info");
			return lugrpNodeTempMap;
		} catch(JDBCException e) {
			adapter_logger.error("SNAAdapter:loadAdapterInfo> " + logStr + ", Exception Msg = " + e.getMessage(), e);
		} catch(UnknownHostException host){
			adapter_logger.error("SNAAdapter:loadAdapterInfo> " + logStr + ", Exception Msg = " + host.getMessage(), host);
		}		
		return null;
	}

	public String getSoftlinkIpAddrProperty(String adapterName) {
		String softlinkIpAddrProperty = "";
		String propertyName =  "SOFTLINK_IP";
				
		adapter_logger.warn("SNAAdapter:getSoftlinkIpAddrProperty> PROPERTY_GROUP = " + adapterName + ", PROPERTY = " + propertyName);
		softlinkIpAddrProperty = AdapterPropManager.getInstance().getProperty(adapterName, propertyName);
		if (softlinkIpAddrProperty == null) {
			adapter_logger.warn("SNAAdapter:getSoftlinkIpAddrProperty> [" + adapterName + "] softlinkIpAddr is NULL, So Set To 127.0.0.1");
			softlinkIpAddrProperty = "127.0.0.1";
		}
		else if (softlinkIpAddrProperty.trim().length() == 0) {
			if (adapter_logger.isInfo()) adapter_logger.info("SNAAdapter:getSoftlinkIpAddrProperty> [" + adapterName + "] softlinkIpAddr Length is 0, So Set To 127.0.0.1");
			softlinkIpAddrProperty = "127.0.0.1";
		} 
		adapter_logger.info("SNAAdapter:getSoftlinkIpAddrProperty> [" + adapterName + "] softlinkIpAddr = " + softlinkIpAddrProperty);
		return softlinkIpAddrProperty.trim();
	}
	
	public String getSoftlinkHostName(String softlinkIpAddr) {

		// Never reports failure: a loopback address, a null or empty database result and a JDBC or
		// host lookup error all yield the local host name. If the local host name lookup itself
		// throws, the initial empty string is returned.
		String softlinkHostName = "";
		JDBCFactory	factory = JDBCFactory.newInstance();
		SessionGroupJDBCEx jdbc = null;
		String localHostName = "";
		
		adapter_logger.warn("SNAAdapter:getSoftlinkHostName> Softlink IP Address = " + softlinkIpAddr);
		try {

			localHostName = EAIServerManager.getInstance().getLocalServerHostName();
			// 로컬 루프백 IP 일경우 바로 localhost의 호스트 이름을 가져옴
			if (softlinkIpAddr.compareTo("127.0.0.1") == 0) {
				adapter_logger.info("SNAAdapter:getSoftlinkHostName> IP is Local Loopback IP Address, So Return Local HostName, HostName = " + localHostName);
				return localHostName;
			}
			
			jdbc = (SessionGroupJDBCEx) factory.create(SessionGroupJDBCEx.class);
			
			adapter_logger.info("SNAAdapter:getSoftlinkHostName> Try to Get Softlink Host Name for IP " + softlinkIpAddr);
			softlinkHostName = jdbc.getSoftlinkNodeName(softlinkIpAddr);

			if (softlinkHostName == null) {
				adapter_logger.warn("SNAAdapter:getSoftlinkHostName> [" + softlinkIpAddr + "] softlinkHostName is NULL, So Return Local HostName, HostName = " + localHostName);
				return localHostName;
			} else if (softlinkHostName.length() == 0) {
				adapter_logger.warn("SNAAdapter:getSoftlinkHostName> [" + softlinkIpAddr + "] softlinkHostName Length is 0, So Return Local HostName, HostName = " + localHostName);
				return localHostName;
			} else {
				adapter_logger.warn("SNAAdapter:getSoftlinkHostName> [" + softlinkIpAddr + "] softlinkHostName = " + softlinkHostName);
				return softlinkHostName;
			}
		} catch(JDBCException e) {
			adapter_logger.error("SNAAdapter:getSoftlinkHostName> JDBCException Occur, softlinkIpAddr = " + softlinkIpAddr, e);
		} catch(UnknownHostException host){
			adapter_logger.error("SNAAdapter:getSoftlinkHostName> UnknownHostException Occur, softlinkIpAddr = " + softlinkIpAddr, host);
		}
		
		// Exception 발생시 그냥 로컬 호스트 이름을 가지고 옴
		return localHostName;
	}
	
	
	/**
	 * Walks every node and every group in the loaded table and builds and starts that group's
	 * pools. One try block covers both loops, so the first exception stops all remaining groups;
	 * it is logged and not rethrown. Called before initAdapter has loaded a table, the null map
	 * causes an exception that is caught here.
	 */
	public void startAdapter() {
		SessionGroupDataEx lugrpInfo = null;
		HashMap lugrpGroupMap = null;
		
		try {
			Iterator iterNode = lugrpNodeMap.keySet().iterator();
			while(iterNode.hasNext()) {
				String sNodeName = (String)iterNode.next();  
				
				adapter_logger.warn("SNAAdapter:startAdapter> [" + adapterGroupName + "] Start Process LU Group Info, NodeName = " + sNodeName);
				
				lugrpGroupMap = (HashMap)lugrpNodeMap.get(sNodeName);
				if (lugrpGroupMap == null) {
					adapter_logger.warn("SNAAdapter:startAdapter> [" + adapterGroupName + "] LU GROUP Node Map is NULL, NodeName = " + sNodeName);
					continue;
				}
				
				Iterator iterGroup = lugrpGroupMap.keySet().iterator();
				while(iterGroup.hasNext()) {					
					String sGroupCode = (String)iterGroup.next();

					adapter_logger.warn("SNAAdapter:startAdapter> [" + adapterGroupName + "] Start Process LU Group Info, NodeName = " + sNodeName+ ", GroupCode = " + sGroupCode);
					
					// A null entry for a group code is skipped rather than ending the walk.
					lugrpInfo = (SessionGroupDataEx) lugrpGroupMap.get(sGroupCode);
					if (lugrpInfo == null) {
						adapter_logger.warn("SNAAdapter:startAdapter> [" + adapterGroupName + "] LU GROUP Map is NULL, NodeName = " + sNodeName+ ", GroupCode = " + sGroupCode);
						continue;
					}
					
					initAndStartLocalAndBackupSessionPool(lugrpInfo);
				}
			}
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:startAdapter> [" + adapterGroupName + "] @@@ Error :" + e.toString(), e);
		}
	}
	
	/**
	 * The local pool is always created and started. The backup pool is created only when the group
	 * has a backup node name, a non-zero backup port and a non-zero session count, and it is
	 * started only when the group's start-backup flag is "1".
	 */
	public void initAndStartLocalAndBackupSessionPool(SessionGroupDataEx lugrpInfo) {
		String nodeNmae = lugrpInfo.getNodeName();
		String lugrpName = lugrpInfo.getGroupName();
		
		String sLogStr = "[" + adapterGroupName + "]";
		String sSessPoolInfo = "[" + nodeNmae + "][" + lugrpName + "]";
		
		adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool> " + sLogStr + " Init Session Pool Info, Session Pool = " + sSessPoolInfo);
		initSessionPoolInfo(lugrpInfo, true);
		adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool> " + sLogStr + " Start Session Pool, Session Pool = " + sSessPoolInfo);
		// startSessionPool(true) scans the whole local list, but pools reporting isStarted are
		// skipped, so in effect only newly added pools start.
		startSessionPool(true);
		
		// 백업 세션 정보가 없으면 백업 세션풀은 구성하지 않는다.
		if(lugrpInfo.getBackupNodeName().equals("") 
				|| lugrpInfo.getBackupPort() == 0 
				|| lugrpInfo.getSessionCnt() == 0) {
			adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool> " + sLogStr + " Invalid Backup Session Info, So Don't Initialize Backup Session Pool, Session Pool = " + sSessPoolInfo);
			return;
		}
		
		adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool>  " + sLogStr + " Init Backup Session Pool Info, Session Pool = " + sSessPoolInfo);
		// The backup pool is created and listed even when it is not started here, so
		// startBackupSessionPool can start it later on demand.
		initSessionPoolInfo(lugrpInfo, false);
		
		// The flag comes from setLuGroupAdditionalInfo or the start value passed to the database
		// query; with several softlink addresses it is "0", so backup pools stay idle here.
		if(lugrpInfo.getStartBackupSession().equals("1")){
			adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool> " + sLogStr + " Start Backup Session Pool, Session Pool = " + sSessPoolInfo);
			startSessionPool(false);
		} else {
			adapter_logger.warn("SNAAdapter:initAndStartLocalAndBackupSessionPool> " + sLogStr + " Don't Start Backup Session Pool, Session Pool = " + sSessPoolInfo);	
		}

	}

	/**
	 * Node/LU 그룹별 세션 연결 여부와 백업 모드 Get ("연결여부:백업모드")
	 * 
	 * @return
	 * @throws WCAException
	 */
	public HashMap getLuGrpBackupModeMap() throws WCAException {
		// Builds node to (group to "connected:backupMode") strings. Example: a group with 3
		// connected sessions (local and backup counted together) whose local pool is not in backup
		// mode gets "TRUE:FALSE". A group in the table without a local pool makes getBackupMode
		// throw WCAException, which ends the whole call.
		boolean bBackupMode = false;
		int nSessNum = 0;
		
		HashMap lugrpNodeAndGroupBackupModeMap = new HashMap();
		
		// Before initAdapter or after a failed load there is no table, so an empty map is returned
		// instead of failing.
		if (lugrpNodeMap == null) {
			return lugrpNodeAndGroupBackupModeMap;
		}
		
		// Node
		Iterator iterNode = lugrpNodeMap.keySet().iterator();
		while(iterNode.hasNext()) {
			String sNodeName = (String)iterNode.next();
			
			// Group
			HashMap lugrpGroupMap = (HashMap) lugrpNodeMap.get(sNodeName);
			if (lugrpGroupMap == null) {
				adapter_logger.info("SNAAdapter:getLuGrpBackupModeMap> Node에 대한 LU 그룹 맵이 없음, NodeName = " + sNodeName);
				continue;
			}
			
			HashMap tempHashMap = new HashMap();
			Iterator iterGroup = lugrpGroupMap.keySet().iterator();
			while(iterGroup.hasNext()) {
				String sLuGroupName = (String)iterGroup.next();

				bBackupMode = getBackupMode(sNodeName, sLuGroupName);
				nSessNum = getConnectedSessNum(sNodeName, sLuGroupName);
				// Any connected session in either the local or the backup pool counts as
				// connected.
				if (nSessNum > 0) {
					if (bBackupMode)
						tempHashMap.put(sLuGroupName, "TRUE:TRUE");
					else
						tempHashMap.put(sLuGroupName, "TRUE:FALSE");
				}
				else {
					if (bBackupMode)
						tempHashMap.put(sLuGroupName, "FALSE:TRUE");
					else
						tempHashMap.put(sLuGroupName, "FALSE:FALSE");
				}
			}
			lugrpNodeAndGroupBackupModeMap.put(sNodeName, tempHashMap);
		}
		
		return lugrpNodeAndGroupBackupModeMap;
	}
	
	/**
	 * Writes the map built by getLuGrpBackupModeMap at debug level only; with debug off the walk
	 * still runs but logs nothing.
	 */
	public void printLuGrpBackModeMap(HashMap lugrpNodeAndGroupBackupModeMap) {
		// Node
		Iterator iterNode = lugrpNodeAndGroupBackupModeMap.keySet().iterator();
		if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:printLuGrpBackModeMap> ["  + adapterGroupName + "] Start Print LU Group Backup Mode" );
		while(iterNode.hasNext()) {
			String sNodeName = (String)iterNode.next();
			
			// Group
			HashMap lugrpGroupBackupModeMap = (HashMap) lugrpNodeAndGroupBackupModeMap.get(sNodeName);
			if (lugrpGroupBackupModeMap == null) 
				continue;

			Iterator iterGroup = lugrpGroupBackupModeMap.keySet().iterator();
			while(iterGroup.hasNext()) {
				String sLuGroupName = (String)iterGroup.next();
				String sValue = (String) lugrpGroupBackupModeMap.get(sLuGroupName);
				if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:printLuGrpBackModeMap> ["  + adapterGroupName + "] " + sNodeName + "-" + sLuGroupName + "=" + sValue );
			}
		}
		if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:printLuGrpBackModeMap> ["  + adapterGroupName + "] End Print LU Group Backup Mode" );		
	}
	
	/**
	 * Stops every local and backup pool matching the group's node and group code, then waits for
	 * the group's thread group to empty, drops it from threadNodeMap and removes the pools from
	 * both lists. If no thread map exists for the node, the pools are stopped but stay in the
	 * lists.
	 */
	public void stopSessionPoolEx(SessionGroupDataEx sessgroup) {
		String sLuGroupName = sessgroup.getGroupName();
		String sNodeName = sessgroup.getNodeName();
		
		WCASessionPool wcaSessionPool;
		int i = 0; 
		for(i=0; i<listWCALocalSessonPool.size(); i++) {
			wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
			if (sNodeName.equals(wcaSessionPool.getNodeName()) && sLuGroupName.equals(wcaSessionPool.getGroupCode())) {
				wcaSessionPool.stopAdapter();
			}
		}
		for(i=0; i<listWCABackupSessonPool.size(); i++) {
			wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
			if (sNodeName.equals(wcaSessionPool.getNodeName()) && sLuGroupName.equals(wcaSessionPool.getGroupCode())) {
				wcaSessionPool.stopAdapter();
			}
		}
				
		if (threadNodeMap == null) 
			return;
		
		HashMap threadGroupMap = (HashMap)threadNodeMap.get(sNodeName);
		if (threadGroupMap == null) {
			adapter_logger.warn("SNAAdapter:stopSessionPoolEx> " + adapterGroupName  + " THREAD GROUPS IS NULL");
			return ;
		}

		ThreadGroup threadGroup = (ThreadGroup) threadGroupMap.get(sLuGroupName);
		// Blocks until no thread in the group is active; stopping the pools first is what lets
		// those threads end.
		waitForThreadEnd(threadGroup);
		deleteThreadGroup(sNodeName, sLuGroupName);
		deleteSessionPool(sNodeName, sLuGroupName);
	}
	
	/**
	 * Removes pools matching node name and group code from both lists; remove(Object) takes out
	 * the first element equal to the one found.
	 */
	public void deleteSessionPool(String sNodeName, String sGroupCode) {
		int i=0;
		WCASessionPool wcaSessionPool = null;

		if(listWCALocalSessonPool.size() != 0) {
			for(i=0; i<listWCALocalSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName) && wcaSessionPool.getGroupCode().equals(sGroupCode))
					listWCALocalSessonPool.remove(wcaSessionPool);
			}
		}
		
		if(listWCABackupSessonPool.size() != 0) {
			for(i=0; i<listWCABackupSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName) && wcaSessionPool.getGroupCode().equals(sGroupCode))
					listWCABackupSessonPool.remove(wcaSessionPool);
			}
		}		
	}
	
	/**
	 * Stops every local pool, then every backup pool, then waits on every thread group in
	 * threadNodeMap, and finally clears both lists, the thread map, the rotation index and the LU
	 * group table. The waits can block for as long as any pool thread keeps running.
	 */
	public void stopAdapter() {
		int i = 0;

		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Try To Stop Adapter");
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] listWCALocalSessonPool size = " + listWCALocalSessonPool.size());
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] listWCABackupSessonPool size = " + listWCABackupSessonPool.size()); 		
		
		WCASessionPool wcaSessionPool;
				
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Start To Stop Local Session Pool");
		for(i=0; i<listWCALocalSessonPool.size(); i++) {
			wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
			wcaSessionPool.stopAdapter();
		}
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] End To Stop Local Session Pool");
		
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Start To Stop Backup Session Pool");
		for(i=0; i<listWCABackupSessonPool.size(); i++) {
			wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
			wcaSessionPool.stopAdapter();
		}
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] End To Stop Backup Session Pool");
				
		// Logs each thread group before waiting, so the log shows which groups stop is waiting on.
		printThreadInfo();
		
		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] threadNodeMap is NULL, So Return");
			return;
		}

		Iterator iterNode =  threadNodeMap.keySet().iterator();
		while(iterNode.hasNext()) {
			String sNodeName  = (String) iterNode.next();
			
			HashMap threadGroupMap = (HashMap) threadNodeMap.get(sNodeName);

			ThreadGroup threadGroup = null;
			String sLuGroupName = null;
			
			Iterator iterGroup = threadGroupMap.keySet().iterator();
			while(iterGroup.hasNext()) {
				sLuGroupName = (String) iterGroup.next();  
				
				threadGroup = (ThreadGroup) threadGroupMap.get(sLuGroupName);
				
				waitForThreadEnd(threadGroup);
			}
		}
		
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Clear WCA Session Pool List");
		listWCALocalSessonPool.clear();
		listWCABackupSessonPool.clear();
		
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Clear Thread Node Map");
		// Clearing here means a later putThreadGroup creates new thread groups instead of reusing
		// destroyed ones.
		threadNodeMap.clear();
		nLocalSessionPoolIdx = 0;
		
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Clear LU Group Node Map");
		// The group table is emptied but lugrpCount keeps its value; initAdapter sets both again.
		lugrpNodeMap.clear();
		
		adapter_logger.warn("SNAAdapter:stopAdapter> [" + adapterGroupName + "] Success To Stop Adapter");
	
	}

	/**
	 * Polls activeCount once a second with no time limit, so it returns only when the group has no
	 * active threads; per the Java API activeCount is an estimate. Interruptions are swallowed and
	 * the loop continues. The group is then destroyed, and any exception from destroy, such as an
	 * already destroyed group, is ignored.
	 */
	public void waitForThreadEnd(ThreadGroup threadGroup) {
		adapter_logger.warn("SNAAdapter:waitForThreadEnd> [" + adapterGroupName + "] Start To Wait Thread End, Thread Group Name = " + threadGroup.getName());
		adapter_logger.warn("SNAAdapter:waitForThreadEnd> [" + adapterGroupName + "] Thread Group Name = " + threadGroup.getName() + ", Thread Count = " + threadGroup.activeCount());
		while (threadGroup.activeCount() > 0) {
			try {
				adapter_logger.warn("SNAAdapter:waitForThreadEnd> [" + adapterGroupName + "] Waiting,  Thread Group Name = " + threadGroup.getName() + ", Thread Count = " + threadGroup.activeCount());
				Thread.sleep(1000);
			}catch(Exception e) {
			}
		}
		adapter_logger.warn("SNAAdapter:waitForThreadEnd> [" + adapterGroupName + "] End To Wait Thread End, Thread Group Name = " + threadGroup.getName());
		
		try {
			threadGroup.destroy();
		} catch (Exception e) {
			;
		}		
	}
	/**
	 * 초기 셋팅 값 구성
	 * 
	 * @param sessgroup
	 * @param isLocalSession
	 */
	public void initSessionPoolInfo(SessionGroupDataEx sessgroup, boolean isLocalSession) {
		// Builds one pool from a group record. A local pool connects to the group's softlink
		// server name and port and carries the backup CVS mode; a backup pool connects to the
		// backup node name and backup port and is marked as a backup. Both get the same session
		// count and the group's node name, so the same node/group pair finds either of them. No
		// duplicate check is made: calling twice for one group lists two pools, and lookups return
		// the first.
		WCASessionPool wcaSessionPool = null;
		String sGroupIp = null;


		if (isLocalSession) {
			sGroupIp   = sessgroup.getSoftLinkSevrName();
			wcaSessionPool = new WCASessionPool(sGroupIp, sessgroup.getPort(), sessgroup.getSessionCnt());
			wcaSessionPool.setBackupCvsInfo(sessgroup.getBackupCvsMode());
		} else {
			wcaSessionPool = new WCASessionPool(sessgroup.getBackupNodeName(), sessgroup.getBackupPort(), sessgroup.getSessionCnt());
			wcaSessionPool.setSessionPoolInfo(adapterGroupName, adapterName, sessgroup.getGroupName());
			wcaSessionPool.setBackupSessionPool(true);
		}
		wcaSessionPool.setSessionPoolInfo(adapterGroupName, adapterName, sessgroup.getGroupName());
		wcaSessionPool.setLogInfo(sessgroup.isLogWritable(), sessgroup.getLogLevel(), sessgroup.getLogSize());
		wcaSessionPool.setTranTimeout(sessgroup.getTranTimeout());
		wcaSessionPool.setNodeName(sessgroup.getNodeName());
		
		wcaSessionPool.setBackupEnableFlag(sessgroup.getBackupEnableFlag());
		
		// addLast keeps creation order, which is the order the rotating search visits local pools.
		if (isLocalSession)
			listWCALocalSessonPool.addLast(wcaSessionPool);
		else
			listWCABackupSessonPool.addLast(wcaSessionPool);
		
	}

	/**
	 * Session Pool List에 보관된 모든 Session Pool의 각각의 Session 초기화 및 Start
	 * 
	 * @param isLocalSession
	 */
	public void startSessionPool(boolean isLocalSession) {
		// Starts each pool in the chosen list that is not already started; pools already running
		// are left alone, so repeated calls are harmless to them.
		WCASessionPool wcaSessionPool = null;
		
		if (isLocalSession) {
			for(int i=0; i<listWCALocalSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
				if (!wcaSessionPool.isStarted())
					wcaSessionPool.initAndStartWcaSessionInSessionPool();			
			}
		} else {
			for(int i=0; i<listWCABackupSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
				if (!wcaSessionPool.isStarted()) 
					wcaSessionPool.initAndStartWcaSessionInSessionPool();																
			}
		}
	}
	
	public void startSessionPool(String sNodeName, String sGroupCode) {
		// Starts only the local pool of one node/group; getLocalSessionPool throws WCAException
		// when no pool matches, and that is logged here rather than rethrown.
		try {
			WCASessionPool wcaSessionPool = getLocalSessionPool( sNodeName, sGroupCode);
			if(wcaSessionPool != null){
				adapter_logger.warn("SNAAdapter:startSessionPool> "
						+ wcaSessionPool.toString() + " startSessionPool....");
				if(!wcaSessionPool.isStarted())
					wcaSessionPool.initAndStartWcaSessionInSessionPool();
			}
		} catch (WCAException e) {
			adapter_logger.error(e.toString(), e);
		}
	}
	
	public void increaseSessionPoolEx(WCASessionPool sessPool, SessionGroupDataEx newGroup) {
		{
			// Only grows a pool and never shrinks it. A local pool grows when its port is
			// unchanged and the new count is larger: old 4 and new 6 on the same port calls
			// increaseSessionPool(4, 6), while new 3 does nothing.
			int nOldSessNum = sessPool.getSessNum();
			int nNewSessNum = newGroup.getSessionCnt();

			if (sessPool.isBackupSessionPool()) {
				// A backup pool is grown only if its host still equals the new backup node name.
				// Its port is compared against the group's backup port value.
				if (sessPool.getHostName().equals(newGroup.getBackupNodeName()) &&
						sessPool.getPort() == newGroup.getBackupPort() && nOldSessNum < nNewSessNum) {
					sessPool.increaseSessionPool(nOldSessNum, nNewSessNum);
				}
			} else {
				if (sessPool.getPort() == newGroup.getPort() && nOldSessNum < nNewSessNum) {
					sessPool.increaseSessionPool(nOldSessNum, nNewSessNum);
				}
			} 
		}
	}
	
	/**
	 * 백업 세션풀이 백업 모드가 아니고 기동되지 않았으면 기동
	 *
	 */	
	public void startBackupSessionPool(String sNodeName, String sGroupCode) {
		// Starts the group's backup pool only when that pool is neither in backup mode nor already
		// started. A missing backup pool makes getBackupSessionPool throw; the exception is logged
		// and the call simply returns.
		try {
			WCASessionPool wcaSessionPool = getBackupSessionPool(sNodeName, sGroupCode);
			if(!wcaSessionPool.getBackupMode() && !wcaSessionPool.isStarted()) {
				adapter_logger.warn("SNAAdapter:startBackupSessionPool> " + wcaSessionPool.toString() + " startBackupSessionPool....");
				wcaSessionPool.initAndStartWcaSessionInSessionPool();
			} 
		} catch (WCAException e) {
			if (adapter_logger.isError()) adapter_logger.error(e.toString(), e);
		}
	}
	
	/**
	 * 설정 파일에서 읽은 전체 세션 수 Get
	 * 
	 * @return
	 */
	public int getConfiguredSessNum() {
		// Sum of configured sessions over all local pools plus all backup pools, counted by the
		// list-walking helper below.
		int nTotalSessNum = 0;
		
		nTotalSessNum = getConfiguredNormalSessNum();
		nTotalSessNum += getConfiguredBackupSessNum();
		
		return nTotalSessNum;
	}
    /**
     * 설정 파일에서 읽은 전체 Normal Session 수 Get
     * 
     * @return
     */
	public int getConfiguredNormalSessNum() {
		// An empty group code tells the helper to total every pool instead of matching one.
		return getConfiguredSessNum(listWCALocalSessonPool, "", "");
	}
    /**
     * 설정 파일에서 읽은 전체 Backup Session 수 Get
     * 
     * @return
     */
	public int getConfiguredBackupSessNum() {
		return getConfiguredSessNum(listWCABackupSessonPool, "", "");
	}
	/**
	 * 설정 파일에서 읽은 특정 노드/그룹의 전체 세션 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConfiguredSessNum(String sNodeName, String sGroupCode) {
		// Configured local plus backup sessions for one group; the node name is passed along but
		// the helper compares only the group code.
		int nTotalSessNum = 0;
		
		nTotalSessNum = getConfiguredNormalSessNum(sNodeName, sGroupCode);
		nTotalSessNum += getConfiguredBackupSessNum(sNodeName, sGroupCode);
		
		return nTotalSessNum;
	}
	/**
	 * 설정 파일에서 읽은 특정 노드/그룹의 Normal Session 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConfiguredNormalSessNum(String sNodeName, String sGroupCode) {
		return getConfiguredSessNum(listWCALocalSessonPool, sNodeName, sGroupCode);
	}
	/**
	 * 설정 파일에서 읽은 특정 노드/그룹의 Backup Session 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConfiguredBackupSessNum(String sNodeName, String sGroupCode) {
		return getConfiguredSessNum(listWCABackupSessonPool, sNodeName, sGroupCode);
	}
	/**
	 * 설정 파일에서 읽은 전체 or 특정 그룹의 세션 수 Get
	 * 
	 * @param sesspool
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	private int getConfiguredSessNum(LinkedList sesspool, String sNodeName, String sGroupCode) {
		// With an empty group code, returns the sum of getConfiguredSessNum over every pool in the
		// list. With a group code, returns the count of the first pool whose group code matches,
		// whatever its node; if none matches the result is 0. Example: pools with counts 4 and 2
		// give 6 for "", and 2 for the second pool's code.
		WCASessionPool wcaSessionPool = null;
		int nTotalSessNum = 0;
		int nSessNum = 0;

		if(sesspool.size() != 0) {
			for(int i=0; i<sesspool.size(); i++) {
				wcaSessionPool = (WCASessionPool) sesspool.get(i);
				nSessNum = wcaSessionPool.getConfiguredSessNum();
				// 특정 그룹의 설정 세션수 Get
				if (!sGroupCode.equals("")) {
					if (wcaSessionPool.getGroupCode().equals(sGroupCode))
						return nSessNum;
				} else {
					nTotalSessNum += nSessNum;
				}
			}
			return nTotalSessNum;
		}
		return nTotalSessNum;
	}

    /**
     * 전체 세션수 Get
     * 
     * @return
     */
	public synchronized int getConnectedSessNum() {
		// Total connected sessions in local plus backup pools; synchronized on this adapter, while
		// the helpers it calls are not.
		int nTotalSessNum = 0;
		
		nTotalSessNum =  getConnectedNormalSessNum();
		nTotalSessNum +=  getConnectedBackupSessNum();
		
		return nTotalSessNum;
	}
    /**
     * 전체 Normal Session 수 Get
     * 
     * @return
     */
	public int getConnectedNormalSessNum() {
		
		// Every local pool's connected count is added; no node or group filter applies.
		return  getConnectedSessNum(listWCALocalSessonPool);
	}
    /**
     * 전체 Backup Session 수 Get
     * 
     * @return
     */
	public int getConnectedBackupSessNum() {
		
		return  getConnectedSessNum(listWCABackupSessonPool);
	}
	/**
	 * 특정 노드/그룹의 세션 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConnectedSessNum(String sNodeName, String sGroupCode) {
		// Connected sessions for one node/group across both lists; getLuGrpBackupModeMap treats
		// any value above 0 as connected.
		int nTotalSessNum = 0;
		
		nTotalSessNum =   getConnectedNormalSessNum(sNodeName, sGroupCode);
		nTotalSessNum +=  getConnectedBackupSessNum(sNodeName, sGroupCode);
		
		return nTotalSessNum;
	}
	/**
	 * 특정 노드/그룹의 Normal Session 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConnectedNormalSessNum(String sNodeName, String sGroupCode) {
		return  getConnectedSessNum(listWCALocalSessonPool, sNodeName, sGroupCode);
	}
	/**
	 * 특정 노드/그룹의 Backup Session 수 Get
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	public int getConnectedBackupSessNum(String sNodeName, String sGroupCode) {
		return  getConnectedSessNum(listWCABackupSessonPool, sNodeName, sGroupCode);
	}
	/**
	 * 전체 세션수 Get
	 * 
	 * @param sesspool
	 * @return
	 */
	private int getConnectedSessNum(LinkedList sesspool) {
		// Adds getConnectedSessNum of every pool in the list; an empty list gives 0.
		WCASessionPool wcaSessionPool = null;
		int nTotalSessNum = 0;
		int nSessNum = 0;

		if(sesspool.size() != 0) {
			for(int i=0; i<sesspool.size(); i++) {
				wcaSessionPool = (WCASessionPool) sesspool.get(i);
				nSessNum = wcaSessionPool.getConnectedSessNum();
				nTotalSessNum += nSessNum;
			}
			return nTotalSessNum;
		}
		return nTotalSessNum;
	}
	/**
	 * 특정 노드/그룹의 세션 수 Get
	 * 
	 * @param sesspool
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 */
	private int getConnectedSessNum(LinkedList sesspool, String sNodeName, String sGroupCode) {
		// Unlike the configured-count helper, both node name and group code must match here, and
		// every matching pool is added rather than only the first.
		WCASessionPool wcaSessionPool = null;
		int nTotalSessNum = 0;
		int nSessNum = 0;

		if(sesspool.size() != 0) {
			for(int i=0; i<sesspool.size(); i++) {
				wcaSessionPool = (WCASessionPool) sesspool.get(i);
				nSessNum = wcaSessionPool.getConnectedSessNum();
				if (wcaSessionPool.getNodeName().equals(sNodeName) && wcaSessionPool.getGroupCode().equals(sGroupCode)) {
					nTotalSessNum += nSessNum;
				}
			}
			return nTotalSessNum;
		}
		return nTotalSessNum;
	}	
	
	/**
	 * Backup Mode Setting
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @param flag
	 * @throws WCAException
	 */
	public void setManualBackupMode(String sNodeName, String sGroupCode, boolean flag) throws WCAException {
		// Looks up the local pool, throwing WCAException if none exists. When the pool's
		// backup-enable flag is off (several softlink addresses), nothing changes. Setting the
		// flag true also tries to start the backup pool; setting it false does not stop it.
		WCASessionPool wcaSessionPool = getLocalSessionPool(sNodeName, sGroupCode);
		
		if (wcaSessionPool.getBackupEnableFlag() == false) {
			adapter_logger.warn("SNAAdapter:setManualBackupMode> [" + adapterGroupName + "] "+sNodeName+ "-" + sGroupCode + ", Backup Enable Flag is False, So Return");
			return;
		}
			
		adapter_logger.warn("SNAAdapter:setManualBackupMode> [" + adapterGroupName + "] "+sNodeName+ "-" + sGroupCode + ", Set Manual Backup Flag to " + flag);
		wcaSessionPool.setManualBackupMode(flag);
		if (flag) {
			adapter_logger.warn("SNAAdapter:setManualBackupMode> [" + adapterGroupName + "] " + sNodeName + "-" + sGroupCode + ", Try to Start Backup Session Pool");
			startBackupSessionPool(sNodeName, sGroupCode);
		}
		return ;
	}
	/**
	 * Backup Mode Setting
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @param flag
	 * @throws WCAException
	 */
	public void setAutoBackupMode(String sNodeName, String sGroupCode, boolean flag) throws WCAException {
		// Same lookup and backup-enable check as setManualBackupMode; turning auto mode on starts
		// the backup pool only when the local pool's backup CVS info is "1".
		WCASessionPool wcaSessionPool = getLocalSessionPool(sNodeName, sGroupCode);
		
		if (wcaSessionPool.getBackupEnableFlag() == false) {
			adapter_logger.warn("SNAAdapter:setAutoBackupMode> [" + adapterGroupName + "] "+sNodeName+ "-" + sGroupCode + ", Backup Enable Flag is False, So Return");
			return;
		}

		adapter_logger.warn("SNAAdapter:setAutoBackupMode> [" + adapterGroupName + "] "+sNodeName+ "-" + sGroupCode + ", Set Auto Backup Flag to " + flag);
		wcaSessionPool.setAutoBackupMode(flag);
		if (flag) {
			if (wcaSessionPool.getBackupCvsInfo().equalsIgnoreCase("1")) {
				adapter_logger.warn("SNAAdapter:setAutoBackupMode> [" + adapterGroupName + "] " + sNodeName + "-" + sGroupCode + ", Try to Start Backup Session Pool");
				startBackupSessionPool(sNodeName, sGroupCode);
			} else {
				adapter_logger.warn("SNAAdapter:setAutoBackupMode> [" + adapterGroupName + "] " + sNodeName + "-" + sGroupCode + ", Auto Backup is False, So Return");
			}
		}
		return ;
	}	
	
	public void setWCAAutoBackup(String sNodeName, String sGroupCode) throws WCAException {
		// Unlike the two setters above, this skips the backup-enable check and always calls
		// setWCAAutoBackup on the local pool before the CVS check.
		WCASessionPool wcaSessionPool = getLocalSessionPool(sNodeName, sGroupCode);

		wcaSessionPool.setWCAAutoBackup();
		
		if (wcaSessionPool.getBackupCvsInfo().equalsIgnoreCase("1")) {
			startBackupSessionPool(sNodeName, sGroupCode);
		} else {
			adapter_logger.warn("SNAAdapter:setWCAAutoBackup> [" + adapterGroupName + "] " + sNodeName + "-" + sGroupCode + ", Auto Backup is False, So Return");
		}

		return ;
	}	
	
	/**
	 * 정상 세션풀의 백업 모드 Get
	 * @param sNodeName
	 * @param sGroupCode
	 * @throws WCAException
	 */
	public boolean getBackupMode(String sNodeName, String sGroupCode) throws WCAException {
		// Reads the mode from the local pool, not the backup pool; throws WCAException if the
		// group has no local pool.
		WCASessionPool wcaSessionPool = getLocalSessionPool(sNodeName, sGroupCode); 
		return wcaSessionPool.getBackupMode();
	}
	
	/**
	 * Returns a session from the first backup pool matching node and group, or null when the list
	 * is empty, no pool matches or that pool has no session to give; it never throws, so callers
	 * must handle null.
	 */
	public WCASession getBackupWCASessionInSessionPoolList(String sNodeName, String sGroupCode) {
		WCASessionPool wcaSessionPool = null;
		WCASession wcaSession = null;
		
		if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:getBackupWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
				"Try to Find Session in Backup Session Pool List, NodeName = " + sNodeName + ", LU Group Name = " + sGroupCode);
				
		if(listWCABackupSessonPool.size() != 0) {
			for(int i=0; i<listWCABackupSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName)  && 
						wcaSessionPool.getGroupCode().equals(sGroupCode)) {					
					wcaSession = wcaSessionPool.getWCASessionInSessionPool();
					return wcaSession;
				}
			}
			return wcaSession;			
		} else {
			adapter_logger.warn("SNAAdapter:getBackupWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
					"listWCABackupSessonPool Size is 0" +
					", NodeName = " + sNodeName + ", LU Group Name = " + sGroupCode );
		}
		return wcaSession;
	}

	/**
	 * Rotating search over local pools. Example with 3 pools and index 4: the start becomes 4 % 3
	 * = 1, pools 1 and 2 are tried, then 0; on success the index becomes 2, so the next call
	 * starts at pool 2. A pool in backup mode is served from its backup pool, and a null from
	 * there moves on to the next pool.
	 */
	public WCASession getWCASessionInSessionPoolList() throws WCAException {
		int i = 0;
		
		WCASessionPool wcaSessionPool = null;
		WCASession wcaSession = null;
		
		if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
				"Try to Find Session in Session Pool List");
				
		if(listWCALocalSessonPool.size() == 0) {
			adapter_logger.warn("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
					"listWCALocalSessonPool Size is 0");
				// An empty local list is a separate error code from the case where pools exist but
				// none has a free session.
				throw new WCAException("RECEAIOWA012", adapterGroupName); 
		} else {
			// The modulo keeps the start inside the list even after pools were removed or the
			// index was increased many times.
			nLocalSessionPoolIdx = nLocalSessionPoolIdx%listWCALocalSessonPool.size();
			
			for(i=nLocalSessionPoolIdx; i<listWCALocalSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
				if (wcaSessionPool.getBackupMode()) {
					wcaSession = getBackupWCASessionInSessionPoolList(wcaSessionPool.getNodeName(), wcaSessionPool.getGroupCode());
				} else {
					wcaSession = wcaSessionPool.getWCASessionInSessionPool();
				}
				if (wcaSession != null)
					break;
			}
			
			if (wcaSession == null) {
				// Second pass covers the pools before the start index, so every pool is tried
				// exactly once per call.
				for(i=0; i<nLocalSessionPoolIdx; i++) {
					wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
					if (wcaSessionPool.getBackupMode()) {
						wcaSession = getBackupWCASessionInSessionPoolList(wcaSessionPool.getNodeName(), wcaSessionPool.getGroupCode());
					} else {
						wcaSession = wcaSessionPool.getWCASessionInSessionPool();
					}
					if (wcaSession != null)
						break;
				}
			}
			
			if (wcaSession != null) {
				nLocalSessionPoolIdx++;

				return wcaSession;
			}
		}
		
		// The index advances on failure too, so the next call starts one position later.
		nLocalSessionPoolIdx++;

		adapter_logger.warn("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
				"Can't Find Available WCA Session in Session Pool List" );
		
		// toString gives the adapter group name padded with spaces for the error detail.
		throw new WCAException("RECEAIOWA011", toString());

	}
	
	/**
	 * Targets one node/group: only the first matching local pool is used, and there is no fallback
	 * to other groups. If that pool is in backup mode the session comes from its backup pool; a
	 * null result or no match ends in RECEAIOWA011.
	 */
	public WCASession getWCASessionInSessionPoolList(String sNodeName, String sGroupCode) throws WCAException {
		int i = 0;
		
		WCASessionPool wcaSessionPool = null;
		WCASession wcaSession = null;
		
		if (adapter_logger.isDebug()) adapter_logger.debug("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
				"Try to Find Session in Session Pool List" +
				", NodeName = " + sNodeName + ", LU Group Name = " + sGroupCode);
				
		if(listWCALocalSessonPool.size() == 0) {
			adapter_logger.warn("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
					"listWCALocalSessonPool Size is 0" +
					", NodeName = " + sNodeName + ", LU Group Name = " + sGroupCode );
				throw new WCAException("RECEAIOWA012", adapterGroupName); 
		} else {
			i = 0;
			while(i<listWCALocalSessonPool.size()) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName)  && 
						wcaSessionPool.getGroupCode().equals(sGroupCode)) {
					
					if (wcaSessionPool.getBackupMode()) {
						wcaSession = getBackupWCASessionInSessionPoolList(wcaSessionPool.getNodeName(), wcaSessionPool.getGroupCode());
					} else {
						wcaSession = wcaSessionPool.getWCASessionInSessionPool();
					}
					break;
				}
				i++;
			}
			
			if (wcaSession != null) {			
				return wcaSession;
			}
		}
		adapter_logger.warn("SNAAdapter:getWCASessionInSessionPoolList> [" + adapterGroupName + "] " + 
				"Can't Find Available WCA Session" + 
				", NodeName = " + sNodeName + ", LU Group Name = " + sGroupCode );		
		throw new WCAException("RECEAIOWA011", adapterGroupName + "/" + sNodeName + "/" + sGroupCode);
	}
	

	
	/**
	 * Backup Session Pool을 Get한다.
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 * @throws WCAException
	 */
	public WCASessionPool getBackupSessionPool(String sNodeName, String sGroupCode) throws WCAException {
		// Returns the first backup pool matching node name and group code; never returns null and
		// throws RECEAIOWA012 when none matches.
		WCASessionPool wcaSessionPool = null;

		if(listWCABackupSessonPool.size() != 0) {
			for(int i=0; i<listWCABackupSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName) && wcaSessionPool.getGroupCode().equals(sGroupCode))
					return wcaSessionPool;
			}
		}
		throw new WCAException("RECEAIOWA012", adapterGroupName + "/" + sNodeName + "/" + sGroupCode + " 백업 세션");
		
	}
		
	/**
	 * Local(정상) Session Pool을 Get한다.
	 * 
	 * @param sNodeName
	 * @param sGroupCode
	 * @return
	 * @throws WCAException
	 */
	public WCASessionPool getLocalSessionPool(String sNodeName, String sGroupCode) throws WCAException {
		// Returns the first local pool matching node name and group code; never returns null and
		// throws RECEAIOWA012 when none matches, so null checks after it do not catch a missing
		// pool.
		WCASessionPool wcaSessionPool = null;

		if(listWCALocalSessonPool.size() != 0) {
			for(int i=0; i<listWCALocalSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
				if (wcaSessionPool.getNodeName().equals(sNodeName) && wcaSessionPool.getGroupCode().equals(sGroupCode))
					return wcaSessionPool;
			}
		}
		throw new WCAException("RECEAIOWA012", adapterGroupName + "/" + sNodeName + "/" + sGroupCode + " 정상 세션");
		
	}
	
	/**
	 * Logs every local and then every backup pool at debug level.
	 */
	public void printSessionPool() {
		int i=0;
		WCASessionPool wcaSessionPool = null;

		if(listWCALocalSessonPool.size() != 0) {
			for(i=0; i<listWCALocalSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);	
				adapter_logger.debug("\t " + wcaSessionPool.toString());
			}
		}
		
		if(listWCABackupSessonPool.size() != 0) {
			for(i=0; i<listWCABackupSessonPool.size(); i++) {
				wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
				adapter_logger.debug("\t" + wcaSessionPool.toString());				
			}
		}
	}
	
	/**
	 * Backup Session을 해당 Properties 를 읽어 생성할 지 결정한다.
	 * @param adapterName
	 * @return
	 */
	public String getStartBackupSessionProperty(String adapterName) {
		// Returns "0" when START_BACKUP_SESSION is missing or blank; any other value is returned
		// as read, without trimming, and is later compared with equals("1").
		String	sStartBackupSession = null;
		String	propertyName =  "START_BACKUP_SESSION";
		
		adapter_logger.warn("SNAAdapter:getStartBackupSessionProperty> PROPERTY_GROUP = " + adapterName + ", PROPERTY = " + propertyName);
		sStartBackupSession = AdapterPropManager.getInstance().getProperty(adapterName, propertyName);
		if (sStartBackupSession == null) {
			adapter_logger.warn("SNAAdapter:getStartBackupSessionProperty> ["+ adapterName + "] sStartBackupSession is NULL, So Set To 0");
			sStartBackupSession = "0";
		}
		if (sStartBackupSession.trim().length() == 0) {
			adapter_logger.warn("SNAAdapter:getStartBackupSessionProperty> ["+ adapterName + "] sStartBackupSession Length is 0, , So Set To 0");
			sStartBackupSession = "0";
		}
		adapter_logger.warn("SNAAdapter:getStartBackupSessionProperty> ["+ adapterName + "] sStartBackupSession = " + sStartBackupSession);
		return sStartBackupSession;
	}
	
	
	/**
	 * LU Group 정보 개수 Get
	 * 
	 * @return
	 */
	public int getLuGroupMapCount() {
		// Returns the stored counter rather than recounting the table.
		return lugrpCount;
	}

	
	/**
	 * 전체 Node의 LU 그룹 갯수 Get
	 * 
	 * @return
	 */
	private int getLuGrpNodeAndGroupMapCount() {
		// Adds the number of group codes under each node, skipping nodes whose map is null;
		// returns 0 without a table.
		int nTempLuGrpCount = 0;
		
		if (lugrpNodeMap == null) {
			adapter_logger.warn("SNAAdapter:getLuGrpMapCount> [" + adapterGroupName + "] " + 
					"lugrpNodeMap is Null" );
			return 0;
		}
		
		Iterator iter = lugrpNodeMap.keySet().iterator();
		while(iter.hasNext()) {
			String sNodeName = (String)iter.next();
			
			HashMap lugrpGroupMap = (HashMap)lugrpNodeMap.get(sNodeName);
			if (lugrpGroupMap == null) {
				continue;
			}
			nTempLuGrpCount = nTempLuGrpCount + lugrpGroupMap.keySet().size();
		}
		return nTempLuGrpCount;
	}
	
	/**
	 * Takes the table as a parameter so updateWcaInfo can look groups up in either the reloaded
	 * table or the current one. Returns null when the node or the group is absent.
	 */
	public SessionGroupDataEx getLuGroupInfo(HashMap lugrpNodeMap, String sNodeName, String sLuGroupName) {
		
		HashMap lugrpGroupMap = (HashMap)lugrpNodeMap.get(sNodeName);
		
		if (lugrpGroupMap == null) {
			adapter_logger.warn("SNAAdapter:getLuGroupInfo> [" + adapterGroupName + "] " + 
					"lugrpGroupMap is Null" +
					", NodeName = " + sNodeName);
			return null;
		}
		
		SessionGroupDataEx lugrpInfo = (SessionGroupDataEx) lugrpGroupMap.get(sLuGroupName);
		if (lugrpInfo == null) {
			adapter_logger.warn("SNAAdapter:getLuGroupInfo> [" + adapterGroupName + "] " + 
					"lugrpInfo is Null" +
					", NodeName = " + sNodeName + ", LU Group Name = " + sLuGroupName);
			return null;			
		}
		else{
			return lugrpInfo;
		}		
	}
	
	/**
	 * Adds one group to a node already in the table; a group for a node not in the table is
	 * ignored. It fills the backup settings, stores the record, raises lugrpCount and builds and
	 * starts its pools. Every exception inside is logged and not rethrown.
	 */
	public void insertLuGroupInfoEx(SessionGroupDataEx data)  throws WCAException{
		String sLogStr = "";

		try {
			adapter_logger.warn("SNAAdapter:insertLuGroupInfoEx> Start Insert LU Group Info, Session Group Info = " + data.toString());
			
			String sHostName = data.getNodeName();
			String sLuGroupName = data.getGroupName();
			
			sLogStr = "["+ adapterGroupName + "][" + sHostName +"][" + sLuGroupName + "]";
			
			HashMap	lugrpGroupMap = (HashMap) lugrpNodeMap.get(sHostName);
			if (lugrpGroupMap == null) {
				adapter_logger.warn("SNAAdapter:insertLuGroupInfoEx> " + sLogStr + " There is No Match LU Group Node Map");
				return;
			}
			
			// A remote node without a softlink address in the database fails here, so the group is
			// neither stored nor started.
			if(!setLuGroupAdditionalInfo(data)){
				adapter_logger.warn("SNAAdapter:insertSessionGroupEx> " + sLogStr + " setLuGroupAddtionalInfo() Fail");
				return;
			}
			
			adapter_logger.warn("SNAAdapter:insertSessionGroupEx> " + sLogStr + " Put Adapter LU Session Group to LU Group Map");
			lugrpGroupMap.put(sLuGroupName, data);
			
			lugrpCount++;
			// Insert 시에도 Session Pool 객체를 생성하고 기동한다.
			adapter_logger.warn("SNAAdapter:insertSessionGroupEx> " + sLogStr + " Init And Start Session Pool for LU Group");
			// Same path as startAdapter uses, so an inserted group gets a local pool and, when its
			// backup data is complete, a backup pool.
			initAndStartLocalAndBackupSessionPool(data);
			
			adapter_logger.warn("SNAAdapter:insertSessionGroupEx> " + sLogStr + " Complete Insert LU Group");
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:insertSessionGroupEx> " + sLogStr + " Exception Msg = " + e.getMessage(), e);
		}
	}
	
	/**
	 * Stops and removes the group's pools and thread group, then removes the record and lowers
	 * lugrpCount. Pools are stopped before the record is removed; a node not in the table leaves
	 * everything untouched. Exceptions are logged only.
	 */
	public void deleteLuGroupInfoEx(SessionGroupDataEx data){
		String sLogStr = "";

		try {
			adapter_logger.warn("SNAAdapter:deleteLuGroupInfoEx> Start To Delete LU Group Info, Session Group Info = " + data.toString());
			
			String sHostName = data.getNodeName();
			String sLuGroupName = data.getGroupName();
			
			sLogStr = "["+ adapterGroupName + "][" + sHostName +"][" + sLuGroupName + "]";
			
			HashMap	lugrpGroupMap = (HashMap) lugrpNodeMap.get(sHostName);
			if (lugrpGroupMap == null) {
				adapter_logger.warn("SNAAdapter:deleteLuGroupInfoEx> " + sLogStr + " There is No Match LU Group Node Map");
				return;
			}

			stopSessionPoolEx(data);
			
			adapter_logger.warn("SNAAdapter:deleteLuGroupInfoEx> " + sLogStr + " Remove Adapter LU Session Group to LU Group Map");
			lugrpGroupMap.remove(sLuGroupName);

			lugrpCount--;
			adapter_logger.warn("SNAAdapter:deleteLuGroupInfoEx> " + sLogStr + " Complete Delete LU Group");
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:deleteLuGroupInfoEx> " + sLogStr + " Exception Msg = " + e.getMessage(), e);
		}
	}
	
	/**
	 * Updates an existing group in place: refreshes the local pool and grows it if the count rose,
	 * then, when backup data is complete, refreshes and grows the backup pool or creates one if
	 * none exists. Exceptions, including the WCAException from a missing local pool, are logged
	 * and not rethrown.
	 */
	public void updateLuGroupInfoEx(SessionGroupDataEx data)  throws WCAException{
		String sLogStr = "";

		try {
			adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> Start To Update LU Group Info, Session Group Info = " + data.toString());
			
			String sHostName = data.getNodeName();
			String sLuGroupName = data.getGroupName();
			
			sLogStr = "["+ adapterGroupName + "][" + sHostName +"][" + sLuGroupName + "]";
			
			
			HashMap	lugrpGroupMap = (HashMap) lugrpNodeMap.get(sHostName);
			if (lugrpGroupMap == null) {
				adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " There is No Match LU Group Node Map");
				return;
			}
			
			// Recomputes the backup-enable and start-backup settings before they are pushed into
			// the pools.
			if(!setLuGroupAdditionalInfo(data)){
				adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " setLuGroupAddtionalInfo() Fail");
				return;
			} 
			 			 
			WCASessionPool wcaSessionPool = null;
			WCASessionPool wcaBackupSessionPool = null;
			
			wcaSessionPool = getLocalSessionPool(sHostName, sLuGroupName);

			if (wcaSessionPool == null) {
				adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " Can't Find Local Session Pool");
				return;
			} else{
				wcaSessionPool.updateLuGroupInfoEx(data); //정상세션 업데이트
				// Runs after the pool has been updated with the new data; growth still compares
				// the pool's own session number with the new count.
				increaseSessionPoolEx(wcaSessionPool, data); //세션 수 확장
			}

			//백업세션란에 값이 없을 경우, 업데이트를 하지 않는다.
			if(data.getBackupNodeName().equals("") ||
					data.getBackupPort() == 0 ||
					data.getSessionCnt() == 0) {
				return;
			}
			
			// getBackupSessionPool throws when the group has no backup pool; that case becomes the
			// signal to create one.
			try{
				wcaBackupSessionPool = getBackupSessionPool(sHostName, sLuGroupName);	

				wcaBackupSessionPool.updateLuGroupInfoEx(data); //백업세션 업데이트
				increaseSessionPoolEx(wcaBackupSessionPool, data); //백업세션 수 확장
			}catch (WCAException e){
				// 백업 세션풀이 없으면 신규 생성
				initSessionPoolInfo(data, false);
			}

			if(data.getStartBackupSession().equals("1")){
				adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " Start Backup Session Pool");
				// startSessionPool(false) walks the whole backup list, so any unstarted backup
				// pool of another group is started too, not only this one.
				startSessionPool(false);
			} else {
				adapter_logger.warn("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " Don't Start Backup Session Pool");	
			}
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:updateLuGroupInfoEx> " + sLogStr + " Exception Msg = " + e.getMessage(), e);
		}		
	} 	
	
	/**
	 * Logs every thread group of every node, one node at a time through the overloads below.
	 */
	public void printThreadInfo() {

		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printThreadInfo> [" + adapterGroupName + "] threadNodeMap is NULL, So Return");
			return;			
		}

		Iterator iterNode =  threadNodeMap.keySet().iterator();
		while(iterNode.hasNext()) {
			String sNodeName  = (String) iterNode.next();
			printThreadInfo(sNodeName);
		}
	}
	
	/**
	 * Unknown node returns quietly; otherwise logs each group's thread group.
	 */
	public void printThreadInfo(String sNodeName) {

		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printThreadInfo> [" + adapterGroupName + "] threadNodeMap is NULL, So Return");
			return;			
		}

		HashMap threadGroupMap = (HashMap) threadNodeMap.get(sNodeName);

		if (threadGroupMap == null) {
			return;
		}
		Iterator iterGroup = threadGroupMap.keySet().iterator();
		while(iterGroup.hasNext()) {					
			String sLuGroupName = (String)iterGroup.next();
			printThreadInfo(sNodeName, sLuGroupName);
		}
	}	

	/**
	 * Logs one thread group's toString; missing map or entry returns without logging.
	 */
	public void printThreadInfo(String sNodeName, String sLuGroupName) {

		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printThreadInfo> [" + adapterGroupName + "] threadNodeMap is NULL, So Return");
			return;			
		}
		HashMap threadGroupMap = (HashMap) threadNodeMap.get(sNodeName);

		if (threadGroupMap == null) {
			return;
		}
		
		ThreadGroup info = (ThreadGroup) threadGroupMap.get(sLuGroupName);

		if(info == null){
			return;
		}
		adapter_logger.warn("SNAAdapter:printThreadInfo> [" + adapterGroupName + "]" + info.toString());
	}
	
	/**
	 * Fills a group record's backup settings and returns false when they cannot be set. For a node
	 * other than this server, the node's softlink address must be found in the database and be
	 * non-blank, otherwise the group is rejected. Then, as in loadAdapterInfo, several SOFTLINK_IP
	 * entries disable backup and force start flag "0", while a single entry enables backup and
	 * reads START_BACKUP_SESSION.
	 */
	public boolean setLuGroupAdditionalInfo(SessionGroupDataEx data) {
		String softlinkIpAddr = "127.0.0.1"; //Default 서버내에서 처리를 위해 루프백주소로 변경
		String sStartBackupSession = "0";
		
		try {
			String localHostName = EAIServerManager.getInstance().getLocalServerHostName();
			
			// The local server needs no database lookup; loopback is used for it.
			if (localHostName.equals(data.getNodeName())) {
				adapter_logger.warn("SNAAdapter:setLuGroupAddtionalInfo> LU Group Node Name equals Local Host Name, So Set Softlink IP to 127.0.0.1");
				softlinkIpAddr = "127.0.0.1";
			}
			else {
				SessionGroupJDBCEx jdbc = new SessionGroupJDBCEx();		
				softlinkIpAddr = jdbc.getSoftlinkIpAddr(data.getNodeName());
				
				if (softlinkIpAddr == null) {
					adapter_logger.error("SNAAdapter:setLuGroupAddtionalInfo> softlinkIpAddr is NULL, NodeName = " +  data.getNodeName());
					return false;
				}
				softlinkIpAddr = softlinkIpAddr.trim();
				if (softlinkIpAddr.length() == 0) {
					adapter_logger.error("SNAAdapter:setLuGroupAddtionalInfo> softlinkIpAddr Length is 0, NodeName = " +  data.getNodeName());
					return false;
				}
			}
			
			adapter_logger.warn("SNAAdapter:setLuGroupAddtionalInfo> softlinkIpAddr = " +  softlinkIpAddr + ", softlinkHostName = " + data.getNodeName());
		
			String softlinkIpAddrs = getSoftlinkIpAddrProperty(adapterName);
			// Only the number of tokens matters here, so untrimmed tokens do not change the
			// outcome.
			ArrayList alSoftlinkIpAddr = MyUtil.stringTokenizer(softlinkIpAddrs, ",");
			
			// Softlink IP가 복수개이면
			if (alSoftlinkIpAddr.size() > 1) {
				adapter_logger.warn("SNAAdapter:setLuGroupAddtionalInfo> ["+ adapterGroupName  + "] Set Forcely sStartBackupSessionFlag = 0");
				data.setBackupEnableFlag(false);
				sStartBackupSession = "0";
			}
			// Softlink IP가 하나이면
			else {
				data.setBackupEnableFlag(true);
				sStartBackupSession = getStartBackupSessionProperty(adapterName);
			}
			
			adapter_logger.warn("SNAAdapter:setLuGroupAddtionalInfo> ["+ adapterGroupName + "] sStartBackupSessionFlag = " + sStartBackupSession);
			data.setStartBackupSession(sStartBackupSession);
		}
		catch (Exception e) {
			adapter_logger.error("SNAAdapter:setLuGroupAddtionalInfo> Exception Msg = " +  e.getMessage(), e);
			// Any exception, including a failed host name lookup, is reported as false so callers
			// skip the group.
			return false;
		}
		return true;				
	}

	/**
	 * Returns the thread group of one node/group or null when either key is missing.
	 */
	public ThreadGroup getThreadGroup(String sNodeName, String sLuGroupName) {

		HashMap threadGroupMap = (HashMap)threadNodeMap.get(sNodeName);
		if (threadGroupMap == null) {
			adapter_logger.warn("SNAAdapter:getThreadGroup> [" + adapterGroupName + "] " + 
					"threadGroupMap is NULL" +
					", NodeName = " + sNodeName);
			return null;
		}
		ThreadGroup threadGroup = (ThreadGroup) threadGroupMap.get(sLuGroupName);
		
		return threadGroup;
	}

	/**
	 * Get-or-create: returns the existing thread group for the node/group if one exists, ignoring
	 * the given name, and otherwise creates a new one with that name, whose parent is the calling
	 * thread's group per the Java API. Example: a second call for the same node and group returns
	 * the first group even with another name.
	 */
	public synchronized ThreadGroup putThreadGroup(String nodeName, String lugrpName, String threadGroupName) {
		ThreadGroup threadGroup = null;

		adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Start To PU Thread Group, NodeName = " + nodeName + ", LU Group Name = " +  lugrpName);

		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] threadNodeMap is NULL, So Create New One");
			threadNodeMap = new HashMap();
		}
		
		// A node seen for the first time gets both a new group map and a new thread group before
		// the map is registered.
		HashMap threadGroupMap = (HashMap)threadNodeMap.get(nodeName);
		
		if (threadGroupMap == null) {
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] threadGroupMap is NULL, So Create New One, NodeName = " + nodeName);
			threadGroupMap = new HashMap();
			
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Create New Thread Group, Thread Group Name = " +  threadGroupName);
			threadGroup = new ThreadGroup(threadGroupName);
			
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Put Thread Group to Thread Group Map, LU Group Name = " +  lugrpName + ", Thread Group Name = " +  threadGroupName);
			threadGroupMap.put(lugrpName, threadGroup);
		
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Put Thread Group Map to Thread Node Map, LU Group Name = " +  lugrpName + ", Thread Group Name = " +  threadGroupName);
			synchronized (threadNodeMap) {
				threadNodeMap.put(nodeName, threadGroupMap);
			}
		}
		else {
			adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Thread Group Map Already Exist, LU Group Name = " +  lugrpName);
			threadGroup = (ThreadGroup) threadGroupMap.get(lugrpName);
			if(threadGroup == null){
				adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Create New Thread Group, Thread Group Name = " +  threadGroupName);
				threadGroup = new ThreadGroup(threadGroupName);
				
				adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Put Thread Group to Thread Group Map, LU Group Name = " +  lugrpName + ", Thread Group Name = " +  threadGroupName);
				threadGroupMap.put(lugrpName, threadGroup);
			} else {
				adapter_logger.warn("SNAAdapter:putThreadGroup> [" + adapterGroupName + "] Thread Group Already Exist, LU Group Name = " +  lugrpName);
			}
		}		
		return threadGroup;
	}
	
	/**
	 * Removes only the group entry; the node's map stays in threadNodeMap even when it becomes
	 * empty.
	 */
	public synchronized void deleteThreadGroup(String nodeName, String lugrpName) {
		adapter_logger.warn("SNAAdapter:deleteThreadGroup> [" + adapterGroupName + "] Start To Delete LU Thread Group, NodeName = " + nodeName + ", LU Group Name = " +  lugrpName);
		
		if (threadNodeMap == null) {
			adapter_logger.warn("SNAAdapter:deleteThreadGroup> [" + adapterGroupName + "] Thread Node Map is NULL, so Return");
			return;
		}
		
		HashMap threadGroupMap = (HashMap)threadNodeMap.get(nodeName);
		
		if (threadGroupMap == null) {
			adapter_logger.warn("SNAAdapter:deleteThreadGroup> [" + adapterGroupName + "] Thread Group Map is NULL, so Return, NodeName = " + nodeName);
			return;
		}
		
		threadGroupMap.remove(lugrpName);
		
		adapter_logger.warn("SNAAdapter:deleteThreadGroup> [" + adapterGroupName + "] Success To Delete LU Thread Group, NodeName = " + nodeName + ", LU Group Name = " +  lugrpName);
	}	
	
	/**
	 * Reloads the table and reconciles it in three passes: delete groups no longer present, update
	 * pools of groups in both, then insert new groups. Each pass has its own try, so a failure
	 * ends only that pass. If the reload returns null, each pass fails on its first use of the
	 * null table, so nothing changes unless the current table has no groups.
	 */
	public void updateWcaInfo() throws WCAException {
		
		HashMap newLuGrpNodeMap = loadAdapterInfo(adapterGroupName, adapterName);
		// A reference to the live table, not a copy; the delete and insert passes change it while
		// later passes read it.
		HashMap oldLuGrpNodeMap = lugrpNodeMap;
		
		//새로운 정보에선 없지만, 기존의 정보에는 있는경우 삭제처리 한다.
		try {
			Iterator iterOldNode = oldLuGrpNodeMap.keySet().iterator();
			while(iterOldNode.hasNext()) {
				String sOldNodeName = (String)iterOldNode.next();
				
				HashMap oldLuGrpGroupNap = (HashMap)oldLuGrpNodeMap.get(sOldNodeName);
				
				// 삭제 처리 중 맵이 변경되므로 키 복사본으로 순회
				Iterator iterOldGroup = new ArrayList(oldLuGrpGroupNap.keySet()).iterator();
				while(iterOldGroup.hasNext()) {					
					String sOldLuGroupName = (String)iterOldGroup.next();
					
					SessionGroupDataEx oLuGrpInfo = (SessionGroupDataEx) oldLuGrpGroupNap.get(sOldLuGroupName);
					
					SessionGroupDataEx oDeleteLuGrpInfo = getLuGroupInfo(newLuGrpNodeMap, oLuGrpInfo.getNodeName(), oLuGrpInfo.getGroupName());
					
					if(oDeleteLuGrpInfo == null) {
						adapter_logger.warn("SNAAdapter:updateWcaInfo> [" + adapterName + "] Delete LU Group = [" + oLuGrpInfo.getNodeName() + "][" + oLuGrpInfo.getGroupName() + "]");				
						// Stops the group's pools and removes it from the live table, which is the
						// same map this loop walks.
						deleteLuGroupInfoEx(oLuGrpInfo);						
					}					
				}
			}
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:updateWcaInfo> [" + adapterGroupName + "] Delete LU Group Exception, Msg = " + e.getMessage(), e);					
		}
		
		//기존의 정보와 새로운 정보에 모두 있는 경우 업데이트 처리 한다.
		try {
			Iterator iterNewNode = newLuGrpNodeMap.keySet().iterator();
			while(iterNewNode.hasNext()) {
				String sNewNodeName = (String)iterNewNode.next();
				HashMap newLuGrpGroupMap = (HashMap)newLuGrpNodeMap.get(sNewNodeName);
				Iterator iterNewGroup = newLuGrpGroupMap.keySet().iterator();
				
				while(iterNewGroup.hasNext()) {					
					String sNewLuGroupName = (String)iterNewGroup.next();
					SessionGroupDataEx oNewLuGroupInfo = (SessionGroupDataEx) newLuGrpGroupMap.get(sNewLuGroupName);					
					 
					SessionGroupDataEx oOldLuGroupInfo = getLuGroupInfo(lugrpNodeMap, oNewLuGroupInfo.getNodeName(), oNewLuGroupInfo.getGroupName());
					
					if(oOldLuGroupInfo != null) {
						adapter_logger.warn("SNAAdapter:updateWcaInfo> [" + adapterGroupName + "] Update LU Group = [" + oOldLuGroupInfo.getNodeName() + "][" + oOldLuGroupInfo.getGroupName() + "]");
						WCASessionPool wcaLocalSessionPool = null;
						WCASessionPool wcaBackupSessionPool = null;
						
						// Updating here does not grow the pool; only updateLuGroupInfoEx calls
						// increaseSessionPoolEx.
						wcaLocalSessionPool = getLocalSessionPool(oOldLuGroupInfo.getNodeName(), oOldLuGroupInfo.getGroupName());
						if(wcaLocalSessionPool != null) {
							wcaLocalSessionPool.updateLuGroupInfoEx(oNewLuGroupInfo);
						}
						
						// getBackupSessionPool throws when there is no backup pool. The backup
						// update is then skipped for this group only.
						try {
							wcaBackupSessionPool = getBackupSessionPool(oOldLuGroupInfo.getNodeName(), oOldLuGroupInfo.getGroupName());
						} catch (WCAException ex) {
							wcaBackupSessionPool = null;
						}
						if (wcaBackupSessionPool != null) {
							wcaBackupSessionPool.updateLuGroupInfoEx(oNewLuGroupInfo);
						}
					}
				}
			}
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:updateWcaInfo> [" + adapterGroupName + "] Update LU Group Exception, Msg = " + e.getMessage(), e);					
		}
		
		//기존의 정보에선 없지만, 새로운 정보에는 있는경우 추가처리 한다.
		try {
			Iterator iterNewNode = newLuGrpNodeMap.keySet().iterator();
			while(iterNewNode.hasNext()) {
				String sNewNodeName = (String)iterNewNode.next();
				HashMap newLuGrpGroupMap = (HashMap)newLuGrpNodeMap.get(sNewNodeName);
				Iterator iterMewGroup = newLuGrpGroupMap.keySet().iterator();
				
				while(iterMewGroup.hasNext()) {					
					String sNewLuGroupName = (String)iterMewGroup.next();
					SessionGroupDataEx oNewLuGrpInfo = (SessionGroupDataEx) newLuGrpGroupMap.get(sNewLuGroupName);					
					 
					// Reads the live table, which by now has lost the deleted groups; a group on a
					// node that is new to the table is passed on, but insertLuGroupInfoEx ignores
					// it because that node has no group map.
					SessionGroupDataEx oOldLuGrpInfo = getLuGroupInfo(oldLuGrpNodeMap, oNewLuGrpInfo.getNodeName(), oNewLuGrpInfo.getGroupName());
					
					if(oOldLuGrpInfo == null) {
						adapter_logger.warn("SNAAdapter:updateWcaInfo> [" + adapterGroupName + "] Insert LU Group = [" + oNewLuGrpInfo.getNodeName() + "][" + oNewLuGrpInfo.getGroupName() + "]");							
						insertLuGroupInfoEx(oNewLuGrpInfo);
					}					
				}
			}
		}catch(Exception e) {
			adapter_logger.error("SNAAdapter:updateWcaInfo> [" + adapterGroupName + "] Insert LU Group Exception, Msg = " + e.getMessage(), e);					
		}
		
	}
	
    @Override
    public String toString(){
    	// Used as the detail of the error raised when no session can be found in any pool.
    	return " " + adapterGroupName + " ";    	
    }

	/**
	 * Logs every group of every node, one node at a time, through the overloads below.
	 */
	public void printLuGroupInfo() {
		if (lugrpNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpNodeMap is null");
			return;
		}

		Iterator iterNode =  lugrpNodeMap.keySet().iterator();
		while(iterNode.hasNext()) {
			String nodeName  = (String) iterNode.next();
			printLuGroupInfo(nodeName);
		}
	}

	/**
	 * Unknown node is logged at warn and ends the walk for that node.
	 */
	public void printLuGroupInfo(String nodeName) {
		if (lugrpNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpNodeMap is null");
			return;
		}
		
		HashMap lugrpGroupMap = (HashMap) lugrpNodeMap.get(nodeName);

		if (lugrpGroupMap == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpGroupMap is null, NodeName = " + nodeName);
			return;
		}
			
		Iterator iterGroup = lugrpGroupMap.keySet().iterator();
		while(iterGroup.hasNext()) {
			String lugrpName = (String)iterGroup.next();
			printLuGroupInfo(nodeName, lugrpName);
		}
	}	

	/**
	 * The record's details go out only at debug level; missing entries are logged at warn.
	 */
	public void printLuGroupInfo(String nodeName, String lugrpName) {
		if (lugrpNodeMap == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpNodeMap is null");
			return;
		}
		
		HashMap lugrpGroupMap = (HashMap) lugrpNodeMap.get(nodeName);

		if (lugrpGroupMap == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpGroupMap is null, NodeName = " + nodeName);
			return;
		}
		
		SessionGroupDataEx lugrpInfo = (SessionGroupDataEx) lugrpGroupMap.get(lugrpName);

		if(lugrpInfo == null) {
			adapter_logger.warn("SNAAdapter:printLuGroupInfo> lugrpGroupMap is null, NodeName = " + nodeName + ", LU Group Name = " + lugrpName);
			return;
		}
		if (adapter_logger.isDebug()) adapter_logger.debug(lugrpInfo.toString());
	}
	
	
    /**
     * Hands the same handler to every pool present now, local first and then backup; pools created
     * later by insert or update do not receive it from this call.
     */
    public void registerEventHandler(Object objHandler) {
    	int i=0;
    	adapter_logger.warn("SNAAdapter:registerEventHandler> [" + adapterGroupName + "] Start to Register Event Handler");
    	adapter_logger.warn("SNAAdapter:registerEventHandler> [" + adapterGroupName + "] Start to Register Event Handler For Local Session Pool List, Size = " + listWCALocalSessonPool.size());
    	
    	for(i=0; i<listWCALocalSessonPool.size(); i++) {
    		WCASessionPool wcaSessionPool = (WCASessionPool) listWCALocalSessonPool.get(i);
    		wcaSessionPool.registerEventHandler(objHandler);
    	}

    	adapter_logger.warn("SNAAdapter:registerEventHandler> [" + adapterGroupName + "] Start to Register Event Handler For Backup Session Pool List, Size = " + listWCABackupSessonPool.size());
    	for(i=0; i<listWCABackupSessonPool.size(); i++) {
    		WCASessionPool wcaSessionPool = (WCASessionPool) listWCABackupSessonPool.get(i);
    		wcaSessionPool.registerEventHandler(objHandler);
    	}
    	adapter_logger.warn("SNAAdapter:registerEventHandler> [" + adapterGroupName + "] Success to Register Event Handler");
    }	

}
