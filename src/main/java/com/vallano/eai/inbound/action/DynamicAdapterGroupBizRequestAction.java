package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * <pre>
 * 
 *  Request Message에서 Key Field를 추출하여 업무그룹명과 병합 Key값을 생성하는 객체
 * Dynamic Configuration(getMessageKeyValue2)을 사용한다.
 * </pre>
 */
public class DynamicAdapterGroupBizRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [DynamicAdapterGroupBizRequestAction.java]
	  * </pre>
	  * @param message Adapter에서 전달된 Raw Message
	  * @return String[]
	  * @throws ActionException 메시지 파싱 실패 시 발생
	  */		
	public String[] perform(Object message) throws ActionException {
		
		byte[] tmp = null;
		String[] key = null;
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
		String adptGrpName = adptGrpVO.getName();

		// 업무그룹명이 4자리를 넘으면 첫번째 자리를 제거하고 두번째부터 네번째 자리까지만 추출한다.
		if(adptGrpName != null && adptGrpName.length() > 4 ) 
		{
			adptGrpName = adptGrpName.substring(1, 4);
		} 
		
		if(message instanceof byte[])
		{
			//Key Field추출
			try {
				// getMessageKeyValue2 is the dynamic configuration variant; otherwise the flow
				// matches AdapterGroupBizRequestAction.
				key = MessageKeyExtractor.getMessageKeyValue2(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}			
			tmp  = (byte[]) message;			
			
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
			
		} else {
			//Key Field추출
			try {
				key = MessageKeyExtractor.getMessageKeyValue2(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+message+"]");
		}

		for(int i=0; i<key.length; i++){
			// A null group name throws NullPointerException here.
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
