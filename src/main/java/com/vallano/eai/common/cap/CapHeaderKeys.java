package com.vallano.eai.common.cap;

/**
 * Four-byte flags that mark how a message is used.
 */
public interface CapHeaderKeys {
	//------------------------------------
	// 자동 업무 SVC_SYNC SVC_ASYNC 전문용도 구분자
	//------------------------------------
	/**
     * 정상  요청 (처리가 종료된는 전문)
     */
	byte[] CRC_FLAG_NORNAL_REQ = {(byte)0x80,(byte)0x80,(byte)0x81,(byte)0x80};

	/**
     * 정상  응답
     */
    byte[] CRC_FLAG_NORNAL_RES = {(byte)0x80,(byte)0x80,(byte)0x81,(byte)0x80};

	/**
     * 다건 요청 중 (마지막전문이 아닌)
     */
	byte[] CRC_FLAG_MULTI_OUT_ING_REQ = {(byte)0x88,(byte)0x80,(byte)0x80,(byte)0x80};


	/**
     * 다건 응답 중
     */
	byte[] CRC_FLAG_MULTI_OUT_ING_RES = {(byte)0x88,(byte)0x80,(byte)0x81,(byte)0x80};


	/**
     * 다건 응답 최종
     */
	byte[] CRC_FLAG_MULTI_OUT_END_RES = {(byte)0x80,(byte)0x82,(byte)0x81,(byte)0x80};

}
