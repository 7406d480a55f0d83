/*
 * Finds the timeout, in seconds, for an adapter group by reading the property set of an adapter
 * that the group hands back.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;

import java.util.Properties;

/**
 * 서비스 체크를 위한 Utility Class
 */
public final class ServiceUtil{
	
	private ServiceUtil() {}
	
	/**
	 * 해당 그룹어댑터의 Timeout을 받아온다.
	 * 
	 * @param adapterGroupName 
	 */
	public static int getTimeoutValue(String adapterGroupName){
		
		// -1 is returned when the group type is not SOC, NET or HTT, and also when any step
		// throws. This covers a missing group, a missing property or a value that is not a number.
		int timeout = -1;
        
		try {
		
            AdapterManager adapterManager = AdapterManager.getInstance();              
            AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);            
           
            AdapterVO adptVO = adptGrpVO.nextAdapterVO();
           
            AdapterPropManager manager = AdapterPropManager.getInstance();
            
            Properties adapterProp = manager.getProperties(adptVO.getPropGroupName());
            
            if("SOC".equals(adptGrpVO.getType()) || "NET".equals(adptGrpVO.getType())){
                timeout = Integer.parseInt(adapterProp.getProperty("timeout"));
            }else if("HTT".equals(adptGrpVO.getType())){
                timeout = Integer.parseInt(adapterProp.getProperty("HTTP_TIME_OUT"));
                // The HTTP value is divided by 1000 to give seconds, with integer division: 30000
                // gives 30 and 1500 gives 1.
                timeout = timeout / 1000 ;
            }
        } catch (Exception e) {
        }
		
		return timeout;		
	}
}
