package com.vallano.eai.inbound.action;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.MessageKeyExtractor;

/**
 * Turns the extracted Message Keys into keys prefixed with the adapter group's EAI business code,
 * with a special suffix for one response key.
 */
public class ELBAdapterRequestAction extends RequestActionSupport {

	/**
	 * <p>
	 * 수신 메시지에서 Message Key를 추출하고, 각 Key 앞에 Adapter 그룹의 EAI 업무코드를 붙인다.
	 * Key가 "0210400000"이고 24번째 바이트부터 3자리 응답코드가 "430"이면 Key 뒤에 "430"을 붙인다.
	 * </p>
	 * 
	 * @param message
	 *            inbound Adapter 수신 메시지
	 * @return EAI 업무코드가 붙은 Message Key 배열
	 */
	@Override
	public String[] perform(Object message) throws ActionException {
		byte[] tmp = null;
		String[] key = null;
		
		AdapterManager adapterManager = AdapterManager.getInstance();
		AdapterGroupVO adptGrpVO = adapterManager.getAdapterGroupVO(adapterGroupName);

		String eaiBizCode = adptGrpVO.getEaiBizCode();

		if(message instanceof byte[]){
		    try {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			tmp = (byte[]) message;
			
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ new String(tmp) +"]");
		}else{
		    try {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			} catch (Exception e) {
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
			tmp = String.valueOf(message).getBytes();
			if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ message +"]");
		}
		
		for (int i = 0; i < key.length; i++) {
			if ( "0210400000".equals(key[i]))
			{   
			    byte[] resCode = new byte[3];
				// This copy only works when the message bytes hold at least 27 bytes; a non-byte[]
				// message is read through its platform default charset bytes.
				System.arraycopy(tmp, 24, resCode, 0, 3);
				
				// The three bytes are decoded with the platform default charset, and the result is
				// compared with "430".
				if("430".equals(new String(resCode))) {
					// "430" is appended before the prefix step, so the final key looks like code +
					// "0210400000430".
					key[i] += "430";
				}
			}
			// The business code is trimmed, but the key is not, so padding inside the key stays.
			key[i] = eaiBizCode.trim() + key[i];
		}

		return key;
	}
	
	/**
	 * This method runs the byte-offset 24 response-code check on a sample message and returns
	 * nothing.
	 */
	public static void main(String[] atgs)
	{   
		String messsage1="0248HDRELB02104000004000430201002111245423000007420100211004CN300000740040049277060060000060704095823902  0000000000001000\uacf5\ubb34\uc6d0\uc5f0\uae08\uae09\uc5ec\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u30000701                                36013704003051                                        ";
		byte[] message = messsage1.getBytes();
		byte[] resCode = new byte[3];
		System.arraycopy(message, 24, resCode, 0, 3);
		String key = "";
		
			if("430".equals(new String(resCode))) {
				key += "430";
			}
		
	}

}
