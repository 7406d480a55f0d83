/*
 * Splits the inbound byte stream into frames, each a 200-byte header whose first five ASCII digits
 * give the payload length, followed by that many payload bytes. decode checks the InisafeFilter
 * state shared through the session: during a handshake it emits only the length-prefixed body
 * inside the payload, otherwise the whole frame, header included. Both paths share one CodecState
 * per session, so partial headers or payloads survive across calls.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe.handshake.InisafeFilter;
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
	 * Upper bound on the header's length field; readHeader throws above it before the buffer is
	 * sized for the payload.
	 */
	public static final int MAX_PAYLOAD_SIZE = 1024 * 100; // 100KB
	private static final String DECODER_STATE_KEY = InisafeDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public InisafeDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger(); 
	}

	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "InisafeDecoder | decode : " + CommonLib.hexDump(in));
		}
		boolean isHandshakeState = false;
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);
		// A session without filter state is decoded as plain messages.
		if (filterState != null && filterState.state != InisafeFilter.State.STATE_MESSAGE) {
			isHandshakeState = true;
		}

		if (isHandshakeState) {
			decodeHandshake(session, in, out);
		} else {
			decodeMessage(session, in, out);
		}
	}

	private void decodeHandshake(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			// The limit of 200 makes readHeader stop after exactly one header.
			codecState.buffer.limit(200);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		while (in.hasRemaining()) {			
			// While bytes of a frame are arriving the context timeout applies; the idle or polling
			// timeout returns only after a full frame is emitted.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			switch(codecState.state) {
			case STATE_HEADER_READ :
				if (readHeader(session, codecState, in)) {
					// The payload goes right after the header, so the window becomes offsets 200
					// to 200 + payloadSize.
					codecState.buffer.position(200).limit(200 + codecState.payloadSize);
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			case STATE_PAYLOAD_READ :
				if (readPayload(session, codecState, in)) {
					byte[] individualLL = new byte[ 4 ];
					codecState.buffer.position(200).get(individualLL);
					// The payload starts with a 4-digit length that counts itself; for example
					// 0030 yields 26 body bytes copied from offset 204, and the header is not
					// passed on.
					int individualLength = Integer.parseInt(new String(individualLL));

					byte[] bytes = new byte[individualLength - 4 ];
					codecState.buffer.position(200+4).get(bytes);
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					codecState.buffer.position(0).limit(200);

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

			// Records a hex dump of the buffered bytes as a session attribute after every pass.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}		

	private void decodeMessage(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(200);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		while (in.hasRemaining()) {			
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			switch(codecState.state) {
			case STATE_HEADER_READ :
				if (readHeader(session, codecState, in)) {
					// A zero-length payload means the header alone is the frame, so its 200 bytes
					// are emitted at once without entering STATE_PAYLOAD_READ.
					if (codecState.payloadSize == 0) {
						codecState.state = State.STATE_HEADER_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString());
						
						if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}

						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0).get(bytes);
						ByteMessage message = new ByteMessage(bytes);
						out.write(message);
						codecState.buffer.position(0).limit(200);
						break;
					}

					codecState.buffer.position(200).limit((codecState.payloadSize)+200);
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			case STATE_PAYLOAD_READ :
				if (readPayload(session, codecState, in)) {
					// After flip the limit is header plus payload, so the full frame is emitted;
					// for example a length field of 00050 gives a 250-byte message.
					byte[] bytes = new byte[codecState.buffer.limit()];
					codecState.buffer.position(0).get(bytes);
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					codecState.buffer.position(0).limit(200);
					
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
	 * Returns true once a full header is buffered and payloadSize is set; a shorter input is
	 * buffered whole and gives false, otherwise only the missing bytes are taken and the rest of
	 * in is left for the payload or next frame.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());				
			}

			// Flip leaves limit at 200 and position at 0, which the callers rely on when they move
			// the window past the header.
			codecState.buffer.flip();
			try{
				byte[] commonLL = new byte[ 5 ];
				codecState.buffer.position(0).get(commonLL);			
				// Non-digit characters in the five length bytes reach the catch below, which sends
				// an SMS alert and throws EAIException with code RECEAINNA008.
				codecState.payloadSize = Integer.parseInt(new String(commonLL));
				codecState.buffer.position(0);
			} catch (NumberFormatException e) {
				SMSLogger.loggingSMS4Soc( context.getAdapterName(), context.getDescription(), "RECEAINNA008" );
				throw new EAIException("RECEAINNA008", context.getAdapterName() + "when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(codecState.buffer));
			}
			if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
				throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize);
			}
			return true;
		}
	}

	/**
	 * Same copy rule as readHeader, bounded by the payload window the caller set; true means the
	 * payload is complete.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());				
			}				
			return true;
		}
	}

	// Codec State
	private enum State { STATE_HEADER_READ, STATE_PAYLOAD_READ }

	/**
	 * One instance per session under DECODER_STATE_KEY, shared by handshake and message decoding;
	 * the auto-expanding buffer grows to hold header plus payload.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
	}
}
