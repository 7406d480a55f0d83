/*
 * Reassembles length-prefixed frames from a MINA byte stream. Each frame starts with LL_LENGTH
 * bytes of decimal text giving the payload size, followed by that many payload bytes. decode runs
 * a two-state machine kept in a CodecState stored on the session, calling readHeader and then
 * readPayload to fill one buffer across as many decode calls as the bytes take to arrive. Each
 * complete frame, header digits included, goes downstream as a CertMessage, and the buffer is then
 * rewound for the next header.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.cert.message.CertMessage;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class CertDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public CertDecoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = adapter.getContext();
    	this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }
    
    /**
     * decodes arrived packets
     */
    @Override
    public void decode(IoSession session, ByteBuffer in, 
            ProtocolDecoderOutput out) throws Exception {
        
    	if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
    		logger.debug(context.getAdapterName() + " | CertDecoder | decode : " + CommonLib.hexDump(in));
    		
			adapter.addRecentRecvTrace(session, "CertDecoder | decode : " + CommonLib.hexDump(in)); 
    	}
        // The state lives in the session under this key, so a partial frame survives between
        // decode calls; CertEncoder creates it the same way if it runs first.
        CodecState codecState = (CodecState) session.getAttribute("UNRELAIBLE_CODEC_KEY");
        if (codecState == null) {
        	codecState = new CodecState();
            // A new state starts in STATE_LL_READ with a header-sized limit, so readHeader fills
            // exactly the header digits.
            codecState.buffer.limit(CertMessage.LL_LENGTH);
            session.setAttribute("UNRELAIBLE_CODEC_KEY", codecState);
        }
        
        // One input chunk may hold several frames or only part of one, so the loop keeps switching
        // state until the chunk is drained.
        while (in.hasRemaining()) {
            // While bytes are consumed the plain timeout applies; when a header or frame completes
            // it is replaced by the polling or idle timeout, which stays in effect if the chunk
            // ends there.
            session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
            switch (codecState.state) {
            case STATE_LL_READ:
                if (readHeader(codecState, in)) {
                    // readHeader left the position just past the digits; raising the limit makes
                    // the payload land after them, e.g. a payload size of 12 gives a limit of
                    // LL_LENGTH + 12.
                    codecState.buffer.position(CertMessage.LL_LENGTH).limit(CertMessage.LL_LENGTH + codecState.payloadSize);
                    
                	if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
                		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
                	} else {
                		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                	}
                	codecState.state = State.STATE_PAYLOAD_READ;
                	session.setAttribute("CODEC_STATE", codecState.state.toString());
                }
                break;
            case STATE_PAYLOAD_READ:
                if (readPayload(codecState, in)) {
                    // After readPayload's flip the position is 0 and the limit is the frame end,
                    // so the array holds the header digits and the payload together.
                    byte[] bytes = new byte[codecState.buffer.limit()];
                    codecState.buffer.get(bytes);
                    CertMessage message = new CertMessage(bytes);
                    out.write(message);
                    
                    codecState.buffer.position(0).limit(CertMessage.LL_LENGTH);
                	
                	if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
                		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
                	} else {
                		session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                	}
                	codecState.state = State.STATE_LL_READ;
                	session.setAttribute("CODEC_STATE", codecState.state.toString());
                }
                break;            
            }
        }
    }

    /**
     * read Header of Packet
     */
    private boolean readHeader(CodecState codecState, ByteBuffer in) throws Exception {
        // If the chunk cannot complete the header, all of it is copied and false leaves the state
        // unchanged, so the next decode call continues the fill.
        if (codecState.buffer.remaining() > in.remaining()) {
            codecState.buffer.put(in);
            return false;
        }
        // Otherwise only the missing bytes are copied, leaving any later frame bytes in the input
        // for the next loop pass.
        while (codecState.buffer.hasRemaining()) {
            codecState.buffer.put(in.get());
        }
        codecState.buffer.flip();

		try {
			byte[] header = new byte[CertMessage.LL_LENGTH];
			codecState.buffer.get(header);

			// The digits are decoded with the platform default charset; non-numeric text is turned
			// into an EAIException below.
			codecState.payloadSize = Integer.parseInt(new String(header));

		} catch (NumberFormatException e) {
			throw new EAIException("RECEAINNA008", 
				context.getAdapterName() + " | when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(codecState.buffer));
		}

		// The upper bound keeps LL_LENGTH + payloadSize, which decode uses as the buffer limit,
		// from overflowing int.
		if (codecState.payloadSize < 0 || codecState.payloadSize > Integer.MAX_VALUE - CertMessage.LL_LENGTH) {
			throw new EAIException("RECEAINNA008", 
				context.getAdapterName() + " | when read header, payload length is out of range - " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer));
		}
		
        return true;
    }   
    
    /**
     * read Data of Packet
     */
    private boolean readPayload(CodecState codecState, ByteBuffer in) throws Exception {
        // A zero payload size leaves nothing to copy, so the frame completes on the first pass
        // that still has input bytes.
        if (codecState.buffer.remaining() > in.remaining()) {
            codecState.buffer.put(in);
            return false;
        }
        while (codecState.buffer.hasRemaining()) {
            codecState.buffer.put(in.get());
        }
        codecState.buffer.flip();
        return true;
    }    
    
    /**
     * class : State
     *    Condition of protocoldecoder,
     *          STATE_LL_READ      : receiving header
     *          STATE_PAYLOAD_READ : receiving data
     */
    private enum State {
        STATE_LL_READ,
        STATE_PAYLOAD_READ,
    }    
    
    /**
     * class : CodecState
     *   status and headerdata of protocoldecoder
     */
    public static class CodecState {
    	
        State 		state 		 = State.STATE_LL_READ;
        /**
         * Starts with zero capacity and relies on auto-expansion to grow as limits are raised to
         * fit each frame.
         */
        ByteBuffer 	buffer 		 = ByteBuffer.allocate(0).setAutoExpand(true);
        /**
         * Valid only after readHeader has returned true for the current frame.
         */
        int 		payloadSize;
    }    
    
}
