package com.vallano.eai.common.util;

/**
 * null / 공백 문자열 처리 Utility
 */
public final class NullControl {
	
	private NullControl() {
		// Private Constructor
	}
	
	/**	 
	 * @param val
	 * @return String
	 *
	 * space값 처리
	 */
	public static String addSpace(String val) {
	
		// Only null or "" becomes a single space. Whitespace-only strings are returned unchanged.
		if( val == null || val.equals("") ) {
			val = " ";
		}
		
		return val;
	}

	/**
	 * Object 값의 space 처리: null은 " ", 그 외에는 toString()을 addSpace(String)로 처리한다.
	 */
	public static String addSpace(Object val) {
		return addSpace(val == null ? null : val.toString());
	}


	/**	 
	 * @param val
	 * @return String
	 *
	 * space값 처리
	 */
	public static String trimSpace(String val) {
	
		if( val != null && ! val.equals("") ) {
			val = val.trim();
		} else {
			val = "";
		}
		
		return val;
	}

	/**	 
	 * @param val
	 * @return String
	 * trim 결과가 비어있지 않으면 원래 값을 그대로 리턴, 그 외에는 ""
	 */
	public static String trimSpace2(String val) {
		
		// Returns the original, untrimmed value when it has non-blank content. A whitespace-only
		// value trims to "".
		if( val != null && ! val.equals("") ) {
			if(val.trim().length() > 0){
				return val;
			}else {
				return (val.trim());
			}
		} 
		
		return "";
	}

}
