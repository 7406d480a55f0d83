package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;
import com.vallano.eai.common.util.StringUtil;

import java.math.BigInteger;

/**
 * <pre>
 * 
 * Request Message에서 Key Field값을 추출하고 바이트 값을 
 * 상위 바이트부터 256진수로 읽어 10진수로 변환하여 Key 값을 생성하는 객체
 * 
 * 업무그룹명은 추출한 Key값의 전위에 Prefix로 추가한다. 
 * 
 * </pre>
 */

public class AdapterGroupBizHexRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [AdapterGroupBizHexRequestAction.java]
	  * </pre>
	  * @param 	message Adapter에서 전달된 Raw Message
	  * @return	String[]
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
			// substring(1, 4) keeps the characters at indexes 1 to 3, so "XABCD" becomes "ABC";
			// names of four characters or fewer stay whole.
			adptGrpName = adptGrpName.substring(1, 4);
		} 
		
		if(message instanceof byte[])
		{
			//Key Field추출
			try {
				// The third argument, false, differs from the other actions; its meaning lies in
				// MessageKeyExtractor.
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message, false);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}			
			tmp  = (byte[]) message;			
			
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
			
		} else {
			//Key Field추출
			try {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message, false);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+message+"]");
		}
		
		// Key Field값의 바이트를 상위 바이트부터 256진수로 읽어 10진수로 변환하고,
		// 원래 길이만큼 '0'으로 채운 뒤 업무그룹명을 Prefix로 추가한다. 
		for(int i=0; i<key.length; i++){
			
			byte[] value = key[i].getBytes();
			// The bytes are read as one unsigned BigInteger, so keys of any length convert exactly;
			// for example, bytes 0x01 0x02 give 1*256 + 2 = 258.
			BigInteger len = new BigInteger(1, value);
			
			// The decimal is padded with '0' to the key's char length, so "AB" (65*256+66 = 16706)
			// becomes "16706" with no padding, because it is already longer than 2.
			key[i]=adptGrpName.trim() + StringUtil.stringFormat(len.toString(), true, '0', key[i].length());
		}
			
		return key;
	}
}
