/*
 * Cuts the byte stream of a server session into fixed-size frames with no length field, and passes
 * each to the next filter as a ByteMessage. The frame size comes from the context's receive
 * payload length, falls back to 31 bytes when that is zero or negative, and is fixed in a
 * per-session CodecState on first data. decode() loops over readPayload() until the chunk is used
 * up, so bytes beyond a frame start the next one and a short tail waits for the next call.
 */
package com.vallano.eai.adapter.socket2.protocol.kait.codec;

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

public class KaitServerDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;

    private static final String DECODER_STATE_KEY = KaitServerDecoder.class.getName() + ".STATE";
    
    /**
     * payloadSize is the frame length for the whole session, and buffer collects the current frame
     * from position 0.
     */
    private static class CodecState {
        /**
         * payload size
         */
        int payloadSize;
        /**
         * data buffer
         */
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
    }

    SocketAdapterContext context;
    ISocketAdapter adapter;
    
	public KaitServerDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
       // The trace runs before the session state is looked up, so each raw chunk is logged exactly
       // as received.
       if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
           logger.debug(context.getAdapterName() + " | KaitServerDecoder | decode : " + CommonLib.hexDump(in));
           adapter.addRecentRecvTrace(session, "KaitServerDecoder | decode : " + CommonLib.hexDump(in));
       }
   
       CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
       
       if (codecState == null) {
           codecState = new CodecState();
           codecState.payloadSize = context.getRecvPayloadLength();
           if( codecState.payloadSize <= 0) codecState.payloadSize = 31;
           codecState.buffer.limit(codecState.payloadSize);
           session.setAttribute(DECODER_STATE_KEY, codecState);
       }

       while (in.hasRemaining()) {
       	   session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
   		   // With 31-byte frames, a 70-byte chunk emits two frames and keeps its last 8 bytes in
   		   // the buffer until more data arrives.
   		   if (readPayload(session, codecState, in)) {
        	   byte[] bytes = new byte[codecState.buffer.limit()];
        	   codecState.buffer.position(0);
        	   codecState.buffer.get(bytes);
        	   ByteMessage message = new ByteMessage(bytes);
        	   out.write(message);
      
        	   // reset the buffer and the idle time
        	   codecState.buffer.position(0).limit(codecState.payloadSize);
        	   // After each frame the idle time becomes the polling timeout for a permanent
        	   // polling client, and otherwise the idle timeout.
        	   if (context.isClient() && context.isPermanent() && context.isPollingUse()) {                	   
                   session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());                                                
        	   } else {
                   session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());   
        	   }
           }
       }
	}
  
    /**
     * Returns false after taking all of in when the frame still needs more bytes than the chunk
     * holds; otherwise it copies only the missing bytes and returns true.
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
