/*
 * Builds routing keys for a REST message by extracting key values from its data section through
 * MessageKeyExtractor. Each key is then prefixed with the adapter group's name, shortened when the
 * name holds a {...} part. The group is looked up by the name given to setAdapterInfo, which must
 * run before perform.
 */
package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

public class RestDataAdapterGroupParseRequestAction extends RequestActionSupport {

	@Override
	public String[] perform(Object message) throws ActionException {
		String[] key = null;
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);
		
		String adptGrpName = adptGrpVO.getName();
		// 그룹명에 {}가 있으면 2~4번째 문자(채널) + {} 안의 값으로 대체
		if(adptGrpName != null && adptGrpName.length() >= 4
		        && adptGrpName.indexOf("{") >= 0 && adptGrpName.indexOf("}") >= 0
		        && adptGrpName.indexOf("{") < adptGrpName.indexOf("}")){
		    // For a name "XABC{01}", chnl is "ABC", s moves from 4 to 5 past the brace, e is 7 and
		    // inst is "01", so the prefix becomes "ABC01".
		    String chnl = adptGrpName.substring(1, 4);
		    int s = adptGrpName.indexOf("{");
		    s++;
		    int e = adptGrpName.indexOf("}");
		    String inst = adptGrpName.substring(s, e);
		    adptGrpName = chnl + inst;
		    
		}

		if(message instanceof byte[]){
		    try {
				// Both branches make the same call with section "data" and the stored properties;
				// they differ only in how the message is logged.
				key = MessageKeyExtractor.getMessageKeyValueForRest(adapterGroupName, message, prop, "data", true);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ new String((byte[])message) +"]");
		}else{
		    try {
				key = MessageKeyExtractor.getMessageKeyValueForRest(adapterGroupName, message, prop, "data", true);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ message +"]");
		}
		
		for (int i = 0; i < key.length; i++) {
			key[i] = adptGrpName.trim() + key[i];
		}

		return key;
	}

}
