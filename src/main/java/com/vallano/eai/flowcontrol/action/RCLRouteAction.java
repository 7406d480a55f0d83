package com.vallano.eai.flowcontrol.action;

/**
 * @brief RCL 전문의 경우 전문의 48 byte offset 자리에서 8자리의 값을 Route Key 로 사용한다.
 */
public class RCLRouteAction extends RouteActionSupport
{
	/**
	 * 48 byte offset 자리에서 8자리의 값을 Route Key 로 사용한다.
	 */
	@Override
	public String[] getRouteKeys(byte[] message) throws Exception {
		int i = 0;
		String[] routKeys = new String[1];
		byte[] source = new byte[8];
		try {
			
			// Needs at least 56 bytes (48 + 8); the key is decoded with the default charset and
			// trimmed, so an all-space field yields an empty key.
			System.arraycopy(message,48,source,0, 8);
			String key0 = new String(source);
			routKeys[i] = key0.trim();
			
		} catch (Exception e) {
			throw new RouteActionException(getClass().getName() +" Error Extract Key("
					+i+"): "+e.getMessage());
		}
		
		return routKeys;	
	}
}
