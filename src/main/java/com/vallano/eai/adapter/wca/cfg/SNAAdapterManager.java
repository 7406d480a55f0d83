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

/**
 * Keeps one map of adapters keyed by adapter group name and one map of LU settings keyed by LU
 * name, both held by a single instance made when the class loads.
 */
public class SNAAdapterManager {
	Logger adapter_logger = com.vallano.eai.common.util.Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);
	/**
	 * Writes and selectSnaAdapter go through synchronized(adapterMap); setManualBackupMode reads
	 * through selectSnaAdapter.
	 */
	HashMap adapterMap = new HashMap(); // adapter_group_name -> SNAAdapter
	HashMap luMap = new HashMap(); // LU 정보 DB로부터 읽어와 저장하는 곳, LU name -> LUInfoDataEx
	
	/**
	 * Built eagerly, so the constructor and its database read run the first time the class is
	 * touched.
	 */
	static SNAAdapterManager smanager = new SNAAdapterManager();
	
	private SNAAdapterManager(){
		
		// When loading fails, luMap stays the empty map from its field initializer, and
		// getNodeAndGroupName then throws RECEAIOWA006 for every LU name.
		this.loadLUInfos();
	}
	
	/**
	 * Replaces luMap as a whole with the rows for this server's host name. A failed load is only
	 * logged and leaves the previous map in place.
	 */
	public synchronized void loadLUInfos(){
		JDBCFactory factory = JDBCFactory.newInstance();
		LUInfoJDBCEx jdbc = null;
		
		try{
			adapter_logger.warn("SNAAdapterManager:loadLUInfos> Start To Load Adapter LU Info.");
			jdbc = (LUInfoJDBCEx)factory.create(LUInfoJDBCEx.class);
			// Readers see either the old map or the new one and never a half-filled map. This
			// method is synchronized, but getNodeAndGroupName is not.
			this.luMap = jdbc.getLUInfos( EAIServerManager.getInstance().getLocalServerHostName() );
			adapter_logger.warn("SNAAdapterManager:loadLUInfos> Success To Load LU Info.");
		}
		catch(UnknownHostException host){
			adapter_logger.error("SNAAdapterManager:loadLUInfos> " + host.getMessage(), host);
		}
		catch(JDBCException e){
			adapter_logger.error("SNAAdapterManager:loadLUInfos> " + e.getMessage(), e);
		}
	}
	
	/**
	  * LU Name으로 LuInfoData와 매칭된 정보에서 Node Name과 LU 그룹Name을 가져온다.
	  * @param luName LU Name
	  * @return ArrayList ArrayList : 0. nodeName, 1. groupName
	  * @throws WCAException
	  */	
	public ArrayList getNodeAndGroupName(java.lang.String luName) throws WCAException{
		// The result always has two entries: index 0 is the node name and index 1 is the group
		// name. For null or blank input both are "", which getWCASession reads as "no node or
		// group chosen".
		ArrayList alInfo = new ArrayList();
		if (luName == null){
			adapter_logger.error("SNAAdapterManager:getNodeAndGroupName> LU Name is NULL");
			alInfo.add("");			
			alInfo.add("");
			return alInfo;			
		}
		else if (luName.trim().equals("")){
			adapter_logger.error("SNAAdapterManager:getNodeAndGroupName> LU Name Length is 0");
			alInfo.add("");			
			alInfo.add("");
			return alInfo;	
		}else{
			LUInfoDataEx luInfo = (LUInfoDataEx)luMap.get(luName);					
			
			// An unknown name throws, unlike null or blank input, which returns two empty strings.
			if (luInfo == null){
				adapter_logger.error("SNAAdapterManager:getGroupCode> " +WCAException.displayError("RECEAIOWA006", ("LU \uc774\ub984  = " + luName)));
				throw new WCAException("RECEAIOWA006", ("LU \uc774\ub984  = " + luName));
			}
			else{
				alInfo.add(luInfo.getNodeName());			
				alInfo.add(luInfo.getGroupName());
				return alInfo;
			}
		}
	}
	
	public static SNAAdapterManager getInstance(){
		// smanager is set when the class loads, so this branch runs only if the field has been
		// cleared. The check is not synchronized.
		if (smanager == null)
			smanager = new SNAAdapterManager();
		return smanager;
	}
	
	/**
	 * Adapter Group Name으로 Adapter를 등록한다.
	 *
	 * @param		adapterGroupName
	 *				adapter group name
	 * @param		snaAdapter
	 *				adapter
	 */
	public void insertSnaAdapter(java.lang.String adapterGroupName, SNAAdapter snaAdapter){
		adapter_logger.warn("SNAAdapterManager:insertAdapterToMap> Put Adapter in Adapter Map, sAdapterGrpName = " + adapterGroupName);
		synchronized(adapterMap){
			// A second insert under the same group name replaces the earlier adapter without
			// stopping it.
			adapterMap.put(adapterGroupName, snaAdapter);
		}
	}
	
	/**
	 * Adapter Group Name으로 매핑되는 Adapter를 반환한다.
	 *
	 * @param		adapterGroupName
	 *				adapter group name
	 */
	public SNAAdapter selectSnaAdapter(String adapterGroupName){
		synchronized(adapterMap){
			SNAAdapter snaAdapter = (SNAAdapter)adapterMap.get(adapterGroupName);
			return snaAdapter;
		}
	}
	
	/**
	 * Adapter 이름으로 매핑되는 Adapter를 삭제한다.<br>
	 *
	 * @param		adapterGroupName
	 *				adapter group name
	 */
	public void deleteSnaAdapter(java.lang.String adapterGroupName){
		adapter_logger.warn("SNAAdapterManager:deleteSnaAdapter> Delete Adapter in Adapter Map, sAdapterGrpName = " + adapterGroupName);
		try{
			synchronized(adapterMap){
				adapterMap.remove(adapterGroupName);
			}
		}catch(Exception e){
			adapter_logger.warn("SNAAdapterManager:deleteSnaAdapter> Exception Msg = " + e.getMessage(), e);
		}
	}
	
	/**
	 * Adapter를 정지시키기 위한 메소드
	 *
	 */
	public void stopAdapter(String adapterGroupName, String adapterName){
		String sLogStr = "[" + adapterGroupName + "][" + adapterName + "]"; // 로깅시 사용할 문자열
		adapter_logger.warn("SNAAdapterManager:stopAdapter> Try To Stop Adapter, " + sLogStr);
		
		// A missing adapter counts as already stopped. This method does not remove the adapter
		// from the map.
		SNAAdapter snaAdapter = this.selectSnaAdapter(adapterGroupName);
		
		if (snaAdapter == null){
			adapter_logger.warn("SNAAdapterManager:stopAdapter> There is No Adapter, So Return, " + sLogStr);
			return;
		}
		else{
			adapter_logger.warn("SNAAdapterManager:stopAdapter> Strart To Stop Adapter, " + sLogStr);
			snaAdapter.stopAdapter();
			adapter_logger.warn("SNAAdapterManager:stopAdapter> Success To Stop Adapter, " + sLogStr);
		}
		
	}
	
	/**
	 * 특정 Adapter Group Name에 해당하는 Adapter가 소유하고 있는 WCA Session을 리턴한다.
	 *
	 */
	public WCASession getWCASession(String adapterGroupName, String nodeName, String lugrpName) throws WCAException{
		SNAAdapter snaAdapter = this.selectSnaAdapter(adapterGroupName);
		
		if (snaAdapter == null){
			adapter_logger.warn("SNAAdapterManager:getWCASession> There is No Adapter, sAdapterGrpName = [" + adapterGroupName + "]");
			throw new WCAException("RECEAIOWA005");
		}
		else if (!nodeName.equals("") && !lugrpName.equals("")){
			return snaAdapter.getWCASessionInSessionPoolList(nodeName, lugrpName);
		}
		else{
			return snaAdapter.getWCASessionInSessionPoolList();
		}
	}
	
	/**
	 * 특정 Adapter Group Name에 해당하는 Adapter의 특정 LU그룹 backup모드를 수동으로 전환시킨다.
	 *
	 * @param		sGroupCode
	 *				LU 그룹 코드
	 */
	public void setManualBackupMode(String sAdapterGroupName, String sNodeName, String sGroupCode, boolean flag) throws WCAException{
		adapter_logger.warn("SNAAdapterManager:setManualBackupMode> ["+sAdapterGroupName+"]["+sNodeName+"]["+sGroupCode+"]["+flag+"]");
		// A missing adapter throws here, while getLuGrpBackupModeMap returns an empty map for the
		// same case.
		SNAAdapter sAdapter = this.selectSnaAdapter(sAdapterGroupName);
		
		if (sAdapter == null){
			adapter_logger.warn("SNAAdapterManager:setManualBackupMode> There is No Adapter, sAdapterGrpName = [" + sAdapterGroupName + "]");
			throw new WCAException("RECEAIOWA012", ("\uc218\ub3d9 \ubc31\uc5c5/\ubcf5\uad6c \ubaa8\ub4dc \uc804\ud658\uc2dc \ubc1c\uc0dd  [" + sAdapterGroupName + "]"));
		}

		sAdapter.setManualBackupMode(sNodeName, sGroupCode, flag);
	}
	
	/**
	 * 특정 Adapter Group Name에 해당하는 Adapter의 LU그룹에 대한 BackupFlag Map을 리턴한다.
	 *
	 */
	public HashMap getLuGrpBackupModeMap(String adapterGroupName) throws WCAException{
		SNAAdapter snaAdapter = this.selectSnaAdapter(adapterGroupName);
		
		if (snaAdapter == null){
			adapter_logger.warn("SNAAdapterManager:getLuGrpBackupModeMap> There is No Adapter, sAdapterGrpName = [" + adapterGroupName + "]");
			// Returns a new empty map, so callers cannot tell a missing adapter from one with no
			// LU groups.
			return new HashMap();
		}
		else{
			return snaAdapter.getLuGrpBackupModeMap();
		}
	}
	
	/**
	 * LU Group Info를 해당 Adapter에 등록한다.
	 *
	 * @param		lugrpInfo
	 *				LU group 정보 data structure
	 */
	public void insertLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException{
		SNAAdapter snaAdapter = this.selectSnaAdapter(lugrpInfo.getAdapterGroupName());
		
		// The LU group insert, delete and update methods only log when the adapter is not
		// registered, so the change is dropped without an error.
		if ( snaAdapter == null ){
			adapter_logger.warn("SNAAdapterManager:insertLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "\uc774 \uad6c\ub3d9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
		}
		else{
			snaAdapter.insertLuGroupInfoEx(lugrpInfo);
		}
	}
	
	/**
	 * LU Group Info를 해당 Adapter에서 삭제한다.
	 *
	 * @param		lugrpInfo
	 *				LU group 정보 data structure
	 */
	public void deleteLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException{
		SNAAdapter snaAdapter = this.selectSnaAdapter(lugrpInfo.getAdapterGroupName());
		
		if ( snaAdapter == null ){
			adapter_logger.warn("SNAAdapterManager:deleteLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "\uc774 \uad6c\ub3d9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
		}
		else{
			snaAdapter.deleteLuGroupInfoEx(lugrpInfo);
		}
	}
	
	/**
	 * LU Group Info 수정사항을 해당 Adapter에 적용한다.
	 *
	 * @param		lugrpInfo
	 *				LU group 정보 data structure
	 */
	public void updateLuGroupInfoEx(SessionGroupDataEx lugrpInfo) throws WCAException{
		SNAAdapter snaAdapter = this.selectSnaAdapter(lugrpInfo.getAdapterGroupName());
		
		if ( snaAdapter == null ){
			adapter_logger.warn("SNAAdapterManager:updateLuGroupInfoEx> " + lugrpInfo.getAdapterGroupName() + "\uc774 \uad6c\ub3d9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
		}
		else{
			snaAdapter.updateLuGroupInfoEx(lugrpInfo);
		}
	}
	
	/**
	 * 해당 Adapter의 WCA 정보를 갱신한다. 실패 시 로그만 남긴다.
	 *
	 * @param wcaInfo WCA 정보
	 */
	public void updateWcaInfo(WcaInfoDataEx wcaInfo) {
		SNAAdapter snaAdapter = this.selectSnaAdapter(wcaInfo.sAdapterGroupName);
		
		if ( snaAdapter == null ){
			adapter_logger.warn("SNAAdapterManager:updateWcaInfo> " + wcaInfo.sAdapterGroupName + "\uc774 \uad6c\ub3d9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
		}
		else{
			try {
				snaAdapter.updateWcaInfo();
			} catch (Exception e) {
				// Only the message is logged, without the stack trace, and the caller is not told
				// that the update failed.
				adapter_logger.warn("SNAAdapterManager:updateWcaInfo> [" + wcaInfo.sAdapterGroupName + "] Exception Msg = " + e.getMessage());
			}
		}
	}

	/**
	 * 해당 Adapter의 LU 그룹 수를 반환한다. Adapter가 없으면 0.
	 *
	 */
	public int getLuGroupMapCount(String adapterGroupName){
		SNAAdapter snaAdapter = this.selectSnaAdapter(adapterGroupName);
		
		if ( snaAdapter == null ){
			adapter_logger.warn("SNAAdapterManager:getLuGroupMapCount> " + adapterGroupName + "\uc774 \uad6c\ub3d9\ub418\uc9c0 \uc54a\uc558\uc2b5\ub2c8\ub2e4.");
			return 0;
		}
		else{
			return snaAdapter.getLuGroupMapCount();
		}
	}
}
