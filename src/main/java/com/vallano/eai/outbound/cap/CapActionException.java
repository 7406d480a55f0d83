package com.vallano.eai.outbound.cap;

/**
 *  가변 길이 전문(Content-Length가 수시로 변하는 전문)을 처리하기 위한 클래스 재구성중 예외 발생<br>
 * */
public class CapActionException extends Exception  {

    /**
     * 기본 생성자.
     */
    public CapActionException() {
        super("ActionException is occured.");
    }

    /**
     * 예외 메시지를 받는 생성자.
     * @param msg java.lang.String 예외 메시지.
     */
    public CapActionException(String msg) {
        // The message is passed to the superclass unchanged.
        super(msg);
    }
    
}
