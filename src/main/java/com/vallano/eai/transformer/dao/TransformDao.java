package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.transform.Transform;

import java.util.Map;

/**
 * Transform Loading을 위한 인터페이스
 */
public interface TransformDao extends DaoInterface{
	
	/**
	 * <pre>
	 * 데이터 로딩 메소드
	 * - all data for transform
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public Map load();
	
	/**
	 * <pre>
	 * Transform Name을 이용하여 Transform Layout을 조회한다.
	 *
	 * @param name Transform Name
	 * @return Transform Layout
	 * </pre>
	 */
	public Map findTransformLayoutByName(String name);

	/**
	 * <pre>
	 * Transform Name을 이용하여 Transform을 조회한다.
	 *
	 * @param name Transform Name
	 * @return Transform 객체
	 * </pre>
	 */
	public Transform findTransformByName(String name);
}
