/*
 * Frames, encrypts and decrypts adapter messages for an Xecure welcome and key-exchange handshake,
 * while a subclass drives the handshake itself. Per-session state lives in session attributes: the
 * FilterState under FILTER_STATE_KEY, the XC_v3 object under "XECURE", and the state name under
 * "SESSION_STATE". format wraps a raw body in a header and trailer chosen from SESSION_STATE.
 * encrypt and internalSendMessage keep that header in clear and append the Base64 of the
 * XC_v3-encoded body, and decrypt rebuilds plain business frames from received ones. The XC_v3
 * object must be stored in the session before any of these run.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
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

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * ClientFilter, ServerFilter의 상위 클래스
 */
public abstract class XecureWelcomeFilter extends XecureFilter {
	
	public XecureWelcomeFilter(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 송신 메시지 처리
	 * STATE = MESSAGE 인 업무전문만 암호화하여 전송하고
	 * 그 외 handshake 상태의 메시지는 그대로 전송한다.
	 */
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		// Each of the three accepted payload types becomes a ByteMessage so that one encryption
		// path handles them all; any other type is rejected before the filter state is read.
		ByteMessage m = null;
		if(writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
		} else if(writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage)writeRequest.getMessage();
		} else if(writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String)writeRequest.getMessage());
		} else {
			throw new Exception("Unknown data format");
		}
		
		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			
			// Only STATE_MESSAGE traffic is encrypted; frames written in any other state, such as
			// handshake frames, go out as given.
			switch(filterState.state) {
			case STATE_MESSAGE :
				// encode - only MESSAGE
				m = encrypt(m, session);
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | XecureWelcomeFilter | filterWrite() - after encryption - " + m.hexDump());
				
				break;
			default : break;
			}
		} catch(XCException e) {
			// The first hyphen-and-digits run in the library's message is the lookup key for a
			// readable description, which stays empty if none is found; the error is then
			// recorded, logged twice and raised as an SMS alert, and a new XCException without the
			// original cause stops the write from being forwarded.
			String xcMessage = "";
			
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher mc = p.matcher(e.getMessage());
			if(mc.find()) {
				String key=mc.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription()
					, "RECEAINNA012");
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
		
		// A new WriteRequest carries the possibly encrypted message but keeps the caller's future
		// and destination, so completion is still reported to the original writer.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()) );
	}
	
	/**
	 * Builds the frame for the current SESSION_STATE: a seven-character length field written as
	 * seven zeros, a one-byte type ('0' for handshake frames, '2' otherwise), a filler field, the
	 * body and a terminator. Welcome frames have a 7+1+16 = 24-byte header and end in CRLF; key
	 * frames have a 7+1+22 = 30-byte header, whose 22-character literal needs no padding, and end
	 * in "|\r\n". internalSendMessage, decrypt and the server's key parsing count on these
	 * offsets.
	 */
	protected byte[] format(byte[] msg, IoSession session) throws Exception {
		// The FilterState is created on first use so that later readers of FILTER_STATE_KEY find
		// one.
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		if(filterState == null) {
			filterState = new FilterState();
        	session.setAttribute(FILTER_STATE_KEY, filterState);
        }
		
		ByteMessage m = new ByteMessage(msg);
		
		String sessionState = (String)session.getAttribute("SESSION_STATE");
		byte[] bytes = null;
		
		if(sessionState.startsWith("STATE_WELCOME")) {
			// 아답터간 WELCOME 통신시 format
			bytes = new ByteMessage(String.format("%-7s", "0000000"))
				.append("0")			// 1
				.append(String.format("%16s", " "))		// 16
				.append(m.getBytes())
				.append("\r\n".getBytes())
				.getBytes();
		} else if(sessionState.startsWith("STATE_KEY_") ) {
			// 아답터간 KEY 교환시 format
			bytes = new ByteMessage(String.format("%-7s", "0000000"))
				.append("0")			// 1
				.append(String.format("%22s", "KB_DEV          |4001|"))		// 22
				.append(m.getBytes())
				.append("|\r\n".getBytes())
				.getBytes();
		} else {
			// Left-justifying "0000000" to 7 wide and then adding 1 + 16 bytes gives the same
			// 7 + 1 + 16 = 24-byte header as the other branches.
			bytes =  new ByteMessage(String.format("%-7s", "0000000"))
				.append("2")			// 1
				.append(String.format("%16s", " "))		// 16
				.append(m.getBytes())
				.append("\r\n".getBytes())
				.getBytes();
		}
		
		return bytes;
	}
	
	/**
	 * write 시 송신 메시지 암호화
	 * 
	 * 앞 24byte(길이 7 + 헤더 17)는 그대로 두고
	 * 나머지 본문을 암호화한 뒤 Base64 인코딩하여 붙인다.
	 */
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception {
		// The result is the unchanged 24-byte header followed by the Base64 of the XC_v3-encoded
		// remainder, where size - 7 - 17 is the body length after that header; a 100-byte message
		// encrypts 76 bytes. The length field is copied as is.
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		
    	byte[] bytes = new ByteMessage(m.getBytes(0, 24))
    		.append(Base64.encode(xc.encode(m.getBytes(24, m.size() - 7 - 17 ) )) ).getBytes();
        return new ByteMessage(bytes);
	}

	/**
	 * 8번째 byte가 '2'인 업무전문만 복호화한다.
	 * 24byte 이후 본문을 Base64 디코딩 - 복호화 - Base64 디코딩 한 뒤
	 * 새 길이(7byte) + 원본 17byte + 본문으로 다시 구성한다.
	 */
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception {
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		byte[] input = null;
		
		// Byte 7 is the type byte that follows the seven-character length; only '2' (0x32) marks a
		// business frame, so handshake frames are returned unchanged.
		if(m.getByte(7) != 0x32)
			return m;
		
        input = m.getBytes(24);
        byte[] output = null;

        // The body goes through Base64 decoding, XC_v3 decoding and a second Base64 decoding; a
        // failure of any kind, not only XCException, is rethrown with the looked-up description.
        try {
	        output = Base64.decode(input);
	        output = xc.decode(output, true).getBytes();
	        output = Base64.decode(output);
        } catch(Exception e) {
        	String xcMessage = "";
        	Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher mc = p.matcher(e.getMessage());
			if(mc.find()) {
				String key=mc.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			throw new Exception("xecure - decode error. " + e.getMessage() + " | " + xcMessage);
        }
        
        ByteMessage result = new ByteMessage(output);
        ByteBuffer buffer = null;
        
        // The rebuilt frame holds 24 + body bytes: a new seven-character length for the whole
        // frame, the 17 received bytes from offset 7 (type byte and filler), then the plain body.
        // A 100-byte body gives a length of 124.
        buffer = ByteBuffer.allocate(24 + output.length);
        
        // length
        String lenStr = CommonLib.getFormatString(24 + output.length, 7);
        buffer.put(lenStr.getBytes());
        
        // 17 byte
        buffer.put(m.getBytes(7, 17));
        
        // body
        buffer.put(output);

        // flip sets the limit to the bytes written and the position back to zero so readers start
        // at the length field; this buffer then replaces the content that result was built from.
        buffer.flip();
        result.setByteBuffer(buffer);

		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
			logger.debug(context.getAdapterName() + " | <RECV> including LL | " + CommonLib.hexDump(buffer));
		return result;
	}

	/**
	 * Sends an already framed message straight to the session, encrypting only its body, and waits
	 * for the write for up to the configured timeout. null and unknown payload types are rejected
	 * with a plain Exception.
	 */
	protected void internalSendMessage(IoSession session, Object msg) throws Exception {
		ByteMessage m = null;
		byte[] bytes = null;
		
		try {
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
			if(filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			if(msg == null)
				throw new Exception("cannot write null message.");
			
			if(msg instanceof ByteMessage) {
				m = (ByteMessage)msg;
			} else if(msg instanceof String) {
				m = new ByteMessage((String)msg);
			} else if(msg instanceof byte[] ) {
				m = new ByteMessage((byte[])msg);
			} else {
				throw new Exception("cannot write unknow format message.");
			}
			String sessionState = (String)session.getAttribute("SESSION_STATE");
			// The header and terminator stay in clear. Welcome frames skip the 24-byte header and
			// 2-byte CRLF, key frames skip the 30-byte header and 3-byte "|\r\n", and any other
			// frame is encrypted from byte 24 to its end.
			if(sessionState.startsWith("STATE_WELCOME")) {
				// 아답터간 WELCOME 통신시 format (끝의 2byte는 암호화하지 않음)
				bytes = new ByteMessage(m.getBytes(0, 24))
					.append(Base64.encode(xc.encode(m.getBytes(24, 
						m.size() - 7 - 17 - 2 ) )) )
					.append(m.getBytes(m.size() - 2))
					.getBytes();
			} else if(sessionState.startsWith("STATE_KEY_")) {
				// 아답터간 KEY 교환시 format (끝의 3byte는 암호화하지 않음)
				bytes = new ByteMessage(m.getBytes(0, 30))
					.append(Base64.encode(xc.encode(m.getBytes(30, 
						m.size() - 7 - 23 - 3 ) )) )
					.append(m.getBytes(m.size() - 3))
					.getBytes();
				
			} else {
				bytes = new ByteMessage(m.getBytes(0, 24))
					.append(Base64.encode(xc.encode(m.getBytes(24, m.size() - 7 - 17 ) )) ).getBytes();
			}			
			
			// The trace records the message as passed in, before encryption.
			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {			
				if(msg instanceof byte[]) {
					logger.debug(context.getAdapterName() + " | <SEND> including LL | " + CommonLib.hexDump((byte[])msg));
					adapter.addRecentSend(session, CommonLib.hexDump((byte[])msg));
				}
				else if(msg instanceof String) {
					logger.debug(context.getAdapterName() + " | <SEND> including LL | " + CommonLib.hexDump(((String)msg).getBytes()));
					adapter.addRecentSend(session, msg.toString());
				}
				else {
					logger.debug(context.getAdapterName() + " | <SEND> including LL | " + msg);
					adapter.addRecentSend(session, msg.toString());
				}
			}

			WriteFuture future = session.write(bytes);
			
			// The timeout is configured in seconds; widening to long before multiplying by 1000
			// keeps large values from overflowing int.
			future.join(((long)context.getTimeout()) * 1000);
		} catch(XCException e) {
			// Xecure failures follow the same path as in filterWrite: a description is looked up,
			// the error is recorded, logged and raised as an SMS alert, and a new XCException is
			// thrown.
			String xcMessage = "";
			
			Pattern p = Pattern.compile("(\\-[0-9]+)");
			Matcher mc = p.matcher(e.getMessage());
			if(mc.find()) {
				String key=mc.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription()
					, "RECEAINNA012");
			
			XCException ex = new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
			throw ex;
		}
	}
}
