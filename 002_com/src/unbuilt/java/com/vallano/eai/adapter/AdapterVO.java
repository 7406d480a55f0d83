package com.vallano.eai.adapter;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListener;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

/**
 * 어댑터 객체이다.
 * 
 *      
 */
public class AdapterVO implements Serializable, Lifecycle {

	/**
	 * 로거
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * 어댑터그룹VO
	 */
	private AdapterGroupVO adapterGroupVO;
	
	/**
	 * 어댑터그룹명
	 */
	private String adapterGroupName;
	
	/**
	 * 어댑터이름
	 */
	private String name;
	
	/**
	 * EAI서버인스턴스명
	 */
	private String eaiSevrInstncName;
	
	/**
	 * Listener class
	 */
	private String listenerClass;
	
	/**
	 * TestCall class
	 */
	private String testCallClass;
	
	/**
	 * 속성그룹명
	 */
	private String propGroupName;
	
	/**
	 * 설명
	 */
	private String description;

	/**
	 * 속성그룹 설명
	 */
	private String propGroupDesc;
	public void setPropGroupDesc(String propGroupDesc) {
		this.propGroupDesc = propGroupDesc;
	}

	public String getPropGroupDesc() {
		return propGroupDesc;
	}

	/**
	 * 상태
	 */
	private boolean status;
	
	/**
	 * 어댑터리스너 객체
	 */
	private transient AdapterListener adapterListener;
	
	/**
	 * 어댑터 시작/중지 상태 
	 */
	private boolean started;
	
	/**
	 * 어댑터 Lifecycle Support
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	
	/**
	 * 기본생성자
	 */
	public AdapterVO() {
	}

	/**
	 * 생성자
	 * 
	 * @param name
	 */
	public AdapterVO(String name) {
		super();
		this.name = name;
	}
	
	
    /**
     * 어댑터의 시작 상태 표시
     */
	public boolean isStarted() {
		
		return this.started;
	}

	/**
	 * 속성 adapterGroupName을 설정함
	 */
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}

	/**
	 * 속성 adapterGroupName를 받아옴
	 */
	public String getAdapterGroupName() {
		return adapterGroupName;
	}

	/**
	 * 속성 name을 설정함
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 속성 name을 받아옴
	 */
	public String getName() {
		return name;
	}

	/**
	 * 속성 listenerClass을 설정함
	 */
	public void setListenerClass(String listenerClass) {
		this.listenerClass = listenerClass;
	}

	/**
	 * 속성 listenerClass를 받아옴
	 */
	public String getListenerClass() {
		return listenerClass;
	}

	/**
	 * 속성 testCallClass을 설정함
	 */
	public void setTestCallClass(String testCallClass) {
		this.testCallClass = testCallClass;
	}

	/**
	 * 속성 testCallClass를 받아옴
	 */
	public String getTestCallClass() {
		return testCallClass;
	}

	/**
	 * 속성 propGroupName을 설정함
	 */
	public void setPropGroupName(String propGroupName) {
		this.propGroupName = propGroupName;
	}

	/**
	 * 속성 propGroupName를 받아옴
	 */
	public String getPropGroupName() {
		return propGroupName;
	}

	/**
	 * 어탭터 그룹 VO 지정
	 * 
	 * @param adapterGroupVO
	 */
	public void setAdapterGroupVO(AdapterGroupVO adapterGroupVO) {
		this.adapterGroupVO = adapterGroupVO;
	}

	/**
	 * 어탭터 그룹 VO
	 * 
	 * @return
	 */
	public AdapterGroupVO getAdapterGroupVO() {
		return adapterGroupVO;
	}
	
	/**
	 * 상태를 지정한다.
	 * 
	 * @param status
	 */
	public synchronized void setStatus(boolean status) {
		
		this.status = status;
		
		// 상태에 따라 그룹의 액티브 어댑터 목록에 추가하거나 삭제
		if (this.status) {
			// Requires adapterGroupVO to be set first; otherwise this throws NullPointerException
			// after status has already changed.
			adapterGroupVO.active(this);
		} else {
			adapterGroupVO.disable(this);
		}
	}
	
	/**
	 * 상태를 반환한다.
	 * 
	 * @return
	 */
	public boolean isStatus() {
		
		return status;
	}	

	/**
	 * 어탭터 시작 <br>
	 * listenerClass 정보를 이용하여 AdptrListener class를 로드한다.<br>
	 * 로드된 클래스는 VO에서 관리함
	 */
	public void start() throws LifecycleException {
		// Validate and update our current component state
		if (started) {
			// A second start without an intervening stop is rejected here, before any lifecycle
			// event fires or a listener is loaded.
			throw new LifecycleException("RECEAIAAC036");
		}
		lifecycle.fireLifecycleEvent("starting", this);

		// 어댑터리스너 Object를 로드한다.
		if (listenerClass != null && ! "".equals(listenerClass)) {
			try {				
				// The named class must have a public no-argument constructor and implement
				// AdapterListener; any failure here leaves started false, so start may be retried.
				adapterListener = (AdapterListener)Class.forName(listenerClass).newInstance();
				adapterListener.setAdapterInfo(this);
				adapterListener.start();
			} catch (Exception e) {
				e.printStackTrace();

				// The error code carried by the cause is kept if it has one; RECEAIAAC037 is only
				// the fallback.
				throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAIAAC037"));
			}
		}
		
		// Set only after the listener has started, so a failed listener start never marks the
		// adapter as started.
		started = true;
		
		// Only this exact test-call class name enables testing; any other non-null value falls
		// through to the listener-based branches below.
		if (testCallClass != null && "com.vallano.eai.adapter.http.HttpAdapterTestCall".equals(testCallClass)) {
			status = true;		
			// 테스트용 클래스가 지정된 경우 어탭터를 테스트하도록한다.
			try{
				TestCallManager tc = TestCallManager.getInstance();
				
				// Status starts false and the tester is expected to turn it on; if registering
				// with the tester throws, status is forced back to true so the adapter still
				// serves traffic.
				status = false;
				tc.addTester(this);
			}catch(Exception e){
				status = true;
			}
		}else { 
			// 리스너가 없는 어댑터는 항상 액티브 상태가 되도록한다.
			if (adapterListener == null || "".equals(adapterListener)) {
				status = true;
				
				// Adapters without a listener are added to the group's active list immediately,
				// because nothing else would ever activate them.
				adapterGroupVO.active(this);
			}else{
				// 특 정 리스너의 경우에만 그룹에 Active Adpter를 생성한다.
				if (	"com.vallano.eai.adapter.socket2.SocketAdapterListener".equals(adapterListener.getClass().getName())
					 ||	"com.vallano.eai.adapter.socket.SocketAdapterListener".equals(adapterListener.getClass().getName())
				){
					// For the two socket listeners, status is left unchanged here, while the
					// adapter is still added to the group's active list.
					adapterGroupVO.active(this);
				}else{
					// 항상 게이트가 열려있는 상태로 
					status = true;
				}
			}		
		}
		lifecycle.fireLifecycleEvent("started", this);
	}
	
	/**
	 * 어탭터 중지.
	 * 로드했던 listenerClass를 중지처리한다.
	 */
	public void stop() throws LifecycleException {
		if (!started) {
			throw new LifecycleException("RECEAIAAC038");
		}
		// The event name is spelled "stoping"; lifecycle listeners that compare against this
		// string depend on that exact spelling.
		lifecycle.fireLifecycleEvent("stoping", this);

		try {
			// 연결을 끊은 후 어댑터를 중지처리한다.
			if (adapterListener != null) {
				adapterListener.stop();
			}
		} catch (AdapterException e) {
			// If the listener fails to stop, started and status stay true and the adapter remains
			// in the group's active list.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAIAAC039"));
		}
		started = false;
		// Status is cleared directly, not through setStatus, so the single disable call below is
		// the only removal from the group.
		status = false;
		// 그룹에서 액티브 어댑터 목록에서 해당 어댑터를 삭제한다.
		adapterGroupVO.disable(this);	
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * 어탭터 라이프사이클 정의
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);

	}

	/**
	 * 어탭터 라이프사이클 정의
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * 어탭터 라이프사이클 정의
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);

	}

	/**
	 * 속성 description을 설정함
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 속성 description를 받아옴
	 */
	public String getDescription() {
		return description;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AdapterVO[ name=").append(this.name);
		sb.append(", adapterGroupName=").append(this.adapterGroupName);
		sb.append(", eaiSevrInstncName=").append(this.eaiSevrInstncName);
		sb.append(", listenerClass=").append(this.listenerClass);
		sb.append(", testCallClass=").append(this.testCallClass);
		sb.append(", propGroupName=").append(this.propGroupName);
		sb.append(", description=").append(this.description);
		sb.append(", status=").append(this.status);
		sb.append(" ]");
		return sb.toString();
	}

	/**
	 * 속성 eaiSevrInstncName을 설정함
	 */
	public void setEaiSevrInstncName(String eaiSevrInstncName) {
		this.eaiSevrInstncName = eaiSevrInstncName;
	}

	/**
	 * 속성 eaiSevrInstncName를 받아옴
	 */
	public String getEaiSevrInstncName() {
		return eaiSevrInstncName;
	}
}
