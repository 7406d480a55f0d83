package com.vallano.eai.common.routing;

import java.io.Serializable;

/**
 * Contract for message transform classes.
 */
public interface ElinkESBTransformProcess 
{
	static final String SERVICE_URI = "com.vallano.eai.transform.HostOpenDeposit200";
	
	/**
	 * 전문 변환
	 * @param obj 변환할 객체
	 * @return 변환된 객체
	 */
	public Serializable transform(Serializable obj);

}
