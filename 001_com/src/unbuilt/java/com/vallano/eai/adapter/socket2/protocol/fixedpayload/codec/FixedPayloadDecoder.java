/*
 * Splits each session's inbound bytes into ByteMessage frames for the next filter. A positive
 * configured receive length fixes every frame's size, while a negative one makes decode read each
 * frame's size from a 49-byte header at its start. A CodecState kept as a session attribute
 * carries bytes across calls: decode sets the buffer limit, readPayload fills up to it, and decode
 * then copies the frame out, resets the limit and sets the idle time.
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
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FixedPayloadDecoder extends ProtocolDecoderAdapter {
	
    protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Upper bound of 25 MiB (26,214,400 bytes) for sizes computed from a header.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
	private static final String DECODER_STATE_KEY = FixedPayloadDecoder.class.getName() + ".STATE";
	private static final String N_DECODER_STATE_KEY = "N"+FixedPayloadDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
    /**
     * Per-session accumulator. The buffer starts empty and auto-expands, so its limit can be set
     * to the frame size before any bytes are put.
     */
    private static class CodecState {
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
        int		payloadSize;
        
        /*
         * false while a payload is only partially buffered.
         */
        boolean beforeFirst = true;
    }
    
    public FixedPayloadDecoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = adapter.getContext();
        logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }
	
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		
		if (context.getTraceLevel() >= 3) {
			logger.debug(context.getAdapterName()+" | FixedPayloadDecoder | decode : " + CommonLib.hexDump(in));
			adapter.addRecentRecvTrace(session, "FixedPayloadDecoder | decode : " + CommonLib.hexDump(in));
		}
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
        // Fixed mode creates the state once per session, with the limit equal to the configured
        // frame size.
        if (codecState == null && context.getRecvPayloadLength() > 0) {
            codecState = new CodecState();
            codecState.buffer.limit(context.getRecvPayloadLength());
            session
                    .setAttribute(
                            DECODER_STATE_KEY,
                            codecState);
        }
        
        if (context.getRecvPayloadLength() < 0) {
        	
    		codecState = (CodecState) session.getAttribute(N_DECODER_STATE_KEY);
    		if (codecState == null) {
				codecState = new CodecState();
			}
			// The header is parsed only when the next byte starts a new frame, so a partly
			// buffered frame keeps its size.
			if (codecState.beforeFirst) {
				/* tscMessage start */
				// 49-byte header: transaction code at offset 3 (6 bytes), record count at offset 47 (2 bytes)
				byte[] hdr = new byte[49];
				in.position(0);
				if (in.remaining() < hdr.length) {
					throw new ProtocolDecoderException("header too short: " + in.remaining());
				}
				in.get(hdr);
				ByteMessage bm = new ByteMessage(hdr);
				String trCd = new String(bm.getBytes(3, 6));
				// Integer.parseInt throws NumberFormatException when these two bytes are not a
				// decimal number.
				int cnt = Integer.parseInt(new String(bm.getBytes(47, 2)));
				if (cnt < 0) {
					throw new ProtocolDecoderException("invalid record count: " + cnt);
				}

				// Header-only frames are 49 bytes. With a count of 2, the first two codes give 49
				// + 1208 * 2 = 2465 and the third gives 49 + 1108 * 2 = 2265.
				int recvPayloadLength = 49;
				if ("210905".equals(trCd) || "611204".equals(trCd)) {
					recvPayloadLength = 49 + (1208 * cnt);
					checkPayloadSize(recvPayloadLength);
					codecState.buffer.limit(recvPayloadLength);
				} else if ("611202".equals(trCd)) {
					recvPayloadLength = 49 + (1108 * cnt);
					checkPayloadSize(recvPayloadLength);
					codecState.buffer.limit(recvPayloadLength);
				} else {
					codecState.buffer.limit(recvPayloadLength);
				}
				/* tscMessage end */

				in.position(0);
				codecState.payloadSize = recvPayloadLength;
			
				session.setAttribute(N_DECODER_STATE_KEY, codecState);
        	}
        }
        
		while (in.hasRemaining()) {
			// While bytes arrive the idle time is the receive timeout; after a whole frame it
			// switches to the polling or idle timeout.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			// Try to read data of payload size
			if (readPayload(session, codecState, in)) {
                // Decode payload
				
				byte[] bytes = new byte[codecState.buffer.limit()];
				codecState.buffer.position(0);
				codecState.buffer.get(bytes);
				
				ByteMessage message = new ByteMessage(bytes);
				
				out.write(message);
                if (context.getRecvPayloadLength() < 0) {
                	// 변동사이즈 처리를 위해 limit재설정이 필요함.
                	codecState.buffer.position(0).limit(codecState.payloadSize);
                } else {
                	codecState.buffer.position(0).limit(context.getRecvPayloadLength()); // Reuse the buffer.
                }
                if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
        			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
        		} else {
        			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
        		}
                if (context.getRecvPayloadLength() < 0 && in.hasRemaining()) {
                	// The rest of the chunk starts a new message, so its header is parsed from there.
                	decode(session, in.slice(), out);
                	// The slice's position moves independently of in, so in is marked fully
                	// consumed here to end the outer loop.
                	in.position(in.limit());
                	return;
                }
			}
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}

	
	private void checkPayloadSize(int size) throws ProtocolDecoderException {
		if (size < 0 || size > MAX_PAYLOAD_SIZE) {
			throw new ProtocolDecoderException("payload size out of range: " + size);
		}
	}

	/**
	 * Returns true once the buffer holds a whole frame. If the send length is positive and below
	 * the receive length, bytes totalling exactly the send length also complete a frame. For
	 * example, with send 100 and receive 200, 40 buffered bytes plus 60 arriving set the limit to
	 * 100, and decode later restores the full limit.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		
		if (context.getSendPayloadLength() > 0 && context.getSendPayloadLength() < context.getRecvPayloadLength()) {
			if ((codecState.buffer.position() + in.remaining()) == context.getSendPayloadLength()) {
				codecState.buffer.limit(context.getSendPayloadLength());
				while (codecState.buffer.hasRemaining()) {
					codecState.buffer.put(in.get());
				}
				return true;
			}
		} 
			
		// With too few bytes to fill the frame, all of them are buffered and the frame is marked
		// partial. Otherwise only bytes up to the limit are taken, and the rest stay in the input
		// for the next loop pass.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			codecState.beforeFirst = false;
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
				codecState.beforeFirst = true;
			}
		}
		return true;
	}
}
