/*
 * Turns an outgoing ByteMessage, String or byte array into a MINA buffer and writes it on. The
 * buffer is allocated at context.getSendPayloadLength() bytes, so that length caps the message
 * size. After the flip, only the bytes actually written are sent: a 150-byte message with a
 * 200-byte payload length goes out as 150 bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload.codec;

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

public class InisafePayloadEncoder implements ProtocolEncoder {
	protected final Logger logger;
	protected final Logger errLogger;

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public InisafePayloadEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	// convert message to a fixed-length byte buffer
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		// Only these three types are accepted. A null or any other type fails the write with an
		// exception.
		if (message == null) {
			throw new Exception("cannot write null message.");
		} else if (message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if (message instanceof String) {
			m = new ByteMessage((String) message);
		} else if (message instanceof byte[]) {
			m = new ByteMessage((byte[]) message);
		} else {
			throw new Exception("cannot write unknow format message.");
		}

		int length = context.getSendPayloadLength();

		ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);

		// send message => byte buffer
		buffer.put(m.getBytes());
		// The end of the written data is kept so the position can be rewound for the trace dump
		// and then restored before the flip.
		int mark = buffer.position();
		buffer.position(0);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafePayloadEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "InisafePayloadEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		
		buffer.position(mark);
		// set buffer length & send
		buffer.flip(); // buffer limit : position, buffer position : 0
		out.write(buffer);
	}

	/**
	 * No per-session state is kept, so there is nothing to release.
	 */
	public void dispose(IoSession session) throws Exception {
	}
}
