package com.vallano.eai.adapter.listener;

import com.vallano.eai.adapter.AdapterVO;

/**
 * 
 * <p>
 * 어댑터의 리스너 인터페이스를 정의한다.
 * 이 인터페이스를 구현함으로써 어댑터 초기화시에 
 * 리스너가 생성되어 초기화 작업을 수행할 수 있다.
 * </p>
 * 
 *
 * @see AdapterListenerSupport
 */
public interface AdapterListener {
	
	/**
	 * 어댑터 정보를 설정한다.
	 * 
	 * @param info 어댑터 정보
	 */
	public void setAdapterInfo(AdapterVO info);
	
	/**
	 * 이 메소드는 어댑터 초기화시에 호출되어 
	 * 초기화 작업을 수행한다. 
	 * 
	 * @throws AdapterException 어댑터 초기화시 예외가 발생한 경우
	 */
	public void start() throws AdapterException;
	
	/**
	 * 이 메소드는 어댑터 종료시에 호출되어 
	 * 종료 작업을 수행한다.
	 * 
	 * @throws AdapterException 어댑터 종료시 예외가 발생한 경우
	 */
	public void stop() throws AdapterException;

}
