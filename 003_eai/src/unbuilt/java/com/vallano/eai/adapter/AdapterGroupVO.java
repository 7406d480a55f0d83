/*
 * Keeps one adapter group's settings and its member AdapterVOs, which are stored by name in a map
 * and also as a name list in the order they were added. start() first checks usedFlag. It then
 * hands the group's lifecycle listeners to each member that implements Lifecycle, and either
 * starts that member or marks it disabled, as its "active_onstartup" property says. If one member
 * fails, the members already started are stopped. active() and disable() move members between the
 * actives and disables lists, and nextAdapterVO() takes turns over actives. A running transaction
 * count is changed only under the object lock.
 */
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
 * <pre>
 * com.vallano.eai.adapter 
 *    |_ AdapterGroupVO.java
 * <p>
 * 어댑터 그룹 정보와 소속 어댑터를 보관하고, 활성/비활성 어댑터 목록을 관리한다.
 */
public class AdapterGroupVO implements Serializable, Lifecycle { 
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	

    private String name;
    private String adptrMsgPtrnCd;
    private String eaiBizCode;
    private String type;
    private String messageType;
    
    private String gubun;	//어댑터 구분(I: INBOUND)
    private String refClass;
    // Log 관련
    private boolean srLogFlag;	//SR 거래 로깅 필요성
    private boolean usedFlag;
    private boolean spcfcLUUseYn;	//특정 LU 사용여부
    private String description;
    private String osidInstiNo;
    private String kesaUseYn;
    
    private String testMasterYn;
    private String adptrNickName;
    
	/**
	 * Map from adapter name to AdapterVO. Adding a second adapter with the same name replaces the
	 * map entry, but its name goes into adapterNames again.
	 */
	private HashMap adapters;
    /**
     * Members that nextAdapterVO() can hand out. disables holds the members taken off that list; a
     * member is never in both after a call to active() or disable().
     */
    private Vector actives;
    private Vector disables;
    private ArrayList adapterNames = null;
    
    private String companyCodeData;
    private String adptrInstiCode;
    
    //for rotation balancing
    private int idx;
    private boolean started;
    
    private LifecycleSupport lifecycle = new LifecycleSupport(this);
    /**
     * Transactions in progress, changed by increase() and decrease() under the object lock;
     * nothing stops it from going below zero.
     */
    private int currentTx;

    /**
     * Goes through the named constructor so the map and lists are never null, even before
     * setName() is called.
     */
    public AdapterGroupVO() {
       this("");
    }

    public AdapterGroupVO(String name) {
        this.name = name;
		this.adapters = new HashMap();
		this.actives = new Vector();
		this.disables = new Vector();
        this.adapterNames = new ArrayList();
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
       return name;
    }
    
    public void setEaiBizCode(String eaiBizCode) {
        this.eaiBizCode = eaiBizCode;
    }

    public String getEaiBizCode() {
        return this.eaiBizCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    
    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public String getGubun() {
        return this.gubun;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
		return messageType;
    }

    public void setRefClass(String refClass) {
        this.refClass = refClass;
    }

    public String getRefClass() {
        return this.refClass;
    }

    public void setSrLogFlag(boolean srLogFlag) {
        this.srLogFlag = srLogFlag;
    }

    public boolean isSrLogFlag() {
        return srLogFlag;
    }

    public void setUsedFlag(boolean usedFlag) {
        this.usedFlag = usedFlag;
    }

    public boolean isUsedFlag() {
        return usedFlag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
    
    public void setSpcfcLUUseYn(boolean spcfcLUUseYn) {
        this.spcfcLUUseYn = spcfcLUUseYn;
    }

    public boolean isSpcfcLUUseYn() {
        return spcfcLUUseYn;
    }
    
    
	/**
	 * @return adptrMsgPtrnCd
	 */
	public String getAdptrMsgPtrnCd() {
		return adptrMsgPtrnCd;
	}

	/**
	 * @param adptrMsgPtrnCd 설정하려는 adptrMsgPtrnCd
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

	public String getKesaUseYn() {
		return kesaUseYn;
	}

	public void setKesaUseYn(String kesaUseYn) {
		this.kesaUseYn = kesaUseYn;
	}

	public String getTestMasterYn() {
		return testMasterYn;
	}

	public void setTestMasterYn(String testMasterYn) {
		this.testMasterYn = testMasterYn;
	}

	public String getAdptrNickName() {
		return adptrNickName;
	}

	public void setAdptrNickName(String adptrNickName) {
		this.adptrNickName = adptrNickName;
	}
	
	public String getCompanyCodeData() {
		return companyCodeData;
	}

	public void setCompanyCodeData(String companyCodeData) {
		this.companyCodeData = companyCodeData;
	}
	
    public String getAdptrInstiCode() {
		return adptrInstiCode;
	}

	public void setAdptrInstiCode(String adptrInstiCode) {
		this.adptrInstiCode = adptrInstiCode;
	}
	
    /**
     * The name goes into both the map and the name list, so getAdapterNames() keeps the order in
     * which adapters were added.
     */
    public void addAdapterVO(AdapterVO avo) {
        this.adapters.put(avo.getName(), avo);
        this.adapterNames.add(avo.getName());
    }

    /**
     * Returns null when no member has this name.
     */
    public AdapterVO getAdapterVO(String adapterName) {
        return (AdapterVO) this.adapters.get(adapterName);
    }
    
    /**
     * <pre>
     * 어댑터 거래의 Increase
     */
    public synchronized void increase(){
    	this.currentTx++;
    }
    
    /**
     * <pre>
     * 어댑터 거래의 Decrease
     */
    public synchronized void decrease(){
    	this.currentTx--;
    }
    
    /**
     * <pre>
     * 현재 어댑터  동작상태(Running 상태의 거래의 총량) 반환
     * 
     * @return 현재 거래량
     */
    public int currentTx() {
    	return this.currentTx;
    }
    
    public void start() throws LifecycleException {
    	// A group that is already running must be stopped before it can be started again.
    	if(this.started)
    		throw new LifecycleException("RECEAIAAC030");
    	
    	// "starting" is sent before the usedFlag check, so listeners can get "starting" for an
    	// unused group with no "started" after it.
    	lifecycle.fireLifecycleEvent("starting", this);
        
        if( !this.usedFlag ){
        	String msg = ExceptionUtil.make(
        	               "RECEAIAAC040", 
        	               new String[]{this.name}
        	             );
        	if(logger.isError()) logger.error(msg);
        	throw new LifecycleException(msg);
        }
        
        AdapterVO avo = null;
        for(Iterator it = this.adapters.values().iterator();  it.hasNext();){
        	avo = (AdapterVO) it.next();
        	
        	if( !(avo instanceof Lifecycle) ) continue;
        	
        	try{
				// The group's listeners are added to each member before that member starts, so the
				// member's own lifecycle events reach the same listeners.
				LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
				if (listeners != null) {
					for(int i=0; i<listeners.length; i++) {
						avo.addLifecycleListener(listeners[i]);
					}
				}
				
				// A member starts unless its property, once trimmed, is exactly "false": " false "
				// disables it, while "FALSE", a missing value or any other text starts it.
				boolean active_onstartup = true;
				AdapterPropManager manager = AdapterPropManager.getInstance();
				String s_active_onstartup = manager.getProperty(avo.getPropGroupName(), "active_onstartup");
				if(s_active_onstartup != null && "false".equals(s_active_onstartup.trim()))
					active_onstartup = false;
				
				// The back-reference is set before start(), so a starting member can already reach
				// its group.
				avo.setAdapterGroupVO(this);
				// In the else branch, disable() records the member only when its isStatus() is
				// false; otherwise the call changes nothing.
				if(active_onstartup)
					avo.start();
				else
					this.disable(avo);
			
			
        	} catch(Exception e){
        		// One failing adapter aborts the whole group start: started stays false, and
        		// adapters already started are stopped again here.
        		this.disable(avo);
        		for(Iterator it2 = this.adapters.values().iterator(); it2.hasNext();){
        			AdapterVO sv = (AdapterVO) it2.next();
        			// Members that never started, including the one that just failed if it did not
        			// get that far, are skipped, and a failure to stop is logged so the other
        			// members are still stopped.
        			if( !(sv instanceof Lifecycle) || !sv.isStarted() ) continue;
        			try{
        				sv.stop();
        			} catch(Exception se){
        				if(logger.isError()) logger.error(ExceptionUtil.getErrorCode(se,"RECEAIAAC033"));
        			}
        		}
        		throw new LifecycleException(
        		              ExceptionUtil.getErrorCode(e,"RECEAIAAC031")
        		            );
        	}
        }
        // Set only after every member has been handled without error; a failure ends in the
        // exception above and leaves started false.
        this.started = true;
        lifecycle.fireLifecycleEvent("started", this);
    } 
    
    public void stop() throws LifecycleException {
    	// Stopping a group that is not running is an error rather than doing nothing.
    	if(!this.started)
    		throw new LifecycleException("RECEAIAAC032");
        
        lifecycle.fireLifecycleEvent("stoping", this);
        
        AdapterVO avo = null;
        for(Iterator it = this.adapters.values().iterator(); it.hasNext();){
        	avo = (AdapterVO) it.next();
        	
        	// The first member that fails to stop ends the loop with an exception, so the members
        	// after it keep running and started stays true.
        	if( !avo.isStarted() ) continue;
        	if( !(avo instanceof Lifecycle) ) continue;
        	
        	try{
        		avo.stop(); 
        	} catch(Exception e){
        		throw new LifecycleException(
        	            ExceptionUtil.getErrorCode(e,"RECEAIAAC033")
        	          );
        	}
        }
        this.started = false;
        lifecycle.fireLifecycleEvent("stopped", this);
    } 
    
    public boolean isStarted(){
    	return this.started;
    }
    
    /**
     * Adds the member only when it is not already active and its isStatus() is true, and removes
     * it from disables; in any other case neither list changes.
     */
    public void active(AdapterVO vo) {
        if( !this.actives.contains(vo) ){
            if(vo.isStatus()) {
                this.actives.add(vo);
                this.disables.remove(vo);
            }
        }
    }
    
    /**
     * Mirrors active(): the member moves to disables only when it is not already there and its
     * isStatus() is false.
     */
    public void disable(AdapterVO vo) {
        if( !this.disables.contains(vo) ){
            if( !vo.isStatus() ){
                this.disables.add(vo);
                this.actives.remove(vo);
            }
        }
    }
    
    /**
     * The group counts as alive while at least one member is in actives, whatever its started flag
     * is.
     */
    public boolean isAlive() {
        if( this.actives.size() > 0 ) return true;
        return false;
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
     * Walks the map values in HashMap order, not the order in which adapters were added that
     * getAdapterNames() returns.
     */
    public Iterator getAdapters() {
        return adapters.values().iterator();
    }
    
    /**
     * Copies the names in the order they were added; a name added twice shows up twice.
     */
    public String[] getAdapterNames() {
    	String[] names = new String[this.adapterNames.size()];
    	for(int i=0; i < names.length; i++){
    		names[i] = (String) this.adapterNames.get(i); 
    	}
        return names;
    }
    
    /**
     * <pre>
     * Naive Round Robin
     * Rotation Balancing
     * 
     * @return 할당가능한 어댑터
     */
    public synchronized AdapterVO nextAdapterVO(){
    	// Plain round robin. With actives [A,B,C] and idx 0, calls return A, B, C and leave idx at
    	// 3; the next call sees 3 >= 3, resets to 0 and returns A. If the list shrank from 3 to 2,
    	// idx 3 is reset as well.
    	if( actives.size() == 0)  return null;
    	
    	try{
    		if( (idx >= actives.size()) ) {
    			idx = 0;
    		}
    		AdapterVO vo = (AdapterVO) actives.get(idx++);
    		return vo;
    	}catch(Exception e){
    		// If anything goes wrong reading by index, the rotation starts again at 0, or returns
    		// null if actives is empty by then.
    		if( actives.size() == 0)  return null;
    		
    		idx = 0;
    		return (AdapterVO) actives.get(idx++);
    	} 
    }
    
	/**
	 * Removes the map entry and only the first matching name from the list; actives and disables
	 * stay as they are.
	 */
	public void removeAdapterVO(String name){
		this.adapters.remove(name);
		this.adapterNames.remove(name);
	}
    
    /**
     * Shows actives and disables only as counts, and the adapters map through its own toString().
     */
    public String toString(){
    	StringBuffer sb = new StringBuffer();
    	sb.append("AdapterGroupVO[ ");
    	sb.append("name=").append(name);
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
		sb.append(", kesaUseYn=").append(kesaUseYn);
		sb.append(", testMasterYn=").append(testMasterYn);
		sb.append(", adptrNickName=").append(adptrNickName);
		sb.append(", companyCodeData=").append(companyCodeData);
		sb.append(", adptrInstiCode=").append(adptrInstiCode);
		sb.append(", actives=").append(this.actives.size());
		sb.append(", disables=").append(this.disables.size());
		sb.append(", AdapterList=").append(adapters);
    	sb.append(" ]");
    	return sb.toString();
    }
}
