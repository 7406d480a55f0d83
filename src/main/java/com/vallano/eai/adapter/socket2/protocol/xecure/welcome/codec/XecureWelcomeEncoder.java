/*
 * Frames outgoing adapter messages for the Xecure welcome protocol as a MINA encoder. encode
 * accepts a ByteMessage, String or byte array. It then picks one of three framings by the prefix
 * of the session's SESSION_STATE string: welcome, key exchange or ordinary message. Each framing
 * replaces the first seven bytes with a new length field, copies a header slice and the body, and
 * appends a trailer.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class XecureWelcomeEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public XecureWelcomeEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		logger = SocketLoggerManager.getInstance().getLogger(
				context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

		// Created on first use, so a write works even if nothing has stored a codec state for this
		// session yet.
		XecureWelcomeDecoder.CodecState codecState = (XecureWelcomeDecoder.CodecState) session
				.getAttribute("XECURE_CODEC_KEY");
		if (codecState == null) {
			codecState = new XecureWelcomeDecoder.CodecState();
			session.setAttribute("XECURE_CODEC_KEY", codecState);
		}

		ByteMessage byteMessage = null;

		if (message == null)
			throw new Exception("cannot write null message.");
		if (message instanceof ByteMessage) {
			byteMessage = (ByteMessage) message;
		} else if (message instanceof String) {
			byteMessage = new ByteMessage(((String) message));
		} else if (message instanceof byte[]) {
			byteMessage = new ByteMessage(((byte[]) message));
		} else {
			throw new Exception("cannot write unknow format message.");
		}

		ByteBuffer buffer = null;
		String sessionState = (String) session
				.getAttribute("SESSION_STATE");
		// These are prefix tests, so STATE_KEY_INIT and STATE_KEY_FINAL both get handshake
		// framing, and any other state, such as STATE_MESSAGE, gets message framing.
		if (sessionState.startsWith("STATE_WELCOME")){
			buffer = formatWelcomeWelcome(byteMessage, codecState);
		}
		else if(sessionState.startsWith("STATE_KEY_")){
			buffer = formatWelcomeHandshake(byteMessage, codecState);
		}
		else {
			buffer = formatWelcomeMessage(byteMessage, codecState);			
		}
		// The format methods leave the position at the end of the written data. It is saved so the
		// hex dump can read from zero, then restored for flip.
		int mark = buffer.position();
		buffer.position(0);

		// if trace
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | " + sessionState
					+ " - encode - " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, sessionState
					+ " - encode - " + CommonLib.hexDump(buffer));
		}

		buffer.position(mark);
		// flip sets the limit to the restored position, so only the written bytes are sent.
		buffer.flip();

		out.write(buffer);
	}

	public void dispose(IoSession session) throws Exception {
	}

	/**
	 * <pre>
	 * socket 통신의 payload 데이터를 만들기 위한 포멧.
	 * </pre>
	 * 
	 * @param byteMessage
	 *            전송할 메시지
	 * @param codecState
	 *            세션의 코덱 상태
	 * @return ByteBuffer 포멧된 데이터
	 * @throws Exception
	 */
	private ByteBuffer formatWelcomeWelcome(ByteMessage byteMessage, XecureWelcomeDecoder.CodecState codecState)
			throws Exception {
		// The output is as long as the input n: 7 length bytes, 17 header bytes from offset 7, the
		// body from offset 24 without its last 2 bytes, then CR LF. For example, n = 50 gives 7 +
		// 17 + 24 + 2 = 50.
		ByteBuffer buffer = ByteBuffer.allocate(byteMessage.getBytes().length);
		String lenStr = CommonLib.getFormatString(byteMessage.getBytes().length, 7);
		buffer.put(lenStr.getBytes()); 							// [ 0 ~6]							
		
		buffer.put(byteMessage.getBytes(7, 17)); 			// [7~17] 
		buffer.put(byteMessage.getBytes(24, byteMessage.size() - 7 - 17 - 2)); 	 //[24~-2] 
		buffer.put((byte) 0x0D);								// \r
		buffer.put((byte) 0x0A);								// \n
		return buffer;
	}
	private ByteBuffer formatWelcomeHandshake(ByteMessage byteMessage, XecureWelcomeDecoder.CodecState codecState)
			throws Exception {
		// Same sizing with a 23-byte header and a three-byte trailer: 7 + 23 + (n - 33) + 3 = n,
		// so the last three input bytes become '|', CR, LF.
		ByteBuffer buffer = ByteBuffer.allocate(byteMessage.getBytes().length);
		String lenStr = CommonLib.getFormatString(byteMessage.getBytes().length, 7);
		buffer.put(lenStr.getBytes());					// [ 0 ~6]		
		buffer.put(byteMessage.getBytes(7, 23)); 		// [7~23]
		buffer.put(byteMessage.getBytes(30, byteMessage.size() - 7 - 23 -3)); 	// [30~ ]
		buffer.put((byte) 0x7C); // |
		buffer.put((byte) 0x0D);								// \r
		buffer.put((byte) 0x0A);							// \n
		return buffer;
	}
	
	private ByteBuffer formatWelcomeMessage(ByteMessage byteMessage, XecureWelcomeDecoder.CodecState codecState)
			throws Exception {

		// 끝에 붙는 \r\n 2바이트를 길이에 포함
		ByteBuffer buffer = ByteBuffer.allocate(byteMessage.getBytes().length + 2); 
		// Unlike the other framings, the whole body from offset 24 is kept, so n = 100 gives a
		// length field of 102 and a 102-byte buffer.
		String lenStr = CommonLib.getFormatString(byteMessage.getBytes().length + 2  , 7);

		buffer.put(lenStr.getBytes()); 				// [ 0 ~6] 
		buffer.put(byteMessage.getBytes(7, 17)); 			// [7~17] 
		buffer.put(byteMessage.getBytes(24, byteMessage.size() - 7 - 17)); 	 //[24~] 
		buffer.put((byte) 0x0D);					// \r
		buffer.put((byte) 0x0A);							// \n
		return buffer;
	}
}
