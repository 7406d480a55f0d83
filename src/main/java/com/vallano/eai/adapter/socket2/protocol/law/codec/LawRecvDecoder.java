/*
 * Rebuilds inbound messages for a MINA session from a fixed 30-byte header followed by a body that
 * ends at the LawConstants.EOD byte. decode keeps a CodecState for each session under
 * DECODER_STATE_KEY, so a message split across several reads resumes where the last call stopped.
 * It alternates between readHeader and readPayload and writes each completed message, header and
 * terminator included, as one ByteMessage. Idle timeouts are extended while bytes arrive and reset
 * once a message is out, and the current state and a buffer dump are copied into session
 * attributes.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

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

public class LawRecvDecoder extends ProtocolDecoderAdapter{
	
	protected final Logger logger;
	protected final Logger errLogger;
	
	private enum State {
		STATE_HEADER_READ,				//헤더 읽기
		STATE_PAYLOAD_READ				//본문 읽기
	}
	
    /**
     * Cap on body bytes before the terminator: readPayload throws once 26,214,400 body bytes are
     * stored and another non-terminator byte arrives.
     */
    public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
   
    /**
     * Session attribute key for the per-session CodecState; it is built from the class name, so it
     * differs from LawSendDecoder's key.
     */
    private static final String DECODER_STATE_KEY = LawRecvDecoder.class
            .getName()
            + ".STATE";
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public LawRecvDecoder(ISocketAdapter adapter){
    	
    	this.adapter= adapter;
    	context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger =  SocketLoggerManager.getInstance().getErrLogger();
    }

    /**
     * Called by MINA with each received chunk; one call may emit no message, one message or
     * several.
     */
    @Override
    public void decode(IoSession session, ByteBuffer in,
            ProtocolDecoderOutput out) throws Exception {

        // Try to rebuild a message received from
        // the client
        
    	CodecState codecState = (CodecState) session
                .getAttribute(DECODER_STATE_KEY);

        if (codecState == null) {
            codecState = new CodecState();
            // The buffer auto-expands, so its limit, not its capacity, tells readHeader how many
            // header bytes to wait for: 30.
            codecState.buffer.limit(30);            
            session.setAttribute(DECODER_STATE_KEY, codecState);
        }
        
        // The dump covers the whole incoming chunk before any of it is consumed.
        if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){  
			StringBuffer sb = new StringBuffer();
			sb.append(LawRecvDecoder.class.getSimpleName()); 
			if(codecState.state==State.STATE_PAYLOAD_READ)
				sb.append("("+codecState.payloadSize+")");	
			sb.append(" | decode : " + CommonLib.hexDump(in));    				
			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());  
		}

        // readHeader and readPayload return false only after draining in, so the loop ends when
        // input runs out, and partial progress waits in the session for the next call.
        while (in.hasRemaining()) {
        	
    		//Timeout 연장.
        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
            switch (codecState.state) {
            case STATE_HEADER_READ:
                // The header carries no length here: readHeader sets payloadSize to 0, and the end
                // of the body is found by scanning for the terminator instead.
                if(readHeader(session, codecState, in)){
                    if (codecState.payloadSize < 0) {
                    	throw new EAIException("RECEAINNA008", context.getAdapterName()
    							+ " (" + context.getLlFieldType() + ","
    							+ context.getLlFieldOffset() + ","
    							+ context.getLlFieldLength()
    							+ ") | when read header, ll length field is invalid | "
    							+ CommonLib.hexDump(codecState.buffer));
                    }

                    // header 읽기가 완료 되면, payload read state로 전환
                    codecState.state = State.STATE_PAYLOAD_READ;
                    session.setAttribute("CODEC_STATE", codecState.state.toString());
                }
                break;
            case STATE_PAYLOAD_READ:
            	if(readPayload(session, codecState, in)){
            		
            		// Auto-expansion has moved the limit along with each put, so limit() is header
            		// plus body plus terminator; for example 30 + 120 + 1 = 151 bytes are copied
            		// into the message.
            		byte[] bytes = new byte[codecState.buffer.limit()];
                	codecState.buffer.position(0);
                	codecState.buffer.get(bytes);
                	
        			ByteMessage message = new ByteMessage(bytes);
                    out.write(message);
                    
                    // Rewinding to 0 with limit 30 reuses the same expanded buffer for the next
                    // header.
                    codecState.buffer.position(0).limit(30);
                    // After a full message, a permanent polling sender falls back to its polling
                    // timeout and any other session to the idle timeout, replacing the per-read
                    // timeout set at the top of the loop.
                    if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()){
                	  session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());                
                    }else{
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
     * 고정 길이(30바이트) Header읽기 
     */
    private boolean readHeader(IoSession session, CodecState codecState,
            ByteBuffer in) throws Exception {
    	
        // if remaining data size is lesser than the remaining header size,
        // all the remaining data is appended to the internal buffer and
        // waits data received.
        if (codecState.buffer.remaining() > in.remaining()) {
            codecState.buffer.put(in);
            return false;
        } 

		// Enough input is available, so exactly the bytes still missing from the 30-byte header
		// are taken, and the rest of in is left for readPayload.
		while (codecState.buffer.hasRemaining()) {
            codecState.buffer.put(in.get());
        }
		
		codecState.payloadSize = 0;
		
		return true; 
        
    }    	
    
    private boolean readPayload(IoSession session, CodecState codecState,
            ByteBuffer in) throws Exception {
           
    	// Bytes are taken one at a time so reading stops right after the terminator; any bytes
    	// after it stay in in for the next header.
    	while(in.hasRemaining()){
    		byte b = in.get();
    		
    		//FS(0x1C)가 오면 메시지 끝
    		if(b == LawConstants.EOD){
    			codecState.buffer.put(b);
    			return true;
    		}else{
    			// message size exceed the max payload size.
    			if (codecState.buffer.position() - 30 >= MAX_PAYLOAD_SIZE) {
    				throw new Exception("max payload size("
    						+ MAX_PAYLOAD_SIZE + ") exceeded before FS(0x1C) received");
    			}
    			codecState.buffer.put(b);
    		}
    	}
    	
		return false;
    }
    
    /**
     * Per-session parsing state: the part being read, the auto-expanding buffer that gathers the
     * whole message, and payloadSize, which stays 0 in this class.
     */
    private static class CodecState {
        State state = State.STATE_HEADER_READ;
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
        int payloadSize;
    }

}
