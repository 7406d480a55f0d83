package com.vallano.eai.common.seed;

/**
 * Crypto Library 패딩 관련 API
 */
public interface CryptoPaddingImpl {

	/**
	 * 블럭 암호화에서 필요한 패딩추가
	 */
	public byte[] addPadding(byte[] bIn, int bsize);

	/**
	 * 블럭 암호화에서 필요한 패딩제거
	 */
	public byte[] removePadding(byte[] bIn, int bsize);

}
