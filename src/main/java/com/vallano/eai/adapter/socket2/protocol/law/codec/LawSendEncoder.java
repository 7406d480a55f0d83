/*
 * Writes an outgoing message to the session exactly as given. encode accepts a ByteMessage, String
 * or byte[], copies its bytes into a new buffer, and writes and flushes it without adding a length
 * field or terminator. At trace level, the buffer is first hex-dumped to the adapter log and the
 * recent-send trace.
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

public class LawSendEncoder implements ProtocolEncoder {
    
    protected final Logger logger; 
    protected final Logger errLogger;
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public LawSendEncoder(ISocketAdapter adapter){    	
    	this.adapter= adapter;
    	context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }
    
    public void encode(IoSession session, Object message,
            ProtocolEncoderOutput out) throws Exception {

    	ByteMessage m = null;
    	
        // Null and any type other than the three accepted ones are rejected with an exception
        // before anything is written.
        if (message == null) throw new Exception("cannot write null message.");
        
        if (message instanceof ByteMessage) {
            m = (ByteMessage)message;
        } else if (message instanceof String) {
            m = new ByteMessage((String)message);
        } else if (message instanceof byte[]) {
        	m = new ByteMessage((byte[])message);
        } else {
            throw new Exception("cannot write unknow format message.");
        }

        int length = m.size();
        // The buffer is sized to the message exactly, so after the put its position equals its
        // limit.
        ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
        
        buffer.put(m.getBytes());
        // The end position is saved because the dump needs position 0; restoring it and flipping
        // makes the write cover every message byte from the start.
        int mark = buffer.position();

        buffer.position(0);
        
        if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){ 		
			logger.debug(context.getAdapterName()+" | "+LawSendEncoder.class.getSimpleName() + " | encode : " + CommonLib.hexDump(buffer));                	
        	adapter.addRecentSendTrace(session, LawSendEncoder.class.getSimpleName()+" | encode : " + CommonLib.hexDump(buffer)); 
 	    }
                       
        buffer.position(mark);        
        buffer.flip();        
      
        out.write(buffer);
        out.flush();      	
    }

    public void dispose(IoSession session) throws Exception {
        // nothing to dispose
    }
}
