package com.vallano.eai.outbound.cap;

/**
 * 가변 길이 전문(Content-Length가 수시로 변하는 전문)을 처리하기 위한 조정 작업 인터페이스<br>
 *      METHOD NAME : makeCap(byte[] req)<br>
 *      					요청전문(req) 또는 응답전문(res)을 재구성함
 * 
 */
public interface CapAction {

    /**
     * 전문을 재구성 합니다.
     * @param req byte[] 요청(또는 응답)전문
     * @exception java.lang.Exception 발생된 예외사항
     * @return byte[]
     */
	public byte[] makeCap(byte[] req) throws Exception;
}
