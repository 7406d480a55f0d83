/*
 * Rebuilds inbound length-prefixed messages for a MINA session: an 11-byte header of one leading
 * byte and a 10-byte ASCII length field, then a body whose size that field sets. decode keeps a
 * CodecState for each session under DECODER_STATE_KEY, so messages split across reads resume.
 * readHeader parses the length, and decode then drops a zero-body ping, emits a header-only
 * message at once, or passes control to readPayload until the buffer reaches its limit. Each
 * emitted ByteMessage holds the full frame, header included, and idle timeouts are extended while
 * bytes arrive and reset after each message or ping.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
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

public class LawSendDecoder extends ProtocolDecoderAdapter{
	
	protected final Logger logger;
	protected final Logger errLogger;
	
	private enum State {
		STATE_HEADER_READ,				//헤더 읽기
		STATE_PAYLOAD_READ				//본문 읽기
	}
	
    /**
     * Upper bound on the declared length value; readHeader checks it before subtracting the length
     * field.
     */
    public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
    
    private static final String DECODER_STATE_KEY = LawSendDecoder.class
            .getName()
            + ".STATE";
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public LawSendDecoder(ISocketAdapter adapter){
    	
    	this.adapter= adapter;
    	context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger =  SocketLoggerManager.getInstance().getErrLogger();
    }

    /**
     * Called by MINA with each received chunk; one call may emit several messages or pings, or
     * none.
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
            // With an auto-expanding buffer, the limit sets how many bytes readHeader collects:
            // the 11 header bytes.
            codecState.buffer.limit(11);            
            session.setAttribute(DECODER_STATE_KEY, codecState);
        }

        if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){  
			StringBuffer sb = new StringBuffer();
			sb.append(LawSendDecoder.class.getSimpleName()); 
			if(codecState.state==State.STATE_PAYLOAD_READ)
				sb.append("("+codecState.payloadSize+")");	
			sb.append(" | decode : " + CommonLib.hexDump(in));    				
			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());   
		}

        // readHeader and readPayload return false only after draining in, so the loop ends with
        // any partial header or body kept in the session state.
        while (in.hasRemaining()) {
        	
    		//Timeout 연장.
        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
            switch (codecState.state) {
            case STATE_HEADER_READ:
                if(readHeader(session, codecState, in)){
                    // payloadSize is the declared value minus LL_FIELD_LENGTH, so it is negative
                    // when the field states less than that.
                    if (codecState.payloadSize < 0) {
                    	throw new EAIException("RECEAINNA008", context.getAdapterName()
    							+ " (" + context.getLlFieldType() + ","
    							+ 1 + ","
    							+ 10
    							+ ") | when read header, ll length field is invalid | "
    							+ CommonLib.hexDump(codecState.buffer));
                    }
                    // A declared value equal to LL_FIELD_LENGTH leaves a zero body and is treated
                    // as a ping: sync sockets reject it, and other sockets discard it without
                    // output while the state stays at header reading.
                    if(codecState.payloadSize == 0){
                    	
                    	if(context.isSync()) throw new Exception("<RECV> payload size 0 (ping)."+
                    			" 'SYNC' response type socket does not support ping(size 0) message.");
                    	
                    	session.setAttribute("CODEC_STATE", codecState.state.toString());
                    	
                    	if(context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_INFO){		
                			logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
                			adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
                    	}
                      	// Rewinding drops the header just read, and the break leaves the switch,
                      	// so the loop goes straight on to the next header.
                      	codecState.buffer.position(0).limit(11);
                        // A permanent polling sender falls back to its polling timeout, and any
                        // other session to the idle timeout, replacing the per-read timeout set at
                        // the top of the loop.
                        if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()){
                        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());                
                        }else{
                        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                        }                      	
                 
                    	break;
                    }

                    try{
                    	//1바이트 + 10바이트 길이 필드 이후가 payload
                        codecState.buffer.position(11).limit(LawConstants.LL_FIELD_LENGTH + codecState.payloadSize);
                    }catch(IllegalArgumentException e){
                    	
                    	// A rejected position or limit is reported to the adapter log, the error
                    	// log, the recent-error list and an SMS alert with its code, and then
                    	// rethrown out of decode.
                    	StringBuffer sb = new StringBuffer();
                    	sb.append(context.getAdapterName() + " | error when handling buffer | ");
                    	sb.append("offset=" + 1 + 10);
                    	sb.append(", limit=" + (codecState.payloadSize + 10));
                    	
                    	logger.error(sb.toString());
                		errLogger.error(sb.toString());
                    	adapter.addRecentError(sb.toString());
                    	SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
                    	
                    	throw e;
                    	
                    }
                
                    //payload read 대기없이 바로 처리.
                    if(codecState.buffer.position() == codecState.buffer.limit()){
                    	
                    	// A declared value of 11 leaves no body, so the header alone is emitted
                    	// without entering payload reading.
                    	byte[] bytes = new byte[codecState.buffer.limit()];
                    	codecState.buffer.position(0);
                    	codecState.buffer.get(bytes);
                    	
            			ByteMessage message = new ByteMessage(bytes);           			
                        out.write(message);
                        	                        
                        codecState.buffer.position(0).limit(11);
                        if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()){
                      	  session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());                
                        }else{
                      	  session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                        }
                        
                    	break;
                    }

                    // header 읽기가 완료 되면, payload read state로 전환
                    codecState.state = State.STATE_PAYLOAD_READ;
                    session.setAttribute("CODEC_STATE", codecState.state.toString());
                }
                break;
            case STATE_PAYLOAD_READ:
            	if(readPayload(session, codecState, in)){
                	//payload read 완료.           	            
                	byte[] bytes = new byte[codecState.buffer.limit()];
                	// The limit is the declared frame length, so copying from 0 yields header and
                	// body together.
                	codecState.buffer.position(0);
                	codecState.buffer.get(bytes);
                	
        			ByteMessage message = new ByteMessage(bytes);
                    out.write(message);
                    
                    // Rewinding to limit 11 reuses the same buffer for the next header.
                    codecState.buffer.position(0).limit(11);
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
            
            // A dump of the buffer from CommonLib.hexDumpRead is refreshed in the session after
            // every step, alongside CODEC_STATE.
            session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));            
        }       
    }
    
    /**
     * LL Header읽기 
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

        // otherwise, the remaining size of bytes are added to the internal
		// buffer.
		while (codecState.buffer.hasRemaining()) {
            codecState.buffer.put(in.get());
        }
		
		codecState.payloadSize = 0;
		
        // The length field is copied from LL_FIELD_OFFSET_LENGTH with absolute get(int), so the
        // buffer's position stays at the end of the header.
        byte[] header = new byte[LawConstants.LL_FIELD_LENGTH];
        for (int i = 0; i < LawConstants.LL_FIELD_LENGTH; i++) {
            header[i] = codecState.buffer.get(LawConstants.LL_FIELD_OFFSET_LENGTH + i);
        }
        
        // A field such as "        61" parses to 61, while a non-numeric field makes parseInt
        // throw NumberFormatException, which propagates out of decode.
        codecState.payloadSize = getInt(header);
        	
        
        // message size exceed the max payload size.
        if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
            throw new Exception("max payload size("
                    + MAX_PAYLOAD_SIZE + ") exceeded : "
                    + codecState.payloadSize + " | "
                    + CommonLib.hexDump(codecState.buffer));
        }		
		
       	// From here on, payloadSize is the declared value less the length field, so 61 becomes 51;
       	// decode turns it back into the buffer limit.
       	codecState.payloadSize -= LawConstants.LL_FIELD_LENGTH;
       	
		return true;
    }
    
    private boolean readPayload(IoSession session, CodecState codecState,
            ByteBuffer in) throws Exception {
    	
    	// Same scheme as readHeader: a short chunk is stored whole and waits, otherwise exactly
    	// the bytes up to the limit are taken, leaving the next frame's bytes in in.
    	if (codecState.buffer.remaining() > in.remaining()) {
            codecState.buffer.put(in);            
            return false;
        }
           
    	while (codecState.buffer.hasRemaining()) {
            codecState.buffer.put(in.get());
        }
    	
		return true;
    }
    
    /**
     * Per-session state: the section being read, one auto-expanding buffer holding the whole
     * frame, and the body size from the last header.
     */
    private static class CodecState {
        State state = State.STATE_HEADER_READ;
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
        int payloadSize;
    }
    
    /**
     * Byte배열의 길이만큼 ascii로 읽은 값을 숫자로 변환.
     */
    private int getInt(byte[] header) throws Exception{
		
		// Decoded with the platform default charset; spaces anywhere in the field are removed, so
		// padding on either side still parses.
		String h = new String(header);		

		String len = h.replaceAll(" ", "");
		
		return Integer.parseInt(len);
 	} 	
}
