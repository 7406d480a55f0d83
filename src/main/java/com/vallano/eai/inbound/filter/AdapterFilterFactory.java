package com.vallano.eai.inbound.filter;

/**
 * <p>파일명 : AdapterFilterFactory.java<br>
 * <p>설명   : AdapterFiler 구현 객체를 생성하여 반환하는 Factory
 */
public class AdapterFilterFactory {
	private AdapterFilterFactory() {
	}
	
	/**
	 * <p>설명   : AdapterFiler 구현 객체를 생성하여 반환
	 * @param filterName 구현객체 클래스명
	 * @return					AdapterFiler 구현 객체
	 * @exception AdapterFilterException
	 */
	public static AdapterFilter createFilter(String filterName) throws AdapterFilterException {
		AdapterFilter action = null;
		
		try {
			Class cl = Class.forName(filterName);
			action = (AdapterFilter)cl.newInstance();
		} catch(Exception e) {
			throw new AdapterFilterException("Cannot create a FilterAction. - " + filterName);
		}

		return action;
	}
}
