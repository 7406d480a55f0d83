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
 * 업무구분코드(EAI Business Code)를 Prefix로 추가한 Key값을 생성하여 반환하는 객체
 * 
 * 연계 대상 전문은 CYU 업무로 분리한다.
 * </pre>
 */
public class EBEAdapterRequestAction extends RequestActionSupport {

	/**
	  * <pre>
	  * [EBEAdapterRequestAction.java]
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
		String eaiBizCode = adptGrpVO.getEaiBizCode();
	
		if(message instanceof byte[])
		{
			tmp  = (byte[]) message;
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+new String(tmp)+"]");
			
			try {
				// new String(bytes, offset, length) throws if the message is too short, and the
				// catch converts that into the error code.
				String system_id = new String(tmp,7,2);// 7번째 offset부터 2바이트
				String jeonmun_code = new String(tmp,12,7); // 12번째 offset부터 7바이트	
				
				// The special route applies only when the system ID is "03" and the code is
				// 0200500 or 9210500.
				if( ("03".equals(system_id))&&( ("0200500".equals(jeonmun_code)) || ("9210500".equals(jeonmun_code)) ) ) {
					int status = this.Yun_Gae_Chk(tmp);
					if (status == 0) {
						key = new String[1];
						// Linked messages get the code plus "CYU", so they are routed apart from
						// normal keys.
						key[0] = jeonmun_code +"CYU"; 
					}
					else {
						key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
					}
				}
				else {
					key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
				}
				
			} catch (Exception e) {
				// The guard checks the error level but writes at info level.
				if (logger.isError()) logger.info(adapterName+"] EBEAdapterRequestAction "+e.getMessage());
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
		} else {
			//Key Field추출
			if (logger.isDebug())
				logger.debug(adapterName+"] received data >> ["+message+"]");
			
			try {
				key = MessageKeyExtractor.getMessageKeyValue(adapterGroupName, message);
			} catch (Exception e) {
				if (logger.isError()) logger.info(adapterName+"] EBEAdapterRequestAction "+e.getMessage());
				throw new ActionException(ExceptionUtil.getErrorCode(e, "RECEAIIRA001"));
			}
		}
		
		// Key Field값 앞에 업무구분코드(EAI Business Code)명을 붙인다.	
		for(int i=0; i<key.length; i++){
			key[i] = eaiBizCode.trim() + key[i];
		}
		
		return key;
	}
	
	/**
	 * <pre>
	 * 
	 * 연계 여부를 체크하는 메소드임
	 * 연계 대상일 경우 0을 반환하고
	 * 연계 대상이 아닐 경우 -1을 반환함
	 * </pre>
	 * @param message Adapter에서 전달된 Raw Message
	 * @return int
	 */
	public int Yun_Gae_Chk(byte[] message) {
		
			// The checks below use offsets relative to 107, so 116 to 118 are positions 9 to 11.
			int yun_gae_offset = 107;//연계 여부 체크를 시작하는 offset 위치
			
			// 9~11번째 자리가 모두 공백이 아닐 경우에만 체크
			if (
					!bytesncmp(message,(yun_gae_offset+9),  " ")
					&& !bytesncmp(message,(yun_gae_offset +10), " ")
					&& !bytesncmp(message,(yun_gae_offset +11), " ")) {
				// bytesncmp returns false when the message is too short, so short messages fall
				// through to -1.
				if (bytesncmp(message,(yun_gae_offset+12), "  ")) {
					// 12번째 자리부터 2바이트가 공백이면 3번째 자리 코드로 판단
					if(
							bytesncmp(message,yun_gae_offset+3,  "07")
							|| bytesncmp(message,yun_gae_offset+3,  "08")
							|| bytesncmp(message,yun_gae_offset+3,  "26")) {
						return 0;
					}
				} else if(
						!bytesncmp(message,(yun_gae_offset +12), "  ")
						&& (bytesncmp(message,(yun_gae_offset+4), "90"))) {
					return 0;
				}
				return -1;
			}
		
		return -1;
	}
	
	/**
	 * <pre>
	  * bytesncmp(byte[] src, int startPos, String value)-
	  * src--->message-->받은 전문 전체 byte[]
	  * startPos--->offset--참조해서 비교해야할 위치값
	  * String value-->비교할 문자열
	  *   
	 * </pre>
	 * @param src
	 * @param startPos
	 * @param value
	 * @return boolean
	 */
	public boolean bytesncmp(byte[] src, int startPos, String value) {
		// A null or empty value never matches.
		if(value == null || value.length() < 1) return false;
		
		// value.getBytes uses the default charset, and the comparison decodes the slice back the
		// same way.
		byte[] valueBytes = value.getBytes();
		int valueBytesLength = valueBytes.length;
		
		if(src == null || src.length < (startPos + valueBytesLength)) return false;
		
		byte[] cmpareBytes = new byte[valueBytesLength];
		System.arraycopy(src,startPos,cmpareBytes,0,cmpareBytes.length); 
		if(value.equals(new String(cmpareBytes))) 
			return true;
		else 
			return false;
	}
}
