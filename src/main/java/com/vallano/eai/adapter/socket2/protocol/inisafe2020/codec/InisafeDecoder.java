/*
 * Splits a MINA byte stream into frames that start with a 200-byte common part whose first 5 ASCII
 * digits give the payload length, and writes each frame downstream as a ByteMessage. decode checks
 * the session's InisafeFilter state on every call. During a handshake it drops the common part and
 * a 4-byte inner length and emits only the inner data; otherwise it emits header and payload
 * together. Both paths share one CodecState per session, kept as a session attribute, so a frame
 * split across reads resumes where it stopped.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake.InisafeFilter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class InisafeDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	/**
	 * Upper bound in bytes (102400) on the payload length a header may announce; readHeader throws
	 * when it is exceeded.
	 */
	public static final int MAX_PAYLOAD_SIZE = 100 * 1024;

	/**
	 * Session attribute key for the per-session CodecState, which lets a partial frame survive
	 * between decode calls.
	 */
	private static final String DECODER_STATE_KEY = InisafeDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	
	ISocketAdapter adapter;
	
	/**
	 * Which part of the frame the decoder is filling: the 200-byte common part or the payload
	 * after it.
	 */
	private enum State {
		STATE_HEADER_READ, STATE_PAYLOAD_READ
	}
	
	public InisafeDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session,"InisafeDecoder | decode : " + CommonLib.hexDump(in));
		}
		boolean isHandshakeState = false;

		// No filter state on the session, or a state of STATE_MESSAGE, means plain message
		// decoding; any other filter state selects handshake decoding.
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);
		if (filterState != null && filterState.state != InisafeFilter.State.STATE_MESSAGE)
			isHandshakeState = true;

		if (isHandshakeState)
			decodeHandshake(session, in, out);
		else
			decodeMessage(session, in, out);
	}

	private void decodeHandshake(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		// Get the decoder state from the session attribute
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		// On the first call for this session, creates the state and limits its buffer to the
		// 200-byte common part, so readHeader knows how much to collect.
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(InisafeConstants.COMMON_PART_LENGTH);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		// Decode Handshake Message
		while (in.hasRemaining()) {
			// The loop runs until the chunk is used up, so one chunk can complete several frames
			// and a trailing partial frame stays buffered for the next call. While a frame is in
			// progress the idle time is the context's general timeout.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			switch (codecState.state) {
			case STATE_HEADER_READ:
				if (readHeader(session, codecState, in)) {
					// Keeps the parsed header in place and extends the limit past it; e.g. a
					// header starting "00029" makes the limit 229, so readPayload collects exactly
					// 29 more bytes.
					codecState.buffer.position(InisafeConstants.COMMON_PART_LENGTH).limit(InisafeConstants.COMMON_PART_LENGTH + codecState.payloadSize);
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			case STATE_PAYLOAD_READ:
				if (readPayload(session, codecState, in)) {
					// individual LL (4 bytes) right after the common part
					byte[] individualLL = new byte[InisafeConstants.ENCRYPTED_LL_LENGTH];
					// The payload begins with a 4-digit length that counts itself; e.g. "0029"
					// means the 25 data bytes at offsets 204 to 228 are copied out, and the common
					// part and inner length are dropped.
					codecState.buffer.position(InisafeConstants.COMMON_PART_LENGTH).get(individualLL);
					int individualLength = Integer.parseInt(new String(individualLL));
					// individualLength -> payload size 
					byte[] bytes = new byte[individualLength - InisafeConstants.ENCRYPTED_LL_LENGTH];
					codecState.buffer.position(InisafeConstants.COMMON_PART_LENGTH + InisafeConstants.ENCRYPTED_LL_LENGTH).get(bytes);
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					// Rewinds the buffer so the next common part is collected into the same space.
					codecState.buffer.position(0).limit(InisafeConstants.COMMON_PART_LENGTH);

					// After a full frame, a permanent polling client waits with the polling
					// timeout and every other connection uses the idle timeout.
					if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
					} else {
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			default:
				break;
			}
			// Stores a hex dump of the frame buffer on the session after every step.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}

	private void decodeMessage(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		// Get the decoder state from the session attribute
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(InisafeConstants.COMMON_PART_LENGTH);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		// Decode Message
		while (in.hasRemaining()) {
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			switch (codecState.state) {
			case STATE_HEADER_READ:
				if (readHeader(session, codecState, in)) {
					// A zero length means the frame is only the common part, so it is emitted at
					// once without entering payload state.
					if (codecState.payloadSize == 0) {
						// read complete
						codecState.state = State.STATE_HEADER_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString());
						if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}
						// After the flip in readHeader the limit is 200, so the emitted message is
						// the 200-byte common part alone.
						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0).get(bytes);
						ByteMessage message = new ByteMessage(bytes);
						out.write(message);
						codecState.buffer.position(0).limit(InisafeConstants.COMMON_PART_LENGTH);
						break;
					}
					codecState.buffer.position(InisafeConstants.COMMON_PART_LENGTH).limit(codecState.payloadSize + InisafeConstants.COMMON_PART_LENGTH);
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			case STATE_PAYLOAD_READ:
				if (readPayload(session, codecState, in)) {
					// The limit is 200 plus the payload length, so the message holds the common
					// part and payload exactly as received.
					byte[] bytes = new byte[codecState.buffer.limit()];
					codecState.buffer.position(0).get(bytes);
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					codecState.buffer.position(0).limit(InisafeConstants.COMMON_PART_LENGTH);
					if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
					} else {
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			default:
				break;
			}
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}

	/**
	 * Returns false after buffering the whole chunk when it can't finish the header. Otherwise it
	 * copies just enough bytes to reach the limit and leaves the rest of the chunk for the
	 * caller's loop.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}
		while (codecState.buffer.hasRemaining())
			codecState.buffer.put(in.get());

		// Flip sets the limit to the 200 bytes collected and rewinds, so the length digits are
		// read from offset 0.
		codecState.buffer.flip();
		try {
			byte[] commonLL = new byte[InisafeConstants.COMMON_LL_LENGTH];
			codecState.buffer.position(0).get(commonLL);
			codecState.payloadSize = Integer.parseInt(new String(commonLL)) ;
			codecState.buffer.position(0);
		} catch (NumberFormatException e) {
			// A non-numeric length field raises an SMS alert and fails the decode with code
			// RECEAINNA008.
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA008");
			throw new EAIException("RECEAINNA008", context.getAdapterName() + "when read header, number format is invalid - " + e.getMessage() + " | "
					+ CommonLib.hexDump(codecState.buffer));
		}

		if (codecState.payloadSize > MAX_PAYLOAD_SIZE)
			throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize);

		return true;
	}

	/**
	 * Uses the same fill rule as readHeader without parsing anything: it returns true only once
	 * the buffer reaches its limit.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}
		while (codecState.buffer.hasRemaining())
			codecState.buffer.put(in.get());

		return true;
	}

	/**
	 * Per-session decoding progress: the current state, the auto-expanding buffer that holds the
	 * frame being assembled, and the payload length taken from its header.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
	}
}
