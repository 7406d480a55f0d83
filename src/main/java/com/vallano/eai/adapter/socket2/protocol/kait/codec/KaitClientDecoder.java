/*
 * Splits the byte stream a client session receives into frames whose first ten bytes hold a
 * decimal length, and passes each complete frame to the next filter as a ByteMessage. decode()
 * keeps a per-session CodecState that moves between a header phase, handled by readHeader(), and a
 * payload phase, handled by readPayload(). Both helpers return false when the current chunk runs
 * out, so a frame split across several reads resumes on the next call. The frame size is the
 * parsed length plus 50, and the emitted bytes include the length field. Session idle times and a
 * few trace attributes are updated as bytes arrive and after each frame.
 */
package com.vallano.eai.adapter.socket2.protocol.kait.codec;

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

public class KaitClientDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Upper bound on the decimal length field, checked before HEADER_SIZE is added: 25 * 1024 *
	 * 1024 = 26,214,400, so a field of 0026214401 is rejected.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
	
	/**
	 * Added to the parsed length to get the total frame size; a field of 100 gives a 150-byte
	 * frame.
	 */
	public static final int HEADER_SIZE = 50;
	/**
	 * Number of leading bytes readHeader() parses as the decimal length, and the limit that the
	 * first header read of a session fills to.
	 */
	public static final int DATA_LL_SIZE = 10;

    /**
     * Session attribute key under which each session keeps its own CodecState, so partial frames
     * survive between decode() calls.
     */
    private static final String DECODER_STATE_KEY = KaitClientDecoder.class.getName() + ".STATE";
    
    private enum State {
        STATE_HEADER_READ,
        STATE_PAYLOAD_READ
    }
    
    /**
     * Per-session progress: payloadSize is the total frame size once a header is parsed, state
     * picks the phase, and buffer collects the frame from byte 0, with its limit marking how many
     * bytes the current phase needs.
     */
    private static class CodecState {
        /**
         * payload size
         */
        int payloadSize;
        /**
         * engine state
         */
        State state = State.STATE_HEADER_READ;
        /**
         * data buffer
         */
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
    }

    SocketAdapterContext context;
    ISocketAdapter adapter;
    
	public KaitClientDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
       CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
       
       // On the first data of a session, the header phase starts by filling exactly DATA_LL_SIZE
       // bytes.
       if (codecState == null) {
           codecState = new CodecState();
           codecState.buffer.limit(DATA_LL_SIZE);
           session.setAttribute(DECODER_STATE_KEY, codecState);
       }

       if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
           StringBuffer sb = new StringBuffer();
           sb.append("KaitClientDecoder");
           if( codecState.state == State.STATE_PAYLOAD_READ)
        	   sb.append("(").append(codecState.payloadSize).append(")");
           sb.append(" | decode : " + CommonLib.hexDump(in));
           logger.debug(sb.toString());
           adapter.addRecentRecvTrace(session, sb.toString());
       }
       
       while (in.hasRemaining()) {
       	   // While a frame is in progress the session uses the general timeout; once a frame
       	   // completes it is replaced by the idle or polling timeout.
       	   session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
           	
           switch (codecState.state) {
               case STATE_HEADER_READ:
                   if (readHeader(session, codecState, in)) {
                       // payloadSize already includes HEADER_SIZE here, so this rejects lengths
                       // that stay negative after the addition, for example -000000100 giving -50.
                       if (codecState.payloadSize < 0) {
                   		throw new EAIException("RECEAINNA008", 
								(context.getAdapterName() + " (" + context.getLlFieldType()
										+ "," + context.getLlFieldOffset() + "," 
										+ context.getLlFieldLength() + ") | "
										+ "when read header, ll length field is invalid | " 
										+ CommonLib.hexDump(codecState.buffer)));
                       }
                       // Keeps the length bytes at positions 0-9 and sets the limit to the full
                       // frame size, so readPayload() fills the rest; a length of 100 means bytes
                       // 10 to 149 are read.
                       codecState.buffer.position(DATA_LL_SIZE).limit(codecState.payloadSize);
                       codecState.state = State.STATE_PAYLOAD_READ;
                       // The phase name is also stored as the CODEC_STATE string attribute; the
                       // decoder writes it but never reads it back.
                       session.setAttribute("CODEC_STATE", codecState.state.toString());
                   }
                   
                   break;
               case STATE_PAYLOAD_READ:
                   if (readPayload(session, codecState, in)) {

                       // The copy runs from position 0 to the limit, so the ByteMessage carries
                       // the length field as well as the body, for example all 150 bytes for a
                       // field of 100.
                       byte[] bytes = new byte[codecState.buffer.limit()];
                       codecState.buffer.position(0);
                       codecState.buffer.get(bytes);
                       ByteMessage message = new ByteMessage(bytes);
                       out.write(message);
                      
                       // reset the buffer and the idle time
                       codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());
                       // The header limit restored above is getLlFieldOffset() +
                       // getLlFieldLength() from the context, not DATA_LL_SIZE, so every header
                       // after the first fills to that size. readHeader() still parses only the
                       // first ten bytes.
                       if (context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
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
  
    /**
     * Returns false after taking all of in when the chunk is too short. Otherwise it copies just
     * the missing bytes, leaves the rest of in for the payload phase, and sets payloadSize.
     */
    private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
        if (codecState.buffer.remaining() > in.remaining()) {
            codecState.buffer.put(in);
            return false;
        }

        while(codecState.buffer.hasRemaining()) {
        	codecState.buffer.put(in.get());
        }
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
            logger.debug(context.getAdapterName() + " | read header : " + in);
        }
        
        // 10자리의 데이터 길이 Block으로 부터 길이 추출
        codecState.buffer.flip();	
        try {
        	byte[] ll_str = new byte[DATA_LL_SIZE];
        	for (int i = 0; i < DATA_LL_SIZE; i++) {
				ll_str[i] = codecState.buffer.get(i);
		    }
        	
        	// The ten bytes are decoded with the platform default charset and parsed as a signed
        	// decimal: 0000000100 gives 100, while spaces or letters raise NumberFormatException,
        	// which is rethrown as EAIException.
        	codecState.payloadSize = Integer.parseInt(new String(ll_str));
        } catch (NumberFormatException e) {
     		throw new EAIException("RECEAINNA008", 
							(context.getAdapterName() + " (CHAR, HEADER_SIZE=" + HEADER_SIZE + 
							", DATA_LL_SIZE=" + DATA_LL_SIZE + ") | "
							+ "when read header, number format is invalid - "
							+ e.getMessage() + " | " 
							+ CommonLib.hexDump(codecState.buffer)));
        }
        if( codecState.payloadSize > MAX_PAYLOAD_SIZE) {
   			throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer));
    	}
        // From here payloadSize is the whole frame length including the length field; 100 becomes
        // 150.
        codecState.payloadSize += HEADER_SIZE;
        return true;
    }
    
    /**
     * Uses the same fill rule as readHeader() for the body: it returns true only once the buffer
     * reaches its limit, and any surplus bytes stay in in for the next loop pass.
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
}
