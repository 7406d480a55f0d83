/*
 * Runs the client side of a key exchange on each MINA session and holds back the session events
 * from later filters until the exchange ends. sessionOpened initialises an XC_v3 in client mode
 * and stores it and a FilterState on the session. It then sends the keyInit output and moves to
 * STATE_KEY_FINAL. messageReceived feeds the peer's reply to keyFinal, switches to STATE_MESSAGE
 * and only then forwards sessionCreated and sessionOpened downstream. After that, each inbound
 * message goes through the inherited decrypt, and outbound encryption is left to the inherited
 * filterWrite.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixed.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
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

/**
 * Xecure 클래스를 이용한 Fixed Xecure 전용 Client Filter
 *  - XecureCrypt를 키교환 암호화모듈 : 1 (XecureClient) 로 지정하여 생성
 *  - inbound를 키교환 및 결과값 체크 및 실제 Message 암호 복호화를 수행.
 * @see IoFilter
 */
public class  XecureFixedClientFilter extends XecureFixedFilter
{
	public XecureFixedClientFilter(ISocketAdapter adapter)
	{
		super(adapter);
	}
	
	@SuppressWarnings("deprecation")
	@Override	
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception 
	{
		FilterState filterState;
		
		try 
		{
			// A new XC_v3 is made for each session and kept under the "XECURE" attribute, which
			// encrypt, decrypt and messageReceived read back. A negative init result aborts with
			// the looked-up error text, and that plain Exception is not caught by the XCException
			// handler below.
			XC_v3 xc = new XC_v3();
			// 0 or 1.  1: xecure client, 0: xecure server
			int ret = xc.init(password, context.getXecureConfigPath(), 1);                                                          
			if(ret < 0) 
			{
				throw new Exception("cannot init xecure connector. ret="+ret+" : "+XecureErrorMessage.getErrorMessage(ret));
			}                                                                                                                       
			
			xc.msgLong();
			session.setAttribute("XECURE", xc);
			
			// An existing FilterState is reused; otherwise one is created and stored, the same way
			// format does.
			filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null)
			{
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}			
									
			filterState.state = State.STATE_KEY_INIT;
			// The attribute is set directly here, while later transitions go through
			// setSessionState.
			session.setAttribute("SESSION_STATE", filterState.state.toString());
			
			// [KEY_INIT] REMOTE CERT 로 KEY INIT 수행
			String base64 = xc.keyInit(remoteCert);
			
			// Only the first 40 characters of the key-init text are traced.
			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			{
				logger.debug(context.getAdapterName() + " | XecureFixedClientFilter | <SEND> KEY_INIT | " + base64.substring(0, 40) + "...");
			}
			
			// [KEY_INIT 송신]
			session.write(format(base64.getBytes(), session));
			
			// The state leaves STATE_KEY_INIT only after the write is issued, and filterWrite
			// encrypts only in STATE_MESSAGE, so the key-init text framed by format is not
			// encrypted.
			filterState.state = State.STATE_KEY_FINAL;
			// SESSION_STATE 갱신
			setSessionState(session, filterState.state.toString());
		}
		catch(XCException e)
		{
			String xcMessage = "";
			// Takes the first negative number in the error text as the lookup key, e.g. "fail -12"
			// gives "-12"; with no match the extra text stays empty.
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find() == true)
			{
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			// The error is recorded on the adapter, written to both loggers, raised as an SMS
			// alert and rethrown to the caller with the adapter name.
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new XCException(context.getAdapterName() + " | " + e.getMessage() + " | " + xcMessage);
		}		
	}	
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception 
	{		
		// The inbound message is cast to ByteMessage, so any other type fails with
		// ClassCastException.
		ByteMessage m = (ByteMessage)message;
		
		try 
		{
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
			
			switch(filterState.state)
			{
				case STATE_KEY_FINAL :
				{
					// 2. [KEY_FINAL 응답]
					// 2.1. 받은 데이타를 KEY FINAL 처리
					if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
					{
						logger.debug(context.getAdapterName() + " | XecureFixedClientFilter | <RECV> KEY_FINAL | " + m);
					}

					// The state advances before keyFinal runs, so the next message takes the
					// STATE_MESSAGE branch.
					filterState.state = State.STATE_MESSAGE;

					// SESSION_STATE 갱신
					setSessionState(session, filterState.state.toString());
					
					// With an LL field, the reply's length bytes are cut out: bytes before the
					// offset are joined to those after offset plus length, e.g. offset 2, length 4
					// on "HD0012XYZ" keeps "HDXYZ".
					if("Y".equals(context.getLlInclude()))
					{
						ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
						bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
						m = bm;
					}
					
					// The remaining bytes are Base64 decoded and passed to keyFinal on the same
					// XC_v3 used for keyInit. Only after this do sessionCreated and sessionOpened
					// reach the next filter, so downstream filters first see the session once the
					// key exchange is done.
					xc.keyFinal(Base64.decode(m.getBytes()));

					// 3. xecure keyfinal 완료 후 다음 필터에 세션 생성 전달
					nextFilter.sessionCreated(session);

					// 4. Session Open 처리
					nextFilter.sessionOpened(session);
					break;
				}
				
				case STATE_MESSAGE:
				{
					// For the "ENVELOPE" type the message is passed on without decryption;
					// otherwise decrypt removes the encoding layers and rebuilds the LL field.
					if(!"ENVELOPE".equals(context.getXecureType())) m = decrypt(m, session);
					nextFilter.messageReceived(session, m);
					break;
				}
				// A message arriving in any other state, such as STATE_KEY_INIT, is rejected here.
				default:
				{
					// invalid state
					throw new Exception("<RECV> invalid message during handshake .. : " + m);
				}
			}
		}
		catch(XCException e)
		{
			// Same handling as in sessionOpened. A decode failure from decrypt arrives as a plain
			// Exception and so is not handled by this block.
			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find() == true)
			{
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
	}
}
