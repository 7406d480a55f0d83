package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;

import java.util.Properties;

/**
 * Contract for flow-controller services invoked locally by class name.
 */
public interface ElinkESBProcess 
{
	static final String SERVICE_URI = "com.vallano.eai.flowcontroller.BaseFCProcess";
	
	/**
	 * 전문영역 분석, 비즈니스영역 처리
	 * @param eaiMessage 전문
	 * @param prop 프러퍼티
	 * @return 전문
	 */
	public EAIMessage callService(EAIMessage eaiMessage, Properties prop);

}
