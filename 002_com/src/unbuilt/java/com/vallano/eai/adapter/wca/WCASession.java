/*
 * Wraps one numbered session of an adapter group. It gathers host, port, logging, timeout and
 * backup settings; initWCASession then builds a WCASessionThread from them and runs it on its own
 * non-daemon thread, inside a thread group shared per node and group code. After that, sending,
 * receive-queue registration, availability checks and shutdown all go straight to that thread
 * object, so those calls need initWCASession to have run first. Later setting changes reach the
 * running thread only through updateSessionInfoEx, which forwards the group data to it.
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

	Logger adapter_logger= Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	
	/**
	 * Starts empty because the constructor takes no node name; setNodeName fills it before
	 * initWCASession uses it in the thread group key and in the names.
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
	/**
	 * Chooses the backup host and port in updateSessionInfoEx, and adds a backup marker to
	 * toString, getLogPrefix and the thread group name.
	 */
	private boolean bBackupSessionPool = false;
	private boolean bLogYN = true;
	private int nLogLevel = 1;
	private int nLogSize = 4;
	private int nTransTimeout = 180000; // 180 sec
	private boolean bBackupEnableFlag = true;
	/**
	 * Looked up once by adapter group name in the constructor; getThreadGroup reads and fills its
	 * per-node thread group cache.
	 */
	private SNAAdapter snaAdapter = null;
	
	//백업 운영 기능이 사용되었는지 여부
	public boolean getBackupEnableFlag() {
		return bBackupEnableFlag;
	}
	public void setBackupEnableFlag(boolean bBackupEnableFlag) {
		this.bBackupEnableFlag = bBackupEnableFlag;
	}

	/**
	 * A null name is stored as an empty string, and any other name is trimmed.
	 */
	public void setNodeName(String sNodeName) {
 		if(sNodeName == null) {
 			sNodeName="";
 		}
		this.sNodeName = sNodeName.trim();
	}	
	
	public String getNodeName() {
		return sNodeName;
	}	
	
	/**
	 * Also the source of the thread name: group G1, node N1, code C1 and session 3 give "
	 * G1-N1-C1-3 ", or " G1-N1-C1-3:BACKUP " for a backup pool.
	 */
	public String toString() {
		StringBuffer sTemp = new StringBuffer();
		sTemp.append(" " + sAdapterGrpName + "-"
						 + sNodeName + "-"	
						 + sGroupCode + "-"	
						 + nSessNum);
		
		if (bBackupSessionPool)
			sTemp.append(":BACKUP ");
		else
			sTemp.append(" ");
		
		return sTemp.toString();
	}
	
	/**
	 * Uses the same parts as toString, each in brackets, e.g. [G1][N1][C1][3], with [BACKUP]
	 * appended for a backup pool.
	 */
	public String getLogPrefix() {
		StringBuffer sTemp = new StringBuffer();
		sTemp.append("[" + sAdapterGrpName + "]"
						 +"["+ sNodeName + "]"	
						 +"["+ sGroupCode + "]"	
						 +"["+ nSessNum +"]");
		
		if (bBackupSessionPool)
			sTemp.append("[BACKUP]");
		
		return sTemp.toString();
	}
	
	public WCASession(String sIpAddr, int nPortNo, 
						String sAdapterGrpName, String sAdapterName, 
						String sGroupCode, int nSessNum) {
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.sAdapterGrpName = sAdapterGrpName;
		this.sAdapterName = sAdapterName;
		this.sGroupCode = sGroupCode;
		this.nSessNum = nSessNum;
		this.snaAdapter = SNAAdapterManager.getInstance().selectSnaAdapter(sAdapterGrpName);
	}	
	
	public String getAdapterGroupName() {
		return sAdapterGrpName;
	}
	
	public String getGroupCode() {
		return sGroupCode;
	}	
	
	public void setTranTimeout(int timeout) {this.nTransTimeout = timeout;}
	public int getTranTimeout() {return this.nTransTimeout;}
	
	/**
	 * Only fields that initWCASession copies into the thread are changed here, so a call after
	 * start does not reach the running thread.
	 */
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
	 * A primary pool takes the soft link server name and port, and a backup pool takes the backup
	 * node name and port. The last step needs initWCASession to have created the thread object.
	 */
	public void updateSessionInfoEx(SessionGroupDataEx sessgroup) {
		if ( !isBackupSessionPool() ) {
			this.setSessionInfo(sessgroup.getSoftLinkSevrName(),
								sessgroup.getPort());
		} else {
			this.setSessionInfo(sessgroup.getBackupNodeName(),
								sessgroup.getBackupPort());
		}

		this.setLogInfo(sessgroup.isLogWritable(),
						sessgroup.getLogLevel(),
						sessgroup.getLogSize());
		
		this.setTranTimeout(sessgroup.getTranTimeout());
		
		this.setBackupEnableFlag(sessgroup.getBackupEnableFlag()); // if backup is used,  can use backup operation	

		this.wcaSessionThread.updateSessionInfoEx(sessgroup);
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
	 * Always returns 0, whatever the thread does with the key.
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

	/**
	 * Used only when no thread group exists yet for this node and group code, so the first session
	 * to arrive names the group, with :BACKUP added for a backup pool.
	 */
	private String getThreadGroupName() {
		StringBuffer sTemp = new StringBuffer();
		sTemp.append(sAdapterGrpName + "-"
				 	+ sNodeName + "-"	
					+ sGroupCode);
		
		if (bBackupSessionPool)
			sTemp.append(":BACKUP");
		
		return sTemp.toString();
	}	
	
	/**
	 * Sessions with the same node name and group code share one thread group held by the SNA
	 * adapter.
	 */
	private ThreadGroup getThreadGroup() {
		ThreadGroup threadGroup = snaAdapter.getThreadGroup(sNodeName, sGroupCode);
		if(threadGroup == null) {
			threadGroup = snaAdapter.putThreadGroup(sNodeName, sGroupCode, getThreadGroupName());
		}
		return threadGroup;
	}
	
	/**
	 * Returns 0 once the thread has started, and -1 on any exception, such as a missing listener
	 * property or a class that cannot be loaded or cast.
	 */
	public int initWCASession() {
		try {
			
			// The listener class name comes from the DEFAULT SNA adapter properties, and the class
			// is created through its no-argument constructor.
			String eventListenerClass = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "sna.event.listener.class");
			WCAEventListener listener = (WCAEventListener) Class.forName(eventListenerClass).newInstance();
			
			// The thread gets a snapshot of the current settings, so setters must be called before
			// this point.
			wcaSessionThread=new WCASessionThread(sNodeName, sIpAddr, nPortNo, 
					sAdapterGrpName, sAdapterName, sGroupCode, nSessNum, 
					bBackupSessionPool, bLogYN, nLogLevel, nLogSize);
			wcaSessionThread.setTranTimeout(nTransTimeout);
			wcaSessionThread.registerEventHandler(listener);
			wcaSessionThread.setBackupEnableFlag(bBackupEnableFlag);

			// Angle brackets are removed from the toString text before it becomes the thread name.
			String sThreadName = MyUtil.replaceString(toString(), "<", "");
			sThreadName = MyUtil.replaceString(sThreadName, ">", "");
			
			threadSession=new Thread(getThreadGroup(), wcaSessionThread, sThreadName);
			// A non-daemon thread keeps the JVM running until the session thread ends.
			threadSession.setDaemon(false);
			threadSession.start();			
			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			if(adapter_logger.isError()) {
				adapter_logger.error("initWCASesion] - [RECEAIOWA999] "+toString()+" : "+e.toString(), e);
			}			
			return -1;
		}
	}

	/**
	 * Stops the thread's work first and then closes its soft link.
	 */
	public void stopAdapter() {		
		wcaSessionThread.stopAdapter();
        wcaSessionThread.closeSoftLink();
	}	
	
	public void registerEventHandler(Object objHandler) {
		wcaSessionThread.registerEventHandler(objHandler);
	}	
    
    public int sendData(int nLen, byte[] pBuff) throws WCAException {
        return wcaSessionThread.sendData(nLen, pBuff);
    }

    public boolean isAvailable() {
		return wcaSessionThread.isAvailable();
	}	

    public void closeSoftLink() throws WCAException {
		wcaSessionThread.closeSoftLink();
	}    
}
