/*
 * Server side of the Xecure fixed-header handshake. When a session opens, it creates and
 * initialises an XC_v3 connector, stores it under the session attribute "XECURE", and puts the
 * shared FilterState into STATE_KEY_FINAL. The first message received is then handled as the
 * client's key request and answered through keyFinal. After that the state moves to STATE_MESSAGE,
 * the next filter's sessionCreated and sessionOpened are fired, and later messages are decrypted
 * before being passed on. An XCException while receiving is logged and reported by SMS, and the
 * session is closed and removed from the adapter's pool.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixedheader.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureConstants;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureFilter;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureFixedHeaderServerFilter extends XecureFixedHeaderFilter {

	public XecureFixedHeaderServerFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	// 세션이 열리면 Xecure 암복호화를 위해 XC_v3 생성
	@Override
	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session)
			throws Exception {

		try {			
			// xecure 초기화
			final XC_v3 xc = new XC_v3(cert, key, password);
			int ret = xc.init(password, context.getXecureConfigPath(), 2);

			// A negative return code throws a plain Exception. The XCException handler below does
			// not catch it, so this path skips the error logging and SMS report.
			if (ret < 0)
				throw new Exception("cannot init xecure connector. ret=" + ret + " : " + XecureErrorMessage.getErrorMessage(ret));

			// keyFinal에서 사용될 xc 객체를 저장
			session.setAttribute("XECURE", xc);

			// The state is reused if present and created otherwise. messageReceived reads it from
			// the same attribute, so this method must run before any message arrives.
			XecureFilter.FilterState filterState = (XecureFilter.FilterState)session.getAttribute(FILTER_STATE_KEY);
			if ( filterState == null ) {
				filterState = new XecureFilter.FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			// The next filter's sessionOpened is not called here; messageReceived fires it once
			// the key exchange has completed.
			filterState.state = XecureFilter.State.STATE_KEY_FINAL;

			setSessionState(session, filterState.state.toString());

		} catch (com.sf.xc3.XCException e) {
			String xcMessage = "";

			// Pulls the first negative integer out of the library message to look up a readable
			// text, for example "... -1 ..." gives "-1". If nothing matches, the text stays empty.
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher m = p.matcher(e.getMessage());

			if(m.find()){
				String key = m.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}

			String error = context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage;

			adapter.addRecentError(error, e);
			logger.error(error, e);
			errLogger.error(error, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

			throw new XCException(context.getAdapterName() + " | "
					+ e.getMessage() + " | " + xcMessage);
		}
	}

	// 수신 메시지는 이 어댑터의 현재 상태에 따라 그에 알맞은 동작을 해야한다.
	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		
		ByteMessage m = (ByteMessage)message;
		XC_v3 xc = null;
		
		try {
			XecureFilter.FilterState filterState = (XecureFilter.FilterState)session.getAttribute(FILTER_STATE_KEY);
			xc = (XC_v3) session.getAttribute("XECURE");
	
			switch(filterState.state){
			case STATE_KEY_FINAL: // 핸드쉐이킹
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
					logger.debug(context.getAdapterName() + " | XecureFixedHeaderServerFilter | <RECV> KEY_FINAL | " + m.hexDump());
				}

				// keyFinal보다 앞서는 header는 미리 보관해 놓는다.
				byte[] headerPart = m.getBytes(context.getLlFieldLength(), XecureConstants.FIXED_HEADER_PART_LEHGTH);

				// Skips the length field and the fixed header part; the remaining bytes are the
				// Base64 key request that is decoded for keyFinal.
				m = new ByteMessage(m.getBytes(context.getLlFieldLength() + XecureConstants.FIXED_HEADER_PART_LEHGTH));
				// keyFinal에 사용될 keyRequest는 base64 인코딩되어 있으므로 decode해서 넘겨준다.
				String key = xc.keyFinal(Base64.decode(m.getBytes()), 2);
				// The key string's bytes are kept in the shared FilterState and sent back,
				// together with the saved header part, through format.
				filterState.key = key.getBytes();
	
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
					logger.debug(context.getAdapterName() + " | XecureFixedHeaderServerFilter | <SEND> KEY_FINAL | " + key.substring(0, 40) + "...");
				}
				
				//  keyFinal에 의해 만들어진 키를 회신한다.
				session.write(format(filterState.key, headerPart, session));
				
				// The state is switched before the next filter is notified, so every message that
				// arrives afterwards is decrypted instead of being treated as a key request.
				filterState.state = XecureFilter.State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());
				
				// handshaking 프로세스가 끝난후 다음 필터의 sessionCreated/sessionOpened를 별도로 호출한다.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				
				break;
			case STATE_MESSAGE:
				// 데이터는 암호화가 되어 있기 때문에 decrypt 과정을 거쳐야 한다.
				m = decrypt(m, session);
	
				nextFilter.messageReceived(session, m);
				break;
			// Any state other than these two rejects the message with a plain Exception, which
			// bypasses the cleanup in the handler below.
			default:
				throw new Exception("<RECV> invalid message during handshake .. : " + m);
			}
		} catch (XCException e) {
			String xcMessage = "";

			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher m1 = p.matcher(e.getMessage());

			if(m1.find()){
				String key = m1.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}

			String error = context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage;

			adapter.addRecentError(error, e);
			logger.error(error, e);
			errLogger.error(error, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			// Cleanup order: close the rest of the chain, release the XC_v3 connector if it was
			// already fetched, drop the session from the adapter's pool, and close it before
			// rethrowing.
			nextFilter.filterClose(session);
			
			if(xc!=null){
				xc.close();
			}
			adapter.getSessionPool().remove(session);
			session.close();

			throw new XCException(context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage);
		} 
	}
}
