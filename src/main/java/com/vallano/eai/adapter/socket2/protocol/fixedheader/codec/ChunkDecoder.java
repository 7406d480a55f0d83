/*
 * Passes received bytes on without framing. Each decode call appends the incoming bytes to a
 * per-session buffer held as a session attribute, copies that buffer from index 0 up to its limit
 * into one ByteMessage, writes it and rewinds the buffer. During the read the session idle time is
 * the context timeout. After the write it becomes the polling timeout for a permanent polling
 * client, and the idle timeout otherwise.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ChunkDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;

	/**
	 * Session attribute key for the CodecState, so each connection keeps its own buffer between
	 * decode calls.
	 */
	private static final String DECODER_STATE_KEY = ChunkDecoder.class.getName() + ".STATE";

	private static class CodecState {
		/**
		 * Auto-expansion lets a put grow the buffer past its current limit and capacity instead of
		 * overflowing.
		 */
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);		// 소캣전문버퍼
	}

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public ChunkDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | " + "ChunkDecoder"
					+ " | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "ChunkDecoder" + " | decode : " + CommonLib.hexDump(in));
		}

		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(context.getRecvPayloadLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());		// tigger while read

        // The limit is set to in's position before the put, and the auto-expanding put can raise
        // it while copying all of in. The copy below then spans index 0 to the resulting limit.
        codecState.buffer.limit(in.position());
        codecState.buffer.put(in);

        byte[] bytes = new byte[codecState.buffer.limit()];
        codecState.buffer.position(0);

        codecState.buffer.get(bytes);

        ByteMessage message = new ByteMessage(bytes);

        out.write(message);

        // Rewinding to 0 makes the next call write over this data instead of appending after it.
        codecState.buffer.position(0);

		if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());		// tigger while read
		} else {
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
		}

		// The buffer's hex dump is stored under CODEC_STATE_BUFFER, next to the trace data
		// gathered above.
		session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
	}

	
}
