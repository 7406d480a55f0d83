package com.vallano.eai.common.header;

/**
 * 시스템별 헤더를 처리하기 위한 클래스
 */
public interface HeaderAction
{
    /*
     * 서버간 또는 서버->공통클래스간의 헤더등을 붙이거나 제거한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param message 클라이언트가 전달한 실제 전문 값 (bizSendMessage)
     * @param sendRecv 서버와의 I/O형태(S - Send, R - Receive)
     * @param commandType ADD_DELETE_HEADER(02) 송신시 헤더 추가, 수신시 헤더 삭제 / DELETE_ADD_HEADER(01) 송신시 헤더 삭제, 수신시 헤더 추가
     * @return HEADER ADD/DELETE가 된 전문
     */
    public byte[] excute(byte[] orgData, byte[] message, String sendRecv, String commandType);
    
    /**
     * 헤더삭제
     * 
     * @param message 전문
     * @param length 헤더길이
     * @return 헤더 삭제된 메세지 (전문이 헤더길이보다 길지 않으면 원문 그대로 반환)
     */
    public byte[] deleteHeader(byte[] message, int length);
    
    /*
     * 서버에서 IF한 데이타에 헤더를 추가한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param data 서버로부터 받은 원시 데이타
     * @return 헤더를 붙인 데이타
     */
    public byte[] addHeaderDA(byte[] orgData, byte[] data);

    /*
     * 머지된 데이타를 헤더를 붙어 서비스로 전달한다.
     * @param orgData 원거리에서 받은 원시데이타
     * @param data 서버로부터 받은 원시 데이타
     * @return 헤더를 붙인 데이타
     */
    public byte[] addHeaderAD(byte[] orgData, byte[] data);
}
