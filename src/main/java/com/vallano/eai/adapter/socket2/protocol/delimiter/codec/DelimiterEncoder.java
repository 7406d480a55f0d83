/*
 * Frames each outgoing message by appending the configured delimiter bytes, the form
 * DelimiterDecoder splits on. encode turns a ByteMessage, String or byte[] into a ByteMessage,
 * rejecting null and any other type. It then builds one buffer of body plus delimiter, traces it
 * when the trace level allows, and writes and flushes it.
 */
package com.vallano.eai.adapter.socket2.protocol.delimiter.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.HexUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class DelimiterEncoder implements ProtocolEncoder {
	
	protected final Logger logger;

	protected final Logger errLogger;

	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public DelimiterEncoder(ISocketAdapter adapter) {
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
		
		
		// Converted from the configured delimiter string on every call.
		byte[] delimiter = HexUtil.string2Hex(context.getDelimiter());
		
		int length = msg.size();

		// Sized exactly: a 3-byte message with a 2-byte delimiter gives a 5-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate(length+delimiter.length).limit(length+delimiter.length);
		
		buffer.put(msg.getBytes());

		buffer.put(delimiter);
		
		// The position is saved because the hex dump starts at 0; after it is restored, flip
		// limits the buffer to the written bytes.
		int mark = buffer.position();
		buffer.position(0);
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | DelimiterEncoder | encode : "+CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "DelimiterEncoder | encode : "+CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
		// Flushing hands the written buffer on at once instead of leaving it queued in the encoder
		// output.
		out.flush();
	}
}
