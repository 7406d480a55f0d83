/*
 * Routes an inbound adapter message to a processor, keeping one dispatcher per adapter group name
 * in a static map, each with its own processor. handle checks that the group and adapter exist in
 * AdapterManager, puts the names and the group's action class, message pattern code and message
 * type into the properties, then runs the processor while the group's usage count is raised. On a
 * server with TAS enabled, a group whose test-master flag is "1" has its byte message's TAS header
 * read and stripped, and that header's biz code selects an info adapter group whose name and
 * settings replace the original ones. A null processor result becomes an empty result of a
 * matching kind.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.tas.TASUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.inbound.processor.Processor;
import com.vallano.eai.inbound.processor.ProcessorFactory;

import java.util.HashMap;
import java.util.Properties;

public class RequestDispatcher {
	/**
	 * The initializer value true is replaced by the static block below, so EAIServerManager
	 * decides this once, at class load.
	 */
	private static boolean isTASEnabledEAIServer = true;
	static Logger logger;
	static {
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		isTASEnabledEAIServer = eaiServerManager.isTASEnabledEAIServer();
	
		logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
	}
	
	/**
	 * Adapter RequestDispatcher instance를 저장하는 HashMap
	 */
	private static HashMap dispatchers = new HashMap();
	
	/**
	 * 처리할 Adapter RequestDispatcher의 Adapter Group Name
	 */
	private String adapterGroupName;
	
	/**
	 * 어댑터 요청 처리기
	 */
	private Processor processor;
	
	/**
	 * RequestDispatcher Constructor
	 * @param adapterGroupName
	 */
	private RequestDispatcher(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
		// The constructor is only called from getRequestDispatcher, so each group name gets
		// exactly one processor for the life of the map.
		processor = ProcessorFactory.newInstance();
	}
	
	/**
	 * RequestDispatcher instance를 구함
	 * @param adapterGroupName
	 */
	public static RequestDispatcher getRequestDispatcher(String adapterGroupName) {
		// The map is a plain HashMap, so lookup and insert are done under its lock and only one
		// dispatcher is built per name.
		synchronized (dispatchers) {
			RequestDispatcher dispatcher = (RequestDispatcher) dispatchers.get(adapterGroupName);
			
			if (dispatcher == null) {
				dispatcher = new RequestDispatcher(adapterGroupName);
				dispatchers.put(adapterGroupName, dispatcher);
			}
					
			return dispatcher;
		}
	}
	
	/**
	 * 어댑터 요청 처리
	 * 
	 * @param adapterName
	 * @param message
	 * @param prop
	 * @exception Exception
	 * @return Object
	 */
	
	public Object handle(String adapterName, Object message, Properties prop) throws Exception {
		
		AdapterManager manager = AdapterManager.getInstance();
		
		// These are working copies because the TAS branch may replace them, while the
		// adapterGroupName field stays unchanged and still appears in error texts.
		String inAdapterGroupName = adapterGroupName;
		String inAdapterName = adapterName;
		
		String actionClass = "";
		String adptrMsgPtrnCd = "";
		// Both defaults are always overwritten from the group below before they reach the
		// properties.
		String messageType = "ASC";
		
		AdapterGroupVO group = manager.getAdapterGroupVO(inAdapterGroupName);
		
		if (group == null) {
			String errText = ExceptionUtil.make("RECEAIAAC042", new String[] {adapterGroupName, inAdapterName});
			if (logger.isError()) logger.error(errText);
			throw new Exception(errText);
		}
		
		// The adapter is only checked for existence; all settings passed on come from the group or
		// the TAS info group.
		AdapterVO adapter = group.getAdapterVO(inAdapterName);
		
		if (adapter == null) {
			String errText = ExceptionUtil.make("RECEAIAAC022", new String[] {adapterGroupName, inAdapterName, group.toString()});
			if (logger.isError()) logger.error(errText);
			throw new Exception(errText);
		}		
		
		// A null prop is replaced so the puts below succeed, but then the caller never sees the
		// keys added here.
		if (prop == null) {
			prop = new Properties();
		}
	
		actionClass = group.getRefClass();
		adptrMsgPtrnCd = group.getAdptrMsgPtrnCd();
		messageType = group.getMessageType();

		// eaiBizCode 
		String eaiBizCode = "";

		//====================================================================================================================
		// TAS로 Message Header 날라온 경우
		//====================================================================================================================
	    
		/**
		 * 해당 adapter 는 테스트 모드일때
		 */
		
		
		if (isTASEnabledEAIServer) { // TAS 사용 서버일 경우에만 수행
			
			if("1".equals(group.getTestMasterYn())) {
			    try {
			    	
			        prop.put("TAS_ADAPTER_GROUP_NAME", inAdapterGroupName);
			    	if(logger.isInfo()) logger.info("RequestDispatcher] TAS Inbound Adapter -" + inAdapterGroupName);
			    	
			    	// A message that is not a byte array fails this cast, and the catch below
			    	// rethrows it as a plain Exception.
			    	byte[] bmessage = (byte[]) message;
					
					// 1. TAS 헤더에서 eaiBizCode 조회
					eaiBizCode = TASUtil.getTasHeader(bmessage);
					
					// 2. eaiBizCode 에 매핑되는 info adapter 조회
			    	AdapterGroupVO tasInfoAdapter = manager.getTasInfoAdapterGroupVO(eaiBizCode, "I");
			    	
			    	if(tasInfoAdapter == null) {
			    		logger.error("RequestDispatcher] TAS Info Adapter not found - eaiBizCode : " + eaiBizCode);
						throw new Exception("TAS info Adapter not found eaiBizCode=" + eaiBizCode);
			    	}else {
			    		logger.warn("RequestDispatcher] TAS Info Adapter found - eaiBizCode : " + eaiBizCode + ", tasInfoAdapter=" + tasInfoAdapter.getName());
			    	}
					
					// 3. TAS 헤더 제거
			    	byte[] trimBytes = TASUtil.removeTasHeader(bmessage);
					// From here on the processor receives the message without its TAS header.
					message = trimBytes;
					inAdapterGroupName = tasInfoAdapter.getName();
					String[] names = tasInfoAdapter.getAdapterNames();
					if(names != null && names.length > 0) {
						// The first adapter name of the info group is used, falling back to the
						// group's own name when it lists none.
						inAdapterName = names[0];
					}else {
						inAdapterName = tasInfoAdapter.getName();
					}	
					actionClass = tasInfoAdapter.getRefClass();
					adptrMsgPtrnCd = tasInfoAdapter.getAdptrMsgPtrnCd();
					messageType = tasInfoAdapter.getMessageType();
					
			    }catch (Exception ex) {
					logger.error(">> RequestDispatcher] TAS Info Adapter error : ", ex);
					// This also wraps the not-found exception above, so callers get only the
					// message text and the stack is only logged.
					throw new Exception("TAS info Adapter found error " + ex.getMessage());
				}
				
			}
		}
	    	
 	
 		//====================================================================================================================
		
		try {
			prop.put("ADAPTER_GROUP_NAME", inAdapterGroupName);
			prop.put("ADAPTER_NAME", inAdapterName);
			
			prop.put("STD_MESSAGE", adptrMsgPtrnCd);
			prop.put("REQUEST_ACTION", actionClass);
			prop.put("MESSAGE_TYPE", messageType);
		} catch (Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC024"));
		}
		
		Object obj = null;
		
		try {
			// The count is raised on the original group even when TAS replaced the names, and the
			// finally block lowers it even when the processor throws.
			group.increase();
			obj = processor.execute(message, prop);
		} catch (Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC025"));
		} finally {
			group.decrease();
		}
		
		if (obj != null) {
			return obj;
		} else {
			// For example, a byte[] request whose processor returns null yields a zero-length
			// array, so callers never receive null.
			if (message instanceof byte[]) {
				return new byte[0];
			} else {
				return new Object();
			}
		}
	}
}
