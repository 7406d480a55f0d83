/*
 * Splits a session's incoming byte stream into whole frames and writes each completed frame as a
 * ByteMessage. Each frame starts with one byte and a ten-character, space-padded decimal length
 * that counts the whole frame. Partial data lives in a per-session CodecState kept as a session
 * attribute. Each decode call therefore resumes where the last one stopped, switching between a
 * header phase (readHeader, getInt) and a body phase (readPayload). A declared length of exactly
 * 10 is treated as a ping and dropped. Idle timeouts are re-armed per chunk and again after each
 * frame.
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

/**
 *  SocketCodec(Send)
 */
public class LawSendDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
    protected final Logger errLogger;
    /**
     * Upper bound on the declared length field, checked before 10 is subtracted; 25 * 1024 * 1024
     * = 26,214,400.
     */
    public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
    /**
     * Session attribute key, so each session keeps its own CodecState and one decoder instance can
     * serve many sessions.
     */
    private static final String DECODER_STATE_KEY = LawSendDecoder.class.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;
    public LawSendDecoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }
    
    public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
    	CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
        if (codecState == null) {
        	codecState = new CodecState();
        	// The header window is 11 bytes: one leading byte plus the ten-character length field.
        	codecState.buffer.limit(11);
            session.setAttribute(DECODER_STATE_KEY, codecState);
        }
        

		// At trace level 3 or above the raw chunk is dumped, prefixed with the expected size when
		// a frame body is in progress.
		if (context.getTraceLevel() >= 3) {
			StringBuffer sb = new StringBuffer();
	    	sb.append("LawSendDecoder");
	    	if (codecState.state == State.STATE_PAYLOAD_READ) {
	    		sb.append("(" + codecState.payloadSize + ")");
	    	}
	    	sb.append(" | decode : " + CommonLib.hexDump(in));
			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());
		}

        // Loops so that a chunk holding several frames, or the end of one frame and the start of
        // the next, is consumed completely.
        while (in.hasRemaining()) {
        	// Each step re-arms the idle timer with the read timeout; after a full frame it is
        	// replaced by the polling or idle timeout below.
        	session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
            switch (codecState.state) {
                case STATE_HEADER_READ :
                	if (readHeader(session, codecState, in)) {

                        // payloadSize is the declared length minus 10, so a negative value means a
                        // declared length under 10; the error text reports the field as offset 1,
                        // length 10.
                        if (codecState.payloadSize < 0) {
                            throw new EAIException("RECEAINNA008", new StringBuilder()
                            		.append(context.getAdapterName())
                            		.append(" (").append(context.getLlFieldType()).append(",").append(10-9).append(",").append(10)
                            		.append(") | when read header, ll length field is invalid | ")
									.append(CommonLib.hexDump(codecState.buffer)).toString());
                        }
                        else if (codecState.payloadSize == 0) {// 'SYNC' response 일 경우는, 미지원
                        	if (context.isSync())
                        		throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
            				session.setAttribute("CODEC_STATE", codecState.state.toString());
	                        if (context.getTraceLevel() >= 1) {
	    	                    logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
								adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
	                        }
	                        // Only the header window is reset and nothing is written, so the ping
	                        // never reaches the handler and the state stays in the header phase.
	                        codecState.buffer.position(0).limit(10+1);
					    	if (context.isPollingUse() && context.isPollingSender() && context.isPermanent())
					    	{ // RECVSEND AND PERMANENT IN POLLING
					    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getPollingTimeout());
					    	} else {
					    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getIdleTimeout());
					    	}
                        } else {

                            // The limit becomes the declared length itself (payloadSize + 10), so
                            // the emitted message is the whole frame including its header; e.g.
                            // declared 25 gives position 11, limit 25 and 14 more bytes to read.
                            try {
                                codecState.buffer.position(10+1)
                    			.limit(codecState.payloadSize+10);
                            } catch (IllegalArgumentException e) {
                            	StringBuffer sb = new StringBuffer();
                				sb.append(context.getAdapterName() + " | error when handling buffer | ");
                				sb.append("offset=" + (10+1));
                				sb.append(", limit=" + (codecState.payloadSize + 10));
                				logger.error(sb.toString());
                                errLogger.error(sb.toString());
            					adapter.addRecentError(sb.toString());
            					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
                				throw e;
							}
                            // A declared length of 11 leaves nothing more to read, so the frame is
                            // emitted at once without entering the body phase.
                            if (codecState.buffer.position() == codecState.buffer.limit()) {
        						byte[] bytes = new byte[codecState.buffer.limit()];
        						codecState.buffer.position(0);
        						codecState.buffer.get(bytes);
        						ByteMessage message = new ByteMessage(bytes);
        						out.write(message);
        						// The state is still STATE_HEADER_READ here, so resetting the
        						// window is enough to expect the next frame.
        						codecState.buffer.position(0).limit(11);
				
						    	if (context.isPollingUse() && context.isPollingSender() && context.isPermanent())
						    	{ // RECVSEND AND PERMANENT IN POLLING
						    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getPollingTimeout());
						    	} else {
						    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getIdleTimeout());
						    	}
                            } else {
                                // Otherwise the rest of the frame arrives through readPayload, on
                                // this call or later ones.
                                codecState.state = State.STATE_PAYLOAD_READ;
                				session.setAttribute("CODEC_STATE", codecState.state.toString());
                            }
                        }
                    }
                    break;
                case STATE_PAYLOAD_READ :
                	if (readPayload(session, codecState, in)) {
						// The message holds bytes 0 up to the limit, i.e. the full frame with its
						// header.
						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0);
						codecState.buffer.get(bytes);
						ByteMessage message = new ByteMessage(bytes);
						out.write(message);
						codecState.buffer.position(0).limit(11);
					
				    	if (context.isPollingUse() && context.isPollingSender() && context.isPermanent())
				    	{ // RECVSEND AND PERMANENT IN POLLING
				    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getPollingTimeout());
				    	} else {
				    		session.setIdleTime(IdleStatus.BOTH_IDLE,  context.getIdleTimeout());
				    	}
                    	// Back to the header phase with an 11-byte window for the next frame.
                    	codecState.state = State.STATE_HEADER_READ;
        				session.setAttribute("CODEC_STATE", codecState.state.toString());
                    }
                    break;
            }
            
            // A hex dump of the bytes buffered so far is kept on the session after every step.
            session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
        }
    }

    /**
     * Returns false and keeps what it got when in runs out first; otherwise copies exactly the
     * missing bytes, leaving any following bytes in in. On success payloadSize holds the declared
     * length minus 10.
     */
    private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
    	if (codecState.buffer.remaining() > in.remaining()) {
    		codecState.buffer.put(in);
    		return false;
    	}
    	while(codecState.buffer.hasRemaining()) {
    		codecState.buffer.put(in.get());
    	}
    	codecState.payloadSize = 0;

		byte[] header = new byte[10];
		for (int i = 0; i < header.length; i++) {
			// Byte 0 is skipped; bytes 1 to 10 hold the length text.
			header[i] = codecState.buffer.get(1 + i);
		}
		
        codecState.payloadSize = getInt(header);
    	
        // Checked before subtracting 10, so the limit applies to the declared frame length.
        if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
            throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded" + " : " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer));
        }
        codecState.payloadSize -= 10;
        return true;
    }

	/**
	 * Same copy rule as readHeader, filling up to the limit set from the declared length; true
	 * once the frame is complete.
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

	/**
	 * Decodes the ten bytes with the platform default charset, strips every space and parses
	 * decimal, e.g. "       120" gives 120. Non-numeric text makes Integer.parseInt throw
	 * NumberFormatException out of decode; a leading minus parses as negative and is rejected in
	 * decode.
	 */
	private int getInt(byte[] header) throws Exception {
		String h = new String(header);
		String len = h.replaceAll(" ", "");
		return Integer.parseInt(len);
	}

	/**
	 * Per-session progress: current phase, frame bytes read so far, and the declared length minus
	 * 10.
	 */
	private static class CodecState {
    	State state;
    	ByteBuffer buffer;
    	int payloadSize;
    	
    	CodecState() {
    		this.state = State.STATE_HEADER_READ;
            // Starts empty and auto-expanding, so it grows as header and body bytes are put into
            // it.
            this.buffer = ByteBuffer.allocate(0).setAutoExpand(true);
    	}
    }
    private enum State {
    	STATE_HEADER_READ,
    	STATE_PAYLOAD_READ
    }
}
