/*
 * Turns outgoing messages into MINA buffers for a session and appends the MegaPack delimiter to
 * business messages. The first message written on a session is sent unchanged as the handshake.
 * The session's stage is kept in a CodecState under a class-named session attribute, so one
 * encoder can serve many sessions. ByteMessage, String and byte[] inputs are accepted; null or any
 * other type raises an exception. With tracing enabled, the whole encoded buffer is hex-dumped to
 * the group log and the adapter's send trace.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MegaPackEncoder implements ProtocolEncoder {
	protected final Logger logger;
	protected final Logger errLogger;
    /**
     * Encoder 상태정보 저장용 키
     */
    private static final String ENCODER_STATE_KEY = MegaPackEncoder.class.getName() + ".STATE";

    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    /**
     * 생성자
     */
    public MegaPackEncoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = adapter.getContext();
    	this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    /**
     * Message 에 구분자를 붙임.
     * 
     * @param session  ioSession
     * @param out ProtocolEncoderOutput
     * @param message ByteMessage 데이터 메시지
     * @exception Exception 메시지 형식 에러발행
     */
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
    	// Created on the first encode of a session, starting in the handshake stage.
    	CodecState codecState = (CodecState)session.getAttribute(ENCODER_STATE_KEY);
        if (codecState == null) {
            codecState = new CodecState();
            codecState.buffer.limit(MegaPackConstants.HEADER_LENGTH);
            session.setAttribute(ENCODER_STATE_KEY, codecState);
        }
        
        ByteMessage m = null;
        if (message == null) {
            throw new Exception("cannot write null message.");
        } else if (message instanceof ByteMessage) {
            m = (ByteMessage)message;
        } else if (message instanceof String) {
            m = new ByteMessage((String)message);
        } else if (message instanceof byte[]) {
            m = new ByteMessage((byte[])message);
        } else {
            throw new Exception("cannot write unknow format message.");
        }
        
        ByteBuffer buffer = null;
		switch (codecState.state) {
			// The handshake goes out exactly as given, with no delimiter, and every later write on
			// the session is encoded as a business message.
			case STATE_ENCODE_HANDSHAKE:
				int length2 = m.size();
				buffer = ByteBuffer.allocate(length2).limit(length2);
				
				buffer.put(m.getBytes());
				
				codecState.state = State.STATE_MESSAGE;
				break;
			case STATE_MESSAGE: 
				byte[] delimiter = MegaPackConstants.DELIMITER;

				int length = m.size();
				// Sized for the body plus the two delimiter bytes, so a 3-byte message becomes 5
				// bytes ending FF EF, which the receiving decoder uses to cut the frame.
				buffer = ByteBuffer.allocate(length+delimiter.length).limit(length+delimiter.length);
				
				buffer.put(m.getBytes());
				buffer.put(delimiter);
		}

        // Saves the write position and rewinds so the trace dump covers the whole encoded buffer,
        // then restores it so flip below sets the limit to the written length.
        int mark = buffer.position();
        buffer.position(0);
        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
            logger.debug(context.getAdapterName() + " | " + "MegaPackEncoder" + " | encode : " + CommonLib.hexDump(buffer));
            adapter.addRecentSendTrace(session, "MegaPackEncoder" + " | encode : " + CommonLib.hexDump(buffer));
        }
        buffer.position(mark);

        // Write Message
        buffer.flip();
        out.write(buffer);
        out.flush();
    }
    
    /**
     * Releases nothing; the session's CodecState stays in its attributes.
     */
    public void dispose(IoSession session) throws Exception {
    }
    
    /**
     * codec 정보 저장해놓는 내부 Class
     */
    private static class CodecState {
    	
    	/**
         * Codec 필터 내에서의 현재 상태.
         */
        State state = State.STATE_ENCODE_HANDSHAKE;
        
        /**
         * 쓰는 버퍼..
         */
        ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);

        /**
         * encode 된 data 사이즈.
         */
        int payloadSize;
    }
    
    /**
     * 필터상태
     */
    private enum State {
    	
    	/**
    	 * Initial stage; only the first message written on a session is encoded in it.
    	 */
    	STATE_ENCODE_HANDSHAKE,
    	
    	/**
         * 업무 전문 전송 상태.
         */
        STATE_MESSAGE;   
    	
    }
    

}
