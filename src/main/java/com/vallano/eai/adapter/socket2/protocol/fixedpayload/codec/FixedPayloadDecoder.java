/*
 * Splits the incoming byte stream into ByteMessage frames whose length comes from the context's
 * receive payload length, or, when that length is negative, from a 49-byte header read at the
 * start of each frame. A CodecState stored as a session attribute carries the partial frame across
 * decode calls, so bytes split over several network reads join up. decode sets the frame limit,
 * readPayload fills the buffer up to that limit, and each full buffer is emitted and the state
 * reset for the next frame. The session idle time is also switched between the in-frame timeout
 * and the idle or polling timeout.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec;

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

public class FixedPayloadDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger; 
	protected final Logger errLogger; 
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024; // 26,214,400
	/**
	 * Fixed-length mode and header-driven mode keep their state under separate session keys, so
	 * the two layouts never share a buffer.
	 */
	private static final String DECODER_STATE_KEY = FixedPayloadDecoder.class.getName() + ".STATE";
	private static final String N_DECODER_STATE_KEY = "N" + FixedPayloadDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter; 
	 
	private static class CodecState { 
		/**
		 * The buffer auto-expands, so raising its limit to a header-derived size larger than its
		 * capacity still works.
		 */
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);   
		int payloadSize; 
		/**
		 * True while the next bytes start a new frame; only header-driven mode reads it to decide
		 * whether to parse a header.
		 */
		boolean beforeFirst = true;
	}


	public FixedPayloadDecoder(ISocketAdapter adapter) {
		this.adapter = adapter; 
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());  
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();  
	}

	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
			
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) { 
			logger.debug(context.getAdapterName() + " | FixedPayloadDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "FixedPayloadDecoder | decode : " + CommonLib.hexDump(in));
		} 
		
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null && context.getRecvPayloadLength() > 0) { 
			codecState = new CodecState();    
			codecState.buffer.limit(context.getRecvPayloadLength()); 
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		if (context.getRecvPayloadLength() < 0) {
			codecState = (CodecState) session.getAttribute(N_DECODER_STATE_KEY);
			
			if (codecState == null) {
				codecState = new CodecState(); 
				session.setAttribute(N_DECODER_STATE_KEY, codecState);
			}
		}
			
		while (in.hasRemaining()) { 
			// While a frame is still arriving, each chunk resets the idle timer to the plain
			// timeout; once a frame completes it is switched to another value below.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			if (context.getRecvPayloadLength() < 0 && codecState.beforeFirst) {
				// Payload length is derived from the trade code (03:6) and the record count (47:2)
				// of the 49-byte header; other trade codes carry the header only.
				codecState.buffer.limit(49);
				while (codecState.buffer.hasRemaining() && in.hasRemaining()) {
					codecState.buffer.put(in.get());
				}
				// The header is still incomplete, so decoding stops and the bytes kept in the
				// buffer are completed by the next decode call.
				if (codecState.buffer.hasRemaining()) {
					break;
				}
				byte[] hdr = new byte[49];
				codecState.buffer.position(0);
				// After this read the position is 49, so readPayload appends the body right after
				// the header.
				codecState.buffer.get(hdr);
				ByteMessage bm = new ByteMessage(hdr);
				String trCd = new String(bm.getBytes(3, 6)); 
				// Non-digit record count bytes make parseInt throw NumberFormatException out of
				// decode.
				int cnt = Integer.parseInt(new String(bm.getBytes(47, 2)));
				int recvPayloadLength = 49;
				
				if ("210905".equals(trCd) || "611204".equals(trCd)) {  
					// For example, two records under one of these codes give 49 + 1208 * 2 = 2465
					// bytes.
					recvPayloadLength = 49 + 1208 * cnt;
					codecState.buffer.limit(recvPayloadLength);
				} else if ("611202".equals(trCd)){
					recvPayloadLength = 49 + 1108 * cnt;
					codecState.buffer.limit(recvPayloadLength);
				} else {
					codecState.buffer.limit(recvPayloadLength);  
				} 
			
				codecState.payloadSize = recvPayloadLength;
				codecState.beforeFirst = false;
			}
			if (readPayload(session, codecState, in)) {
				// The limit, not payloadSize, sets the frame length, because readPayload may have
				// lowered it to the send payload length.
				byte[] bytes = new byte[codecState.buffer.limit()];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes); 
				ByteMessage message = new ByteMessage(bytes);
				
				out.write(message);
				if (context.getRecvPayloadLength() < 0) {
					// Setting beforeFirst makes the next loop iteration reset the limit to 49 and
					// parse a fresh header.
					codecState.buffer.position(0).limit(codecState.payloadSize);
					codecState.beforeFirst = true;
				} else {
					codecState.buffer.position(0).limit(context.getRecvPayloadLength());
				} 
				if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
				} else {
					session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
				}
			}
			// A hex dump of the pending bytes is saved on the session after each pass so other
			// code can read the partial frame.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
		 
	}
	
	/**
	 * Returns true once the buffer holds a full frame; any bytes left in `in` stay there for the
	 * caller's next loop pass.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		   
		// A shorter frame is accepted when the buffered plus incoming bytes exactly equal the send
		// length: send 100, receive 300, 40 buffered and 60 arriving gives a 100-byte frame.
		if ( context.getSendPayloadLength() > 0 && 
			 context.getSendPayloadLength() < context.getRecvPayloadLength() && 
			 codecState.buffer.position()+in.remaining() == context.getSendPayloadLength()) {
			codecState.buffer.limit(context.getSendPayloadLength());
			while(codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}  
			return true;
		} else {
			// More room than incoming bytes means the frame is still incomplete, so everything is
			// taken and false is returned.
			if (codecState.buffer.remaining() > in.remaining()) {
				codecState.buffer.put(in); 
				codecState.beforeFirst = false; 
				return false;
			} else {
				// Only as many bytes as the limit allows are copied, leaving the start of the next
				// frame in `in`.
				while (codecState.buffer.hasRemaining()) {
					codecState.buffer.put(in.get()); 
					codecState.beforeFirst = true; 
				} 
				return true;
			}
		}
	}

}
