/*
 * Holds the configuration of one socket adapter as a Serializable bean: endpoints, connection
 * limits, length-field framing, polling and initial-message handshakes, encryption and certificate
 * settings, and runtime bindings. It is filled either by the Properties constructor, which reads a
 * fixed subset of keys and trims each value, or field by field through setters; fields the
 * constructor does not read keep their initializer defaults. Most yes/no settings are Strings
 * holding "Y" or "N" and are read through is* methods. The connection limits use a sign
 * convention: a negative limit given to a setter is stored as its magnitude and turns on a
 * close-existing-connection flag, and setMaxConnection also rebuilds the semaphore that callers
 * fetch to gate new connections.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;

import edu.emory.mathcs.backport.java.util.concurrent.Semaphore;

import java.io.Serializable;
import java.util.Properties;

/**
 * SocketChannel Context class<br>
 * ADAPTER_REGISTRY table의 중 SOCKET_TYPE이 SERVER 또는 CLIENT인 경우
 */
public class SocketAdapterContext implements Serializable {
	
	// A set of static constants required to configure.
	public static final String INBOUND_SOCKET  = "INBOUND";
	/**
	 * Values for boundUsage. The field initializer uses the IOBOUND text, while the Properties
	 * constructor falls back to the OUTBOUND text when BOUND_USAGE is absent.
	 */
	public static final String OUTBOUND_SOCKET = "OUTBOUND";
	public static final String IOBOUND_SOCKET  = "IOBOUND";
	
	/**
	 * Values for socketType. isClient and isServer compare with case-sensitive equals, so "client"
	 * or ADMIN_SOCKET matches neither, and the polling and initial-message roles then default to
	 * receiver.
	 */
	public static final String SERVER_SOCKET   = "SERVER";
	public static final String CLIENT_SOCKET   = "CLIENT";
	public static final String ADMIN_SOCKET    = "ADMIN";
	
	/**
	 * Values for responseType. isSync tests only for SYNC_MODE, so ASYNC_MODE or any other text
	 * counts as not synchronous.
	 */
	public static final String SYNC_MODE       = "SYNC";
	public static final String ASYNC_MODE      = "ASYN";
	
	/**
	 * Flag text kept in the String yes/no fields. The is* helpers test equality with TRUE_FLAG, so
	 * anything but exactly "Y" reads as false, including "y", "YES" and an empty string.
	 */
	public static final String TRUE_FLAG       = "Y";
	public static final String FALSE_FLAG      = "N";
	/**
	 * Trace levels. toString labels 1 as INFO and 2 as DEBUG. Every other value,
	 * TRACE_LEVEL_DEFAULT 0 and TRACE_LEVEL_TRACE 3 included, is printed with an ERROR label.
	 */
	public static final int    TRACE_LEVEL_DEFAULT = 0;
	public static final int    TRACE_LEVEL_INFO  = 1;
	public static final int    TRACE_LEVEL_DEBUG = 2;
	public static final int    TRACE_LEVEL_TRACE = 3;
	
	/**
	 * Values meant for xecureType. This class only stores that field and prints it in toString; it
	 * never checks it against these constants.
	 */
	public static final String XECURE_TYPE_BASIC          = "BASIC";
	public static final String XECURE_TYPE_FIXED          = "FIXED";
	public static final String XECURE_TYPE_WELCOME        = "WELCOME";
	public static final String XECURE_TYPE_ENVELOPE       = "ENVELOPE";
	public static final String XECURE_TYPE_FIXEDHEADER    = "FIXEDHEADER";
	
	// attributes...
	private String adapterGroupName  = "AdapterGroup";   //내부어댑터그룹
	private String adapterName       = "Adapter";        //내부어댑터명

	/**
	 * Field initializers are the values seen after the no-argument constructor. The Properties
	 * constructor replaces some of them with its own fallbacks, which differ for boundUsage
	 * (OUTBOUND, not IOBOUND), traceLevel (2, not 0) and maxConnection (1, not 0). It also leaves
	 * the group name, adapter name and host name as "" when their keys are absent.
	 */
	private String protocol          = "FIXED_LENGTH_HEADER";//프로토콜
	private String permanent         = TRUE_FLAG;        //영구연결여부
	private String boundUsage        = "IOBOUND";        //송수신구분
	private String socketType        = "CLIENT";         //소켓타입
	private String hostName        = "localhost";        //호스트명
	/**
	 * Stays 0 after the no-argument constructor. The Properties constructor requires PORT_NUMBER
	 * and fails without it.
	 */
	private int    portNumber        = 0;                //포트번호
	private String localHostName     = "";               //로컬호스트명
	private int    localPortNumber   = 0;                //로컬포트번호
	/**
	 * Per-address connection cap. toString reports UNLIMITED for any value not above zero.
	 * setConnLimitPerIp is its only writer and stores the magnitude of its argument.
	 */
	private int    connLimitPerIp    = 0;                // IP당 연결수 제한
	private int    maxConnection     = 0;                //최대연결수
	/**
	 * Null after the no-argument constructor. It is created only by the Properties constructor or
	 * by setMaxConnection, so getMaxConnSemaphore returns null until one of them has run.
	 */
	private Semaphore  maxConnSemaphore = null;
	/**
	 * Set to true by setMaxConnection when it gets a negative limit. That setter never resets it;
	 * only setCloseExistingConnection(false) does.
	 */
	private boolean    bCloseExistingConnection = false;       // 최대수 초과시 기존연결close
	/**
	 * Per-address counterpart of bCloseExistingConnection. It is turned on by a negative argument
	 * to setConnLimitPerIp and cleared only by its own setter.
	 */
	private boolean    bCloseExistingConnectionPerIpLimit = false;    // 최대수 초과시 기존연결close
	private int    maxThread         = 10;               //최대스레드수
	private int    timeout           = 60;               //타임아웃
	private int    idleTimeout       = 0;                //아이들타임아웃
	private String responseType      = SYNC_MODE;        //응답타입
	private String socketReuse       = TRUE_FLAG;        //소켓재사용
	private String blocking          = FALSE_FLAG;
	/**
	 * This class stores the length-field settings without doing any arithmetic on them. toString
	 * prints llFieldType, llFieldOffset, llFieldLength, llFieldInclude and llInclude, but not
	 * llOffsetExclude or llLenAdjust.
	 */
	private String llFieldType       = "BIN";            //전문길이필드타입
	private int    llFieldLength     = 2;                //전문길이필드길이
	private int    llFieldOffset     = 0;                //전문길이필드오프셋
	private String llFieldInclude    = FALSE_FLAG;       //전문길이필드 길이포함여부
	private String llOffsetExclude   = FALSE_FLAG;       //전문길이 Offset 제외 여부
	private String llInclude         = FALSE_FLAG;       //전문길이 포함여부
	private int    llLenAdjust       = 0;				// Length Adjust
	/**
	 * toString prints only the send-side values, as payload.length and variable.head.length. The
	 * receive-side lengths are never printed.
	 */
	private int    sendPayloadLength = 0;				// 송신 전문 본문길이
	private int    recvPayloadLength = 0;				// 수신 전문 본문길이
	private int    sendHeaderLength  = 0;				// 송신 전문 길이계산제외 헤더 길이 
	private int    recvHeaderLength  = 0;				// 수신 전문 길이계산제외 헤더 길이 
	private String ackSupport        = FALSE_FLAG;       //ACK지원            
	private String bwkClsCd          = "";               //비지니스업무클래스
	private String validationRule    = "";               //검증규칙
	private int    traceLevel        = 0;                //추적레벨
	private String description       = "";               //설명
	/**
	 * The Properties constructor reads this from ACL_LIST and falls back to the ACL_LSIT key, then
	 * to "" when neither is present.
	 */
	private String aclList           = "";               //ACL블럭리스트
	private String script            = "";               // 전문 Script
	
	// 폴링 전용
	private String pollingUse        = FALSE_FLAG;
	private String pollingRole       = "";
	private String pollingOneway     = FALSE_FLAG;
	/**
	 * The request pattern's ten-digit group has the same length as the ten letters in the request
	 * template's braces. The optional first group lets a request match with or without the leading
	 * HDR text.
	 */
	private String pollingRequest    = "HDRREQPOLL%d{MMddHHmmss}";
	private String pollingRequestPattern  = "(HDR)?(REQPOLL)([0-9]{10})";
	/**
	 * Applied with regex group references, keeping groups 1 and 3 and swapping the middle word.
	 * For example, "HDRREQPOLL0101120000" becomes "HDRRESPOLL0101120000". Without the prefix,
	 * group 1 does not match and Java appends nothing for it, so "REQPOLL0101120000" becomes
	 * "RESPOLL0101120000", and the response pattern matches both results.
	 */
	private String pollingReplacement     = "$1RESPOLL$3";
	private String pollingResponsePattern = "(HDR)?(RESPOLL)([0-9]{10})";
	/**
	 * Not read by the Properties constructor, so only setPollingTimeout changes it from 600.
	 */
	private int    pollingTimeout    = 600;
	
	// SSL 설정
	private String sslUse            = FALSE_FLAG;       //SSL사용유무
	private String sslCertStore      = "";               //인증서 경로
	private String sslCertPassword   = "";               //인증서 패스워드
	
	// 초기메시지 전용
	private String initMsgUse        = FALSE_FLAG;
	private String initMsgRole       = "";
	/**
	 * Same scheme as polling with other words. With the replacement below, "INITREQMSG0101120000"
	 * becomes "INITRESMSG0101120000", and "REQMSG0101120000" without the prefix becomes
	 * "RESMSG0101120000", which the response pattern accepts.
	 */
	private String initMsgRequest    = "INITREQMSG%d{MMddHHmmss}";
	private String initMsgRequestPattern  = "(INIT)?(REQMSG)([0-9]{10})";
	private String initMsgReplacement     = "$1RESMSG$3";
	private String initMsgResponsePattern = "(INIT)?(RESMSG)([0-9]{10})";
	
	/**
	 * None of the settings from here to the common adapter attributes is read by the Properties
	 * constructor. Each changes only through its setter, and toString prints just the few tied to
	 * the two protocol values it checks.
	 */
	private String inisafeConfigPath         = "";			// iniSAFE 설정 경로
	private String inisafeRelatedAdapterGroups = "";		// 연관된 연계단 어댑터 그룹
	private String inisafeStartMessage       = "STARTED"; 	// 폴리시 컨트롤시 시작 메세지
	private String inisafeStopMessage        = "STOPPED"; 	// 폴리시 컨트롤시 중지 메세지
	private String inisafeIdPassword         = "";			// iniSAFE 로그인 ID/PASS
	
	private String smsRunningTime            = "";			// SMS Listener 가동 시간
	private String xecureType                = "";			// 크로스웹 Type
	private String xecureConfigPath          = "";			// 크로스웹 설정파일 경로
	private String xecurePassword            = "";			// 크로스웹 설정파일 패스워드
	private String xecureRemoteCert          = "";			// 크로스웹 인증서 경로
	
	// 크로스웹2 설정
	private String xecure2ConfigPath         = "/fshome/greai/eaiadm/softforum/xc20/conf/cert.txt";
	private String xecure2SmIp = "127.0.0.1";
	private int xecure2SmPort = 9300;
	
	private String xecure3CertStore        = "/fshome/greai/eaiadm/softforum/xc30/certstore";
	private String xecure3ServerCert         = "/fshome/greai/eaiadm/softforum/xc30/cert/server/SignCert.der";
	private String xecure3CertKey       = "/fshome/greai/eaiadm/softforum/xc30/cert/server/signPri.key";
	private String xecure3ClientCert         = "/fshome/greai/eaiadm/softforum/xc30/cert/client/SignCert.der";
	private String xecure3CertPassword         = "<PASSWORD>";
	
	// 크로스웹 엔벨롭 설정 서명인증서 파일경로
	private String envelopSigncertPath = "/fshome/greai/eaiadm/softforum/xc20/conf/signCert.der";
	private String envelopSignkeyPath = "/fshome/greai/eaiadm/softforum/xc20/conf/signPri.key";
	private String envelopPassword = "<PASSWORD>";
	
	private String tcseedKeyStore = "";
	private String inicisKeyPath = "";
	private String inicisKeyPass = "";
	
	// 공통 어댑터 속성
	private String loginSend          = ""; 		// 로그인전송
	private String loginRecv          = ""; 		// 로그인응답
	private String bindType           = ""; 		// Bind 유형   
	private String appendHead          = ""; 		// Header Append
	private String appendTail          = ""; 		// Tail Append
	private String blockIpList          = ""; 		// Client Block할 IP List
	private String l4SkipIpList = "";	// L4Check Skip할 IP List
	private String delimiter          = ""; 		// 전문구분자(Delimiter)
	/**
	 * The only attribute in this group that the Properties constructor fills, from
	 * IS_SINGLE_SESSION with a default of "N".
	 */
	private String singleSession = FALSE_FLAG;		// 동시STOP/START시 단일화 여부
	
	/**
	 * A separate field from llFieldLength. It is not read by the Properties constructor and not
	 * printed by toString.
	 */
	private int llFieldLengthAlpha = 0;
	
	// 내부속성 
	private AdapterVO adapterVO = null;
	/**
	 * Both runtime bindings start null and stay null until their setters run, since neither
	 * constructor sets them.
	 */
	private IRequestProcessor requestProcessor = null;

	// Socket Adapter의 Status
	private boolean started = true;
	
	/**
	 * Default Constructor
	 */
	public SocketAdapterContext() {
		
	}
	
	/**
	 * Constructor for using ADAPTER_REGISTRY table<br>
	 * config file에 명시되는 항목들이 파라미터로 들어온다.
	 * @param prop Properties
	 */
	public SocketAdapterContext(Properties prop) {
		// Each value is read with a default and then trimmed, so getProperty never returns null
		// here. A null prop makes the first call throw NullPointerException.
		this.adapterGroupName  = prop.getProperty("ADAPTER_GROUP_NAME", "").trim();                                    
		this.adapterName       = prop.getProperty("ADAPTER_NAME", "").trim();            
		this.hostName        = prop.getProperty("HOST_NAME", "").trim();             
		// PORT_NUMBER defaults to "", so a missing key makes Integer.parseInt throw
		// NumberFormatException and no context is built. The same happens for any numeric key
		// given non-digit text, such as TIMEOUT=abc.
		this.portNumber        = Integer.parseInt( prop.getProperty("PORT_NUMBER", "").trim() );    
		// A missing TRACE_LEVEL yields 2, TRACE_LEVEL_DEBUG, rather than the field default 0.
		this.traceLevel        = Integer.parseInt( prop.getProperty("TRACE_LEVEL", "2").trim()    // DEBUG mode
			);    
		this.socketType        = prop.getProperty("SOCKET_TYPE", "CLIENT").trim();              
		this.boundUsage        = prop.getProperty("BOUND_USAGE", "OUTBOUND").trim();            
		this.ackSupport        = prop.getProperty("ACK_SUPPORT", "N").trim();            
		this.protocol          = prop.getProperty("PROTOCOL", "FIXED_LENGTH_HEADER").trim();                 
		this.llFieldType       = prop.getProperty("LL_FIELD_TYPE", "BIN").trim();            
		this.llFieldLength     = Integer.parseInt( prop.getProperty("LL_FIELD_LENGTH", "2").trim() );                
		this.llFieldOffset     = Integer.parseInt( prop.getProperty("LL_FIELD_OFFSET", "0").trim() );                
		this.llFieldInclude    = prop.getProperty("LL_FIELD_INCLUDE", "N").trim();       
		this.llOffsetExclude   = prop.getProperty("LL_OFFSET_EXCLUDE", "N").trim();      
		this.llInclude         = prop.getProperty("LL_INCLUDE", "N").trim();             
		this.responseType      = prop.getProperty("RESPONSE_TYPE", "SYNC").trim();                
		this.timeout           = Integer.parseInt( prop.getProperty("TIMEOUT", "60").trim() );                 
		// Unlike setMaxConnection, this path keeps a negative MAX_CONNECTION as given and does not
		// set bCloseExistingConnection. Only the semaphore uses the magnitude.
		this.maxConnection     = Integer.parseInt( prop.getProperty("MAX_CONNECTION", "1").trim() );  
		// For MAX_CONNECTION=-3 the semaphore gets 3 permits, while getMaxConnection returns -3
		// and toString reports UNLIMITED. MAX_CONNECTION=0 gives a semaphore with zero permits.
		this.maxConnSemaphore = new Semaphore( (maxConnection > 0 ? maxConnection : -maxConnection ) );
		this.permanent         = prop.getProperty("PERMANENT", "Y").trim();  
		// ACL_LIST takes precedence. The ACL_LSIT lookup supplies only the fallback, so when both
		// keys exist, the ACL_LSIT value is ignored.
		this.aclList           = prop.getProperty("ACL_LIST", prop.getProperty("ACL_LSIT", "")).trim();             
		// Header lengths default to 0. Their getters are the only other way these values leave the
		// class.
		this.recvHeaderLength  = Integer.parseInt( prop.getProperty("RECV_HEADER_LENGTH", "0").trim() );
		this.sendHeaderLength  = Integer.parseInt( prop.getProperty("SEND_HEADER_LENGTH", "0").trim() );
		this.smsRunningTime    = prop.getProperty("SMS_RUNNING_TIME", "").trim();
		this.pollingUse        = prop.getProperty("POLLING_USE", "N").trim();
		// Only the on/off flags for polling and the initial message come from Properties. Their
		// roles, templates, patterns and timeout keep the field defaults.
		this.initMsgUse        = prop.getProperty("INIT_MSG_USE", "N").trim();
		this.singleSession     = prop.getProperty("IS_SINGLE_SESSION", "N").trim();
	}
	
	/**
	 * 내부어댑터그룹명 반환
	 * @return 내부어댑터그룹명
	 */
	public String getAdapterGroupName() { 
		return this.adapterGroupName; 
	}
	
	/**
	 * 내부어댑터그룹명 setter
	 * @param adapterGroupName
	 */
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}

	/**
	 * 어뎁터명<br>
	 * @return 어뎁터명
	 */
	public String getAdapterName() { 
		return this.adapterName; 
	}
	
	public void setAdapterName(String adapterName) { 
		this.adapterName = adapterName; 
	}
	
	/**
	 * protocol setter
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	/**
	 * 프로토콜타입 반환
	 * @return 프로토콜
	 */
	public String getProtocol() {
		return this.protocol;
	}
	
	/**
	 * Return connection limit per IP.
	 * @return int connLimitPerIp
	 */
	public int getConnLimitPerIp() {
		return this.connLimitPerIp;
	}
	
	/**
	 * set connection limit per IP; a negative value also closes existing connections
	 * @param connLimitPerIp int
	 */
	public void setConnLimitPerIp( int connLimitPerIp ) {
		// A negative argument asks for existing connections to be closed: -5 stores 5 and sets the
		// per-address close flag. A non-negative argument leaves the flag as it was, so once true
		// it stays true. Negating Integer.MIN_VALUE overflows back to itself, so that input stays
		// negative.
		if( connLimitPerIp < 0 ) {
			// 기존연결 close 해야함.
			setCloseExistingConnectionPerIpLimit( true );
			this.connLimitPerIp = -connLimitPerIp;
		}
		else {
			this.connLimitPerIp = connLimitPerIp;
		} 
	}

	/**
	 * Return flags for kill the existing connections per IP due to maximum connection limit.
	 * @return bCloseExistingConnectionPerIpLimit boolean
	 */
	public boolean getCloseExistingConnectionPerIpLimit() {
		return this.bCloseExistingConnectionPerIpLimit;
	}

	/**
	 * Set flags to kill the existing connections per IP due to maximum connection limit.
	 * @param bCloseExistingConnectionPerIpLimit boolean
	 */
	public void setCloseExistingConnectionPerIpLimit( boolean bCloseExistingConnectionPerIpLimit) {
		this.bCloseExistingConnectionPerIpLimit = bCloseExistingConnectionPerIpLimit;
	}

	/**
	 * 업무구분코드
	 * @return 업무구분코드
	 */
	public String getBwkClsCd() {
		return bwkClsCd;
	}

	/**
	 * 업무구분코드 업데이트
	 * @param bizCode
	 */
	public void setBwkClsCd(String bizCode) {
		this.bwkClsCd = bizCode;
	}

	/**
	 * ACK 지원 여부
	 * @return ACK 지원 여부
	 */
	public String getAckSupport() {
		return ackSupport;
	}

	/**
	 * ACK 지원여부 업데이트
	 * @param ackSupport
	 */
	public void setAckSupport(String ackSupport) {
		this.ackSupport = ackSupport;
	}

    /**
     * 송수신 구분을 반환한다.
     * @return String boundUsage
     */
	public String getBoundUsage() {
		return boundUsage;
	}
	
	/**
	 * set 송수신 구분.
	 * @param boundUsage String
	 */
	public void setBoundUsage(String boundUsage) {
		this.boundUsage = boundUsage;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 폴링 관련 속성 
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void setPermanent(String permanent) {
		this.permanent = permanent;
	}

	public String getPermanent() {
		return permanent;
	}

	/**
	 * Null-safe, because the constant is the receiver of equals. A null permanent reads as false.
	 */
	public boolean isPermanent() {
		return TRUE_FLAG.equals(permanent);
	}
	
	public void setPollingUse(String pollingUse) {
		this.pollingUse = pollingUse;
	}
	
	public String getPollingUse() {
		return this.pollingUse;
	} 
	
	public boolean isPollingUse() {
		return TRUE_FLAG.equals(this.pollingUse);
	}
	
	public void setPollingRole(String pollingRole) {
		this.pollingRole = pollingRole;
	}
	
	public String getPollingRole() {
		return this.pollingRole;
	}
	
	/**
	 * An empty role derives from the socket type. A client sends and anything else, a server or
	 * the admin type, receives. A non-empty role must be exactly "SENDER" to send, so "sender" or
	 * any other text makes this side the receiver. A null role gives false on both checks and also
	 * means receiver.
	 */
	public boolean isPollingSender() {
		if( "".equals(pollingRole) ) {
			if( isClient() ) {  // Client는 Sender
				return true;
			}
			else {  // Server는 Receiver
				return false;
			}
		}
		else {
			return "SENDER".equals(pollingRole);
		}
	}
	
	/**
	 * The exact complement of isPollingSender, so every context has exactly one polling role.
	 */
	public boolean isPollingReceiver() {
		return !isPollingSender();
	}
	
	public String getPollingOneway() {
		return this.pollingOneway;
	}
	
	public void setPollingOneway(String oneway) {
		this.pollingOneway = oneway;
	}
	
	/**
	 * Null-safe like the other TRUE_FLAG comparisons. Only "Y" makes polling one-way.
	 */
	public boolean isPollingOneway() {
		return TRUE_FLAG.equals(pollingOneway);
	}
	
	public void setPollingTimeout(int pollingTimeout) {
		this.pollingTimeout = pollingTimeout;
	}
	
	public int getPollingTimeout() {
		return this.pollingTimeout;
	} 
	
	public void setPollingRequest(String pollingRequest) {
		this.pollingRequest = pollingRequest;
	}
	
	public String getPollingRequest() {
		return this.pollingRequest;
	}
	
	public void setPollingRequestPattern(String pollingRequestPattern) {
		this.pollingRequestPattern = pollingRequestPattern;
	}
	
	public String getPollingRequestPattern() {
		return this.pollingRequestPattern;
	}
	
	public void setPollingResponsePattern(String pollingResponsePattern) {
		this.pollingResponsePattern = pollingResponsePattern;
	}
	
	public String getPollingResponsePattern() {
		return this.pollingResponsePattern;
	}

	public void setPollingReplacement(String pollingReplacement) {
		this.pollingReplacement = pollingReplacement;
	}

	public String getPollingReplacement() {
		return this.pollingReplacement;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 초기메시지 관련 속성	
	///////////////////////////////////////////////////////////////////////////////////////////////
	public void setInitMsgUse(String initMsgUse) {
		this.initMsgUse = initMsgUse;
	}
	
	public String getInitMsgUse() {
		return this.initMsgUse;
	} 
	
	public boolean isInitMsgUse() {
		return TRUE_FLAG.equals(this.initMsgUse);
	}
	
	public void setInitMsgRole(String initMsgRole) {
		this.initMsgRole = initMsgRole;
	}
	
	public String getInitMsgRole() {
		return this.initMsgRole;
	}
	
	/**
	 * Same decision as isPollingSender, applied to initMsgRole. Empty means client sends and
	 * anything else receives; otherwise only the exact text "SENDER" sends.
	 */
	public boolean isInitMsgSender() {
		if( "".equals(initMsgRole) ) {
			if( isClient() ) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return "SENDER".equals(initMsgRole);
		}
	}
	
	/**
	 * The complement of isInitMsgSender, so the two never agree.
	 */
	public boolean isInitMsgReceiver() {
		return !isInitMsgSender();
	}
	
	public void setInitMsgRequest(String initMsgRequest) {
		this.initMsgRequest = initMsgRequest;
	}
	
	public String getInitMsgRequest() {
		return this.initMsgRequest;
	}
	
	public void setInitMsgRequestPattern(String initMsgRequestPattern) {
		this.initMsgRequestPattern = initMsgRequestPattern;
	}
	
	public String getInitMsgRequestPattern() {
		return this.initMsgRequestPattern;
	}
	
	public void setInitMsgResponsePattern(String initMsgResponsePattern) {
		this.initMsgResponsePattern = initMsgResponsePattern;
	}
	
	public String getInitMsgResponsePattern() {
		return this.initMsgResponsePattern;
	}

	public void setInitMsgReplacement(String initMsgReplacement) {
		this.initMsgReplacement = initMsgReplacement;
	}

	public String getInitMsgReplacement() {
		return this.initMsgReplacement;
	}
	
	public String getValidationRule() {
		return this.validationRule;
	}
	
	public void setValidationRule(String validationRule) {
		this.validationRule = validationRule;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	  
	/**
	 * 접근제어 리스트(ACL) 반환
	 * @return aclList 접근제어 리스트
	 */
	public String getAclList() { 
		return this.aclList; 
	}
	
	/**
	 * 접근제어 리스트 지정<br>
	 * @param aclList 접근제어 리스트
	 */
	public void setAclList(String aclList) { 
		this.aclList = aclList; 
	}
	public String getScript() {
		return script;
	}
	
	public void setScript(String script) {
		this.script = script;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 접속관련 속성
	///////////////////////////////////////////////////////////////////////////////////////////////	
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

	public int getLlLenAdjust() { 
		return llLenAdjust;
	}

	public void setLlLenAdjust(int llLenAdjust) { 
		this.llLenAdjust = llLenAdjust;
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
	
	/**
	 * 최대연결수 반환<br>
	 * @return maxConnection 최대연결수
	 */
	public int getMaxConnection() {
		return maxConnection;
	}
	
	/**
	 * 최대연결수 지정
	 * @param maxConnection 최대연결수
	 */
	public void setMaxConnection(int maxConnection) {
		// A negative argument sets the close-existing flag and stores the magnitude, so -4 stores
		// 4 and builds a semaphore with 4 permits. A non-negative argument leaves the flag
		// untouched. Integer.MIN_VALUE stays negative because its negation overflows.
		if( maxConnection < 0 ) {
			// 기존연결 close 해야함.
			setCloseExistingConnection( true );
			this.maxConnection = -maxConnection;
		}
		else {
			this.maxConnection = maxConnection;
		}
		// Every call replaces the semaphore with a fresh one that has all permits free. A
		// reference obtained earlier from getMaxConnSemaphore keeps pointing at the old object,
		// and permits held on it are not counted against the new one. A limit of 0 gives zero
		// permits, while toString prints 0 (UNLIMITED).
		this.maxConnSemaphore = new Semaphore(this.maxConnection);
	}

	/**
	 * Return flags for shutdown connection true if maximum limited and has connection more than maximum.
	 * @return 최대 연결수 초과시 shutdown여부
	 */
	public boolean getCloseExistingConnection() {
		return this.bCloseExistingConnection;
	}

	/**
	 * 최대 연결수 초과시 shutdown 여부를 지정한다.
	 * @param bCloseExistingConnection 최대 연결수 초과시 shutdown여부
	 */
	public void setCloseExistingConnection(boolean bCloseExistingConnection) {
		this.bCloseExistingConnection = bCloseExistingConnection;
	}
	
	/**
	 * Returns the live object, not a copy. It is null for a context made by the no-argument
	 * constructor until setMaxConnection runs.
	 */
	public Semaphore getMaxConnSemaphore() {
		return this.maxConnSemaphore;
	}

	/**
	 * 최대 Thread 수를 반환한다.
	 * @return int maxThread
	 */
	public int getMaxThread() {
		return maxThread;
	}
	
	/**
	 * 최대 Thread수를 지정한다.
	 * @param maxThread int
	 */
	public void setMaxThread(int maxThread) {
		this.maxThread = maxThread;
	}
	
	/**
	 * default port number를 반환한다.
	 * @return int portNumber
	 */
	public int getPortNumber() {
		return portNumber;
	}
	
	/**
	 * default port number를 지정한다.
	 * @param portNumber int
	 */
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}
	
	/**
	 * Response 값 수신을 위해 대기할 timeout시간을 반환한다.
	 * @return int timeout 읽기시간
	 */
	public int getTimeout() {
		return timeout;
	}
	
	/**
	 * 통신중에 Response 값 수신을 위해 대기할 timeout시간을 지정한다.
	 * @param timeout 읽기시간
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * 연결 후 데이터 송/수신이 없을때 대기하는 timeout시간을 반환한다.
	 * @return int idleTimeout 유휴 타임아웃 시간
	 */
	public int getIdleTimeout() {
		return idleTimeout;
	}
	
	/**
	 * 연결 후 데이터 송/수신이 없을때 대기하는 timeout시간을 지정한다.
	 * @param idleTimeout 유휴 타임아웃 시간
	 */
	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}
	
	/**
	 * ack프로토콜 반환
	 * @return ackSupport 여부
	 */
	public boolean isAckProtocol() {
		// Compares with the literal "Y", the same text as TRUE_FLAG, but with the field as the
		// receiver. After setAckSupport(null) this throws NullPointerException, while isPermanent
		// would return false.
		return ackSupport.equals("Y");
	}

	/**
	 * 응답타입 지정
	 * @param responseType 응답타입
	 */
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	
	/**
	 * 응답타입 반환
	 * @return responseType 응답타입
	 */
	public String getResponseType() {
		return responseType;
	}
	
	/**
	 * 동기타입여부 확인
	 * @return sync 타입 여부
	 */
	public boolean isSync() {
		// The field is the receiver of equals, so a responseType set to null throws
		// NullPointerException here instead of returning false.
		return responseType.equals(SYNC_MODE);
	}

	/**
	 * socket 재사용 설정
	 * @param socketReuse 소켓 재사용여부
	 */
	public void setSocketReuse(String socketReuse) {
		this.socketReuse = socketReuse;
	}
	
	/**
	 * socket 재사용여부 반환
	 * @return socketReuse  소켓 재사용 여부
	 */
	public String getSocketReuse() {
		return socketReuse;
	}
	
	/**
	 * socket 재사용여부 확인
	 * @return 소켓 재사용 여부
	 */
	public boolean isSocketReuse() {
		// Throws NullPointerException if socketReuse was set to null, because the field is the
		// receiver of equals.
		return socketReuse.equals(TRUE_FLAG);
	}
	
	public String getSocketType() {
		return socketType;
	}

	public void setSocketType(String socketType) {
		this.socketType = socketType;
	}
	
	/**
	 * socketType 이 Client인지 판단한다.
	 * @return true if socketType is Client.
	 */
	public boolean isClient() {
		// Exact, case-sensitive match. isClient and isServer can both be false, for example for
		// ADMIN_SOCKET or an empty socketType.
		return CLIENT_SOCKET.equals(socketType);
	}
	
	/**
	 * socketType 이 Server인지 판단한다.
	 * @return true if socketType is Server.
	 */
	public boolean isServer() {
		return SERVER_SOCKET.equals(socketType);
	}
	
	/**
	 * Return blocking info
	 * @return String blocking
	 */
	public String getBlocking() {
		return blocking;
	}
	
	/**
	 * set blocking info
	 * @param blocking
	 */
	public void setBlocking(String blocking) {
		this.blocking = blocking;
	}
	
	/**
	 * If socket is blocking type 
	 * @return if socket is blocking type 
	 */
	public boolean isBlocking() {
		// With the default blocking value "N", this returns false until setBlocking("Y") is
		// called.
		return TRUE_FLAG.equals(blocking);
	}
	
	/**
	 * 현재 log level 반환 <br>
	 * @return 현재의 로그레벨
	 */
	public int getTraceLevel() { 
		return traceLevel; 
	}

	/**
	 * log level 지정 <br>
	 * @param traceLevel 추적레벨
	 */
	public void setTraceLevel(int traceLevel) { 
		this.traceLevel = traceLevel; 
	}
	
	/**
	 * Request Processor 반환
	 * @return IRequestProcessor 요청프로세서
	 */
	public IRequestProcessor getRequestProcessor() {
		return this.requestProcessor;
	}
	
	/**
	 * ServiceAdapter - RequestProcessor 바인딩(연관) <br>
	 * @param requestProcessor 프로토콜 별 전문 교환 프로세서
	 */
	public void setRequestProcessor(IRequestProcessor requestProcessor) {
		this.requestProcessor = requestProcessor;
	}
	
	/**
	 * ServiceAdapter - AdapterVO 바인딩(연관)<br>
	 * @param adapterVO 어댑터Context VO
	 */
	public void setAdapterVO(AdapterVO adapterVO) {
		this.adapterVO = adapterVO;
	}
	
	/**
	 * 등록된 AdapterVO 반환 <br>
	 * @return AdapterVO 어댑터Context VO
	 */
	public AdapterVO getAdapterVO() {
		return this.adapterVO;
	}
	
	/**
	 * 
	 * @param on Adapter의 시작/중지 Flag를 지정
	 */
	public void setStarted(boolean on) {
		// Only a flag holder. Changing it starts or stops nothing in this class.
		this.started = on;
	}
	
	/**
	 * 
	 * @return started, Adapter의 시작/중지 Flag
	 */
	public boolean isStarted() {
		return this.started;
	}
	
	/**
	 * Adapter 객체의 Context를 요약정보형태로 반환한다. 
	 * @return String 
	 */
	@Override
	public String toString() {
		// Builds a one-line summary for logs. Values are appended as they are, so a null String
		// field prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append(adapterName).append(" [Adapter의 등록정보입니다. : ");
		sb.append("adapter.group.name=").append(adapterGroupName);
		sb.append(", bound.usage=").append(boundUsage);
		sb.append(", socket.type=").append(socketType);
		sb.append(", host.name=").append(hostName);
		sb.append(", port.number=").append(portNumber);
		sb.append(", local.host.name=").append(localHostName);
		sb.append(", local.port.number=").append(localPortNumber);
		// Any value not above zero, including a negative one from the Properties path of
		// maxConnection, is reported as unlimited.
		if( connLimitPerIp > 0 ) {
			sb.append(", connection.limit.per.ip=").append(connLimitPerIp);
		}
		else {
			sb.append(", connection.limit.per.ip=0(UNLIMITED)");
		}
		if( maxConnection > 0 ) {
			sb.append(", max.connection=").append(maxConnection);
		}
		else {
			sb.append(", max.connection=0 (UNLIMITED)");
		}
		sb.append(", max.thread=").append(maxThread);
		sb.append(", timeout=").append(timeout);
		sb.append(", response.type=").append(responseType);
		sb.append(", socket.reuse=").append(socketReuse);
		sb.append(", ll.field.type=").append(llFieldType);
		sb.append(", ll.field.offset=").append(llFieldOffset);
		sb.append(", ll.field.length=").append(llFieldLength);
		sb.append(", ll.field.include=").append(llFieldInclude);
		sb.append(", ll.include=").append(llInclude);
		sb.append(", variable.head.length=").append(sendHeaderLength);
		sb.append(", payload.length=").append(sendPayloadLength);
		sb.append(", ack.support=").append(ackSupport);
		sb.append(", business.work.class.code=").append(bwkClsCd);
		// Only 1 and 2 get their own labels. For traceLevel 3 the output is
		// "trace.level=3(ERROR)".
		if( traceLevel == TRACE_LEVEL_DEBUG  ) {
			sb.append(", trace.level=").append(traceLevel).append("(DEBUG)");
		}
		else if( traceLevel == TRACE_LEVEL_INFO ) {
			sb.append(", trace.level=").append(traceLevel).append("(INFO)");
		}
		else {
			sb.append(", trace.level=").append(traceLevel).append("(ERROR)");
		}
		sb.append(", description=").append(description);
		// Only the two protocol values compared here add encryption details. The first prints a
		// fixed mask and never reads its password field. No other certificate, key or password
		// field is printed.
		if("XECURE".equals(this.protocol) ) {
			sb.append(", xecure.type=").append(xecureType);
			sb.append(", xecure.config.path=").append(xecureConfigPath);
			sb.append(", xecure.password=").append("****");
		}
		if("XECURE2".equals(this.protocol) ) {
			sb.append(", xecure2.config.path=").append(xecure2ConfigPath);
			sb.append(", xecure2.sm.ip=").append(xecure2SmIp);
			sb.append(", xecure2.sm.port=").append(xecure2SmPort);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Filled from SMS_RUNNING_TIME by the Properties constructor and kept as raw text; this class
	 * does not parse it.
	 */
	public String getSmsRunningTime() {
		return smsRunningTime;
	}

	public void setSmsRunningTime(String smsRunningTime) {
		this.smsRunningTime = smsRunningTime;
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

	public String getEnvelopPassword() {
		return envelopPassword;
	}

	public void setEnvelopPassword(String envelopPassword) {
		this.envelopPassword = envelopPassword;
	}

	public String getEnvelopSigncertPath() {
		return envelopSigncertPath;
	}

	public void setEnvelopSigncertPath(String envelopSigncertPath) {
		this.envelopSigncertPath = envelopSigncertPath;
	}

	public String getEnvelopSignkeyPath() {
		return envelopSignkeyPath;
	}

	public void setEnvelopSignkeyPath(String envelopSignkeyPath) {
		this.envelopSignkeyPath = envelopSignkeyPath;
	}

	/**
	 * The certificate and key settings from here onward keep their initial values unless their
	 * setters are called.
	 */
	public String getXecure3CertStore() {
		return xecure3CertStore;
	}

	public void setXecure3CertStore(String xecure3CertStore) {
		this.xecure3CertStore = xecure3CertStore;
	}

	public String getXecure3ServerCert() {
		return xecure3ServerCert;
	}

	public void setXecure3ServerCert(String xecure3ServerCert) {
		this.xecure3ServerCert = xecure3ServerCert;
	}

	public String getXecure3ClientCert() {
		return xecure3ClientCert;
	}

	public void setXecure3ClientCert(String xecure3ClientCert) {
		this.xecure3ClientCert = xecure3ClientCert;
	}

	public String getXecure3CertKey() {
		return xecure3CertKey;
	}

	public void setXecure3CertKey(String xecure3CertKey) {
		this.xecure3CertKey = xecure3CertKey;
	}

	public String getXecure3CertPassword() {
		return xecure3CertPassword;
	}

	public void setXecure3CertPassword(String xecure3CertPassword) {
		this.xecure3CertPassword = xecure3CertPassword;
	}

	public String getInisafeIdPassword() {
		return inisafeIdPassword;
	}

	public void setInisafeIdPassword(String inisafeIdPassword) {
		this.inisafeIdPassword = inisafeIdPassword;
	}

	/**
	 * A separate field from tcseedKeyPath further below. Each has its own accessor pair, and the
	 * two are never linked.
	 */
	public String getTcseedKeyStore() {
		return tcseedKeyStore;
	}

	public void setTcseedKeyStore(String tcseedKeyStore) {
		this.tcseedKeyStore = tcseedKeyStore;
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
	
	/**
	 * 수신 전문 길이계산 제외 헤더길이를 반환한다.
	 * @return int recvHeaderLength
	 */
	public int getRecvHeaderLength() {
		// Filled from RECV_HEADER_LENGTH by the Properties constructor, default 0. Unlike the
		// send-side value, it is not printed by toString.
		return recvHeaderLength;
	}
	
	/**
	 * 수신 전문 길이계산 제외 헤더길이를 저장한다.
	 * @param recvHeaderLength int
	 */
	public void setRecvHeaderLength(int recvHeaderLength) {
		this.recvHeaderLength = recvHeaderLength;
	}
	
	/**
	 * 송신 전문 길이계산 제외 헤더길이를 반환한다.
	 * @return int sendHeaderLength
	 */
	public int getSendHeaderLength() {
		// Printed by toString under the label variable.head.length.
		return sendHeaderLength;
	}
	
	/**
	 * 송신 전문 길이계산 제외 헤더길이를 저장한다.
	 * @param sendHeaderLength int
	 */
	public void setSendHeaderLength(int sendHeaderLength) {
		this.sendHeaderLength = sendHeaderLength;
	}
	
	/**
	 * Raw Y/N text. Unlike permanent or pollingUse, it has no boolean helper in this class, so its
	 * value must be compared as a string.
	 */
	public String getSingleSession() {
		return singleSession;
	}

	public void setSingleSession(String singleSession) {
		this.singleSession = singleSession;
	}

	public String getBlockIpList() {
		return blockIpList;
	}

	public void setBlockIpList(String blockIpList) {
		this.blockIpList = blockIpList;
	}
	
	/**
	 * Stored as one unparsed string, like blockIpList.
	 */
	public String getL4SkipIpList() {
		return l4SkipIpList;
	}

	public void setL4SkipIpList(String l4SkipIpList) {
		this.l4SkipIpList = l4SkipIpList;
	}
	
	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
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
	
	public String getInicisKeyPath() {
		return this.inicisKeyPath;
	}

	public void setInicisKeyPath(String inicisKeyPath) {
		this.inicisKeyPath = inicisKeyPath;
	}
	
	public String getInicisKeyPass() {
		return this.inicisKeyPass;
	}

	public void setInicisKeyPass(String inicisKeyPass) {
		this.inicisKeyPass = inicisKeyPass;
	}
	
	public String getAppendHead() {
		return this.appendHead;
	}

	public void setAppendHead(String appendHead) {
		this.appendHead = appendHead;
	}
	
	public String getAppendTail() {
		return this.appendTail;
	}

	public void setAppendTail(String appendTail) {
		this.appendTail = appendTail;
	}

	// Members the 001 copy (src/unbuilt) had and 001-only code calls
	// KOFC
	private String kofcConfigPath = "";
	/**
	 * The fields declared from here to the end are read by neither constructor and not printed by
	 * toString. They start as "" or 0 and change only through their setters.
	 */
	private String kofcPassword = "";
	private String dacomPgPriKey = "";
	//데이터 제어 규칙
	private String dataControlRule = "";
	// HTTP
	private String httpUrl = "";
	private String httpMethod = "";
	private String httpParameter = "";
	private String httpEncode = "";
	// TCSEED
	private String tcseedKeyPath = "";
	//헤더크기
	private int headerSize = 0;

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

	/**
	 * Independent of tcseedKeyStore. Setting one does not affect the other.
	 */
	public String getTcseedKeyPath() {
		return tcseedKeyPath;
	}

	public void setTcseedKeyPath(String tcseedKeyPath) {
		this.tcseedKeyPath = tcseedKeyPath;
	}

	/**
	 * A separate field from sendHeaderLength and recvHeaderLength. Nothing in this class keeps
	 * them in step.
	 */
	public int getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}
}
