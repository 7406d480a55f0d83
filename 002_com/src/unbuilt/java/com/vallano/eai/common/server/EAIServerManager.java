/*
 * Holds one process-wide registry of EAI server definitions keyed by server name, and answers
 * questions about the local server from JVM system properties. start loads every server through an
 * EAIServerDAO made by DAOFactory and replaces the whole map, so entries added before start are
 * dropped. stop only clears the started flag and leaves the map as it is. Listeners registered
 * through LifecycleSupport get one event before and one after each transition. The map is a plain
 * HashMap with no locking.
 */
package com.vallano.eai.common.server;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class EAIServerManager implements Lifecycle {
	
	// 단일 객체
	private static EAIServerManager instance = new EAIServerManager();
	// Lifecycle 지원
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	// 시작 여부
	private boolean started;
	// EAIServer(Role)
	private HashMap servers = new HashMap();
		
		
	private EAIServerManager() {
	}
	
	public static EAIServerManager getInstance() {
		return instance;
	}
	
	/**
	 * 사용중인 서버 명을 반환한다.
	 * 
	 * @return 현재 사용중인 서버 명.
	 */
	public String getLocalServerName() {
		String svrName = System.getProperty(Keys.WLI_SERVER_KEY);
		
		return svrName;
	}
	
	public String getLocalServerHostName() throws UnknownHostException {
		String hostname = InetAddress.getLocalHost().getHostName();
		
		return hostname;
	}

	/**
	 * 사용중인 서버에 대한 Role정의를 반환한다.
	 */
	public EAIServerVO getLocalServer() {
		return null;
	}

	/**
	 * A second start throws. If loading fails, the starting event has already fired but started
	 * stays false and the previous map is kept, so start can be called again.
	 */
	public void start() throws LifecycleException {
		if (started) {
			throw new LifecycleException("RECEAICSM201");
		}

		lifecycle.fireLifecycleEvent("starting", this);	
		DAOFactory daoFactory = DAOFactory.newInstance();
		
		EAIServerDAO dao = null;
		try {
			dao = (EAIServerDAO) daoFactory.create(EAIServerDAO.class);
			servers = dao.getAllServers();

		}catch(DAOException e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICSM202"));
		}
				
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
		
	}

	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAICSM203");
		}
		
		lifecycle.fireLifecycleEvent("stoping", this);
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	public void addLifecycleListener(LifecycleListener listener)	{
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners()	{
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener)	{
		lifecycle.removeLifecycleListener(listener);
	}
	
	/**
	 * 입력한 서버명과 동일한 값을 가진 Server VO를 반환한다.
	 * @param name EAI Server Name
	 * @return EAI Server VO
	 */
	public EAIServerVO getEAIServer(String name) {
		return (EAIServerVO)servers.get(name);
	}

	/**
	 * 서버사용 여부를 반환한다.
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * 입력한  EAI Server VO를 추가한다.
	 * @param vo EAI Server VO
	 */
	public void addEAIServer(EAIServerVO vo) {
		// Keyed by vo.getName(), so adding a name already present replaces the earlier VO, just as
		// setEAIServer does.
		servers.put(vo.getName(), vo);
	}
	/**
	 * 입력한 이름의 EAI Server VO를 삭제한다.
	 * @param name EAI Server Name
	 */
	public void removeEAIServer(String name) {
		servers.remove(name);
	}

	public void setEAIServer(EAIServerVO vo) {
		servers.put(vo.getName(), vo);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it show up in getEAIServer and
	 * getAllEaiSvrInstNm.
	 */
	public HashMap getAllServer() {
		return servers;
	}

	/**
	 * Copies the keys into an array sized to the map and sorts them in natural String order. For
	 * example, keys {"S2", "ALL", "S1"} give ["ALL", "S1", "S2"], and an empty map gives an empty
	 * array.
	 */
	public String[] getAllEaiSvrInstNm() {
		Iterator it = servers.keySet().iterator();
		
		String[] eaiIns = new String[servers.size()];
		int i = 0;
		
		while( it.hasNext() ) {
			eaiIns[i] = (String)it.next();
			i++;
		}
		
		Arrays.sort(eaiIns);
		return eaiIns;
	}
	
	/**
	 * Returns true when eai.systemmode is unset or equals "P". isTEAIServer applies the same rule
	 * with "T", so with no property both report true, while isDEAIServer is true only for the
	 * exact value "D".
	 */
	public boolean isPEAIServer() {
		String SysOperEvirnDstcd = System.getProperty(Keys.EAI_SYSTEMMODE);
		if(SysOperEvirnDstcd != null && !SysOperEvirnDstcd.equals(Keys.EAI_PRODUCT)) return false;
		return true;
	}

	public boolean isDEAIServer() {
		String SysOperEvirnDstcd = System.getProperty(Keys.EAI_SYSTEMMODE);
		if(Keys.EAI_DEVELOP.equals(SysOperEvirnDstcd)) return true;
		return false;
	}

	public boolean isTEAIServer() {
		String SysOperEvirnDstcd = System.getProperty(Keys.EAI_SYSTEMMODE);
		if(SysOperEvirnDstcd != null && !SysOperEvirnDstcd.equals(Keys.EAI_TEST)) return false;
		return true;
	}

}
