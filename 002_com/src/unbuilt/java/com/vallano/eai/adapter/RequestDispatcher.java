package com.vallano.eai.adapter;

import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.inbound.processor.Processor;
import com.vallano.eai.inbound.processor.ProcessorFactory;

import java.util.HashMap;
import java.util.Properties;

/**
 * 요청의 Dispatcher 역활을 수행
 * <p/>
 * 어댑터 그룹별로 수신된 메시지를 {@link Processor} 에 전달하여 처리한다.
 * <p/>
 *
 */
public class RequestDispatcher {

	/**
	 * 로거
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * 요청 디스패처는 어댑터 그룹별로 하나씩 존재한다.
	 * 어댑터 그룹별 Dispatcher를 HashMap으로 저장 및 관리한다.
	 */
	private static HashMap dispatchers = new HashMap();
	
	/**
	 * 어댑터그룹명
	 */
	private String adapterGroupName;
	
	/**
	 * Processor 객체
	 */
	private Processor processor;
	
	/**
	 * 확장속성에서 공통으로 사용하는 값
	 */
	private static HashMap DEFAULT_VALUES = new HashMap();
	
	/**
	 * 생성자
	 * 
	 * @param adapterGroupName
	 */
	private RequestDispatcher(String adapterGroupName) {
		super();
		this.adapterGroupName = adapterGroupName;
		
		// Each dispatcher holds its own Processor, created once and reused for every request of
		// that group.
		processor = ProcessorFactory.newInstance();
	}
	
	/**
	 * 요청 디스패처의 인스턴스를 받아온다.
	 * 		디스패처 인스턴스가 없으면 새로 생성해서 넘겨준다.<br>
	 * 
	 * @param adapterGroupName
	 */
	public static RequestDispatcher getRequestDispatcher(String adapterGroupName) {
		
		// The map is a plain HashMap with no locking, so concurrent first calls for the same group
		// can create two dispatchers and the last put wins.
		RequestDispatcher dispatcher = (RequestDispatcher)dispatchers.get(adapterGroupName);
		if (dispatcher == null) {
			dispatcher = new RequestDispatcher(adapterGroupName);
			dispatchers.put(adapterGroupName, dispatcher);
		}
		return dispatcher;
	}
	
	/**
	 * 입력된 어댑터이름을 이용하여 요청을 처리함
	 * <p/>
	 * <ul>
	 * <li>어댑터 그룹과 adapterName에 해당하는 어탭터를 검색한다. 못찾으면 에러처리한다.
	 * <li>확장속성에 어댑터 그룹 정보를 설정한다.
	 * <li>{@link Processor} 를 이용하여 메시지를 처리한다.
	 * </ul>
	 * 처리 결과가 없으면 메시지가 byte[]인 경우 빈 byte[]를, 그 외에는 빈 객체를 돌려준다.
	 * 
	 * @param adapterName
	 * @param message
	 * @param prop
	 */
	public Object handle(String adapterName, Object message, Properties prop) throws Exception {
		
		// 어탭터 그룹 VO를 등록된 곳으로부터 받아온다.
		AdapterManager manager = AdapterManager.getInstance();
		AdapterGroupVO group = manager.getAdapterGroupVO(adapterGroupName);
		// 등록된 어댑터그룹이 없으면 종료
		if (group == null) {
			String code = "RECEAIAAC042";
			String[] msgArgs = new String[]{adapterGroupName, adapterName};
			String errText = ExceptionUtil.make(code, msgArgs);
			if (logger.isError())
				logger.error(errText);
			throw new Exception(errText);
		}
		// 어탭터 VO를 받아온다.
		AdapterVO adapter = group.getAdapterVO(adapterName);
		// 어답터가 없는 경우 종료
		if (adapter == null) {
			String code = "RECEAIAAC022";
			String[] msgArgs = new String[]{adapterGroupName, adapterName, group.toString()};
			String errText = ExceptionUtil.make(code, msgArgs);
			if (logger.isError())
				logger.error(errText);
			throw new Exception(errText);
		}
		
		// 확장속성 참조
		if (prop == null) {
			// A null prop is replaced with a fresh Properties object, so callers passing null
			// never see the added keys.
			prop = new Properties();
		}
		
		Object obj = null;
		try {
			prop.put("ADAPTER_GROUP_NAME", adapterGroupName);
			prop.put("ADAPTER_NAME", adapterName);
			// Properties extends Hashtable, which rejects null values; a group with a null pattern
			// code or ref class fails here with RECEAIAAC024.
			prop.put("STD_MESSAGE", group.getAdptrMsgPtrnCd());
            prop.put("REQUEST_ACTION", group.getRefClass());
		} catch (Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC024"));
		}
		
		try {
			// increase and decrease are paired through finally, so the group's in-flight count is
			// restored even when execute throws.
			group.increase();
			
			obj = processor.execute(message, prop);  
		} catch(Exception e) {
			throw new Exception(ExceptionUtil.getErrorCode(e, "RECEAIAAC025"));
		} finally {
			group.decrease();
		}
		
		if (obj != null) {
			return obj;
		} else {
				
			//만약 메시지 바디 형태가 byte[]이면 응답문서가 없는 경우 빈 byte[]를 리턴
			if (message instanceof byte[]){ 
				// A null result is never returned: byte[] requests get an empty array and all
				// others get a new Object.
				return new byte[0];
			}
			
			return new Object();
		}
	}
}
