/*
 * Runs as one shared registry that starts, stops and reports socket adapters, and tracks their
 * live connections and sessions. start(AdapterVO) builds a validated ConfigurationContext from the
 * adapter's property group and records it in an AdminTable keyed by adapter name. It then starts
 * the server, client or reader services and session workers for the adapter group. Running
 * services report back through addConnection, removeConnection, addError, addSession and
 * removeSession, which keep stateTable, errorTable and sessionTable keyed by adapter group name
 * and also feed the OutboundChannelManager and the remote-address control map. Two timers drive
 * ConnectionManager and RecoveryManager over the shared tables, and executeCommand turns text
 * commands into start, stop, query and tuning calls.
 */
package com.vallano.eai.adapter.socket.config;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.service.AdminTable;
import com.vallano.eai.adapter.socket.service.CiscoInboundClient;
import com.vallano.eai.adapter.socket.service.CiscoOutboundClient;
import com.vallano.eai.adapter.socket.service.CiscoReaderClient;
import com.vallano.eai.adapter.socket.service.ConnectionManager;
import com.vallano.eai.adapter.socket.service.InboundClient;
import com.vallano.eai.adapter.socket.service.OutboundChannel;
import com.vallano.eai.adapter.socket.service.OutboundChannelManager;
import com.vallano.eai.adapter.socket.service.OutboundClient;
import com.vallano.eai.adapter.socket.service.ReaderClient;
import com.vallano.eai.adapter.socket.service.RecoveryManager;
import com.vallano.eai.adapter.socket.service.SessionChannel;
import com.vallano.eai.adapter.socket.service.SessionManager;
import com.vallano.eai.adapter.socket.service.SessionService;
import com.vallano.eai.adapter.socket.service.SocketLogManager;
import com.vallano.eai.adapter.socket.service.SocketServer;
import com.vallano.eai.adapter.socket.service.SocketService;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

/**
   * <p>Description: 소켓 어댑터 관리자</p>
 */
public class SocketAdapterManager implements Lifecycle {
	/** 일정 주기로 Connection Check를 수행 */
	public static long CONNECTION_CHECK_CYCLE = 60 * 1000;
	/** 일정 주기로 Recovery Check를 수행 */
	public static long RECOVERY_CHECK_CYCLE = 10 * 1000;

	public static long UNUSED_CONNECTION_TIMEOUT = 0;

	/**
	 * Created eagerly at class load, so getInstance never returns null; the constructor is still
	 * public, and an instance built separately would have its own empty tables.
	 */
	private static SocketAdapterManager instance = new SocketAdapterManager();
	private Logger logger = SocketLogManager.getInstance().getLogger();
	/** 등록된 Connection 정보 테이블 */
	private HashMap stateTable = new HashMap();
	/** Error 발생하여 비정상인 Connection 정보 테이블 */
	private LinkedList errorTable = new LinkedList();
	/** 세션 테이블 */
	private HashMap sessionTable = new HashMap();

	/** Connection 관리자 */
	private ConnectionManager connManager = null;
	/** errorTable 감시자 */
	private RecoveryManager recoverManager = null;
	/** 세션 관리자 */
	private SessionManager sessionManager = SessionManager.getInstance();

	/** Connection 감시자 Timer */
	private Timer connTimer;
	/** errorTable 감시자 Timer */
	private Timer recoverTimer;

	/** 기동 시작여부 */	
	private boolean started = false;

	/** 관리자 정보 테이블 */
	private HashMap adminTableMap = new HashMap();
	/** Socket Server Control Table */
	private HashMap controlMap = new HashMap();

	/** 소켓 어댑터관리자 생성자 */
	public SocketAdapterManager() {
	}

	/**
	 * Returns the eagerly created shared instance, through which every caller reaches the same
	 * tables and managers.
	 */
	public static SocketAdapterManager getInstance() {
		return instance;
	}

	/**
	 * Starts the managers and check timers unless they are already running. After this,
	 * start(AdapterVO) skips startManagers.
	 */
	public void start() {
		// A second call finds started true and leaves the running timers and tables untouched.
		if(!started) {
			startManagers();
		}
	}
	
	/**
	 * Connection Manager와 RecoveryManager 및 SessionManager 기동 Connection Check Cycle Timer 초기화
	 */
	private void startManagers() {
		// Order matters here: each table is cleared before the manager that shares it is created,
		// so ConnectionManager and RecoveryManager begin with empty views. started is set only at
		// the end.
		System.out.println(
				"================================================================================startManagers"
				);
		//Connection Manager 초기화
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA001"));
		}
		// stateTable is cleared rather than replaced, because the same map object is handed to
		// ConnectionManager below and is read by every connection call; a new map would leave the
		// manager watching a stale one.
		stateTable.clear();
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA002"));
		}
		// ConnectionManager receives the live stateTable reference, so entries added or removed by
		// addConnection and removeConnection are visible to it without any copy.
		connManager = new ConnectionManager(stateTable);
		connTimer = new Timer();
		// With the default cycle of 60 * 1000 ms, the first check runs one minute after start and
		// then every minute; a fresh Timer is created each time because a cancelled Timer cannot
		// schedule again.
		connTimer.schedule(connManager, CONNECTION_CHECK_CYCLE, CONNECTION_CHECK_CYCLE);
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA003"));
		}
		//RecoverManager 초기화
		errorTable.clear();
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA004"));
		}
		// RecoveryManager shares errorTable the same way; besides the timer, addError may run it
		// directly on a new thread when it is not already processing.
		recoverManager = new RecoveryManager(errorTable);
		recoverTimer = new Timer();
		// Default cycle 10 * 1000 ms: the first recovery pass runs after ten seconds, then every
		// ten seconds.
		recoverTimer.schedule(recoverManager, RECOVERY_CHECK_CYCLE, RECOVERY_CHECK_CYCLE);
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA005"));
		}
		//SessionManager 초기화
		sessionManager.removeAll();
		// Session lists are rebuilt per group by start(AdapterVO); addSession needs the group's
		// list to exist, so sessions can register again only after their adapter group has been
		// started.
		sessionTable.clear();
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA006"));
		}
		//OutboundChannelManager 초기화
		OutboundChannelManager.getInstance().removeAll();
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA007"));
		}

		// started becomes true only after every manager is in place; addError checks it and
		// refuses entries until then, and stop() uses it to decide whether anything needs tearing
		// down.
		started = true;

		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA008"));
		}
	}

	/**
	 * 전체 관리자 리스트 정보 반환
	 */
	private Object[] getAllAdminList() {
		// Flattens the connections of every AdminTable into one array; stop() uses its length to
		// decide whether any service still has to be shut down.
		Object[] adminTables = adminTableMap.values().toArray();
		LinkedList serviceList = new LinkedList();
		for(int i = 0; i < adminTables.length; i++) {
			AdminTable adminTable = (AdminTable) adminTables[i];
			Object[] x = adminTable.getConnections();

			for(int j = 0; j < x.length; j++) {
				serviceList.add(x[j]);
			}
		}
		return serviceList.toArray();
	}

	/**
	 * 해당 어댑터 관리자 리스트 정보 반환
	 */
	private Object[] getAdminList(String adapterName) {
		// Returns null for an unknown adapter name, which stop(AdapterVO) treats as not started,
		// while a known adapter with no connections yields an empty array.
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		if(adminTable == null) {
			return null;
		}
		return adminTable.getConnections();
	}

	/**
	 * 컨텍스트 정보 반환
	 * @param adapterName 어댑터 명
	 * @return 컨텍스트
	 */
	public ConfigurationContext getContext(String adapterName) {
		// Contexts are looked up by adapter name, not group name, because adminTableMap is keyed
		// by the adapter name given to start(AdapterVO).
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		if(adminTable == null) {
			return null;
		}
		return adminTable.getContext();
	}

	/**
	 * 컨텍스트 정보 변경
	 * @param context 컨텍스트
	 */
	public void setContext(ConfigurationContext context) {
		// An adapter name with no AdminTable is ignored without error, so this can only replace
		// the context of an adapter that has been started at least once.
		AdminTable adminTable = (AdminTable) adminTableMap.get(context.getAdapterName());
		if(adminTable == null) {
			return;
		}
		adminTable.setContext(context);
	}

	/**
	 * 해당 어댑터의 세션 수 조정
	 */
	public String adjustSession(String adapterName, int newSessions) throws Exception {
		// The session count can only grow: a smaller value is refused with a warning message, and
		// an equal one only reports the current count. OUTBOUND adapters have no session channel
		// and are rejected first.
		StringBuffer strBuff = new StringBuffer();
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		if(adminTable == null) {
			strBuff.append(CommonLib.getMessage("RECEAICNA001", new String[]{adapterName}));
			return strBuff.toString();
		}
		String adapterGroupName = adminTable.getAdapterGroupName();
		ConfigurationContext ctx = adminTable.getContext();
		if(ctx.getBoundUsage().equals("OUTBOUND")) {
			strBuff.append(CommonLib.getMessage("RECEAICNA002", new String[]{adapterName}));
			return strBuff.toString();
		}

		// The channel is keyed by adapter group, so all adapters in a group share one session
		// limit, and raising it through one adapter raises it for the whole group.
		SessionChannel sChannel = SessionManager.getInstance().getChannel(adapterGroupName);
		int oldSessions = sChannel.getMaxNumOfSessions();
		
		if(oldSessions > newSessions) {
			strBuff.append(CommonLib.getMessage("RWCEAICNA001", new String[]{adapterName, Integer.toString(oldSessions)}));
			return strBuff.toString();
		} else if(oldSessions == newSessions) {
			strBuff.append(CommonLib.getMessage("RICEAICNA009", new String[]{adapterName, Integer.toString(oldSessions)}));
			return strBuff.toString();
		}
		// The new maximum is stored first; then only the missing workers are started.
		sChannel.setMaxNumOfSessions(newSessions);
		
		// Workers are numbered from oldSessions + 1 so existing numbers are not reused: raising 3
		// to 5 starts workers 4 and 5 only.
		for(int i = oldSessions+1; i <= newSessions; i++) {
			SessionService session = new SessionService(adapterGroupName, true, i, adminTable.getContext().getTraceLevel());
			session.start();
		}

		strBuff.append(CommonLib.getMessage("RICEAICNA010", new String[]{adapterName, Integer.toString(oldSessions), Integer.toString(newSessions)}));
		return strBuff.toString();
	}

	/**
	 * 해당 어댑터의 Connection 수 조정
	 */
	public String adjustConnection(String adapterName, int newConnections) {
		// As with sessions, the connection limit only grows; a lower value is refused and leaves
		// the context unchanged.
		StringBuffer strBuff = new StringBuffer();
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		if(adminTable == null) {
			strBuff.append(CommonLib.getMessage("RECEAICNA003", new String[]{adapterName}));
			return strBuff.toString();
		}
		adminTable.getAdapterGroupName();
		ConfigurationContext context = adminTable.getContext();
		int oldConnections = context.getMaxConnection();

		if(oldConnections > newConnections) {
			strBuff.append(CommonLib.getMessage("RWCEAICNA002", new String[]{adapterName, Integer.toString(oldConnections)}));
			return strBuff.toString();
		}
		// The new limit is written into the adapter's context whatever the socket type, before
		// deciding whether new sockets must be opened.
		context.setMaxConnection(newConnections);

		// A server accepts connections instead of opening them, so it only needs the raised limit
		// and no new service is started.
		if(context.getSocketType().equals("SERVER")) {
			strBuff.append(CommonLib.getMessage("RICEAICNA011", new String[]{adapterName, Integer.toString(oldConnections), Integer.toString(newConnections)}));
			return strBuff.toString();
		}

		// For client sockets the difference is filled with new services: raising 2 to 4 runs the
		// loop for j = 2 and 3, adding and starting two clients. These are the plain InboundClient
		// and OutboundClient types whatever the length-field type, and an IOBOUND client gets the
		// new limit but no new reader here.
		if(context.getBoundUsage().equals("INBOUND")) {  //InboundClient
			for(int j = oldConnections; j < newConnections; j++) {
				InboundClient aService = new InboundClient(context);
				adminTable.addConnection(aService);
				aService.start();
			}
		} else if(context.getBoundUsage().equals("OUTBOUND")) { //OutboundClient
			for(int j = oldConnections; j < newConnections; j++) {
				OutboundClient aService = new OutboundClient(context);
				adminTable.addConnection(aService);
				aService.start();
			}
		}
		strBuff.append(CommonLib.getMessage("RICEAICNA011", new String[]{adapterName, Integer.toString(oldConnections), Integer.toString(newConnections)}));

		return strBuff.toString();
	}
	
	/**
	 * Returns the session timeout in milliseconds for an adapter group, read from the first
	 * registered service's context: a session.timeout of 5 gives 5000. With no list, an empty list
	 * or any exception during the lookup, the default of 3000 ms is returned.
	 */
	public long getTimeout(String adapterGroupName) {
		long timeout = 3000; 
		try {
			LinkedList list = (LinkedList) stateTable.get(adapterGroupName);
			if(list == null) {
				return timeout;
			}
			if(list.size() == 0) {
				return timeout;
			}
			SocketService cInfo = (SocketService) list.getFirst();
			timeout = cInfo.getContext().getSessionTimeout() * 1000L;
		} catch(Exception e) {}
		return timeout;
	}

	/**
	 * 특정 어댑터 기동
	 * @param adapterGroupName 어댑터 그룹명
	 * @param adapterName 어댑터 명
	 */
	public String start(String adapterGroupName, String adapterName) {
		// Remote-command form of adapter start: it returns a result message in every case instead
		// of throwing, so executeCommand can pass the text straight back.
		StringBuffer strBuff = new StringBuffer();

		AdapterManager aMgr = AdapterManager.getInstance();
		AdapterVO config = aMgr.getAdapterVO(adapterGroupName, adapterName);
		if(config == null) {
			strBuff.append(CommonLib.getMessage("RECEAICNA004", new String[]{adapterGroupName, adapterName}));
			return strBuff.toString();
		}
		// An adapter already marked started is answered with a warning message and is not started
		// again.
		if(config.isStarted()) {
			strBuff.append(CommonLib.getMessage("RWCEAICNA003", new String[]{adapterGroupName, adapterName}));
			return strBuff.toString();
		}
    try {
    	if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA012", new String[]{adapterGroupName, adapterName}));
    	System.out.println(
    			"====================================================="+
    			"adapterGroupName="+adapterGroupName+
    			",adapterName="+adapterName
    			);
      // Any exception from config.start is caught, turned into an error message that includes its
      // text, and logged with the stack trace.
      config.start();

      strBuff.append(CommonLib.getMessage("RICEAICNA013", new String[]{adapterGroupName, adapterName}));
			if(logger.isInfo()) logger.info(strBuff.toString());

    } catch(Exception e) {
      strBuff.append(CommonLib.getMessage("RECEAICNA020", new String[]{adapterGroupName, adapterName, e.getMessage()}));
      logger.error(strBuff.toString(), e);
    }
    return strBuff.toString();
	}

	/**
	 * 특정 어댑터 기동 중지
	 * @param adapterGroupName 어댑터 그룹명
	 * @param adapterName 어댑터 명
	 */
	public String stop(String adapterGroupName, String adapterName) {
		// Mirrors start(String, String): it refuses unknown or already stopped adapters and
		// converts any failure of config.stop into a message.
		StringBuffer strBuff = new StringBuffer();

		AdapterManager aMgr = AdapterManager.getInstance();
		AdapterVO config = aMgr.getAdapterVO(adapterGroupName, adapterName);
		if(config == null) {
			strBuff.append(CommonLib.getMessage("RECEAICNA005", new String[]{adapterGroupName, adapterName}));
			return strBuff.toString();
		}
		if(!config.isStarted()) {
			strBuff.append(CommonLib.getMessage("RWCEAICNA004", new String[]{adapterGroupName, adapterName}));
			return strBuff.toString();
		}
    try {
    	if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA014", new String[]{adapterGroupName, adapterName}));
      config.stop();

      strBuff.append(CommonLib.getMessage("RICEAICNA015", new String[]{adapterGroupName, adapterName}));
			if(logger.isInfo()) logger.info(strBuff.toString());
    } catch(Exception e) {
        strBuff.append(CommonLib.getMessage("RECEAICNA021", new String[]{adapterGroupName, adapterName, e.getMessage()}));
        logger.error(strBuff.toString(), e);
    }
    return strBuff.toString();
	}

	/**
	 * 어댑터 구동
	 * @param config AdapterVO
	 */
	public void start(AdapterVO config) throws Exception {
		// Brings the managers up on the first adapter start, then builds a fresh context,
		// registers it and starts the services that match its bound usage and socket type. Any
		// failure is logged with its stack trace and rethrown as a new Exception that carries only
		// the formatted message.
		ConfigurationContext context = null;
		if(!started) {
			startManagers();
		} 
		try {
			// 1.변경된 설정정보 추출
			context = createContext(config);
			// key is the adapter group name, used for stateTable, sessionTable, the session
			// channel and the outbound channel; adapterName keys only the AdminTable.
			String key = context.getAdapterGroupName();
			String adapterName = context.getAdapterName();
			// 2.AdminTable정보 등록
			AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
			// 2.1 기동 상태변경
			context.setStarted(true);
			// A restart reuses the adapter's AdminTable, swapping in the new context and
			// reinitializing it, so edited properties take effect without a new table.
			if(adminTable == null) {
				adminTable = new AdminTable(key, adapterName, context);
				adminTableMap.put(adapterName, adminTable);
			} else {
				adminTable.setContext(context);
				adminTable.initialize();
			}
			// 3.Inbound,IOBound 용 설정
			if(context.getBoundUsage().equals("INBOUND") ||
				 context.getBoundUsage().equals("IOBOUND")) {
				// 3.1.stateTable 점검
				if(stateTable.get(key) == null) {	// 최초실행
					// The group's state list must exist before any service starts, because
					// addConnection and removeConnection fetch it and call add or remove on it
					// directly. ADMIN sockets start no session workers, so no session list is made
					// for them.
					stateTable.put(key, new LinkedList());
					if(!context.getSocketType().equals("ADMIN")) {
						sessionTable.put(key, new LinkedList());
					}
				}
				// SERVER: one SocketServer per adapter; the group's session channel and its
				// workers are created only once, by whichever adapter of the group starts first.
				if(context.getSocketType().equals("SERVER")){
					// 3.1.SocketService 기동
					SocketServer aService = new SocketServer(context);
					if(!sessionManager.hasChannel(key)) {
						// 3.3.SessionChannel 추가
						SessionChannel channel = new SessionChannel(
							context.getDefaultSession(),
							context.getMaxSession(),
							context.getSessionTimeout()
							);
						// All max.session workers are started up front, numbered from 1: with
						// max.session 4, sessions 1 to 4 start; default.session is only handed to
						// the channel.
						sessionManager.start(key, channel);
						// 3.4.SessionService 추가
						for(int k = 0; k < context.getMaxSession(); k++) {
							SessionService session = new SessionService(
								context.getAdapterGroupName(),
								true,
								k+1, context.getTraceLevel()
								);
							// A 1 ms pause separates successive worker starts.
							Thread.sleep(1);
							session.start();
						}
					}

					//3.5. Admin Table 점검
					adminTable.addConnection(aService);
					// The server is registered in the AdminTable before it starts, so
					// stop(AdapterVO) can find and shut it down from then on.
					aService.start();
				} else if(context.getSocketType().equals("CLIENT")) {	// Client
					// CLIENT: max.connection services are started. The channel check inside the
					// loop creates the channel and its workers on the first pass only, or not at
					// all if another adapter of the group already did.
					for(int j = 0; j < context.getMaxConnection(); j++) {
						if(!sessionManager.hasChannel(key)) {
							// 3.3.SessionChannel 추가
							SessionChannel channel = new SessionChannel(
								context.getDefaultSession(),
								context.getMaxSession(),
								context.getSessionTimeout()
								);
							sessionManager.start(key, channel);
							// 3.4.SessionService 추가
							for(int k = 0; k < context.getMaxSession(); k++) {
								SessionService session = new SessionService(
									context.getAdapterGroupName(),
									true, k+1,
									context.getTraceLevel()
									);
								session.start();
							}
						}
						// 3.2.SocketService 기동
						if(context.getBoundUsage().equals("INBOUND")) {
							InboundClient aService = null; 
							// Length-field type CISCO selects the Cisco variant of the client;
							// every other type uses the plain class.
							if("CISCO".equals(context.getLlFieldType())) {
								aService = new CiscoInboundClient(context);
							} else {
								aService = new InboundClient(context);
							}
							adminTable.addConnection(aService);
							aService.start();
						} else { //IOBOUND Client
							// IOBOUND clients read through ReaderClient and share one
							// OutboundChannel per group, whose timeout is session.timeout in
							// milliseconds, so 30 becomes 30000.
							if(!OutboundChannelManager.getInstance().hasChannel(key)) {
								OutboundChannel channel = new OutboundChannel(context.getSessionTimeout() * 1000); 
								OutboundChannelManager.getInstance().addConnectionGroup(key, channel);
							}
							ReaderClient aService = null;
							if("CISCO".equals(context.getLlFieldType())) {
								aService = new CiscoReaderClient(context);
							} else {
								aService = new ReaderClient(context);
							}
							//3.5. Admin Table 점검
							adminTable.addConnection(aService);
							aService.start();
						}
					}
				} else {	// Admin
					// ADMIN sockets are served by a plain SocketServer with no session channel.
					SocketServer aService = new SocketServer(context);
					adminTable.addConnection(aService);
					aService.start();
				}
			} else if(context.getBoundUsage().equals("OUTBOUND")) {
				// 4.1.stateTable 점검
				if(stateTable.get(key) == null) {	// 최초실행
					// OUTBOUND groups get a state list but no session list, since they run no
					// session workers.
					stateTable.put(key, new LinkedList());
				}
				if(context.getSocketType().equals("SERVER")){
					// 4.1.SocketService 기동
					SocketServer aService = new SocketServer(context);
					//4.5. Admin Table 점검
					adminTable.addConnection(aService);
					aService.start();
				} else {	// Client
					// One client per max.connection; the group's OutboundChannel is created on the
					// first pass and reused after that.
					for(int j = 0; j < context.getMaxConnection(); j++) {
						// 4.2.SocketService 기동
						OutboundClient aService = null;
						if("CISCO".equals(context.getLlFieldType())) {
							aService = new CiscoOutboundClient(context);
						} else {
							aService = new OutboundClient(context);
						}
						if(!OutboundChannelManager.getInstance().hasChannel(key)) {
							OutboundChannel channel = new OutboundChannel(context.getSessionTimeout() * 1000);
							OutboundChannelManager.getInstance().addConnectionGroup(key, channel);
						}
						//4.5. Admin Table 점검
						adminTable.addConnection(aService);
						aService.start();
					}
				}
			}
		} catch(Exception e) {
			// The message is built from the AdapterVO rather than the context, because context is
			// still null when createContext itself failed.
			String errMsg = CommonLib.getMessage("RECEAICNA020", new String[]{config.getAdapterGroupName(), config.getName(), e.getMessage()});
			logger.error(errMsg, e);
			throw new Exception(errMsg);
		}
	}

	/**
	 * 접속 상태변경 등록
	 * @param service 소켓 서비스
	 * @param on 접속 상태
	 */
	public void changeAdapterStatus(SocketService service, boolean on) {
		// Copies a connection's up or down state onto its AdapterVO; a service whose adapter is no
		// longer known to AdapterManager is ignored.
		AdapterManager aMgr = AdapterManager.getInstance();
		AdapterVO config = aMgr.getAdapterVO(service.getContext().getAdapterGroupName(), service.getContext().getAdapterName());
		if(config == null) return;
		config.setStatus(on);
	}
	
	private ConfigurationContext createContext(AdapterVO config) throws Exception {
		// The one-argument form passes false, so the finished context is not logged.
		return createContext(config, false);
	}

	/**
	 * ConfigurationContext 생성
	 * @param config AdapterVO
	 * @return ConfigurationContext
	 */
	private ConfigurationContext createContext(AdapterVO config, boolean flag) throws Exception {
		// Builds a context from the adapter's property group and validates each setting, throwing
		// an Exception with a formatted message at the first bad value. Missing keys keep the
		// value already held by the new ConfigurationContext, except that a non-client
		// max.connection falls back to 0.
		ConfigurationContext context = new ConfigurationContext();
		context.setAdapterGroupName(config.getAdapterGroupName());
		context.setAdapterName(config.getName());

		PropManager manager = PropManager.getInstance();
		Properties prop = manager.getProperties(config.getPropGroupName());

		String errMsg = null;
		// Socket Adapter 그룹명
		if(prop.getProperty("adapter.group.name") == null) {
			errMsg = CommonLib.getMessage("RECEAICNA016", new String[]{"Socket Adapter그룹명", "adapter.group.name"});
			logger.error(errMsg);
			throw new Exception(errMsg);			
		}
		// 통신 구별(INBOUND/OUTBOUND/IOBOUND)
		context.setBoundUsage(prop.getProperty("bound.usage", context.getBoundUsage()));
		// Allowed values are checked with indexOf against a comma-separated literal; socket type,
		// response type, the Y/N flags, the length-field type and the trace level below are
		// checked the same way.
		if("INBOUND,OUTBOUND,IOBOUND".indexOf(context.getBoundUsage()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"bound.usage", context.getBoundUsage(), "[ INBOUND | OUTBOUND | IOBOUND ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// Socket Type(SERVER/CLIENT/ADMIN)
		context.setSocketType(prop.getProperty("socket.type", context.getSocketType()));
		if("SERVER, CLIENT, ADMIN".indexOf(context.getSocketType()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"socket.type", context.getSocketType(), "[ SERVER | CLIENT | ADMIN ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// Server IP
		context.setHostName(prop.getProperty("host.name", context.getHostName()));
		// Server Port
		context.setPortNumber(Integer.parseInt(prop.getProperty("port.number", Integer.toString(context.getPortNumber()))));

		try {
			if(context.getSocketType().equals("CLIENT")) {
				// A bad local.port.number skips both local settings, since the parse fails before
				// the local host is read, and the error is ignored.
				try{
					// Local Port, Local IP
					context.setLocalPortNumber(Integer.parseInt(prop.getProperty("local.port.number", Integer.toString(context.getLocalPortNumber()))));
					context.setLocalHostName(prop.getProperty("local.host.name", context.getLocalHostName()));
				} catch(Exception eee) {
				}
				// 최대 Connection 수
				context.setMaxConnection(Integer.parseInt(prop.getProperty("max.connection", Integer.toString(context.getMaxConnection()))));
				// A client must open at least one connection, so max.connection has to be
				// positive.
				if(context.getMaxConnection() <= 0) {
					errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"max.connection", Integer.toString(context.getMaxConnection()), "[ CLIENT TYPE의 Sokcet인 경우 0 보다 크다 ]"});
					logger.error(errMsg);
					throw new Exception(errMsg);
				}
			} else {
				// 최대 Connection 수
				context.setMaxConnection(Integer.parseInt(prop.getProperty("max.connection", "0")));
				if(context.getMaxConnection() < 0) {
					errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"max.connection", Integer.toString(context.getMaxConnection()), "[ SERVER TYPE의 Socket인 경우 0 보다 크거나 같다 ]"});
					logger.error(errMsg);
					throw new Exception(errMsg);					
				}
			}
		} catch(NumberFormatException e) {
				// Catches a non-numeric max.connection from either branch and reports it as an
				// error.
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"max.connection", prop.getProperty("max.connection"), "[ 0 보다 크거나 같다 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);
		}

		// IP당 최대 Connection 수
		try {
			// Unlike the other numbers, a bad connection.limit.per.ip is only a warning and falls
			// back to 0.
			context.setConnLimitPerIp(Integer.parseInt(prop.getProperty("connection.limit.per.ip", Integer.toString(context.getConnLimitPerIp()))));
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"connection.limit.per.ip", prop.getProperty("connection.limit.per.ip"), "[ 0 보다 크거나 같다 ]"});
			logger.warn(errMsg);
			context.setConnLimitPerIp(0);
		}
		// Default Session 수
		try {
			context.setDefaultSession(Integer.parseInt(prop.getProperty("default.session", Integer.toString(context.getDefaultSession()))));
			// Session counts must be positive only for INBOUND and IOBOUND, which run session
			// workers; OUTBOUND accepts zero or less.
			if(context.getDefaultSession() <= 0 && "INBOUND,IOBOUND".indexOf(context.getBoundUsage()) >= 0) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"default.session", Integer.toString(context.getDefaultSession()), "[ INBOUND/IOBOUND의 경우 0 보다 크다 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);					
			}
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"default.session", prop.getProperty("default.session"), "[ 0 보다 크다 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);					
		}
		// Max Session 수
		try {
			context.setMaxSession(Integer.parseInt(prop.getProperty("max.session", Integer.toString(context.getMaxSession()))));
			if(context.getMaxSession() <= 0 && "INBOUND,IOBOUND".indexOf(context.getBoundUsage()) >= 0) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"max.session", Integer.toString(context.getMaxSession()), "[ INBOUND/IOBOUND의 경우 0 보다 크다 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);					
			}
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"max.session", prop.getProperty("max.session"), "[ 0 보다 크다 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);					
		}
		// 전문수신 Timeout 시간
		try {
			// timeout may be 0 but not negative, while session.timeout below must be at least 1.
			context.setTimeout(Integer.parseInt(prop.getProperty("timeout", Integer.toString(context.getTimeout()))));
			if(context.getTimeout() < 0) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"timeout", Integer.toString(context.getTimeout()), "[ 0 보다 크거나 같다 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);					
			}
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"timeout", prop.getProperty("timeout"), "[ 0 보다 크거나 같다 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);					
		}
		// 사용 Session 대기시간
		try {
			context.setSessionTimeout(Integer.parseInt(prop.getProperty("session.timeout", Integer.toString(context.getSessionTimeout()))));
			if(context.getSessionTimeout() < 1) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"session.timeout", Integer.toString(context.getSessionTimeout()), "[ 0 보다 크다 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);					
			}
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"session.timeout", prop.getProperty("session.timeout"), "[ 0 보다 크다 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);					
		}
		// 응답 방식(SYNC/ASYN)
		context.setResponseType(prop.getProperty("response.type", context.getResponseType()));
		if("SYNC,ASYN".indexOf(context.getResponseType()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"response.type", context.getResponseType(), "[ SYNC | ASYN ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// Inbound 연계구분 IOBOUND의 경우 응답방식은 ASYN
		if(context.getBoundUsage().equals("IOBOUND") && context.getResponseType().equals("SYNC")) {
			errMsg = CommonLib.getMessage("RECEAICNA018", new String[]{context.getResponseType()});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// 소켓 재사용 구분
		context.setSocketReuse(prop.getProperty("socket.reuse", context.getSocketReuse()));
		if("Y,N".indexOf(context.getSocketReuse()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"socket.reuse", context.getSocketReuse(), "[ Y | N ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// 길이전문Field 길이구분
		try {
			context.setLlFieldLength(Integer.parseInt(prop.getProperty("ll.field.length", Integer.toString(context.getLlFieldLength()))));
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"ll.field.length", prop.getProperty("ll.field.length"), "[ 2 | 4 | 5 | 6 | 7 | 8 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// 길이전문Field 타입이 없으면 길이로 판단한다. (2,4: BIN, 6: CISCO, 그 외: CHAR)
		if(prop.getProperty("ll.field.type") == null || "".equals(prop.getProperty("ll.field.type"))) {
			switch(context.getLlFieldLength()) {
				case 2 : case 4:
					context.setLlFieldType("BIN");
					break;
				case 6:
					context.setLlFieldType("CISCO");
					break;
				default:
					context.setLlFieldType("CHAR");
					break;
			}
		}
		context.setLlFieldType(prop.getProperty("ll.field.type", context.getLlFieldType()));
		if("BIN,CHAR,CISCO".indexOf(context.getLlFieldType()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"ll.field.type", context.getLlFieldType(), "[ BIN | CHAR | CISCO ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		if("BIN".equals(context.getLlFieldType())) {
			if(context.getLlFieldLength() != 2 && context.getLlFieldLength() != 4 ) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"ll.field.length", Integer.toString(context.getLlFieldLength()), "[ 2 | 4 ]"});
				errMsg += " - LL Field Type이 'BIN' 일 경우";
				logger.error(errMsg);
				throw new Exception(errMsg);
			}
		} else if("CISCO".equals(context.getLlFieldType())) {
			if(context.getLlFieldLength() != 6) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"ll.field.length", Integer.toString(context.getLlFieldLength()), "[ 6 ]"});
				errMsg += " - LL Field Type이 'CISCO' 일 경우";
				logger.error(errMsg);
				throw new Exception(errMsg);
			}
		}
		// ACK protocol 지원여부
		context.setAckProtocol(prop.getProperty("ack.support", context.getAckProtocol()));
		if("Y,N".indexOf(context.getAckProtocol()) < 0) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"ack.support", context.getAckProtocol(), "[ Y | N ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		// 업무구분코드
		context.setBwkClsCd(prop.getProperty("business.work.class.code", context.getBwkClsCd()));
		// Trace 레벨
		try {
			context.setTraceLevel(Integer.parseInt(prop.getProperty("trace.level", Integer.toString(context.getTraceLevel()))));
			// The trace level is checked by looking up its decimal text in "0,1,2": 1 becomes "1"
			// and passes, while 3 is rejected.
			if("0,1,2".indexOf(Integer.toString(context.getTraceLevel())) < 0) {
				errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"trace.level", Integer.toString(context.getTraceLevel()), "[ 0 | 1 | 2 ]"});
				logger.error(errMsg);
				throw new Exception(errMsg);
			}
		} catch(NumberFormatException e) {
			errMsg = CommonLib.getMessage("RECEAICNA017", new String[]{"trace.level", prop.getProperty("trace.level"), "[ 0 | 1 | 2 ]"});
			logger.error(errMsg);
			throw new Exception(errMsg);
		}
		context.setDescription(prop.getProperty("description", context.getDescription()));

		if(flag && logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA038", new String[]{context.toString()}));

		return context;
	}

	/**
	 * 등록된 상태정보 반환
	 * @return 등록된 상태정보
	 */
	public String getConnectionInfo(String adapterGroupName) {
		// A null or empty group name collects the text for every group present in stateTable;
		// otherwise only the named group is reported.
		StringBuffer strBuff = new StringBuffer();
		if(adapterGroupName == null || adapterGroupName.equals("")) {
			Object[] groupName = stateTable.keySet().toArray();
			for(int i = 0; i < groupName.length; i++) {
				strBuff.append(getGroupConnectionInfo((String)groupName[i]));
			}
		} else {
			return getGroupConnectionInfo(adapterGroupName);
		}
		return strBuff.toString();
	}

	/**
	 * 등록된 상태정보 반환 - 소켓 전체 요약
	 * @return 등록된 상태정보
	 */
	public String getConnectionSummary() {
		// Builds comma-separated rows of group, adapter, maximum, connection count, sent count,
		// received count and a final flag, for adapter groups of type SOC sorted by name. A
		// maximum of 0 prints as UNLIMITED.
		StringBuffer strBuff = new StringBuffer();
		AdapterManager adapterMgr = AdapterManager.getInstance();
		
		List allGroupList = adapterMgr.getAllAdapterGroupNames();
		if(allGroupList == null) {
			return CommonLib.getMessage("RICEAICNA038", new String[]{"어뎁터그룹정보가 없습니다."});
		}
		ArrayList netGroupList = new ArrayList();
		for(int i = 0; i < allGroupList.size(); i++) {
			String netGroup = (String) allGroupList.get(i);
			if(adapterMgr.getAdapterGroupVO(netGroup).getType().equals("SOC")) {
				netGroupList.add(netGroup);
			}
		}
		if(netGroupList.size() < 1) {
			return CommonLib.getMessage("RICEAICNA038", new String[]{"소켓 어뎁터그룹정보가 없습니다."});
		}
		Collections.sort(netGroupList);

		Object[] groupName = netGroupList.toArray();
		for(int i = 0; i < groupName.length; i++) {
			String grpInfo = getGroupConnectionInfo((String)groupName[i]);
			AdapterGroupVO adapterGroup = adapterMgr.getAdapterGroupVO((String)groupName[i]);
			if(adapterGroup == null) continue;
			String[] adapterNames = adapterGroup.getAdapterNames();
			if(adapterNames == null) continue;
			// Group text that carries either message key for a missing or empty state list is
			// treated as having no connections; this test depends on the key appearing in the text
			// CommonLib.getMessage produces.
			if(grpInfo.indexOf("RECEAICNA006") >= 0 || grpInfo.indexOf("RWCEAICNA005") >= 0) {
				// 접속정보가 없는 경우 - 어댑터별 기동여부만 표시
				for(int j = 0; j < adapterNames.length; j++) {
					int maxConn = 0;
					try {
						// An adapter with no AdminTable makes getContext return null, the call
						// throws and the adapter is skipped; the rest get zero counts and their
						// started flag.
						maxConn = getContext(adapterNames[j]).getMaxConnection();
					} catch(Exception e) {
						continue;
					}
					strBuff.append((String)groupName[i]).append(",").append(adapterNames[j]).append(",");
					if(maxConn == 0) {
						strBuff.append("UNLIMITED");
					} else {
						strBuff.append(maxConn);
					}
					strBuff.append(",0,0,0,");
					strBuff.append(adapterGroup.getAdapterVO(adapterNames[j]).isStarted());
					strBuff.append("\n");
				}
			} else {
				// Each line is one service's toString; the text up to the first comma is dropped
				// and the rest sorted, so lines of the same adapter, whose name is now field 0,
				// sit together.
				String[] gInfoList = grpInfo.split("\n");
				String[] aInfoList = new String[gInfoList.length];
				for(int j = 0; j < gInfoList.length; j++) {
					try {
						aInfoList[j] = gInfoList[j].split(",", 2)[1];
					} catch(Exception e) {}
				}
				Arrays.sort(aInfoList);

				// 어댑터명 기준으로 접속 수, 송수신 건수 집계
				String[] aInfoBySocket;
				String tmpName = "";
				StringBuffer nameBuff = new StringBuffer();
				int sendCount = 0; 
				int recvCount = 0;
				int connCount = 0;
				// Runs of equal adapter names are summed: fields 7 and 8 add to the sent and
				// received counts, and "true" in field 9 counts a live connection. Two lines for
				// one adapter, 5/3 live and 2/1 not live, give connections 1, sent 7, received 4.
				// Lines with fewer than 12 fields are skipped.
				for(int j = 0; j < gInfoList.length; j++) {
					if(aInfoList[j] == null || aInfoList[j].equals("")) continue;
					aInfoBySocket = aInfoList[j].split(",");
					if(aInfoBySocket == null || aInfoBySocket.length < 12)  continue;

					if(tmpName.equals(aInfoBySocket[0]) || tmpName.equals("")) {
						tmpName = aInfoBySocket[0];
						try {
							sendCount += Integer.parseInt(aInfoBySocket[7]);
							recvCount += Integer.parseInt(aInfoBySocket[8]);
						} catch(Exception e) {
						}
						if(aInfoBySocket[9].equals("true")) {	// alive
							connCount++;
						}
					} else {
						// A new name closes the previous run: its row is written and the name is
						// added to nameBuff before the counters restart with the current line.
						int maxConn = 0;
						try {
							maxConn = getContext(tmpName).getMaxConnection();
						} catch(Exception e) {
						}
						strBuff.append((String)groupName[i]).append(",");
						strBuff.append(tmpName).append(",");
						if(maxConn == 0) {
							strBuff.append("UNLIMITED").append(",");
						} else {
							strBuff.append(maxConn).append(",");
						}
						strBuff.append(connCount).append(",");
						strBuff.append(sendCount).append(",");
						strBuff.append(recvCount).append(",");
						strBuff.append("true").append("\n");
						nameBuff.append(tmpName).append(",");	// 기존에 조회된 어댑터명

						tmpName = aInfoBySocket[0];
						sendCount = 0; 
						recvCount = 0;
						connCount = 0;

						try {
							sendCount += Integer.parseInt(aInfoBySocket[7]);
							recvCount += Integer.parseInt(aInfoBySocket[8]);
						} catch(Exception e) {
						}
						if(aInfoBySocket[9].equals("true")) {	// alive
							connCount++;
						}
					}
				}
				// Writes the last run, which the loop itself never closes.
				if(!tmpName.equals("")) {
					int maxConn = 0;
					try {
						maxConn = getContext(tmpName).getMaxConnection();
					} catch(Exception e) {
					}
					strBuff.append((String)groupName[i]).append(",");
					strBuff.append(tmpName).append(",");
					if(maxConn == 0) {
						strBuff.append("UNLIMITED").append(",");
					} else {
						strBuff.append(maxConn).append(",");
					}
					strBuff.append(connCount).append(",");
					strBuff.append(sendCount).append(",");
					strBuff.append(recvCount).append(",");
					strBuff.append("true").append("\n");
					nameBuff.append(tmpName);
				}

				// Adapters of the group whose name is not in nameBuff had no connection lines;
				// their maximum comes from a freshly built context because they may have no
				// AdminTable, and an adapter whose configuration fails validation is left out.
				for(int k = 0; k < adapterNames.length; k++) {
					if(nameBuff.toString().indexOf(adapterNames[k]) < 0) {  // 접속정보가 없는 어댑터
						int maxConn = 0;
						try {
							maxConn = createContext(adapterGroup.getAdapterVO(adapterNames[k])).getMaxConnection();
						} catch(Exception eee) {
							continue;
						}
						strBuff.append((String)groupName[i]).append(",").append(adapterNames[k]).append(",");
						if(maxConn == 0) {
							strBuff.append("UNLIMITED");
						} else {
							strBuff.append(maxConn);
						}
						strBuff.append(",0,0,0,");
						strBuff.append(adapterGroup.getAdapterVO(adapterNames[k]).isStarted());
						strBuff.append("\n");
					}
				}
			}
		}
		return strBuff.toString();
	}

	/**
	 * 어뎁터 그룹별 등록된 상태정보 반환
	 * @param adapterGroupName 어뎁터 그룹명
	 * @return 어뎁터 그룹별 등록된 상태정보
	 */
	private String getGroupConnectionInfo(String adapterGroupName) {
		// Returns one line per registered service using its toString; a missing list and an empty
		// list each give their own message line instead.
		StringBuffer strBuff = new StringBuffer();
		LinkedList list = (LinkedList) stateTable.get(adapterGroupName);
		if(list == null) {
			strBuff.append(CommonLib.getMessage("RECEAICNA006", new String[]{adapterGroupName})).append("\n");
			return strBuff.toString();
		}
		// Iterates a snapshot array, so changes to the list during the loop do not disturb this
		// report.
		Object[] x = list.toArray();

		for(int i = 0; i < x.length; i++) {
			SocketService cInfo = (SocketService) x[i];
			strBuff.append(cInfo.toString()).append("\n");
		}
		if(x.length == 0) {
			strBuff.append(CommonLib.getMessage("RWCEAICNA005", new String[]{adapterGroupName})).append("\n");
		}

		return strBuff.toString();
	}

	/**
	 * 어댑터가 기동중인지 체크 - 어뎁터명 범위
	 * @param adapterName 어뎁터 명
	 * @return 기동여부
	 */
	public boolean isActiveAdapter(String adapterName) {
		// Unknown adapters count as inactive; otherwise the context's started flag, set by
		// start(AdapterVO) and cleared by stop(AdapterVO), decides.
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		if(adminTable == null) {
			return false;
		}
		return adminTable.getContext().isStarted();
	}

	/**
	 * 등록된 세션 상태정보 반환 - 어뎁터 그룹 단위
	 * @return 등록된 상태정보
	 */
	public String getSessionInfo(String adapterGroupName) {
		// A null or empty name asks SessionManager for every group's sessions instead of one.
		if(adapterGroupName == null || adapterGroupName.equals("")) {
			return SessionManager.getInstance().getSessionInfo();
		} else {
			return SessionManager.getInstance().getSessionInfo(adapterGroupName);
		}
	}

	/**
	 * 해당 어댑터 기동 중지
	 * @param config AdapterVO
	 */
	public void stop(AdapterVO config) throws Exception {
		// Stops one adapter: its context is marked not started first, then each connection is
		// taken out of stateTable and the AdminTable before it is shut down, and the table is
		// reinitialized. An adapter with no AdminTable gets an exception carrying the not-started
		// message.
		String adapterName = config.getName();
		Object[] controlList = getAdminList(adapterName);
		if(controlList == null) {
			String errMsg = CommonLib.getMessage("RWCEAICNA004", new String[]{config.getAdapterGroupName(), config.getName()});
			throw new Exception(errMsg);
		}
		AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
		// 기동 상태변경
		adminTable.getContext().setStarted(false);

		for(int i = 0; i < controlList.length; i++) {
			SocketService service = (SocketService) controlList[i];
			// stateTable 제거
			removeConnection(service);
			adminTable.removeConnection(service);
			//SocketService 자원해제
			service.shutdown();
		}
		adminTable.initialize();
	}

	/**
	 * Connection Manager와 RecoveryManager 중지
	 * Outbound Channel 자원 해제
	 * 기동중인 Session 자원 해제
	 * 기동중인 Connection 자원 해제
	 * Connection Check Cycle Timer 중지
	 */
	public void stop() {
		// Full shutdown in a fixed order: mark stopped so addError refuses new entries, cancel
		// both timers, stop session workers and the session manager, clear outbound channels and
		// the control map, then shut down any services still held in the AdminTables.
		if(!isStarted()) return;

		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA022"));
		started = false;

		// ConnectionManager 중지		
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA016"));
		// Cancelling stops further scheduled runs; startManagers creates new Timer objects if the
		// manager is started again.
		connTimer.cancel();
		connTimer = null;
		connManager = null;
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA017"));

		// RecoverManager 중지
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA018"));
		recoverTimer.cancel();
		recoverTimer = null;
		recoverManager = null;
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA019"));

		// SessionManager 중지
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA020"));
		// Sessions are shut down before SessionManager stops; removeAllSession only shuts sessions
		// down and does not empty sessionTable.
		removeAllSession();
		sessionManager.stop();
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA021"));

		// OutboundChannelManager 중지
		OutboundChannelManager.getInstance().removeAll();
		// controlMap 중지
		controlMap.clear();

		// With no connection left in any AdminTable, only stateTable needs clearing and the method
		// ends early.
		if(getAllAdminList().length < 1) {
			stateTable.clear();
			if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA023"));
			return;
		}
		// SocketService 자원해제
		if(logger.isInfo()) logger.info(CommonLib.getMessage("RICEAICNA024"));
		// Otherwise each service is shut down from a snapshot and removed from its AdminTable;
		// stateTable itself is not cleared on this path.
		Object[] dList = getAllAdminList();
		for(int i = 0; i < dList.length; i++) {
			SocketService aService = (SocketService) dList[i];
			aService.shutdown();
			AdminTable adminTable = (AdminTable) adminTableMap.get(aService.getContext().getAdapterName());
			if(adminTable != null) adminTable.removeConnection(aService);
		}
		if(logger.isInfo()) {
			logger.info(CommonLib.getMessage("RICEAICNA025"));
			logger.info(CommonLib.getMessage("RICEAICNA023"));
		}
	}

	/**
	 * Connection 등록
	 * @param service 등록할 상태정보
	 */
	public synchronized void addConnection(SocketService service) {
		// Registers a live connection in its group's stateTable list, which must already exist.
		// OUTBOUND connections also join the outbound channel, CLIENT ones trigger a recovery
		// check on the AdminTable, and SERVER ones enter the control map. Synchronized with the
		// other add, remove, disconnect and addError methods on this instance.
		ConfigurationContext context = service.getContext();
		String key = context.getAdapterGroupName();
		String adapterName = context.getAdapterName();

		LinkedList list = (LinkedList) stateTable.get(key);
		list.add(service);
		// OutboundChannel에 등록
		if(context.getBoundUsage().equals("OUTBOUND")) {
			OutboundChannelManager.getInstance().addConnection(key, service);
		}
		// Client Socket이면 AdminTable 회복 상태 점검
		if(context.getSocketType().equals("CLIENT")) {
			AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
			if(adminTable != null) adminTable.checkRecoverStatus();
		}
		if(context.getSocketType().equals("SERVER")) {
			try {
				// Server-side connections are keyed by the peer as host address and port joined by
				// a colon, the same form disconnect builds from its arguments; if the socket
				// cannot be read, the entry is skipped silently.
				String remoteInfo = new StringBuffer().append(service.getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(service.getCurrentSocket().getPort()).toString();
				controlMap.put(remoteInfo, service);
			} catch(Exception e) {}
		}
	}

	/**
	 * Connection 제거
	 * @param service 제거할 상태정보
	 */
	public synchronized void removeConnection(SocketService service) {
		// Undoes addConnection for the same service; for SERVER sockets the control-map entry is
		// found by scanning keys for the identical service object, and the method returns at the
		// first match.
		ConfigurationContext context = service.getContext();
		String key = context.getAdapterGroupName();
		// OutboundChannel에서 제거
		if(context.getBoundUsage().equals("OUTBOUND")) {
			OutboundChannelManager.getInstance().removeConnection(key, service);
		}
		LinkedList list = (LinkedList) stateTable.get(key);
		list.remove(service);
		// Client Socket이면 AdminTable에서 제거
		if(context.getSocketType().equals("CLIENT")) {
			AdminTable adminTable = (AdminTable) adminTableMap.get(context.getAdapterName());
			if(adminTable != null) adminTable.removeConnection(service);
		}
		if(context.getSocketType().equals("SERVER")) {
			try {
				if(controlMap.containsValue(service)) {
					Object[] x = controlMap.keySet().toArray();
					for(int i = 0; x != null && i < x.length; i++) {
						String remoteInfo = (String) x[i];
						Object y = controlMap.get(remoteInfo);
						if(y == null) continue;
						if((SocketService) y == service) {
							controlMap.remove(remoteInfo);
							return;
						}
					}
				}
			} catch(Exception e) {}
		}
	}

	/**
	 * 해당 Connection 강제 접속 끊기
	 * @param remoteIP IP
	 * @param port 포트번호
	 */
	public synchronized String disconnect(String remoteIP, String port) {
		// Closes a server-side connection by the peer address and port recorded in controlMap;
		// both endpoints are formatted before shutdown, and any failure, including a missing
		// socket, yields the not-found message.
		StringBuffer strBuff = new StringBuffer();
		String remoteInfo = new StringBuffer().append(remoteIP).append(":").append(port).toString();
		Object x = controlMap.get(remoteInfo);
		try {
			if(x != null) {
				SocketService svc = (SocketService) x;
				StringBuffer connInfo = new StringBuffer();

				connInfo.append("Local Address=");
				connInfo.append(svc.getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(svc.getCurrentSocket().getLocalPort()).append(", ");

				connInfo.append("Remote Address=");
				connInfo.append(svc.getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(svc.getCurrentSocket().getPort());

				svc.shutdown();
				strBuff.append(CommonLib.getMessage("RICEAICNA026", new String[] {connInfo.toString()}));
			} else {
				strBuff.append(CommonLib.getMessage("RECEAICNA007", new String[]{remoteInfo}));
			}
		} catch(Exception e) {
			strBuff.append(CommonLib.getMessage("RECEAICNA007", new String[]{remoteInfo}));
		}
		return strBuff.toString();
	}

	/**
	 * 세션 등록
	 * @param session 등록할 세션정보
	 */
	public synchronized void addSession(SessionService session) {
		// The group's session list must exist, which start(AdapterVO) ensures for non-ADMIN
		// INBOUND and IOBOUND groups.
		String key = session.getAdapterGroupName();
		sessionManager.addSession(key, session);
		LinkedList list = (LinkedList) sessionTable.get(key);
		list.add(session);
	}

	/**
	 * 등록된 대기 중인 모든 세션 및 기동 차단
	 */
	public void removeAllSession() {
		// Shutdown failures are swallowed per session, so one failing worker does not stop the
		// rest; snapshot arrays keep the loops apart from concurrent removeSession calls.
		Object[] it = sessionTable.values().toArray();
		if(it == null) {
			return;
		}

		SessionService session = null;
		LinkedList sessionList = null;
		for(int i = 0; i < it.length; i++) {
			sessionList = (LinkedList) it[i];
			Object[] sit = sessionList.toArray();
			for(int j = 0; j < sit.length; j++) {
				session = (SessionService) sit[j];
				try {
					session.shutdown();
				} catch(Exception e) {
				}
			}
		}
	}


	/**
	 * 등록된 세션 상태정보 반환
	 * @return 등록된 상태정보
	 */
	public String getSessionStatusInfo() {
		// Lists every session's toString, one per line, after a leading newline.
		Object[] it = sessionTable.values().toArray();
		if(it == null) {
			return CommonLib.getMessage("RICEAICNA038", new String[]{"세션정보가 없습니다."});
		}
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("\n");

		SessionService session = null;
		LinkedList sessionList = null;
		for(int i = 0; i < it.length; i++) {
			sessionList = (LinkedList) it[i];
			Object[] sit = sessionList.toArray();
			for(int j = 0; j < sit.length; j++) {
				session = (SessionService) sit[j];
				try {
					strBuff.append(session.toString()).append("\n");
				} catch(Exception e) {
				}
			}
		}
		return strBuff.toString();
	}

	/**
	 * 세션 제거
	 * @param session 제거할 세션정보
	 */
	public synchronized void removeSession(SessionService session) {
		// Removes the session from SessionManager and from the group's list; the list must exist.
		String key = session.getAdapterGroupName();
		sessionManager.removeSession(key, session);
		LinkedList list = (LinkedList) sessionTable.get(key);
		list.remove(session);
	}

	/**
	 * Error Connection 제거
	 * @param service 회복할 상태정보
	 */
	public void removeError(SocketService service) {
		// Removes only the error entry; removeState also drops the service from stateTable and the
		// outbound channel.
		if(errorTable != null) {
			errorTable.remove(service);
		}
	}
	
	/**
	 * Connection 상태정보 및 Error Connection 제거
	 * @param service 제거할 상태정보
	 */
	public void removeState(SocketService service) {
		if(stateTable != null) {
			String key = service.getContext().getAdapterGroupName();
			// OutboundChannel에서 제거
			if(service.getContext().getBoundUsage().equals("OUTBOUND")) {
				OutboundChannelManager.getInstance().removeConnection(key, service);
			}
			LinkedList list = (LinkedList) stateTable.get(key);
			list.remove(service);
			errorTable.remove(service);
		}
	}

	/**
	 * 어댑터 접속 상태 점검
	 * @param adapterGroupName 어뎁터그룹 명
	 * @param adapterName 어뎁터 명
	 * @return 가용여부
	 */
	public boolean checkActiveStatus(String adapterGroupName, String adapterName) {
		// True when at least one registered connection of the group belongs to the named adapter;
		// a missing or empty group list gives false.
		boolean good = false;
		LinkedList list = (LinkedList) stateTable.get(adapterGroupName);
		if(list == null || list.size() < 1) {
			return false;
		}

		for(int i = 0; i < list.size(); i++) {
			try {
				SocketService aSvc = (SocketService) list.get(i);
				if(aSvc.getContext().getAdapterName().equals(adapterName)) {	// 범위
					good = true;
					break;
				}
			} catch(Exception e) {}
		}
		return good;
	}

	/**
	 * Error Connection 등록
	 * @param service 등록할 상태정보
	 */
	public synchronized boolean addError(SocketService service) {
		// Accepted only while started. A CLIENT service is first removed from its outbound
		// channel, stateTable and any earlier error entry, and its AdminTable is told to check its
		// error status; every service is then queued in errorTable for recovery.
		if(started) {
			if(service.getContext().getSocketType().equals("CLIENT")) {
				String key = service.getContext().getAdapterGroupName();
				String adapterName = service.getContext().getAdapterName();
				// OutboundChannel에서 제거
				if(service.getContext().getBoundUsage().equals("OUTBOUND") ||
						service.getContext().getBoundUsage().equals("IOBOUND")) {
					OutboundChannelManager.getInstance().removeConnection(key, service);
				}
				LinkedList list = (LinkedList) stateTable.get(key);
				list.remove(service);
				errorTable.remove(service);	// 혹시 있을 경우 제거
				// Client Socket이면 AdminTable 에러 상태 점검
				AdminTable adminTable = (AdminTable) adminTableMap.get(adapterName);
				if(adminTable != null)  				adminTable.checkErrorStatus();
			}
			boolean result = errorTable.add(service);
			// 에러관리 시작 체크
			if(!recoverManager.isProcessing()) {
				new Thread(recoverManager).start();
			}
			return result;
		} else {
			return false;
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * 원격명령 - 시작,중지,정보조회
	 * @param command 원격 명령
	 * @return 수행 결과
	 */
	public String executeCommand(String command) {
		// Commands are tokens separated by single spaces, at least three: "stop G A", "start G A",
		// "get connection all|summary|G", "get config A", "get session all|G", "set
		// connection|session|trace A n" and "disconnect ip port". The command word is checked by
		// indexOf against the list literal, and get and set also check the option.
		String commands = "stop,start,get,set,disconnect";
		String options = "connection,session,trace,config";

		String inCmd = command;
		if(inCmd == null || inCmd.equals("")) return CommonLib.getMessage("RECEAICNA011", new String[]{command});

		String[] cList = inCmd.split(" ");
		if(cList.length < 3) return CommonLib.getMessage("RECEAICNA011", new String[]{command});

		String cmd = cList[0].toLowerCase();
		String option = cList[1].toLowerCase();

		if(commands.indexOf(cmd) < 0) return CommonLib.getMessage("RECEAICNA011", new String[]{command});
		if((cmd.equals("get") || cmd.equals("set")) && options.indexOf(option) < 0) return CommonLib.getMessage("RECEAICNA012", new String[]{command});

		String rtnMsg = " ";
		if(cmd.equals("stop")) {		// [stop] 어댑터그룹 어댑터명
			rtnMsg = stop(cList[1],cList[2]);
		} else if(cmd.equals("start")) {	// [start] 어댑터그룹 어댑터명
			rtnMsg = start(cList[1],cList[2]);
		} else if(cmd.equals("get")) {		// [get] [connection|session|config] [all|summary|어댑터명|어댑터그룹명]
			if(option.equals("connection")) {
				if(cList[2].equalsIgnoreCase("all")) {
					rtnMsg = getConnectionInfo(null);
				} else if(cList[2].equalsIgnoreCase("summary")) {
					rtnMsg = getConnectionSummary();
				} else {
					rtnMsg = getConnectionInfo(cList[2]);
				}
			} else if(option.equals("config")) {
				ConfigurationContext ctx = getContext(cList[2]);
				if(ctx == null) {
					rtnMsg = CommonLib.getMessage("RECEAICNA028", new String[]{cList[2]});
				} else {
					rtnMsg = getContext(cList[2]).toString();
				}
			} else {
				// Any get option other than connection and config reports sessions.
				if(cList[2].equalsIgnoreCase("all")) {
					rtnMsg = getSessionInfo(null);
				} else {
					rtnMsg = getSessionInfo(cList[2]);
				}
			}
		} else if(cmd.equals("set")) {		// [set] [connection|session|trace] [어댑터명] 설정값
			if(cList.length < 4) return CommonLib.getMessage("RECEAICNA012", new String[]{command});
			int newCount = 0;
			try {
				// The value must parse as an int; "set session A 8", for example, raises the
				// session limit of A's group to 8 through adjustSession.
				newCount = Integer.parseInt(cList[3]);
			} catch(Exception e) {
				return CommonLib.getMessage("RECEAICNA012", new String[]{command});
			}
			if(option.equals("connection")) {
				rtnMsg = adjustConnection(cList[2], newCount);
			} else if(option.equals("session")) {
				try {
					rtnMsg = adjustSession(cList[2], newCount);
				} catch(Exception e) {
					rtnMsg = CommonLib.getMessage("RECEAICNA013", new String[]{cList[2], e.getMessage()});
				}
			} else {
				// The remaining set option changes the trace level in place on the adapter's
				// context, accepting only 0 to 2; "set trace A 2" reports 2(DEBUG).
				ConfigurationContext ctx = getContext(cList[2]);
				// Trace 레벨
				if(newCount < 0 || newCount > 2) {
					return CommonLib.getMessage("RECEAICNA014");
				}
				if(ctx == null) {
					return CommonLib.getMessage("RECEAICNA015", new String[]{cList[2]});
				}
				ctx.setTraceLevel(newCount);
				String newLevel = "";
				if(newCount == 0) newLevel = "0(ERROR)";
				else if(newCount == 1) newLevel = "1(INFO)";
				else newLevel = "2(DEBUG)";
				rtnMsg = CommonLib.getMessage("RICEAICNA037", new String[]{cList[2], newLevel});
			}
		} else if(cmd.equals("disconnect")) {	// [disconnect] 호스트명 포트
			if(cList.length < 3) return CommonLib.getMessage("RECEAICNA012", new String[]{command});
			rtnMsg = disconnect(cList[1],cList[2]);
		} else {
			return CommonLib.getMessage("RECEAICNA011", new String[]{command});
		}

		return rtnMsg;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Dumps every table, the managers and the control map for debugging; the maps are read
		// without locking.
		StringBuffer sb = new StringBuffer();

		sb.append("\n■ stateTable : ");
		Iterator iter = this.stateTable.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			sb.append("\n    ▣ "+ key + " : "+ this.stateTable.get(key));
			Iterator iter2 = ((LinkedList)this.stateTable.get(key)).iterator();
			while (iter2.hasNext()) {
				sb.append("\n        ● "+ iter2.next() + " : ");
			}
		}
		
		sb.append("\n■ errorTable : " + this.errorTable);

		sb.append("\n■ sessionTable : ");
		iter = this.sessionTable.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			sb.append("\n    ▣ "+ key + " : "+ ((LinkedList)this.sessionTable.get(key)).size());
			Iterator iter2 = ((LinkedList)this.sessionTable.get(key)).iterator();
			while (iter2.hasNext()) {
				sb.append("\n        ● "+ iter2.next() + " : ");
			}
		}

		sb.append(connManager);
		sb.append(recoverManager);
		sb.append(sessionManager);
		sb.append(OutboundChannelManager.getInstance().toString());

		sb.append("\n■ adminTableMap : ");
    iter = this.adminTableMap.keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      sb.append("\n    ▣ "+ key + " : "+ this.adminTableMap.get(key));
    }
		sb.append("\n■ controlMap : ");
    iter = this.controlMap.keySet().iterator();
    while (iter.hasNext()) {
      Object key = iter.next();
      sb.append("\n    ▣ "+ key + " : "+ this.controlMap.get(key));
    }
		
		return sb.toString();
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(
	 * com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		// 리스너 등록 안함.

	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
	 */
	public LifecycleListener[] findLifecycleListeners() {
		// 리스너 등록 안함.
		return null;
	}

	/**
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(
	 * com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		// 리스너 등록 안함.
	}
}
