package com.vallano.eai.adapter.socket2.protocol;

/**
 * 요청 처리기
 * socket server 에서 byte array 데이터를 받아서 처리한다.
 * 
 */
public interface IRequestProcessor {
	/**
	 * Receives one request payload as bytes and returns the bytes to send back.
	 */
	public byte[] handle(byte[] message) throws Exception;
}
