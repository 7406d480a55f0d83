package com.vallano.eai.adapter.http.dynamic;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Properties;

/**
 * Caches one Logger per adapter group under the key "FileLogger{group}_server", where server is
 * the local server name.
 */
public class HttpLoggerManager {
	private static HttpLoggerManager	instance = new HttpLoggerManager();
	private HashMap<String, Logger>	pool;
	private String				eaiServer;
	private static String DEFAULT_LOGGER_NAME = "HTT";
	private static String ERROR_LOGGER_NAME = "ERRORHTT";
	
	public HttpLoggerManager() { 
		this.pool = new HashMap<String, Logger>();
		this.eaiServer = EAIServerManager.getInstance().getLocalServerName();
		// A missing server name becomes "", so keys then end in "}_" with nothing after it.
		if(this.eaiServer == null) {
			this.eaiServer = "";
		}
	}
	
	public static HttpLoggerManager getInstance() {
		return instance;
	}

	public void stop() {
		removeAll();
	}

	public void removeAll() {
		// Drops every cached entry, including the default and error loggers; later lookups rebuild
		// them on demand.
		pool.clear();
	}
	
	public void start(String adapterGroupName) { 
		addLogger(adapterGroupName);
	}


	/**
	 * 해당 어댑터그룹명의 로거가 logger map에 등록여부를 검사하고 없으면 등록한다.
	 * @param adapterGroupName 어댑터그룹명
	 */
	public synchronized void addLogger(String adapterGroupName) {
		
		Logger logger = null;
		String loggerName = getLoggerName(adapterGroupName);
		
		logger = pool.get(loggerName);
		if (logger == null){
			
			// The method is already synchronized on this, so this extra lock on pool only matters
			// for other code that also locks pool.
			synchronized (pool) {
				logger = pool.get(loggerName);
				if (logger == null){
					Logger logger2 = Logger.getLogger(loggerName);
					pool.put(loggerName, logger2);
				}
			}
			
		}
		
	
	}
	
    private String getLoggerName(String adapterGroupName) {
        StringBuffer		sb = new StringBuffer();
        sb.append("FileLogger{")
        .append(adapterGroupName)
        .append("}_")
        .append(eaiServer);
        return sb.toString();
    }
	
    /**
     * The property group name has no server suffix, so one property entry covers the group on
     * every server.
     */
    private String getLoggerBase(String adapterGroupName) {
          StringBuffer strBuff = new StringBuffer();
          strBuff.append("FileLogger{")
                  .append(adapterGroupName)
                  .append("}");
          return strBuff.toString();

          
    }
    
	/**
	 * 해당 어댑터그룹명의 로거가 logger map에 등록된 정보를 remove한다.
	 * @param adapterGroupName 어댑터그룹명
	 */
	public void removeLogger(String adapterGroupName) {
		// Not synchronized and works on a plain HashMap, so it can race with unsynchronized reads
		// in getLoggerGroup.
		pool.remove(getLoggerName(adapterGroupName));
	}

	/**
	 * remove와 동일
	 * @param adapterGroupName
	 */
	public void stop(String adapterGroupName) {
		removeLogger(adapterGroupName);
	}

	/**
	 * 해당 어댑터그룹명의 로거 반환하고 없으면 아래 프로세스대로 별도 로거를 추가하고 반환한다.
	 * 작동방식 :  어댑터그룹명의 로거를 logger map에서 조회하고
	 *         존재하지 않으면 ->  제어정보가 있으면 로거등록 후 재조회
	 *         제어정보가 없으면 기본 DEFAULT_LOGGER_NAME 로거 반환
	 * 
	 * @param adapterGroupName
	 * @return 
	 */
	public Logger getLogger(String adapterGroupName) {
		return getLoggerGroup(adapterGroupName);
	}
	
	public Logger getErrLogger() {
		// The error logger is looked up like any other group and needs its own properties; without
		// them the default logger is returned.
		return getLoggerGroup(ERROR_LOGGER_NAME);
	}	
	

	
	/**
	 * 해당 어댑터그룹명의 로거 반환하고 없으면 아래 프로세스대로 별도 로거를 추가하고 반환한다.
	 * 작동방식 :  어댑터그룹명의 로거를 logger map에서 조회하고
	 *         존재하지 않으면 ->  제어정보가 있으면 로거등록 후 재조회
	 *         제어정보가 없으면 기본 DEFAULT_LOGGER_NAME 로거 반환
	 * 
	 * @param adapterGroupName
	 * @return 
	 */
	public Logger getLoggerGroup(String adapterGroupName) {

		//1. 어댑터그룹명의 로거 인스턴스의 현재상태 조회
		Logger logger = pool.get(getLoggerName(adapterGroupName));
		if (logger == null){ // 현재 등록되어있는지 확인, 없는 경우는 별도 제어매니저에 해당 어댑터 그룹명으로 등록된 정보가 있는지 봐야함
			
			//2. 기본 로거명인 경우 로거 등록후 조회
			if (DEFAULT_LOGGER_NAME.equals(adapterGroupName)){
				addLogger(adapterGroupName);
				logger = pool.get(getLoggerName(adapterGroupName));
			}else{
				
				// 3. 제어매니저에서 읽어옴
				boolean isStarted = false;
				AdapterPropManager	propManager = AdapterPropManager.getInstance();
				Properties loggerInfo = null;
				try
				{
					// Any exception from the lookup is swallowed and treated the same as missing
					// properties.
					loggerInfo = propManager.getProperties(this.getLoggerBase(adapterGroupName));
				} 
				catch (Exception e)
				{

				}
				if(loggerInfo == null) {
					isStarted = false;
	            }else{
	            	isStarted = true;
	            }

				//4. 해당 로거의 제어정보가 존재하면 로거신규 등록 후 정보재조회
				if (isStarted){
					addLogger(adapterGroupName);
					logger = pool.get(getLoggerName(adapterGroupName));
				}else{
					
					//5. 해당 로거의 제어정보가 존재하지 않으면  디폴트 로거 반환
					logger = getLogger();
				}
			}
		}

		return logger;
	}

	public Logger getLogger() {
		Logger logger = pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		if (logger == null){ // 현재 등록되어있는지 확인
			addLogger(DEFAULT_LOGGER_NAME);
			logger = pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
		}
		return logger;
	}

}
