/*
 * Splits a session's incoming byte stream into MegaPack frames and writes each one as a
 * ByteMessage to the decoder output. Progress lives in a CodecState stored as a session attribute,
 * so one decoder instance can serve many sessions. The first chunk received is emitted whole as a
 * handshake message; after that, each frame is a two-byte header followed by a body that ends at
 * the FF EF delimiter. readHeader and readPayload return false when the chunk runs out and resume
 * on the next call from what is already buffered. Idle time is refreshed as bytes arrive and is
 * set again when a frame completes.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MegaPackDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;	
    /**
     * 최대 전문길이 25MB
     */
    public static final int MAX_PAYLOAD_SIZE = 25*1024*1024;
    
    /**
     * Prefixed with the class name so the decoder's state does not clash with the encoder's or
     * other filters' session attributes.
     */
    private static final String DECODER_STATE_KEY = MegaPackDecoder.class.getName() + ".STATE";
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    /**
     * 생성자
     */
    public MegaPackDecoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = adapter.getContext();
    	this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    /* (non-Javadoc)
     * @see org.apache.mina.filter.codec.ProtocolDecoder#decode(org.apache.mina.common.IoSession, org.apache.mina.common.ByteBuffer, org.apache.mina.filter.codec.ProtocolDecoderOutput)
     */
    public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {        
        // Created on the first decode call of a session, starting in the handshake stage.
        CodecState codecState = (CodecState)session.getAttribute(DECODER_STATE_KEY);
        if (codecState == null) {
            codecState = new CodecState();
            codecState.buffer.limit(MegaPackConstants.HEADER_LENGTH);
            session.setAttribute(DECODER_STATE_KEY, codecState);
        }
        
        // The dump covers the bytes of this chunk before any are consumed; the current payload
        // size is added only while a body is being read.
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
        	StringBuffer sb = new StringBuffer();
        	sb.append("MegaPackDecoder");
        	if(codecState.state == State.STATE_PAYLOAD_READ) 
        		sb.append("("+codecState.payloadSize+")");
        	sb.append(" | decode : " + CommonLib.hexDump(in));
        	logger.debug(sb.toString());
        	adapter.addRecentRecvTrace(session, sb.toString());
        }

        while (in.hasRemaining()) {
        	// Runs on every pass of the loop, so when more bytes follow a completed frame in the
        	// same chunk it replaces the idle time set after that frame.
        	session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getTimeout());
            switch (codecState.state) {
            case STATE_DECODE_HANDSHAKE:
            	// Takes every remaining byte of the chunk, whatever its content, so the first
            	// chunk on a session becomes the handshake message in full.
            	codecState.buffer.limit(in.remaining());
            	while (codecState.buffer.hasRemaining()) {
                    codecState.buffer.put(in.get());
                }
            	
            	byte[] handshakeBytes = new byte[codecState.buffer.limit()];
                codecState.buffer.position(0);
                codecState.buffer.get(handshakeBytes);
                ByteMessage handshakeMessage = new ByteMessage(handshakeBytes);
                out.write(handshakeMessage);
            	
            	codecState.state = State.STATE_HEADER_READ;
                // Starts a fresh buffer limited to the two header bytes for the first frame.
                codecState.buffer = ByteBuffer.allocate(0).setAutoExpand(true);
                codecState.buffer.limit(MegaPackConstants.HEADER_LENGTH);

                // The stage name is also stored as a plain string attribute, apart from the
                // CodecState object.
                session.setAttribute("CODEC_STATE", codecState.state.toString());
            	break;
            case STATE_HEADER_READ:
            	if (readHeader(session, codecState, in)) {
                    if (codecState.payloadSize < 0) {
                        throw new EAIException("RECEAINNA008", context.getAdapterName()
                                + " (" + context.getLlFieldType() + "," + context.getLlFieldOffset() + "," + context.getLlFieldLength() + ")"
                                + " | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));
                    }
                    
                    codecState.state = State.STATE_PAYLOAD_READ;
                    session.setAttribute("CODEC_STATE", codecState.state.toString());
                }
            	break;
            case STATE_PAYLOAD_READ:
            	if (readPayload(session, codecState, in)) {
            		// readPayload has set the limit just before the delimiter and positions 0 and
            		// 1 hold the header, so the emitted message is header plus body without the
            		// delimiter; for example, the frame 41 42 43 FF EF yields 41 42 43.
            		byte[] bytes = new byte[codecState.buffer.limit()];
                    codecState.buffer.position(0);
                    codecState.buffer.get(bytes);
                    
                    ByteMessage message = new ByteMessage(bytes);
                    out.write(message);

                    // 다음번 전문 처리를 위해 버퍼 초기화.
            		byte[] delimiter = MegaPackConstants.DELIMITER;
                    // Rewinds the reused buffer and limits it to two bytes, the same as
                    // HEADER_LENGTH, so the next header overwrites the front of the buffer.
                    codecState.buffer.position(0).limit(delimiter.length);

                    // 시간 초기화.
                    if (context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
                    	// Polling timeout applies only when polling is enabled, this side sends
                    	// the polls and the connection is permanent; in every other case the idle
                    	// timeout applies.
                    	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
                    } else {
                        session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                    }

                    codecState.state = State.STATE_HEADER_READ; // next
                    session.setAttribute("CODEC_STATE", codecState.state.toString());
            	}
            	break;
            }
            // After each pass the session holds a dump of the buffer made by
            // CommonLib.hexDumpRead.
            session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
        }
    }

    /**
     * 전문 헤더 읽기
     *
     * @param session  ioSession
     * @param codecState 데이터 버퍼
     * @param in ByteBuffer
     * @return boolean 전문해더 전체를 읽었는지 유무.
     * @throws Exception 전문분석이 실패하는 경우
     */
    private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
        // When the chunk is too short to finish the header, all of it is buffered and consumed,
        // and the header is completed on a later call.
        if (codecState.buffer.remaining() > in.remaining()) {
            // 더 읽을 버퍼가 없는 경우 다음번에
            codecState.buffer.put(in);      
            return false;
        }
        // 필요한 부분만 읽음
        while (codecState.buffer.hasRemaining()) {
            // Copies only the missing header bytes, leaving the rest of the chunk in the input for
            // the body.
            codecState.buffer.put(in.get());
        }
        
        // The header carries no length here; the end of the frame is found by the delimiter alone.
        codecState.payloadSize = 0;
        
        return true;
    }
    
    /**
     * 구분자까지 전문 읽기
     *
     * @param session  ioSession
     * @param codecState 데이터 버퍼
     * @param in ByteBuffer
     * @return boolean 구분자까지 읽었는지 유무.
     * @throws Exception 전문분석이 실패하는 경우
     */
    private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
    	
    	byte[] delimiter = MegaPackConstants.DELIMITER;
    	ByteMessage dst = new ByteMessage();
    	byte[] getByte = new byte[2];
		
    	// Rebuilds the three-byte window from the last two buffered bytes, so a delimiter split
    	// across two reads is still found; the two-byte header guarantees those bytes exist, and
    	// the read leaves the position where it was.
    	int position = codecState.buffer.position();
    	codecState.buffer.position(position-2).get(getByte);
    	byte valide = getByte[0];
    	dst.append(getByte[1]);
		
    	while (in.hasRemaining()) {
			byte b = in.get();
			dst.append(b);

			// The frame ends only when the newest two bytes are FF EF and the byte before them is
			// not FF; an FF EF preceded by FF stays in the body. Example: header 41 42, then 43 FF
			// EF ends at position 5, and the limit becomes 5 - 2 = 3.
			if (Arrays.equals(dst.getBytes(), delimiter) && valide != MegaPackConstants.VALIDATION_FIELD) {
                codecState.buffer.put(b);
                int lposition = codecState.buffer.position();
                codecState.buffer.limit(lposition - delimiter.length);
                return true;
            } else {
				codecState.buffer.put(b);
				// The cap allows the maximum body plus the header and the delimiter; a longer
				// frame fails with RECEAINNA008.
				if (codecState.buffer.position() > MAX_PAYLOAD_SIZE + MegaPackConstants.HEADER_LENGTH + delimiter.length) {
					throw new EAIException("RECEAINNA008", context.getAdapterName()
							+ " | payload exceeds max size (" + MAX_PAYLOAD_SIZE + ")");
				}
				// Slides the window: the older byte becomes the check byte and dst keeps only the
				// newest byte.
				valide = dst.getByte(0);
				dst = dst.exclude(0, 1);
			}
       }
       // The chunk was used up without finding the end of the frame; the bytes stay buffered and
       // the next decode call resumes from them.
       return false;
    }
    
    /**
     * Per-session decoding state stored under DECODER_STATE_KEY; the buffer holds the current
     * frame's header and body across decode calls.
     */
    private static class CodecState {
        /**
         * Codec 필터 내에서의 현재 상태.
         */
        State state = State.STATE_DECODE_HANDSHAKE;
        
        /**
         * 읽는 버퍼.
         */
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
        
        /**
         * decode 된 data 사이즈.
         */
        int payloadSize;
    }
    
    /**
     * 필터상태
     */
    private enum State {    	
    	/**
    	 * Initial stage: the first chunk received on a session is passed on whole as a handshake
    	 * message.
    	 */
    	STATE_DECODE_HANDSHAKE, 

    	/**
         * header 를 읽는 중인 상태.
         */
    	STATE_HEADER_READ, 
    	
    	/**
    	 * payload 를 다 읽기를 시도 중인 상태.  
    	 */
        STATE_PAYLOAD_READ;   
    }
}
