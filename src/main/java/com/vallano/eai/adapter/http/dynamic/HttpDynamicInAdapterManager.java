/*
 * Keeps a singleton registry that maps request paths to dynamic inbound HTTP adapter entries.
 * start() scans every adapter group whose type is "HTT" and gubun is "I", and passes each of that
 * group's adapters to setDynaminUrl. setDynaminUrl builds a path from the group name, reads the
 * adapter's HTTP_TYPE property, and stores an HttpDynamicInAdapterUri under that path. getAdptUri
 * then looks entries up by exact path, and removeAdptUri drops them by group and adapter name.
 * Errors during setup or removal are logged rather than thrown.
 */
package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.util.CamelCaseUtil;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 동적 http(s) 수신어댑터
 *
 */
public class HttpDynamicInAdapterManager  implements Lifecycle {
	/**
	 * 동적 HTTP 어댑터인 경우, Property에 설정된 HTTP 타입 파라메터
	 */
	public String HTTP_PARAM_TYPE = "HTTP_TYPE";
	
	Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);	

	/**
	 * 싱글톤 인스턴스
	 */
	private static HttpDynamicInAdapterManager instance = new HttpDynamicInAdapterManager();

	/**
	 * uri별 동적 HTTP 어댑터 정보들이 set 된다.
	 */
	private ConcurrentHashMap<String, HttpDynamicInAdapterUri>	adptUriMap = new ConcurrentHashMap<String, HttpDynamicInAdapterUri>();

	private boolean started;
	
	/**
	 * module instance를 가져온다.
	 * 
	 * @return
	 */
	public static HttpDynamicInAdapterManager getInstance() {
		return instance;
	}
	
	/**
	 * uri로 동적 http 어댑터 정보를 찾는다.
	 * @param uri
	 * @return
	 */
	public HttpDynamicInAdapterUri getAdptUri(String uri)
	{
		return	adptUriMap.get(uri);
	}

	/**
	 * 동일 AdapterVO의 uri 값을 찾아 map을 remove한다.
	 *  
	 * @param avo
	 */
	public void removeAdptUri(AdapterVO avo) {
		try {
			AdapterGroupVO	gvo = avo.getAdapterGroupVO();
			// The group filter matches the one in start() and setDynaminUrl, so only adapters that
			// could have been registered trigger the name search.
			if(gvo.getType().equals("HTT") && gvo.getGubun().equals("I")) {
				removeAdptUri(avo.getAdapterGroupName(), avo.getName());
			}
		} catch(Exception e) {
			logger.error(new StringBuilder().append("HttpDynamicInAdapterManager] dynamic HTTP adpater remove error.")
					.append(avo.toString()).toString(), e);
		}
	}
	
	/**
	 * 동일 어댑터그룹명,어댑터명의 uri 값을 찾아 map을 remove한다.
	 *  
	 * @param adptGrpName
	 * @param adptName
	 */	
	public void removeAdptUri(String adptGrpName,String adptName) {
		HttpDynamicInAdapterUri adptUri;
		// The map is keyed by path, not by name, so removal by name must scan the values;
		// ConcurrentHashMap permits remove during this iteration.
		for(Iterator<HttpDynamicInAdapterUri> iter=adptUriMap.values().iterator(); iter.hasNext();) {
			adptUri = iter.next();
			if(adptUri.isEqualsAdpt(adptGrpName, adptName)) {
				adptUriMap.remove(adptUri.getUri());
				if(logger.isDebug()) {
					logger.debug(new StringBuilder().append("HttpDynamicInAdapterManager] remove "
							+ "").append(adptGrpName).append("-").append(adptName).toString());					
				}
				// Stops after the first match, so at most one entry is removed per call.
				break;
			}
		}
	}

	/**
	 * 해당 어댑터 정보를 통해 uri을 추출하여 map에 set 한다.
	 * 같은 uri가 이미 있으면 덮어쓴다.
	 *  
	 * @param avo
	 */
	public void setDynaminUrl(AdapterVO avo) {

		try {
			AdapterGroupVO	gvo = avo.getAdapterGroupVO();
			
			// The null check on the group lets adapters without a group fall through silently
			// instead of reaching the catch block.
			if(gvo != null && gvo.getType().equals("HTT") && gvo.getGubun().equals("I")) {

				//어댑터 속성정보 조회
				AdapterPropManager	manager = AdapterPropManager.getInstance();
				Properties httpProp = manager.getProperties(avo.getPropGroupName( ));
				// properties 정보를 이용함.
				String	httpType = httpProp.getProperty(HTTP_PARAM_TYPE, "STANDARD");
				// getProperty's default covers only a missing key; this also maps a key set to ""
				// to "STANDARD".
				if(StringUtils.isEmpty(httpType)) {
					// 표준 Flow
					httpType = "STANDARD";
				}
				
				// The path depends only on the group name, so every adapter in one group yields
				// the same key. If group G has adapters A then B, the map ends with only B's entry
				// under that path.
				String httpUrl = new StringBuilder().append("/HTT").append("/").append(CamelCaseUtil.converCamelCaseWithBrace(avo.getAdapterGroupName(), "_")).toString();
				
				// put replaces any existing entry for the same path, so the latest call wins.
				adptUriMap.put(httpUrl,
						new HttpDynamicInAdapterUri(
								avo.getAdapterGroupName(), avo.getName(), httpUrl, httpType));
				if(logger.isWarn()) {
					logger.warn(new StringBuilder().append("HttpDynamicInAdapterManager] set ").append(avo.getAdapterGroupName()).append("-").append(avo.getName()).append(
							", uri:").append(httpUrl).toString());
				}
				
				
			}

		} catch(Exception e) {
			logger.error(new StringBuilder().append("HttpDynamicInAdapterManager] dynamic HTTP adapter add error.")
					.append(avo.toString()).toString(), e);
		}
	}

	public void addLifecycleListener(LifecycleListener listener) {
	}

	/**
	 * Listener registration is not supported: add and remove do nothing, and this returns null
	 * rather than an empty array.
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return null;
	}

	public void removeLifecycleListener(LifecycleListener listener) {
	}

	/**
	 * 
	 * 등록된 어댑터 중 동적 http 수신어댑터에 대해, uri와 관련 어댑터정보를 map에 set 한다.
	 */
	public void start() throws LifecycleException {
		
		AdapterManager				adptManager = AdapterManager.getInstance();
		AdapterGroupVO				gvo;
		ArrayList<AdapterVO>	adpts = null;
		
		try {
			HashMap		adptGrps = null;
			// Group values come from a raw map and are cast, so a non-AdapterGroupVO value throws
			// ClassCastException, which lands in the catch below.
			adptGrps = adptManager.getAllAdapterGroupVO();
			for(Object obj : adptGrps.values()) {
				gvo = (AdapterGroupVO)obj;
				if(gvo.getType().equals("HTT") && gvo.getGubun().equals("I")) {
					Iterator	i = gvo.getAdapters();
					while(i.hasNext()) {
						AdapterVO	avo = (AdapterVO)i.next();
						setDynaminUrl(avo);
					}//HTT
				}
			} // 어댑터그룹
		} catch(Exception e) {
			logger.error("HttpDynamicInAdapterManager] start error", e);
		}
		// Set even when the scan failed, so isStarted() does not show whether any paths were
		// registered.
		started = true;
	}

	public void stop() throws LifecycleException {
		// Only clears the flag; registered paths stay in the map after stop.
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
