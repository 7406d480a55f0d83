package com.vallano.eai.flowcontrol.action;

/**
 * @brief ATS 전문의 경우 전문의 0 byte offset 자리에서 3자리의 값을 Route Key 로 사용한다.
 */
public class ATSRouteAction extends RouteActionSupport
{
	/**
	 * 전문의 0 byte offset 자리에서 3자리의 값을 Route Key 로 사용한다.
	 */
	@Override
	public String[] getRouteKeys(byte[] message) throws Exception {
		int i = 0;
		String[] routKeys = new String[1];
		byte[] source = new byte[3];
		try {
			// A message shorter than 3 bytes makes arraycopy throw, which surfaces as
			// RouteActionException; the bytes are decoded with the platform default charset.
			System.arraycopy(message,0,source,0, 3);
			String key0 = new String(source);
			routKeys[i] = key0.trim();
			
		} catch (Exception e) {
			throw new RouteActionException(getClass().getName() +" Error Extract Key("
					+i+"): "+e.getMessage());
		}
		
		return routKeys;
	}
}
