package com.vallano.eai.flowcontrol.action;

import weblogic.wtc.jatmi.TypedFML32;

/**
 * Route Target을 결정하기 위한 Action, 전문이나 Typed Buffer 의 별에 대한 Route Key 값을 얻기 위해 구현되어야 한다.
 */
public interface RouteAction
{
	/**
	 * Typed Buffer의 경우, 관련된 Route Key를 String Array로 리턴한다.
	 * @param fml
	 * @return
	 * @throws Exception
	 */
	public String[] getRouteKeys(TypedFML32 fml) throws Exception;

	/**
	 * 전문의 경우, 관련된 Route Key를 String Array로 리턴한다.
	 * @param buf
	 * @return
	 * @throws Exception
	 */
	public String[] getRouteKeys(byte[] buf) throws Exception;
}
