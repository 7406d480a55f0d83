/*
 * Serialises an outgoing message into the packet format that CiscoDecoder reads. The bytes are cut
 * into chunks of at most 1024, each preceded by a 6-byte header, and all packets are written
 * together in one buffer. A ByteMessage, String or byte[] is accepted; null or any other type
 * throws.
 */
package com.vallano.eai.adapter.socket2.protocol.cisco.codec;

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

public class CiscoEncoder implements ProtocolEncoder {
	
	protected final Logger logger;

	protected final Logger errLogger;

	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public CiscoEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName()); 
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * No per-session resources are held, so there is nothing to release.
	 */
	public void dispose(IoSession session) throws Exception {
		
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {

		ByteMessage msg = null; 
		
		if (message == null) {
			throw new Exception("cannot write null message.");
		} else if (message instanceof ByteMessage) {
			msg = (ByteMessage)message;
		} else if (message instanceof String) {
			msg = new ByteMessage((String)message);
		} else if (message instanceof byte[]) {
			msg = new ByteMessage((byte[])message);
		} else {
			throw new Exception("cannot write unknow format message.");
		}
		
		// Starts at 6 bytes and auto-expands to hold every header and chunk.
		ByteBuffer buffer = ByteBuffer.allocate(6); buffer.setAutoExpand(true);
		
		int toSendLen = 0, sentLen = 0;
		
		// split into packets of at most 1024 payload bytes, each with a 6-byte header
		do {
			
			// With 2500 bytes the chunks are 1024, 1024 and 452. An empty message still runs the
			// loop once and yields a single header with length 0 and the last flag.
			if (msg.getBytes().length - sentLen <= 1024) {
				toSendLen = msg.getBytes().length - sentLen;
			} else {
				toSendLen = 1024;
			}
			
			buffer.put((byte)0xD7);
			buffer.put((byte)'J');
			// The chunk length is split into a high and a low byte, so 452 becomes 0x01 and 0xC4.
			buffer.put((byte)(toSendLen / 256));
			buffer.put((byte)(toSendLen % 256));
			// 0x01 while bytes remain after this chunk, 0x00 on the final one.
			buffer.put((byte)((sentLen+toSendLen) >= msg.getBytes().length ? 0x00 : 0x01));
			buffer.put((byte)0x00);
			
			byte[] payload = new byte[toSendLen];
			System.arraycopy(msg.getBytes(), sentLen, payload, 0, toSendLen);
			buffer.put(payload);
			
			sentLen += toSendLen;

		} while (sentLen < msg.getBytes().length);
						
		// The trace dump reads from position 0, so the end position is saved and restored before
		// flip sets the limit to the data written.
		int mark = buffer.position();
		buffer.position(0);
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | CiscoEncoder | encode : "+CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "CiscoEncoder | encode : "+CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
	}
}
