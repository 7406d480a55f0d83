/*
 * Builds socket adapters from configuration in two stages. createContext reads the adapter's
 * property group from AdapterPropManager, checks each key and fills a SocketAdapterContext.
 * createSocketAdapter(SocketAdapterContext) then picks a concrete ISocketAdapter class by socket
 * type and protocol and registers it with SocketAdapterManager, and the AdapterVO overload chains
 * the two. Selection failures come back as EAIException, while most property failures in
 * createContext come back as plain Exception whose message starts with the adapter name. The
 * private Protocol and SocketType enums turn the context's strings into switch keys. Any string
 * they don't recognise, including null, becomes UNKNOWN.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.admin.AdminServer;
import com.vallano.eai.adapter.socket2.protocol.append.AppendClient;
import com.vallano.eai.adapter.socket2.protocol.append.AppendServer;
import com.vallano.eai.adapter.socket2.protocol.asiana.AsianaClient;
import com.vallano.eai.adapter.socket2.protocol.asiana.AsianaServer;
import com.vallano.eai.adapter.socket2.protocol.cert.CertClient;
import com.vallano.eai.adapter.socket2.protocol.cert.CertServer;
import com.vallano.eai.adapter.socket2.protocol.cisco.CiscoClient;
import com.vallano.eai.adapter.socket2.protocol.cisco.CiscoServer;
import com.vallano.eai.adapter.socket2.protocol.dacompg.DacomPgClient;
import com.vallano.eai.adapter.socket2.protocol.dacompg.DacomPgServer;
import com.vallano.eai.adapter.socket2.protocol.delimiter.DelimiterClient;
import com.vallano.eai.adapter.socket2.protocol.delimiter.DelimiterServer;
import com.vallano.eai.adapter.socket2.protocol.dummysync.DummySyncClient;
import com.vallano.eai.adapter.socket2.protocol.echo.EchoClient;
import com.vallano.eai.adapter.socket2.protocol.echo.EchoServer;
import com.vallano.eai.adapter.socket2.protocol.egseed.EgseedClient;
import com.vallano.eai.adapter.socket2.protocol.egseed.EgseedServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.FixedHeaderClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.FixedHeaderServer;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.FixedPayloadClient;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.FixedPayloadServer;
import com.vallano.eai.adapter.socket2.protocol.fixheadersize.FixedHeaderSizeClient;
import com.vallano.eai.adapter.socket2.protocol.fixheadersize.FixedHeaderSizeServer;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServer;
import com.vallano.eai.adapter.socket2.protocol.http2.HttpClient;
import com.vallano.eai.adapter.socket2.protocol.inicis.InicisClient;
import com.vallano.eai.adapter.socket2.protocol.inicis.InicisServer;
import com.vallano.eai.adapter.socket2.protocol.inisafe.InisafeClient;
import com.vallano.eai.adapter.socket2.protocol.inisafe.InisafeServer;
import com.vallano.eai.adapter.socket2.protocol.kait.KaitClient;
import com.vallano.eai.adapter.socket2.protocol.kait.KaitServer;
import com.vallano.eai.adapter.socket2.protocol.kofc.KofcClient;
import com.vallano.eai.adapter.socket2.protocol.kofc.KofcServer;
import com.vallano.eai.adapter.socket2.protocol.law.LawClient;
import com.vallano.eai.adapter.socket2.protocol.law.LawServer;
import com.vallano.eai.adapter.socket2.protocol.login.BindClient;
import com.vallano.eai.adapter.socket2.protocol.login.LazyClient;
import com.vallano.eai.adapter.socket2.protocol.login.LoginClient;
import com.vallano.eai.adapter.socket2.protocol.megapack.MegaPackClient;
import com.vallano.eai.adapter.socket2.protocol.megapack.MegaPackServer;
import com.vallano.eai.adapter.socket2.protocol.proxy.ProxyServer;
import com.vallano.eai.adapter.socket2.protocol.seedx.SeedxClient;
import com.vallano.eai.adapter.socket2.protocol.seedx.SeedxServer;
import com.vallano.eai.adapter.socket2.protocol.tcseed.TcSeedClient;
import com.vallano.eai.adapter.socket2.protocol.udp.UdpClient;
import com.vallano.eai.adapter.socket2.protocol.udp.UdpServer;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureClient;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureServer;
import com.vallano.eai.adapter.socket2.protocol.xecure2.Xecure2Client;
import com.vallano.eai.adapter.socket2.protocol.xecure2.Xecure2Server;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

/**
 * Has only static members; callers use the static factory methods directly.
 */
public class SocketAdapterFactory {

	
	/**
	 * Both loggers are fetched once from the SocketLoggerManager singleton when the class is
	 * initialised. This one receives the creation trace and every configuration warning written
	 * below.
	 */
	private static Logger logger = SocketLoggerManager.getInstance().getLogger();
	private static Logger errLogger = SocketLoggerManager.getInstance().getErrLogger();



	/**
	 * 소켓 어댑터 인스턴스를 생성한다.
	 * @param context 소켓 어댑터 컨텍스트
	 * @return ISocketAdapter 객체
	 * @throws EAIException
	 */
	public static ISocketAdapter createSocketAdapter(SocketAdapterContext context) throws EAIException
	{
		// Trace levels 1 to 3 log the start of creation; level 0 stays silent. createContext
		// limits a configured trace.level to 0 through 3.
		if (context.getTraceLevel() >= 1)
			logger.info(context.getAdapterName() + " | create socket adapter ... ");
		// Everything that can fail sits inside this try, so the catches at the end decide which
		// exception type the caller sees.
		try {
			String groupName = context.getAdapterGroupName();
			String adpName   = context.getAdapterName();			
			
			ISocketAdapter adapter = null;
			
			// SocketType.getValue matches the string case-insensitively, so "client" selects
			// CLIENT. A null or unrecognised string yields UNKNOWN and reaches the outer default,
			// which throws "unknown socket type".
			switch (SocketType.getValue(context.getSocketType())) 
			{
				// This case has no break after its inner switch, so an ADMIN socket type always
				// falls through into the SERVER case below. Only the ADMIN protocol also rewrites
				// the stored socket type; any other protocol is matched by the server table while
				// the context keeps reading ADMIN.
				case ADMIN :					
					switch (Protocol.getValue(context.getProtocol())) 
					{
						case ADMIN :
							// The rewrite happens before construction, so the AdminServer built in
							// the SERVER case receives a context whose socket type reads SERVER
							// and not ADMIN.
							context.setSocketType("SERVER");
							break;
						default :
					}
				// Server-side table. LOGIN, LAZY, BIND, TCSEED and DUMMY_SYNC have no server class
				// here, so they land in the default branch and fail as an unknown protocol.
				case SERVER :
					// socket type : SERVER					
					switch (Protocol.getValue(context.getProtocol())) {
						// Administration Adapter
						case ADMIN :
							adapter = new AdminServer(context);
							break;
						case HTTP :
							adapter = new HttpServer(context);
							break;
						case PROXY :
							adapter = new ProxyServer(context);
							break;
						case ECHO :
							// echo protocol adapter
							adapter = new EchoServer(context);
							break;
						case FIXED_LENGTH_HEADER :
							// fixed header adapter
							adapter = new FixedHeaderServer(context);
							break;
						case FIXED_LENGTH_PAYLOAD :
							// fixed payload adapter
							adapter = new FixedPayloadServer(context);
							break;
						// Windows-only. Env.isWindows() gates construction, and on any other
						// system the call fails with an EAIException before an adapter is built or
						// registered.
						case CISCO :
							// cisco's custom socket adapter
							if (Env.isWindows()) {
								adapter = new CiscoServer(context);
							}
							else {
								throw new EAIException(context.getAdapterName() + " | 'CISCO' Protocol does not support 'SERVER' socket type." );
							}
							break;
						case XECURE :
							adapter = new XecureServer(context);
							break;
						case INISAFE :
							adapter = new InisafeServer(context);
							break;
						case EGSEED :
							adapter = new EgseedServer(context);
							break;
						case CERT :
							adapter = new CertServer(context);
							break;
						// Both UDP framings share one server class. The class tells them apart
						// later through the protocol string it reads from the context.
						case UDP_FIXED_LENGTH_HEADER :
						case UDP_FIXED_LENGTH_PAYLOAD :
							adapter = new UdpServer(context);
							break;
						case XECURE2 :
							adapter = new Xecure2Server(context);
							break;
						case DACOMPG :
							adapter = new DacomPgServer(context);
							break;
						case KOFC :
							adapter = new KofcServer(context);
							break;
						case ASIANA :
							adapter = new AsianaServer(context);
							break;
						case APPEND :
							adapter = new AppendServer(context);
							break;
						case LAW :
							adapter = new LawServer(context);
							break;
						case DELIMITER :
							adapter = new DelimiterServer(context);
							break;				
						case MEGAPACK :
							adapter = new MegaPackServer(context);
							break;
						case INICIS :
							adapter = new InicisServer(context);
							break;
						case SEEDX :
							adapter = new SeedxServer(context);
							break;
						case FIXED_HEADER_SIZE :
							adapter = new FixedHeaderSizeServer(context);
							break;
						case KAIT :
							adapter = new KaitServer(context);
							break;
						// Reached by UNKNOWN, by a server-less protocol such as LOGIN, and by
						// OBJECT, which createContext accepts but which has no Protocol constant.
						// The message echoes the raw protocol string.
						default :
							throw new EAIException("unknown protocol : " + context.getProtocol());
					}
					break;
					
				// Client-side table. It names every Protocol constant except UNKNOWN, either
				// building an adapter or throwing a specific message.
				case CLIENT :
					// adapter type : CLIENT
					switch(Protocol.getValue(context.getProtocol())) {
						case HTTP :
							adapter = new HttpClient(context);
							break;
						case ECHO:
							// echo protocol adapter
							adapter = new EchoClient(context);
							break;
						case FIXED_LENGTH_HEADER:
							// fixed header adapter
							adapter = new FixedHeaderClient(context);
							break;
						case FIXED_LENGTH_PAYLOAD:
							// fixed payload adapter
							adapter = new FixedPayloadClient(context);
							break;
						case CISCO:
							// cisco's custom socket adapter
							adapter = new CiscoClient(context);
							break;
						case XECURE:
							adapter = new XecureClient(context);
							break;
						case INISAFE:
							adapter = new InisafeClient(context);
							break;
						case EGSEED:
							adapter = new EgseedClient(context);
							break;
						// Windows-only, like CISCO on the server side. On other systems no adapter
						// is built and an EAIException names the adapter.
						case CERT:
							if (Env.isWindows()) {
								adapter = new CertClient(context);
							}
							else {
								throw new EAIException(context.getAdapterName() + " | 'CERT' Protocol does not support 'CLIENT' socket type." );
							}
							break;
						case UDP_FIXED_LENGTH_HEADER:
						case UDP_FIXED_LENGTH_PAYLOAD:
							adapter = new UdpClient(context);
							break;
						case XECURE2:
							adapter = new Xecure2Client(context);
							break;
						case DACOMPG:
							adapter = new DacomPgClient(context);
							break;
						case KOFC:
							adapter = new KofcClient(context);
							break;
						// LOGIN, LAZY and BIND appear only in this client table, which matches
						// createContext reading their login.send, login.recv and
						// ll.field.length.alpha keys only when the context is a client.
						case LOGIN:
							adapter = new LoginClient(context);
							break;
						case LAZY:
							adapter = new LazyClient(context);
							break;
						case BIND:
							adapter = new BindClient(context);
							break;
						case TCSEED:
							adapter = new TcSeedClient(context);
							break;
						case ASIANA:
							adapter = new AsianaClient(context);
							break;
						case APPEND:
							adapter = new AppendClient(context);
							break;
						case DUMMY_SYNC:
							adapter = new DummySyncClient(context);
							break;
						case LAW:
							adapter = new LawClient(context);
							break;
						case DELIMITER:
							adapter = new DelimiterClient(context);
							break;	
						case MEGAPACK:
							adapter = new MegaPackClient(context);
							break;	
						case INICIS:
							adapter = new InicisClient(context);
							break;
						case SEEDX:
							adapter = new SeedxClient(context);
							break;
						case FIXED_HEADER_SIZE:
							adapter = new FixedHeaderSizeClient(context);
							break;
						case KAIT:
							adapter = new KaitClient(context);
							break;
						// ADMIN and PROXY exist only as servers. A CLIENT request for either gets
						// a message naming the protocol, not the generic unknown-protocol text.
						case ADMIN:
						case PROXY:
							throw new EAIException(context.getAdapterName() + " | '" + context.getProtocol() +"' Protocol does not support 'CLIENT' socket type." );
						default:
							throw new EAIException("unknown protocol : " + context.getProtocol());
					}
					break;
				// UNKNOWN ends up here, whether it came from a null, misspelt or otherwise
				// unrecognised socket type string.
				default:
					throw new EAIException("unknown socket type : " + context.getSocketType());
			}

			// Every branch above either assigns an adapter or throws, so only a constructed
			// adapter reaches registration. If addAdapter fails, its exception goes through the
			// catches below and nothing is returned.
			SocketAdapterManager.getInstance().addAdapter(adapter);
			return adapter;
			
		}
		catch (EAIException e) {			
			// EAIExceptions raised above are rethrown unchanged, so their adapter-specific
			// messages are not buried inside another wrapper by the generic catch.
			throw e;
		}
		catch (Exception e) {			
			// Any other exception raised while constructing or registering an adapter is wrapped.
			// Callers of this overload therefore only have to handle EAIException.
			throw new EAIException(e);
		}
	}
	
	
	
	
	/**
	 * 어댑터 설정 정보VO로부터 ISocketAdapter 객체를 생성한다.
	 * @param config 어댑터 설정 정보VO
	 * @return ISocketAdapter 객체
	 * @throws Exception
	 */
	public static ISocketAdapter createSocketAdapter(AdapterVO config) throws Exception
	{
		// --------------------------------------------------------------------------------
		// 소켓 어댑터 컨텍스트(SocketAdapterContext)를 설정한다.
		// --------------------------------------------------------------------------------
		SocketAdapterContext context = createContext(config);
		
		// --------------------------------------------------------------------------------
		// SocketAdapterContext 를 이용해서 소켓 어댑터 인스턴스를 생성
		// --------------------------------------------------------------------------------
		return createSocketAdapter(context);
	}

	
	
	
	/**
	 * 소켓 어댑터 컨텍스트(SocketAdapterContext)를 설정한다.
	 * @param config 어댑터 설정 정보
	 * @return SocketAdapterContext
	 * @throws Exception
	 */
	public static SocketAdapterContext createContext(AdapterVO config) throws Exception
	{
		// The context starts with its own defaults. Each property block below overwrites a field
		// only when its key supplies a value, and otherwise leaves that default in place or
		// validates it.
		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName(config.getAdapterGroupName());
		context.setAdapterName(config.getName());
		
		// 프로퍼티 그룹명으로부터 프로퍼티를 설정한다.
		String propGrpName = config.getPropGroupName();
		// Properties are looked up by the property group name from the AdapterVO, not by the
		// adapter name. Adapters that share a group therefore share settings.
		AdapterPropManager manager = AdapterPropManager.getInstance();
        Properties pop = manager.getProperties(propGrpName);
        // The group's entries are put into a MyProperties instance, and every read below goes
        // through prop.
        MyProperties prop = new MyProperties();
        prop.putAll(pop);
        
        // errMsg and temp are declared once for the whole method.
        String errMsg = null;
        String temp;

        // --------------------------------------------------------------------------------
        // protocol 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("protocol", ""))) 
        {
        	// Most blocks use the same two steps. First, a getProperty with default "" checks that
        	// the key is present and non-empty. Then a second getProperty reads the value, so the
        	// context default passed to the second call is never used inside such a block.
        	context.setProtocol(prop.getProperty("protocol", context.getProtocol()));
        	// The match is case-sensitive and must cover the whole string. "ECHO" passes, while
        	// "echo" and "ECHO2" throw. OBJECT is accepted here even though the factory's Protocol
        	// enum has no OBJECT constant.
        	if (!context.getProtocol().matches("(FIXED_LENGTH_HEADER|FIXED_LENGTH_PAYLOAD|CISCO|XECURE|CERT|INISAFE|EGSEED|ADMIN|HTTP|OBJECT|UDP_FIXED_LENGTH_HEADER|UDP_FIXED_LENGTH_PAYLOAD|XECURE2|DACOMPG|KOFC|LOGIN|LAZY|BIND|TCSEED|ASIANA|PROXY|APPEND|DUMMY_SYNC|LAW|DELIMITER|MEGAPACK|INICIS|SEEDX|FIXED_HEADER_SIZE|ECHO|KAIT)")) 
        	{
        		throw new Exception(context.getAdapterName() + " | protocol must be one of (FIXED_LENGTH_HEADER|FIXED_LENGTH_PAYLOAD|CISCO|XECURE|CERT|INISAFE|EGSEED|ADMIN|HTTP|OBJECT|UDP_FIXED_LENGTH_HEADER|UDP_FIXED_LENGTH_PAYLOAD|XECURE2|DACOMPG|KOFC|LOGIN|LAZY|BIND|TCSEED|ASIANA|PROXY|APPEND|DUMMY_SYNC|LAW|DELIMITER|MEGAPACK|INICIS|SEEDX|FIXED_HEADER_SIZE|ECHO|KAIT), but - '" + context.getProtocol() + "'");
        	}
        }
        // protocol 설정 안하면 기본값 사용
        else {
            // Without a protocol key, ll.field.type = CISCO selects the CISCO protocol. Any other
            // case keeps the context's default protocol, which is what the warning below reports.
            if("CISCO".equals(prop.getProperty("ll.field.type"))) {
            	context.setProtocol("CISCO");
            }
        	// Logged for every adapter with no protocol key, including the CISCO case, so the
        	// message shows the protocol actually chosen.
        	logger.warn(context.getAdapterName() + " | 'protocol' is not specified. use default : " + context.getProtocol() );
        }

        
        // --------------------------------------------------------------------------------
        // adapter group name 검증
        // --------------------------------------------------------------------------------
        if (prop.getProperty("adapter.group.name") == null) 
        {
    		// Only absence fails this check; an empty adapter.group.name passes. The group name
    		// stored in the context comes from the AdapterVO, not from this key.
    		throw new Exception(context.getAdapterName() + " | adapter group name is null");
        }
        
        
        // --------------------------------------------------------------------------------
        // BOUND USAGE 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("bound.usage", ""))) 
        {
        	context.setBoundUsage(prop.getProperty("bound.usage", context.getBoundUsage()));
        	// The check is a substring search in the comma list. "OUTBOUND" is found at index 8
        	// and passes, while a value found nowhere gives -1 and throws.
        	if (!("INBOUND,OUTBOUND,IOBOUND".indexOf(context.getBoundUsage()) >= 0))  
        	{
        		throw new Exception(context.getAdapterName() + " | " + "bound.usage" + " must be one of [INBOUND|OUTBOUND|IOBOUND], but - '" + context.getBoundUsage() + "'");
        	}
        }
        
        
        // --------------------------------------------------------------------------------
        // socket type 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("socket.type", ""))) 
        {
        	// The socket.type value is read immediately after this rewrite. Because this block
        	// runs only when that key is present and non-empty, the value read from the key is
        	// what ends up stored.
        	if ("ADMIN".equals(context.getSocketType()))  context.setSocketType("SERVER");
        	context.setSocketType(prop.getProperty("socket.type", context.getSocketType()));
        	// Same substring test as bound.usage. "CLIENT" is found at index 7 and "SERVER" at 0,
        	// while "ADMIN" gives -1 and throws, so this key can never produce an ADMIN socket
        	// type.
        	if (!("SERVER,CLIENT".indexOf(context.getSocketType()) >= 0))  
        	{
        		throw new Exception(context.getAdapterName() + " | " + "socket.type" + " must be one of [SERVER|CLIENT], but - '" + context.getSocketType() + "'");
        	}
        }
        
        
        // --------------------------------------------------------------------------------
        // permanent 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("permanent", ""))) 
        {
        	context.setPermanent(prop.getProperty("permanent", context.getPermanent()));
        	// The pattern is a one-character class, so matches succeeds only for a
        	// single-character value: "Y" and "N" pass, while "YES" or "" fail and throw.
        	if (context.getPermanent() == null || !context.getPermanent().matches("[Y|N]")) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "permanent" + " must be one of [Y|N], but - '" + context.getPermanent() + "'");
        	}
        }
        
        // --------------------------------------------------------------------------------
        // blocking 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("blocking", ""))) 
        {
        	// Read and checked exactly like permanent: a single character from the class, with
        	// anything longer rejected.
        	context.setBlocking(prop.getProperty("blocking", context.getBlocking()));
        	if (context.getBlocking() == null || !context.getBlocking().matches("[Y|N]")) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "blocking" + " must be one of [Y|N], but - '" + context.getBlocking() + "'");
        	}
        }
        
        
        // host.name is always written. When the key is absent, the context's current host name is
        // stored back unchanged.
        context.setHostName(   prop.getProperty("host.name",   context.getHostName())  );
        // This parse has no catch. A value such as "abc" leaves as a raw NumberFormatException
        // without the adapter name, unlike the other numeric keys.
        context.setPortNumber( Integer.parseInt( prop.getProperty("port.number",  Integer.toString(context.getPortNumber()) ) ) );
        // equals is case-sensitive. When socket.type came from the properties it has already
        // passed the list check above, so the stored value is upper case.
        if (context.getSocketType().equals("CLIENT")) 
        {
        	if (!"".equals(prop.getProperty("local.port.number", ""))) 
        	{
            	try {
                    // Bad numbers are rethrown with the adapter name and key. The local host and
                    // port are only read for clients; PROXY reads them again further down.
                    context.setLocalPortNumber( Integer.parseInt( prop.getProperty("local.port.number",  Integer.toString(context.getLocalPortNumber()) ) ) );
    			}
            	catch (NumberFormatException e) {
            		throw new Exception(context.getAdapterName() + " | " + "local.port.number" + " | " + e.getMessage());			
    			}
            }
        	if (!"".equals(prop.getProperty("local.host.name", ""))) 
        	{
                context.setLocalHostName(   prop.getProperty("local.host.name",   context.getLocalHostName())  );            		                
            }
        }
        
        
        // --------------------------------------------------------------------------------
        // max connection 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("max.connection", ""))) 
        {
        	// A present value is parsed. When the key is absent or empty, a server context is
        	// forced to 0 by the else branch just after this block, and a client keeps the context
        	// default.
        	try {
        		context.setMaxConnection( Integer.parseInt( prop.getProperty("max.connection",  Integer.toString(context.getMaxConnection()) ) ) );
        		// This unbraced if wraps the next one, so the negative check applies only to
        		// clients. A server with max.connection = -5 is stored as -5 without complaint.
        		if (context.getSocketType().equals("CLIENT")) 
        		if (context.getMaxConnection() < 0) 
                {
            		// This Exception is thrown inside the try, but the catch below only handles
            		// NumberFormatException, so it passes straight to the caller.
            		throw new Exception(context.getAdapterName() + " | " + "max.connection" + "("+context.getMaxConnection()+")"  + " < 0");			
                }
			}
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "max.connection" + " | " + e.getMessage());			
			}
        }
        else { if (context.isServer()) context.setMaxConnection(0); }
        
        // --------------------------------------------------------------------------------
        // connection limit per ip 검증
        // --------------------------------------------------------------------------------
        if (!"".equals( prop.getProperty("connection.limit.per.ip", ""))) 
        {
        	try {
        		// Only negative values are rejected, so 0 is accepted even though the message says
        		// the value must be greater than 0.
        		context.setConnLimitPerIp( Integer.parseInt( prop.getProperty("connection.limit.per.ip",  Integer.toString(context.getConnLimitPerIp()) ) ) );
        		if (context.getConnLimitPerIp() < 0) 
        		{
	        		throw new Exception(context.getAdapterName() + " | " + "connection.limit.per.ip" + " must be > 0, but - '" + context.getConnLimitPerIp() + "'");			
        		}
        	}
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "connection.limit.per.ip" + " | " + e.getMessage());			
        	}
        }
        
        
        // --------------------------------------------------------------------------------
        // max thread 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("max.thread", ""))) 
        {
        	try {
                // Same rule as connection.limit.per.ip: a negative value throws and 0 is kept.
                context.setMaxThread(   Integer.parseInt( prop.getProperty("max.thread",  Integer.toString(context.getMaxThread()) ) ) );
                
                if (context.getMaxThread() < 0) 
                {
            		throw new Exception(context.getAdapterName() + " | " + "max.thread" + " must be > 0, but - '" + context.getMaxThread() + "'");			
                }
                                
			}
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "max.thread" + " | " + e.getMessage());			
			}
        }
        else 
        {
        	// The fallback applies only when max.thread is absent or empty. max.session is then
        	// parsed and checked under the max.thread name, after a warning that asks for the new
        	// key.
        	if (!"".equals(prop.getProperty("max.session", "")))
        	{
        		// PARAMETERNAME가 이전 버전인경우
        		logger.warn(context.getAdapterName() + " | old socket property | change property name 'max.session' -> '" + "max.thread" + "'");
        		try {
        			context.setMaxThread( Integer.parseInt( prop.getProperty("max.session",  Integer.toString(context.getMaxThread()) ) ) );
        			if (context.getMaxThread() < 0) 
        			{
        				throw new Exception(context.getAdapterName() + " | " + "max.thread" + " must be > 0, but - '" + context.getMaxThread() + "'");			
                    }
        		}
        		catch (NumberFormatException e) {
        			throw new Exception(context.getAdapterName() + " | " + "max.thread" + " | " + e.getMessage());			
        		}
        	}
        }
        
        // --------------------------------------------------------------------------------
        // timeout 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("timeout", ""))) 
        {
        	try {
                // This runs before the idle.timeout and polling.timeout checks on purpose, because
                // both compare themselves against the timeout stored here. When this key is
                // absent, those checks compare against the context's default timeout.
                context.setTimeout(   Integer.parseInt( prop.getProperty("timeout",  Integer.toString(context.getTimeout()) ) ) );
                if (context.getTimeout() < 0) 
                {
            		throw new Exception(context.getAdapterName() + " | " + "timeout" + " must be > 0, but - '" + context.getTimeout() + "'");			
                }
                // Values above 600 are clamped rather than rejected. timeout = 900 logs a warning
                // and stores 600, and later comparisons use 600.
                if ( context.getTimeout() > 600) 
                {
        			logger.warn(context.getAdapterName() + " | timeout is to big '" + context.getTimeout() + "' -> timeout is reset to 600 (sec)");
    				context.setTimeout(600);			
                }
			}
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "timeout" + " | " + e.getMessage());			
			}
        }
        
        
        
        
        // --------------------------------------------------------------------------------
        // idle timeout
        // --------------------------------------------------------------------------------
	    if (!"".equals(prop.getProperty("idle.timeout", ""))) 
	    {
	    	try {
		        // Must be positive and strictly larger than the timeout read above. With timeout
		        // 30, idle.timeout 30 throws and 31 passes; 0 or a negative value fails the first
		        // test.
		        context.setIdleTimeout(Integer.parseInt( prop.getProperty("idle.timeout",  Integer.toString(context.getIdleTimeout()))));	    	
		        // idle.timeout는 0 보다 커야 함
		        if (context.getIdleTimeout() <= 0) 
                {                
                	throw new Exception(context.getAdapterName() + " | " + "idle.timeout" + " must be > 0, but - '" + context.getIdleTimeout() + "'");			
                }
                else 
                {
	                // This unbraced if throws only when idle.timeout is less than or equal to the
	                // timeout; otherwise the value set above stands.
	                if (context.getIdleTimeout() <= context.getTimeout())
	                throw new Exception(context.getAdapterName() + " | idle.timeout (" + context.getIdleTimeout() + " sec) must be greater than timeout(" + context.getTimeout() + " sec)");
	            }
		    }
		    catch (NumberFormatException e) {
		    	throw new Exception(context.getAdapterName() + " | " + "idle.timeout" + " | " + e.getMessage());
		    }
    	}
        
	        
        // --------------------------------------------------------------------------------
        //  응답방식(동기,비동기) 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("response.type", ""))) 
        {
        	context.setResponseType(prop.getProperty("response.type", context.getResponseType()));
        	// A substring test, like bound.usage: "SYNC" is found at index 0 and "ASYN" at 5,
        	// while "ASYNC" is not found and throws.
        	if ("SYNC,ASYN".indexOf(context.getResponseType()) < 0) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "response.type" + " must be one of (SYNC|ASYN), but - '" + context.getResponseType() + "'");
        	}
        }
        
        
        // --------------------------------------------------------------------------------
        //  SOCKET REUSE 검증
        // --------------------------------------------------------------------------------
        if (!"".equals(prop.getProperty("socket.reuse", ""))) 
        {
        	context.setSocketReuse(prop.getProperty("socket.reuse", context.getSocketReuse()));
        	// Substring test in "Y,N": "Y" is at index 0 and "N" at 2. The value is stored before
        	// the check, but a failing value never leaves the method because the throw aborts it.
        	if ("Y,N".indexOf(context.getSocketReuse()) < 0)   throw new Exception(context.getAdapterName() + " | " + "socket.reuse" + " must be one of [Y|N], but - '" + context.getSocketReuse() + "'");
        }
        
        
        // #############################################################
        // ack support
        // #############################################################
        if (!"".equals(prop.getProperty("ack.support", ""))) 
        {
    	    // Same Y,N substring test as socket.reuse, applied to ack.support after it is stored.
    	    context.setAckSupport(prop.getProperty("ack.support", context.getAckSupport()));
        	if ("Y,N".indexOf(context.getAckSupport()) < 0)
            throw new Exception(context.getAdapterName() + " | " + "ack.support" + " must be one of [Y|N], but - '" + context.getAckSupport() + "'");
        }        
        
        
        // #############################################################
        // acl
        // #############################################################
        if (!"".equals(prop.getProperty("acl.list", ""))) 
        context.setAclList(   prop.getProperty("acl.list",   context.getAclList())  );
        
        // #############################################################
        // 유효성체크 관련 정책
        // #############################################################
        if (!"".equals(prop.getProperty("validation.rule", ""))) 
        context.setValidationRule(  prop.getProperty("validation.rule",   context.getValidationRule())  );
        
        
        // #############################################################
        // EAI 관련 정책 정의
        // #############################################################
        if (!"".equals(prop.getProperty("datacontrol.rule", ""))         ) context.setDataControlRule(  prop.getProperty("datacontrol.rule",   context.getDataControlRule())  );
        // The acl.list, validation.rule and datacontrol.rule values above are copied without
        // checks. complex.response.type must be a single character from the Y/N class.
        if (!"".equals(prop.getProperty("complex.response.type", ""))) 
        {
            context.setComplexResponseType( prop.getProperty("complex.response.type",  context.getComplexResponseType()) );
            if (context.getComplexResponseType() == null || !context.getComplexResponseType().matches("[Y|N]"))   throw new Exception(context.getAdapterName() + " | " + "complex.response.type" + " must be one of [Y|N], but - '" + context.getComplexResponseType() + "'");
        }
        
        
        // 업무구분 
        context.setBwkClsCd( prop.getProperty("business.work.class.code", context.getBwkClsCd()) );

        
        // 업무로그를 위한 trace 레벨
        if (!"".equals(prop.getProperty("trace.level", ""))) 
        {
        	try {
            	// Parsed first, then the decimal text is searched in "0,1,2,3". A value of 2 gives
            	// "2" at index 4 and passes, while 5 or -1 is not found and throws.
            	// createSocketAdapter reads this level to decide whether to log.
            	context.setTraceLevel(Integer.parseInt( prop.getProperty("trace.level",  Integer.toString(context.getTraceLevel()) ) ));
            	if (!("0,1,2,3".indexOf(Integer.toString(context.getTraceLevel())) >= 0)) 
            	{
            		throw new Exception(context.getAdapterName() + " | " + "trace.level" + " must be one of [0|1|2|3], but - '" + context.getTraceLevel() + "'");
            	}
            }
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "trace.level" + " | " + e.getMessage());			
        	}
        }
        
        
        // description
        context.setDescription( prop.getProperty("description",  context.getDescription()) );
        
        
        // ==================================================================================================================================
        // POLLING 관련
        // ==================================================================================================================================
        if (!"".equals(prop.getProperty("polling.use", ""))) 
        {
            context.setPollingUse( prop.getProperty("polling.use",  context.getPollingUse()) );
            // Unlike permanent or blocking, there is no null test here. The key is known to be
            // present at this point, so the value read cannot be null.
            if (!context.getPollingUse().matches("[Y|N]"))   throw new Exception(context.getAdapterName() + " | " + "polling.use" + " must be one of [Y|N], but - '" + context.getPollingUse() + "'");
        }
        
        // All polling keys below are read only when polling is in use; otherwise they keep their
        // context defaults.
        if (context.isPollingUse()) 
        {
        	temp = prop.getProperty("polling.role", "");
        	// An absent or empty polling.role is derived from the socket side: a client context
        	// becomes SENDER and any other becomes RECEIVER.
        	if ("".equals(prop.getProperty("polling.role", ""))) 
            {
                if (context.isClient())   context.setPollingRole("SENDER");
                else   context.setPollingRole("RECEIVER");
            }
            else 
            {                
                // The raw property is validated before it is stored, so a role other than SENDER
                // or RECEIVER never reaches the context.
                if (!prop.getProperty("polling.role", "").matches("(SENDER|RECEIVER)")) 
                throw new Exception(context.getAdapterName() + " | " + "polling.role" + " must be one of (SENDER|RECEIVER), but - '" + context.getPollingRole() + "'");                    
        	    context.setPollingRole( prop.getProperty("polling.role",  context.getPollingRole()) );
            }
        	
        	 
            // oneway
            if (!"".equals(prop.getProperty("polling.oneway", ""))) 
            {
                // Stored as given; no pattern is enforced on polling.oneway.
                context.setPollingOneway( prop.getProperty("polling.oneway",  context.getPollingOneway()) );
            }
            
            
            // timeout
            if (!"".equals(prop.getProperty("polling.timeout", ""))) 
            {
                try {
                    context.setPollingTimeout(Integer.parseInt( prop.getProperty("polling.timeout",  Integer.toString(context.getPollingTimeout()) ) ));
        			// Must be positive and strictly larger than the timeout read earlier. With
        			// timeout 30, polling.timeout 30 throws and 31 passes. Its parse failure is
        			// rethrown with the NumberFormatException attached as the cause.
        			if (context.getPollingTimeout() <= 0) 
                    {                
                    	throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " must be > 0, but - '" + context.getPollingTimeout() + "'");			
                    }
        			else if (context.getPollingTimeout() <= context.getTimeout()) 
        			{
        				throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " must be > timeout(" + context.getTimeout() + ")");
        			}
        		}
        		catch (NumberFormatException e) {
        			throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " | " + e.getMessage(), e);			
        		}
        	}
        	
        	
        	// polling request header 
        	if (!"".equals(prop.getProperty("polling.request", ""))) 
        	{
                context.setPollingRequest( prop.getProperty("polling.request",  context.getPollingRequest()) );
        	}
        	// polling request header pattern 
        	if (!"".equals(prop.getProperty("polling.request.pattern", ""))) 
        	{
                context.setPollingRequestPattern( prop.getProperty("polling.request.pattern",	 context.getPollingRequestPattern()) );
        	}
        	// polling request replacement 
        	if (!"".equals(prop.getProperty("polling.replacement", ""))) 
        	{
                context.setPollingReplacement(prop.getProperty("polling.replacement", context.getPollingReplacement() ));
        	}
        	// polling response pattern 
        	if (!"".equals(prop.getProperty("polling.response.pattern", ""))) 
        	{
                context.setPollingResponsePattern(prop.getProperty("polling.response.pattern", context.getPollingResponsePattern() ));
        	}
        	// polling use empty body
        	if (!"".equals(prop.getProperty("polling.use.emptybody", ""))) 
        	{
                context.setPollingUseEmptyBody(prop.getProperty("polling.use.emptybody", context.getPollingUseEmptyBody() ));
                
                // Y clears the request, request pattern, replacement and response pattern to empty
                // strings. Because this runs after those four keys were read, it overrides any
                // values they supplied.
                if ("Y".equals(context.getPollingUseEmptyBody())) {                			            	
                	context.setPollingRequest( "" );
                	context.setPollingRequestPattern( "" );
                	context.setPollingReplacement( "" );
                	context.setPollingResponsePattern( "" );
                }
        	}
		}
        
	
        
        /*
         ====================================================================================================================================
            LL FIELD 관련  
         ====================================================================================================================================
         */
        if ( "FIXED_LENGTH_HEADER".equals(context.getProtocol())
		  || "UDP_FIXED_LENGTH_HEADER".equals(context.getProtocol())
		  || "XECURE".equals(context.getProtocol())
		  || "EGSEED".equals(context.getProtocol())
		  || "XECURE2".equals(context.getProtocol())
		  || "LOGIN".equals(context.getProtocol())
		  || "LAZY".equals(context.getProtocol())
		  || "BIND".equals(context.getProtocol())
		  || "TCSEED".equals(context.getProtocol())
		  || "DACOMPG".equals(context.getProtocol())
		  || "APPEND".equals(context.getProtocol())
		  || "DUMMY_SYNC".equals(context.getProtocol())
		  || "INICIS".equals(context.getProtocol())
		  || "SEEDX".equals(context.getProtocol())
		  || "FIXED_HEADER_SIZE".equals(context.getProtocol())
		  ) 
        {
        	// field type
        	if (!"".equals(prop.getProperty("ll.field.type", ""))) 
        	{
                // This runs only for the length-prefixed protocols listed in the condition above,
                // so CISCO and the other protocols skip every ll.* key. A non-empty ll.field.type
                // must be exactly BIN, CHAR or NONE.
                context.setLlFieldType(prop.getProperty("ll.field.type", context.getLlFieldType()));
                if (!context.getLlFieldType().matches("(BIN|CHAR|NONE)"))
                throw new Exception(context.getAdapterName() + " | " + "ll.field.type" + " must be one of (BIN|CHAR|NONE), but - '" + context.getLlFieldType() + "'");
        	}
        	else if( "XECURE".equals(context.getProtocol())
        					) 
        	{
        		// The XECURE fallbacks here and below each apply per key. The field type becomes
        		// CHAR only when ll.field.type is absent or empty and the protocol is XECURE;
        		// other listed protocols keep the context default.
        		context.setLlFieldType("CHAR");
        	}
        	
        	
        	
        	// field offset
        	if (!"".equals( prop.getProperty("ll.field.offset", ""))) 
        	{
        		try {
                    // Parse errors are reported with the key name. The offset is not range-checked
                    // here.
                    context.setLlFieldOffset( Integer.parseInt( prop.getProperty("ll.field.offset",  Integer.toString(context.getLlFieldOffset()) ) ) );
				}
	        	catch (NumberFormatException e) {
	        		throw new Exception(context.getAdapterName() + " | " + "ll.field.offset" + " | " + e.getMessage());			
				}
        	}
        	else if( "XECURE".equals(context.getProtocol())
		  				) 
		  	{
        		// XECURE without ll.field.offset reads its length field from position 0.
        		context.setLlFieldOffset(0);
		  	}
        	
        	// field length
        	if (!"".equals( prop.getProperty("ll.field.length", ""))) 
        	{
        		try {
                    // Like the offset, the length is only parsed and not range-checked.
                    context.setLlFieldLength( Integer.parseInt( prop.getProperty("ll.field.length",  Integer.toString(context.getLlFieldLength()) ) ) );
				}
	        	catch (NumberFormatException e) {
	        		throw new Exception(context.getAdapterName() + " | " + "ll.field.length" + " | " + e.getMessage());			
				}
        	}
        	else if( "XECURE".equals(context.getProtocol())
		  				) 
		  	{
        		// XECURE without ll.field.length uses a 7-character length field.
        		context.setLlFieldLength(7);
		  	}
        	
        	// field include
        	if (!"".equals( prop.getProperty("ll.field.include", ""))) 
        	{
                context.setLlFieldInclude( prop.getProperty("ll.field.include",  context.getLlFieldInclude()) );
                // ll.field.include must be a single character from the class; "YES" fails the
                // whole-string match and throws.
                if (!context.getLlFieldInclude().matches("[Y|N]"))   throw new Exception(context.getAdapterName() + " | " + "ll.field.include" + " must be one of [Y|N], but - '" + context.getLlFieldInclude() + "'");
        	}
        	else if( "XECURE".equals(context.getProtocol())
		  				) 
		  	{
        		// XECURE without ll.field.include defaults to N.
        		context.setLlFieldInclude("N");
		  	}
        	
        	// offset exclude
        	if (!"".equals( prop.getProperty("ll.offset.exclude", ""))) 
        	{
                context.setLlOffsetExclude( prop.getProperty("ll.offset.exclude",  context.getLlOffsetExclude()) );
                // Same one-character rule as ll.field.include.
                if (!context.getLlOffsetExclude().matches("[Y|N]"))   throw new Exception(context.getAdapterName() + " | " + "ll.offset.exclude" + " must be one of [Y|N], but - '" + context.getLlOffsetExclude() + "'");
        	}
        	else if( "XECURE".equals(context.getProtocol())
		  				) 
		  	{
        		// XECURE without ll.offset.exclude defaults to N.
        		context.setLlOffsetExclude("N");
		  	}
        	
        	// ll.include
        	if (!"".equals( prop.getProperty("ll.include", ""))) 
        	{
                context.setLlInclude( prop.getProperty("ll.include",  context.getLlInclude()) );
                // Checked with the same one-character rule; for XECURE the fallback below is Y,
                // not N.
                if (!context.getLlInclude().matches("[Y|N]"))   throw new Exception(context.getAdapterName() + " | " + "ll.include" + " must be one of [Y|N], but - '" + context.getLlInclude() + "'");
        	}
        	else if( "XECURE".equals(context.getProtocol())
		  				) 
		  	{
        		context.setLlInclude("Y");
		  	}
        	
		}
        

        
        // FIXED_HEADER_SIZE is also in the LL list above, so it first reads all the ll.* keys and
        // then has two of them overridden here.
        if ( "FIXED_HEADER_SIZE".equals(context.getProtocol())) {

        	// Set after the LL block, so any ll.field.include or ll.offset.exclude given for this
        	// protocol is replaced with Y and N.
        	context.setLlFieldInclude("Y");
    		context.setLlOffsetExclude("N");
        	
    		// header.size is optional; without it the context's default header size is kept.
    		if (!"".equals(prop.getProperty("header.size", ""))) {
    			try {
		    		context.setHeaderSize( Integer.parseInt( prop.getProperty("header.size",  Integer.toString(context.getHeaderSize()) ) ) );
    			}
    			catch (NumberFormatException e) {
    				throw new Exception(context.getAdapterName() + " | " + "header.size" + " | " + e.getMessage());			
    			}
    		}
        }

        
        // The send and receive payload lengths are read only for the two fixed-payload framings
        // and may differ from each other. Neither is range-checked.
        if ("FIXED_LENGTH_PAYLOAD".equals(context.getProtocol()) || "UDP_FIXED_LENGTH_PAYLOAD".equals(context.getProtocol())) 
        {
        	// send payload length
        	if (!"".equals( prop.getProperty("send.payload.length", ""))) 
        	{
        		try {
                    context.setSendPayloadLength( Integer.parseInt( prop.getProperty("send.payload.length",  Integer.toString(context.getSendPayloadLength()) ) ) );
				}
	        	catch (NumberFormatException e) {
	        		throw new Exception(context.getAdapterName() + " | " + "send.payload.length" + " | " + e.getMessage());			
				}
        	}
        	
        	
        	// recv payload length        	
        	if (!"".equals( prop.getProperty("recv.payload.length", ""))) 
        	{
        		try {
                    context.setRecvPayloadLength( Integer.parseInt( prop.getProperty("recv.payload.length",  Integer.toString(context.getRecvPayloadLength()) ) ) );        			
				}
	        	catch (NumberFormatException e) {
	        		throw new Exception(context.getAdapterName() + " | " + "recv.payload.length" + " | " + e.getMessage());			
				}
        	}
        }
        
        // ----------------------------------------------------------------------
        // SSL 관련
        // ----------------------------------------------------------------------
        if (!"".equals(prop.getProperty("ssl.use", ""))) 
        {
        	// When ssl.use is present, the cert store and password are read too, each falling back
        	// to the context's current value if absent. None of the three values is checked.
        	context.setSslUse( prop.getProperty("ssl.use",  context.getSslUse()) );        	
        	context.setSslCertStore(     prop.getProperty("ssl.cert.store",     context.getSslCertStore())     );
        	context.setSslCertPassword(  prop.getProperty("ssl.cert.password",  context.getSslCertPassword())  );        	
        }
        
        
        // ----------------------------------------------------------------------
        // Xecure 관련
        // ----------------------------------------------------------------------
        if ("XECURE".equals(context.getProtocol())) 
        {
        	// Read unconditionally for XECURE. When xecure.type is absent, the context's current
        	// type is what the pattern below checks.
        	context.setXecureType(  prop.getProperty("xecure.type",  context.getXecureType()) );
        	// The match covers the whole string and is case-sensitive, so "basic" is rejected and
        	// only the five listed upper-case names pass.
        	if (!context.getXecureType().matches("(BASIC|FIXED|WELCOME|ENVELOPE|FIXEDHEADER)")) 
        	{
        		throw new Exception(context.getAdapterName() + 
        				" | " + "xecure.type" + " must be one of (BASIC|FIXED|WELCOME|ENVELOPE|FIXEDHEADER), but - '" + context.getXecureType() + "'");
        	}
        	// The config path and remote cert are copied without checks, keeping context defaults
        	// when the keys are absent.
        	context.setXecureConfigPath(  prop.getProperty("xecure.config.path",  context.getXecureConfigPath()) );
        	context.setXecureRemoteCert(  prop.getProperty("xecure.remote.cert",  context.getXecureRemoteCert())  );
        }
        
        
        
        
        // ----------------------------------------------------------------------
        // INISAFE 관련
        // ----------------------------------------------------------------------
        if ("INISAFE".equals(context.getProtocol())) 
        {
        	// The config path and related groups are always written for INISAFE, using context
        	// defaults when absent; the start and stop messages change only when their keys are
        	// non-empty.
        	context.setInisafeConfigPath(  prop.getProperty("inisafe.config.path",  context.getInisafeConfigPath()) );
        	context.setInisafeRelatedAdapterGroups(  prop.getProperty("inisafe.related.adapter.groups",  context.getInisafeRelatedAdapterGroups())  );

        	if (!"".equals(prop.getProperty("inisafe.start.message", ""))) 
        	{
            	context.setInisafeStartMessage( prop.getProperty("inisafe.start.message",  context.getInisafeStartMessage()) );
        	}
        	if (!"".equals(prop.getProperty("inisafe.stop.message", ""))) 
        	{
            	context.setInisafeStopMessage( prop.getProperty("inisafe.stop.message",  context.getInisafeStopMessage()) );
        	}
        }
        

        // ----------------------------------------------------------------------
        // KOFC 관련
        // ----------------------------------------------------------------------
        if ("KOFC".equals(context.getProtocol()))
        {
        	// KOFC takes its config path and password as given, with context defaults when the
        	// keys are absent.
        	context.setKofcConfigPath(  prop.getProperty("kofc.config.path",  context.getKofcConfigPath()) );
        	context.setKofcPassword(  prop.getProperty("kofc.password",  context.getKofcPassword())  );
        }
        
        
        // ----------------------------------------------------------------------
        // DACOMPG 관련
        // ----------------------------------------------------------------------
        if ("DACOMPG".equals(context.getProtocol()))
        {
        	// Copied as given for DACOMPG, keeping the context default when the key is absent.
        	context.setDacomPgPriKey(  prop.getProperty("dacompg.pri.key",  context.getDacomPgPriKey())  );
        }       
        

        // ----------------------------------------------------------------------
        // INICIS 관련
        // ----------------------------------------------------------------------
        if ("INICIS".equals(context.getProtocol()))
        {
        	// INICIS takes its key path and key passphrase as given; neither is checked here.
        	context.setInicisKeyPath(  prop.getProperty("inicis.key.path",  context.getInicisKeyPath())  );
        	context.setInicisKeyPass(  prop.getProperty("inicis.key.pass",  context.getInicisKeyPass())  );
        }

        
        // ----------------------------------------------------------------------
        // DELIMITER 관련
        // ----------------------------------------------------------------------
        if ("DELIMITER".equals(context.getProtocol()))
        {
        	// The delimiter is stored as raw text, with no escaping or validation at this point.
        	context.setDelimiter(  prop.getProperty("delimiter",  context.getDelimiter())  );
        }
        
        
        
        // ----------------------------------------------------------------------
        // 개별 업무별 서버 RUNNING TIME (SMS용)
        // ----------------------------------------------------------------------        	
        if (!"".equals(prop.getProperty("sms.running.time", "")))
        {
        	// Read for every protocol and socket type whenever present.
        	context.setSmsRunningTime(  prop.getProperty("sms.running.time",  context.getSmsRunningTime())  );
        }
        

        // ----------------------------------------------------------------------
        // XECURE2 관련
        // ----------------------------------------------------------------------
        if ("XECURE2".equals(context.getProtocol())) 
        {

        	// Each XECURE2 setting is optional and keeps its context default when empty.
        	if (!"".equals(prop.getProperty("xecure2.config.path", ""))) 
        	{
            	context.setXecure2ConfigPath( prop.getProperty("xecure2.config.path",  context.getXecure2ConfigPath())  );
        	}
        	
        	if (!"".equals(prop.getProperty("xecure2.sm.ip", ""))) 
        	{
            	context.setXecure2SmIp( prop.getProperty("xecure2.sm.ip",  context.getXecure2SmIp())  );
        	}
        	
        	try {
        		if (!"".equals(prop.getProperty("xecure2.sm.port", ""))) 
        		{				
	        		// A bad port is rethrown with the adapter name; the range is not checked.
	        		context.setXecure2SmPort(  Integer.parseInt( prop.getProperty("xecure2.sm.port",  Integer.toString(context.getXecure2SmPort()) ))  );
        		}
			}
        	catch (NumberFormatException e) {
        		throw new Exception(context.getAdapterName() + " | " + "xecure2.sm.port" + " | " + e.getMessage());			
			}
			
        	
        	// XECURE2 reuses the xecure.type key but, unlike the XECURE block, stores it without
        	// the five-name check.
        	if (!"".equals(prop.getProperty("xecure.type", ""))) 
        	{
            	context.setXecureType( prop.getProperty("xecure.type",  context.getXecureType())  );
        	}
        }
        
        
        // ----------------------------------------------------------------------
        // HTTP 관련 => Client 만 사용
        // ----------------------------------------------------------------------
        if ("HTTP".equals(context.getProtocol()) && context.isClient()) 
        {
        	// The HTTP settings apply only to clients, matching the factory, where an HTTP server
        	// is built as HttpServer and only the client side uses these fields.
        	context.setHttpUrl( prop.getProperty("http.url", context.getHttpUrl()) );
        	
        	// An absent or empty http.method becomes GET; any other text is stored as given,
        	// without checking it against known methods.
        	if ("".equals(prop.getProperty("http.method", ""))) 
        	{
        		context.setHttpMethod("GET");
        	}
        	else
        	{
        		context.setHttpMethod( prop.getProperty("http.method",  context.getHttpMethod()) );
        	}
        	
        	context.setHttpParameter( prop.getProperty("http.parameter", context.getHttpParameter()) );
        	
        	// An absent or empty http.encode becomes MS949; otherwise the given name is stored
        	// unchecked.
        	if ("".equals(prop.getProperty("http.encode", ""))) 
        	{
            	context.setHttpEncode("MS949");        		
        	}
        	else
        	{
        		context.setHttpEncode( prop.getProperty("http.encode", context.getHttpEncode()) );
        	}
        }

        
        // ----------------------------------------------------------------------
        // LOGIN, BIND, LAZY 관련 => Client 만 해당
        // ----------------------------------------------------------------------
        if ( ("LOGIN".equals(context.getProtocol()) || "BIND".equals(context.getProtocol())
        										|| "LAZY".equals(context.getProtocol()) ) && context.isClient()  ) 
        {
        	// LOGIN, BIND and LAZY clients share the login exchange strings.
        	context.setLoginSend( prop.getProperty("login.send", context.getLoginSend()) );
        	context.setLoginRecv( prop.getProperty("login.recv", context.getLoginRecv()) );
        	// Parsed without a catch, so a non-numeric ll.field.length.alpha leaves as a raw
        	// NumberFormatException that does not name the adapter.
        	context.setLlFieldLengthAlpha( Integer.parseInt(prop.getProperty("ll.field.length.alpha", Integer.toString(context.getLlFieldLengthAlpha()))) );
        }
        
        // ----------------------------------------------------------------------
        // BIND 관련 => Client 만 해당
        // ----------------------------------------------------------------------
        if ( "BIND".equals(context.getProtocol()) && context.isClient()  ) 
        {
        	// Only BIND clients read bind.type, on top of the login settings above.
        	context.setBindType( prop.getProperty("bind.type", context.getBindType()) );
        }
        
        
        // ----------------------------------------------------------------------
        // TCSEED 관련 => Client 만 해당
        // ----------------------------------------------------------------------
        if ( "TCSEED".equals(context.getProtocol()) && context.isClient()  ) 
        {
        	// TCSEED exists only as a client in the factory, and only clients read its key path.
        	context.setTcseedKeyPath( prop.getProperty("tcseed.key.path", context.getTcseedKeyPath()) );
        }
        

        // ----------------------------------------------------------------------
        // 프록시 관련
        // ----------------------------------------------------------------------
        if ( "PROXY".equals(context.getProtocol()) ) 
        {
        	// local port number
        	if (!"".equals(prop.getProperty("local.port.number", ""))) 
        	{
            	// Read here for PROXY whatever its socket type, because the earlier local-port
            	// block runs only for CLIENT and the factory builds PROXY only as a server.
            	try {
                    context.setLocalPortNumber( Integer.parseInt( prop.getProperty("local.port.number",  Integer.toString(context.getLocalPortNumber()) ) ) );
    			}
            	catch (NumberFormatException e) {
            		throw new Exception(context.getAdapterName() + " | " + "local.port.number" + " | " + e.getMessage());			
    			}
            }
        	if (!"".equals(prop.getProperty("local.host.name", ""))) 
        	{
                // The local host name is optional and is stored as given.
                context.setLocalHostName(   prop.getProperty("local.host.name",   context.getLocalHostName())  );            		                
            }
        }
        
        
        // ----------------------------------------------------------------------
        // APPEND 관련
        // ----------------------------------------------------------------------
        if ( "APPEND".equals(context.getProtocol()) ) 
        {
        	// append head
        	context.setAppendHead( prop.getProperty("append.head", context.getAppendHead()) );
        	// append tail
        	context.setAppendTail( prop.getProperty("append.tail", context.getAppendTail()) );
        }

        
        
        // ----------------------------------------------------------------------
        // Connect Blocking lP 리스트
        // ----------------------------------------------------------------------
        if (!"".equals(prop.getProperty("block.ip.list", ""))) 
        {
          // Kept only for server contexts; a client with block.ip.list set silently ignores it.
          if (context.isServer()) 
              context.setBlockIpList( prop.getProperty("block.ip.list", ""));
        }
        
        // ----------------------------------------------------------------------
        // L4(SLB) REAL IP 변환 skip lP 리스트
        // ----------------------------------------------------------------------
        if (!"".equals(prop.getProperty("l4.skip.ip.list", ""))) 
        {
           // Like block.ip.list, this is stored only for servers and ignored for clients.
           if (context.isServer()) 
              context.setL4SkipIpList( prop.getProperty("l4.skip.ip.list", ""));
        }


        // ----------------------------------------------------------------------
        // is.channel.session 검증
        // ----------------------------------------------------------------------        
        if (!"".equals(prop.getProperty("is.channel.session", ""))) 
        {
        	// Must be a single character from the Y/N class, checked after it is stored.
        	context.setChannelSession( prop.getProperty("is.channel.session", context.getChannelSession()) );
        	if (context.getChannelSession() == null || !context.getChannelSession().matches("[Y|N]")) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "is.channel.session" + " must be one of [Y|N], but - '" + context.getChannelSession() + "'");
        	}
        }
        
        
        // ----------------------------------------------------------------------
        // is.single.session 검증
        // ----------------------------------------------------------------------        
        if (!"".equals(prop.getProperty("is.single.session", ""))) 
        {
        	// Same one-character rule as is.channel.session.
        	context.setSingleSession( prop.getProperty("is.single.session", context.getSingleSession()) );
        	if (context.getSingleSession() == null || !context.getSingleSession().matches("[Y|N]")) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "is.single.session" + " must be one of [Y|N], but - '" + context.getSingleSession() + "'");
        	}
        }
        
        
        
        // ----------------------------------------------------------------------
        // RELATED ADAPTER GROUPS 관련
        // ----------------------------------------------------------------------
        if (!"".equals(prop.getProperty("related.adapter.groups", ""))) 
        {
        	// Copied as given when the key is present and non-empty.
        	context.setRelatedAdapterGroups( prop.getProperty("related.adapter.groups", context.getRelatedAdapterGroups()));        	
        }
		
        
        
        
        // ----------------------------------------------------------------------
        // RECONNECT Session 자동재연결 기능
        // ----------------------------------------------------------------------
        if (!"".equals(prop.getProperty("reconnect", "Y"))) 
        {
        	// The default "Y" in the test makes this block run even when the key is absent. The
        	// context's current reconnect value is then validated and a null default throws; only
        	// an explicitly empty reconnect skips the block.
        	context.setReconnect( prop.getProperty("reconnect", context.getReconnect()));
        	if (context.getReconnect() == null || !context.getReconnect().matches("[Y|N]")) 
        	{
        		throw new Exception(context.getAdapterName() + " | " + "reconnect" + " must be one of [Y|N], but - '" + context.getReconnect() + "'");
        	}
        }
        
        
        
        // Every check has passed at this point, so the returned context is ready for
        // createSocketAdapter(SocketAdapterContext).
        return context;
	}


	/**
	 * Switch keys for the protocol string. Each constant except UNKNOWN matches a name accepted by
	 * createContext, and OBJECT has no constant, so it resolves to UNKNOWN.
	 */
	private enum Protocol
	{
		ADMIN,
		HTTP,
		PROXY,
		ECHO,
		FIXED_LENGTH_HEADER,
		FIXED_LENGTH_PAYLOAD,
		CISCO,
		XECURE,
		INISAFE,
		EGSEED,
		CERT,
		UDP_FIXED_LENGTH_HEADER,
		UDP_FIXED_LENGTH_PAYLOAD,
		XECURE2,
		DACOMPG,
		KOFC,
		LOGIN,
		LAZY,
		BIND,
		TCSEED,
		ASIANA,
		APPEND,
		DUMMY_SYNC,
		LAW,
		DELIMITER,
		MEGAPACK,
		INICIS,
		SEEDX,
		FIXED_HEADER_SIZE,
		KAIT,
		/**
		 * Catch-all returned by getValue; both factory switches send it to a branch that throws.
		 */
		UNKNOWN;
		
		/**
		 * Turns a protocol string into a constant without throwing, so the factory switch always
		 * gets a value.
		 */
		public static Protocol getValue(String value) 
		{
			try {
				// toUpperCase makes the lookup case-insensitive, so "echo" gives ECHO. valueOf
				// throws IllegalArgumentException for an unmatched name, and a null value fails on
				// toUpperCase with a NullPointerException.
				return Protocol.valueOf(value.toUpperCase());
			}
			catch (Exception e) {
				// Both failures are caught, so the caller sees UNKNOWN and not an exception.
				return UNKNOWN;
			}
		}
	}

	
	/**
	 * Switch keys for the socket type string, with the same case-insensitive, never-throwing
	 * lookup as Protocol.
	 */
	private enum SocketType
	{
		SERVER,
		CLIENT,
		/**
		 * The factory handles ADMIN by falling through into the SERVER table. The socket.type
		 * property rejects it, so the value has to be set on the context some other way.
		 */
		ADMIN,
		UNKNOWN;
		
		/**
		 * An unmatched or null string gives UNKNOWN, which createSocketAdapter rejects as an
		 * unknown socket type.
		 */
		public static SocketType getValue(String value) 
		{
			try {
				return SocketType.valueOf(value.toUpperCase());
			}
			catch (Exception e) {
				return UNKNOWN;
			}
		}
	}
}
