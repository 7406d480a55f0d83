package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.layout.LayoutType;

import java.util.Map;

/**
 * layout type Loading을 위한 인터페이스
 * <pre>
 * load()  - all infomation for LayoutType 
 * 
 * findLayoutTypeByName(String name)  - find layout type by it's name
 * </pre>
 */
public interface LayoutTypeDao extends DaoInterface{
	
	/**
	 * <pre>
	 * LayoutType 및 Format Loading
	 *
	 * @return Map
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public Map load();
	
	/**
	 * <pre>
	 * LayoutType Name을 이용하여 LayoutType을 조회한다.
	 *
	 * @param name
	 * @return LayoutType 객체
	 * </pre>
	 */
	public LayoutType findLayoutTypeByName(String name);	
}
