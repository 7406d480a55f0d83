/*
 * Static pass-through to TransformService: transform and transformComp forward their arguments
 * unchanged, while transformSingle wraps one source in a one-element array and goes through
 * transform.
 */
package com.vallano.eai.control;

import com.vallano.eai.transformer.TransformService;

public class Transform {
	static final long serialVersionUID = 1L;
	
	public static Object transform(String kesaSvcCode, boolean isReq, String transformName, Object[] sources) throws Exception{
		return TransformService.transform(kesaSvcCode, isReq, transformName, sources);
	}
	
	public static Object transformSingle(String kesaSvcCode, boolean isReq, String transformName, Object sources) throws Exception{
		// A null source still yields an array of length one that holds null.
		return transform(kesaSvcCode, isReq, transformName,  new Object[]{sources});
	}
	
	public static Object transformComp(String kesaSvcCode, boolean isReq, String transformName, Object[] sources, String[] layoutNames) throws Exception{
		return TransformService.transformComp(kesaSvcCode, isReq, transformName, sources, layoutNames);
	}
}
