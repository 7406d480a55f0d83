/*
 * Returns routing keys taken from the header section of a REST message, each prefixed with a name
 * derived from the adapter group. The group comes from AdapterManager under the name given to
 * setAdapterInfo. Key values come from MessageKeyExtractor with the stored properties, and any
 * extraction failure becomes an ActionException.
 */
package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * Adapter 그룹명에 {}가 포함될 경우, 그룹명의 2~4번째 문자를 채널로 하고 {} 안의 값을 붙인 값을
 * Key 접두어로 사용한다.<br>
 * Message Key는 REST 메시지의 header 부분에서 추출한다.<br>
 * 
 */
public class RestHeaderAdapterGroupParseRequestAction extends RequestActionSupport {

	@Override
	public String[] perform(Object message) throws ActionException {
		String[] key = null;
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		
		String adptGrpName = adptGrpVO.getName();
		// The length check keeps substring(1, 4) in range. The brace-order check keeps
		// substring(s, e) from starting past its end. For example, "XABC{01}" gives "ABC" plus
		// "01".
		if(adptGrpName != null && adptGrpName.length() >= 4
		        && adptGrpName.indexOf("{") >= 0 && adptGrpName.indexOf("}") >= 0
		        && adptGrpName.indexOf("{") < adptGrpName.indexOf("}")){
		    String chnl = adptGrpName.substring(1, 4);
		    int s = adptGrpName.indexOf("{");
		    s++;
		    int e = adptGrpName.indexOf("}");
		    String inst = adptGrpName.substring(s, e);
		    adptGrpName = chnl + inst;
		    
		}

		if(message instanceof byte[]){
		    try {
				key = MessageKeyExtractor.getMessageKeyValueForRest(adapterGroupName, message, prop, "header", true);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ new String((byte[])message) +"]");
		}else{
		    try {
				key = MessageKeyExtractor.getMessageKeyValueForRest(adapterGroupName, message, prop, "header", true);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ message +"]");
		}
		
		// Each extracted key is rewritten in place, so the returned array is the extractor's own
		// array with the trimmed prefix added.
		for (int i = 0; i < key.length; i++) {
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
