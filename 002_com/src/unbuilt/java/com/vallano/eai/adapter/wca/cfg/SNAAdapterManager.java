/*
 * Keeps one process-wide registry of running SNAAdapter objects, keyed by adapter group name, plus
 * a map of LU info read from the database for this server's host name. Creating the singleton
 * loads the LU map, and loadLUInfos can be called again later to replace it. Most methods look up
 * an adapter by group name and pass the call on to it. When no adapter is registered they log it
 * and then, depending on the method, return a neutral value, return silently or throw
 * WCAException. getNodeAndGroupName turns an LU name into a two-element list holding the node name
 * and the group name.
 */
package com.vallano.eai.adapter.wca.cfg;

import com.vallano.eai.adapter.wca.WCASession;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.JDBCException;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

public class SNAAdapterManager {
    Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

    /**
     * Maps adapter group name to SNAAdapter. insertSnaAdapter and deleteSnaAdapter lock on this
     * map itself.
     */
    HashMap adapterMap;

    /**
     * Maps LU name to LUInfoDataEx. loadLUInfos replaces the whole map and does not merge into it.
     */
    HashMap luMap;

    /**
     * Built eagerly when the class initialises, so the constructor, and with it the database load,
     * runs at that moment.
     */
    static SNAAdapterManager smanager = new SNAAdapterManager();

    /**
     * Both maps are created before loadLUInfos runs, so luMap is an empty map rather than null if
     * that load fails.
     */
    private SNAAdapterManager() {
        adapterMap = new HashMap();
        luMap = new HashMap();
        loadLUInfos();
    }

    /**
     * Synchronized on the manager instance. On UnknownHostException or JDBCException the error is
     * logged and the previous luMap stays in place. Other exceptions are not caught here.
     */
    public synchronized void loadLUInfos() {
        JDBCFactory factory = JDBCFactory.newInstance();
        LUInfoJDBCEx jdbc = null;

        try {
            adapter_logger.warn("SNAAdapterManager:loadLUInfos> Start To Load Adapter LU Info.");
            jdbc = (LUInfoJDBCEx) factory.create(LUInfoJDBCEx.class);
            // The map reference is swapped in one step, so entries from an earlier load are not
            // kept.
            luMap = jdbc.getLUInfos(EAIServerManager.getInstance().getLocalServerHostName());

            adapter_logger.warn("SNAAdapterManager:loadLUInfos> Success To Load LU Info.");

        } catch (UnknownHostException host) {
            host.printStackTrace();
            adapter_logger.error("SNAAdapterManager:loadLUInfos> " + host.getMessage(), host);
        } catch (JDBCException e) {
            e.printStackTrace();
            adapter_logger.error("SNAAdapterManager:loadLUInfos> " + e.getMessage(), e);
        }
    }

    /**
     * A null or blank LU name gives ["", ""] instead of an exception, and a name missing from
     * luMap throws RECEAIOWA006. The lookup uses luName exactly as given, without trimming, so "
     * LU1" does not match a key "LU1".
     */
    public ArrayList getNodeAndGroupName(String luName) throws WCAException {
        ArrayList alInfo = new ArrayList();

        if (luName == null) {
            adapter_logger.error("SNAAdapterManager:getNodeAndGroupName> LU Name is NULL");
            // Two empty strings keep the same list shape as the success path. Empty strings are
            // also the values getWCASession treats as "no node/group preference".
            alInfo.add("");
            alInfo.add("");
            return alInfo;
        } else if (luName.trim().equals("")) {
            adapter_logger.error("SNAAdapterManager:getNodeAndGroupName> LU Name Length is 0");
            alInfo.add("");
            alInfo.add("");
            return alInfo;
        }

        LUInfoDataEx luInfo = (LUInfoDataEx) luMap.get(luName);
        if (luInfo == null) {
            // The error is logged through displayError with the same code and detail that the
            // thrown exception carries.
            adapter_logger.error("SNAAdapterManager:getGroupCode> " + WCAException.displayError("RECEAIOWA006", "LU 이름  = " + luName));
            throw new WCAException("RECEAIOWA006", "LU 이름  = " + luName);
        }

        alInfo.add(luInfo.getNodeName());
        alInfo.add(luInfo.getGroupName());

        return alInfo;
    }

    /**
     * smanager is already set when the class initialises, so this normally just returns that
     * instance.
     */
    public static SNAAdapterManager getInstance() {
        if (smanager == null) {
            smanager = new SNAAdapterManager();
        }
        return smanager;
    }

    /**
     * A second insert under the same group name replaces the earlier adapter.
     */
    public void insertSnaAdapter(String adapterGroupName, SNAAdapter snaAdapter) {
        adapter_logger.warn("SNAAdapterManager:insertAdapterToMap> Put Adapter in Adapter Map, sAdapterGrpName = " + adapterGroupName);
        synchronized (adapterMap) {
            adapterMap.put(adapterGroupName, snaAdapter);
        }
    }

    /**
     * Returns null when no adapter is registered under the name. Every caller in this class checks
     * for that case.
     */
    public SNAAdapter selectSnaAdapter(String adapterGroupName) {
        SNAAdapter snaAdapter = (SNAAdapter) adapterMap.get(adapterGroupName);
        return snaAdapter;
    }

    public void deleteSnaAdapter(String adapterGroupName) {
        adapter_logger.warn("SNAAdapterManager:deleteSnaAdapter> Delete Adapter in Adapter Map, sAdapterGrpName = " + adapterGroupName);
        try {
            synchronized (adapterMap) {
                adapterMap.remove(adapterGroupName);
            }
        } catch (Exception e) {
            adapter_logger.warn("SNAAdapterManager:deleteSnaAdapter> Exception Msg = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A missing adapter is only logged. Stopping does not remove the adapter from adapterMap; that
     * needs deleteSnaAdapter.
     */
    public void stopAdapter(String adapterGroupName, String adapterName) {
        String sLogStr = "[" + adapterGroupName + "][" + adapterName + "]";
        adapter_logger.warn("SNAAdapterManager:stopAdapter> Try To Stop Adapter, " + sLogStr);

        SNAAdapter snaAdapter = selectSnaAdapter(adapterGroupName);

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:stopAdapter> There is No Adapter, So Return, " + sLogStr);
            return;
        }
        adapter_logger.warn("SNAAdapterManager:stopAdapter> Strart To Stop Adapter, " + sLogStr);
        snaAdapter.stopAdapter();
        adapter_logger.warn("SNAAdapterManager:stopAdapter> Success To Stop Adapter, " + sLogStr);
    }

    /**
     * nodeName and lugrpName must be non-null, because equals is called on them. For example,
     * ("G1", "", "GRP") takes any pooled session, since one of the two is empty.
     */
    public WCASession getWCASession(String adapterGroupName, String nodeName, String lugrpName) throws WCAException {
        SNAAdapter snaAdapter = selectSnaAdapter(adapterGroupName);

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:getWCASession> There is No Adapter, sAdapterGrpName = [" + adapterGroupName + "]");
            throw new WCAException("RECEAIOWA005");
        }

        if (nodeName.equals("") || lugrpName.equals("")) {
            // Without both node and group name, take any session from the pool
            return snaAdapter.getWCASessionInSessionPoolList();
        }
        return snaAdapter.getWCASessionInSessionPoolList(nodeName, lugrpName);
    }

    public void setManualBackupMode(String sAdapterGroupName, String sNodeName, String sGroupCode, boolean flag) throws WCAException {
        adapter_logger.warn("SNAAdapterManager:setManualBackupMode> [" + sAdapterGroupName + "][" + sNodeName + "][" + sGroupCode + "][" + flag + "]");

        // Reads adapterMap directly rather than through selectSnaAdapter; the result is the same.
        SNAAdapter sAdapter = (SNAAdapter) adapterMap.get(sAdapterGroupName);

        if (sAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:setManualBackupMode> There is No Adapter, sAdapterGrpName = [" + sAdapterGroupName + "]");
            // Unlike the lookup methods below, a missing adapter here is an error.
            throw new WCAException("RECEAIOWA012", "수동 백업/복구 모드 전환시 발생  [" + sAdapterGroupName + "]");
        }

        sAdapter.setManualBackupMode(sNodeName, sGroupCode, flag);
    }

    /**
     * Returns a fresh empty map, not null, when the adapter is not running.
     */
    public HashMap getLuGrpBackupModeMap(String adapterGroupName) throws WCAException {
        SNAAdapter snaAdapter = selectSnaAdapter(adapterGroupName);

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:getLuGrpBackupModeMap> There is No Adapter, sAdapterGrpName = [" + adapterGroupName + "]");
            return new HashMap();
        }

        return snaAdapter.getLuGrpBackupModeMap();
    }

    /**
     * The adapter is chosen by the group name inside lugrpInfo. If that adapter is not running,
     * the change is logged and dropped, which is the same behaviour as in delete and update.
     */
    public void insertLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException {
        SNAAdapter snaAdapter = selectSnaAdapter(lugrpInfo.getAdapterGroupName());

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:insertLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "이 구동되지 않았습니다.");
            return;
        }

        snaAdapter.insertLuGroupInfoEx(lugrpInfo);
    }

    public void deleteLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException {
        SNAAdapter snaAdapter = selectSnaAdapter(lugrpInfo.getAdapterGroupName());

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:deleteLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "이 구동되지 않았습니다.");
            return;
        }

        snaAdapter.deleteLuGroupInfoEx(lugrpInfo);
    }

    public void updateLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException {
        SNAAdapter snaAdapter = selectSnaAdapter(lugrpInfo.getAdapterGroupName());

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:updateLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "이 구동되지 않았습니다.");
            return;
        }

        snaAdapter.updateLuGroupInfoEx(lugrpInfo);
    }

    /**
     * Only the adapter group name is taken from wcaInfo. Any exception from the adapter's reload
     * is logged and swallowed.
     */
    public void updateWcaInfo(WcaInfoDataEx wcaInfo) {
        SNAAdapter snaAdapter = selectSnaAdapter(wcaInfo.sAdapterGroupName);

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:updateWcaInfo> " + wcaInfo.sAdapterGroupName + "이 구동되지 않았습니다.");
            return;
        }
        try {
            snaAdapter.updateWcaInfo();
        } catch (Exception e) {
            adapter_logger.warn("SNAAdapterManager:updateWcaInfo> [" + wcaInfo.sAdapterGroupName + "] Exception Msg = " + e.getMessage());
        }
    }

    /**
     * Returns 0 when no adapter is registered under the name.
     */
    public int getLuGroupMapCount(String adapterGroupName) {
        SNAAdapter snaAdapter = selectSnaAdapter(adapterGroupName);

        if (snaAdapter == null) {
            adapter_logger.warn("SNAAdapterManager:getLuGroupMapCount> " + adapterGroupName + "이 구동되지 않았습니다.");
            return 0;
        }

        return snaAdapter.getLuGroupMapCount();
    }
}
