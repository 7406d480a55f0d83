/*
 * Provides the shared base for handshake filters on MINA sessions, keeping all per-session data in
 * session attributes: a FilterState under FILTER_STATE_KEY, the HandShakeManager under
 * KOFC_SESSION_KEY, and a readable state name under SESSION_STATE. sessionCreated seeds the state
 * at STATE_INIT, and subclasses advance it through the handshake and store the HandShakeManager,
 * which encrypt and decrypt require. filterWrite converts outgoing payloads to ByteMessage and
 * encrypts them only once the state is STATE_MESSAGE, so handshake frames pass through unchanged.
 * Each encrypted frame holds 4048 bytes of cipher data, then a 20-byte SHA-1 digest, then zero
 * padding to 4096 bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.kofc.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.util.INISAFENetCryptoUtil;
import com.initech.provider.crypto.InitechProvider;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * KOFC를 연계하기 위한 Filter. Initech사의 보안 프로토콜(메세지 암호화, 보안 키 교환)로
 * INISAFE Net을 사용한다.
 * 
 */
public abstract class KofcFilter extends IoFilterAdapter {

	/**
	 * logger
	 */
	protected final Logger logger;
	protected final Logger errLogger;

	private static final String NEXT_FILTER = KofcFilter.class.getName()
			+ ".NextFilter";

	/**
	 * The key is prefixed with the class name so it cannot collide with attributes stored by other
	 * filters on the same session.
	 */
	public static final String FILTER_STATE_KEY = KofcFilter.class.getName()
			+ ".STATE";

	public static final String SESSION_STATE = "SESSION_STATE";
	public static final String KOFC_SESSION_KEY = "KOFC_SESSION_KEY";
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter = null;
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	protected byte[] remoteCert;

	// Initech 암호 provider 로딩
	static {
		// The provider is instantiated once, when the class is loaded, before any filter instance
		// exists.
		new InitechProvider();
	}

	/**
	 * Creates a new {@link KofcFilter} instance
	 */
	public KofcFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		// The normal logger is chosen per adapter group, while the error logger is a single shared
		// one.
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * 세션이 생성되면 초기화 작업을 진행한다.
	 */
	public void sessionCreated(NextFilter nextFilter, IoSession session)
			throws Exception {
		// The check-then-set runs under the session lock, so overlapping events store only one
		// FilterState per session.
		synchronized (session) {
			FilterState filterState = (FilterState) session
					.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				filterState.state = State.STATE_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}
		SimpleFuture future = new SimpleFuture();
		// A fresh future is stored per session under a literal key, which any reader must spell
		// exactly the same way.
		session.setAttribute("HANDSHAKE_FUTURE", future);
	}

	/**
	 * 세션 종료를 다음 Filter로 전달한다.
	 * @param nextFilter
	 * @param session
	 * @throws Exception
	 */
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		//핸드쉐이크 수행 객체 리턴
		HandShakeManager kofcSession = (HandShakeManager) session.getAttribute(KOFC_SESSION_KEY);

		nextFilter.sessionClosed(session);
	}

	/**
	 * 핸드쉐이크가 끝난 뒤 전송이 필요한 데이타가 있으면 데이타를 암호화 한다.
	 */
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {

		ByteMessage m = null;
		// Only these four payload types are accepted; anything else throws before the session
		// state is examined.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());
		} else if (writeRequest.getMessage() instanceof ByteBuffer) {
			m = new ByteMessage((ByteBuffer) writeRequest.getMessage());
		} else
			throw new Exception("Unknown data format");

		try {
			FilterState filterState = (FilterState) session
					.getAttribute(FILTER_STATE_KEY);
			HandShakeManager kofcSession = (HandShakeManager) session.getAttribute(KOFC_SESSION_KEY);

			// 핸드쉐이크 끝난 시점에만 data encryption
			switch (filterState.state) {
				// Only frames written after the handshake are encrypted; earlier states fall to
				// the default branch and are forwarded as given.
				case STATE_MESSAGE:
					String sessionState = (String) session.getAttribute(SESSION_STATE);
					
					// encrypt message as KOFC spec
					m = encrypt(m, session);
					break;
				// 핸드쉐이크 과정임으로 data encryption를 할 필요가 없음.
				default:
					break;
			}
			
		} catch (Exception e) {
			// A failure is recorded in the adapter's recent errors, in both logs and as an SMS
			// alert, then rethrown carrying only the message text.
			adapter.addRecentError(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | initech error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

			throw new Exception(context.getAdapterName() + " | initech error - " + e.getMessage());
		}

		// A new WriteRequest keeps the caller's future and destination, so write completion still
		// reaches the original caller.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}

	protected void setSessionState(IoSession session, String state) {
		session.setAttribute(SESSION_STATE, state);
	}

	protected void validateMessage(ByteMessage m) throws Exception {
		// The frame must be exactly 4096 bytes, the size of every encrypted frame.
		if (m.size() != 4096) {
			throw new Exception(
					"cannot send message - message size != 4096 - " + m.hexDump());
		}
	}

	/**
	 * Encrypt message by KOFC protocol
	 * 
	 * @param m
	 * @return
	 * @throws Exception
	 */
	protected ByteMessage encrypt(ByteMessage m, IoSession session)
			throws Exception {
		
		HandShakeManager kofcSession = (HandShakeManager) session.getAttribute(KOFC_SESSION_KEY);

		// encrypt with 4047 bytes.
		ByteMessage pm = new ByteMessage();
		// The payload is copied, zero-padded to 4048 bytes, and only its first 4047 bytes are
		// encrypted; a 100-byte payload becomes 100 data bytes followed by 3947 zeros.
		pm.append(m.getBytes());

		// padding, 4048까지
		pm.padding(4048, (byte) 0x00);

		// encrypt
		byte[] encryptPart = kofcSession.encrypt(pm.getBytes(0, 4047));

		// 16bytes of last encrypted data as iv
		byte[] vectorPart = new byte[16];
		// The last 16 ciphertext bytes become the IV for the next encryption, which chains frames,
		// so they must be encrypted in the order they are sent.
		System.arraycopy(encryptPart, (encryptPart.length - 16), vectorPart, 0, 16);
		kofcSession.setIV(vectorPart); // iv setting.

		// SHA-1 hash
		INISAFENetCryptoUtil iniCrptUtl = new INISAFENetCryptoUtil();
		byte[] endata = iniCrptUtl.getDigest(encryptPart, "SHA1");

		// padding
		ByteMessage encrypted = new ByteMessage();
		// Resulting layout: ciphertext padded to 4048, SHA-1 at bytes 4048-4067, then zeros up to
		// 4096.
		encrypted.append(encryptPart);
		encrypted.padding(4048, (byte) 0x00);
		encrypted.append(endata);
		encrypted.padding(4096, (byte) 0x00);

		return encrypted;
	}

	/**
	 * Decrypt message by KOFC protocol
	 * 
	 * @param m
	 * @return
	 * @throws Exception
	 */
	protected ByteMessage decrypt(ByteMessage m, IoSession session)
			throws Exception {
		
		HandShakeManager kofcSession = (HandShakeManager) session.getAttribute(KOFC_SESSION_KEY);

		// SHA-1 hash
		INISAFENetCryptoUtil iniCrptUtl = new INISAFENetCryptoUtil();
		// The digest over the first 4048 bytes must match bytes 4048-4067 before any decryption is
		// attempted.
		byte[] endata = iniCrptUtl.getDigest(m.getBytes(0, 4048), "SHA1");

		// 수신된 sha1,
		if (!java.util.Arrays.equals(endata, m.getBytes(4048, 20))) {
			logger.error(context.getAdapterName() + " | initech sha1 error - " + m.hexDump());
			logger.error(context.getAdapterName() + " | initech sha1 error - "
					+ new ByteMessage().append(endata).hexDump() + "\n " + new ByteMessage().append(m.getBytes(4048, 20)).hexDump());
			errLogger.error(context.getAdapterName() + " | initech sha1 error - "
					+ new ByteMessage().append(endata).hexDump() + "\n " + new ByteMessage().append(m.getBytes(4048, 20)).hexDump());

			throw new Exception("SHA1 compare error ");
		}

		byte[] decryptPart = kofcSession.decrypt(m.getBytes(0, 4048));

		// 16bytes of last encrypted data as iv
		// 수신된 데이타중 뒤의 16byte를 iv로 trim
		byte[] vectorPart = m.getBytes(4032, 16);
		// The IV is replaced only after this frame is decrypted, so the frame uses the previous IV
		// and the next frame uses this frame's last 16 cipher bytes, matching encrypt.
		kofcSession.setIV(vectorPart); // iv setting.

		// length
		ByteMessage decrypted = new ByteMessage().append(decryptPart);
		// The first 4 plaintext bytes hold the data length as ASCII digits; for "0123", 123 bytes
		// are taken from offset 4. Non-numeric text makes parseInt throw.
		String lenStr = new String(decrypted.getBytes(0, 4));

		// remove padding
		byte[] orgData = decrypted.getBytes(4, Integer.parseInt(lenStr));

		// The returned message keeps the 4-byte length header in front of the unpadded data.
		ByteMessage org = new ByteMessage().append(decrypted.getBytes(0, 4)).append(orgData);

		return org;
	}

	public static class FilterState {
		/**
		 * Stays null until sessionCreated sets it to STATE_INIT.
		 */
		public State state = null;
		public byte[] key;
	}

	/**
	 * 현재 세션의 핸드쉐이크 진행 상태.
	 */
	public enum State {
		/**
		 * The handshake moves through INIT, UPDATE and FINAL to MESSAGE, after which payloads are
		 * encrypted and decrypted.
		 */
		STATE_START, STATE_INIT, STATE_UPDATE, STATE_FINAL, STATE_MESSAGE
	}
}
