/*
 * Resolves routing keys for a B2B message. The extract configuration, found by joining the service
 * code with the processing sequence, names a RouteAction, which RouteActionFactory creates and
 * which reads the keys from the raw message. Both methods take this path and differ only in
 * whether they read the route or the adapter action name, and in which message types they accept.
 * Failures are logged and rethrown as a new Exception built by ExceptionUtil.getErrorCode with a
 * per-method default code.
 */
package com.vallano.eai.common.util;

import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.flowcontrol.action.RouteAction;
import com.vallano.eai.flowcontrol.action.RouteActionFactory;

import weblogic.wtc.jatmi.TypedFML32;

public final class B2BExtractor {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private B2BExtractor(){}
	
	public static String[] getB2BRouteKeyValues(String eaiSvcCd, int svcPssSeq, Object message) throws Exception {
		String[] keyValue = null;
		try{
			String routeAction = "";
			B2BExtractManager bExtractManager = B2BExtractManager.getInstance();
			// The key is plain string concatenation, so code "ABC100" with sequence 2 looks up
			// "ABC1002".
			B2BExtractVO bExtract = 
				bExtractManager.getB2BExtract(eaiSvcCd+svcPssSeq);
			// Missing configuration yields null rather than an error, as does a blank action name
			// below.
			if(bExtract == null)
				return null;
			routeAction = bExtract.getRouteActionName();
			if(routeAction != null && routeAction.trim().length() > 0){
				RouteActionFactory factory = new RouteActionFactory();
				RouteAction routeActionObj = RouteActionFactory.createAction(routeAction);
				// Only byte arrays and TypedFML32 buffers are accepted; any other type raises an
				// exception that the catch block rewraps with RECEAICBX001.
				if(message instanceof byte[])
					keyValue = routeActionObj.getRouteKeys((byte[]) message);
				else if(message instanceof TypedFML32)
					keyValue = routeActionObj.getRouteKeys((TypedFML32) message);
				else
					throw new Exception("Invalid message EAISVCCD ["+eaiSvcCd+"] message["+message+"]");
			}
		}catch(Exception e){
			logger.error("B2Bextractor]"+e.getMessage(), e);
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBX001"));
		}
		return keyValue;
	}

	public static String[] getB2BAdapterRouteKeyValues(String eaiSvcCd, int svcPssSeq, Object message) throws Exception {
		String[] keyValue = null;
		try{
			String adapterAction = "";
			B2BExtractManager bExtractManager = B2BExtractManager.getInstance();
			B2BExtractVO bExtract = 
				bExtractManager.getB2BExtract(eaiSvcCd+svcPssSeq);
			if(bExtract == null)
				return null;
			adapterAction = bExtract.getAdapterActionName();
			if(adapterAction != null && adapterAction.trim().length() > 0){
				RouteActionFactory factory = new RouteActionFactory();
				RouteAction routeActionObj = RouteActionFactory.createAction(adapterAction);
				// Only byte arrays are accepted here, so a TypedFML32 buffer that the route
				// variant takes raises an exception, rewrapped with RECEAICBX002.
				if(message instanceof byte[])
					keyValue = routeActionObj.getRouteKeys((byte[]) message);
				else
					throw new Exception("Invalid message EAISVCCD ["+eaiSvcCd+"] message["+message+"]");
			}
		}catch(Exception e){
			logger.error("B2Bextractor]"+e.getMessage(), e);
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAICBX002"));
		}
			return keyValue;
	}		
}
