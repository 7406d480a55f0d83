/*
 * Holds the settings of one socket adapter: its identity, endpoint, connection limits,
 * length-field framing, polling, SSL and security-module values, and HTTP and broker strings. An
 * instance is filled either by the Properties constructor, which reads a fixed subset of keys and
 * leaves every other field at its declared default, or through setters. Many options are kept as
 * "Y"/"N" strings, and the is... helpers turn them into booleans by exact comparison. Connection
 * limits share state: a negative limit passed to a setter is stored as its magnitude and also sets
 * a close-existing flag. toString renders a one-line summary for logs.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;

import edu.emory.mathcs.backport.java.util.concurrent.Semaphore;

import java.io.Serializable;
import java.util.Properties;

/**
 * Getters and setters store and return fields directly, with no validation, so any caller can
 * change the values after construction.
 */
public class SocketAdapterContext implements Serializable {
	
	/**
	 * Values for boundUsage; this class stores them but never branches on them.
	 */
	public static final String INBOUND_SOCKET = "INBOUND";
	public static final String OUTBOUND_SOCKET = "OUTBOUND";
	public static final String IOBOUND_SOCKET = "IOBOUND";
	
	/**
	 * Values for socketType; isClient and isServer match only CLIENT and SERVER, so ADMIN or any
	 * other string answers false to both.
	 */
	public static final String SERVER_SOCKET = "SERVER";
	public static final String CLIENT_SOCKET = "CLIENT";
	public static final String ADMIN_SOCKET = "ADMIN";

	
	/**
	 * Values for responseType; isSync matches only SYNC_MODE, so every other string, including
	 * ASYNC_MODE, makes isSync return false.
	 */
	public static final String SYNC_MODE="SYNC";
	public static final String ASYNC_MODE="ASYN";
	
	/**
	 * The boolean helpers compare case-sensitively against TRUE_FLAG, so "y", "", or any value
	 * other than "Y" reads as false.
	 */
	public static final String TRUE_FLAG="Y";
	public static final String FALSE_FLAG="N";

	/**
	 * toString labels 2 as DEBUG and 1 as INFO, and prints any other level, 0 and 3 included, as
	 * ERROR.
	 */
	public static final int TRACE_LEVEL_DEFAULT = 0;
	public static final int TRACE_LEVEL_INFO = 1;
	public static final int TRACE_LEVEL_DEBUG = 2;
	public static final int TRACE_LEVEL_TRACE = 3;
	
	// PROTOCOL TYPES
	public static final String XECURE_TYPE_BASIC = "BASIC";
	/**
	 * Candidate values for xecureType; this class stores them but never compares against them.
	 */
	public static final String XECURE_TYPE_FIXED = "FIXED";
	public static final String XECURE_TYPE_WELCOME = "WELCOME";
	public static final String XECURE_TYPE_ENVELOPE = "ENVELOPE";
	public static final String XECURE_TYPE_FIXEDHEADER = "FIXEDHEADER";

	
	// PROTOCOL**********************************************************************
	private String adapterGroupName = "AdapterGroup";
	/**
	 * These defaults apply only with the no-arg constructor; the Properties constructor defaults
	 * missing names to "".
	 */
	private String adapterName = "Adapter";
	/**
	 * toString adds extra fields only when this is exactly "XECURE" or "XECURE2".
	 */
	private String protocol = "FIXED_LENGTH_HEADER";

	private String permanent = TRUE_FLAG;

	/**
	 * Field defaults are IOBOUND/CLIENT, but the Properties constructor falls back to OUTBOUND for
	 * a missing BOUND_USAGE.
	 */
	private String boundUsage= IOBOUND_SOCKET;
	private String socketType= CLIENT_SOCKET;
	
	
	private String hostName = "localhost";
	private int portNumber = 0;
	private String localHostName = "";
	private int localPortNumber = 0;
	
	/**
	 * Set only through setConnLimitPerIp, never from Properties; toString prints 0 or less as
	 * UNLIMITED.
	 */
	private int connLimitPerIp = 0;
	
	/**
	 * toString prints values of 0 or less as UNLIMITED; the Properties constructor defaults this
	 * to 1.
	 */
	private int maxConnection = 0;
	/**
	 * Stays null with the no-arg constructor until setMaxConnection runs. Once built, it holds as
	 * many permits as the magnitude of maxConnection, so a limit of 0 gives a semaphore with no
	 * permits.
	 */
	private Semaphore maxConnSemaphore = null;
	/**
	 * Set true by a negative value passed to the matching limit setter; a later positive value
	 * leaves these flags as they are.
	 */
	private boolean bCloseExistingConnection = false;
	private boolean bCloseExistingConnectionPerIpLimit = false;
	
	private int maxThread = 10;
	
	private int timeout = 60;
	/**
	 * Not read by the Properties constructor; set only through setIdleTimeout.
	 */
	private int idleTimeout = 0;
	private String responseType = SYNC_MODE;
	private String socketReuse = TRUE_FLAG;
	private String blocking = FALSE_FLAG;
	
	/**
	 * Length-field framing settings, read here and used by other code. Only the Properties
	 * constructor and setters change them, and toString prints all but llOffsetExclude.
	 */
	private String llFieldType = "BIN";
	private int llFieldLength = 2;
	private int llFieldOffset = 0;
	private String llFieldInclude = FALSE_FLAG;
	private String llOffsetExclude = FALSE_FLAG;
	private String llInclude = FALSE_FLAG;
	
	/**
	 * Only sendPayloadLength appears in toString, as payload.length.
	 */
	private int sendPayloadLength = 100;
	private int recvPayloadLength = 100;
	/**
	 * isAckProtocol calls equals on this field, so setting it to null makes that call throw
	 * NullPointerException.
	 */
	private String ackSupport="N";

	private String bwkClsCd = "";
	private String validationRule= "";
	private int traceLevel=TRACE_LEVEL_DEFAULT;
	private String description="";
	private String aclList = "";

	// SCRIPT..
	private String script = "";
	
	// POLLING
	private String pollingUse = FALSE_FLAG;
	private String pollingRole = "";	// RECEIVER("SENDER"와 반대), SENDER, 비어 있으면 CLIENT가 SENDER
	/**
	 * Like the other flags, read through isPollingOneway as true only for "Y".
	 */
	private String pollingOneway = FALSE_FLAG;
	private int pollingTimeout = 600;  // 10분
	/**
	 * The ten-digit group in the request and response patterns matches the ten characters that
	 * MMddHHmmss yields.
	 */
	private String pollingRequest = "HDRREQPOLL%d{MMddHHmmss}"; // 예 : REQPOLL%d{yyyyMMdd}%09d{##10}
	private String pollingRequestPattern = "(HDR)?(REQPOLL)([0-9]{10})";
	/**
	 * $1 and $3 refer to groups 1 and 3 of pollingRequestPattern. For example,
	 * HDRREQPOLL0102030405 gives groups "HDR" and "0102030405" and is rewritten to
	 * HDRRESPOLL0102030405, which pollingResponsePattern then matches. Without the optional
	 * prefix, $1 is empty.
	 */
	private String pollingReplacement = "$1RESPOLL$3";
	private String pollingResponsePattern = "(HDR)?(RESPOLL)([0-9]{10})"; // 예 : RESPOLL(\d{8})(\d{9})
	/**
	 * Has no boolean helper; callers read the raw string.
	 */
	private String pollingUseEmptyBody = "N";
	
	// SSL
	private String sslUse = FALSE_FLAG;
	private String sslCertStore = "";
	/**
	 * Not printed by toString.
	 */
	private String sslCertPassword = "";
	
	// XECURE
	private String xecureType = "";
	/**
	 * toString prints these xecure fields only for protocol "XECURE", and shows the password as a
	 * fixed mask.
	 */
	private String xecureConfigPath = "";
	private String xecurePassword = "";
	private String xecureRemoteCert = "";
	
	// INISAFE
	private String inisafeConfigPath = "";
	private String inisafeRelatedAdapterGroups = "";
	private String inisafeStartMessage = "STARTED";
	private String inisafeStopMessage = "STOPPED";
	
	// KOFC
	private String kofcConfigPath = "";
	private String kofcPassword = "";	// PASS
	
	private String dacomPgPriKey = "";
	
	// INICIS
	private String inicisKeyPath = "";
	private String inicisKeyPass = "";
	
	// SMS 가동 시간
	private String smsRunningTime = "";
	
	//XECURE2
	private String xecure2ConfigPath = "/fshome/greai/eaiadm/softforum/xc20/conf/cert.txt";
	/**
	 * These xecure2 values appear in toString only when protocol is exactly "XECURE2".
	 */
	private String xecure2SmIp = "127.0.0.1";
	private int xecure2SmPort = 9300;
	
	//데이터 제어 규칙
	private String dataControlRule = "";
	// HTTP
	private String complexResponseType = FALSE_FLAG;
	private String httpUrl = "";
	private String httpMethod = "";
	private String httpParameter = "";
	private String httpEncode = "";
	
	// MESSAGE BROKER
	private String loginSend = "";
	private String loginRecv = "";
	private String bindType = "";
		
	private int llFieldLengthAlpha = 0;
	
	// TCSEED
	private String tcseedKeyPath = "";
	
	//송신시 선택적으로 헤더 추가
	private String appendHead="";
	//송신시 선택적으로 테일 추가
	private String appendTail="";
	
	// 금지 IP List(L4 전용)
	private String blockIpList="";
	
	// L4 제외 IP List
	private String l4SkipIpList="";
		
	//파일송신시 대용량을 위한 구분자
	private String delimiter="";
	
	// 채널별 세션관리
	private String channelSession = "N";
	
	// 단일세션관리
	private String singleSession = "N";
	
	//헤더크기
	private int headerSize = 0;
	
	// 인스턴스간의 연관성
	private String relatedAdapterGroups = "";
	
	// 연결끊어졌을 경우 재접속 처리 여부
	private String reconnect = "Y";
	
	/**
	 * Neither constructor sets adapterVO, so it stays null until setAdapterVO is called.
	 */
	private AdapterVO adapterVO = null;
	/**
	 * Filled by the Properties constructor only when REQUEST_PROCESSOR names a class that loads
	 * and casts; otherwise null unless setRequestProcessor is used.
	 */
	private IRequestProcessor requestProcessor = null;
	
	// started 상태(기동중)
	private boolean started = true;
	
	/**
	 * Keeps every declared default; maxConnSemaphore stays null here until setMaxConnection is
	 * called.
	 */
	public SocketAdapterContext() {
		
	}

	/**
	 * Reads only the keys below and trims each value; all other fields keep their declared
	 * defaults. A null prop throws NullPointerException, and a non-numeric value for any integer
	 * key throws NumberFormatException out of the constructor.
	 */
	public SocketAdapterContext(Properties prop) {
		adapterGroupName = prop.getProperty("ADAPTER_GROUP_NAME","").trim();
		adapterName = prop.getProperty("ADAPTER_NAME","").trim();
		hostName = prop.getProperty("HOST_NAME", "").trim();
		// PORT_NUMBER is required: its fallback is "", and Integer.parseInt("") throws
		// NumberFormatException.
		portNumber = Integer.parseInt(prop.getProperty("PORT_NUMBER", "").trim());
		// The fallback here is DEBUG (2), while the field itself defaults to TRACE_LEVEL_DEFAULT
		// (0).
		traceLevel = Integer.parseInt(prop.getProperty("TRACE_LEVEL", ""+TRACE_LEVEL_DEBUG).trim());
		socketType = prop.getProperty("SOCKET_TYPE", CLIENT_SOCKET).trim();
		boundUsage = prop.getProperty("BOUND_USAGE", OUTBOUND_SOCKET).trim();

		ackSupport = prop.getProperty("ACK_SUPPORT","N").trim();
		protocol = prop.getProperty("PROTOCOL","FIXED_LENGTH_HEADER").trim();
				
		llFieldType = prop.getProperty("LL_FIELD_TYPE","BIN").trim();
		llFieldLength = Integer.parseInt(prop.getProperty("LL_FIELD_LENGTH","2").trim());
		llFieldOffset = Integer.parseInt(prop.getProperty("LL_FIELD_OFFSET","0").trim());
		llFieldInclude = prop.getProperty("LL_FIELD_INCLUDE","N").trim();
		llOffsetExclude = prop.getProperty("LL_OFFSET_EXCLUDE","N").trim();
		
		llInclude = prop.getProperty("LL_INCLUDE","N").trim();


		responseType = prop.getProperty("RESPONSE_TYPE", SYNC_MODE).trim();
		timeout = Integer.parseInt(prop.getProperty("TIMEOUT", "60").trim());
		// Unlike setMaxConnection, a negative value is stored as is and the close-existing flag is
		// not set. For example, MAX_CONNECTION=-5 leaves maxConnection at -5, builds a semaphore
		// of 5 permits, and toString prints 0 (UNLIMITED).
		maxConnection = Integer.parseInt(prop.getProperty("MAX_CONNECTION", "1").trim());
		maxConnSemaphore=new Semaphore(maxConnection>0?maxConnection:-maxConnection);
		
		permanent = prop.getProperty("PERMANENT", TRUE_FLAG).trim();
		// If ACL_LIST is absent, the value of the ACL_LSIT key is used, and "" if neither key is
		// present.
		aclList = prop.getProperty("ACL_LIST", prop.getProperty("ACL_LSIT", "")).trim();
		smsRunningTime = prop.getProperty("SMS_RUNNING_TIME", "").trim();
		
		pollingUse = prop.getProperty("POLLING_USE", FALSE_FLAG).trim();

		// An empty or missing REQUEST_PROCESSOR leaves requestProcessor untouched, so it stays
		// null.
		String processor = prop.getProperty("REQUEST_PROCESSOR","").trim();
		if(!"".equals(processor)){
			IRequestProcessor obj = null;
			try {
				// Loads the named class and creates it through its no-arg constructor. A missing
				// class, a failed instantiation or a failed cast is caught below, leaving obj
				// null.
				obj = (IRequestProcessor) Class.forName(processor).newInstance();
			} catch(Exception e) {
				
			}
			requestProcessor = obj;
		}
		// Read from the IS_CHANNEL_SESSION and IS_SINGLE_SESSION keys, both defaulting to "N".
		channelSession = prop.getProperty("IS_CHANNEL_SESSION", "N").trim();
		singleSession = prop.getProperty("IS_SINGLE_SESSION", "N").trim();
	}

	public String getAdapterGroupName() {
		return adapterGroupName;
	}

	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}


	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProtocol() {
		return protocol;
	}
	
	public int getConnLimitPerIp() {
		return connLimitPerIp;
	}

	/**
	 * A negative value means "limit and close existing": -3 stores 3 and sets the per-IP close
	 * flag. A positive value stores as given and does not clear a flag set earlier.
	 */
	public void setConnLimitPerIp(int connLimitPerIp) {
		if(connLimitPerIp < 0){
			setCloseExistingConnectionPerIpLimit(true);
			this.connLimitPerIp = -connLimitPerIp;
		}
		else {
			this.connLimitPerIp = connLimitPerIp;
		}
	}

	public boolean getCloseExistingConnectionPerIpLimit() {
		return bCloseExistingConnectionPerIpLimit;
	}

	public void setCloseExistingConnectionPerIpLimit(boolean closeExistingConnectionPerIpLimit) {
		this.bCloseExistingConnectionPerIpLimit = closeExistingConnectionPerIpLimit;
	}

	public String getBwkClsCd() {
		return bwkClsCd;
	}

	public void setBwkClsCd(String bizCode) {
		this.bwkClsCd = bizCode;
	}

	public String getAckSupport() {
		return ackSupport;
	}

	public void setAckSupport(String ackSupport) {
		this.ackSupport = ackSupport;
	}

	public String getBoundUsage() {
		return boundUsage;
	}

	public void setBoundUsage(String boundUsage) {
		this.boundUsage = boundUsage;
	}

	public void setPermanent(String permanent) {
		this.permanent = permanent;
	}

	public String getPermanent() {
		return permanent;
	}
	
	/**
	 * True only for exactly "Y"; a null permanent also gives false, because equals is called on
	 * the constant.
	 */
	public boolean isPermanent() {
		return TRUE_FLAG.equals(permanent);
	}

	public void setPollingUse(String pollingUse) {
		this.pollingUse = pollingUse;
	}

	public String getPollingUse() {
		return pollingUse;
	}
	
	public boolean isPollingUse() {
		return TRUE_FLAG.equals(pollingUse);
	}

	public void setPollingRole(String pollingRole) {
		this.pollingRole = pollingRole;
	}

	public String getPollingRole() {
		return pollingRole;
	}
	
	/**
	 * An empty role is decided by socket type: sender only when socketType is CLIENT. Otherwise
	 * only "SENDER" counts, so a null role or "RECEIVER" returns false.
	 */
	public boolean isPollingSender() {
		if ("".equals(pollingRole))
			if (isClient())
				return true;
			else
				return false;
		return "SENDER".equals(pollingRole);
	}

	/**
	 * The exact complement of isPollingSender: an empty role on a SERVER socket, or any role other
	 * than "SENDER", makes this true.
	 */
	public boolean isPollingReceiver() {
		return !isPollingSender();
	}

	public String getPollingOneway() {
		return pollingOneway;
	}

	public void setPollingOneway(String oneway) {
		this.pollingOneway = oneway;
	}
		
	public boolean isPollingOneway() {
		return TRUE_FLAG.equals(pollingOneway);
	}
		
	public void setPollingTimeout(int pollingTimeout) {
		this.pollingTimeout = pollingTimeout;
	}

	public int getPollingTimeout() {
		return pollingTimeout;
	}

	public void setPollingRequest(String pollingRequest) {
		this.pollingRequest = pollingRequest;
	}

	public String getPollingRequest() {
		return pollingRequest;
	}

	public void setPollingRequestPattern(String pollingRequestPattern) {
		this.pollingRequestPattern = pollingRequestPattern;
	}

	public String getPollingRequestPattern() {
		return pollingRequestPattern;
	}
	
	public void setPollingResponsePattern(String pollingResponsePattern) {
		this.pollingResponsePattern = pollingResponsePattern;
	}

	public String getPollingResponsePattern() {
		return pollingResponsePattern;
	}

	public void setPollingReplacement(String pollingReplacement) {
		this.pollingReplacement = pollingReplacement;
	}

	public String getPollingReplacement() {
		return pollingReplacement;
	}

	public String getValidationRule() {
		return validationRule;
	}

	public void setValidationRule(String validationRule) {
		this.validationRule = validationRule;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAclList() {
		return aclList;
	}

	public void setAclList(String aclList) {
		this.aclList = aclList;
 	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLlFieldType() {
		return llFieldType;
	}

	public void setLlFieldType(String llFieldType) {
		this.llFieldType = llFieldType;
	}

	public int getLlFieldOffset() {
		return llFieldOffset;
	}

	public void setLlFieldOffset(int llFieldOffset) {
		this.llFieldOffset = llFieldOffset;
	}

	public int getLlFieldLength() {
		return llFieldLength;
	}

	public void setLlFieldLength(int llFieldLength) {
		this.llFieldLength = llFieldLength;
	}

	public String getLlFieldInclude() {
		return llFieldInclude;
	}

	public void setLlFieldInclude(String llFieldInclude) {
		this.llFieldInclude = llFieldInclude;
	}

	public String getLlOffsetExclude() {
		return llOffsetExclude;
	}

	public void setLlOffsetExclude(String llOffsetExclude) {
		this.llOffsetExclude = llOffsetExclude;
	}

	public String getLlInclude() {
		return llInclude;
	}

	public void setLlInclude(String llInclude) {
		this.llInclude = llInclude;
	}

	public int getSendPayloadLength() {
		return sendPayloadLength;
	}

	public void setSendPayloadLength(int sendPayloadLength) {
		this.sendPayloadLength = sendPayloadLength;
	}

	public int getRecvPayloadLength() {
		return recvPayloadLength;
	}

	public void setRecvPayloadLength(int recvPayloadLength) {
		this.recvPayloadLength = recvPayloadLength;
	}

	public String getSslUse() {
		return sslUse;
	}
	
	public void setSslUse(String sslUse) {
		this.sslUse = sslUse;
	}

	public String getSslCertStore() {
		return sslCertStore;
	}

	public void setSslCertStore(String sslCertStore) {
		this.sslCertStore = sslCertStore;
	}
	
	public String getSslCertPassword() {
		return sslCertPassword;
	}

	public void setSslCertPassword(String sslCertPassword) {
		this.sslCertPassword = sslCertPassword;
	}
	
	public String getLocalHostName() {
		return localHostName;
	}

	public void setLocalHostName(String localHostName) {
		this.localHostName = localHostName;
	}

	public int getLocalPortNumber() {
		return localPortNumber;
	}

	public void setLocalPortNumber(int localPortNumber) {
		this.localPortNumber = localPortNumber;
	}

	public int getMaxConnection() {
		return maxConnection;
	}

	/**
	 * A negative value stores its magnitude and sets the close-existing flag: -4 gives 4 and true.
	 * Each call builds a new semaphore with every permit free, so permits still held on the
	 * previous semaphore do not carry over, and anyone holding the old reference keeps using it.
	 */
	public void setMaxConnection(int maxConnection) {
		if(maxConnection<0){
			setCloseExistingConnection(true);
			this.maxConnection = -maxConnection;
		}else
			this.maxConnection = maxConnection;
		maxConnSemaphore=new Semaphore(this.maxConnection);
	}
	
	public boolean getCloseExistingConnection() {
		return bCloseExistingConnection;
	}

	public void setCloseExistingConnection(boolean closeExistingConnection) {
		this.bCloseExistingConnection = closeExistingConnection;
	}

	/**
	 * Returns null for a no-arg instance until setMaxConnection has been called.
	 */
	public Semaphore getMaxConnSemaphore() {
		return maxConnSemaphore;
	}
	
	public int getMaxThread() {
		return maxThread;
	}

	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getIdleTimeout() {
		return idleTimeout;
	}
	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	/**
	 * Exact, case-sensitive "Y"; throws NullPointerException if ackSupport was set to null.
	 */
	public boolean isAckProtocol() {
		return ackSupport.equals("Y");
	}
	
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	
	public String getResponseType() {
		return responseType;
	}
	
	/**
	 * Throws NullPointerException if responseType was set to null, since equals is called on the
	 * field.
	 */
	public boolean isSync() {
		return responseType.equals(SYNC_MODE);
	}
	
	public void setSocketReuse(String socketReuse) {
		this.socketReuse = socketReuse;
	}

	public String getSocketReuse() {
		return socketReuse;
	}

	/**
	 * True only for exactly "Y"; a null socketReuse throws NullPointerException.
	 */
	public boolean isSocketReuse() {
		return socketReuse.equals("Y");
	}
	
	public String getSocketType() {
		return socketType;
	}
	
	public void setSocketType(String socketType) {
		this.socketType = socketType;
	}
	
	/**
	 * Compares on the constant, so a null socketType gives false here and in isServer.
	 */
	public boolean isClient() {
		return CLIENT_SOCKET.equals(socketType);
	}
	
	public boolean isServer() {
		return SERVER_SOCKET.equals(socketType);
	}

	public String getBlocking() {
		return blocking;
	}

	public void setBlocking(String blocking) {
		this.blocking = blocking;
	}
	
	public boolean isBlocking() {
		return TRUE_FLAG.equals(blocking);
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public String getXecureType() {
		return xecureType;
	}

	public void setXecureType(String xecureType) {
		this.xecureType = xecureType;
	}

	public String getXecureConfigPath() {
		return xecureConfigPath;
	}

	public void setXecureConfigPath(String xecureConfigPath) {
		this.xecureConfigPath = xecureConfigPath;
	}

	public String getXecureRemoteCert() {
		return xecureRemoteCert;
	}

	public void setXecureRemoteCert(String xecureRemoteCert) {
		this.xecureRemoteCert = xecureRemoteCert;
	}

	public String getInisafeConfigPath() {
		return inisafeConfigPath;
	}

	public void setInisafeConfigPath(String inisafeConfigPath) {
		this.inisafeConfigPath = inisafeConfigPath;
	}

	public String getInisafeRelatedAdapterGroups() {
		return inisafeRelatedAdapterGroups;
	}

	public void setInisafeRelatedAdapterGroups(String inisafeRelatedAdapterGroups) {
		this.inisafeRelatedAdapterGroups = inisafeRelatedAdapterGroups;
	}

	public String getInisafeStartMessage() {
		return inisafeStartMessage;
	}

	public void setInisafeStartMessage(String inisafeStartMessage) {
		this.inisafeStartMessage = inisafeStartMessage;
	}

	public String getInisafeStopMessage() {
		return inisafeStopMessage;
	}

	public void setInisafeStopMessage(String inisafeStopMessage) {
		this.inisafeStopMessage = inisafeStopMessage;
	}
	
	public IRequestProcessor getRequestProcessor() {
		return requestProcessor;
	}
	public void setRequestProcessor(IRequestProcessor requestProcessor) {
		this.requestProcessor = requestProcessor;
	}

	public void setAdapterVO(AdapterVO adapterVO) {
		this.adapterVO = adapterVO;
	}

	public AdapterVO getAdapterVO() {
		return adapterVO;
	}
	
	public void setStarted(boolean on) {
		started = on;
	}
	
	public boolean isStarted() {
		return started;
	}

	/**
	 * Prints a fixed subset of fields in a fixed order. Limits of 0 or less are shown as
	 * UNLIMITED, a negative maxConnection included, and the protocol-specific blocks are appended
	 * only for matching protocol names.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(adapterName).append(" [Adapter의 등록정보입니다. : ");
		sb.append("adapter.group.name=").append(adapterGroupName);
		sb.append(", bound.usage=").append(boundUsage);
		sb.append(", socket.type=").append(socketType);
		sb.append(", host.name=").append(hostName);
		sb.append(", port.number=").append(portNumber);
		sb.append(", local.host.name=").append(localHostName);
		sb.append(", local.port.number=").append(localPortNumber);
		
		if(connLimitPerIp>0) sb.append(", connection.limit.per.ip=").append(connLimitPerIp);
		else sb.append(", connection.limit.per.ip=0(UNLIMITED)");
				
		if(maxConnection>0) sb.append(", max.connection=").append(maxConnection);
		else sb.append(", max.connection=0 (UNLIMITED)");
		sb.append(", max.thread=").append(maxThread);
		sb.append(", timeout=").append(timeout);
		sb.append(", response.type=").append(responseType);
		sb.append(", socket.reuse=").append(socketReuse);
		
		sb.append(", ll.field.type=").append(llFieldType);
		sb.append(", ll.field.offset=").append(llFieldOffset);
		sb.append(", ll.field.length=").append(llFieldLength);
		sb.append(", ll.field.include=").append(llFieldInclude);
		sb.append(", ll.include=").append(llInclude);
		
		sb.append(", payload.length=").append(sendPayloadLength);
		
		sb.append(", ack.support=").append(ackSupport);
		sb.append(", business.work.class.code=").append(bwkClsCd);
		
		// Labels follow the mapping noted on the trace constants: level 3 is printed as
		// "3(ERROR)".
		if(traceLevel==TRACE_LEVEL_DEBUG)
			sb.append(", trace.level=").append(traceLevel).append("(DEBUG)");
		else if(traceLevel==TRACE_LEVEL_INFO)
			sb.append(", trace.level=").append(traceLevel).append("(INFO)");
		else
			sb.append(", trace.level=").append(traceLevel).append("(ERROR)");

		sb.append(", description=").append(description);
		
		if("XECURE".equals(protocol)){
			sb.append(", xecure.type=").append(xecureType);
			sb.append(", xecure.config.path=").append(xecureConfigPath);
			// A fixed mask is printed whatever the password value, so the real value never reaches
			// the log string.
			sb.append(", xecure.password=").append("****");
		}

		if("XECURE2".equals(protocol)){
			sb.append(", xecure2.config.path=").append(xecure2ConfigPath);
			sb.append(", xecure2.sm.ip=").append(xecure2SmIp);
			sb.append(", xecure2.sm.port=").append(xecure2SmPort);
		}
		
		sb.append("]");
		
		return sb.toString();
	}

	public String getSmsRunningTime() {
		return smsRunningTime;
	}

	public void setSmsRunningTime(String smsRunningTime) {
		this.smsRunningTime = smsRunningTime;
	}

	public String getXecure2ConfigPath() {
		return xecure2ConfigPath;
	}

	public void setXecure2ConfigPath(String xecure2ConfigPath) {
		this.xecure2ConfigPath = xecure2ConfigPath;
	}

	public String getXecure2SmIp() {
		return xecure2SmIp;
	}

	public void setXecure2SmIp(String xecure2SmIp) {
		this.xecure2SmIp = xecure2SmIp;
	}

	public int getXecure2SmPort() {
		return xecure2SmPort;
	}

	public void setXecure2SmPort(int xecure2SmPort) {
		this.xecure2SmPort = xecure2SmPort;
	}

	public String getDataControlRule() {
		return dataControlRule;
	}

	public void setDataControlRule(String dataControlRule) {
		this.dataControlRule = dataControlRule;
	}
	public String getDacomPgPriKey() {
		return dacomPgPriKey;
	}

	public void setDacomPgPriKey(String dacomPgPriKey) {
		this.dacomPgPriKey = dacomPgPriKey;
	}

	public String getKofcConfigPath() {
		return kofcConfigPath;
	}

	public void setKofcConfigPath(String kofcConfigPath) {
		this.kofcConfigPath = kofcConfigPath;
	}

	public String getKofcPassword() {
		return kofcPassword;
	}

	public void setKofcPassword(String kofcPassword) {
		this.kofcPassword = kofcPassword;
	}
	public String getHttpUrl() {
		return httpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	public String getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
	public String getHttpParameter() {
		return httpParameter;
	}
	public void setHttpParameter(String httpParameter) {
		this.httpParameter = httpParameter;
	}
	public String getHttpEncode() {
		return httpEncode;
	}
	public void setHttpEncode(String httpEncode) {
		this.httpEncode = httpEncode;
	}
	
	public String getComplexResponseType() {
		return complexResponseType;
	}
	
	public void setComplexResponseType(String complexResponseType) {
		this.complexResponseType = complexResponseType;
	}
	
	public String getLoginSend() {
		return loginSend;
	}

	public void setLoginSend(String loginSend) {
		this.loginSend = loginSend;
	}

	public String getLoginRecv() {
		return loginRecv;
	}

	public void setLoginRecv(String loginRecv) {
		this.loginRecv = loginRecv;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}
	
	public int getLlFieldLengthAlpha() {
		return llFieldLengthAlpha;
	}

	public void setLlFieldLengthAlpha(int llFieldLengthAlpha) {
		this.llFieldLengthAlpha = llFieldLengthAlpha;
	}

	public String getTcseedKeyPath() {
		return tcseedKeyPath;
	}

	public void setTcseedKeyPath(String tcseedKeyPath) {
		this.tcseedKeyPath = tcseedKeyPath;
	}

	public String getAppendHead() {
		return appendHead;
	}

	public void setAppendHead(String appendHead) {
		this.appendHead = appendHead;
	}

	public String getAppendTail() {
		return appendTail;
	}

	public void setAppendTail(String appendTail) {
		this.appendTail = appendTail;
	}

	public String getBlockIpList() {
		return blockIpList;
	}

	public void setBlockIpList(String blockIpList) {
		this.blockIpList = blockIpList;
	}

	public String getL4SkipIpList() {
		return l4SkipIpList;
	}

	public void setL4SkipIpList(String skipIpList) {
		this.l4SkipIpList = skipIpList;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getInicisKeyPath() {
		return inicisKeyPath;
	}

	public void setInicisKeyPath(String inicisKeyPath) {
		this.inicisKeyPath = inicisKeyPath;
	}
	public String getInicisKeyPass() {
		return inicisKeyPass;
	}

	public void setInicisKeyPass(String inicisKeyPass) {
		this.inicisKeyPass = inicisKeyPass;
	}

	public String getChannelSession() {
		return channelSession;
	}

	public void setChannelSession(String channelSession) {
		this.channelSession = channelSession;
	}

	public String getSingleSession() {
		return singleSession;
	}

	public void setSingleSession(String singleSession) {
		this.singleSession = singleSession;
	}

	public int getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}

	public String getRelatedAdapterGroups() {
		return relatedAdapterGroups;
	}

	public void setRelatedAdapterGroups(String relatedAdapterGroups) {
		this.relatedAdapterGroups = relatedAdapterGroups;
	}

	public String getReconnect() {
		return reconnect;
	}

	public void setReconnect(String reconnect) {
		this.reconnect = reconnect;
	}

	/**
	 * Kept as a raw string with no helper, so callers must compare it with "Y" themselves.
	 */
	public String getPollingUseEmptyBody() {
		return pollingUseEmptyBody;
	}

	public void setPollingUseEmptyBody(String pollingUseEmptyBody) {
		this.pollingUseEmptyBody = pollingUseEmptyBody;
	}

}
