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
public class BKLAdapterGroupBizRequestAction extends RequestActionSupport {
	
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
			// In this layout the type starts at offset 3, and trancode covers the same start with
			// 10 bytes.
			String type = new String(tmp, 3, 4);
			String trancode = new String(tmp, 3, 10);
			
			//0800,0810인경우 키값을 반환			
			if ("0800".equals(type) || "0810".equals(type) ) {
				key = new String[2];
				key[0] = type + new String(tmp, 7, 3);
				key[1] = type;
			} else if ("0210005020".equals(trancode) ) {		// 0210005020 메세지 분기 처리
				// 0210005020 메세지는 일반 업무이지만, 에러 발생시 UI에서 구분 하기 위해 별도의 key를 부여
				// 전문길이가 113 보다 작을때는 ERROR 수신된 전문
				if (tmp.length < 113) {
					key = new String[1];
					key[0] = trancode + "0";
				}
				else {	// 113번째 offset의 1바이트로 별도의 키값 부여
					key = new String[1];
					// The single byte at offset 113 separates the variants of this transaction
					// code.
					key[0] = trancode + new String(tmp, 113, 1);
				}
			} else {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			}
		} catch (Exception e) {
			throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
		}
		
		if (logger.isDebug())		
			logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
				
		for(int i=0; i<key.length; i++){
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
