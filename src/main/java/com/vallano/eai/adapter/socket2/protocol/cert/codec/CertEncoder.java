/*
 * Converts an outgoing message into a CertMessage and writes its header followed by its body as
 * one MINA buffer. CertMessage, ByteMessage, String and byte[] inputs are accepted, while null or
 * any other type throws. Before encoding, it makes sure the session carries the codec state that
 * CertDecoder reads, creating it exactly as the decoder would.
 */
package com.vallano.eai.adapter.socket2.protocol.cert.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.cert.message.CertMessage;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class CertEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public CertEncoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = adapter.getContext();
    	this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }
    
    /**
     *  encodes packets to send
     */
	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

        // Whichever of encoder or decoder touches the session first creates the shared state, so
        // both start from the same header-reading state.
        CertDecoder.CodecState codecState = (CertDecoder.CodecState) session.getAttribute("UNRELAIBLE_CODEC_KEY");
        if (codecState == null) {
        	codecState = new CertDecoder.CodecState();
            codecState.buffer.limit(CertMessage.LL_LENGTH);
            session.setAttribute("UNRELAIBLE_CODEC_KEY", codecState);
        }
        
        CertMessage m = null;

        if (message == null)
			throw new Exception("cannot write null message.");
        if (message instanceof CertMessage)
            m = (CertMessage) message;
        else if (message instanceof ByteMessage)
        	m = new CertMessage(((ByteMessage) message).getBytes());
        else if (message instanceof String)
        	m = new CertMessage((String) message);
        else if (message instanceof byte[])
        	m = new CertMessage((byte[]) message);
        else
			throw new Exception("cannot write unknow format message.");
        		
		// The capacity assumes the header returned by getHeader is exactly the common plus
		// individual header lengths.
		ByteBuffer buffer = ByteBuffer.allocate(CertMessage.COMMON_HEADER_LENGTH + CertMessage.INDIVIDUAL_HEADER_LENGTH + m.getBytes().length);
		
		buffer.put(m.getHeader());
		buffer.put(m.getBytes());
		
		// The position is moved to 0 so the trace dump starts at the first written byte, then
		// restored so that flip sets the limit to the bytes actually written.
		int mark = buffer.position();
		buffer.position(0);
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){
    		logger.debug(context.getAdapterName() + " | CertEncoder | encode : " + CommonLib.hexDump(buffer));
    		
			adapter.addRecentSendTrace(session, "CertEncoder | encode : " + CommonLib.hexDump(buffer)); 
    	}
		buffer.position(mark);
		buffer.flip();
		
        out.write(buffer);
    	
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	}

}
