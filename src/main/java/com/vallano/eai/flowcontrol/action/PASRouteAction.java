package com.vallano.eai.flowcontrol.action;

/**
 * @brief PAS 전문의 경우 전문의 9 byte offset 자리의 12자리의 값을 Route Key 로 사용한다.
 */
public class PASRouteAction extends RouteActionSupport
{
	/**
	 * 전문의 9 byte offset 자리의 12자리의 값을 Route Key 로 사용한다.
	 */
	@Override
	public String[] getRouteKeys(byte[] message) throws Exception {
		
		int i = 0;
		String[] routKeys = new String[1];
		byte[] source = new byte[12];
		try {
			// Needs at least 21 bytes (9 + 12); a shorter or null message throws and is rethrown
			// as RouteActionException with key index 0.
			System.arraycopy(message,9,source,0, 12);
			String key0 = new String(source);
			routKeys[i] = key0.trim();
			
		} catch (Exception e) {
			throw new RouteActionException(getClass().getName() +" Error Extract Key("
					+i+"): "+e.getMessage());
		}
		
		return routKeys;	
		
	}
}
