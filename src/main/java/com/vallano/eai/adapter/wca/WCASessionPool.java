/*
 * Keeps a list of WCASession objects for one node and group code and hands them out in round-robin
 * order. Settings arrive through the constructor, setSessionPoolInfo and updateLuGroupInfoEx, and
 * the last of these also pushes group settings into every session already in the list.
 * initAndStartWcaSessionInSessionPool builds nSessNum sessions from the current settings, and
 * increaseSessionPool appends more. Callers take a session with getWCASessionInSessionPool, which
 * skips sessions that report they are unavailable, and stopAdapter stops and discards them all. A
 * pool flagged as backup takes its host and port from the backup fields of the group data.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.common.util.Logger;

import java.util.LinkedList;

public class WCASessionPool {
	Logger trc_logger = null;
	Logger adapter_logger = null;
	// Parameter for Node
	private String 	sNodeName = "";
        private String 	sIpAddr = null;
        private int 		nPortNo = 0;
        private int 		nSessNum = 0;
	// Parameter for AdapterGroup
        private String	sAdapterGroupName = null;
	private String 	sAdapterName = null;

	private String 	sGroupCode = null;
	private int 			nLocalSessionIdx = 0;
	
	/**
	 * Holds WCASession objects; additions and clear lock this list, and the session getter also
	 * locks it while it scans.
	 */
	public LinkedList		listWCASession = null;
	
	// Backup Mode 여부
	private String      sAutoBackupCvsYN = null;
	/**
	 * Set by setManualBackupMode, setAutoBackupMode and setWCAAutoBackup, and read back through
	 * getBackupMode.
	 */
	private boolean     bBackupMode = false;
	private boolean     bBackupEnableFlag = true;

	/**
	 * Chooses which address fields updateLuGroupInfoEx applies, and is handed to each new session.
	 */
	private boolean     bBackupSessionPool = false;
	
	private boolean		bLogYN = true;
	private int 			nLogLevel = 1;
	private int 			nLogSize = 4;

	private int			tran_timeout = WCADefine.DEFAULT_TRANSACTION_TIMEOUT;
	
	private boolean		isStarted = false;
	
	public boolean getBackupEnableFlag() {
		return bBackupEnableFlag;
	}
	
	public void setBackupEnableFlag(boolean backupEnableFlag) {
		this.bBackupEnableFlag = backupEnableFlag;
	}

	public void setNodeName(String s_node_name) {
		// A null name is stored as an empty string, so getNodeName returns a non-null value after
		// this call; setSessionInfo stores its name untrimmed.
		if(s_node_name == null) s_node_name = "";
		sNodeName = s_node_name.trim();
	}
	public String getNodeName() {
		return sNodeName;
	}
	public WCASessionPool(String sIpAddr, int nPortNo, int nSessNum) {
		trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
		adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
		
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.nSessNum = nSessNum;
		
		listWCASession = new LinkedList();
	}

	public void setSessionPoolInfo(String sAdapterGroupName, String sAdapterName, String sGroupCode) {
		this.sAdapterGroupName = sAdapterGroupName;
		this.sAdapterName = sAdapterName;
		this.sGroupCode = sGroupCode;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(" " + sNodeName + "-" + sGroupCode);
		
		if (bBackupSessionPool) sb.append(":BACAKUP ");
		else sb.append(" ");
		
		return sb.toString();
	}

	public String getAdapterGroupName() {
		return sAdapterGroupName;
	}

	public String getAdapterName() {
		return sAdapterName;
	}

	public String getHostName() {return sIpAddr;}
	public int getPort() {return nPortNo;}
	public String getGroupCode() {return sGroupCode;}
	public int getSessNum() {return nSessNum;}
	
	public void setSessionInfo(String sNodeName, String sIpAddr, int nPortNo, int nSessNum) {
		this.sNodeName = sNodeName;
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.nSessNum = nSessNum;
	}
	
	public void setTranTimeout(int timeout) {
		tran_timeout = timeout;
	}
	
	public int getTranTimeout() {
		return tran_timeout;
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	
	public void setLogInfo(boolean bLogYN, int nLogLevel, int nLogSize) {
		this.bLogYN = bLogYN;
		this.nLogLevel = nLogLevel;
		this.nLogSize = nLogSize;
	}
	
	public void updateLuGroupInfoEx(SessionGroupDataEx sessgroup) {
		WCASession wcaSession = null;
		String sLogStr = "[" + sNodeName + "][" + sGroupCode + "]";
		if (bBackupSessionPool) sLogStr += "[BACAKUP]";
		// A primary pool takes the soft link server name as host and also records the backup
		// conversion mode; a backup pool takes the backup node name and backup port instead,
		// leaving the conversion mode unchanged.
		if (!isBackupSessionPool()) {
			adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + " 세션 정보 설정, Value = [" + sessgroup.getNodeName() + "][" +sessgroup.getSoftLinkSevrName()+ "][" +sessgroup.getPort()+ "][" +sessgroup.getSessionCnt() + "]");
			setSessionInfo(sessgroup.getNodeName(), sessgroup.getSoftLinkSevrName(),sessgroup.getPort(),sessgroup.getSessionCnt());
			adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + " 백업 전환 모드 설정");
			setBackupCvsInfo(sessgroup.getBackupCvsMode());
		} else {
			adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + " 백업 세션 정보 설정, Value = [" + sessgroup.getNodeName() + "][" +sessgroup.getBackupNodeName()+ "][" +sessgroup.getBackupPort()+ "][" +sessgroup.getSessionCnt() + "]");
			setSessionInfo(sessgroup.getNodeName(), sessgroup.getBackupNodeName(),sessgroup.getBackupPort(),sessgroup.getSessionCnt());
		}
		
		adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + "  로그 관련 정보 설정, Value = [" + sessgroup.isLogWritable()+ "][" +sessgroup.getLogLevel()+ "][" +sessgroup.getLogSize() + "]");
		setLogInfo(sessgroup.isLogWritable(),sessgroup.getLogLevel(), sessgroup.getLogSize());
		
		adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + "  트랜잭션 타임아웃 값 설정, Value = " + sessgroup.getTranTimeout());
		setTranTimeout(sessgroup.getTranTimeout());

		adapter_logger.warn("WCASessionPool:updateLuGroupInfoEx> " + sLogStr + "  백업 세션 사용 가능 여부 플래그 설정, Value = " + sessgroup.getBackupEnableFlag());
		setBackupEnableFlag(sessgroup.getBackupEnableFlag());

		// Sessions that already exist receive the same group data, so a change applies to them too
		// and not only to sessions built later.
		for (int i=0;i<listWCASession.size();i++) {
			wcaSession = (WCASession)listWCASession.get(i);
			if (wcaSession != null) {
				wcaSession.updateSessionInfoEx(sessgroup);
			}
		}
	}

	public void    setBackupCvsInfo(String sAutoBackupCvsYN) {
		this.sAutoBackupCvsYN = sAutoBackupCvsYN;
	}

	public String getBackupCvsInfo() {
		return sAutoBackupCvsYN;
	}
	
	public void    setBackupSessionPool(boolean flag) {
		this.bBackupSessionPool = flag;
	}

	public boolean isBackupSessionPool() {
		return bBackupSessionPool;
	}

	public void    setManualBackupMode(boolean flag) {
		this.bBackupMode = flag;
		if (flag) adapter_logger.warn("WCASessionPool:setManualBackupMode> " + toString() + "수동 백업모드로 전환되었습니다.");
		else adapter_logger.warn("WCASessionPool:setManualBackupMode> " + toString() + "수동 백업모드로 복구되었습니다.");
	}

	public void    setAutoBackupMode(boolean flag) {
		// Requires setBackupCvsInfo to have been called first, since a null value throws
		// NullPointerException here; the mode changes only when the value is "1", ignoring case,
		// and otherwise the call only logs.
		if(sAutoBackupCvsYN.equalsIgnoreCase("1")) {
			this.bBackupMode = flag;
			if(flag) {
				if (adapter_logger.isInfo())
					adapter_logger.info(toString() + "자동 백업 모드 메시지 수신하였습니다. ");
				else if (adapter_logger.isInfo())
					adapter_logger.info(toString() + "자동 백업 복구 메세지 수신하였습니다. ");
			}
		} else {
			if(flag) {
				if (adapter_logger.isInfo())
					adapter_logger.info(toString() + "자동 백업 모드 메시지 수신하였습니다. 자동  백업 모드가 아닙니다.");
				else if (adapter_logger.isInfo())
					adapter_logger.info(toString() + "자동 백업 복구 메세지 수신하였습니다. 자동  백업 모드가 아닙니다.");
			}
		}
	}
	
	public void setWCAAutoBackup() {
		// Same "1" rule as setAutoBackupMode, but it can only switch the mode on.
		if(sAutoBackupCvsYN.equalsIgnoreCase("1")) {
			this.bBackupMode = true;
			adapter_logger.warn(toString() + "가용율이 0입니다. 백업 모드로 전환합니다. ");
		} else {
			adapter_logger.warn(toString() + "가용율이 0입니다. 자동  백업 모드가 아닙니다.");
		}
	}
	
	public boolean getBackupMode() {
		return bBackupMode;
	}
	
	public int getConnectedSessNum() {
		int nTotalSessNum = 0;
		WCASession		wcaSession = null;
		// Sums the first nSessNum sessions, stopping early if the list is shorter; with nSessNum 4
		// and two sessions in the list, only those two are counted.
		for (int i=0;i<nSessNum;i++) {
			if (listWCASession.size() > i) {
				wcaSession = (WCASession)listWCASession.get(i);
				nTotalSessNum += wcaSession.getConnectedSessNum();
			} else break;
		}
		
		return nTotalSessNum;
	}
	
	public int getConfiguredSessNum() {
		return nSessNum;
	}
	
	public void initAndStartWcaSessionInSessionPool() {
		WCASession		wcaSession = null;
		// Each session gets its loop index and the pool's current settings, so the setters and
		// updateLuGroupInfoEx should run before this; a session is initialised before it is added,
		// so the getter never sees one that has not been through initWCASession.
		for (int i=0;i<nSessNum;i++) {
			wcaSession = new WCASession(sIpAddr, nPortNo, sAdapterGroupName, sAdapterName, sGroupCode, i);
			wcaSession.setBackupSessionPool(bBackupSessionPool);
			wcaSession.setLogInfo(bLogYN, nLogLevel, nLogSize);
			wcaSession.setTranTimeout(tran_timeout);
			wcaSession.setNodeName(sNodeName);
			wcaSession.setBackupEnableFlag(bBackupEnableFlag);
			wcaSession.initWCASession();
			synchronized(listWCASession) {
				listWCASession.addLast(wcaSession);
			}
		}
		isStarted = true;
	}
	
	public void increaseSessionPool(int nOldSessNum, int nNewSessNum) {
		WCASession		wcaSession = null;
		if (adapter_logger.isDebug()) adapter_logger.debug(toString() + " increaseSessionPool is starting");
		// Indexes continue from the old count, so going from 3 to 5 creates sessions 3 and 4;
		// nSessNum itself is left as it was.
		for (int i=nOldSessNum;i<nNewSessNum;i++) {
			wcaSession = new WCASession(sIpAddr, nPortNo, sAdapterGroupName, sAdapterName, sGroupCode, i);
			wcaSession.setBackupSessionPool(bBackupSessionPool);
			wcaSession.setLogInfo(bLogYN, nLogLevel, nLogSize);
			wcaSession.setTranTimeout(tran_timeout);
			wcaSession.initWCASession();
			synchronized(listWCASession) {
				listWCASession.addLast(wcaSession);
			}
		}
		adapter_logger.warn("WCASessionPool:increaseSessionPool> " + toString() + " " + (nNewSessNum - nOldSessNum) + " 세션이 증가하였습니다. ");
	}
	
	public void stopAdapter() {
		String strLogPrefix = getLogPrefix();
		
		adapter_logger.warn("WCASessionPool:stopAdapter> " + strLogPrefix + " Start To Stop WCA Session List");
		
		adapter_logger.warn("WCASessionPool:stopAdapter> " + strLogPrefix + " WCA Session Count = " + listWCASession.size());
		// Sessions are stopped without holding the list lock, and the list is only locked for the
		// clear that follows.
		for (int i=0;i<listWCASession.size();i++) {
			WCASession wcaSession = (WCASession)listWCASession.get(i);
			wcaSession.stopAdapter();
		}
		
		adapter_logger.warn("WCASessionPool:stopAdapter> " + strLogPrefix + " Clear WCA Session List");
		synchronized(listWCASession) {
			listWCASession.clear();
		}
		
		adapter_logger.warn("WCASessionPool:stopAdapter> " + strLogPrefix + " Set isStarted Flag to False");
		isStarted = false;
		
		adapter_logger.warn("WCASessionPool:stopAdapter> " + strLogPrefix + " Start To Stop WCA Session List");
	}
	
	public String getLogPrefix() {
		StringBuffer sbLogPrefix = new StringBuffer();
		
		sbLogPrefix.append("[" + sAdapterGroupName + "]" + "[" + sNodeName + "]" + "[" + sGroupCode + "]");
		
		if (bBackupSessionPool) {
			sbLogPrefix.append("[BACAKUP]");
		}
		
		return sbLogPrefix.toString();
	}

	public void registerEventHandler(Object objHandler) {
		WCASession wcaSession = null;
		// Every session in the list gets the handler, whatever the round-robin cursor.
		for (int i=0;i<listWCASession.size();i++) {
			wcaSession = (WCASession)listWCASession.get(i);
			wcaSession.registerEventHandler(objHandler);
		}
	}
	
	/**
	 * Synchronized on the pool, so concurrent callers do not race on nLocalSessionIdx; the list
	 * itself is also locked, as list changes elsewhere lock it.
	 */
	public synchronized WCASession getWCASessionInSessionPool() {
		synchronized(listWCASession) {
		WCASession		wcaSession = null;
		int 				i = 0;
		
		if(listWCASession.size() == 0) {
			if(trc_logger.isInfo())	trc_logger.info("getWCASessionInSessionPool] - listWCASession Size = 0 " + toString());
			return null;
		}

		// The cursor can run past the list size, since it grows on every call; taking the
		// remainder brings it back in range, so a cursor of 4 over 3 sessions starts the scan at
		// 1.
		nLocalSessionIdx %= listWCASession.size();
		
		// Scans from the cursor to the end of the list, and the following loop wraps around to
		// cover the entries before it.
		for (i=nLocalSessionIdx;i<listWCASession.size();i++) {
			wcaSession = (WCASession)listWCASession.get(i);
			if (wcaSession.isAvailable()) {
				// The cursor moves up by one from its starting point, not to the slot after the
				// session found; with a cursor of 1 and only session 2 available, the cursor
				// becomes 2 and the next call starts at session 2 again.
				nLocalSessionIdx++;
				return wcaSession;
			}
		}
		
		if(i==listWCASession.size()) {
			for (i=0;i<nLocalSessionIdx;i++) {
				wcaSession = (WCASession)listWCASession.get(i);
				if (wcaSession.isAvailable()) {
					nLocalSessionIdx++;
					return wcaSession;
				}
			}
		}
		
		// The cursor advances even when no session is available, so the next call starts one slot
		// further on.
		nLocalSessionIdx++;
		
		return null;
		}
	}
	
	public int getPortNo() {
		return nPortNo;
	}

	public void setPortNo(int nPortNo) {
		this.nPortNo = nPortNo;
	}
}
