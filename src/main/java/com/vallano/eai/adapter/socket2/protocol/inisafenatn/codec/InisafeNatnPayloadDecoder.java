/*
 * Splits incoming bytes into ByteMessage objects for a MINA session and picks the frame format
 * from the handshake filter's session state. During the handshake it reads a 142-byte common
 * header and parses its leading four digits as the remaining frame length. It then reads that many
 * bytes and unwraps a second four-digit length at the start of the body. Once the filter reaches
 * its message state, or if the session has no filter state, each message is a fixed block of
 * configured LL width plus receive payload length. Partial frames persist across decode calls in a
 * CodecState stored under a separate session key per mode.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake.InisafeNatnPayloadFilter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class InisafeNatnPayloadDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	/**
	 * Upper bound of 102400 on the header's length value; a larger value aborts decoding.
	 */
	public static final int MAX_PAYLOAD_SIZE = 1024 * 100; 
	/**
	 * The two keys hold separate CodecState objects, so handshake and message framing never share
	 * a half-filled buffer.
	 */
	private static final String DECODER_STATE_KEY = InisafeNatnPayloadDecoder.class.getName() + ".STATE";
	private static final String H_DECODER_STATE_KEY = "H" + InisafeNatnPayloadDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public InisafeNatnPayloadDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}

	/**
	 * Decodes handshake frames or regular messages depending on the filter state
	 * and writes each complete message to out.
	 */
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		boolean isHandshakeState = false;

		InisafeNatnPayloadFilter.FilterState filterState = (InisafeNatnPayloadFilter.FilterState) 
			session.getAttribute(InisafeNatnPayloadFilter.FILTER_STATE_KEY);
		
		// No filter state attribute means message framing; any state other than STATE_MESSAGE
		// means handshake framing.
		if (filterState != null)
			if (filterState.state != InisafeNatnPayloadFilter.State.STATE_MESSAGE)
				isHandshakeState = true;

		if (isHandshakeState)
			decodeHandshake(session, in, out);
		else
			decodeMessage(session, in, out);
	}
	
	private void decodeHandshake(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeNatnPayloadDecoder | handshake : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "InisafeNatnPayloadDecoder | handshake : " + CommonLib.hexDump(in));
			
		}

		CodecState codecState = (CodecState) session.getAttribute(H_DECODER_STATE_KEY);
		// Created once per session; the first read target is exactly the 142-byte common header.
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(InisafeNatnPayloadConstants.COMMON_LENGTH);
			session.setAttribute(H_DECODER_STATE_KEY, codecState);
		}
		
		// Loops because one read can hold the end of one frame and the start of the next;
		// readHeader and readPayload consume only what the current limit needs.
		while (in.hasRemaining()) {
			// While a frame is in progress the context timeout applies; a completed frame switches
			// to the polling timeout for permanent polling clients, or to the idle timeout
			// otherwise.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());

			switch(codecState.state) {
			case STATE_HEADER_READ:
				if (readHeader(session, codecState, in)) {
					// The header length counts every byte after its own 4-byte field, so the frame
					// ends at 4 + payloadSize. For example "0200" gives limit 204, and reading
					// resumes at 142 because the flip in readHeader left the position at 0.
					codecState.buffer.position(InisafeNatnPayloadConstants.COMMON_LENGTH).limit(InisafeNatnPayloadConstants.COMMON_LL_LENGTH + codecState.payloadSize);
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
				
			case STATE_PAYLOAD_READ : 
				if (readPayload(session, codecState, in)) {
					byte[] individualLL = new byte[InisafeNatnPayloadConstants.COMMON_LL_LENGTH];
					// The body opens with its own 4-digit length, which includes those 4 digits,
					// and it must fit in the body. With limit 204 the body is 62 bytes, so "0050"
					// passes and yields 46 bytes from offset 146, while "0070" throws. A
					// non-numeric value throws NumberFormatException here unwrapped.
					codecState.buffer.position(InisafeNatnPayloadConstants.COMMON_LENGTH).get(individualLL);
					int individualLength = Integer.parseInt(new String(individualLL));
					if (individualLength < InisafeNatnPayloadConstants.COMMON_LL_LENGTH
							|| individualLength > codecState.buffer.limit() - InisafeNatnPayloadConstants.COMMON_LENGTH) {
						throw new Exception("invalid individual length : " + individualLength);
					}
					
					byte[] bytes = new byte[individualLength-InisafeNatnPayloadConstants.COMMON_LL_LENGTH];
					codecState.buffer.position(InisafeNatnPayloadConstants.COMMON_LENGTH+InisafeNatnPayloadConstants.COMMON_LL_LENGTH).get(bytes);
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					
					// Rearms for the next header; body bytes past individualLength are dropped.
					codecState.buffer.position(0).limit(InisafeNatnPayloadConstants.COMMON_LENGTH);
					if (context.isClient() && context.isPermanent() && context.isPollingUse())
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
					else
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			}
			// Records the buffered bytes as a session attribute after every step.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}
	
	private void decodeMessage(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeNatnPayloadDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "InisafeNatnPayloadDecoder | decode : " + CommonLib.hexDump(in));
		}

		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		// Message frames have a fixed size; the LL digits are skipped, never parsed.
		int ll = context.getLlFieldLength();
		
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(ll + context.getRecvPayloadLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		while (in.hasRemaining()) {
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());

			if (readPayload(session, codecState, in)) {
				// Everything after the LL field becomes the message, e.g. ll 4 and receive length
				// 100 yield 100 bytes read from offset 4.
				byte[] bytes = new byte[codecState.buffer.limit() - ll];
				codecState.buffer.position(ll);
				codecState.buffer.get(bytes);
				ByteMessage message = new ByteMessage(bytes);
				out.write(message);
				
				codecState.buffer.position(0).limit(ll + context.getRecvPayloadLength());
				if (context.isClient() && context.isPermanent() && context.isPollingUse())
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				else
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
			}
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}
	
	/**
	 * Accumulates input until the buffer reaches its 142-byte limit and returns false while the
	 * header is incomplete. Once full, it flips the buffer, parses the leading 4 ASCII digits as
	 * payloadSize and leaves the position at 0.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		// If this input cannot finish the header, take all of it and wait for the next read.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}

		// Copies byte by byte so input past the header stays in "in" for the payload step.
		while(codecState.buffer.hasRemaining()) {
			codecState.buffer.put(in.get());
		}

		codecState.buffer.flip();
		// payload length check
		try {
			byte[] commonLL = new byte[InisafeNatnPayloadConstants.COMMON_LL_LENGTH];
			codecState.buffer.position(0).get(commonLL);
			codecState.payloadSize = Integer.parseInt(new String(commonLL));
			codecState.buffer.position(0);
		} catch(NumberFormatException e) {
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA008");
			throw new EAIException("RECEAINNA008", context.getAdapterName() + "when read header, number format is invalid - "+e.getMessage()+" | "+ CommonLib.hexDump(codecState.buffer));
		}
			if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
				throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize);
			}
			// At least 138, so the frame covers the whole common header.
			if (codecState.payloadSize < InisafeNatnPayloadConstants.COMMON_LENGTH - InisafeNatnPayloadConstants.COMMON_LL_LENGTH) {
				throw new Exception("invalid payload size : " + codecState.payloadSize);
			}
		
		return true;
	}
	
	/**
	 * Same accumulation as readHeader up to the current limit, without flipping; returns true once
	 * the limit is reached.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}

		while(codecState.buffer.hasRemaining()) {
			codecState.buffer.put(in.get());
		}
		return true;
	}
	
	private enum State {
		STATE_HEADER_READ, STATE_PAYLOAD_READ
	}
	
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		/**
		 * Starts with zero capacity and auto-expand enabled so it grows to hold a frame;
		 * payloadSize is only meaningful after a successful readHeader.
		 */
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
	}
}
