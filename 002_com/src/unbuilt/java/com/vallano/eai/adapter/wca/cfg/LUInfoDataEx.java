/*
 * Holds one LU setting row: node, adapter group, LU group, PU and LU names, plus send mode,
 * application ID, and backup, log and remote flags. LUInfoJDBCEx fills it from query results and
 * binds it into its insert, update and delete statements. Name-like setters turn null into an
 * empty string and trim the value; flag setters put a fixed default in place of null.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class LUInfoDataEx implements Serializable {
	
	private String nodeName;
	private String adpterGroupName;
	private String groupName;
	private String puName;
	private String luName;
	private String tranMode;
	private String applyID;
	private String backupLUYN;
	private String logYN;
	private String StringlogLevel;
	private int logSize;
	private String rmtLUYN;

	public LUInfoDataEx() {		
	}
	
	/**
	 * Stores the node name as given, without the trimming or null handling of setNodeName.
	 */
	public LUInfoDataEx(String sNodName) {
		nodeName = sNodName;
	}	
	
	public void setNodeName(String sNodName) {
 		if(sNodName == null) {
 			sNodName="";
 		}
		nodeName = sNodName.trim();
	}	
	
	public String getNodeName() {
		return nodeName;
	}
	
	public void setAdapterGroupName(String sAdapterGroupName) {
 		if(sAdapterGroupName == null) {
 			sAdapterGroupName="";
 		}
 		adpterGroupName = sAdapterGroupName.trim();
	}	
	
	public String getAdapterGroupName() {
		return adpterGroupName;
	}	

	public void setGroupName(String sGroupName) {
 		if(sGroupName == null) {
 			sGroupName="";
 		}
 		groupName = sGroupName.trim();
	}	
	
	public String getGroupName() {
		return groupName;
	}

	public void setPUName(String sPUName) {
 		if(sPUName == null) {
 			sPUName="";
 		}
 		puName = sPUName.trim();
	}	
	
	public String getPUName() {
		return puName;
	}
	
	public void setLUName(String sLUName) {
 		if(sLUName == null) {
 			sLUName="";
 		}
 		luName = sLUName.trim();
	}	
	
	public String getLUName() {
		return luName;
	}	
	
	public void setTranMode(String sTranMode) {
 		if(sTranMode == null) {
 			sTranMode="";
 		}
 		tranMode = sTranMode.trim();
	}	
	
	public String getTranMode() {
		return tranMode;
	}	
	
	/**
	 * Only send mode "4" counts as not sendable; any other value, including an empty string,
	 * counts as sendable.
	 */
	public boolean isSendable() {
		if (tranMode.equals("4"))
			return false;
		else
			return true;
	}	
	
	public void setApplyID(String sApplyID) {
 		if(sApplyID == null) {
 			sApplyID="";
 		}
 		applyID = sApplyID.trim();
	}	
	
	public String getApplyID() {
		return applyID;
	}

	/**
	 * Null becomes "1"; other values are kept untrimmed, as in the backup, remote and log level
	 * setters below.
	 */
	public void setLogYN(String sLogYN) {
 		if(sLogYN == null) {
 			sLogYN = "1";
 		}
 		logYN = sLogYN;
	}	
	
	public String getLogYN() {
		return logYN;
	}	
	
	public void setBackupLUYN(String sBackupLUYN) {
 		if(sBackupLUYN == null) {
 			sBackupLUYN = "0";
 		}
 		backupLUYN = sBackupLUYN;
	}	
	
	public String getBackupLUYN() {
		return backupLUYN;
	}
	
	public void setRmtLUYN(String sRmtLUYN) {
 		if(sRmtLUYN == null) {
 			sRmtLUYN = "0";
 		}
 		rmtLUYN = sRmtLUYN;
	}	
	
	public String getRmtLUYN() {
		return rmtLUYN;
	}

	/**
	 * Null becomes "DEBUG".
	 */
	public void setLogLevel(String sLogLevel) {
 		if(sLogLevel == null) {
 			sLogLevel = "DEBUG";
 		}
 		StringlogLevel = sLogLevel;
	}	

	public String getStringLogLevel() {
		return StringlogLevel;
	}	

	/**
	 * Null, empty or unparsable input gives 10; e.g. " 25 " trims to 25, while "abc" falls into
	 * the catch and gives 10.
	 */
	public void setLogSize(String sLogSize) {
 		try {
 			if(sLogSize == null) {
 				sLogSize =String.valueOf(10);
 			}
 			if (sLogSize!= null && sLogSize.equals("")) {
 				sLogSize =String.valueOf(10);
 			}
 			logSize = Integer.parseInt(sLogSize.trim());
 		} catch (Exception e) {
 			logSize = 10;
 		}
	}	
	
	public int getLogSize() {
		return logSize;
	}
		
	/**
	 * The remote LU flag is left out of this summary.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("LUInfoData[ 노드 =" + nodeName);
		sb.append(", 어뎁터 그룹 이름 =" + adpterGroupName);
		sb.append(", LU 그룹 이름 =" + groupName);
		sb.append(", PU 이름 =" + puName);
		sb.append(", LU 이름 =" + luName);
		sb.append(", 송수신 모드 =" + tranMode);
		sb.append(", Application ID =" + applyID);
		sb.append(", 백업 LU 여부 =" + backupLUYN);	
		sb.append(", 로그 기록 여부 =" + logYN);
		sb.append(", 로그 레벨 =" + StringlogLevel);
		sb.append(", 로그 사이즈 =" + logSize);	
		sb.append(" ]");

		return sb.toString();
	}
}
