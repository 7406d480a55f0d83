package com.vallano.eai.adapter.sna;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.RuntimeUtil;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

/**
 * SNA Adapter를 관리하는 클래스로 Lifecycle을 가지고 있다.
 */
public class SNAAdapterManager implements Lifecycle {
	/**
	 * Created eagerly at class load, so getInstance() needs no locking and always returns this one
	 * object.
	 */
	private static SNAAdapterManager instance = new SNAAdapterManager();

	private LifecycleSupport lifecycle = new LifecycleSupport(this);

	private boolean started; 	// 초기화 되었는지 여부

	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

	String SOFTMAN_RUNNING_MSG = "SoftMan is Already Running";

	private SNAAdapterManager() {
	}

	/**
	 * 이 클래스를 사용하기 위해서는 인스턴스를 얻어야 한다. SNAAdapterManager는 single tone으로
	 * 구현하였기 때문에 프로그램 내에서 동일한 객체를 사용한다.
	 *
	 * @return SNAAdapterManager 객체를 반환한다.
	 */
	public static SNAAdapterManager getInstance() {
		return instance;
	}

	/**
	 * SNA Adapter를 시작하는 메소드로 소프트링크를 시작한다.
	 * 소프트링크가 이미 실행 중인 경우는 로그만 남기고 계속 진행한다.
	 */
	public void start() throws LifecycleException {

		// A second start without stop is rejected rather than restarting the softlink.
		if (started)
			throw new LifecycleException("RECEAIASA001");
		lifecycle.fireLifecycleEvent("starting", this);

		try {
			RuntimeUtil runtime = RuntimeUtil.getInstance();
			runtime.startSoftlink();
		}
		catch (WCAException wca) {
			// An already running SoftMan is detected only by this text in the exception string;
			// any other failure aborts start with an error code.
			String errMsg = wca.toString();
			if (errMsg.indexOf(SOFTMAN_RUNNING_MSG) == -1)
				throw new LifecycleException(ExceptionUtil.getErrorCode(wca, "RECEAIASA002")); 
			else {
				if (adapter_logger.isInfo())
					adapter_logger.info(errMsg);
			}
		}
		// Return value is discarded; this call has no effect on state.
		getInstance();
				
		// Set only after the softlink step succeeds or is tolerated, so a failed start leaves the
		// manager stopped and startable again.
		started = true;		
		lifecycle.fireLifecycleEvent("started", this);
	}

	/**
	 * SNA Adapter를 중지 상태로 전환하는 메소드이다.
	 */
	public void stop() throws LifecycleException {
		if (!started)
			throw new LifecycleException("RECEAIASA003");
		// Stop only flips the flag and fires events; the softlink started in start() is left
		// running.
		lifecycle.fireLifecycleEvent("stoping", this);
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}
	
	
	public boolean isStarted()
	{
		return started;
	}
}
