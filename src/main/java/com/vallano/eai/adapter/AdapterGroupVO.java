package com.vallano.eai.adapter;

import com.vallano.eai.adapter.socket2.common.ExpiringMap;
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
 * EAI Server의 어댑터 그룹 설정 값 및 어댑터를 관리하기 위한 클레스
 * 
 */
public class AdapterGroupVO implements Serializable, Lifecycle {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * 어댑터 그룹의 명
	 */
	private String name;
	/**
	 * 어댑터 메세지 형태 코드
	 */
	private String adptrMsgPtrnCd;
	
	/**
	 * 인터페이스 계 코드
	 */
	private String eaiBizCode;
	
	/**
	 * 어댑터 그룹 유형
	 */
	private String type;
	
	/**
	 * 메세지타입
	 */
	private String messageType;
	
	/**
	 * 수신 고유번호(구분코드)
	 */
	private String gubun;
	
	/**
	 * 수신 구분별 config 정보
	 */
	private String refClass;
	
	/**
	 * EAI Server의 SR 로깅 가부
	 */
	private boolean srLogFlag;

	/**
	 * EAI Server의 어댑터 그룹 구동 가부
	 */
	private boolean usedFlag;
	
	/**
	 * 전용 1:1 호스트 접속 사용 여부
	 */
	private boolean spcfcLUUseYn;

	/**
	 * 어댑터 그룹의 명에 대한 짧은 설명
	 */
	private String description;
	
	/**
	 * OSID 기관번호
	 */
	private String osidInstiNo;
	
	/**
	 * 사용자 사번
	 */
	private String userEmpid;
	
	/**
	 * 실시간 수신업무 Flag
	 */
	private boolean realTimeBzwkFlag;
	
	/**
	 * 실시간 소킷그룹 버퍼 명
	 */
	private String realTimeGroupName;
	
	private String filterClass;
	
	private String errorEaiSvcName;
	
	private String errorLayoutName;
	
	private String errorValue;
	
	/**
	 * EAI Server의 어댑터 그룹에 속한 각 어댑터 VO, <String, AdapterVO> 형태로 복수개 어댑터를
	 * 가진다.
	 */
	private HashMap adapters;
	/**
	 * 활성화된 어댑터 목록
	 */
	private Vector actives;
	/**
	 * 비활성화된 어댑터 목록
	 */
	private Vector disables;
	/**
	 * 별도로 보관하는 어댑터 명 정보
	 */
	private ArrayList adapterNames;
	/**
	 * 어댑터 VO를 차례로 서비스 실행을 시킬 때 그 위치를 나타준다.
	 */
	private int idx;
	/**
	 * 그룹이 시작되었는가 나타낸다.
	 */
	private boolean started;
	/**
	 * Lifecycle
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	/**
	 * 동시 처리 중인 TX 건 수
	 */
	private int currentTx;

	private String sessionYn;
	
	private String targetAdapterYn;
	
	/**
	 * Created only in start() when sessionYn is "1"; otherwise it stays null, and
	 * setSession/getSession will then throw NullPointerException.
	 */
	private ExpiringMap<String, Object> session = null;
	
	public AdapterGroupVO() {
		this("");
	}

	public AdapterGroupVO(String name) {
		this.name = name;
		// The collections are built here so that even a group with no adapters can be iterated and
		// counted without null checks.
		adapters = new HashMap();
		actives = new Vector();
		disables = new Vector();
		adapterNames = new ArrayList();
	}

	/**
	 * 어댑터 그룹명을 설정한다.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 어댑터 그룹명을 리턴한다
	 */
	public String getName() {
		return name;
	}

	/**
	 * 실시간수신 업무의 경우 true
	 */
	public boolean isRealTimeBzwkFlag() {
		return realTimeBzwkFlag;
	}
	
	/**
	 * 실시간수신 업무 Flag 설정
	 * @param realTimeBzwkFlag
	 */
	public void setRealTimeBzwkFlag(boolean realTimeBzwkFlag) {
		this.realTimeBzwkFlag = realTimeBzwkFlag;
	}
	
	/**
	 * 실시간 소킷그룹 버퍼 명
	 */
	public String getRealTimeGroupName() {
		return realTimeGroupName;
	}
	
	/**
	 * 실시간 소켓그룹명 설정
	 * @param realTimeGroupName
	 */
	public void setRealTimeGroupName(String realTimeGroupName) {
		this.realTimeGroupName = realTimeGroupName;
	}
	
	public void setEaiBizCode(String eaiBizCode) {
		this.eaiBizCode = eaiBizCode;
	}

	public String getEaiBizCode() {
		return eaiBizCode;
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
		return gubun;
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
		return refClass;
	}

	/**
	 * EAI Server의 SR 로깅 가부 설정
	 */
	public void setSrLogFlag(boolean srLogFlag) {
		this.srLogFlag = srLogFlag;
	}

	/**
	 * EAI Server의 SR 로깅 가부를 리턴
	 */
	public boolean isSrLogFlag() {
		return srLogFlag;
	}

	/**
	 * EAI Server의 어댑터 그룹 구동 가부를 설정한다.
	 */
	public void setUsedFlag(boolean usedFlag) {
		this.usedFlag = usedFlag;
	}

	/**
	 * EAI Server의 어댑터 그룹 구동 가부를 리턴한다.
	 */
	public boolean isUsedFlag() {
		return usedFlag;
	}

	/**
	 * 어댑터 그룹 설명을 설정한다.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 어댑터 그룹 설명을 리턴한다.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 설정 완료된 AdapterVO를 설정한다
	 * @param avo AdapterVO
	 */
	public void addAdapterVO(AdapterVO avo) {
		// The adapter name is used both as the map key and as the entry in the ordered name list.
		adapters.put(avo.getName(), avo);
		adapterNames.add(avo.getName());
	}

	/**
	 * 설정 완료된 어댑터 명으로 어댑터 VO를 리턴한다.
	 * @param adapterName
	 */
	public AdapterVO getAdapterVO(String adapterName) {
		return (AdapterVO) adapters.get(adapterName);
	}

	/**
	 * 현재 처리중인 TX 값을 증가 한다.
	 */
	public synchronized void increase() {
		// currentTx changes only under this object's lock, but currentTx() reads it without the
		// lock, so the value seen can be stale.
		currentTx++;
	}

	/**
	 * 현재 처리중인 TX 값을 감소 한다.
	 */
	public synchronized void decrease() {
		currentTx--;
	}

	/**
	 * 현재 처리중인 TX 값을 리턴
	 */
	public int currentTx() {
		return currentTx;
	}

	/**
	 * 어댑터 그룹이 구동 시 Lifecycle 구성에 따른 그룹에 설정된 각각의 어댑터에 대한 Listener 들과
	 * 각각의 어댑터에 대한 구동 가부를 체크하여 전부 구동하며, 각 실행되는 어댑터중에 하나라도 구동 시
	 * 에러가 발생할 경우 어댑터 그룹 기동을 멈춘다.
	 */
	public void start() throws LifecycleException {
		// A group that is already started may not start again; call stop() first.
		if (started)
			throw new LifecycleException("RECEAIAAC030");

		lifecycle.fireLifecycleEvent("starting", this);

		// EAI Server 구동 시 어댑터 그룹의 구동 가부 체크
		if (!usedFlag) {
			String code = "RECEAIAAC040";
			String[] msgArgs = new String[1];
			msgArgs[0] = this.name;
			String errText = ExceptionUtil.make(code, msgArgs);
			if(logger.isError()) logger.error(errText);
			throw new LifecycleException(errText);
		}
		// Session entries expire through ExpiringMap with 180 as its second argument, keyed by the
		// group name.
		if ("1".equals(this.sessionYn)) {
			session = new ExpiringMap<String, Object>(this.name, 180);
		}
		
		AdapterVO avo = null;
		for (Iterator it = adapters.values().iterator(); it.hasNext();) {
			avo = (AdapterVO) it.next();
			if (avo instanceof Lifecycle) {
				try {
					// 어댑터가 등록된 모든 Listener를 복사해서 그 어댑터에 등록시킨다. (Listener 전이)
					LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
					if (listeners != null) {
						for (int j = 0; j < listeners.length; j++) {
							avo.addLifecycleListener(listeners[j]);
						}
					}
					// 어댑터를 시작할지 말지 결정한다.
					boolean active_onstartup = true;
					AdapterPropManager manager = AdapterPropManager.getInstance();
					String s_active_onstartup = manager.getProperty(avo.getPropGroupName(), "active_onstartup");
					// Only a trimmed "false" for active_onstartup keeps an adapter stopped; a
					// missing property or any other value starts it.
					if(s_active_onstartup != null && "false".equals(s_active_onstartup.trim()))
						active_onstartup = false;
					// The back reference is set before start() or disable(), so the adapter can
					// reach its group while it starts.
					avo.setAdapterGroupVO(this);
					if(active_onstartup) {
						avo.start();
					}
					// active_onstartup = false 이면 disable 만 시킨다.
					else {
						this.disable(avo);
					}
				} catch (Exception e) {
					// When one adapter fails, it is disabled and group startup aborts. Adapters
					// started earlier are stopped again and started remains false.
					this.disable(avo);
					for (Iterator it2 = adapters.values().iterator(); it2.hasNext();) {
						AdapterVO other = (AdapterVO) it2.next();
						if (other.isStarted()) {
							try {
								other.stop();
							} catch (Exception ignore) {
							}
						}
					}
					throw new LifecycleException( ExceptionUtil.getErrorCode(e, "RECEAIAAC031"));
				}

			}
		}

		started = true;

		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * 어댑터 그룹의 구동을 멈추며 각각의 어댑터에 대하여 구동 멈춤을 실시한다.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAIAAC032");

		lifecycle.fireLifecycleEvent("stoping", this);
		// The expirer is stopped and the entries are cleared, but the map object is kept, so a
		// later start() builds a new one.
		if (session != null) {
			session.getExpirer().stopExpiring();
			session.clear();
		}

		// 구동중인 각각의 어댑터를 멈추게 한다.
		AdapterVO avo = null;
		LifecycleException failure = null;
		for (Iterator it = adapters.values().iterator(); it.hasNext();) {
			avo = (AdapterVO) it.next();
			if (avo.isStarted() && avo instanceof Lifecycle) {
				try {
					avo.stop();
				} catch (Exception e) {
					// An adapter that fails to stop does not keep the others running; the first
					// failure is reported after all were stopped.
					if (failure == null)
						failure = new LifecycleException(ExceptionUtil.getErrorCode(e, "RECEAIAAC033"));
				}

			}
		}

		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
		if (failure != null)
			throw failure;
	}

	/**
	 * 어댑터 그룹이 구동중인가 알려주는 플래그를 리턴
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * 어댑터를 실행또는 활성화된 어댑터로 전환한다.
	 */
	public void active(AdapterVO vo) {
		// Only adapters whose isStatus() is true are added, so a stopped adapter never enters the
		// round-robin list. Membership is checked first, so there are no duplicates.
		if (!actives.contains(vo) && vo.isStatus()) {
			actives.add(vo);
			disables.remove(vo);
		}
	}

	/**
	 * 어댑터를 실행멈춤 또는 비활성화된 어댑터로 전환한다.
	 */
	public void disable(AdapterVO vo) {
		// The reverse of active(): the adapter moves to disables only when its isStatus() is
		// false.
		if (!disables.contains(vo) && !vo.isStatus()) {
			disables.add(vo);
			actives.remove(vo);
		}
	}

	public boolean isAlive() {
		if (actives.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lifecycle를 등록한다.
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * 등록된 Lifecycle 들을 리턴한다.
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * Lifecycle을 삭제한다.
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * 설정된 어댑터들을 복수개 리턴한다. <String, AdapterVO>
	 */
	public Iterator getAdapters() {
		// Iteration follows HashMap order, not insertion order; use getAdapterNames() for the
		// order in which adapters were added.
		return adapters.values().iterator();
	}
	
	/**
	 * 설정된 어댑터의 명을 복수개 리턴한다.
	 */
	public String[] getAdapterNames() {
		String[] names = new String[adapterNames.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) adapterNames.get(i);
		}
		return names;
	}
	
	/**
	 * 설정된 어댑터중에 위치 정보로 serial 하게 리턴한다.(실행중인것만 읽어서 처리함)
	 */
	public synchronized AdapterVO nextAdapterVO() {
		
		// Returns null when no adapter is active, so callers must handle null.
		if(actives.size() == 0) {
			return null;
		}
		
		try {
			// idx wraps to 0 once it passes the list end. For example, with 3 actives the picks
			// are 0,1,2,0,… and if the list shrinks to 2 while idx is 2, the next pick is index 0.
			if(idx >= actives.size()) {
				idx = 0;
			}
			return (AdapterVO) actives.get(idx++);
		}
		catch(Exception e) {
			// actives can be changed by active()/disable() without this lock, so the read may
			// fail; after that the method retries once from index 0.
			if(actives.size() == 0) {
				return null;
			}
			else {
				idx = 0;
				return (AdapterVO) actives.get(idx++);
			}
		}
		
	}

	/**
	 * 설정된 어댑터 VO를 어댑터명에 따라 삭제한다.
	 * @param name
	 */
	public void removeAdapterVO(String name) {
		AdapterVO avo = (AdapterVO) adapters.remove(name);
		// Removes the first equal name from the list, which matches the map removal.
		adapterNames.remove(name);
		actives.remove(avo);
		disables.remove(avo);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AdapterGroupVO[ name=").append(this.name);
		sb.append(", adptrMsgPtrnCd=").append(this.adptrMsgPtrnCd);
		sb.append(", eaiBizCode=").append(this.eaiBizCode);
		sb.append(", type=").append(this.type);
		sb.append(", messageType=").append(this.messageType);
		sb.append(", gubun=").append(this.gubun);
		sb.append(", refClass=").append(this.refClass);
		sb.append(", srLogFlag=").append(this.srLogFlag);
		sb.append(", usedFlag=").append(this.usedFlag);
		sb.append(", spcfcLUUseYn=").append(this.spcfcLUUseYn);
		sb.append(", description=").append(this.description);
		sb.append(", osidInstiNo=").append(this.osidInstiNo);
		sb.append(", userEmpid=").append(this.userEmpid);
		sb.append(", realTimeBzwkFlag=").append(this.realTimeBzwkFlag);
		sb.append(", realTimeGroupName=").append(this.realTimeGroupName);
		sb.append(", actives=").append(this.actives.size());
		sb.append(", disables=").append(this.disables.size());
		sb.append(", AdapterList=").append(adapters);
		sb.append(" ]");
		return sb.toString();
	}
	
	/**
	 * @param spcfcLUUseYn The spcfcLUUseYn to set.
	 */
	public void setSpcfcLUUseYn(boolean spcfcLUUseYn) {
		this.spcfcLUUseYn = spcfcLUUseYn;
	}
	/**
	 * @return Returns the spcfcLUUseYn.
	 */
	public boolean isSpcfcLUUseYn() {
		return spcfcLUUseYn;
	}

	/**
	 * @param adptrMsgPtrnCd The adptrMsgPtrnCd to set.
	 */
	public void setAdptrMsgPtrnCd(String adptrMsgPtrnCd) {
		this.adptrMsgPtrnCd = adptrMsgPtrnCd;
	}

	/**
	 * @return Returns the adptrMsgPtrnCd.
	 */
	public String getAdptrMsgPtrnCd() {
		return adptrMsgPtrnCd;
	}

	/**
	 * @return Returns the osidInstiNo.
	 */
	public String getOsidInstiNo() {
		return osidInstiNo;
	}
	/**
	 * @param osidInstiNo The osidInstiNo to set.
	 */
	public void setOsidInstiNo(String osidInstiNo) {
		this.osidInstiNo = osidInstiNo;
	}
	/**
	 * @return Returns the userEmpid.
	 */
	public String getUserEmpid() {
		return userEmpid;
	}
	/**
	 * @param userEmpid The userEmpid to set.
	 */
	public void setUserEmpid(String userEmpid) {
		this.userEmpid = userEmpid;
	}

	public String getFilterClass() {
		return filterClass;
	}

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	public String getErrorEaiSvcName() {
		return errorEaiSvcName;
	}

	public void setErrorEaiSvcName(String errorEaiSvcName) {
		this.errorEaiSvcName = errorEaiSvcName;
	}

	public String getErrorLayoutName() {
		return errorLayoutName;
	}

	public void setErrorLayoutName(String errorLayoutName) {
		this.errorLayoutName = errorLayoutName;
	}

	public String getErrorValue() {
		return errorValue;
	}

	public void setErrorValue(String errorValue) {
		this.errorValue = errorValue;
	}
	
	public String getSessionYn() {
		return sessionYn;
	}

	public void setSessionYn(String sessionYn) {
		this.sessionYn = sessionYn;
	}


	/**
	 * @return the targetAdapterYn
	 */
	public String getTargetAdapterYn() {
		return targetAdapterYn;
	}

	/**
	 * @param targetAdapterYn the targetAdapterYn to set
	 */
	public void setTargetAdapterYn(String targetAdapterYn) {
		this.targetAdapterYn = targetAdapterYn;
	}

	public void setSession(String guid, Object value) {
		this.session.put(guid, value);
	}
	
	public Object getSession(String guid) {
		// Reading a value also removes it, so each guid can be fetched only once.
		return this.session.remove(guid);
	}

	// Members of the 003 copy (src/unbuilt) that socket2 MonitoringUtil reads; AdapterDAO sets them
	private String kesaUseYn;
	private String testMasterYn;
	private String adptrNickName;
	private String companyCodeData;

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
}
