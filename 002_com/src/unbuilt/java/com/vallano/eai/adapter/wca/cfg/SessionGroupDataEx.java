/*
 * Holds the settings of one LU session group: node, adapter group, group name, ports, session
 * count, timeouts, RU sizes, backup switching and logging. Most setters take strings and normalise
 * them. Null or empty numeric text becomes a default before Integer.parseInt, and many text values
 * are trimmed. SNAAdapterManager routes these objects to an adapter by getAdapterGroupName.
 * toString renders most fields as one labelled line split by a few newlines.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class SessionGroupDataEx implements Serializable {
    private String node_name;

    private String adpter_group_name;

    private String group_name;

    private int port;

    private int sess_cnt;

    private int tran_timeout;

    private int dummy_offset;

    private int host_snd_ru_size;

    private int host_rcv_ru_size;

    private String applyID;

    private String backup_cvs_mode;

    private String backup_node_name;

    private int backup_port;

    private int backup_cvs_val;

    private String log_yn;

    private int log_level;

    private String string_log_level;

    private int log_size;

    /**
     * Starts as true, so backup stays enabled unless setBackupEnableFlag(false) is called.
     */
    private boolean bBackupEnableFlag = true;

    private String softLinkSevrName;

    public boolean getBackupEnableFlag() {
        return bBackupEnableFlag;
    }

    public void setBackupEnableFlag(boolean bBackupEnableFlag) {
        this.bBackupEnableFlag = bBackupEnableFlag;
    }

    /**
     * Starts as "0". The setter maps null back to "0" and trims any other value.
     */
    private String update_lu_applyID = "0";

    public void setUpdateLuApplyID(String sUpdateLuApplyID) {
        if (sUpdateLuApplyID == null)
            sUpdateLuApplyID = "0";
        update_lu_applyID = sUpdateLuApplyID.trim();
    }

    public String getUpdateLuApplyID() {
        return update_lu_applyID;
    }

    private String start_backup_session = "0";

    public void setStartBackupSession(String sStartBackupSession) {
        if (sStartBackupSession == null)
            sStartBackupSession = "0";
        start_backup_session = sStartBackupSession.trim();
    }

    public String getStartBackupSession() {
        return start_backup_session;
    }

    public SessionGroupDataEx() {

    }

    /**
     * Stores both values as given, without trimming and allowing null, unlike setNodeName and
     * setAdapterGroupName. Every other field keeps its initial value: 0 for ints, null for most
     * strings, and "0" for the update-apply and backup-start fields.
     */
    public SessionGroupDataEx(String node_name, String adpter_group_name) {
        this.node_name = node_name;
        this.adpter_group_name = adpter_group_name;
    }

    public void setNodeName(String s_node_name) {
        if (s_node_name == null)
            s_node_name = "";

        node_name = s_node_name.trim();
    }

    public String getNodeName() {
        return node_name;
    }

    public void setAdapterGroupName(String s_adpter_group_name) {
        if (s_adpter_group_name == null)
            s_adpter_group_name = "";

        adpter_group_name = s_adpter_group_name.trim();
    }

    public String getAdapterGroupName() {
        return adpter_group_name;
    }

    public void setGroupName(String s_group_name) {
        if (s_group_name == null)
            s_group_name = "";

        group_name = s_group_name.trim();
    }

    public String getGroupName() {
        return group_name;
    }

    /**
     * Null or exactly "" becomes "0". Whitespace-only text passes that check, trims to "" and then
     * parseInt throws NumberFormatException, as does non-numeric text. For example, " 5001 "
     * becomes 5001. The other numeric setters follow the same pattern unless noted.
     */
    public void setPort(String sPort) {
        if (sPort == null)
            sPort = "0";
        if (sPort != null && sPort.equals(""))
            sPort = "0";
        port = Integer.parseInt(sPort.trim());
    }

    public int getPort() {
        return port;
    }

    public void setSessionCnt(String sSessCnt) {
        if (sSessCnt == null)
            sSessCnt = "0";
        if (sSessCnt != null && sSessCnt.equals(""))
            sSessCnt = "0";
        sess_cnt = Integer.parseInt(sSessCnt.trim());
    }

    public int getSessionCnt() {
        return sess_cnt;
    }

    /**
     * Same rules as setPort, with a default of 0.
     */
    public void setDummyOffset(String sOffset) {
        if (sOffset == null)
            sOffset = "0";
        if (sOffset != null && sOffset.equals(""))
            sOffset = "0";
        dummy_offset = Integer.parseInt(sOffset.trim());
    }

    public int getDummyOffset() {
        return dummy_offset;
    }

    public void setHostSndRUSize(String sRUSize) {
        if (sRUSize == null)
            sRUSize = "0";
        if (sRUSize != null && sRUSize.equals(""))
            sRUSize = "0";
        host_snd_ru_size = Integer.parseInt(sRUSize.trim());
    }

    public int getHostSndRUSize() {
        return host_snd_ru_size;
    }

    public void setHostRcvRUSize(String sRUSize) {
        if (sRUSize == null)
            sRUSize = "0";
        if (sRUSize != null && sRUSize.equals(""))
            sRUSize = "0";
        host_rcv_ru_size = Integer.parseInt(sRUSize.trim());
    }

    public int getHostRcvRUSize() {
        return host_rcv_ru_size;
    }

    public void setApplyID(String sApplyID) {
        if (sApplyID == null)
            sApplyID = "";
        applyID = sApplyID.trim();
    }

    public String getApplyID() {
        return applyID;
    }

    /**
     * Kept as trimmed text rather than parsed, so a non-numeric mode is accepted. Null or ""
     * becomes "0".
     */
    public void setBackupCvsMode(String s_mode) {
        if (s_mode == null)
            s_mode = "0";
        if (s_mode != null && s_mode.equals(""))
            s_mode = "0";
        backup_cvs_mode = s_mode.trim();
    }

    public String getBackupCvsMode() {
        return backup_cvs_mode;
    }

    /**
     * Null becomes "", but unlike setNodeName the value is not trimmed.
     */
    public void setBackupNodeName(String s_node_name) {
        if (s_node_name == null)
            s_node_name = "";
        backup_node_name = s_node_name;
    }

    public String getBackupNodeName() {
        return backup_node_name;
    }

    /**
     * Null falls back to the loopback address. An empty string is kept as it is.
     */
    public void setSoftLinkSevrName(String s_softlink_sevr_name) {
        if (s_softlink_sevr_name == null)
            s_softlink_sevr_name = "127.0.0.1";
        softLinkSevrName = s_softlink_sevr_name;
    }

    public String getSoftLinkSevrName() {
        return softLinkSevrName;
    }

    public void setBackupPort(String sPort) {
        if (sPort == null)
            sPort = "0";
        if (sPort != null && sPort.equals(""))
            sPort = "0";
        backup_port = Integer.parseInt(sPort.trim());
    }

    public int getBackupPort() {
        return backup_port;
    }

    /**
     * Same rules as setPort: null or "" gives 0, and whitespace-only or non-numeric text throws.
     */
    public void setBackupCvsVal(String s_backup_val) {
        if (s_backup_val == null)
            s_backup_val = "0";

        if (s_backup_val != null && s_backup_val.equals(""))
            s_backup_val = "0";

        backup_cvs_val = Integer.parseInt(s_backup_val.trim());
    }

    public int getBackupCvsVal() {
        return backup_cvs_val;
    }

    /**
     * Null becomes "1", so logging is on by default once the setter is called. The value is stored
     * untrimmed.
     */
    public void setLogYN(String s_log_yn) {
        if (s_log_yn == null)
            s_log_yn = "1";
        log_yn = s_log_yn;
    }

    public String getLogYN() {
        return log_yn;
    }

    /**
     * Returns true only for "1", ignoring case, so "Y" gives false. setLogYN must have run first,
     * because log_yn starts null.
     */
    public boolean isLogWritable() {
        if (log_yn.equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    /**
     * Maps names to 1 (DEBUG) through 7 (EMERGENCY), ignoring case, and any unknown name to
     * 1/DEBUG. For example, "warn" gives 4 and "WARN". On null, log_level is set to 1 and the next
     * equalsIgnoreCase throws. The catch keeps 1, and string_log_level is left as it was.
     */
    public void setLogLevel(String s_log_level) {
        try {
            if (s_log_level == null)
                log_level = 1;

            if (s_log_level.equalsIgnoreCase("DEBUG")) {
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
        return log_level;
    }

    public String getStringLogLevel() {
        return string_log_level;
    }

    /**
     * Null or "" becomes 10. Unlike the other numeric setters, bad text such as "abc" or "  " is
     * caught and also gives 10.
     */
    public void setLogSize(String s_log_size) {
        try {
            if (s_log_size == null)
                s_log_size = String.valueOf(10);
            if (s_log_size != null && s_log_size.equals(""))
                s_log_size = String.valueOf(10);
            log_size = Integer.parseInt(s_log_size.trim());
        } catch (Exception e) {
            log_size = 10;
        }

    }

    public int getLogSize() {
        return log_size;
    }

    /**
     * Null or "" defaults to 180. Whitespace-only or non-numeric input throws, because there is no
     * catch here.
     */
    public void setTranTimeout(String s_timeout) {
        if (s_timeout == null)
            s_timeout = String.valueOf(180);

        if (s_timeout != null && s_timeout.equals(""))
            s_timeout = String.valueOf(180);

        tran_timeout = Integer.parseInt(s_timeout.trim());
    }

    public int getTranTimeout() {
        return tran_timeout;
    }

    @Override
    public String toString() {
        // Prints the numeric log_level rather than string_log_level, and leaves out the
        // update-apply ID. Newlines come before Port, the backup mode and the logging fields.
        StringBuffer sb = new StringBuffer();
        sb.append("SessionGroupData[ 노드 =").append(node_name);
        sb.append(", 어댑터 그룹 이름 =").append(adpter_group_name);
        sb.append(", LU 그룹 이름 =").append(group_name);
        sb.append(", IP =").append(softLinkSevrName);
        sb.append(", \nPort =").append(port);
        sb.append(", WCA 세션 수 =").append(sess_cnt);
        sb.append(", 백업 세션 시작 =").append(start_backup_session);
        sb.append(", 백업 동작 여부 =").append(bBackupEnableFlag);
        sb.append(", 트랜잭션 타임아웃 =").append(tran_timeout);
        sb.append(", DUMMY 메시지 구분 위치 =").append(dummy_offset);
        sb.append(", 호스트 송신 RU 크기 =").append(host_snd_ru_size);
        sb.append(", 호스트 수신 RU 크기 =").append(host_rcv_ru_size);
        sb.append(", Apply id =").append(applyID);
        sb.append(", \n백업 자동 전환 모드  =").append(backup_cvs_mode);
        sb.append(", 백업 서버 =").append(backup_node_name);
        sb.append(", 백업 Port =").append(backup_port);
        sb.append(", 백업 전환 기준 장애율 =").append(backup_cvs_val);
        sb.append(", \n로깅 여부 =").append(log_yn);
        sb.append(", 로그 레벨 =").append(log_level);
        sb.append(", 로그 사이즈 =").append(log_size);
        sb.append(" ]");
        return sb.toString();
    }
}
