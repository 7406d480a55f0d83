package com.vallano.eai.adapter;

import java.util.Properties;

/**
 * 
 *
 * <p>어댑터 그룹으로 서비스를 호출하기 위한 인터페이스</p>
 */
public interface WLIAdapter {
	/**
	 * Calls the named adapter group; implementations may wrap execute with group handling.
	 */
	public Object callService(String adapterGroupName, Properties prop, Object message) throws Exception;
	public Object execute(Properties prop, Object message) throws Exception;
}
