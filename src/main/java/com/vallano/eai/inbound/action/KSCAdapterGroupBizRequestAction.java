package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * KSC 수신 메시지의 Message Key 추출 클래스.
 */
public class KSCAdapterGroupBizRequestAction extends RequestActionSupport {

	/**
	 * 수신 메시지에서 Message Key를 추출한다.
	 * 
	 * @param message
	 *            inbound Adapter 수신 메시지 (byte[] 또는 String)
	 * @return <pre>
	 * 22번째 바이트부터 4자리 메시지 타입이 0800/0810이면
	 *  key[0] - 메시지 타입 + 다음 3자리
	 *  key[1] - 메시지 타입
	 * 그 외에는 MessageKeyExtractor로 추출한 Key.
	 * 각 Key 앞에는 Adapter 그룹명(4자를 넘으면 2~4번째 문자)이 붙는다.
	 * </pre>
	 */
	@Override
	public String[] perform(Object message) throws ActionException{

		byte[] tmp = null;
		String[] key = null;
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		
		String adptGrpName = adptGrpVO.getName();
		// A name longer than 4 characters is cut to its 2nd-4th characters, as in "XABCD" → "ABC".
		// A name of 4 or fewer characters is used unchanged.
		if(adptGrpName != null && adptGrpName.length() > 4){
			adptGrpName = adptGrpName.substring(1, 4);
		}

		if(message instanceof byte[]){
			tmp = (byte[]) message;
		}else if(message instanceof String){
			tmp = ((String) message).getBytes();
		}else{
			throw new ActionException(ExceptionUtil.getErrorCode(null, "RECEAIIRA001"));
		}

		try {
			// The message must hold at least 26 bytes, or the constructor throws; that failure is
			// wrapped as RECEAIIRA001.
			String type = new String(tmp, 22, 4);
			if ("0800".equals(type) || "0810".equals(type)) {	
				key = new String[2];
				// A 0800/0810 message also needs bytes 26-28, so key[0] is the 7-character type
				// plus code, and key[1] is the bare type.
				key[0] = type + new String(tmp, 26, 3);
				key[1] = type;
			} else {
				// The original message object is passed here, not tmp, so the extractor sees the
				// same String or byte[] it was given.
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			}
		} catch (Exception e) {
			throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
		}

		if(logger.isDebug()){
			logger.debug(adapterName+"] received data >> ["+ new String(tmp) +"]");
		}
		
		for (int i = 0; i < key.length; i++) {
			// A null group name fails here, because the length guard above lets null through.
			key[i] = adptGrpName.trim() + key[i];
		}
		
		return key;
	}

}
