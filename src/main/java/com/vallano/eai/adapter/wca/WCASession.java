/*
 * Represents one numbered session of an adapter group and group code. It holds connection and
 * logging settings, and initWCASession builds a WCASessionThread from them. That step also
 * registers a reflectively loaded event listener and starts the thread inside a ThreadGroup shared
 * per node name and group code. Most later calls delegate to that thread object, so they throw
 * NullPointerException if made before initWCASession. After start, changes reach the thread only
 * through updateSessionInfoEx, since the plain setters update this object alone.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.cfg.SNAAdapter;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.MyUtil;
import com.vallano.eai.common.util.Logger;

public class WCASession {

	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

	/**
	 * The node name is read at initWCASession to name the thread and key its group, so a later
	 * change does not reach a started thread.
	 */
	private String sNodeName = "";
	private String sIpAddr = null;
	private int nPortNo = 0;
	
	private Thread threadSession;
	private String sAdapterGrpName = null;
	private String sAdapterName = null;
	private String sGroupCode = null;
	private WCASessionThread wcaSessionThread = null;
	private int nSessNum;
	private boolean bBackupSessionPool = false;
	private boolean bLogYN = true;
	private int nLogLevel = 1;
	private int nLogSize = 4;
	/**
	 * This default is copied into the session thread at initWCASession unless replaced first by
	 * setTranTimeout or updateSessionInfoEx.
	 */
	private int nTransTimeout = 180000;
	private boolean bBackupEnableFlag = true;
	private SNAAdapter snaAdapter = null; 
	
	public boolean getBackupEnableFlag() {
		return bBackupEnableFlag;
	}
	public void setBackupEnableFlag(boolean bBackupEnableFlag) {
		this.bBackupEnableFlag = bBackupEnableFlag;
	}
	
	public void setNodeName(String sNodeName){
		// A null name is stored as empty and every name is trimmed, so toString and the
		// thread-group key never hold null.
		if (sNodeName == null){
			sNodeName = "";
		}
		this.sNodeName = sNodeName.trim();
	}
	
	public String getNodeName(){
		return sNodeName;
	}
	
	/**
	 * toString override
	 * [SADAPTER_GRP_NAME]-[NODE_NAME]-[GROUP_CODE]-[SESS_NO] -> Log 찍을 때
	 */
	public String toString(){
		// For example, group G1, node N1, code 01 and session 3 give " G1-N1-01-3 ", or "
		// G1-N1-01-3:BACKUP " for a backup pool. initWCASession uses this text, with angle
		// brackets removed, as the thread name.
		StringBuffer sTemp = new StringBuffer();
		sTemp.append(" "+sAdapterGrpName+"-"+sNodeName+"-"+sGroupCode+"-"+nSessNum);
		if(bBackupSessionPool){
			sTemp.append(":BACKUP ");
		}else{
			sTemp.append(" ");
		}
		
		return sTemp.toString();
	}
	
	/**
	 * [SADAPTER_GRP_NAME][NODE_NAME][GROUP_CODE][SESS_NO] -> Log 찍을 때 로그앞에 붙는 LogPrefix 값 
	 */
	public String getLogPrefix(){
		// With the same values this gives [G1][N1][01][3], with [BACKUP] appended for a backup
		// pool.
		StringBuffer sTemp = new StringBuffer();
		sTemp.append("["+sAdapterGrpName+"]"+"["+sNodeName+"]"+"["+sGroupCode+"]"+"["+nSessNum+"]");
		if(bBackupSessionPool){
			sTemp.append("[BACKUP]");
		}
		
		return sTemp.toString();
	}	
	
	public WCASession(String sIpAddr, int nPortNo, String sAdapterGrpName, String sAdapterName, String sGroupCode,
			int nSessNum) {
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.sAdapterGrpName = sAdapterGrpName;
		this.sAdapterName = sAdapterName;
		this.sGroupCode = sGroupCode;
		this.nSessNum = nSessNum;
		// The adapter is looked up once per session, and getThreadGroup later dereferences it. If
		// the lookup yields null, initWCASession fails and returns -1.
		snaAdapter = SNAAdapterManager.getInstance().selectSnaAdapter(sAdapterGrpName);
	}

	public String getAdapterGroupName() {
		return this.sAdapterGrpName;
	}

	public String getGroupCode() {
		return this.sGroupCode;
	}

	public void setTranTimeout(int timeout) {
		nTransTimeout = timeout;
	}

	public int getTranTimeout() {
		return nTransTimeout;
	}

	public void setSessionInfo(String sIpAddr, int nPortNo, int nSessNum) {
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.nSessNum = nSessNum;
	}

	public void setSessionInfo(String sIpAddr, int nPortNo) {
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
	}

	/**
	 * WCASession 으로 WCASessionThread 의 SessionInfo 를 업데이트 한다.
	 */
	public void updateSessionInfoEx(SessionGroupDataEx sessgroup) {
		// The backup flag set through setBackupSessionPool chooses which address and port this
		// session takes from the group data. Primary sessions use the soft-link server name as
		// their address.
		if (! isBackupSessionPool()) {
			// set primary server
			setSessionInfo(sessgroup.getSoftLinkSevrName(), sessgroup.getPort());
		} else {
			// set backup server
			setSessionInfo(sessgroup.getBackupNodeName(), sessgroup.getBackupPort());
		}
		setLogInfo(sessgroup.isLogWritable(), sessgroup.getLogLevel(), sessgroup.getLogSize());
		setTranTimeout(sessgroup.getTranTimeout());
		setBackupEnableFlag(sessgroup.getBackupEnableFlag());
		// After this object's own fields are refreshed, the same group data is passed on to the
		// running thread object.
		wcaSessionThread.updateSessionInfoEx(sessgroup);
	}
	
	public void setLogInfo(boolean bLogYN, int nLogLevel, int nLogSize) {
		this.bLogYN = bLogYN;
		this.nLogLevel = nLogLevel;
		this.nLogSize = nLogSize;
	}

	public void setBackupSessionPool(boolean flag) {
		bBackupSessionPool = flag;
	}

	public boolean isBackupSessionPool() {
		return bBackupSessionPool;
	}

	/**
	 * Always returns 0, whatever the thread object does with the key and data.
	 */
	public int registerRcvQueue(Object objKey, Object objData) {
		wcaSessionThread.registerRcvQueue(objKey, objData);
		return 0;
	}

	public void unregisterRcvQueue(Object objKey) {
		wcaSessionThread.unregisterRcvQueue(objKey);
	}

	public int getConnectedSessNum() {
		return wcaSessionThread.getConnectedSessNum();
	}
	
	private String getThreadGroupName(){
		StringBuffer sTemp = new StringBuffer();
		sTemp.append(sAdapterGrpName+"-"+sNodeName+"-"+sGroupCode);
		if(bBackupSessionPool){
			sTemp.append(":BACKUP");
		}
		
		return sTemp.toString();
	}
	
	private ThreadGroup getThreadGroup(){
		// Works as get-or-create, so sessions with the same node name and group code share one
		// ThreadGroup. Its name comes from whichever session created it first.
		ThreadGroup threadGroup = snaAdapter.getThreadGroup(sNodeName, sGroupCode); 
		if(threadGroup == null){
				threadGroup = snaAdapter.putThreadGroup(sNodeName, sGroupCode, getThreadGroupName());
		}
		return threadGroup;
	}
	
	public int initWCASession() {
		try {
			// The listener class is read from the SNAAdapter{DEFAULT} section. It must have a
			// public no-argument constructor and be WCAEventListener or a subclass, otherwise
			// instantiation or the cast throws and -1 is returned.
			String eventListenerClass =
					AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "sna.event.listener.class");
					
			WCAEventListener listener = (WCAEventListener)Class.forName(eventListenerClass).newInstance();
			
			// All settings and the listener are handed to the thread object before start, so the
			// thread begins with them.
			wcaSessionThread = new WCASessionThread(sNodeName, sIpAddr, nPortNo, sAdapterGrpName, sAdapterName, sGroupCode,
					nSessNum, bBackupSessionPool, bLogYN, nLogLevel, nLogSize);
			wcaSessionThread.setTranTimeout(nTransTimeout);
			wcaSessionThread.registerEventHandler(listener);
			wcaSessionThread.setBackupEnableFlag(bBackupEnableFlag);
			
			String sThreadName = MyUtil.replaceString(toString(), "<", "");
			sThreadName = MyUtil.replaceString(sThreadName, ">", "");
			threadSession = new Thread(getThreadGroup(), wcaSessionThread, sThreadName);
			// As a non-daemon thread, it keeps the JVM alive while the session runs.
			threadSession.setDaemon(false);
			threadSession.start();
		} catch (Exception e) {
			if(adapter_logger.isError()){
				adapter_logger.error("initWCASesion] - [RECEAIOWA999] "+toString()+" : "+e.toString(), e);
			}
			return -1;
		}

		return 0;
	}

	public void stopAdapter() {
		// The thread's work is stopped before its link is closed.
		wcaSessionThread.stopAdapter();
		wcaSessionThread.closeSoftLink();
	}
	
	public void registerEventHandler(Object objHandler){
	    wcaSessionThread.registerEventHandler(objHandler);
	}

	public int sendData(int nLen, byte[] pBuff) throws WCAException {
		return wcaSessionThread.sendData(nLen, pBuff);
	}

	public boolean isAvailable() {
		return wcaSessionThread.isAvailable();
	}
	
	/**
	 * connect 상태이면 disconnect 함 
	 * @throws WCAException
	 */
	public void closeSoftLink() throws WCAException{
		wcaSessionThread.closeSoftLink();
	}
}
