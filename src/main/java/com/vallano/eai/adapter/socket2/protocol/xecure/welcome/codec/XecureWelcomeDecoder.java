/*
 * Reassembles length-prefixed Xecure welcome frames from a byte stream into ByteMessage objects.
 * Each frame starts with a 7-digit ASCII decimal field that holds the total frame length,
 * including those 7 digits. decode picks one of three layouts (welcome, key handshake or regular
 * message) from the session's SESSION_STATE string, and each layout reads the length, then the
 * header and body, then the tail. Progress is kept in a CodecState under XECURE_CODEC_KEY, so a
 * frame split across several decode calls resumes where it stopped.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.welcome.codec;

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

public class XecureWelcomeDecoder extends ProtocolDecoderAdapter{
	protected final Logger logger;
	protected final Logger errLogger;
	SocketAdapterContext context;
	ISocketAdapter adapter;
			
	/**
	 * The steps of one frame, taken in the order header, payload, tail and then back to header.
	 */
	private enum State{
		STATE_HEADER_READ,
		STATE_PAYLOAD_READ,
		STATE_TAIL_READ
	}
	
	public XecureWelcomeDecoder(ISocketAdapter adapter){
		this.adapter = adapter;
		this.context = adapter.getContext();

		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	


	@Override
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
			logger.debug(context.getAdapterName() + " | XecureWelcomeDecoder | " + "decode" + " : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "XecureWelcomeDecoder | " + "decode" + " : " + CommonLib.hexDump(in));
		}

		// Created on the first decode call for a session and kept for the life of that session,
		// across frames and layouts.
		CodecState codecState = (CodecState)session.getAttribute("XECURE_CODEC_KEY");
		if(codecState == null){
			codecState = new CodecState();
			session.setAttribute("XECURE_CODEC_KEY", codecState);
		}

		// Each pass handles at most one step. Input left over after a completed step, such as the
		// start of the next frame, is handled by the next pass, while a partial step drains in and
		// ends the loop.
		while (in.hasRemaining()) {
			// Every pass resets the idle time to the general timeout. The idle or polling timeout
			// that a sub-decoder sets after a completed step stays in force only when that step
			// used up the input, so a half-received frame waits under getTimeout.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());

			// SESSION_STATE must already be set, since it is read without a null check. Matching
			// is by prefix: STATE_KEY_FINAL goes to the handshake layout, and any name not
			// starting with STATE_WELCOME or STATE_KEY_ goes to the message layout.
			String sessionState = (String)session.getAttribute("SESSION_STATE");
			if(sessionState.startsWith("STATE_WELCOME")){
				decodeWelcomeWelcome(session, in, out, codecState);
			} else if(sessionState.startsWith("STATE_KEY_")){
				decodeWelcomeHandshake(session, in, out, codecState);
			} else {
				decodeWelcomeMessage(session, in, out, codecState);
			}
		}

	}



	/**
	 * Welcome layout: a 7-byte length, a 17-byte header, the body and a 2-byte tail. The emitted
	 * message is the whole frame, tail included.
	 */
	private void decodeWelcomeWelcome(IoSession session, ByteBuffer in, ProtocolDecoderOutput out, CodecState codecState) throws Exception {
		/*
		*   MSG = LEN(7) + HEADER(17) + BODY + TAIL(2)
		*   LEN = 전체 메시지 길이
		*/
		switch(codecState.state){
		case STATE_HEADER_READ:
			codecState.buffer.limit(7);
			if(readHeader(session, codecState, in)){
				// A frame must be at least 26 bytes (7 + 17 + 2), which also keeps the limit set
				// below from falling under position 7. Example: the length "0000030" gives
				// payloadSize 30, so the payload step fills offsets 7 to 27 and the tail step
				// fills offsets 28 and 29.
				checkPayloadSize(codecState, 7 + 17 + 2);
				codecState.buffer.position(7).limit(codecState.payloadSize - 2);
				
				// A permanent polling client uses the polling timeout and every other connection
				// uses the idle timeout; the same choice follows each completed step.
				if(context.isClient() && context.isPermanent() && context.isPollingUse()){
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
				
				codecState.state = State.STATE_PAYLOAD_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_PAYLOAD_READ:
			if(readPayload(session, codecState, in)){
				codecState.payload = new byte[codecState.buffer.limit() - 7 - 17 - 2];
				// Offset 24 is just past the length field and the 17-byte header. The emitted
				// message is built from the whole buffer, not from this array.
				codecState.buffer.position(24);
				codecState.buffer.get(codecState.payload);
				// Reopens the buffer for the last 2 bytes only, so readTail stops exactly at the
				// end of the frame.
				codecState.buffer.position(codecState.payloadSize - 2).limit(codecState.payloadSize);
				
				if(context.isClient() && context.isPermanent() && context.isPollingUse()){
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
				
				codecState.state = State.STATE_TAIL_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_TAIL_READ:
			if(readTail(session, codecState, in)){
				byte[] bytes = new byte[codecState.buffer.limit()];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes);
				ByteMessage message = new ByteMessage(bytes);
				out.write(message);
				
				// Position 0 with limit 7 prepares the same buffer for the next frame's length
				// field.
				codecState.buffer.position(0).limit(7);
				
				if(context.isClient() && context.isPermanent() && context.isPollingUse()){
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
				
				codecState.state = State.STATE_HEADER_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		}
	}

	/**
	 * Handshake layout: a 7-byte length, a 23-byte header, the body and a 3-byte tail, so the
	 * minimum is 33 bytes and the body starts at offset 30. Example: a length of 40 gives a
	 * payload step over offsets 7 to 36 and a tail step over 37 to 39. Only a completed tail step
	 * changes the idle time here.
	 */
	private void decodeWelcomeHandshake(IoSession session, ByteBuffer in, ProtocolDecoderOutput out, CodecState codecState)	throws Exception {
		/*
		*   MSG = LEN(7) + HANDSHAKE HEADER(23) + BODY + TAIL(3)
		*   LEN = 전체 메시지 길이
		*/
		switch(codecState.state){
		case STATE_HEADER_READ:
			codecState.buffer.limit(7);
			if(readHeader(session, codecState, in)){
				checkPayloadSize(codecState, 7 + 23 + 3);
				codecState.buffer.position(7).limit(codecState.payloadSize - 3);
				codecState.state = State.STATE_PAYLOAD_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_PAYLOAD_READ:
			if(readPayload(session, codecState, in)){
				codecState.payload = new byte[codecState.buffer.limit() - 7 - 23 - 3];
				codecState.buffer.position(30);
				codecState.buffer.get(codecState.payload);
				codecState.buffer.position(codecState.payloadSize - 3).limit(codecState.payloadSize);
				codecState.state = State.STATE_TAIL_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_TAIL_READ:
			if(readTail(session, codecState, in)){
				byte[] bytes = new byte[codecState.buffer.limit()];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes);
				ByteMessage message = new ByteMessage(bytes);
				out.write(message);
				
				codecState.buffer.position(0).limit(7);
				
				if(context.isClient() && context.isPermanent() && context.isPollingUse()){
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
				
				codecState.state = State.STATE_HEADER_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		}
	}
	
	/**
	 * Same layout as the welcome frame, but the 2-byte tail is read and then left out of the
	 * emitted message.
	 */
	private void decodeWelcomeMessage(IoSession session, ByteBuffer in, ProtocolDecoderOutput out, CodecState codecState) throws Exception {
		/*
		*   MSG = LEN(7) + HEADER(17) + BODY + TAIL(2)
		*   LEN = 전체 메시지 길이
		*   TAIL은 전달되는 메시지에서 제외된다.
		*/
		switch(codecState.state){
		case STATE_HEADER_READ:
			codecState.buffer.limit(7);
			if(readHeader(session, codecState, in)){
				checkPayloadSize(codecState, 7 + 17 + 2);
				codecState.buffer.position(7).limit(codecState.payloadSize - 2);
				codecState.state = State.STATE_PAYLOAD_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_PAYLOAD_READ:
			if(readPayload(session, codecState, in)){
				codecState.payload = new byte[codecState.buffer.limit() - 7 - 17 - 2];
				codecState.buffer.position(24);
				codecState.buffer.get(codecState.payload);
				codecState.buffer.position(codecState.payloadSize - 2).limit(codecState.payloadSize);
				codecState.state = State.STATE_TAIL_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		case STATE_TAIL_READ:
			if(readTail(session, codecState, in)){
				// limit() is the full frame length at this point, so a 30-byte frame yields a
				// 28-byte message.
				byte[] bytes = new byte[codecState.buffer.limit() - 2];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes);
				ByteMessage message = new ByteMessage(bytes);
				out.write(message);
				
				codecState.buffer.position(0).limit(7);
				
				if(context.isClient() && context.isPermanent() && context.isPollingUse()){
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
				
				codecState.state = State.STATE_HEADER_READ;
				session.setAttribute("CODEC_STATE", codecState.state.toString());
			}
			break;
		}
	}
	
	/**
	 * Fills the buffer up to its limit of 7. If in holds fewer bytes than are still needed, all of
	 * them are buffered and false is returned so the next decode call continues; otherwise exactly
	 * the missing bytes are copied and the rest of in stays unread.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
			String sessionState = (String)session.getAttribute("SESSION_STATE");
			logger.debug(context.getAdapterName() + " | " + sessionState + " - read header - " + CommonLib.hexDump(in));
		}
		if(codecState.buffer.remaining() > in.remaining()){
			codecState.buffer.put(in);
			return false;
		} else {
			while(codecState.buffer.hasRemaining()){
				codecState.buffer.put(in.get());
			}
			// After flip, position is 0 and limit is the number of bytes gathered; readPayload and
			// readTail rely on the same effect.
			codecState.buffer.flip();
			try{
				byte[] header = new byte[codecState.buffer.limit()];
				codecState.buffer.get(header);

				// Integer.parseInt takes digits with an optional sign and no padding. "0000030"
				// gives 30, while a space-padded "     30" throws and becomes an EAIException; a
				// negative value passes here and is rejected by checkPayloadSize.
				codecState.payloadSize = Integer.parseInt(new String(header));

				return true;
			} catch(NumberFormatException e){
				throw new EAIException("RECEAINNA008", context.getAdapterName() + " | when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(codecState.buffer));
			}

		}
	}
	
	/**
	 * Rejects lengths below the smallest valid frame of the current layout before the buffer limit
	 * is derived from them.
	 */
	private void checkPayloadSize(CodecState codecState, int minSize) throws Exception {
		if(codecState.payloadSize < minSize){
			throw new EAIException("RECEAINNA008", context.getAdapterName() + " | when read header, message length is invalid - " + codecState.payloadSize);
		}
	}
	
	/**
	 * Same fill-to-limit logic as readHeader, with the limit set by the caller to the end of the
	 * body.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
			String sessionState = (String)session.getAttribute("SESSION_STATE");
			logger.debug(context.getAdapterName() + " | " + sessionState + " - read payload : " + CommonLib.hexDump(in));
		}
		if(codecState.buffer.remaining() > in.remaining()){
			codecState.buffer.put(in);
			return false;
		} else {
			while(codecState.buffer.hasRemaining()){
				codecState.buffer.put(in.get());
			}
			codecState.buffer.flip();
			return true;
		}
	}
	
	/**
	 * Completes the frame; after flip, the limit equals the full frame length, which the callers
	 * use to size the emitted message.
	 */
	private boolean readTail(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
			String sessionState = (String)session.getAttribute("SESSION_STATE");
			logger.debug(context.getAdapterName() + " | " + sessionState + " - read tail : " + CommonLib.hexDump(in));
		}
		if(codecState.buffer.remaining() > in.remaining()){
			codecState.buffer.put(in);
			return false;
		} else {
			while(codecState.buffer.hasRemaining()){
				codecState.buffer.put(in.get());
			}
			codecState.buffer.flip();
			return true;
		}
	}
	
	
	/**
	 * Per-session parsing state. buffer holds the current frame from offset 0, and payloadSize is
	 * its total length, including the 7-byte length field.
	 */
	public static class CodecState{
		State state;
		byte securityType;
		ByteBuffer buffer;
		int payloadSize;
		byte[] payload;
		public CodecState(){
			this.state = State.STATE_HEADER_READ;
			this.securityType = 48;
			// Starts empty and grows as bytes are put, because the frame size is known only after
			// the length field has been read.
			this.buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		}
	}
}
