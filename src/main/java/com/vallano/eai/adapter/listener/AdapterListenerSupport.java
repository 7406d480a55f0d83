package com.vallano.eai.adapter.listener;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.util.Logger;

/**
 * 
 * <p>
 * 어댑터의 리스너 인터페이스를 기본 클래스로 구현한 클래스이다.
 * </p>
 * 
 *
 * @see AdapterListener
 */
public class AdapterListenerSupport implements AdapterListener {
	
	/**
	 * 로깅을 위한 로거 객체.
	 */
	protected Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT); 
	
	/**
	 * 어댑터 정보.
	 */
	protected AdapterVO info;
	
	/**
	 * 어댑터 정보를 설정한다.
	 * 
	 * @param info 어댑터 정보
	 */
	public void setAdapterInfo(AdapterVO info) {
		
		// Stored as given; start() logs it and subclasses read it, so a null here reaches them
		// unchanged.
		this.info = info;
	}
	
	/**
	 * 어댑터 초기화시에 로깅을 수행한다.
	 * 
	 * @throws AdapterException 어댑터 초기화시 예외가 발생한 경우
	 */
	public void start() throws AdapterException {
		
		// Guarded so the string concatenation with info is skipped when debug logging is off.
		if(logger.isDebug()){
			logger.debug("AdapterListener] It is started. - " + info);
		}
	}
	
	/**
	 * 어댑터 종료시에 호출되며 기본 구현은 아무 작업도 하지 않는다.
	 * 
	 * @throws AdapterException 어댑터 종료시 예외가 발생한 경우
	 */
	public void stop() throws AdapterException {
		
	}

}
