package com.vallano.eai.common.security;

/**
 * 모든 암호화 알고리즘에 적용될 인터페이스
 * 
 * 호출부에서 Wildcard 형태로 받고 Cast하는 부분이 상당부분 존재.
 * 그러나 Cast를 안하고 호출부에서 받을 수 있는 방법은 이 인터페이스에서는 없음.
 */
public interface CryptAction {
	/**
	 * 암호화를 수행하고 결과를 문자열이나 Stream(Input,Output)값으로 반환.
	 * @param arg 암호화 수행할 문자열 or Stream(Input,Output)값
	 * @return 암호화 수행한 결과값
	 * @throws CryptException
	 */
	public Object encrypt(Object arg) throws CryptException;

	/**
	 * 복호화를 수행하고 결과를 문자열이나 Stream(Input,Output)값으로 반환.
	 * @param arg 복호화 수행할 문자열 or Stream(Input,Output)값
	 * @return 복호화 수행한 결과값
	 * @throws CryptException
	 */
	public Object decrypt(Object arg) throws CryptException;
}
