/*
 * Reassembles messages from a stream of packets, each made of a 6-byte header and a payload.
 * Payloads are gathered per session until a packet flagged as last arrives, and the joined bytes
 * are then emitted as one ByteMessage. decode keeps a CodecState as a session attribute, so a
 * header or payload split across reads resumes where it stopped, alternating readHeader and
 * readPayload. Idle time is the read timeout while bytes are pending, and the idle or polling
 * timeout once a header or payload completes.
 */
package com.vallano.eai.adapter.socket2.protocol.cisco.codec;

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

public class CiscoDecoder extends ProtocolDecoderAdapter {
	
	protected final Logger logger;

	protected final Logger errLogger;
	
	private enum State {
		STATE_HEADER_READ,
		STATE_PAYLOAD_READ
	}
	
	/**
	 * Per-session parsing state: partBuffer holds the current header or payload, with its limit
	 * set to the bytes wanted, while wholeBuffer grows with every payload of the message being
	 * assembled.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer partBuffer = ByteBuffer.allocate(1024);
		ByteBuffer wholeBuffer = ByteBuffer.allocate(1024).setAutoExpand(true);
		int payloadSize;
		boolean last;
	}
	
	/**
	 * Session attribute key under which each CodecState survives between decode calls; a new state
	 * is created only when the key is absent.
	 */
	private static final String DECODER_STATE_KEY = CiscoDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public CiscoDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName()); 
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | CiscoDecoder | decode : "+CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "CiscoDecoder | decode : "+CommonLib.hexDump(in));
		}
		
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		
		// On the first data of a session, the limit of 6 makes readHeader collect exactly the
		// header bytes.
		if (codecState == null) {
			codecState = new CodecState();
			codecState.partBuffer.limit(6);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		while (true) {

			if (!in.hasRemaining()) {
				break;
			}
			
			// Reapplied on every pass, so the session runs on the read timeout while a packet is
			// incomplete.
			session.setIdleTime( IdleStatus.BOTH_IDLE, context.getTimeout() );

			switch (codecState.state) {
			case STATE_HEADER_READ	:
				
				if (readHeader(session, codecState, in)) {
					// partBuffer is reused for the payload, with its limit set to the announced
					// size; header length bytes 0x01 0x00 give 256 bytes to read.
					codecState.partBuffer.position(0).limit(codecState.payloadSize);				
					if(context.isClient() && context.isPermanent() && context.isPollingUse()) { // client permanent polling
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getPollingTimeout() );
					} else {
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;

			case STATE_PAYLOAD_READ :
				
				if (readPayload(session, codecState, in)) {
					
					// readPayload flipped partBuffer, so this copies exactly payloadSize bytes and
					// advances wholeBuffer's position by that amount.
					codecState.wholeBuffer.put(codecState.partBuffer);
					
					if (codecState.last) {
						
						// wholeBuffer's position is the sum of all payload lengths, so the array
						// holds every packet's payload in arrival order.
						byte[] bytes = new byte[codecState.wholeBuffer.position()];
						codecState.wholeBuffer.position(0);
						
						codecState.wholeBuffer.get(bytes);
						
						ByteMessage msg = new ByteMessage(bytes);
						out.write(msg);
						
						codecState.wholeBuffer.position(0).limit(6);
						
						codecState.last = false;
					}
					
					// Rearmed for the next 6-byte header whether or not a message was emitted,
					// because more packets of the same message follow when last is false.
					codecState.partBuffer.position(0).limit(6);
					
					if(context.isClient() && context.isPermanent() && context.isPollingUse()) { // client permanent polling
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getPollingTimeout() );
					} else {
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * When fewer bytes arrived than the header still needs, all of in is stored and false
	 * returned. Otherwise exactly the missing bytes are taken, leaving the rest of in for the
	 * payload, and the header is checked by absolute index.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		
		if (codecState.partBuffer.remaining() > in.remaining()) {
			codecState.partBuffer.put(in);
			return false;
		} else {
			while(codecState.partBuffer.hasRemaining()) {
				codecState.partBuffer.put(in.get());
			}
			
			// Byte 0 passes if it shares any bit with 0xD7, so 0x28 & 0xD7 = 0 is rejected. Byte 1
			// must be 'J' and byte 5 must be zero.
			int magic = codecState.partBuffer.get(0) & 0xD7;
			if (magic == 0 || codecState.partBuffer.get(1) != 'J' || codecState.partBuffer.get(5) != 0) {
				throw new Exception(context.getAdapterName() + " | magic number is wrong.");
			}
			
			// Bytes 2 and 3 form a big-endian unsigned length: 0x01 0xC4 gives 1*256 + 196 = 452.
			codecState.payloadSize = (codecState.partBuffer.get(2) & 0xFF)*256
			+ (codecState.partBuffer.get(3) & 0xFF);
			
			// A zero in byte 4 marks the final packet; any other value means more packets follow.
			codecState.last = (codecState.partBuffer.get(4) == 0x00);
			
			return true;
		}
	}
	
	/**
	 * Uses the same split as readHeader: partial input is stored and false returned. Once the
	 * payload is complete, the buffer is flipped so it reads from 0 to payloadSize.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {

		if (codecState.partBuffer.remaining() > in.remaining()) {
			codecState.partBuffer.put(in);
			return false;
		} else {

			while(codecState.partBuffer.hasRemaining()) {
				codecState.partBuffer.put(in.get());
			}
			codecState.partBuffer.flip();
			
			return true;		
		}
		
	}

}
