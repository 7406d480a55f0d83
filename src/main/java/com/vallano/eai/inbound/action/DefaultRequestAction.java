package com.vallano.eai.inbound.action;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * <pre>
 * 
 *  Request Message에서 Key Field를 추출한 후 Key값을 Return하는 객체
 * </pre>
 */
public class DefaultRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [DefaultRequestAction.java]
	  * </pre>
	  * @param message Adapter에서 전달된 Raw Message
	  * @return String[]
	  * @throws ActionException 메시지 파싱 실패 시 발생
	  */		
	public String[] perform(Object message) throws ActionException {
		
		byte[] tmp = null;
		String[] key = null;

		if(message instanceof byte[])
		{
			//Key Field추출
			try {
				// Keys are returned as extracted, with no prefix.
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
		
		return key;
	}
}
