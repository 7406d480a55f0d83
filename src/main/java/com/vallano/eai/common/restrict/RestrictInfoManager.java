package com.vallano.eai.common.restrict;

import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 *
 * 제어 정보 조회 Manager
 * 주요 기능
 * <ul>
 * <li> start 시 제어 정보를 조회 및 저장한다. </li>
 * <li> 조회 시 각 제어 구분별 키를 받아 해당 제어 정보를 리턴한다. </li>
 * </ul>
 */
public class RestrictInfoManager implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private static RestrictInfoManager instance = new RestrictInfoManager();


	/**
	 * 전문 흐름제어 정보가 저장되는 맵 
	 */
	private HashMap messages;
	/*
	 * 반입/반출 전문 처리 제어 정보 Manager 반환
	 */
	public static RestrictInfoManager getInstance(){
		return instance;
	}

	private RestrictInfoManager() {
		// Holds an empty map until start so lookups before start return null instead of failing.
		messages = new HashMap();
	}
	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	/**
	 * start 에서 제어 정보를 DB 에서 읽어와 messages에 담는다.
	 */
	public void start() throws LifecycleException {

		// A second start without a stop is rejected, so the cache loads only once per start.
		if (started)
			throw new LifecycleException("RECEAICIM201");

		lifecycle.fireLifecycleEvent("starting", this);
		try{
			// If the load fails, started stays false and the old map is left in place.
			init();
		}catch(Exception e){
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICIM202"));
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);

	}
	private void init()throws Exception{
		DAOFactory factory = DAOFactory.newInstance();
		RestrictInfoDAO dao = null;

		dao = (RestrictInfoDAO) factory.create(RestrictInfoDAO.class);

		// The map reference is swapped in a single assignment; readers keep the previous map until
		// the new one is fully built.
		messages = dao.getAllMessages();
	} 
	

	/**
	 * 캐쉬를 리프래쉬 한다.
	 * 캐시리프래쉬중 요청이 들어오면 현재의 HashMap 테이블 정보를 그대로 가지고 작업에 임한다.
	 */
	public synchronized void reload() throws Exception {
		// Only reload is synchronized, so concurrent reloads run one at a time, but the put/remove
		// methods below can still race with them.
		if (logger.isWarn()) logger.warn("RestrictInfoManager] reload all Started ...");
		init();
		if (logger.isWarn()) logger.warn("RestrictInfoManager] reload all finished ...");
	}

	/**
	 * 모든 자원 해제
	 */
	public void stop() throws LifecycleException {

		if (!started)
			throw new LifecycleException("RECEAICIM203");

		lifecycle.fireLifecycleEvent("stoping", this);

		// Clears the map in place, so any reference handed out by getAllRestrictInfos becomes
		// empty as well.
		messages.clear();

		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);

	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	private boolean started;

	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Looks up with the key "1_" + name, which matches only rows whose control type code is "1".
	 */
	public RestrictInfoVO getRestrictInfoVOForService(String restrictServiceName) {
		if(restrictServiceName == null) return null;

		RestrictInfoVO keys = new RestrictInfoVO();
		RestrictInfoVO restrictInfoVO = (RestrictInfoVO) messages.get( keys.getEAICtrlServiceKey(restrictServiceName) );

		return restrictInfoVO;
	}
	

	/**
	 * Uses the prefix "2_" for institution controls.
	 */
	public RestrictInfoVO getRestrictInfoVOForInst(String restrictInstName) {
		if(restrictInstName == null) return null;

		RestrictInfoVO keys = new RestrictInfoVO();
		RestrictInfoVO restrictInfoVO = (RestrictInfoVO) messages.get( keys.getEAICtrlInstKey(restrictInstName) );

		return restrictInfoVO;
	}
	
	/**
	 * Uses the prefix "3_" for channel controls.
	 */
	public RestrictInfoVO getRestrictInfoVOForChnl(String restrictChnlName) {
		if(restrictChnlName == null) return null;

		RestrictInfoVO keys = new RestrictInfoVO();
		RestrictInfoVO restrictInfoVO = (RestrictInfoVO) messages.get( keys.getEAICtrlChnlKey(restrictChnlName) );

		return restrictInfoVO;
	}
	
	public void setRestrictInfoVO(String keyCode, RestrictInfoVO vo) {
		messages.put(keyCode, vo);
	}

	/**
	 * Keys by the dstcd_name form (getEAICtrlKey) that the load and the getFor methods use.
	 */
	public void setRestrictInfoVO(RestrictInfoVO vo) {
		messages.put(vo.getEAICtrlKey(), vo);
	}

	/**
	 * 전송 메시지 정보에 대한 해당 키의 데이터를 지운다.
	 */
	public void removeRestrictInfoVO(String keyCode) {
		messages.remove(keyCode);
	}

	/**
	 * 전송 메시지 정보를 클리어한다.
	 */

	public void clearRestrictInfoVO() {
		messages.clear();
	}

	/**
	 * 전문 흐름 제어 정보 모두를 리턴한다.
	 *
	 * @return 전문 흐름 제어 정보를 가지고 있는 HashMap.
	 */
	public HashMap getAllRestrictInfos() {
		// Returns the live map itself; a change made by a caller changes the cache.
		return messages;
	}
	public String[] getAllCodes() {
		// The array is sized before iteration; a put from another thread during the copy can
		// overflow or leave it part-filled.
		String[] codes = new String[messages.size()];
		Iterator it = messages.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			codes[i] = (String)it.next();
			i++;
		}
		return codes;
	}

}
