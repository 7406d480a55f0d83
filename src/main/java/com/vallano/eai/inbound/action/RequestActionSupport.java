/*
 * Shared base for request actions: setAdapterInfo stores the adapter group name, adapter name and
 * properties in protected fields, and subclass perform methods read them, so setAdapterInfo has to
 * run before perform.
 */
package com.vallano.eai.inbound.action;

import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class RequestActionSupport implements RequestAction {
    /**
     * Subclasses use this to fetch the AdapterGroupVO and pass it to MessageKeyExtractor; it stays
     * null until setAdapterInfo runs.
     */
    protected String adapterGroupName;
    protected String adapterName;
    protected Properties prop;
    
    protected Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /* (non-Javadoc)
     * @see com.vallano.eai.inbound.action.RequestAction#setAdapterInfo(java.lang.String, java.lang.String, java.util.Properties)
     */
    @Override
    public void setAdapterInfo(String adapterGroupName, String adapterName, Properties prop) {
        this.adapterGroupName = adapterGroupName;
        this.adapterName = adapterName;
        this.prop = prop;
    }
    
    /**
     * 수신 메시지를 로그로 남기기만 하고 Key는 추출하지 않는다(null 반환).
     */
    @Override
    public String[] perform(Object message) throws ActionException {
    	
    	byte[] tmp = null;
    	String[] key = null;

        // 수신 데이터 체크
        if(message instanceof byte[]){
            tmp = (byte[]) message;
            // Byte messages are decoded with the platform default charset only for this debug
            // line.
            if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ new String(tmp) +"]");
        }else{
            if(logger.isDebug()) logger.debug(adapterName+"] received data >> ["+ message +"]");
        }
        
        
        return key;
    }

}
