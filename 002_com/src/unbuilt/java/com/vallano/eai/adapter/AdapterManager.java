package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.testcall.TestCall;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adpater 관리자.
 * <p>DB의 설정에 따라 Adapter Group과 Adapter VO를 읽어서 리스너를 등록하고 가동한다.</p>
 */
public class AdapterManager  implements Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private static AdapterManager instance = new AdapterManager();

	private boolean started;

	private HashMap adapterGroups;
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	/**
	 * 생성자.
	 *
	 */
	private AdapterManager(){
		adapterGroups = new HashMap();
	}
	
	/**
	 * Adapter Manager 인스턴스 획득.
	 * @return Adapter Manager 인스턴스
	 */
	public static AdapterManager getInstance(){
		return instance;
	}
	
	/**
	 * Adapter Manager을 start 한다.
	 * 리스너를 등록한다
	 */
	public void start() throws LifecycleException {
		if(started)
			throw new LifecycleException("RECEAIAAC015");
		lifecycle.fireLifecycleEvent("starting", this);
			
		//adapter group을 만들고, adapter 객체를 만들어서 넣어준다.
		adapterGroups.clear();
					
		ArrayList groups = null;
		AdapterDAO dao = null;
		try{
			dao = (AdapterDAO)DAOFactory.newInstance().create(AdapterDAO.class);
			groups = dao.getAllAdapterGroups();
			AdapterGroupVO gvo = null;
			AdapterVO avo = null;
			for(int i=0;i<groups.size();i++){
				gvo = (AdapterGroupVO)groups.get(i);
				ArrayList all = null;
				try{
					all = dao.getAllAdapters( gvo.getName() );
					for(int j=0;j<all.size();j++){
						avo = (AdapterVO)all.get(j);
						gvo.addAdapterVO(avo);
					}
				}catch(DAOException e){
					if(logger.isError())
						logger.error(ExceptionUtil.getErrorCode(e, "RECEAIAAC017"));
					continue;
				}
				
				if(logger.isDebug())
					logger.debug(ExceptionUtil.make("RDCEAIAAC018", new String[]{gvo.toString()}));
				
				// Groups are registered even when they are unused or fail to start, so lookups
				// still find them.
				addAdapterGroupVO(gvo);
				if(gvo instanceof Lifecycle){
					try{
						LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
						if(listeners!=null){
		 					for(int k=0;k<listeners.length;k++){
		 						gvo.addLifecycleListener(listeners[k]);						
		 					}
	 					}
												
						// Checked here because AdapterGroupVO.start() throws when usedFlag is
						// false. Skipping first avoids logging that as an error.
						if(!gvo.isUsedFlag()){
							if(logger.isDebug())
								logger.debug("Not Used Adapter>> "+gvo);
							continue;
						}
						
						gvo.start();
					}catch(Exception e){
						if(logger.isError())
							logger.error(ExceptionUtil.getErrorCode(e, "RECEAIAAC019"));						
						continue;
					}						
				}				
			}			
		}catch(DAOException e){
			throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC016")); 
		}
		
		started = true;
 		lifecycle.fireLifecycleEvent("started", this);
 		

	}

	/**
	 * Adapter Manager을 stop한다.
	 * Adapter Gruops을 stop한다. 
	 */
	public void stop() throws LifecycleException {
		if(!started)
			throw new LifecycleException("RECEAIAAC020");
		
		lifecycle.fireLifecycleEvent("stoping", this);
		
		Iterator it = adapterGroups.values().iterator();
		
		AdapterGroupVO vo = null;
		String errMsgCode = "RECEAIAAC021";
		
		while(it.hasNext()){
			vo = (AdapterGroupVO)it.next();
			try{
				if(vo.isStarted()){
					if(vo instanceof Lifecycle){
						vo.stop();
					}
				}
			}catch(LifecycleException e){
				String errMsg = ExceptionUtil.make(errMsgCode, new String[]{vo.toString()});
				if(logger.isError())
					logger.error(errMsg);
				throw new LifecycleException(ExceptionUtil.getErrorCode(e, errMsg)); 
			}
		}
		
		started = false;
 		lifecycle.fireLifecycleEvent("stopped", this);
 		
	}
	
	 /**
	  * Adapter Manager의 가동여부를 반환한다.
	  * @return		가동여부
	  */
	 public boolean isStarted(){
	 	return started;
	 }

 	/**
	  * Adapter Manager의 LifecycleListener 리스너 추가 
	  * @param listener Adapter Manager LifecycleListener Factory 클라스
	  */
 	public void addLifecycleListener(LifecycleListener listener) {
 		lifecycle.addLifecycleListener(listener);
 	}
 
 	/**
	  * Adapter Manager의 LifecycleListener 리스너 목록 반환 
	  * @return	LifecycleListener 리스너 목록
	  */
 	public LifecycleListener[] findLifecycleListeners() {
 		return lifecycle.findLifecycleListeners();
 	}
 
 	/**
	  * Adapter Manager의 LifecycleListener 리스너 삭제 
	  * @param listener	삭제할 LifecycleListener 리스너
	  */
 	public void removeLifecycleListener(LifecycleListener listener) {
 		lifecycle.removeLifecycleListener(listener);
 		
 	}	
	
	/**
	 * 이름으로 어탭터 VO를 찾는다.
	 * @param adapterGroupName	어댑터그룹명
	 * @param adapterName		어댑터명
	 * @return					어댑터 VO
	 */
	public AdapterVO getAdapterVO(String adapterGroupName, String adapterName){
		AdapterGroupVO gvo = (AdapterGroupVO)adapterGroups.get(adapterGroupName);
		if(gvo==null){
			return null;
		}
		
		return gvo.getAdapterVO(adapterName);		
	}
	
	/**
	 * 어댑터그룹 VO 반환
	 * @param adapterGroupName	어댑터 그룹명
	 * @return					어댑터 그룹 VO
	 */
	public AdapterGroupVO getAdapterGroupVO(String adapterGroupName){
		return (AdapterGroupVO)adapterGroups.get(adapterGroupName);		
	}
	
	
	/**
	 * 어댑터 그룹 VO 추가.
	 */
	public void addAdapterGroupVO(AdapterGroupVO vo){
		if(vo!=null){
			adapterGroups.put(vo.getName(), vo);
			//test call 클래스가 설정된 어댑터는 tester 를 등록하고,
			//설정되지 않은 어댑터는 기존 test call 을 제거한 뒤 status를 true 로 만든다.
			String[] adapterNames = vo.getAdapterNames();
			for(String adapterName : adapterNames){
				AdapterVO v = vo.getAdapterVO(adapterName);
				if(v != null && v.getTestCallClass()!=null && v.getTestCallClass().trim().length() > 0){
					try {
						TestCallManager.getInstance().addTester(v);
					}catch(Exception e){
						//Test Call 생성 실패는 무시한다.
						continue;
					}
				}else{
					// v can be null here, because the null check above sits inside the same
					// condition that leads to the tester branch.
					TestCall tc = TestCallManager.getInstance().getTestCall(v.getAdapterGroupName()+"-"+v.getName());
					if(tc!=null){
						TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName()+"-"+v.getName());
						v.setStatus(true);
					}	
				}
			}
		}
	}

	/**
	 * 어댑터 그룹 VO 전체반환
	 */
	public HashMap getAllAdapterGroupVO(){
		return adapterGroups;
	}
	
	/**
	 * 어댑터그룹목록 조회.
	 * @return	정렬된 어댑터 그룹명 목록
	 */
	public List getAllAdapterGroupNames(){
		ArrayList al = new ArrayList();
		
		Iterator it = adapterGroups.keySet().iterator();
		
		while(it.hasNext()){
			al.add(it.next());
		}
		
		Collections.sort(al);
		
		return al;
		
	}
	

	/**
	 * 어댑터 그룹 VO 갱신
	 * @param vo	어댑터 그룹 VO
	 */
	public void updateAdapterGroupVO(AdapterGroupVO vo){
		if(vo!=null){
			adapterGroups.put(vo.getName(), vo);
			String[] adapterNames = vo.getAdapterNames();
			for(String adapterName : adapterNames){
				AdapterVO v = vo.getAdapterVO(adapterName);
				if(v != null && v.getTestCallClass()!=null && v.getTestCallClass().trim().length() > 0){
					try {
						TestCallManager.getInstance().addTester(v);
					}catch(Exception e){
						continue;
					}
				}else{
					TestCall tc = TestCallManager.getInstance().getTestCall(v.getAdapterGroupName()+"-"+v.getName());
					if(tc!=null){
						TestCallManager.getInstance().removeTestCall(v.getAdapterGroupName()+"-"+v.getName());
						v.setStatus(true);
					}	
				}
			}
		}
	}
	
	/**
	 * 어댑터 그룹 VO 삭제
	 * @param name	어댑터 그룹명
	 */
	public void removeAdapterGroupVO(String name){
		AdapterGroupVO vo = (AdapterGroupVO)adapterGroups.get(name);
		String[] t_adapterNames = vo.getAdapterNames();
		for(String t_adapterName : t_adapterNames){
			AdapterVO t_v = vo.getAdapterVO(t_adapterName);				
			if(t_v != null && t_v.getTestCallClass()!=null && t_v.getTestCallClass().trim().length() > 0){
				try {
					TestCallManager.getInstance().removeTestCall(t_v.getAdapterGroupName()+"-"+t_v.getName());
				}catch(Exception e){
					continue;
				}
			}else{
				TestCall tc = TestCallManager.getInstance().getTestCall(t_v.getAdapterGroupName()+"-"+t_v.getName());
				if(tc!=null){
					TestCallManager.getInstance().removeTestCall(t_v.getAdapterGroupName()+"-"+t_v.getName());
					t_v.setStatus(true);
				}	
			}
		}
		adapterGroups.remove(name);
	}
	
	/**
	 * 전체 어댑터 그룹 목록을 debug 로그로 출력한다.
	 *
	 */
	public void print(){
		if(logger.isDebug())
			logger.debug("AdapterManager] All Adapter List>> "+ adapterGroups);
	}	
}
