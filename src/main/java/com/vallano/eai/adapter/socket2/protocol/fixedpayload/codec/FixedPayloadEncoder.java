/*
 * Turns an outgoing ByteMessage, String or byte[] into a MINA buffer and writes it to the session.
 * The buffer length is the configured send payload length, or the message's own size when that
 * setting is negative, and the message is passed through padding(length, 0) before it is copied
 * in. When tracing is on, the whole buffer is hex-dumped from its start before it is flipped and
 * written.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec;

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

public class FixedPayloadEncoder implements ProtocolEncoder {
	protected final Logger logger; 
	protected final Logger errLogger; 

	SocketAdapterContext context;
	ISocketAdapter adapter; 
	
	public FixedPayloadEncoder(ISocketAdapter adapter) {
		this.adapter = adapter; 
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());  
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();  
	}

	/**
	 * No per-session resources are held, so there is nothing to release.
	 */
	public void dispose(IoSession session) throws Exception {
		
	}


	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m=null;
		
		// Any type other than the three accepted ones is rejected with an exception, as is null.
		if (message==null) {
			throw new Exception("cannot write null message.");
		} 
		if (message instanceof ByteMessage) {
			m = (ByteMessage)message;
		} else if (message instanceof String) {
			m = new ByteMessage((String)message);
		} else if (message instanceof byte[]) {
			m = new ByteMessage((byte[])message);
		} else {
			throw new Exception("cannot write unknow format message.");
		}
		int length = context.getSendPayloadLength();
		if (length < 0) {
			length = m.size();
		}
		// Auto-expand is not turned on, so the buffer holds at most length bytes.
		ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
		buffer.put(m.padding(length, (byte)0).getBytes());  
		// The write position is saved, then the buffer is rewound so the hex dump shows every byte
		// from the start.
		int mark = buffer.position(); 
		buffer.position(0); 
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) { 
			logger.debug(context.getAdapterName() + " | FixedPayloadEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "FixedPayloadEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		
		// Restoring the saved position lets flip set the limit to the end of the written bytes.
		buffer.position(mark); 
		
		buffer.flip();
		out.write(buffer); 
	}

}
