/*
 * Splits a session's inbound byte stream into frames and passes each whole frame downstream as a
 * ByteMessage, header included. A frame is a fixed COMMON_LENGTH header followed by a payload that
 * runs up to and including the EOD byte. Progress is kept per session in a CodecState stored as a
 * session attribute, so a frame can arrive across any number of decode calls. readHeader and
 * readPayload return true only once their part is complete, and that moves the state between
 * STATE_HEADER_READ and STATE_PAYLOAD_READ.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

import com.vallano.eai.adapter.EAIException;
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

public class LawRecvDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Upper bound on payload bytes after the header: 25 × 1024 × 1024 = 26,214,400.
	 */
	public final static int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;

	/**
	 * Key for each session's CodecState, so one decoder instance can serve many sessions.
	 */
	private static final String DECODER_STATE_KEY = LawRecvDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public LawRecvDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {		
		// The first call on a session creates the state with the limit set to the header length,
		// which tells readHeader how many bytes to collect.
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(LawConstants.COMMON_LENGTH);

			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		// At trace level 3 or higher each incoming chunk is hex-dumped to the log and to the
		// adapter's recent receive trace; while a payload is being read the dump also carries
		// payloadSize.
		if (context.getTraceLevel() >= 3) {
			StringBuffer sb = new StringBuffer();
			sb.append("LawRecvDecoder");
			if (codecState.state == State.STATE_PAYLOAD_READ) {
				sb.append("(").append(codecState.payloadSize).append(")");
			}
			sb.append(" | decode : ").append(CommonLib.hexDump(in));

			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());
		}

		// One pass per state step: a chunk that completes the header falls straight into payload
		// reading, and a chunk holding several frames emits each in turn.
		while (in.hasRemaining()) {
			ByteMessage message = null;

			// This is reset to the in-frame timeout on every pass, so the timeout set after a
			// frame only stays in force when the chunk ends exactly at a frame boundary.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			switch (codecState.state) {
				case STATE_HEADER_READ:
					if (readHeader(session, codecState, in)) {
						if (codecState.payloadSize < 0) {
							throw new EAIException("RECEAINNA008", context.getAdapterName() + " (" + context.getLlFieldType() + "," + context.getLlFieldOffset() + "," + context.getLlFieldLength() + ") | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));	
						}

						codecState.state = State.STATE_PAYLOAD_READ;
						// CODEC_STATE and CODEC_STATE_BUFFER mirror the state name and the
						// buffered bytes on the session; the decoder itself reads only
						// DECODER_STATE_KEY.
						session.setAttribute("CODEC_STATE", codecState.state.toString());
					}
					break;
				case STATE_PAYLOAD_READ:
					if (readPayload(session, codecState, in)) {
						// The limit has grown with each payload byte, so it equals header plus
						// payload plus EOD; for example, a 30-byte header and 5 payload bytes give
						// a 35-byte message.
						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0);
						codecState.buffer.get(bytes);
						message = new ByteMessage(bytes);
						
						out.write(message);

						// Rewinding to position 0 and limit COMMON_LENGTH reuses the same
						// expanding buffer for the next header.
						codecState.buffer.position(0).limit(LawConstants.COMMON_LENGTH);
						// Only a permanent polling sender waits for the polling timeout between
						// frames; every other configuration uses the idle timeout.
						if (context.isPollingUse() && context.isPollingSender() && context.isPermanent() ) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}

						codecState.state = State.STATE_HEADER_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString());
					}
					break;
			}

			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}

	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		// If the chunk cannot fill the header, all of it is appended and decoding waits; for
		// example, needing 30 bytes with 12 available stores the 12 and leaves 18 still to read.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);

			return false;
		}

		// Otherwise exactly the missing bytes are copied, which leaves the rest of the chunk for
		// the payload step.
		while (codecState.buffer.hasRemaining()) {
			codecState.buffer.put(in.get());
		}

		codecState.payloadSize = 0;

		return true;
	}

	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		byte b;

		// Bytes are taken one at a time until EOD or the end of the chunk; returning false keeps
		// everything read so far for the next call.
		while (true) {
			if (in.hasRemaining()) {
				b = in.get();
			} else {
				return false;
			}

			// Position minus the header length is the payload collected so far; reaching the
			// maximum aborts the frame with an exception.
			if (codecState.buffer.position() - LawConstants.COMMON_LENGTH >= MAX_PAYLOAD_SIZE) {
				throw new EAIException("RECEAINNA008", context.getAdapterName() + " | when read payload, payload exceeds max size (" + MAX_PAYLOAD_SIZE + ")");
			}

			// the payload ends with the end-of-data byte
			if (b == LawConstants.EOD) {
				codecState.buffer.put(b);

				return true;
			}	
			
			// Auto-expansion lets writes run past the header limit the buffer started with.
			codecState.buffer.put(b);
		}
	}

	/**
	 * Per-session progress: the current state, the bytes of the frame being built, and
	 * payloadSize, which readHeader sets to zero.
	 */
	private static class CodecState {
		State state;

		ByteBuffer buffer;

		int payloadSize;

		private CodecState() {
			state = State.STATE_HEADER_READ;

			buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		}
	}

	private static enum State {
		STATE_HEADER_READ, STATE_PAYLOAD_READ;

		private State() {
		}
	}
}
