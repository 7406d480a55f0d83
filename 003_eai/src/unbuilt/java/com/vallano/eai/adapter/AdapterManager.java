package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * com.vallano.eai.adapter 
 *    |_ AdapterManager.java  
 * 
 * DB에서 모든 어댑터 그룹과 어댑터 정보를 로딩하여 관리한다.
 * Singleton으로 구성하여 시스템내 단일 기능을 수행한다.
 *
 */
public class AdapterManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static AdapterManager instance = new AdapterManager();
	private boolean started;
	
	private HashMap adapterGroups;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	private AdapterManager(){
		this.adapterGroups = new HashMap();
	}
	
	/**
	 * <pre>
	 * Singleton으로 설정된 AdapterManager의 객체를 반환한다.
	 *
	 * @return instance - AdapterManager객체반환
	 */
	public static AdapterManager getInstance(){
		return instance;
	}

	/**
	 * <pre>
	 * 어댑터의 로딩을 시작한다. 
	 * 어댑터 그룹별로 어댑터를 등록하고, 사용중인 그룹을 기동한다.
	 */
    public void start() throws LifecycleException {
    	// Reloads every group from the DAO; a second start without a stop is rejected.
    	if(this.started) 
    		throw new LifecycleException("RECEAIAAC015");
    	
    	lifecycle.fireLifecycleEvent("starting", this);
    
    	// Clearing first makes start a full reload; groups from an earlier run are dropped, not
    	// merged.
    	this.adapterGroups.clear();
	
    	ArrayList groups = null; 
    	AdapterGroupVO gvo = null;
		AdapterDAO dao = null;
		try {
			dao = (AdapterDAO) DAOFactory.newInstance().create(AdapterDAO.class);
			groups = dao.getAllAdapterGroups();
		} catch (DAOException e) {
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAIAAC016"));
		}
		
		ArrayList all = null;
		String msg = null;
		AdapterVO vo = null;
		for(int i=0; i < groups.size(); i++){
			gvo = (AdapterGroupVO) groups.get(i);
			
			try {
				all = dao.getAllAdapters(gvo.getName());
				for(int j=0; j < all.size(); j++){
					vo = (AdapterVO) all.get(j);
					gvo.addAdapterVO(vo);
				}
			} catch (DAOException e) {
				if(logger.isError())
					logger.error(ExceptionUtil.getErrorCode(e,"RECEAIAAC017"));
				continue;
			}
			
			msg = ExceptionUtil.make("RDCEAIAAC018",new String[]{gvo.toString()});
			if(logger.isDebug()) logger.debug(msg);
			
			// Groups are registered before they are started, so unused or failed groups are still
			// found by name.
			this.addAdapterGroupVO(gvo);
			
			if(gvo instanceof Lifecycle) {
				try{
					LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
					if (listeners != null) {
						for(int i2=0; i2<listeners.length; i2++) {
							gvo.addLifecycleListener(listeners[i2]);
						}
					}
					
					// Unused groups stay registered but are not started, since their own start
					// would throw.
					if(!gvo.isUsedFlag()){
						if(logger.isDebug()) logger.debug("Not Used Adapter>> "+gvo); 
						continue;
					}
					gvo.start();
				} catch(Exception e){
					if(logger.isError()){
						logger.error(ExceptionUtil.getErrorCode(e,"RECEAIAAC019"));
					}
				}   
			}
		}
		this.started = true;
		lifecycle.fireLifecycleEvent("started", this);
    } 
    
    /**
     * <pre>
     * 기동된 어댑터 그룹 중 Inbound 어댑터를 먼저 중지한 후 Outbound 어댑터를 중지한다.
     */
    public void stop() throws LifecycleException {
    	if( !this.started )
    		throw new LifecycleException("RECEAIAAC020");
        
        lifecycle.fireLifecycleEvent("stoping", this);

        logger.warn("Stop Inbound Adapters ...");
        
        AdapterGroupVO vo = null;
        for(Iterator it = this.adapterGroups.values().iterator(); it.hasNext();){
        	vo = (AdapterGroupVO) it.next();
        	
        	if( !"I".equals(vo.getGubun()) ) continue;
        	
        	try {
        		if( !vo.isStarted() ) continue;
        		if( !(vo instanceof Lifecycle) ) continue;
				vo.stop();
			} catch (LifecycleException e) {
				String msg = ExceptionUtil.make("RECEAIAAC021",new String[]{vo.toString()});
				if(logger.isError()) logger.error(msg);
			}
        }

        logger.warn("Stop Outbound Adapters ...");
        
        for(Iterator it = this.adapterGroups.values().iterator(); it.hasNext();){
        	vo = (AdapterGroupVO) it.next();
        	
        	// Any gubun other than "I", null included, is treated as outbound.
        	if( "I".equals(vo.getGubun()) ) continue;
        	
        	try {
        		if( !vo.isStarted() ) continue;
        		if( !(vo instanceof Lifecycle) ) continue;
				vo.stop();
			} catch (LifecycleException e) {
				String msg = ExceptionUtil.make("RECEAIAAC021",new String[]{vo.toString()});
				if(logger.isError()) logger.error(msg);
			}
        }
        
        this.started = false;
        lifecycle.fireLifecycleEvent("stopped", this);
    } 
    
    public boolean isStarted(){
    	return this.started;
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
	
	/**
	 * <pre>
	 * 인자 값으로 특정 어댑터의 인스턴스를 반환해주는 함수
	 * 
	 * @param adapterGroupName - 어댑터 그룹명
	 * @param adapterName - 어댑터명
	 * @return AdapterVO - 어댑터 VO 반환
	 */
	public AdapterVO getAdapterVO(String adapterGroupName, String adapterName){
		AdapterGroupVO gvo = (AdapterGroupVO) this.adapterGroups.get(adapterGroupName);
		if(gvo == null) return null;
		return gvo.getAdapterVO(adapterName);
	}
    
	/**
	 * <pre>
	 * 어댑터 그룹명에 해당하는 어댑터 그룹을 반환해주는 함수 
	 * 
	 * @param adapterGroupName - 어댑터 그룹명
	 * @return AdapterGroupVO 반환
	 */
	public AdapterGroupVO getAdapterGroupVO(String adapterGroupName){
		return (AdapterGroupVO) this.adapterGroups.get(adapterGroupName);
	}
	
	/**
	 * <pre>
	 * 업무코드를 인자로 하는 TAS 참조 어댑터 그룹을 DB에서 조회하여 반환해주는 함수
	 * 
	 * @param eaiBizCode - 업무코드
	 * @param adptrIoDstcd - I, O 값을 받아 해당 어댑터 그룹 반환
	 * @return AdapterGroupVO 반환
	 */
	public AdapterGroupVO getTasInfoAdapterGroupVO(String eaiBizCode, String adptrIoDstcd){
		AdapterDAO dao = null;
		AdapterGroupVO gvo = null;
		try {
			dao = (AdapterDAO) DAOFactory.newInstance().create(AdapterDAO.class);
			gvo = dao.getTasInfoAdapterGroup(eaiBizCode, adptrIoDstcd);
		} catch (DAOException e) {
			if(logger.isError()) 
				logger.error("TAS 참조어댑터를 찾을 수 없습니다. ["+eaiBizCode+"] ",e);
		}
		return gvo;
	}
    
	/**
	 * <pre>
	 * 원 어댑터 그룹명을 인자로 받아 해당되는 TAS 어댑터 그룹 VO 반환하는 함수
	 * 
	 * @param orgAdapterGroupName - 원 어댑터 그룹명
	 * @param adptrIoDstcd - I,O 값을 받아 해당 어댑터 그룹 반환
	 * @param prptyName - 속성명
	 * @param companyCodeData - 회사코드
	 * @return AdapterGroupVO 반환
	 */
	public AdapterGroupVO getTasAdapterGroupVO(String orgAdapterGroupName, String adptrIoDstcd, String prptyName, String companyCodeData){
		AdapterDAO dao = null;
		AdapterGroupVO gvo = null;
		try {
			dao = (AdapterDAO) DAOFactory.newInstance().create(AdapterDAO.class);
			gvo = dao.getTasAdapterGroup(orgAdapterGroupName, adptrIoDstcd, prptyName, companyCodeData);
			// Throws NullPointerException if the DAO returns no group; only DAOException is caught
			// here.
			String adapterGroupName = gvo.getName(); 
			gvo = (AdapterGroupVO) this.adapterGroups.get(adapterGroupName);
		} catch (DAOException e) {
			if(logger.isError()) 
				logger.error("TAS 어댑터를 찾을 수 없습니다. ["+adptrIoDstcd+"] ",e);
		}
		return gvo;
	}
	
    public void addAdapterGroupVO(AdapterGroupVO vo){
    	if(vo != null) 
			this.adapterGroups.put(vo.getName(), vo);
    }

	/**
	 * Returns the live map, so changes by callers alter the manager's registry directly.
	 */
	public HashMap getAllAdapterGroupVO(){
		return this.adapterGroups;
	}
	
	public List getAllAdapterGroupNames(){
		ArrayList al = new ArrayList();
		for(Iterator it = this.adapterGroups.keySet().iterator(); it.hasNext();){
			al.add(it.next());
		}
		// Names are sorted, unlike the map's own iteration order.
		Collections.sort(al);
		return al;
	}
	
	/**
	 * Same as addAdapterGroupVO: a group with the same name is replaced.
	 */
	public void updateAdapterGroupVO(AdapterGroupVO vo) {
		if(vo != null) {
			this.adapterGroups.put(vo.getName(), vo);
		}
	}
	
    public void removeAdapterGroupVO(String name){
    	this.adapterGroups.remove(name);
    }
    
	public void print(){
		if(logger.isDebug()) 
			logger.debug("AdapterManager] All Adapter List>> "+this.adapterGroups);
	}  
	
}
