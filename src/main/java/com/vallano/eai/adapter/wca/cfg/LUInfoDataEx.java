/*
 * Holds the configuration of one LU: its node, adapter group, group, PU and LU names, transmission
 * mode, application ID, and logging and backup settings. The name and mode setters turn null into
 * "" and trim. The flag and level setters substitute a default for null without trimming, and
 * setLogSize parses text, falling back to WCADefine.DEFAULT_WCA_LOG_SIZE. LUInfoJDBCEx fills these
 * records from query rows and binds their fields by position into insert, update and delete
 * statements.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.global.WCADefine;

import java.io.Serializable;

public class LUInfoDataEx implements Serializable
{
	private String nodeName;
	private String adpterGroupName;
	private String groupName;
	private String puName;
	private String luName;
	private String tranMode;
	private String applyID; // app name
	private String backupLUYN; // 0: default not backup 'LU' 1: The backup 'LU'
	private String logYN;      // 0: No Log           , 1: The log
	/**
	 * Kept exactly as given: setLogLevel does not trim, unlike the name fields.
	 */
	private String StringlogLevel;
	/**
	 * Stays 0 until setLogSize is called.
	 */
	private int logSize;
	private String rmtLUYN; 
	
	/**
	 * Leaves every String field null and logSize 0 until the setters run.
	 */
	public LUInfoDataEx(){ }
	
	public LUInfoDataEx(String sNodName)
	{
		// Stored as passed, without the null-to-empty and trim that setNodeName applies;
		// LUInfoJDBCEx builds records this way from the raw node column.
		this.nodeName = sNodName;
	}
	
	/*-------------------------------------------------------
	 Set NodeName
	-------------------------------------------------------*/
	public void setNodeName(String sNodName)
	{
		if (sNodName == null) sNodName = "";
		this.nodeName = sNodName.trim();
	}
	
	/*-------------------------------------------------------
	 Get NodeName
	-------------------------------------------------------*/
	public String getNodeName()
	{
		return this.nodeName;
	}
	
	/*-------------------------------------------------------
	 Set AdpterGroupName
	-------------------------------------------------------*/
	public void setAdapterGroupName(String sAdapterGroupName)
	{
		if (sAdapterGroupName == null) sAdapterGroupName = "";
		this.adpterGroupName = sAdapterGroupName.trim();
	}
	
	
	/*-------------------------------------------------------
	 Get AdpterGroupName
	-------------------------------------------------------*/
	
	public String getAdapterGroupName()
	{
		return this.adpterGroupName;
	}
	
	/*-------------------------------------------------------
	 Set GroupName
	-------------------------------------------------------*/
	public void setGroupName(String sGroupName)
	{
		if (sGroupName == null) sGroupName = "";
		this.groupName = sGroupName.trim();
	}
	
	
	/*-------------------------------------------------------
	 Get GroupName
	-------------------------------------------------------*/
	
	public String getGroupName()
	{
		return this.groupName;
	}
	
	/*-------------------------------------------------------
	 Set PUName
	-------------------------------------------------------*/
	public void setPUName(String sPUName)
	{
		if (sPUName == null) sPUName = "";
		this.puName = sPUName.trim();
	}	
	
	/*-------------------------------------------------------
	 Get PUName
	-------------------------------------------------------*/
	public String getPUName()
	{
		return this.puName;
	}

	/*-------------------------------------------------------
	 Set LUName
	-------------------------------------------------------*/
	public void setLUName(String sLUName)
	{
		if (sLUName == null) sLUName = "";
		this.luName = sLUName.trim();
	}	
	
	/*-------------------------------------------------------
	 Get LUName
	-------------------------------------------------------*/
	public String getLUName()
	{
		return this.luName;
	}
		
	/*-------------------------------------------------------
	 Set TranMode
	-------------------------------------------------------*/
	public void setTranMode(String sTranMode)
	{
		if (sTranMode == null) sTranMode = "";
		this.tranMode = sTranMode.trim();
	}	
	
	/*-------------------------------------------------------
	 Get TranMode
	-------------------------------------------------------*/
	public String getTranMode()
	{
		return this.tranMode;
	}
	
	public boolean isSendable(){
		// Mode "4" is the only value reported as not sendable, and any other mode, including "",
		// gives true. Because setTranMode trims, a mode set as " 4 " compares as "4" and yields
		// false.
		if(!this.tranMode.equals("4")){
			return true;
		}else{
			return false;
		}
	}
	/*-------------------------------------------------------
	 Set ApplyID
	-------------------------------------------------------*/
	public void setApplyID(String sApplyID)
	{
		if (sApplyID == null) sApplyID = "";
		this.applyID = sApplyID.trim();
	}	
	
	/*-------------------------------------------------------
	 Get ApplyID
	-------------------------------------------------------*/
	public String getApplyID()
	{
		return this.applyID;
	}
	
	/*-------------------------------------------------------
	 Set LogYN
	-------------------------------------------------------*/
	
	public void setLogYN(String sLogYN)
	{
		// Null means logging is on, so "1" is substituted; any other value, including "", is kept
		// untrimmed.
		if (sLogYN == null) sLogYN = "1";
		this.logYN = sLogYN;
	}
	
	/*-------------------------------------------------------
	 Get LogYN
	-------------------------------------------------------*/
	
	public String getLogYN()
	{
		return this.logYN;
	}

	/*-------------------------------------------------------
	 Set BackupLUYN
	-------------------------------------------------------*/
	
	public void setBackupLUYN(String sBackupLUYN)
	{
		// Null defaults to "0", the non-backup value; other input is stored untrimmed.
		if (sBackupLUYN == null) sBackupLUYN = "0";
		this.backupLUYN = sBackupLUYN;
	}
	
	/*-------------------------------------------------------
	 Get BackupLUYN
	-------------------------------------------------------*/
	
	public String getBackupLUYN()
	{
		return this.backupLUYN;
	}
	

	/*-------------------------------------------------------
	 Set RemoteLUYN
	-------------------------------------------------------*/
	
	public void setRmtLUYN(String sRmtLUYN)
	{
		// Null defaults to "0"; other input is stored untrimmed.
		if (sRmtLUYN == null) sRmtLUYN = "0";
		this.rmtLUYN = sRmtLUYN;
	}
	
	/*-------------------------------------------------------
	 Get RemoteLUYN
	-------------------------------------------------------*/
	
	public String getRmtLUYN()
	{
		return this.rmtLUYN;
	}
	
	
	/*-------------------------------------------------------
	 Set LogLevel
	-------------------------------------------------------*/
	
	public void setLogLevel(String sLogLevel)
	{
		// Null falls back to "DEBUG"; any given text is kept as is.
		if (sLogLevel == null) sLogLevel = "DEBUG";
		this.StringlogLevel = sLogLevel;
	}
	
	/*-------------------------------------------------------
	 Get LogLevel
	-------------------------------------------------------*/
	
	public String getStringLogLevel( )
	{
		return this.StringlogLevel;
	}
	
	/*-------------------------------------------------------
	 Set LogSize
	-------------------------------------------------------*/
	
	public void setLogSize(String sLogSize)
	{
		 try
		 {
			// Null and "" both become the default size as text, so they parse to the default. For
			// example " 20 " trims and parses to 20, while "abc" or "   " (which trims to "")
			// makes parseInt throw and lands in the catch below.
			if (sLogSize == null) sLogSize = String.valueOf(WCADefine.DEFAULT_WCA_LOG_SIZE);
			if (sLogSize != null && sLogSize.equals("")) sLogSize = String.valueOf(WCADefine.DEFAULT_WCA_LOG_SIZE);
			this.logSize = Integer.parseInt(sLogSize.trim());
		 }
		 catch(Exception e)
		 {
			// Any parse failure, such as non-numeric text or a number outside the int range, sets
			// the default instead of propagating.
			this.logSize = WCADefine.DEFAULT_WCA_LOG_SIZE;
		 }
	}
	
	/*-------------------------------------------------------
	 Get LogSize
	-------------------------------------------------------*/
		
	public int getLogSize()
	{
		return this.logSize;
	}	
	
	/*-------------------------------------------------------
	 Get Value
	-------------------------------------------------------*/
	
	public String toString()
	{
		// An unset String field prints as "null", and an unset logSize prints as 0.
		StringBuffer sb = new StringBuffer();
		sb.append("LUInfoData[  nodeName =")  .append(this.nodeName);
		sb.append(", adpterGroupName ="     ).append(this.adpterGroupName);
		sb.append(", LU groupName ="         ).append(this.groupName);
		sb.append(", PU puName ="            ).append(this.puName);
		sb.append(", LU luName ="           ).append(this.luName);
		sb.append(", tranMode  ="          ).append(this.tranMode);
		sb.append(", Application ID ="      ).append(this.applyID);
		sb.append(", backupLUYN =")        .append(this.backupLUYN);
		sb.append(", logYN =")      	.append(this.logYN);
		sb.append(", StringlogLevel =")     .append(this.StringlogLevel);
		sb.append(", logSize =")           .append(this.logSize);
		sb.append(" ]");
		return sb.toString();
	}
}
