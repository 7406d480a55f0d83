/*
 * Writes an outgoing message to the session as raw bytes. A ByteMessage, String or byte[] is
 * wrapped as a ByteMessage, copied into a buffer sized to it, optionally hex-dumped, then flipped,
 * written and flushed. No header or length field is added, so the bytes sent are exactly the
 * message's bytes.
 */
package com.vallano.eai.adapter.socket2.protocol.law.codec;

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

/**
 *  SocketCodec(Send)
 */
public class LawSendEncoder implements ProtocolEncoder {
	protected final Logger logger;
    protected final Logger errLogger;

	SocketAdapterContext context;
	ISocketAdapter adapter;
    public LawSendEncoder(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    
    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
    	ByteMessage m = null;
    	// Null and any type other than the three handled ones are rejected with an exception
    	// before anything is written.
    	if (message == null) {
    		throw new Exception("cannot write null message.");
    	}
    	
    	if (message instanceof ByteMessage) {
    		m = (ByteMessage) message;
    	} else if (message instanceof String) {
    		m = new ByteMessage((String) message);
    	} else if (message instanceof byte[]) {
    		m = new ByteMessage((byte[]) message);
    	} else {
    		throw new Exception("cannot write unknow format message.");
    	}
    	int length = m.size();
    	ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
    	buffer.put(m.getBytes());
    	// The write position is saved because the buffer is rewound for the trace dump; restoring
    	// it before flip leaves position 0 and the limit at the byte count written.
    	int mark = buffer.position();
    	buffer.position(0);

		if (context.getTraceLevel() >= 3) {
		    logger.debug(context.getAdapterName() + " | LawSendEncoder | encode : " + CommonLib.hexDump(buffer));
		    adapter.addRecentSendTrace(session, "LawSendEncoder | encode : " + CommonLib.hexDump(buffer));
		}
    	buffer.position(mark);
    	buffer.flip();
    	
    	out.write(buffer);
    	out.flush();
    }
    
    /**
     * The encoder holds no per-session resources, so there is nothing to release.
     */
    @Override
    public void dispose(IoSession session) throws Exception {
    }
}
