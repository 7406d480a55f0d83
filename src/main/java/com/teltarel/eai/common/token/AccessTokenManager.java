/*
 * Keeps one in-memory access token per adapter group name and refreshes the tokens in the
 * background. start() resets the token map and calls init(), which reads a comma-separated group
 * list from the "OAuthInfo" property group and starts one looping thread per group. Each thread
 * rereads its group's JSON settings, takes an interval in seconds (one day by default) and, while
 * holding the manager's monitor, fetches a token when none exists or forces a new one when the
 * current one expires before the next check. The refresh overloads load the first adapter's
 * properties for the group, choose a token service from its METHOD property and store the result.
 * stop() ends the threads and drops the map, so start() must run again before tokens are read.
 */
package com.teltarel.eai.common.token;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterPropGroupDAO;
import com.vallano.eai.adapter.AdapterPropGroupVO;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.property.PropGroupVO;
import com.vallano.eai.common.property.PropertyDAO;
import com.vallano.eai.common.util.Logger;
import com.teltarel.eai.common.token.client.HttpClientAccessTokenService;
import com.teltarel.eai.common.token.client.HttpClientAccessTokenServiceFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Implementing Lifecycle lets start and stop notify registered listeners of starting, started,
 * stoping and stopped events through LifecycleSupport.
 */
public class AccessTokenManager implements Lifecycle {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);	
	/**
	 * Created eagerly, and the constructor is private, so every caller of getInstance shares this
	 * one manager and its maps.
	 */
	private static AccessTokenManager instance = new AccessTokenManager();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean started;
	/**
	 * Maps each adapter group name to its current token; stop sets it to null, start creates it
	 * again, and setAllAccessTokenVO can swap in another map.
	 */
	private HashMap<String,AccessTokenVO> tokens = new HashMap<String,AccessTokenVO>();
	/**
	 * Keeps each group's refresh thread by group name so that stop can find it.
	 */
	private HashMap<String,Thread> threads = new HashMap<String,Thread>();
	
	private AccessTokenManager() {}
	
	public static AccessTokenManager getInstance() {
		return instance;
	}

	public boolean isStarted() {
		return this.started;
	}
	
	/**
	 * <pre>
	 * 액세스토큰 관리자 시작
	 * </pre>
	 */
	public void start() throws LifecycleException {
		// A second start without a stop is rejected with error code RECEAICBM201.
		if (this.started)
			throw new LifecycleException("RECEAICBM201");

		lifecycle.fireLifecycleEvent("starting", this);

		try {
			// stop() 이후 재시작 시 토큰 맵이 null 이므로 다시 생성
			if (tokens == null) {
				tokens = new HashMap<String,AccessTokenVO>();
			} else {
				tokens.clear();
			}
			init();
			
		} catch (Exception e) {
			// init failures are rethrown as a LifecycleException built from the cause and
			// RECEAICBM201; started stays false in that case.
			throw new LifecycleException(ExceptionUtil.getErrorCode(e,"RECEAICBM201"));
		}					
		
		this.started = true;

		if (logger.isWarn()) logger.warn("AccessTokenManager] It is started.");

		lifecycle.fireLifecycleEvent("started", this);
	}
	
	/**
	 * <pre>
	 * 액세스토큰 발급 대상 어댑터 그룹마다 액세스토큰 갱신 스레드를 시작한다.
	 * OAuthInfo{ header.content.type, target.adapter.group, [TARGET_ADAPTER_GROUP 1], [TARGET_ADAPTER_GROUP 2], ...}
	 * </pre>
	 * @throws Exception
	 */
	private void init() throws Exception {

		final String adapterGroupNameList = getTargetAdapterGroup();
		// Names are split on commas without trimming, so "GRP_A,GRP_B" starts two threads while
		// "GRP_A, GRP_B" uses " GRP_B" as a key; a missing property gives null here and split
		// throws, which start wraps.
		final String[] adapterGroupNames = adapterGroupNameList.split("[,]");
		
		if(adapterGroupNames.length > 0) {
			
			for(final String adapterGroupName : adapterGroupNames) {
				
				Runnable runable = new Runnable() {
					
					public void run() {
						
						// The loop ends only through the breaks for missing settings or a negative
						// interval; otherwise the thread runs until stop ends it.
						while(true) {
							
							// Reset to one day on every pass so that a missing or unparsable
							// interval falls back to 86400 seconds.
							long interval = 60*60*24;
							
							try {
								
								PropertyDAO dao = (PropertyDAO)DAOFactory.newInstance().create(PropertyDAO.class);

								PropGroupVO  vo = dao.getProperties(AccessTokenVO.PROP_GROUP);
								// The group's own property in OAuthInfo holds JSON text such as
								// {"interval":"3600"}; if it is blank the thread logs an error and
								// exits.
								String tokenInfo = vo.getProperty(adapterGroupName);
								
								if(StringUtils.isBlank(tokenInfo)) {
									logger.error(new StringBuilder().append("AccessTokenManager] INFO (").append(adapterGroupName).append(") is NULL").toString());
									break;
								}

								// A JSON value that is not an object fails this cast, and the
								// outer catch handles it, so the thread sleeps the default day and
								// tries again.
								JSONObject	 tokenInfoObject = (JSONObject)JSONValue.parse(tokenInfo);
								
								try {
									// The interval must be a JSON string; a numeric value fails
									// the String cast and the ignored exception keeps 86400.
									interval = (tokenInfoObject.containsKey("interval")) ? Long.parseLong((String)tokenInfoObject.get("interval")): 86400l;
								} catch(Exception ignore) {
									if(logger.isDebugEnabled())logger.debug(new StringBuilder().append("AccessTokenManager] INFO (").append(adapterGroupName).append(") default interval").toString());
								}
								
								// The time of the next check: with interval "3600" it is now plus
								// 3,600,000 ms, and the token is judged against that moment.
								Date expireDate = new Date(System.currentTimeMillis() + interval*1000L);
								
								// A negative interval stops this group's thread; zero passes and
								// makes the loop check again without pausing.
								if(interval < 0) {
									logger.error(new StringBuilder().append("AccessTokenManager] STOP (").append(adapterGroupName).append(")").toString());
									break;
								}

								// 2. AccessTokenVO 개체 유무 확인 
								synchronized (AccessTokenManager.this) {
								// Holding the manager's monitor serialises this check with the
								// synchronized refresh methods and with the other groups' threads;
								// a missing token is fetched through refresh(name), where
								// isExpired defaults to true.
								if(tokens.isEmpty() || !tokens.containsKey(adapterGroupName)) {
									
									//2.1 없으면 신규 생성 
									refresh(adapterGroupName);
									
									logger.info(new StringBuilder().append("AccessTokenManager] NEW (").append(adapterGroupName).append(") AccessToken : ").append(instance.getAccessTokenVO(adapterGroupName)).toString());
									
								} else {
									
									//3. AccessTokenVO 개체가 있으면 다음 점검 시점 기준의 유효성 체크
									AccessTokenVO accessToken = tokens.get(adapterGroupName);
									
									// Refreshes ahead of expiry: with a one-hour interval, a token
									// expiring in 30 minutes is replaced now and one expiring in
									// two hours is skipped; a token without an expiration is never
									// refreshed here.
									if(accessToken.getExpiration() != null &&
											accessToken.getExpiration().before(expireDate)) {
										//3.1. 다음 점검 시점 전에 만료될 경우에만 새롭게 AccessToken 요청 
										refresh(adapterGroupName, true);
										logger.info(new StringBuilder().append("AccessTokenManager] REFRESH (").append(adapterGroupName).append(") AccessToken : ").append(instance.getAccessTokenVO(adapterGroupName)).toString());
									} else {
										logger.info(new StringBuilder().append("AccessTokenManager] SKIP (").append(adapterGroupName).append(") AccessToken : ").append(instance.getAccessTokenVO(adapterGroupName)).toString());
									}
								}
								}
							} catch(Throwable e) {
								// Any failure is logged only when debug is enabled, and the loop
								// still sleeps and retries.
								if(logger.isDebugEnabled()) logger.error(new StringBuilder().append("AccessTokenManager] FAIL (").append(adapterGroupName).append(") start failed").toString(), e);
							}
							
							try {
								if(logger.isWarn()) logger.warn(new StringBuilder().append("AccessTokenManager] SLEEP (").append(adapterGroupName).append(") ").append(interval).append(" sec.").toString());
								// The interval is in seconds, hence the multiplication to
								// milliseconds.
								Thread.sleep(interval*1000L);
							} catch (InterruptedException e) {
								logger.error(new StringBuilder().append("AccessTokenManager] SLEEP (").append(adapterGroupName).append(") failed").toString(), e);
							}
						}
					}
				};
				
				Thread thread = new Thread(runable);
				thread.setName(new StringBuilder().append(adapterGroupName).append("-AccessTokenRefresh").toString());
				thread.setPriority(Thread.MAX_PRIORITY);
				thread.start();
				// Registered after the thread starts so that stop can find it by group name.
				threads.put(adapterGroupName,thread);
			}
		}
	}

	/**
	 * 액세스토큰 관리자 종료
	 */
	public void stop() throws LifecycleException {

		// Stopping a manager that is not started is rejected with RECEAICBM203.
		if (!this.started)
			throw new LifecycleException("RECEAICBM203");

		lifecycle.fireLifecycleEvent("stoping", this);
				
		//1. 토큰 관리 스레드 종료
		if(threads.size() > 0) {
			for(String n :threads.keySet()) {
				if(threads.get(n).isAlive()) {
					// The threads have no exit flag, so any thread still running is ended with
					// Thread.stop.
					threads.get(n).stop();
					if(logger.isDebugEnabled()) logger.debug(new StringBuilder().append("AccessTokenManager] STOP (").append(n).append(") stoped.").toString());
				}
			}
		}
		
		//2. 객체 메모리 반환 
		tokens = null;	
		
		this.started = false;

		if (logger.isWarn()) logger.warn("AccessTokenManager] It is stoped.");
		
		lifecycle.fireLifecycleEvent("stopped", this);
	}


	/**
	 * 액세스토큰 상태 변경 이벤트 리스너 등록 
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);		
	}
	
	/**
	 * 액세스토큰 상태변경 이벤트 리스너 리턴 
	 */
	public LifecycleListener[] findLifecycleListeners() {		
		return lifecycle.findLifecycleListeners();
	}

	/**
	 * 액세스토큰 상태변경 이벤트 리스너 해제 
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/**
	 * <pre>
	 * 목표 어댑터 그룹명을 리턴 
	 * 액세스 토큰을 발급 받아야 하는 주체 
	 * </pre>
	 * @return String
	 * @throws Exception
	 */
	public String getTargetAdapterGroup() throws Exception {
		
		String targetAdapterGroup = null;
		
		try {
			
			/* 
			 * OAuthInfo{ header.content.type, target.adapter.group, [TARGET_ADAPTER_GROUP 1], [TARGET_ADAPTER_GROUP 2], ...}
			 */
			PropertyDAO dao = (PropertyDAO)DAOFactory.newInstance().create(PropertyDAO.class);
			
			PropGroupVO  vo = dao.getProperties(AccessTokenVO.PROP_GROUP);
			// Returns null when target.adapter.group is absent from OAuthInfo.
			targetAdapterGroup = vo.getProperty(AccessTokenVO.TARGET_ADAPTER_GROUP);

		} catch (DAOException e) {
			// DAO failures are rethrown as a plain Exception whose message ends with the cause's
			// text.
			throw new Exception(new StringBuilder().append("\ud1a0\ud070 \ubc1c\uae09 \ub300\uc0c1 \uc870\ud68c\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. ").append(e.toString()).toString());
		} 

		return targetAdapterGroup;
	}
	
	/**
	 * Visits every configured group, but refresh(name) fetches only missing or expired tokens.
	 */
	public synchronized void refresh() throws  Exception {
		
		if(logger.isWarn()) logger.warn("AccessTokenManager] refresh all started ...");
		
		String adapterGroupNameList = getTargetAdapterGroup();
		String[] adapterGroupNames = adapterGroupNameList.split("[,]");
		
		if(adapterGroupNames.length > 0) {
			
			for(String adapterGroupName : adapterGroupNames) {
				refresh(adapterGroupName);
			}
		} 
	}

	public synchronized void refresh(String adapterGroupName) throws Exception {
		
		refresh(adapterGroupName , false);
	}
	
	/**
	 * With isRefresh false a fetch happens only when the token is missing or isExpired reports
	 * true; isRefresh true always fetches.
	 */
	public synchronized void refresh(String adapterGroupName, boolean isRefresh) throws Exception {

		boolean isExpired = true; 
		
		if(tokens.containsKey(adapterGroupName)) {
			
			AccessTokenVO accessToken = tokens.get(adapterGroupName);
			
			isExpired = accessToken.isExpired();
		}

		if(isExpired || isRefresh) {
			
			// The old token is removed before the fetch, so a failed request or an unknown group
			// leaves the group with no token.
			tokens.remove(adapterGroupName);
	
			DAOFactory	daoFactory	= DAOFactory.newInstance();

			AdapterDAO	dao	    = (AdapterDAO) daoFactory.create(AdapterDAO.class);
			AdapterGroupVO gvo	= dao.getAdapterGroup(adapterGroupName);

			if(gvo != null) {
				// Only the group's first adapter supplies the request properties.
				AdapterVO	avo = (AdapterVO)gvo.getAdapters().next();

				AdapterPropGroupDAO pdao	= (AdapterPropGroupDAO) daoFactory.create(AdapterPropGroupDAO.class);
				AdapterPropGroupVO pvo	= pdao.getProperties(avo.getPropGroupName());

				Properties	properties	= pvo.getProperties();
				// The METHOD property chooses which HttpClientAccessTokenService implementation
				// the factory returns.
				String type = properties.getProperty("METHOD");

				HttpClientAccessTokenService service = HttpClientAccessTokenServiceFactory.createFactory(type);
				AccessTokenVO accessToken = service.execute(adapterGroupName, properties);
				tokens.put(adapterGroupName, accessToken);
			}
		}
	}
	
	/**
	 * 모든 액세스 토큰 값 리턴 
	 * @return HashMap<String,AccessTokenVO> 
	 */
	public HashMap<String, AccessTokenVO> getAllAccessTokenVO() {
		return tokens;
	}
	
	/**
	 * 지정된 어댑터 그룹명으로 등록된 액세스 토큰값 리턴  
	 * @param adapterGroupName
	 * @return AccessTokenVO
	 */
	public  AccessTokenVO getAccessTokenVO(String adapterGroupName) {
		return tokens.get(adapterGroupName);
	}
	
	/**
	 * 전문에 삽입될 액세스토큰 값을 리턴 
	 * @return String
	 */
	public String getAccessToken(String adapterGroupName) {
		// Throws NullPointerException when the group has no stored token.
		return tokens.get(adapterGroupName).getAccessToken();
	}	
	
	/**
	 * 모든 액세스토큰 값 설정 
	 * @param tokens  HashMap<String,AccessTokenVO> 
	 */
	public void setAllAccessTokenVO(HashMap<String, AccessTokenVO> tokens) {
		
		// Replaces the map reference itself, so the refresh threads and all accessors use the new
		// map from then on.
		this.tokens = tokens;
	}
	
	/**
	 * 특정 어댑터 그룹명으로 등록된 액세스토큰값 설정
	 * @param adapterGroupName
	 * @param accessTokenVO
	 */
	public void setAccessTokenVO(String adapterGroupName, AccessTokenVO accessTokenVO) {		
		this.tokens.put(adapterGroupName, accessTokenVO);
	}
	
	/**
	 * 특정 어댑터 그룹명으로 등록된 액세스토큰값 삭제 
	 * @param adapterGroupName
	 */
	public void removeAccessTokenVO(String adapterGroupName) {
		this.tokens.remove(adapterGroupName);
	}
	
	/**
	 * <pre>
	 * 재시도를 위해 액세스 토큰을 새로 발급 받아 등록한다.
	 * </pre>
	 * @param adapterGroupName
	 * @param properties
	 * @return AccessTokenVO
	 * @throws Exception
	 */
	public AccessTokenVO retryAccessTokenVO(String adapterGroupName, Properties properties) throws Exception {
		
		// Always requests a new token, using properties supplied by the caller instead of the
		// adapter configuration, and overwrites the stored one.
		String type = properties.getProperty("METHOD");

		HttpClientAccessTokenService service = HttpClientAccessTokenServiceFactory.createFactory(type);
		
		AccessTokenVO accessToken = service.execute(adapterGroupName, properties);
		
		tokens.put(adapterGroupName, accessToken);
		
		return accessToken;
	}

	/**
	 * 로그를 통해 출력 
	 */
	public void print() {
		// Writes the whole token map only when debug logging is on.
		if(logger.isDebug()) logger.debug(new StringBuilder().append("AccessTokenManager] All token List>> ").append(this.tokens).toString());
	}
}
