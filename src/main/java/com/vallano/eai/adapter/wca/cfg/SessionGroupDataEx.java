package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.global.WCADefine;

import java.io.Serializable;

/**
* LU GROUP 정보를 저장하고 있는 value object로서 다른 클래스들이
* 자신의 멤버함수를 이용하여 SessionGroupData instance에 있는 정보를 엑세스한다.
*/
public class SessionGroupDataEx implements Serializable{
	private String node_name;						// host 노드명
	private String adpter_group_name;				// 세삽 에이젼트 그룹명
	private String group_name;						// LU GROUP NAME
	private int port;							// 호스트 시스템에서 해당 LU GROUP에 설정된 Listen Port 번호
	private int sess_cnt;						// 호스트 시스템에서 해당 LU GROUP에 Assign 해준 Session수
	private int tran_timeout;					// 해당 LU GROUP에서 설정한 Transaction Timeout 시 값
	private int dummy_offset;						// 해당 LU GROUP에서 패킷을 읽을 때 dummy 읽기 위해 필요한 offset
	private int host_snd_ru_size;						// 호스트에서 WCA로 보낼 RU의 최대 값
	private int host_rcv_ru_size;						// 호스트에서 WCA로 받을 RU의 최대 값
	private String applyID;						// 해당 LU GROUP을 Manipulating 하는 Process Name
	
	private String backup_cvs_mode;					// Backup CVS mode
	private String backup_node_name;              // IP address to connect
	private int backup_port;					// Port numbder to connect
	/**
	 * Per the field note, 1 means CVS and 0 means SNVT. The value comes from setBackupCvsVal,
	 * which defaults to 0.
	 */
	private int backup_cvs_val;					// CVS value 1:CVS 0:SNVT
    private String log_yn;
    private int log_level;
    private String string_log_level;
    private int log_size;
    
    /**
     * LU Group에 할당된 session들을 backup mode인지 아닌지 나타내는 flag의 초기값을 설정하는 flag
     */        
	private boolean bBackupEnableFlag = true; // 초기값으로 true    

	public boolean getBackupEnableFlag() {
		return bBackupEnableFlag;
	}

	public void setBackupEnableFlag(boolean bBackupEnableFlag) {
		this.bBackupEnableFlag = bBackupEnableFlag;
	}

	/**
	 * The default "0" also applies when null is passed. Non-null values are trimmed.
	 */
	private String update_lu_applyID = "0"; // 초기값 0

	public void setUpdateLuApplyID(String sUpdateLuApplyID) {
		if (sUpdateLuApplyID == null)
			sUpdateLuApplyID = "0";
		update_lu_applyID = sUpdateLuApplyID.trim();
	}

	public String getUpdateLuApplyID() {
		return update_lu_applyID;
	}

	private String start_backup_session = "0"; // backup session을 기동 시킬 것인지 여부, 초기값 0

	public void setStartBackupSession(String sStartBackupSession) {
		if (sStartBackupSession == null)
			sStartBackupSession = "0";
		start_backup_session = sStartBackupSession.trim();
	}

	public String getStartBackupSession() {
		return start_backup_session;
	}

	private String softLinkSevrName;	// SoftLink IP
	
	public SessionGroupDataEx() {
	}

	// @param		node_name		호스트 노드명
	// @param		adpter_group_name		세삽 에이젼트 그룹명
	public SessionGroupDataEx(String node_name, String adpter_group_name) {
		this.node_name = node_name;
		this.adpter_group_name = adpter_group_name;
	}

	// @param		s_node_name		호스트 노드명
	public void setNodeName(String s_node_name) {
		if (s_node_name == null) {
			s_node_name = "";
		}
		node_name =  s_node_name.trim();
	}

	public String getNodeName() {
		return node_name;
	}

	// @param		s_adpter_group_name		세삽 에이젼트 그룹명
	public void setAdapterGroupName(String s_adpter_group_name) {
		if (s_adpter_group_name == null) {
			s_adpter_group_name = "";
		}
		adpter_group_name =  s_adpter_group_name.trim();
	}

	public String getAdapterGroupName() {
		return adpter_group_name;
	}

	// @param		s_group_name		LU GROUP NAME
	public void setGroupName(String s_group_name) { 	
		if (s_group_name == null) {
			s_group_name = "";
		}
		group_name =  s_group_name.trim();
	}

	public String getGroupName() {
		return group_name;
	}

	// @param		sPort		호스트 시스템에서 해당 LU GROUP에 설정된 Listen Port 번호
	public void setPort(String sPort) { 
		if (sPort == null) {
			sPort = "0";
		}
		// Null and "" both become 0. Whitespace-only text such as "  " passes this check, trims to
		// "", and then throws NumberFormatException.
		if(sPort != null && sPort.equals("")) {
			sPort = "0";
		}
		port = Integer.parseInt(sPort.trim());
	}
		
	public int getPort() {
		return port;
	}
	
	// @param		sSessCnt		호스트 시스템에서 해당 LU GROUP에 Assign 해준 Session수
	public void setSessionCnt(String sSessCnt) {
		if (sSessCnt == null) {
			sSessCnt = "0";
		}
		if(sSessCnt != null && sSessCnt.equals("")) {
			sSessCnt = "0";
		}
		sess_cnt = Integer.parseInt(sSessCnt.trim());
	}

	public int getSessionCnt() {
		return sess_cnt;
	}

	// @param		sOffset		해당 LU GROUP에서 패킷을 읽을 때 dummy 읽기 위해 필요한 offset
	public void setDummyOffset(String sOffset) {
		if (sOffset == null) {
			sOffset = "0";
		}
		if(sOffset != null && sOffset.equals("")) {
			sOffset = "0";
		}
		dummy_offset = Integer.parseInt(sOffset.trim());
	}

	public int getDummyOffset() {
		return dummy_offset;
	}

	// @param		sRUSize		호스트에서 WCA로 보낼 RU의 최대 값
	public void setHostSndRUSize(String sRUSize) {
		if (sRUSize == null) {
			sRUSize = "0";
		}
		if(sRUSize != null && sRUSize.equals("")) {
			sRUSize = "0";
		}
		host_snd_ru_size = Integer.parseInt(sRUSize.trim());
	}
		
	public int getHostSndRUSize() {
		return host_snd_ru_size;
	}
	
	// @param		sRUSize		호스트에서 WCA로 받을 RU의 최대 값
	public void setHostRcvRUSize(String sRUSize) {
		if (sRUSize == null) {
			sRUSize = "0";
		}
		if(sRUSize != null && sRUSize.equals("")) {
			sRUSize = "0";
		}
		host_rcv_ru_size = Integer.parseInt(sRUSize.trim());
	}
		
	public int getHostRcvRUSize() {
		return host_rcv_ru_size;
	}

	// @param		sApplyID		해당 LU GROUP을 Manipulating 하는 Process Name
	public void setApplyID(String sApplyID) {
		if (sApplyID == null) {
			sApplyID = "";
		}
		applyID =  sApplyID.trim();
	}

	public String getApplyID() {
		return applyID;
	}

	// @param		s_mode		Backup CVS mode
	public void setBackupCvsMode(String s_mode) {
		if (s_mode == null) {
			s_mode = "0";
		}
		// Unlike the numeric setters, this stores the mode as text, trimmed, with "0" as the
		// default.
		if(s_mode != null && s_mode.equals("")) {
			s_mode = "0";
		}
		backup_cvs_mode =  s_mode.trim();
	}

	public String getBackupCvsMode() {
		return backup_cvs_mode;
	}

	// @param		s_node_name		IP address to connect
	public void setBackupNodeName(String s_node_name) {
		if (s_node_name == null) {
			s_node_name = "";
		}
		// Not trimmed, unlike the other name setters, so surrounding spaces stay in the stored
		// value.
		backup_node_name =  s_node_name;
	}

	public String getBackupNodeName() {
		return backup_node_name;
	}

    // @param	  s_softlink_sevr_name		IP Address
    public void setSoftLinkSevrName(String s_softlink_sevr_name) {
        if (s_softlink_sevr_name == null) {
            // Only null falls back to loopback. An empty string is stored as is.
            s_softlink_sevr_name = "127.0.0.1";
        }
        softLinkSevrName = s_softlink_sevr_name;
    }
    
	    public String getSoftLinkSevrName() {
	        return softLinkSevrName;
	    }

	// @param		sPort		Port numbder to connect
	public void setBackupPort(String sPort) {
		if (sPort == null) {
			sPort = "0";
		}
		if(sPort != null && sPort.equals("")) {
			sPort = "0";
		}
		backup_port = Integer.parseInt(sPort.trim());
	}
		
	public int getBackupPort() {
		return backup_port;
	}

	// @param		s_backup_val		CVS value 1:CVS 0:SNVT
	public void setBackupCvsVal(String s_backup_val) {
		if (s_backup_val == null) {
			s_backup_val = "0";
		}
		if(s_backup_val != null && s_backup_val.equals("")) {
			s_backup_val  = "0";
		}
		backup_cvs_val = Integer.parseInt(s_backup_val.trim());
	}

	public int getBackupCvsVal() {
		return backup_cvs_val;
	}

	public void setLogYN(String s_log_yn) {
		if (s_log_yn == null) {
			// Null means logging is on. Until this setter runs, log_yn is null and isLogWritable
			// throws NullPointerException.
			s_log_yn = "1";
		}
		log_yn = s_log_yn;
	}   

	public String getLogYN() {
		return log_yn;
	}
    public boolean isLogWritable() {
        // Only "1" turns logging on. Any other value, including "Y", turns it off.
        if (log_yn.equalsIgnoreCase("1")) {
        	return true;
        } else {
        	return false;
        }
    }
    
    // 1:DEBUG 2:INFO 3:NOTICE 4:WARN 5:ERROR 6:ALERT 7:EMERGENCY
    public void setLogLevel(String s_log_level) {
    	try {
        	// For null, log_level is set to 1, but the next line's call on null throws, and the
        	// catch sets 1 again. string_log_level is left unchanged, so before any valid call it
        	// stays null.
        	if (s_log_level == null) {
        		log_level = 1;
        	}	
        	// Matching ignores case, for example "warn" gives 4. Unknown names fall back to
        	// 1/DEBUG. Numbers such as "4" are not accepted and also fall back to DEBUG.
        	if (s_log_level.equalsIgnoreCase("DEBUG"))	{
        		log_level = 1;
				string_log_level = "DEBUG";
			} else if (s_log_level.equalsIgnoreCase("INFO")) {
				log_level = 2;
				string_log_level = "INFO";
			} else if (s_log_level.equalsIgnoreCase("NOTICE")) {
				log_level = 3;
				string_log_level = "NOTICE";
			} else if (s_log_level.equalsIgnoreCase("WARN")) {
				log_level = 4;
				string_log_level = "WARN";
			} else if (s_log_level.equalsIgnoreCase("ERROR")) {
				log_level = 5;
				string_log_level = "ERROR";
			} else if (s_log_level.equalsIgnoreCase("ALERT")) {
				log_level = 6;
				string_log_level = "ALERT";
			} else if (s_log_level.equalsIgnoreCase("EMERGENCY")) {
				log_level = 7;
				string_log_level = "EMERGENCY";
			} else {
				log_level = 1;
				string_log_level = "DEBUG";
			}
        } catch (Exception e) {
        	log_level = 1;
        }
    }   

    public int getLogLevel() {
        return this.log_level;
    }
    
    public String getStringLogLevel() {
    	return string_log_level;
    }
    
    public void setLogSize(String s_log_size) {
    	// Null, "" and text that is not a number all give 10. For example, "abc" makes parseInt
    	// throw, and the catch sets 10.
    	try {
        	if (s_log_size == null) {
        		s_log_size = String.valueOf(WCADefine.DEFAULT_WCA_LOG_SIZE);
        	}	
        	if(s_log_size != null && s_log_size.equals("")) {
        		s_log_size  = String.valueOf(WCADefine.DEFAULT_WCA_LOG_SIZE);
    		}
        	log_size = Integer.parseInt(s_log_size.trim());
        } catch (Exception e) {
        	log_size = WCADefine.DEFAULT_WCA_LOG_SIZE;
        }
    }   

    public int getLogSize() {
        return this.log_size;
    }
    
	/**
	 * Null or "" means 180. Text that is not a number throws here, because this setter has no
	 * catch, unlike setLogSize.
	 */
	public void setTranTimeout(String s_timeout){
		if (s_timeout == null) {
			s_timeout = String.valueOf(WCADefine.DEFAULT_TRANSACTION_TIMEOUT);
		}	
		if(s_timeout != null && s_timeout.equals("")) {
			s_timeout  = String.valueOf(WCADefine.DEFAULT_TRANSACTION_TIMEOUT);
		}
		tran_timeout = Integer.parseInt(s_timeout.trim());
	}
	
	public int getTranTimeout() {
		return tran_timeout;
	}    
        
	// 이 클래스의 객체들이 가지고 있는 모든 정보를 String으로
	// 반환한다.
	@Override
	public String toString(){
		// Leaves out update_lu_applyID, string_log_level and several other fields, so the output
		// does not show the full state.
		StringBuffer sb = new StringBuffer();
		sb.append("SessionGroupData[ \ub178\ub4dc =").append(node_name);
		sb.append(", adpter_group_name =").append(adpter_group_name);
		sb.append(", LU group_name =").append(group_name);
		sb.append(", IP =").append(softLinkSevrName);
		sb.append(", \nPort =").append(port);
		sb.append(", WCA sess_cnt =").append(sess_cnt);
		sb.append(", start_backup_session=").append(start_backup_session);
		sb.append(", bBackupEnableFlag =").append(bBackupEnableFlag);
		sb.append(", tran_timeout =").append(tran_timeout);
		sb.append(", dummy_offset =").append(dummy_offset);
		sb.append(", host_snd_ru_size =").append(host_snd_ru_size);
		sb.append(", host_rcv_ru_size =").append(host_rcv_ru_size);
		sb.append(", Apply id =").append(applyID);
		sb.append(", \nbackup_cvs_mode  =").append(backup_cvs_mode);
		sb.append(", backup_node_name =").append(backup_node_name);
		sb.append(", backup_port=").append(backup_port);
		sb.append(", backup_cvs_val =").append(backup_cvs_val);
		sb.append(", \nlog_yn =").append(log_yn);
		sb.append(", log_level =").append(log_level);
		sb.append(", log_size =").append(log_size);
		sb.append(" ]");
		return (sb.toString());
	}
}
