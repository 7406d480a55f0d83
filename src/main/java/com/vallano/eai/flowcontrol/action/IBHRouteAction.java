package com.vallano.eai.flowcontrol.action;

/**
 * @brief IBH 전문의 경우 전문의 26 byte offset 자리에서 8자리의 값을 Route Key 로 사용한다.
 */
public class IBHRouteAction extends RouteActionSupport
{
	/**
	 * 전문의 26 byte offset 자리에서 8자리의 값을 Route Key 로 사용한다.
	 */
	@Override
	public String[] getRouteKeys(byte[] message) throws Exception {
		int i = 0;
		String[] routKeys = new String[1];
		byte[] source = new byte[8];
		try {
			// Needs at least 34 bytes (26 + 8); a shorter message throws and is rethrown as
			// RouteActionException, and padding spaces are trimmed.
			System.arraycopy(message,26,source,0, 8);
			String key0 = new String(source);
			routKeys[i] = key0.trim();
			
		} catch (Exception e) {
			throw new RouteActionException(getClass().getName() +" Error Extract Key("
					+i+"): "+e.getMessage());
		}
		
		return routKeys;	
	}
}
