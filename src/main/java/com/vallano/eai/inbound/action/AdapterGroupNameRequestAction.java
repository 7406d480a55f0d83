package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * <pre>
 * 
 * Request Message에서 Key Field를 추출한 후 Key값 전위에
 * 
 * 업무그룹명을 Prefix로 추가한 Key값을 생성하여 반환하는 객체
 * 
 * </pre>
 */
public class AdapterGroupNameRequestAction extends RequestActionSupport {

	/**
	  * <pre>
	  * [AdapterGroupNameRequestAction.java]
	  * </pre>
	  * @param message Adapter에서 전달된 Raw Message
	  * @return String[]
	  * @throws ActionException 메시지 파싱 실패 시 발생
	  */		
	public String[] perform(Object message) throws ActionException 
	{
		byte[] tmp = null;
		String[] key = null;
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(this.adapterGroupName);
		// The full group name is used as the prefix, with no shortening, unlike the Biz actions.
		String adptGrpName = adptGrpVO.getName();
	
		if(message instanceof byte[])
		{
			//Key Field추출
			try {
				// Any extraction failure becomes an ActionException carrying the RECEAIIRA001
				// error code.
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
		
		// Key Field값 앞에 업무그룹명을 붙인다.	
		for(int i=0; i<key.length; i++){
			// Each key gets the same prefix, so the number and order of keys are kept.
			key[i] = adptGrpName.trim() + key[i];
		}
		
		
		return key;
	}

}
