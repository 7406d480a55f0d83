/*
 * Builds socket adapters from configuration. createContext reads the adapter's property group from
 * AdapterPropManager into a new SocketAdapterContext, checking each key and filling in settings
 * for each protocol. createSocketAdapter(AdapterVO) passes that context to
 * createSocketAdapter(SocketAdapterContext). That method picks a client or server class from the
 * socket type and protocol, registers the new adapter with SocketAdapterManager and returns it.
 * The private SocketType and Protocol enums turn the context strings into switch keys, and map
 * anything they cannot parse to UNKNOWN. Property parsing depends on order: timeout must be set
 * before idle.timeout and polling.timeout are compared with it, and socket.type must be read
 * before the client-only and server-only keys.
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
import com.vallano.eai.adapter.socket2.protocol.envelop.EnvelopClient;
import com.vallano.eai.adapter.socket2.protocol.envelop.EnvelopServer;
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
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.Inisafe2020Client;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.Inisafe2020Server;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.InisafeNatnPayloadClient;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.InisafeNatnPayloadServer;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.InisafePayloadClient;
import com.vallano.eai.adapter.socket2.protocol.inisafepayload.InisafePayloadServer;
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
import com.vallano.eai.adapter.socket2.protocol.tcseed.TcseedClient;
import com.vallano.eai.adapter.socket2.protocol.tcseed.TcseedServer;
import com.vallano.eai.adapter.socket2.protocol.udp.UdpClient;
import com.vallano.eai.adapter.socket2.protocol.udp.UdpServer;
import com.vallano.eai.adapter.socket2.protocol.variableheader.VariableHeaderClient;
import com.vallano.eai.adapter.socket2.protocol.variableheader.VariableHeaderServer;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureClient;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureServer;
import com.vallano.eai.adapter.socket2.protocol.xecure2.Xecure2Client;
import com.vallano.eai.adapter.socket2.protocol.xecure2.Xecure2Server;
import com.vallano.eai.adapter.socket2.protocol.xecure3.Xecure3Client;
import com.vallano.eai.adapter.socket2.protocol.xecure3.Xecure3Server;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.util.Properties;

/**
 * 소켓 어댑터 생성 팩토리 클래스
 * 환경 생성, 어댑터 생성 등을 수행한다.
  */
public class SocketAdapterFactory {
	/**
	 * Shared static logger, taken once from the SocketLoggerManager singleton when the class
	 * loads. It is used both for the creation trace and for the configuration warnings in
	 * createContext.
	 */
	private static Logger logger = SocketLoggerManager.getInstance().getLogger();

	/**
	 * 소켓어댑터 인스턴스를 생성한다.
	 * @param context 소켓어댑터 컨텍스트
	 * @return 소켓어댑터 인스턴스
	 * @throws EAIException
	 */
	public static ISocketAdapter createSocketAdapter(SocketAdapterContext context) throws EAIException {

		// Tracing depends on the context's trace level, which createContext limits to 0 through 3.
		// Levels below TRACE_LEVEL_INFO log nothing here.
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO)
			logger.info(context.getAdapterName() + " | create socket adapter ... ");
		try {
			// Stays null unless the client switch builds an adapter. A null after the first switch
			// is what sends the SERVER and ADMIN socket types into the server switch below.
			ISocketAdapter adapter = null;
			
			// SocketType.getValue upper-cases the string, so the socket type matches here
			// regardless of case. A value other than SERVER, CLIENT or ADMIN becomes UNKNOWN and
			// reaches the default branch, which throws.
			switch (SocketType.getValue(context.getSocketType())) {
			// SERVER does nothing in this switch. Leaving adapter null hands the choice to the
			// server switch.
			case SERVER:
				break;
			case CLIENT:
				switch (Protocol.getValue(context.getProtocol())) {
				// ADMIN has no statements of its own and runs into the CERT branch. An ADMIN
				// protocol with the CLIENT socket type therefore yields a CertClient when
				// Env.isWindows is true and an EAIException otherwise.
				case ADMIN :
				case CERT  :
					if (Env.isWindows()) {
						adapter = new CertClient(context);
					}
					else {
						throw new EAIException(context.getAdapterName() + " | 'CERT' Protocol does not support 'CLIENT' socket type."); 
					}
					break;
				case CISCO :
					adapter = new CiscoClient(context);
					break;
				case INISAFE:
					adapter = new InisafeClient(context);
					break;
				case INISAFE_2020:
					adapter = new Inisafe2020Client(context);
					break;
				case HTTP:
					adapter = new HttpClient(context);
					break;
				// PROXY exists only as a server, so it is rejected for CLIENT instead of falling
				// through to the server switch.
				case PROXY:
					throw new EAIException(context.getAdapterName() + " | '" 
							+ context.getProtocol() + "' Protocol does not support 'CLIENT' socket type."); 
				case TCSEED:
					adapter = new TcseedClient(context);
					break;
				// Both UDP protocols share the one UdpClient class. What differs between them is
				// the context data createContext filled: length-field keys for the header variant,
				// payload lengths for the payload variant.
				case UDP_FIXED_LENGTH_HEADER :
				case UDP_FIXED_LENGTH_PAYLOAD:
					adapter = new UdpClient(context);
					break;
				case ECHO:
					adapter = new EchoClient(context);
					break;
				case EGSEED:
					adapter = new EgseedClient(context);
					break;
				case XECURE:
					adapter = new XecureClient(context);
					break;
				case XECURE2:
					adapter = new Xecure2Client(context);
					break;
				case XECURE3:
					adapter = new Xecure3Client(context);
					break;
				case ENVELOP:
					adapter = new EnvelopClient(context);
					break;
				case INISAFE_PAYLOAD:
					adapter = new InisafePayloadClient(context);
					break;
				case INICIS:
					adapter = new InicisClient(context);
					break;
				case INISAFE_NATN:
					adapter = new InisafeNatnPayloadClient(context);
					break;
				case APPEND:
					adapter = new AppendClient(context);
					break;
				case DELIMITER:
					adapter = new DelimiterClient(context);
					break;
				// LOGIN, LAZY and BIND exist only in this client switch. createContext reads their
				// login.send, login.recv and ll.field.length.alpha keys only when the socket type
				// is CLIENT.
				case LOGIN:
					adapter = new LoginClient(context);
					break;
				case LAZY:
					adapter = new LazyClient(context);
					break;
				case BIND:
					adapter = new BindClient(context);
					break;
				case FIXED_LENGTH_HEADER:
					adapter = new FixedHeaderClient(context);
					break;
				case FIXED_LENGTH_PAYLOAD:
					adapter = new FixedPayloadClient(context);
					break;
				case VARIABLE_LENGTH_HEADER:
					adapter = new VariableHeaderClient(context);
					break;
				case LAW:
					adapter = new LawClient(context);
					break;
				case KAIT: 
					adapter = new KaitClient(context);
					break;
				case DACOMPG:
					adapter = new DacomPgClient(context);
					break;
				case KOFC:
					adapter = new KofcClient(context);
					break;
				case ASIANA:
					adapter = new AsianaClient(context);
					break;
				case DUMMY_SYNC:
					adapter = new DummySyncClient(context);
					break;
				case MEGAPACK:
					adapter = new MegaPackClient(context);
					break;
				case SEEDX:
					adapter = new SeedxClient(context);
					break;
				case FIXED_HEADER_SIZE:
					adapter = new FixedHeaderSizeClient(context);
					break;
				// Reached by UNKNOWN, which covers any string the Protocol enum does not declare.
				default:
					throw new EAIException("unknown protocol : " + context.getProtocol());
				}
				break;
			// When both the socket type and the protocol are ADMIN, the context's socket type is
			// rewritten to SERVER before the server switch builds AdminServer. Any other protocol
			// leaves the type as ADMIN and still goes on to the server switch.
			case ADMIN:
				switch (Protocol.getValue(context.getProtocol())) {
				case ADMIN:
					context.setSocketType("SERVER");
					break;
				default:
					break;
				}
				break;
			// Reached for UNKNOWN. The message shows the raw string held in the context.
			default:
				throw new EAIException("unknown socket type : " + context.getSocketType());
			}
			// client adapters are created above; server and admin socket types get a server adapter here
			if (adapter == null) {
				// This switch is reached for SERVER and ADMIN socket types. Protocols with only a
				// client class here (LOGIN, LAZY, BIND, DUMMY_SYNC) end in the unknown-protocol error.
				switch (Protocol.getValue(context.getProtocol())) {
				case ADMIN :
					adapter = new AdminServer(context);
					break;
				case CERT  :
					adapter = new CertServer(context);
					break;
				case CISCO :
					// CISCO servers are built only when Env.isWindows is true. Otherwise the call
					// fails with EAIException before anything is registered.
					if (Env.isWindows()) {
						adapter = new CiscoServer(context);
					}
					else {
						throw new EAIException(context.getAdapterName() + " | 'CISCO' Protocol does not support 'SERVER' socket type."); 
					}
					break;
				case INISAFE:
					adapter = new InisafeServer(context);
					break;
				case INISAFE_2020:
					adapter = new Inisafe2020Server(context);
					break;
				case HTTP:
					adapter = new HttpServer(context);
					break;
				// PROXY gets an adapter only here, because the client switch throws for it.
				case PROXY:
					adapter = new ProxyServer(context);
					break;
				case TCSEED:
					adapter = new TcseedServer(context);
					break;
				case UDP_FIXED_LENGTH_HEADER :
				case UDP_FIXED_LENGTH_PAYLOAD:
					adapter = new UdpServer(context);
					break;
				case ECHO:
					adapter = new EchoServer(context);
					break;
				case EGSEED:
					adapter = new EgseedServer(context);
					break;
				case ENVELOP:
					adapter = new EnvelopServer(context);
					break;
				case XECURE:
					adapter = new XecureServer(context);
					break;
				case XECURE2:
					adapter = new Xecure2Server(context);
					break;
				case XECURE3:
					adapter = new Xecure3Server(context);
					break;
				case INISAFE_PAYLOAD:
					adapter = new InisafePayloadServer(context);
					break;
				case INICIS:
					adapter = new InicisServer(context);
					break;
				case INISAFE_NATN:
					adapter = new InisafeNatnPayloadServer(context);
					break;
				case APPEND:
					adapter = new AppendServer(context);
					break;
				case DELIMITER:
					adapter = new DelimiterServer(context);
					break;
				case FIXED_LENGTH_HEADER:
					adapter = new FixedHeaderServer(context);
					break;
				case FIXED_LENGTH_PAYLOAD:
					adapter = new FixedPayloadServer(context);
					break;
				case VARIABLE_LENGTH_HEADER:
					adapter = new VariableHeaderServer(context);
					break;
				case LAW:
					adapter = new LawServer(context);
					break;
				case KAIT: 
					adapter = new KaitServer(context);
					break;
				case DACOMPG:
					adapter = new DacomPgServer(context);
					break;
				case KOFC:
					adapter = new KofcServer(context);
					break;
				case ASIANA:
					adapter = new AsianaServer(context);
					break;
				case MEGAPACK:
					adapter = new MegaPackServer(context);
					break;
				case SEEDX:
					adapter = new SeedxServer(context);
					break;
				case FIXED_HEADER_SIZE:
					adapter = new FixedHeaderSizeServer(context);
					break;
				default:
					throw new EAIException("unknown protocol : " + context.getProtocol());
				}
			}
			// Registration happens only after a constructor has returned, so a protocol that fails
			// leaves nothing in SocketAdapterManager. The registered instance is the same one
			// returned to the caller.
			SocketAdapterManager.getInstance().addAdapter(adapter);
			return adapter;
		}
		catch(EAIException ee) {
			// EAIExceptions already raised, including the unsupported-combination and unknown-type
			// ones above, pass through unchanged so their adapter-name messages survive.
			throw ee;
		}
		catch(Exception e) {
			// Any other failure, such as a runtime exception from an adapter constructor, is
			// wrapped, so callers only need to handle EAIException.
			throw new EAIException(e);
		}
	}

	/**
	 * 소켓어댑터 인스턴스를 생성한다.
	 * @param adapter 어댑터 VO 설정
	 * @return 소켓어댑터 인스턴스
	 * @throws Exception
	 */
	public static ISocketAdapter createSocketAdapter(AdapterVO adapter) throws Exception {
		// The context is built first. A bad property makes createContext throw a plain Exception,
		// and no adapter is then constructed or registered.
		return createSocketAdapter(createContext(adapter));
	}

	/**
	 * 소켓어댑터 컨텍스를 생성한다.
	 * @param adapter 어댑터 속성 VO
	 * @return 소켓어댑터 컨텍스트
	 * @throws Exception
	 */
	public static SocketAdapterContext createContext(AdapterVO adapter) throws Exception {
		// Most keys below follow one pattern. The raw value is tested for being non-empty after
		// trim, then read again with the context's current value as the fallback. The context's
		// own defaults therefore remain whenever a key is missing or blank.
		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName(adapter.getAdapterGroupName());
		context.setAdapterName(adapter.getName());
		AdapterPropManager mgr = AdapterPropManager.getInstance();
		// All settings come from the property group the VO names, not from the VO itself. Only the
		// group and adapter names are copied straight from the VO.
		Properties prop = mgr.getProperties(adapter.getPropGroupName());
		
		if(!"".equals(prop.getProperty("protocol","").trim())) {
			// The value is trimmed before the regex check, so ' HTTP ' is stored and accepted as
			// HTTP. The match is case-sensitive, so 'http' fails here even though
			// Protocol.getValue would upper-case it later.
			context.setProtocol(prop.getProperty("protocol", context.getProtocol()).trim());
			// The empty alternative at the end of the group also lets "" match. OBJECT is accepted
			// here, but the factory switches have no OBJECT case, so it later fails as an unknown
			// protocol.
			if(!context.getProtocol().matches( "(" +
					"FIXED_LENGTH_HEADER" +
					"|FIXED_LENGTH_PAYLOAD" +
					"|VARIABLE_LENGTH_HEADER" + 
					"|CISCO" +
					"|CERT" +
					"|INISAFE" +
					"|INISAFE_2020" +
					"|INISAFE_NATN" +
					"|INISAFE_PAYLOAD" +
					"|EGSEED" +
					"|TCSEED" +
					"|ADMIN" +
					"|HTTP" +
					"|OBJECT" +
					"|UDP_FIXED_LENGTH_HEADER" +
					"|UDP_FIXED_LENGTH_PAYLOAD" +
					"|XECURE" + 
					"|XECURE2" + 
					"|XECURE3" + 
					"|ENVELOP" +
					"|LOGIN" +
					"|LAZY" +
					"|BIND" +
					"|APPEND" + 
					"|DELIMITER" +
					"|INICIS" +
					"|ECHO" +
					"|PROXY" +
					"|LAW" +
					"|KAIT" +
					"|DACOMPG" +
					"|KOFC" +
					"|ASIANA" +
					"|DUMMY_SYNC" +
					"|MEGAPACK" +
					"|SEEDX" +
					"|FIXED_HEADER_SIZE" +
					"|)")) {				
				
				// The list in this message repeats the regex alternatives above and has to be
				// edited along with them.
				throw new Exception(context.getAdapterName()
						+ " | "
						+ "protocol must be one of ("
						+ "FIXED_LENGTH_HEADER" + "|"
						+ "FIXED_LENGTH_PAYLOAD" + "|"
						+ "VARIABLE_LENGTH_HEADER" + "|"
						+ "CISCO" + "|"
						+ "CERT" + "|"
						+ "INISAFE" + "|"
						+ "INISAFE_2020" + "|"
						+ "INISAFE_NATN" + "|"
						+ "INISAFE_PAYLOAD" + "|"
						+ "EGSEED" + "|"
						+ "TCSEED" + "|"
						+ "ADMIN" + "|"
						+ "HTTP" + "|"
						+ "OBJECT" + "|"
						+ "UDP_FIXED_LENGTH_HEADER" + "|"
						+ "UDP_FIXED_LENGTH_PAYLOAD" + "|"
						+ "XECURE" + "|"
						+ "XECURE2" + "|"
						+ "XECURE3" + "|"
						+ "ENVELOP" + "|"
						+ "LOGIN" + "|"
						+ "LAZY" + "|"
						+ "BIND" + "|"
						+ "APPEND"	+ "|"
						+ "DELIMITER"	+ "|"
						+ "INICIS"	+ "|"
						+ "ECHO|PROXY|LAW|KAIT|DACOMPG|KOFC|ASIANA|DUMMY_SYNC|MEGAPACK|SEEDX|FIXED_HEADER_SIZE|"
						+ ")"
						+ ", but - '"
						+ context.getProtocol()
						+ "'");
			}
		}
		else {
			// With no protocol key, ll.field.type=CISCO alone selects CISCO. Otherwise the
			// context's default protocol stays, and the warning below names it.
			if("CISCO".equals(prop.getProperty("ll.field.type")))
				context.setProtocol("CISCO");
			logger.warn(context.getAdapterName() 
					+ " | 'protocol' is not specified. use default : " + context.getProtocol());
		}
		
		// Only presence is checked: an empty adapter.group.name passes. The value itself is not
		// copied into the context here, because the group name came from the VO.
		if(prop.getProperty("adapter.group.name") == null)
			throw new Exception(context.getAdapterName() + " | adapter group name is null");
		
		
		if(!"".equals(prop.getProperty("bound.usage", "").trim())) {
			context.setBoundUsage(prop.getProperty("bound.usage", context.getBoundUsage()).trim());
			// The value passes when it occurs anywhere in this comma-joined string; for example,
			// OUTBOUND is found at index 8.
			if("INBOUND,OUTBOUND,IOBOUND".indexOf(context.getBoundUsage()) < 0)
				throw new Exception(context.getAdapterName() + " | " + "bound.usage" + " must be one of [INBOUND|OUTBOUND|IOBOUND], but - '" + context.getBoundUsage() + "'");
		}
			
		if(!"".equals(prop.getProperty("socket.type", "").trim())) {
			if("ADMIN".equals(context.getSocketType()))
				context.setSocketType("SERVER");
			// Only upper-case SERVER or CLIENT pass the indexOf test below. The later isClient,
			// isServer and equals("CLIENT") checks depend on this value.
			context.setSocketType(prop.getProperty("socket.type", context.getSocketType()).trim());
			if("SERVER,CLIENT".indexOf(context.getSocketType()) < 0)
				throw new Exception(context.getAdapterName() + " | " + "socket.type" + " must be one of [SERVER|CLIENT], but - '" + context.getSocketType() + "'");
		}

		if(!"".equals(prop.getProperty("permanent", "").trim())) {
			context.setPermanent(prop.getProperty("permanent", context.getPermanent()).trim());
			if(context.getPermanent() == null || !context.getPermanent().matches("[Y|N]"))
				throw new Exception(context.getAdapterName() + " | " + "permanent" + " must be one of [Y|N], but - '" + context.getPermanent() + "'");
		}
		
		if(!"".equals(prop.getProperty("blocking", "").trim())) {
			context.setBlocking(prop.getProperty("blocking", context.getBlocking()).trim());
			if(context.getBlocking() == null || !context.getBlocking().matches("[Y|N]"))
				throw new Exception(context.getAdapterName() + " | " + "blocking" + " must be one of [Y|N], but - '" + context.getBlocking() + "'");
		}
				
		// host.name and port.number are always read. port.number has no emptiness guard and no
		// try, so a blank or non-numeric value throws NumberFormatException straight from
		// Integer.parseInt.
		context.setHostName(prop.getProperty("host.name", context.getHostName()).trim());
		
		context.setPortNumber(Integer.parseInt(prop.getProperty("port.number", Integer.toString(context.getPortNumber())).trim()));
		
		// The local bind host and port are taken only for clients at this point. PROXY reads the
		// same keys again further down, whatever the socket type.
		if(context.getSocketType().equals("CLIENT")) {
			if(!"".equals(prop.getProperty("local.port.number","").trim())) {
				try {
					context.setLocalPortNumber(Integer.parseInt(prop.getProperty("local.port.number", Integer.toString(context.getLocalPortNumber())).trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "local.port.number" + " | " + nfe.getMessage());
				}
			}
			if(!"".equals(prop.getProperty("local.host.name","").trim())) {
				context.setLocalHostName(prop.getProperty("local.host.name", context.getLocalHostName()).trim());
			}
		}

		// For clients a negative max.connection is rejected, while servers accept any integer. A
		// server with no max.connection is set to 0.
		if(!"".equals(prop.getProperty("max.connection", "").trim())) {
			try {
				context.setMaxConnection(Integer.parseInt(prop.getProperty("max.connection", Integer.toString(context.getMaxConnection())).trim()));
				// The plain Exception thrown here is not a NumberFormatException, so it leaves the
				// method directly instead of through the catch below.
				if(context.getSocketType().equals("CLIENT") && context.getMaxConnection() < 0)
					throw new Exception(context.getAdapterName() + " | " + "max.connection" + "(" + context.getMaxConnection() + ") < 0");
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "max.connection" + " | " + nfe.getMessage());
			}
		}
		else if(context.isServer())
			context.setMaxConnection(0);
		
		if(!"".equals(prop.getProperty("connection.limit.per.ip", "").trim())) {
			try {
				// Values of 0 or more pass; only a negative count fails.
				context.setConnLimitPerIp(Integer.parseInt(prop.getProperty("connection.limit.per.ip", Integer.toString(context.getConnLimitPerIp())).trim()));
				if(context.getConnLimitPerIp() < 0)
					throw new Exception(context.getAdapterName() + " | " + "connection.limit.per.ip" + " must be > 0, but - '" + context.getConnLimitPerIp() + "'");
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "connection.limit.per.ip" + " | " + nfe.getMessage());
			}
		}

		if(!"".equals(prop.getProperty("max.thread", "").trim())) {
			try { 
				context.setMaxThread(Integer.parseInt(prop.getProperty("max.thread", Integer.toString(context.getMaxThread())).trim()));
				if(context.getMaxThread() < 0)
					throw new Exception(context.getAdapterName() + " | " + "max.thread" + " must be > 0, but - '" + context.getMaxThread() + "'");
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "max.thread" + " | " + nfe.getMessage());
			}
		}
		else if(!"".equals(prop.getProperty("max.session", "").trim())) {
			logger.warn(context.getAdapterName() + " | " + "old socket property | change property name 'max.session' -> '" + "max.thread" + "'");
			try { 
				context.setMaxThread(Integer.parseInt(prop.getProperty("max.session", Integer.toString(context.getMaxThread())).trim()));
				if(context.getMaxThread() < 0)
					throw new Exception(context.getAdapterName() + " | " + "max.thread" + " must be > 0, but - '" + context.getMaxThread() + "'");
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "max.thread" + " | " + nfe.getMessage());
			}
		}

		// timeout is parsed before idle.timeout and polling.timeout because both are compared with
		// it. For example, timeout=900 logs a warning and becomes 600, and idle.timeout must then
		// exceed 600.
		if(!"".equals(prop.getProperty("timeout", "").trim())) {
			try { 
				context.setTimeout(Integer.parseInt(prop.getProperty("timeout", Integer.toString(context.getTimeout())).trim()));
				if(context.getTimeout() < 0)
					throw new Exception(context.getAdapterName() + " | " + "timeout" + " must be > 0, but - '" + context.getTimeout() + "'");
				if(context.getTimeout() > 600) {
					logger.warn(context.getAdapterName() + " | " + "timeout is to big '" + context.getTimeout() + "' -> timeout is reset to 600 (sec)");
					context.setTimeout(600);
				}
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "timeout" + " | " + nfe.getMessage());
			}
		}
		
		if(!"".equals(prop.getProperty("idle.timeout", "").trim())) {
			try {
				context.setIdleTimeout(Integer.parseInt(prop.getProperty("idle.timeout", Integer.toString(context.getIdleTimeout())).trim()));
				// idle.timeout has three outcomes: 0 only logs that sessions stay open, a negative
				// value fails, and a positive value must be strictly greater than timeout. With
				// timeout 30, the value 30 fails and 31 passes.
				if(context.getIdleTimeout() == 0) {
					logger.warn(context.getAdapterName() + " | idle.timeout =" + context.getIdleTimeout() + ", session will not close");
				}
				else if(context.getIdleTimeout() < 0) {
					throw new Exception(context.getAdapterName() + " | idle.timeout must be > 0, but - '" + context.getIdleTimeout() + "'");
				}
				else if(context.getIdleTimeout() <= context.getTimeout()) {
					throw new Exception(context.getAdapterName() + " | idle.timeout (" + context.getIdleTimeout() + " sec) must be greater than timeout(" + context.getTimeout() + " sec)");
				}
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "idle.timeout" + " | " + nfe.getMessage());
			}
		}
		
		if(!"".equals(prop.getProperty("response.type", "").trim())) {
			// The value is stored before it is checked. A failure throws, though, so a context
			// holding a rejected value is never returned.
			context.setResponseType(prop.getProperty("response.type", context.getResponseType()).trim());
			if("SYNC,ASYN".indexOf(context.getResponseType()) < 0)
				throw new Exception(context.getAdapterName() + " | " + "response.type" + " must be one of (SYNC|ASYN), but - '" + context.getResponseType() + "'");
		}
			
		if(!"".equals(prop.getProperty("socket.reuse", "").trim())) {
			context.setSocketReuse(prop.getProperty("socket.reuse", context.getSocketReuse()).trim());
			// Same substring test as bound.usage, here against "Y,N". ack.support below is checked
			// the same way.
			if("Y,N".indexOf(context.getSocketReuse()) < 0)
				throw new Exception(context.getAdapterName() + " | " + "socket.reuse" + " must be one of [Y|N], but - '" + context.getSocketReuse() + "'");
		}
			
		if(!"".equals(prop.getProperty("ack.support", "").trim())) {
			context.setAckSupport(prop.getProperty("ack.support", context.getAckSupport()).trim());
			if("Y,N".indexOf(context.getAckSupport()) < 0)
				throw new Exception(context.getAdapterName() + " | " + "ack.support" + " must be one of [Y|N], but - '" + context.getAckSupport() + "'");
		}
		
		// acl.list, validation.rule and datacontrol.rule are stored trimmed, with no format check
		// in this method.
		if(!"".equals(prop.getProperty("acl.list", "").trim())) {
			context.setAclList(prop.getProperty("acl.list", context.getAclList()).trim());
		}

		if(!"".equals(prop.getProperty("validation.rule", "").trim())) {
			context.setValidationRule(prop.getProperty("validation.rule", context.getValidationRule()).trim());
		}

		if(!"".equals(prop.getProperty("datacontrol.rule", "").trim())) {
			context.setDataControlRule(prop.getProperty("datacontrol.rule", context.getDataControlRule()).trim());
		}

		
		// business.work.class.code is read with the context's current value as the fallback and no
		// emptiness check. description further down is read the same way.
		context.setBwkClsCd(prop.getProperty("business.work.class.code", context.getBwkClsCd()).trim());
		
		
		if(!"".equals(prop.getProperty("trace.level", "").trim())) {
			try {
				context.setTraceLevel(Integer.parseInt(prop.getProperty("trace.level", Integer.toString(context.getTraceLevel())).trim()));
				// Only the integers 0 to 3 pass. Integer.toString of 12 gives "12", which is
				// absent from "0,1,2,3", and -1 gives "-1", also absent.
				if("0,1,2,3".indexOf(Integer.toString(context.getTraceLevel())) < 0)
					throw new Exception(context.getAdapterName() + " | " + "trace.level" + " must be one of [0|1|2|3], but - '" + context.getTraceLevel() + "'");
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "trace.level" + " | " + nfe.getMessage());
			}
		}
		
		context.setDescription(prop.getProperty("description", context.getDescription()).trim());

		

		if(!"".equals(prop.getProperty("polling.use", "").trim())) {
			context.setPollingUse(prop.getProperty("polling.use", context.getPollingUse()).trim());
			// The stored value must be a single character from the class [Y|N].
			if(!context.getPollingUse().matches("[Y|N]"))
				throw new Exception(context.getAdapterName() + " | " + "polling.use" + " must be one of [Y|N], but - '" + context.getPollingUse() + "'");
		}
			
		// Polling settings are read only when isPollingUse reports polling on. With no
		// polling.role, clients become SENDER and servers RECEIVER, which relies on socket.type
		// having been read above.
		if(context.isPollingUse()) {
			String role = prop.getProperty("polling.role", "").trim();
			if("".equals(role)) {
				if(context.isClient()) 
					context.setPollingRole("SENDER");
				else 
					context.setPollingRole("RECEIVER");
			}
			else {
				// The role is checked on the trimmed value, then read again and trimmed, so the
				// stored role is the one that was checked.
				if(!role.matches("(SENDER|RECEIVER)"))
					throw new Exception(context.getAdapterName() + " | "
							+ "polling.role" + " must be one of (SENDER|RECEIVER), but -> '" + role + "'");
				context.setPollingRole(prop.getProperty("polling.role", context.getPollingRole()).trim());
			}

			if(!"".equals(prop.getProperty("polling.oneway", "").trim()))
				context.setPollingOneway(prop.getProperty("polling.oneway", context.getPollingOneway()).trim());
			if(!"".equals(prop.getProperty("polling.timeout", "").trim())) {
				try {
					
					// polling.timeout must be positive and strictly above the already clamped
					// timeout; with timeout 600, the smallest accepted value is 601. A non-number
					// is rethrown with the original exception as its cause.
					context.setPollingTimeout(Integer.parseInt(prop.getProperty("polling.timeout", Integer.toString(context.getPollingTimeout())).trim()));
					if(context.getPollingTimeout() <= 0)
						throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " must be > 0, but - '" + context.getPollingTimeout() + "'");
					if(context.getPollingTimeout() <= context.getTimeout())
						throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " must be > timeout(" + context.getTimeout() + ")");
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "polling.timeout" + " | " + nfe.getMessage(), nfe);
				}
			}
			// These four polling strings go through NullControl.trimSpace2 instead of String.trim,
			// both for the emptiness test and for the stored value.
			if(!"".equals(NullControl.trimSpace2(prop.getProperty("polling.request", "")))) {
				context.setPollingRequest(NullControl.trimSpace2(prop.getProperty("polling.request", context.getPollingRequest())));
			}
			if(!"".equals(NullControl.trimSpace2(prop.getProperty("polling.request.pattern", "")))) {
				context.setPollingRequestPattern(NullControl.trimSpace2(prop.getProperty("polling.request.pattern", context.getPollingRequestPattern())));
			}
			if(!"".equals(NullControl.trimSpace2(prop.getProperty("polling.replacement", "")))) {
				context.setPollingReplacement(NullControl.trimSpace2(prop.getProperty("polling.replacement", context.getPollingReplacement())));
			}
			if(!"".equals(NullControl.trimSpace2(prop.getProperty("polling.response.pattern", "")))) {
				context.setPollingResponsePattern(NullControl.trimSpace2(prop.getProperty("polling.response.pattern", context.getPollingResponsePattern())));
			}

		}

		if(!"".equals(prop.getProperty("init.msg.use", "").trim())) {
			context.setInitMsgUse(prop.getProperty("init.msg.use", context.getInitMsgUse()).trim());
			if(!context.getInitMsgUse().matches("[Y|N]"))
				throw new Exception(context.getAdapterName() + " | " + "init.msg.use" + " must be one of [Y|N], but - '" + context.getInitMsgUse() + "'");
		}
		
		// Initial-message settings mirror the polling block. The role defaults to SENDER for
		// clients and RECEIVER for servers, an explicit role must be SENDER or RECEIVER, and the
		// four message strings are trimmed with String.trim and stored only when non-blank.
		if(context.isInitMsgUse()) {
			String role = prop.getProperty("init.msg.role", "").trim();
			if("".equals(role)) {
				if(context.isClient()) 
					context.setInitMsgRole("SENDER");
				else 
					context.setInitMsgRole("RECEIVER");
			}
			else {
				if(!role.matches("(SENDER|RECEIVER)"))
					throw new Exception(context.getAdapterName() + " | "
							+ "init.msg.role" + " must be one of (SENDER|RECEIVER), but -> '" + role + "'");
				context.setInitMsgRole(prop.getProperty("init.msg.role", context.getInitMsgRole()).trim());
			}

			if(!"".equals(prop.getProperty("init.msg.request", "").trim()))
				context.setInitMsgRequest(prop.getProperty("init.msg.request", context.getInitMsgRequest()).trim());
			if(!"".equals(prop.getProperty("init.msg.request.pattern", "").trim()))
				context.setInitMsgRequestPattern(prop.getProperty("init.msg.request.pattern", context.getInitMsgRequestPattern()).trim());
			if(!"".equals(prop.getProperty("init.msg.replacement", "").trim()))
				context.setInitMsgReplacement(prop.getProperty("init.msg.replacement", context.getInitMsgReplacement()).trim());
			if(!"".equals(prop.getProperty("init.msg.response.pattern", "").trim()))
				context.setInitMsgResponsePattern(prop.getProperty("init.msg.response.pattern", context.getInitMsgResponsePattern()).trim());
		}
		
		


		

		// Length-field settings apply only to the protocols listed here. For XECURE, each missing
		// ll key falls back to fixed values instead of the context defaults: CHAR type, offset 0,
		// length 7, field include N, offset exclude N and ll include Y.
		if("FIXED_LENGTH_HEADER".equals(context.getProtocol()) || "VARIABLE_LENGTH_HEADER".equals(context.getProtocol())
				|| "UDP_FIXED_LENGTH_HEADER".equals(context.getProtocol()) 
				|| "EGSEED".equals(context.getProtocol()) || "TCSEED".equals(context.getProtocol())
				|| "ENVELOP".equals(context.getProtocol()) 
				|| "XECURE".equals(context.getProtocol())
				|| "XECURE2".equals(context.getProtocol())
				|| "XECURE3".equals(context.getProtocol())
				|| "LOGIN".equals(context.getProtocol())
				|| "LAZY".equals(context.getProtocol())
				|| "BIND".equals(context.getProtocol())
				|| "APPEND".equals(context.getProtocol())
				|| "INICIS".equals(context.getProtocol())
				|| "DACOMPG".equals(context.getProtocol())
				|| "DUMMY_SYNC".equals(context.getProtocol())
				|| "SEEDX".equals(context.getProtocol())
				|| "FIXED_HEADER_SIZE".equals(context.getProtocol())) {

			if(!"".equals(prop.getProperty("ll.field.type", "").trim())) {
				context.setLlFieldType(prop.getProperty("ll.field.type", context.getLlFieldType()).trim());
				// ll.field.type must be exactly BIN, CHAR or NONE; the match is case-sensitive.
				if(!context.getLlFieldType().matches( "(BIN|CHAR|NONE)"))
					throw new Exception(context.getAdapterName() + " | " + "ll.field.type" + " must be one of (BIN|CHAR|NONE), but - '" + context.getLlFieldType() + "'");
			}
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlFieldType("CHAR");
			}
			
			if (!"".equals(prop.getProperty("ll.field.offset", "").trim())) {
				try {
					context.setLlFieldOffset(Integer.parseInt(prop.getProperty("ll.field.offset", Integer.toString(context.getLlFieldOffset())).trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "ll.field.offset" + " | " + nfe.getMessage());
				}
			}
			
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlFieldOffset(0);
			}
			
			// ll.length.adjust takes any integer, negatives included; only a non-number fails.
			if(!"".equals(prop.getProperty("ll.length.adjust", "").trim())) {
				try {
					context.setLlLenAdjust(Integer.parseInt(prop.getProperty("ll.length.adjust", Integer.toString(context.getLlFieldLength())).trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "ll.length.adjust" + " | " + nfe.getMessage());
				}
			}			
			
			if(!"".equals(prop.getProperty("ll.field.length", "").trim())) {
				try {
					context.setLlFieldLength(Integer.parseInt(prop.getProperty("ll.field.length", Integer.toString(context.getLlFieldLength())).trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "ll.field.length" + " | " + nfe.getMessage());
				}
			}
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlFieldLength(7);
			}

			// ll.field.include, ll.offset.exclude and ll.include each take a single character from
			// the class [Y|N]. For FIXED_HEADER_SIZE the first two are replaced after this block.
			if(!"".equals(prop.getProperty("ll.field.include", "").trim())) {
				context.setLlFieldInclude(prop.getProperty("ll.field.include", context.getLlFieldInclude()).trim());
				if(!context.getLlFieldInclude().matches("[Y|N]"))
					throw new Exception(context.getAdapterName() + " | " + "ll.field.include" + " must be one of [Y|N], but - '" + context.getLlFieldInclude() + "'");
			}
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlFieldInclude("N");
			}

			if(!"".equals(prop.getProperty("ll.offset.exclude", "").trim())) {
				context.setLlOffsetExclude(prop.getProperty("ll.offset.exclude", context.getLlOffsetExclude()).trim());
				if(!context.getLlOffsetExclude().matches("[Y|N]"))
					throw new Exception(context.getAdapterName() + " | " + "ll.offset.exclude" + " must be one of [Y|N], but - '" + context.getLlOffsetExclude() + "'");
			}
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlOffsetExclude("N");
			}
			
			if(!"".equals(prop.getProperty("ll.include", "").trim())) {
				context.setLlInclude(prop.getProperty("ll.include", context.getLlInclude()).trim());
				if(!context.getLlInclude().matches("[Y|N]"))
					throw new Exception(context.getAdapterName() + " | " + "ll.include" + " must be one of [Y|N], but - '" + context.getLlInclude() + "'");
			}
			else if("XECURE".equals(context.getProtocol())) {
				context.setLlInclude("Y");
			}
			
			// The header lengths have no range checks, so any integer, negatives included, is
			// stored.
			if(!"".equals(prop.getProperty("recv.header.length", "").trim())) {
				try {
					context.setRecvHeaderLength(Integer.parseInt(prop.getProperty("recv.header.length", Integer.toString(context.getRecvHeaderLength())).trim()));
				}	
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "recv.header.length" + " | " + nfe.getMessage());
				}
			}


			if(!"".equals(prop.getProperty("send.header.length", "").trim())) {
				try {
					context.setSendHeaderLength(Integer.parseInt(prop.getProperty("send.header.length", Integer.toString(context.getSendHeaderLength())).trim()));
				}	
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "send.header.length" + " | " + nfe.getMessage());
				}
			}
		}

		
		// FIXED_HEADER_SIZE always counts the length field and never excludes the offset,
		// whatever the ll keys above said; header.size is added to the length read.
		if("FIXED_HEADER_SIZE".equals(context.getProtocol())) {
			context.setLlFieldInclude("Y");
			context.setLlOffsetExclude("N");
			if(!"".equals(prop.getProperty("header.size", "").trim())) {
				try {
					context.setHeaderSize(Integer.parseInt(prop.getProperty("header.size", Integer.toString(context.getHeaderSize())).trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "header.size" + " | " + nfe.getMessage());
				}
			}
		}

		// Fixed payload lengths are read here only for these three protocols. INISAFE_NATN reads
		// the same keys in its own branch below, with a default of 460.
		if("FIXED_LENGTH_PAYLOAD".equals(context.getProtocol()) 
				|| "INISAFE_PAYLOAD".equals(context.getProtocol())
				|| "UDP_FIXED_LENGTH_PAYLOAD".equals(context.getProtocol())) {
			
			if(!"".equals(prop.getProperty("send.payload.length", "").trim())) {
				try {
					context.setSendPayloadLength(Integer.parseInt(prop.getProperty("send.payload.length", Integer.toString(context.getSendPayloadLength())).trim()));
				}	
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "send.payload.length" + " | " + nfe.getMessage());
				}
			}


			if(!"".equals(prop.getProperty("recv.payload.length", "").trim())) {
				try {
					context.setRecvPayloadLength(Integer.parseInt(prop.getProperty("recv.payload.length", Integer.toString(context.getRecvPayloadLength())).trim()));
				}	
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "recv.payload.length" + " | " + nfe.getMessage());
				}
			}
		}
		

		

			// ssl.cert.store and ssl.cert.password are read only when ssl.use is non-blank;
			// otherwise all three keep the context defaults. ssl.use itself is not checked against
			// Y or N.
			if (!"".equals(prop.getProperty("ssl.use", "").trim())) {
				context.setSslUse(prop.getProperty("ssl.use", context.getSslUse()).trim());
				context.setSslCertStore((prop.getProperty("ssl.cert.store", context.getSslCertStore())).trim());
				context.setSslCertPassword((prop.getProperty("ssl.cert.password", context.getSslCertPassword())).trim());
			}

			// INISAFE, INISAFE_2020 and INISAFE_NATN read the same config path, related adapter
			// groups and optional start and stop messages. The start and stop keys are applied
			// only when non-blank.
			if ("INISAFE".equals(context.getProtocol())) {
				context.setInisafeConfigPath((prop.getProperty("inisafe.config.path", context.getInisafeConfigPath())).trim());
				context.setInisafeRelatedAdapterGroups((prop.getProperty("inisafe.related.adapter.groups", context.getInisafeRelatedAdapterGroups())).trim());
				if (!"".equals(prop.getProperty("inisafe.start.message", "").trim()))
					context.setInisafeStartMessage((prop.getProperty("inisafe.start.message", context.getInisafeStartMessage())).trim());
				if (!"".equals(prop.getProperty("inisafe.stop.message", "").trim()))
					context.setInisafeStopMessage((prop.getProperty("inisafe.stop.message", context.getInisafeStopMessage())).trim());
			}
			else if ("INISAFE_2020".equals(context.getProtocol())) {
				context.setInisafeConfigPath((prop.getProperty("inisafe.config.path", context.getInisafeConfigPath())).trim());
				context.setInisafeRelatedAdapterGroups((prop.getProperty("inisafe.related.adapter.groups", context.getInisafeRelatedAdapterGroups())).trim());
				if (!"".equals(prop.getProperty("inisafe.start.message", "").trim()))
					context.setInisafeStartMessage((prop.getProperty("inisafe.start.message", context.getInisafeStartMessage())).trim());
				if (!"".equals(prop.getProperty("inisafe.stop.message", "").trim()))
					context.setInisafeStopMessage((prop.getProperty("inisafe.stop.message", context.getInisafeStopMessage())).trim());
			}
			else if ("INISAFE_NATN".equals(context.getProtocol())) {
				context.setInisafeConfigPath((prop.getProperty("inisafe.config.path", context.getInisafeConfigPath())).trim());
				context.setInisafeRelatedAdapterGroups((prop.getProperty("inisafe.related.adapter.groups", context.getInisafeRelatedAdapterGroups())).trim());
				if (!"".equals(prop.getProperty("inisafe.start.message", "").trim()))
					context.setInisafeStartMessage((prop.getProperty("inisafe.start.message", context.getInisafeStartMessage())).trim());
				if (!"".equals(prop.getProperty("inisafe.stop.message", "").trim()))
					context.setInisafeStopMessage((prop.getProperty("inisafe.stop.message", context.getInisafeStopMessage())).trim());
				
				// INISAFE_NATN is outside the length-field block above, so its payload lengths and
				// ll.field.length are set here. Missing keys give 460, 460 and 0 rather than the
				// context defaults.
				if(!"".equals(prop.getProperty("send.payload.length", "").trim())) {
					try {
						context.setSendPayloadLength(Integer.parseInt(prop.getProperty("send.payload.length", Integer.toString(context.getSendPayloadLength())).trim()));
					}	
					catch(NumberFormatException nfe) {
						throw new Exception(context.getAdapterName() + " | " + "send.payload.length" + " | " + nfe.getMessage());
					}
				} else {
					context.setSendPayloadLength(460);
				}

				if(!"".equals(prop.getProperty("recv.payload.length", "").trim())) {
					try {
						context.setRecvPayloadLength(Integer.parseInt(prop.getProperty("recv.payload.length", Integer.toString(context.getRecvPayloadLength())).trim()));
					}	
					catch(NumberFormatException nfe) {
						throw new Exception(context.getAdapterName() + " | " + "recv.payload.length" + " | " + nfe.getMessage());
					}
				} else {
					context.setRecvPayloadLength(460);
				}

				if(!"".equals(prop.getProperty("ll.field.length", "").trim())) {
					try {
						context.setLlFieldLength(Integer.parseInt(prop.getProperty("ll.field.length", Integer.toString(context.getLlFieldLength())).trim()));
					}
					catch(NumberFormatException nfe) {
						throw new Exception(context.getAdapterName() + " | " + "ll.field.length" + " | " + nfe.getMessage());
					}
				} else {
					context.setLlFieldLength(0);
				}
			}

			if ("INISAFE_PAYLOAD".equals(context.getProtocol())) {
				// INISAFE_PAYLOAD takes its config path and id password here. Its payload lengths
				// were read in the fixed-payload block above.
				context.setInisafeConfigPath((prop.getProperty("inisafe.config.path", context.getInisafeConfigPath())).trim());
				context.setInisafeIdPassword((prop.getProperty("inisafe.id.password", context.getInisafeIdPassword())).trim());
			}

		
		

		
		if(!"".equals(prop.getProperty("sms.running.time", "").trim())) {
			// The running time is stored as a trimmed string with no format check.
			context.setSmsRunningTime(prop.getProperty("sms.running.time", context.getSmsRunningTime()).trim());
		}
			
		if ("XECURE".equals(context.getProtocol())) {
			// xecure.type is not trimmed, so ' BASIC' with a leading space fails the anchored
			// match. With no key, the context default goes through the same check.
			context.setXecureType(prop.getProperty("xecure.type", context.getXecureType()));
			if(!context.getXecureType().matches("(BASIC|FIXED|WELCOME|ENVELOPE|FIXEDHEADER)"))
				throw new Exception(context.getAdapterName() + " | " + "xecure.type" + " must be one of (BASIC|FIXED|WELCOME|ENVELOPE|FIXEDHEADER), but - '" + context.getXecureType() + "'");
			
			context.setXecureConfigPath((prop.getProperty("xecure.config.path", context.getXecureConfigPath())).trim());
			context.setXecureRemoteCert((prop.getProperty("xecure.remote.cert", context.getXecureRemoteCert())).trim());
		}

		if ("XECURE2".equals(context.getProtocol())) {
			// Optional
			if(!"".equals(prop.getProperty("xecure2.config.path", "").trim())) {
				context.setXecure2ConfigPath((prop.getProperty("xecure2.config.path", context.getXecure2ConfigPath())).trim());
			}
			
			// Optional
			if(!"".equals(prop.getProperty("xecure2.sm.ip", "").trim())) {
				context.setXecure2SmIp((prop.getProperty("xecure2.sm.ip", context.getXecure2SmIp())).trim());
			}
	
			// Optional
			try {
				if(!"".equals(prop.getProperty("xecure2.sm.port", "").trim())) {
					// A non-numeric port is rethrown with the adapter name and key in the message.
					context.setXecure2SmPort(Integer.parseInt(prop.getProperty("xecure2.sm.port", Integer.toString(context.getXecure2SmPort())).trim()));
				}
			}
			catch(NumberFormatException nfe) {
				throw new Exception(context.getAdapterName() + " | " + "xecure2.sm.port" + " | " + nfe.getMessage());
			}

			// Optional
			if(!"".equals(prop.getProperty("xecure.type", "").trim())) {
				context.setXecureType(prop.getProperty("xecure.type", context.getXecureType()));
			}
		}

		if ("XECURE3".equals(context.getProtocol())) {
			context.setXecureType(prop.getProperty("xecure.type", context.getXecureType()));
			// XECURE3 accepts only ENVELOPE for xecure.type, again untrimmed. The five certificate
			// keys after it are each optional and trimmed.
			if(!context.getXecureType().matches("(ENVELOPE)"))
				throw new Exception(context.getAdapterName() + " | " + "xecure.type" + " must be one of (ENVELOPE), but - '" + context.getXecureType() + "'");
			
			if(!"".equals(prop.getProperty("xecure3.cert.store", "").trim())) {
				context.setXecure3CertStore((prop.getProperty("xecure3.cert.store", context.getXecure3CertStore())).trim());
			}
			
			if(!"".equals(prop.getProperty("xecure3.server.cert", "").trim())) {
				context.setXecure3ServerCert((prop.getProperty("xecure3.server.cert", context.getXecure3ServerCert())).trim());
			}

			if(!"".equals(prop.getProperty("xecure3.client.cert", "").trim())) {
				context.setXecure3ClientCert((prop.getProperty("xecure3.client.cert", context.getXecure3ClientCert())).trim());
			}

			if(!"".equals(prop.getProperty("xecure3.cert.key", "").trim())) {
				context.setXecure3CertKey((prop.getProperty("xecure3.cert.key", context.getXecure3CertKey())).trim());
			}

			if(!"".equals(prop.getProperty("xecure3.cert.password", "").trim())) {
				context.setXecure3CertPassword((prop.getProperty("xecure3.cert.password", context.getXecure3CertPassword())).trim());
			}
		}
		
		// security certificate file setting
		if("ENVELOP".equals(context.getProtocol()))
		{
			// Each envelope path and the password replace the context defaults only when the key
			// is non-blank.
			if (!"".equals(prop.getProperty("envelop.signcert.path", "").trim()))
				context.setEnvelopSigncertPath(
						(prop.getProperty("envelop.signcert.path", context.getEnvelopSigncertPath())).trim());

			if (!"".equals(prop.getProperty("envelop.signkey.path", "").trim()))
				context.setEnvelopSignkeyPath(
						(prop.getProperty("envelop.signkey.path", context.getEnvelopSignkeyPath())).trim());

			if (!"".equals(prop.getProperty("envelop.password", "").trim()))
				context.setEnvelopPassword((prop.getProperty("envelop.password", context.getEnvelopPassword())).trim());
		}

		if ("TCSEED".equals(context.getProtocol())) {
			// tcseed.key.store is trimmed and read for both sides. tcseed.key.path is read only
			// for clients and stored untrimmed.
			context.setTcseedKeyStore((prop.getProperty("tcseed.key.store", context.getTcseedKeyStore())).trim());
			if (context.isClient())
				context.setTcseedKeyPath(prop.getProperty("tcseed.key.path", context.getTcseedKeyPath()));
		}	

		if ("KOFC".equals(context.getProtocol())) {
			// KOFC values, like the DACOMPG, INICIS, DELIMITER and APPEND ones below, are stored
			// exactly as read, with no trim and no emptiness check.
			context.setKofcConfigPath(prop.getProperty("kofc.config.path", context.getKofcConfigPath()));
			context.setKofcPassword(prop.getProperty("kofc.password", context.getKofcPassword()));
		}

		if ("DACOMPG".equals(context.getProtocol())) {
			context.setDacomPgPriKey(prop.getProperty("dacompg.pri.key", context.getDacomPgPriKey()));
		}

		// HTTP settings are read only for clients: http.method defaults to GET, http.encode to MS949.
		if ("HTTP".equals(context.getProtocol()) && context.isClient()) {
			context.setHttpUrl(prop.getProperty("http.url", context.getHttpUrl()));
			// An empty http.method counts as missing; a non-empty value is stored untrimmed, as is
			// http.encode.
			context.setHttpMethod(prop.getProperty("http.method", "").equals("") ? "GET" : prop.getProperty("http.method"));
			context.setHttpParameter(prop.getProperty("http.parameter", context.getHttpParameter()));
			context.setHttpEncode(prop.getProperty("http.encode", "").equals("") ? "MS949" : prop.getProperty("http.encode"));
		}

		// PROXY relays to local.host.name / local.port.number (read above for clients only).
		if ("PROXY".equals(context.getProtocol())) {
			if(!"".equals(prop.getProperty("local.port.number", "").trim())) {
				try {
					// No fallback is needed here because the emptiness test above has already
					// shown the key is present.
					context.setLocalPortNumber(Integer.parseInt(prop.getProperty("local.port.number").trim()));
				}
				catch(NumberFormatException nfe) {
					throw new Exception(context.getAdapterName() + " | " + "local.port.number" + " | " + nfe.getMessage());
				}
			}
			if(!"".equals(prop.getProperty("local.host.name", "").trim()))
				context.setLocalHostName(prop.getProperty("local.host.name").trim());
		}

		if("INICIS".equals(context.getProtocol())) {
			context.setInicisKeyPath(prop.getProperty("inicis.key.path", context.getInicisKeyPath()));
			context.setInicisKeyPass(prop.getProperty("inicis.key.pass", context.getInicisKeyPass()));
		}
		
		if("DELIMITER".equals(context.getProtocol())) {
			context.setDelimiter(prop.getProperty("delimiter", context.getDelimiter()));
		}	
		
		if(("LOGIN".equals(context.getProtocol()) ||
				"BIND".equals(context.getProtocol()) ||
				"LAZY".equals(context.getProtocol())) &&
				context.isClient()) {
			context.setLoginSend(prop.getProperty("login.send", context.getLoginSend()));
			context.setLoginRecv(prop.getProperty("login.recv", context.getLoginRecv()));
			// ll.field.length.alpha is parsed without a try, so a non-number surfaces as a bare
			// NumberFormatException.
			context.setLlFieldLengthAlpha(Integer.parseInt(prop.getProperty("ll.field.length.alpha", Integer.toString(context.getLlFieldLengthAlpha()))));
		}
		
		if("BIND".equals(context.getProtocol()) &&
				context.isClient()) {
			// bind.type is read only for BIND clients, untrimmed.
			context.setBindType(prop.getProperty("bind.type", context.getBindType()));
		}

		if("APPEND".equals(context.getProtocol())) {
			context.setAppendHead(prop.getProperty("append.head", context.getAppendHead()));
			context.setAppendTail(prop.getProperty("append.tail", context.getAppendTail()));
		}
		
		

		// The block and L4 skip lists apply only to servers and are stored untrimmed. A
		// whitespace-only value passes the emptiness test because it is not trimmed first.
		if(!"".equals((prop.getProperty("block.ip.list", ""))) && context.isServer())
			context.setBlockIpList(prop.getProperty("block.ip.list", ""));
		
		if(!"".equals((prop.getProperty("l4.skip.ip.list", ""))) && context.isServer())
			context.setL4SkipIpList(prop.getProperty("l4.skip.ip.list", ""));
		
		if(!"".equals((prop.getProperty("is.single.session", ""))))
		{
			// is.single.session is tested and stored untrimmed and must be a single character from
			// the class [Y|N], so ' Y' with a space fails.
			context.setSingleSession(prop.getProperty("is.single.session", context.getSingleSession()));
			if(context.getSingleSession() == null || !context.getSingleSession().matches("[Y|N]"))
				throw new Exception(context.getAdapterName() + " | " + "is.single.session" + " must be one of [Y|N], but - '" + context.getSingleSession() + "'");
		}
		
        // The context is returned unregistered. Only createSocketAdapter adds the adapter built
        // from it to SocketAdapterManager.
        return context;
    }

	
	/**
	 * Maps the context's socket-type string to a switch key. getValue upper-cases it and calls
	 * valueOf, and turns any exception, including one from a null string, into UNKNOWN.
	 */
	private static enum SocketType { 
		SERVER, 
		CLIENT,
		ADMIN,
		/**
		 * Sentinel that no case in createSocketAdapter names, so it always reaches the default
		 * branch that throws.
		 */
		UNKNOWN;
		public static SocketType getValue(String pType) { 
			try {
				return valueOf(pType.toUpperCase()); 
			}
			catch (Exception e) { 
				return UNKNOWN;
			} 
		} 
	}
	

	/**
	 * Protocol names the factory switches recognise. getValue upper-cases and returns UNKNOWN for
	 * null or for any name not declared here, such as OBJECT.
	 */
	private static enum Protocol { 
		ADMIN,
		CERT,
		CISCO,
		ECHO,
		EGSEED, 
		ENVELOP, 
		FIXED_LENGTH_HEADER,
		FIXED_LENGTH_PAYLOAD,
		VARIABLE_LENGTH_HEADER, 
		INISAFE,
		INISAFE_2020,
		INISAFE_NATN,
		INISAFE_PAYLOAD,
		HTTP,
		PROXY,
		TCSEED,
		UDP_FIXED_LENGTH_HEADER,
		UDP_FIXED_LENGTH_PAYLOAD,
		XECURE,
		XECURE2,
		XECURE3,
		LOGIN,
		LAZY,
		BIND,
		LAW,
		DELIMITER,
		INICIS,
		APPEND,
		KAIT,
		DACOMPG,
		KOFC,
		ASIANA,
		DUMMY_SYNC,
		MEGAPACK,
		SEEDX,
		FIXED_HEADER_SIZE,
		/**
		 * No case in any switch names UNKNOWN. The client and server switches throw for it, and
		 * the ADMIN switch only breaks, which leads into the server switch's throw.
		 */
		UNKNOWN;
		public static Protocol getValue(String pType) { 
			try {
				return valueOf(pType.toUpperCase()); 
			}
			catch (Exception e) { 
				return UNKNOWN;
			} 
		}
	}
}
