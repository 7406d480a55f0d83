package com.vallano.eai.transformer.dao;

import java.util.Map;

/**
 * LayoutType, Layout, Functon, Transform loading을 위한 최상위 인터페이스
 */
public interface DaoInterface {

	/**
	 * <pre>
	 * 데이터 로딩 메소드
	 * - all data for layout type, layout ,function, transform
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public Map load() throws Exception;

	/**
	 * <pre>
	 * 데이터 저장 메소드
	 * - all data for layout type, layout ,function, transform
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public void save(Map map) throws Exception;
}
