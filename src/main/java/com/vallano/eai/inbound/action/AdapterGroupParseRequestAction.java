package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * <pre>
 * 
 *  Request Message에서 Key Field를 추출하여 업무그룹명과 병합 Key값을 생성하는 객체
 * 업무그룹명의 두번째부터 네번째 자리와 '{'과 '}' 사이의 문자를 합쳐 Prefix로 사용한다.
 * 
 * </pre>
 */
public class AdapterGroupParseRequestAction extends RequestActionSupport {
	
	/**
	  * <pre>
	  * [AdapterGroupParseRequestAction.java]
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

		// 업무그룹명에서 '{'과 '}' 사이의 문자를 추출하여 구분한다.
		if( adptGrpName != null &&
				adptGrpName.length() >= 4 && 
			adptGrpName.indexOf("{") >= 0 && 
			adptGrpName.indexOf("}") >= 0 && 
			adptGrpName.indexOf("{") < adptGrpName.indexOf("}"))
		{
			// Index 0 is skipped, and characters 1 to 3 become the prefix; for example, "XABC{01}"
			// gives "ABC" + "01" = "ABC01".
			String Chnl = adptGrpName.substring(1,4);
			int Start = adptGrpName.indexOf("{")+1;
			int End = adptGrpName.indexOf("}");
			String Inst = adptGrpName.substring(Start, End);
			adptGrpName = Chnl + Inst;
		}
		
		if(message instanceof byte[])
		{
			tmp  = (byte[]) message;
		} else if(message instanceof String) {
			// String input is encoded with the platform default charset, so byte offsets depend on
			// that encoding.
			tmp  = ((String)message).getBytes();
		} else {
			// Only byte[] and String can be read at fixed offsets, so any other type is rejected.
			throw new ActionException(ExceptionUtil.getErrorCode(null, "RECEAIIRA001"));
		}
		
		try {
			// The message type is read from bytes 17 to 20; a message shorter than 21 bytes throws
			// here and the exception is converted below.
			String type = new String(tmp, 17, 4);
			
			//0800,0810인경우 키값을 반환			
			if ("0800".equals(type) || "0810".equals(type) ) {
				// For 0800 and 0810, two keys are returned: type plus the 3-byte code at offset
				// 21, and then the bare type.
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
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
