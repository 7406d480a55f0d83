/*
 * Splits a received byte stream into frames. Each frame has a 14-byte header whose last four
 * bytes, at offset 10, hold an EBCDIC decimal length, followed by the rest of the frame and a
 * two-byte tail. Progress is kept per session in a CodecState attribute, so decode can be called
 * with any fragment and resume where the last call stopped. decode loops over the input and uses
 * readHeader, then readPayload, to fill the state buffer up to its limit. Each complete frame is
 * checked for the tail and written out without it, and the session idle timeouts are changed as
 * frames start and end.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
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

public class AsianaDecoder extends ProtocolDecoderAdapter {
	
	protected final Logger logger;
	protected final Logger errLogger;

	//최대 사이즈
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
	
	/**
	 * HEADER_READ fills bytes 0..13 of the frame; PAYLOAD_READ fills the rest of the frame up to
	 * and including its tail.
	 */
	private enum State {
        STATE_HEADER_READ, STATE_PAYLOAD_READ
    }
    
    /**
     * Session attribute key for the CodecState, so each connection keeps its own decoding progress
     * even though the decoder instance is shared.
     */
    private static final String DECODER_STATE_KEY = AsianaDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public AsianaDecoder(ISocketAdapter adapter) {

		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}

	/**
	 * A chunk may hold part of a frame, exactly one frame or several frames; the while loop keeps
	 * switching states until every byte of in has been copied into the state buffer.
	 */
	@Override
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out)
	        throws Exception {

        // 세션에 상태 저장소가 없으면 생성한다
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
        // On the first call for a session, the limit of 14 (offset 10 plus 4 length bytes) makes
        // readHeader stop right after the length field.
        if (codecState == null) {
            codecState = new CodecState();
            // 헤더는 ll field 끝(offset + ll field 길이)까지 읽는다
            codecState.buffer.limit(AsianaConstants.LL_FILED_OFFSET_LENGTH + AsianaConstants.LL_FIELD_LENGTH);
            session.setAttribute(DECODER_STATE_KEY, codecState);
        }
        
        // At trace level the raw chunk is logged, together with the expected size when a frame is
        // already in its payload stage.
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
        	StringBuffer sb = new StringBuffer();
        	sb.append("AsianaDecoder");
        	if (codecState.state == State.STATE_PAYLOAD_READ)
        		sb.append("(" + codecState.payloadSize + ")");
            sb.append(" | decode : " + CommonLib.hexDump(in));
            // decoding되기 전 전문 기록
            logger.debug(sb.toString());
            adapter.addRecentRecvTrace(session, sb.toString());
        }

        while (in.hasRemaining()) { // buffer의 내용이 있다면
        	// While a frame is arriving the session uses the read timeout. When a frame ends, the
        	// idle or polling timeout is set instead, but the next loop iteration sets this value
        	// again if more bytes follow.
        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
            switch (codecState.state) {
                case STATE_HEADER_READ:
                    // readHeader returns false when the chunk ends before byte 14; the partial
                    // bytes stay in the buffer and the state stays HEADER_READ.
                    if (readHeader(session, codecState, in)) { // end of header
                    	if (codecState.payloadSize < 0) { // (LL -LLField) exception
                    		 // (LL -LLField)가 마이너스여서 예외 발생
                    		throw new EAIException("RECEAINNA008", context.getAdapterName() + " (" +context.getLlFieldType() + ","+context.getLlFieldOffset() + ","+context.getLlFieldLength() + ") | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));
                    	} else if (codecState.payloadSize == 0) { // ping message
                            // A size of zero is treated as a ping. Synchronous sockets reject it;
                            // other sockets drop it and rewind the buffer for the next header.
                            if (context.isSync()) {
                            	throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
                        	} else {
                        		// ping message는 ignore
                                session.setAttribute("CODEC_STATE", codecState.state.toString());
                                if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
                                	logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
                                	adapter.addRecentRecvTrace(session,"payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
                                }
                                // The rewound limit comes from the context's length-field offset
                                // and length, not from the AsianaConstants values used on the
                                // other paths.
                                codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());
                                if (context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
                                	// polling 전문을 발송하고 응답이 오지 않으면 (real idle) 소켓을 내려야 함 
                                	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
                                } else {
                                	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                                }
                                // This break leaves only the switch; the while loop continues with
                                // whatever remains in in.
                                break;
                        	}
                        } else { // 정삭적인 경우이므로 read payload
	                        try {
	    	                	// Position 14 keeps the header that was already read, and the
	    	                	// limit covers the whole frame plus its tail. Example: length
	    	                	// digits 0120 give payloadSize 120 + 50 - 4 = 166, so the limit is
	    	                	// 166 + 4 + 2 = 172.
	    	                	codecState.buffer.position(AsianaConstants.LL_FILED_OFFSET_LENGTH + AsianaConstants.LL_FIELD_LENGTH).limit(codecState.payloadSize + AsianaConstants.LL_FIELD_LENGTH + AsianaConstants.TAIL_LENGTH );
	    	                } catch (IllegalArgumentException e) {
	    		            	// If the buffer rejects the position or limit, the error goes to
	    		            	// both loggers, is recorded as a recent error and is reported
	    		            	// through SMSLogger with code RECEAINNA007, then the exception is
	    		            	// rethrown.
	    		            	StringBuffer sb = new StringBuffer();
	    		            	sb.append(context.getAdapterName() + " | error when handling buffer | ");
	    		            	sb.append("offset=104");
	    		            	sb.append(", limit=" + codecState.payloadSize + AsianaConstants.LL_FIELD_LENGTH);
	    		            	logger.error(sb.toString());
	    		            	errLogger.error(sb.toString());
	    		            	adapter.addRecentError(sb.toString());
	    		            	SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
	    		            	throw e;
	    	                }
	                        // single length field가 현재 전문 buffer이 다 되어 있다면 다 읽은 것임
	                        if (codecState.buffer.position() == codecState.buffer.limit()) {
	                        	// This branch runs only when the computed limit is 14. The payload
	                        	// array takes the whole buffer except the tail, header included.
	                        	byte[] payload = new byte[codecState.buffer.limit() - AsianaConstants.TAIL_LENGTH];
	                        	byte[] tail = new byte[AsianaConstants.TAIL_LENGTH];
	                        	codecState.buffer.position(0);
	                            codecState.buffer.get(payload);
	                            codecState.buffer.get(tail);
	                            ByteMessage message = new ByteMessage(payload);
	                            
	                            // TAIL 체크
                            	if (!Arrays.equals(AsianaConstants.TAIL, tail)) {
									throw new Exception(" undefined tail (default=0xFF0xEF) = " + new ByteMessage(tail).hexDump());
								}
	                            
	                            // 다 읽은 전문은 out(DecoderOutput)에 쓰인다
	                            out.write(message);
	                            // position과 limit를 원래대로 돌려놓는다.
	                            codecState.buffer.position(0).limit(AsianaConstants.LL_FILED_OFFSET_LENGTH + AsianaConstants.LL_FIELD_LENGTH);
	                            if (context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
	                            	// polling 전문을 발송하고 응답이 오지 않으면 (real idle) 소켓을 내려야 함 
	                            	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
	                            } else {
	                            	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
	                            }
	                        } else { // payload가 다 읽어지지 않탰다. 다음 인터럽트에서 돌려받기 위해 PAYLOAD_READ 상태로 전환 수행 
	                        	// The rest of the frame is read by readPayload, either in this
	                        	// same loop if in still has bytes or on a later call.
	                        	codecState.state = State.STATE_PAYLOAD_READ;
	                            session.setAttribute("CODEC_STATE", codecState.state.toString());
	                        }
                        }
                    }
                    break;
                case STATE_PAYLOAD_READ:
                	// readPayload returns false until the buffer reaches its limit; any bytes past
                	// the limit stay in in and become the next frame's header.
                	if (readPayload(session, codecState, in)) {
                		// The emitted message is the whole frame from byte 0, header and length
                		// field included, without the two tail bytes; a limit of 172 gives 170
                		// bytes.
                		byte[] payload = new byte[codecState.buffer.limit() - AsianaConstants.TAIL_LENGTH];
                    	byte[] tail = new byte[AsianaConstants.TAIL_LENGTH];
                    	codecState.buffer.position(0);
                        codecState.buffer.get(payload);
                        codecState.buffer.get(tail);
                        ByteMessage message = new ByteMessage(payload);
                        
                        // TAIL 체크
                    	if (!Arrays.equals(AsianaConstants.TAIL, tail)) {
							// A wrong tail throws before the frame is written and before the
							// buffer and state are reset.
							throw new Exception(" undefined tail (default=0xFF0xEF) = " + new ByteMessage(tail).hexDump());
						}
                        
                        // 다 읽은 전문은 out(DecoderOutput)에 쓰인다
                        out.write(message);
                        
                        // position과 limit를 원래대로 돌려놓는다.
                        codecState.buffer.position(0).limit(AsianaConstants.LL_FILED_OFFSET_LENGTH + AsianaConstants.LL_FIELD_LENGTH);
                        
                        if (context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
                        	// polling 전문을 발송하고 응답이 오지 않으면 (real idle) 소켓을 내려야 함 
                        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
                        } else {
                        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
                        }
                        // Position 0 and limit 14 were already restored above, so the next bytes
                        // start a new frame.
                        codecState.state = State.STATE_HEADER_READ;
                        session.setAttribute("CODEC_STATE", codecState.state.toString());
                	}
                	break;
	        }
        
            // After every iteration, CommonLib.hexDumpRead of the state buffer is stored in the
            // session alongside the CODEC_STATE attribute.
            session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
        }
	}
	
	/**
	 * Copies only as many bytes as are needed to reach the buffer limit of 14, then parses the
	 * length. If the chunk is shorter than what is still missing, all of it is stored and false is
	 * returned.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			// 현재 받은 전문이 남은 부분보다 작으므로 sticking point가 있을 수 있음
			// 일단 뭐라도 buffer에 넣어두고 return false 하면 자동으로 다음 메시지로 넘어갈 때까지 기다린다
			codecState.buffer.put(in);
			return false;
		}
		
		while (codecState.buffer.hasRemaining()) {
			// 헤더의 ll field 끝까지 모두 읽어진다
			codecState.buffer.put(in.get());
		}
		
		/**
		 * codecState.payloadSize = ll field 값 + 고정 길이부(50) - ll field 길이(4)
		 * ll field는 EBCDIC 숫자로 되어 있다.
		 */
		codecState.payloadSize = 0;
		// The four length bytes at offsets 10..13 are read by absolute index, so the buffer
		// position stays at 14.
		ByteMessage m = new ByteMessage();
		for (int i = 0; i < AsianaConstants.LL_FIELD_LENGTH; i++) {
			m.append(codecState.buffer.get(AsianaConstants.LL_FILED_OFFSET_LENGTH + i));
		}
		String lenStr = this.getAscIINumber(m.getBytes());
		// The length field counts the frame without its first 50 bytes. Example: 0120 gives 120 +
		// 50 - 4 = 166. If the converted text is not a number, Integer.parseInt throws
		// NumberFormatException.
		codecState.payloadSize = Integer.parseInt(lenStr) + AsianaConstants.COMMON_PART_LENGTH - AsianaConstants.LL_FIELD_LENGTH;
		
		// The maximum is 25 * 1024 * 1024 = 26,214,400 bytes.
		if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
			// 최대 사이즈 초과
        	throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer));
        }
		
		return true;
	}
	
	/**
	 * Works the same way as readHeader, but against the frame-end limit set after the header was
	 * parsed.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {
			// 현재 받은 전문이 남은 부분보다 작으므로 sticking point가 있을 수 있음
			// 일단 뭐라도 buffer에 넣어두고 return false 하면 자동으로 다음 메시지로 넘어갈 때까지 기다린다
			codecState.buffer.put(in);
			return false;
		}
		
		while (codecState.buffer.hasRemaining()) {
			// payload와 tail까지 모두 읽어진다
			codecState.buffer.put(in.get());
		}
		return true;
	}
	
	/**
     * @param ebcdic EBCDIC 숫자 바이트
     * @return String
     *
     * @description EBCDIC 숫자를 ASCII 숫자 문자열로 변환
     */
    private String getAscIINumber(final byte[] ebcdic) {
        final ByteMessage m = new ByteMessage();

        for (int i = 0; i < ebcdic.length; i++) {
        	// Each byte becomes its unsigned hex text with the first character dropped, so 0xF7
        	// gives f7 and keeps 7; a byte below 0x10 has only one hex character and adds nothing.
        	int intValue = (0x000000ff & (int)ebcdic[i]);
            m.append(Integer.toHexString(intValue).substring(1));
        }

        return new String(m.getBytes());
    }

    /**
     * Per-session progress: the current state, a buffer holding the current frame from byte 0, and
     * the size derived from the length field.
     */
    private static class CodecState {
    	State state = State.STATE_HEADER_READ;
    	/**
    	 * The buffer is allocated empty with auto-expansion, so puts grow it as frame bytes are
    	 * copied in.
    	 */
    	ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
    	int payloadSize;
    }

}
