/*
 * Keeps an in-memory map of EAI server instances, keyed by instance name, behind one eagerly
 * created instance. start loads the whole TSEAISY02 table through EAIServerDAO and replaces the
 * map. Later calls add, replace, remove or reload single entries, and stop only clears the started
 * flag without emptying the map. The local server is found by the inst.Name system property, and
 * the eai.systemmode property decides which environment the process reports.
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

/**
 * 현재 EAI Server를 관리하는 매니저
 */
public class EAIServerManager implements Lifecycle {
	
	private static EAIServerManager instance = new EAIServerManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	/**
	 * Shared map of name to EAIServerVO; start replaces it wholesale, and the other mutators
	 * change it in place.
	 */
	private HashMap servers = new HashMap();
	
	private EAIServerManager() {}
	
	public static EAIServerManager getInstance() {
		return instance;
	}

	/** 
     * 로컬 서버 Name 반환
     * @return       String
     */
	public String getLocalServerName() {		
		// Null when the JVM was started without an inst.Name system property.
		String svrName= System.getProperty("inst.Name");
		return svrName;
	}
	
	public String getLocalServerHostName() throws UnknownHostException {
		String hostname = InetAddress.getLocalHost().getHostName();
		return hostname;
	}
	
	/**
	 * inst.Name 서버의 TSEAISY02 정보 (없으면 null)
	 */	
	public EAIServerVO getLocalServer() {	
		
	
	// Null when no loaded server has the inst.Name value as its name.
	return (EAIServerVO) servers.get(getLocalServerName());
	}
		
	public void start() throws LifecycleException {
		// A second start without a stop is rejected with RECEAICSM201.
		if(started) {
			throw new LifecycleException("RECEAICSM201");
		}
		
		lifecycle.fireLifecycleEvent("starting", this);
		
		DAOFactory daoFactory = DAOFactory.newInstance();
   		EAIServerDAO dao = null;
   		
   		try{
   			dao = (EAIServerDAO)daoFactory.create( EAIServerDAO.class );
   			// A failed load leaves the previous map and the started flag unchanged.
   			servers = dao.getAllServers();
   		} catch(DAOException e) {
   			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICSM202"));
   		}
   		
   		started = true;
		lifecycle.fireLifecycleEvent("started", this);
	}

	public void stop() throws LifecycleException {
		if(!started) {
			throw new LifecycleException("RECEAICSM203");
		}
		
		lifecycle.fireLifecycleEvent("stoping", this);
		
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
	
	public EAIServerVO getEAIServer(String name) {
		return (EAIServerVO) servers.get(name);
	}

	public boolean isStarted() {
		return started;
	}
	
	public void addEAIServer(EAIServerVO vo) {
		servers.put(vo.getName(), vo);
	}
   
	public void removeEAIServer(String name) {
		servers.remove(name);
	}

	
	public void setEAIServer(EAIServerVO vo) {
		servers.put(vo.getName(), vo);
	}

	public HashMap getAllServer(){
		// Returns the live map, not a copy, so changes made by the caller affect this manager.
		return servers;
	}
	
	public String[] getAllEaiSvrInstNm(){
		Iterator it = servers.keySet().iterator();	
		// Keys are copied into an array sized to the map and then sorted in natural String order.
		String[] eaiIns = new String[servers.size()];
		
		int i = 0;
		while(it.hasNext()){
			eaiIns[i] = (String)it.next();
			i++;
		}
		
		Arrays.sort(eaiIns);
		
		return eaiIns;
	}
	
	public void reloadEAIServer(String name) throws Exception {
		DAOFactory daoFactory = DAOFactory.newInstance();
   		EAIServerDAO dao = null;
   		EAIServerVO vo = null;
   		
   		try{
   			dao = (EAIServerDAO)daoFactory.create( EAIServerDAO.class );
   			// getServer throws when the name has no row; that surfaces here as a
   			// LifecycleException built with RECEAICSM202, and the map is left unchanged.
   			vo = dao.getServer(name);
   		} catch(DAOException e) {
   			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAICSM202"));
   		}
   		
   		servers.put(vo.getName(), vo);
	}
	
	public boolean isPEAIServer() {
		String SysOperEvirnDstcd = System.getProperty("eai.systemmode");
		// An unset eai.systemmode counts as P; any value other than P returns false.
		if (SysOperEvirnDstcd != null)
			if (!SysOperEvirnDstcd.equals("P"))
				return false;
		return true;
	}
	
	public boolean isDEAIServer() {
		String SysOperEvirnDstcd = System.getProperty("eai.systemmode");
		// True only for exactly D; an unset property gives false.
		if ("D".equals(SysOperEvirnDstcd))
			return true;
		return false;
	}
	
	public boolean isTEAIServer() {
		String SysOperEvirnDstcd = System.getProperty("eai.systemmode");
		if (SysOperEvirnDstcd != null)
			if (!SysOperEvirnDstcd.equals("T"))
				return false;
		return true;
	}
}
