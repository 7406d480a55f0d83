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
public class CBKAdapterGroupBizRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [CBKAdapterGroupBizRequestAction.java]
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
			tmp  = (byte[]) message;
		} else if(message instanceof String) {
			tmp  = ((String)message).getBytes();
		} else {
			throw new ActionException(ExceptionUtil.getErrorCode(null, "RECEAIIRA001"));
		}
		
		try {
			// The same layout as the Parse action, with the type at offset 17 and the code at
			// offset 21.
			String type = new String(tmp, 17, 4);
			//0800,0810인경우 키값을 반환			
			if ("0800".equals(type) || "0810".equals(type) ) {
				key = new String[2];
				key[0] = type + new String(tmp, 21, 3);
				key[1] = type;
			} else {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			}
		} catch (Exception e) {
			throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
		}
		
		if (logger.isDebug())		
			logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
				
		for(int i=0; i<key.length; i++){
			// The prefix is at most three characters when the name is longer than four characters.
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
