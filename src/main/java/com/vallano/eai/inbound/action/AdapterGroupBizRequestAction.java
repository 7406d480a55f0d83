package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * <pre>
 * 
 *  Request Message에서 Key Field를 추출하여 업무그룹명과 병합 Key값을 생성하는 객체
 * 
 * </pre>
 */
public class AdapterGroupBizRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [AdapterGroupBizRequestAction.java]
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
			// "XABCD" becomes "ABC"; a null name passes this check but fails later at trim().
			adptGrpName = adptGrpName.substring(1, 4);
		} 
		
		if(message instanceof byte[])
		{
			//Key Field추출
			try {
				// Both branches extract the key the same way; the type check only decides how the
				// data is logged.
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}			
			tmp  = (byte[]) message;			
			
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
			
		} else {
			//Key Field추출
			try {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+message+"]");
		}

		for(int i=0; i<key.length; i++){
			// The group name is trimmed but the extracted key is not, so spaces inside the key
			// field are kept.
			key[i] = adptGrpName.trim() + key[i];
		}
			
		return key;				
	
	}

}
