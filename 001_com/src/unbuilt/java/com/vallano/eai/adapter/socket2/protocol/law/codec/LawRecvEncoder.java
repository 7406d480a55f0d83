/*
 * Frames outgoing messages by rewriting the fixed-width length field that follows the leading
 * byte. encode accepts a ByteMessage, a String or a byte array. It removes the LL_FIELD_LENGTH
 * bytes at offset LL_FIELD_OFFSET_LENGTH and computes a new total length. It then writes the
 * leading byte, the formatted length and the remaining bytes as one buffer and flushes it.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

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

public class LawRecvEncoder implements ProtocolEncoder {
	protected final Logger logger;
	protected final Logger errLogger;

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public LawRecvEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;

		// Null and any other type are rejected before anything is written.
		if (message == null) {
			throw new Exception("cannot write null message.");
		} else if (message instanceof ByteMessage) {
			m = (ByteMessage)message;
		} else if (message instanceof String) {
			m = new ByteMessage((String)message);	
		} else if (message instanceof byte[]) {
			m = new ByteMessage((byte[])message);
		} else {
			throw new Exception("cannot write unknow format message.");
		}
		
		// drop the incoming length field, keeping the leading byte and the rest
		ByteBuffer lBuffer = ByteBuffer.allocate(m.size() - LawConstants.LL_FIELD_LENGTH);
		// The message must hold at least the leading byte and the length field, 11 bytes; for
		// example, a 50-byte message shrinks to 40 bytes here.
		lBuffer.put(m.getBytes(0, LawConstants.LL_FIELD_OFFSET_LENGTH));
		lBuffer.put(m.getBytes(LawConstants.LL_FIELD_OFFSET_LENGTH + LawConstants.LL_FIELD_LENGTH));
		lBuffer.flip();
		m.setByteBuffer(lBuffer);
		
		int length = m.size();
		
		ByteBuffer buffer = ByteBuffer.allocate(LawConstants.LL_FIELD_LENGTH + length).limit(LawConstants.LL_FIELD_LENGTH + length);

		// The length counts the length field itself: for 40 remaining bytes it is 10 + 40 = 50,
		// the size of the frame sent.
		length = LawConstants.LL_FIELD_LENGTH + length;

		buffer.put(m.getBytes(0, LawConstants.LL_FIELD_OFFSET_LENGTH));
		String lenStr = CommonLib.getFormatString(length, LawConstants.LL_FIELD_LENGTH);

		// The formatted length goes into the LL_FIELD_LENGTH bytes reserved between the leading
		// byte and the body.
		buffer.put(lenStr.getBytes());
		buffer.put(m.getBytes(LawConstants.LL_FIELD_OFFSET_LENGTH, m.getBytes().length - LawConstants.LL_FIELD_OFFSET_LENGTH));

		// The write position is saved so the trace dump can read from the start, then restored so
		// flip sets the limit to the bytes written.
		int mark = buffer.position();
		buffer.position(0);

		if (context.getTraceLevel() >= 3) {
			logger.debug(context.getAdapterName() + " | LawRecvEncoder | encode : " + CommonLib.hexDump(buffer));

			adapter.addRecentSendTrace(session, "LawRecvEncoder | encode : " + CommonLib.hexDump(buffer));
		}

		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
		out.flush();
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	}
}
