package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 어댑터 그룹 VO.
 * <p>Adapter Group Value Object.</p>
 */
public class AdapterGroupVO implements Serializable, Lifecycle{

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private String name;			//어댑터 그룹명

	private String adptrMsgPtrnCd;	// 어댑터 메시지 패턴 코드
	
	private String eaiBizCode;
	private String type;
	private String messageType;
	private String gubun;
	private String refClass;
		
	private boolean srLogFlag ;		//기관결제시스템 로깅 여부
	private boolean usedFlag;  		//초기구동시 사용여부
	private boolean spcfcLUUseYn; 	//Lock Unlock 사용여부
	private String description;

	private String osidInstiNo;
	private String userEmpid;
	
	private HashMap adapters;
	private Vector actives;		//active adapter
	private Vector disables;	//disable adapter
	
	/**
	 * Kept beside the map because HashMap iteration order is not insertion order. getAdapterNames
	 * reads this list to return names in the order they were added.
	 */
	private ArrayList adapterNames;		//읽은순서대로 어댑터 이름 저장
	
	/**
	 * Round-robin cursor into actives. It may point past the end after adapters leave the list, so
	 * nextAdapterVO resets it before reading.
	 */
	private int idx;			//transaction에 사용할 adapter vo의 index
	private boolean started;	//adpater group 가동여부
	
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	
	/**
	 * Only changed under the instance lock, while currentTx() reads without the lock. Nothing here
	 * stops it going below zero if decrease is called more often than increase.
	 */
	private int currentTx;

	/**
	 * 생성자
	 */
	public AdapterGroupVO() {
		// Starts with an empty-string name, not null, so map keys and log text never see a null
		// name from this constructor.
		this("");
	}

	/**
	 * 생성자.
	 * @param name	어댑터그룹명
	 */
	public AdapterGroupVO(String name){
		this.name = name;
		this.adapters = new HashMap();
		this.actives = new Vector();
		this.disables = new Vector();
		this.adapterNames = new ArrayList();
	}
	
	/**
	 * 어댑터그룹명 설정
	 * @param name	설정할 어댑터그룹명
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * 어댑터그룹명 반환
	 * @return 어댑터그룹명 
	 */
	public String getName(){
		return this.name;
	} 
	
	/**
	 * EAI업무구분코드 설정
	 * @param eaiBizCode	설정할 EAI업무구분코드
	 */
	public void setEaiBizCode(String eaiBizCode){
		this.eaiBizCode = eaiBizCode;
	}

	/**
	 * EAI업무구분코드 반환
	 * @return EAI업무구분코드 
	 */
	public String getEaiBizCode(){
		return this.eaiBizCode;
	} 
	
	/**
	 * Type설정
	 * @param type	설정할 Type
	 */
	public void setType(String type){
		this.type = type;
	}
	
	/**
	 * Type반환
	 * @return Type
	 */
	public String getType(){
		return this.type;
	} 
	
	/**
	 * 구분코드 Gubun설정
	 * @param gubun 설정할 구분코드 Gubun
	 */
	public void setGubun(String gubun){
		this.gubun = gubun;
	}
	
	/**
	 * 구분코드 Gubun반환
	 * @return 구분코드 Gubun
	 */
	public String getGubun(){
		return this.gubun;
	} 	
	
	/**
	 * 전문구분코드 MessageType설정
	 * @param messageType 설정할 전문구분코드 Message Type
	 */
	public void setMessageType(String messageType){
		this.messageType = messageType;
	}
	
	/**
	 * 전문구분코드 MessageType반환
	 * @return 전문구분코드 MessageType
	 */
	public String getMessageType(){
		return this.messageType;
	} 
	
	/**
	 * RefClass설정
	 * @param refClass 설정할 RefClass
	 */
	public void setRefClass(String refClass){
		this.refClass = refClass;
	}
	
	/**
	 * RefClass 반환
	 * @return refClass
	 */
	public String getRefClass(){
		return this.refClass;
	} 	  
	
	/**
	 * 기관결제시스템 로깅 여부를 설정
	 * @param srLogFlag 설정할 기관결제시스템 로깅 여부
	 */
	public void setSrLogFlag(boolean srLogFlag){
		this.srLogFlag = srLogFlag;
	}
	
	/**
	 * 기관결제시스템 로깅 여부를 반환
	 * @return 기관결제시스템 로깅 여부 
	 */
	public boolean isSrLogFlag(){
		return this.srLogFlag;
	} 
		
	/**
	 * Adapter group 생성 또는 사용 여부를 설정
	 * @param usedFlag 설정할 Adapter group 생성 또는 사용 여부
	 */
	public void setUsedFlag(boolean usedFlag){
		this.usedFlag = usedFlag;
	}
	
	/**
	 * Adapter group 생성 또는 사용 여부를 반환
	 * @return Adapter group 생성 또는 사용 여부 
	 */
	public boolean isUsedFlag(){
		return this.usedFlag;
	} 
	
	
	/**
	 * 어댑터그룹 설명설정 
	 * @param description	설정할 어댑터 그룹 설명
	 */
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * 어댑터그룹 설명반환
	 * @return 어댑터 그룹 설명
	 */
	public String getDescription(){
		return this.description;
	} 
	
	/**
	 * 어댑터 추가.
	 * <AdapterName을 key로 하고, Adapter Vo set.
	 * Adapter Vo 내부에 Adapter Group name이 설정되어 있으므로 Group내에서 항상 유일.>
	 * 
	 * @param avo	어댑터 VO
	 */
	public void addAdapterVO(AdapterVO avo){
		adapters.put(avo.getName(), avo);
		adapterNames.add(avo.getName());
	}
	
	/**
	 * 어댑터 이름에 해당하는 vo 반환 
	 * @param adapterName	어댑터명
	 * @return	어댑터 VO
	 */
	public AdapterVO getAdapterVO(String adapterName){
		return (AdapterVO)adapters.get(adapterName);
	}
	
	/**
 	 * Transaction 증가.
 	 */
 	public synchronized void increase(){
 		this.currentTx++;
 	}
 	
 	/**
 	 * Transaction 감소.
 	 */
 	public synchronized void decrease(){
 		this.currentTx--;
 	}
 	
 	/**
 	 * 현재의 Transaction 반환.
 	 * @return	현재의 Transaction
 	 */
 	public int currentTx(){
 		return currentTx;
 	}
	
	
	/**
 	 * Adapter Group을 start한다.
 	 * @throws LifecycleException	생명주기 예외
 	 */
 	public void start() throws LifecycleException {
 		if(started){
 			throw new LifecycleException("RECEAIAAC030");
 		}
 		
 		lifecycle.fireLifecycleEvent("starting", this);
 		
 		//usedFlag 인 adapter group 만 수행함.
 		if(!usedFlag){
 			String errorCd = "RECEAIAAC040";
 			String errorMsg = ExceptionUtil.make(errorCd, new String[]{name});
 			if(logger.isError())
 				logger.error(errorMsg);
 			throw new LifecycleException(errorMsg);
 		}
 		Iterator it = adapters.values().iterator();
 		AdapterVO avo = null;
 		
 		while(it.hasNext()){
 			avo = (AdapterVO)it.next();
 			if(avo instanceof Lifecycle){
 				
 				try{
 					//그룹에 등록된 리스너를 어댑터에도 등록한다.
 					LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
 					if(listeners!=null){
	 					for(int i=0;i<listeners.length;i++){
	 						avo.addLifecycleListener(listeners[i]);						
	 					}
 					}
 					
 					//active_onstartup 속성이 false 이면 가동하지 않고 disable 처리.
 					boolean active_onstartup = true;
 					AdapterPropManager manager = AdapterPropManager.getInstance();
 					String s_active_onstartup = manager.getProperty(avo.getPropGroupName(),"active_onstartup");
 					
 					// Only the exact value "false", after trimming, keeps an adapter off. A
 					// missing property or any other text means start.
 					if(s_active_onstartup != null){
 						if("false".equals(s_active_onstartup.trim())){
 							active_onstartup = false;
 						}else{
 							active_onstartup = true;
 						}
 					}
 					
 					// 어댑터에 Adapter Group VO 를 등록한다.
 					avo.setAdapterGroupVO(this);
 					
 					if(active_onstartup){
 						avo.start();//avo start   						
 					}else{
 						disable(avo);
 					}
 				}catch(Exception e){
 					// disable() only moves the adapter when its status is false, so a failed
 					// adapter whose status is still true stays where it was.
 					disable(avo);
 					throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC031")); 					
 				}						
 			}
 		}
 		
 		started = true;
 		lifecycle.fireLifecycleEvent("started", this);
 		
 	}
 
 	/**
 	 *	Adapter Group을 stop한다.
 	 * @throws LifecycleException	생명주기 예외
 	 */
 	public void stop() throws LifecycleException {
 		if(!started){
 			 throw new LifecycleException("RECEAIAAC032");
 		}
 		lifecycle.fireLifecycleEvent("stoping", this);
 		
 		Iterator it = adapters.values().iterator();
 		AdapterVO avo = null;
 		
 		while(it.hasNext()){
 			avo = (AdapterVO)it.next();
 			if(avo.isStarted()){
	 			if(avo instanceof Lifecycle){
	 				
	 				try{
	 					avo.stop();
	 				}catch(Exception e){
	 					throw new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC033")); 
	 				}						
	 			}
 			}
 		}
 		
 		started = false;
 		lifecycle.fireLifecycleEvent("stopped", this);
 		
 		
 	}
 	
	 /**
	  * Adapter Group의 가동여부를 반환한다.
	  * @return		가동여부
	  */
	 public boolean isStarted(){
	 	return started;
	 }
	 
	 
	 /**
	  * Active Adapter의 VO추가. 
	  * @param avo	어댑터 VO
	  */
	 public void active(AdapterVO avo){
	 	if(!actives.contains(avo)){
	 		if(avo.isStatus()){
	 			actives.add(avo);
	 			disables.remove(avo);		
	 		}
	 	}
	 }
	 
	 /**
	  * Adapter의 Disable 설정.
	  * @param avo	어댑터 VO
	  */
	 public void disable(AdapterVO avo){
	 	if(!disables.contains(avo)){
	 		
	 		if(!avo.isStatus()){
	 			disables.add(avo);
	 			actives.remove(avo);
	 		}
	 	}
	 }
	 
	 /**
	  * 어댑터 가동여부 반환.
	  * @return	가동여부
	  */
	 public boolean isAlive(){
	 	if(actives.size()>0){
	 		return true;
	 	}
	 	
	 	return false;
	 }
	 
 	/**
	  * Adapter Group의 LifecycleListener 리스너 추가 
	  * @param listener Adapter Group의 LifecycleListener Factory 클라스
	  */
 	public void addLifecycleListener(LifecycleListener listener) {
 		lifecycle.addLifecycleListener(listener);
 	}
 
 	/**
	  * Adapter Group의 LifecycleListener 리스너 목록 반환 
	  * @return	LifecycleListener 리스너 목록
	  */
 	public LifecycleListener[] findLifecycleListeners() {
 		return lifecycle.findLifecycleListeners();
 	}
 
 	/**
	  * Adapter Group의 LifecycleListener 리스너 삭제 
	  * @param listener	삭제할 LifecycleListener 리스너
	  */
 	public void removeLifecycleListener(LifecycleListener listener) {
 		lifecycle.removeLifecycleListener(listener);
 		
 	}
 	 
 	/**
 	 * 어댑터 Iterator 반환.
 	 * @return	어댑터 Iterator
 	 */
 	public Iterator getAdapters(){
 		return adapters.values().iterator();
 	}

 	
	/**
	 * 어댑터 이름 배열 반환.
	 * 등록한 순서대로 어댑터 이름의 배열을 반환. 
	 * @return	어댑터 이름 배열
	 */
	public String[] getAdapterNames(){
		String[] aNames = new String[adapterNames.size()];
		for(int i=0;i<aNames.length;i++){
			aNames[i] = (String)adapterNames.get(i);
		}
		
		return aNames;
	}
	
	/**
	 * 실행 가능한 어댑터를 추출한다. 
	 * @return	어댑터 VO
	 */
	public synchronized AdapterVO nextAdapterVO(){
	 	if(actives.size()==0){
	 		return null;
	 	}
	 	
	 	try{
	 		if(idx >= actives.size()){
	 			idx = 0;
	 		}
	 		return (AdapterVO)actives.get(idx++);
	 	}catch(Exception e){
	 		if(actives.size()==0){
	 			return null;
	 		}else{
	 			idx = 0;
	 			return (AdapterVO)actives.get(idx++);
	 		}
	 	}
	}
	
	/**
	 * 어댑터 삭제.
	 * @param name	삭제할 어댑터 이름
	 */
	public void removeAdapterVO(String name){
	 	AdapterVO avo = (AdapterVO)adapters.remove(name);
	 	adapterNames.remove(name);
	 	actives.remove(avo);
	 	disables.remove(avo);
	}
	
	/**
	 * To String.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("AdapterGroupVO[ name=").append(name);
		sb.append(", adptrMsgPtrnCd=").append(adptrMsgPtrnCd);
		sb.append(", eaiBizCode=").append(eaiBizCode);
		sb.append(", type=").append(type);
        sb.append(", messageType=").append(messageType);
		sb.append(", gubun=").append(gubun);
		sb.append(", refClass=").append(refClass);
		sb.append(", srLogFlag=").append(srLogFlag);
		
		sb.append(", usedFlag=").append(usedFlag);
		sb.append(", spcfcLUUseYn=").append(spcfcLUUseYn);
		sb.append(", description=").append(description);
		sb.append(", osidInstiNo=").append(osidInstiNo);
		sb.append(", userEmpid=").append(userEmpid);
		sb.append(", actives=").append(actives.size());
		sb.append(", disables=").append(disables.size());
		sb.append(", AdapterList=").append(adapters);
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * adapter의 Lock Unlock 사용여부를 설정한다.
	 * @param spcfcLUUseYn 설정할 Lock Unlock 사용여부
	 */
	public void setSpcfcLUUseYn(boolean spcfcLUUseYn) {
		this.spcfcLUUseYn = spcfcLUUseYn;
	}

	/**
	 * adapter의 Lock Unlock 사용여부를 반환한다.
	 * @return Lock Unlock 사용여부
	 */
	public boolean isSpcfcLUUseYn() {
		return spcfcLUUseYn;
	}

	/**
	 * 어댑터메시지패턴코드
	 * @return the adptrMsgPtrnCd
	 */
	public String getAdptrMsgPtrnCd() {
		return adptrMsgPtrnCd;
	}

	/**
	 * 어댑터메시지패턴코드
	 * @param adptrMsgPtrnCd the adptrMsgPtrnCd to set
	 */
	public void setAdptrMsgPtrnCd(String adptrMsgPtrnCd) {
		this.adptrMsgPtrnCd = adptrMsgPtrnCd;
	}

	public String getOsidInstiNo() {
		return osidInstiNo;
	}

	public void setOsidInstiNo(String osidInstiNo) {
		this.osidInstiNo = osidInstiNo;
	}

	public String getUserEmpid() {
		return userEmpid;
	}

	public void setUserEmpid(String userEmpid) {
		this.userEmpid = userEmpid;
	}
	 
	
}
