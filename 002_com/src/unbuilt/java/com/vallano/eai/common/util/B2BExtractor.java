package com.vallano.eai.common.util;

import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.flowcontrol.action.RouteAction;
import com.vallano.eai.flowcontrol.action.RouteActionFactory;

import weblogic.wtc.jatmi.TypedFML32;

/**
 * Static helpers that read route key values from a message using the B2B extract setting stored
 * under service code plus sequence.
 */
public final class B2BExtractor {
	private B2BExtractor() {
	}
    
    /**
     * Lookup key is the service code with the sequence appended, e.g. "ABC" and 2 give "ABC2".
     * Returns null when no setting exists, and also when the setting names no route action.
     */
    public static String[] getB2BRouteKeyValues(String eai_svc_cd, int svc_pss_seq, Object message) throws Exception{
        String[] key = null;
        try {
            /** Variable Definition */
            String actionName = "";
            
            /** Get B2B Extract Manager Instance */
            B2BExtractManager manager = B2BExtractManager.getInstance();
            /** Get B2B Extract Info by service code + service sequence */
            B2BExtractVO b2bextractVo = manager.getB2BExtract(eai_svc_cd + svc_pss_seq);
            
            /** Not Found */
            if (b2bextractVo == null) return null;
            /** Get Route Action Name */
            actionName = b2bextractVo.getRouteActionName();
            /** If an Action is configured, create Action object and get KEY Value array */
            if(actionName != null && actionName.trim().length() > 0){
                RouteAction action = RouteActionFactory.createAction(actionName);
                // Only byte arrays and TypedFML32 messages are accepted. Anything else is rejected
                // even when an action is configured.
                if (message instanceof byte[]) {
                    key = action.getRouteKeys((byte[]) message);
                } else if (message instanceof TypedFML32) {
                    key = action.getRouteKeys((TypedFML32) message);
                } else {
                    throw new Exception("Invalid message"
                            + " EAISVCCD ["+ eai_svc_cd + "]"
                            + " message["+ message + "]");                                            
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
            // Every failure, including the invalid message case, is rethrown as a new Exception
            // carrying the code ExceptionUtil derives from it, with RECEAICBX001 as the default.
            throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBX001"));
        }
        return key;
    }

    /**
     * Same lookup as getB2BRouteKeyValues, but it uses the adapter action name and accepts only
     * byte array messages.
     */
    public static String[] getB2BAdapterRouteKeyValues(String eai_svc_cd, int svc_pss_seq, Object message) throws Exception{
        String[] key = null;
        try {
            /** Variable Definition */
            String actionName = "";
            
            /** Get B2B Extract Manager Instance */
            B2BExtractManager manager = B2BExtractManager.getInstance();
            /** Get B2B Extract Info by service code + service sequence */
            B2BExtractVO b2bextractVo = manager.getB2BExtract(eai_svc_cd + svc_pss_seq);
            
            /** Not Found */
            if (b2bextractVo == null) return null;
            /** Get Adapter Action Name */
            actionName = b2bextractVo.getAdapterActionName();
            /** If an Action is configured, create Action object and get KEY Value array */
            if(actionName != null && actionName.trim().length() > 0){
                RouteAction action = RouteActionFactory.createAction(actionName);
                if (message instanceof byte[]) {
                    key = action.getRouteKeys((byte[]) message);
                } else {
                    throw new Exception("Invalid message"
                            + " EAISVCCD ["+ eai_svc_cd + "]"
                            + " message["+ message + "]");                                            
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
            // Wraps failures with RECEAICBX002 so callers can tell adapter key failures from route
            // key failures.
            throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBX002"));
        }
        return key;
    }

}
