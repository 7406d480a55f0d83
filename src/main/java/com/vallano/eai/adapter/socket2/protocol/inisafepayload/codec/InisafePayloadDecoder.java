/*
 * Splits the received byte stream into payloads of exactly context.getRecvPayloadLength() bytes
 * and passes each one down the MINA filter chain as a ByteMessage. A CodecState stored as a
 * session attribute keeps a partly filled buffer between decode calls, so a payload split across
 * reads is joined. decode loops while input remains. readPayload copies bytes into the buffer and
 * reports when it is full; decode then copies the payload out, resets the buffer and switches the
 * session idle time.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload.codec;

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

public class InisafePayloadDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	public static final int MAX_PAYLOAD_SIZE = 1024 * 100;
	private static final String DECODER_STATE_KEY = InisafePayloadDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;

	private static class CodecState {
		// create byte buffer
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
	}

	public InisafePayloadDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	// get message to byte array
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafePayloadDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "InisafePayloadDecoder | decode : " + CommonLib.hexDump(in));
		}

		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);

		// The state is made once per session, on the first decode. Its limit is the payload size,
		// so remaining() is the number of bytes still missing.
		if (codecState == null && context.getRecvPayloadLength() > 0) {
			codecState = new CodecState();
			codecState.buffer.limit(context.getRecvPayloadLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		// One read can hold several payloads or only a fragment. With a payload length of 100 and
		// 250 bytes in, two payloads are emitted and 50 bytes stay buffered.
		while (in.hasRemaining()) {
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());

			if (readPayload(session, codecState, in)) {
				byte[] bytes = new byte[codecState.buffer.limit()];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes);

				ByteMessage message = new ByteMessage(bytes); // write next filter
				out.write(message);

				// Rewinding to 0 and restoring the limit readies the buffer for the next payload.
				// Without this, the next readPayload would find no room.
				codecState.buffer.position(0).limit(context.getRecvPayloadLength());

				// set polling timeout
				if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
			}

			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}

	}

	// buffer length is compared
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		// A chunk shorter than the bytes still needed is taken whole, and the payload stays
		// incomplete. An equal or longer chunk fills the buffer exactly, and any surplus stays in
		// the input for the next loop pass.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}

		while (codecState.buffer.hasRemaining()) {
			codecState.buffer.put(in.get());
		}

		
		return true;
	}
}
