package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Layout;

import java.util.Map;

/**
 * layout Loading을 위한 인터페이스
 * <pre>
 * load()  - all infomation for Layout
 * 
 * findItemByName(String name)  - find item by it's name
 * findLayoutByName(String)     - find layout by it's name
 * </pre>
 */
public interface LayoutDao extends DaoInterface{ 
	
	/**
	 * <pre>
	 * Layout 및 Item Loading
	 *
	 * @return Map
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public Map load();
	
	/**
	 * <pre>
	 * Item Name을 이용하여 Item을 조회한다.
	 *
	 * @param name
	 * @return Item 객체
	 * </pre>
	 */
	public Item findItemByName(String name);

	/**
	 * <pre>
	 * Layout Name을 이용하여 Layout을 조회한다.
	 *
	 * @param name
	 * @return Layout 객체
	 * </pre>
	 */
	public Layout findLayoutByName(String name);
	
	/**
	 * <pre>
	 * 데이터 저장 메소드
	 * - layout data
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public void save(Map map, String layoutName) throws Exception;	
}
