package com.vallano.eai.transformer.dao;

import com.vallano.eai.transformer.function.FunctionDefinition;

import java.util.Map;

/**
 * Function Loading을 위한 인터페이스
 */
public interface FunctionDao extends DaoInterface{

	/**
	 * <pre>
	 * Function Name을 이용하여 Function을 조회한다.
	 *
	 * @param functionName Function Name
	 * @return FunctionDefinition
	 * </pre>
	 */
	public FunctionDefinition findFunctionByName(String functionName);
	
	/**
	 * <pre>
	 * 데이터 로딩 메소드
	 * - all data for function
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public Map load();
}
