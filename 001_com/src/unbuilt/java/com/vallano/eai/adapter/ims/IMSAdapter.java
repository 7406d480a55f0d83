package com.vallano.eai.adapter.ims;

import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;

import java.util.Properties;

/**
 * IMS 전문 처리 어댑터 클래스.
 */
public class IMSAdapter extends WLIDefaultAdapter {
	/** 유일한 객체 */
    static IMSAdapter imsAdapter;

    /**
     * Shared logger for all adapter instances.
     */
    static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
    
    /** IMS Open Interface Manage 모드 여부 */
    private boolean isManaged = true;

    /** Connection의 createInteraction으로 생성됨 */
    private IMSInteraction interaction;

    /** Unmanage 모드시에만 사용됨. lterm, host, port, dataStore 정보를 갖고 있음 */
    private IMSInteractionSpec interactionSpec = null;
    
    /**
     * 생성시 서버에 연결함
     */
    public IMSAdapter() {
    	// A failed connect aborts construction with a RuntimeException holding only the error
    	// code.
    	try {
			connect();
		} catch (Exception e) {
			// 에러코드 생성	
			String code = ExceptionUtil.getErrorCode(e, "RECEAIOIA002");
            // "RECEAIOIA002" is the fallback code when the exception carries none.
            throw new RuntimeException(code);
		}
    }
    
    /**
     * IMSAdapter의 유일한 객체를 반환함
     * @return
     */
    public static IMSAdapter getInstance() {
    	// Lazy init with no locking; concurrent first calls may build two adapters and connect
    	// twice.
    	if(imsAdapter == null) imsAdapter = new IMSAdapter();
    	return imsAdapter;
    }

    /**
     * 서버에 연결하는 메소드
     * 
     * @throws IMSAdapterException
     */
    public void connect() throws IMSAdapterException {
    }


    /**
     * 전문 전송 요청을 처리함
     * 
     * @param reqBytes 전송할 전문
     * @return 수신 전문 (현재는 항상 null)
     * @throws IMSAdapterException
     */
    public byte[] sendRequest(Properties prop, byte[] reqBytes) throws IMSAdapterException {
		// Always returns null; the LTERM lookup result is not used.
		byte[] resBytes = null;
    	
		prop.getProperty(Keys.IMS_LTERM);
    	
		return resBytes;
    }
    
    /**
     * 
     * @param prop 
     * @param dataBytes
     * @return
     * @throws IMSAdapterException
     */
    private byte[] execute(Properties prop, byte[] dataBytes) throws IMSAdapterException {
    	
    	return null;
    }

    @Override
    public Object callService(String adapterGroupName, Properties prop, Object message) throws Exception {
    	
        // The message must be a byte array or the cast throws ClassCastException.
        byte[] resBytes = sendRequest(prop, (byte[])message);

        return resBytes;
    }

    /**
     * 연결을 종료함
     * 
     */
    public void close() {
    }

}
