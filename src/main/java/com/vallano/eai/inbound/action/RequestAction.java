package com.vallano.eai.inbound.action;

import java.util.Properties;

/**
 * 수신 메시지 처리 인터페이스 정의.
 * 
 */
public interface RequestAction {
    /**
     * Adapter Business ID를 얻기 위한 인터페이스.<br>
     * 수신 메시지를 통해 Adapter별로 별도의 Adapter Business ID를 리턴한다.
     * 
     * @param message  adapter별 수신 메시지    
     * @return Adapter Business ID
    */
    String[] perform(Object message) throws ActionException;

    /**
     * 메시지를 수신한 Adapter 그룹명, Adapter명, Adapter 속성을 설정한다.
     */
    void setAdapterInfo(String adapterGroupName, String adapterName, Properties prop);
}
