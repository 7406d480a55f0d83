/*
 * Rewrites the length field of an outgoing message before it is sent. encode accepts a
 * ByteMessage, String or byte[] and drops the 10 bytes after the first byte. It then builds a
 * frame of the first byte, a newly formatted length field and the remaining body, where the length
 * counts the whole frame. At trace level the frame is hex-dumped, and it is then written and
 * flushed to the session.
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

public class LawRecvEncoder implements ProtocolEncoder {
    
    protected final Logger logger; 
    protected final Logger errLogger;
    
    SocketAdapterContext context;
    ISocketAdapter adapter;
    
    public LawRecvEncoder(ISocketAdapter adapter){    	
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

        // 첫 1바이트는 유지하고, 그 뒤의 기존 10바이트 길이 필드는 제외한다.
        ByteBuffer lBuffer = ByteBuffer.allocate(m.size() - LawConstants.LL_FIELD_LENGTH);
        lBuffer.put(m.getBytes(0, 1));                   
        lBuffer.put(m.getBytes(11));                
        lBuffer.flip();        
        m.setByteBuffer(lBuffer);
        
        int length = m.size();
        
        // The frame has room for the length field plus the stripped content, so it ends exactly
        // full.
        ByteBuffer frame = ByteBuffer.allocate(LawConstants.LL_FIELD_LENGTH + length).limit(LawConstants.LL_FIELD_LENGTH + length);
      
        //길이 필드(10바이트)를 포함한 전체 길이
        length = length + LawConstants.LL_FIELD_LENGTH;        
        frame.put(m.getBytes(0, 1));
        
        // CommonLib.getFormatString renders the count at the fixed width of the length field, and
        // the field's bytes go right after the leading byte.
        String lenStr = CommonLib.getFormatString(length, LawConstants.LL_FIELD_LENGTH);
        frame.put(lenStr.getBytes());
        
        frame.put(m.getBytes(1, m.getBytes().length - 1));
        
        // The dump needs position 0, so the end position is saved and restored before flip, which
        // sets the limit there and rewinds the frame for writing.
        int mark = frame.position();
        frame.position(0);
        
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE){        		
 			logger.debug(context.getAdapterName()+" | "+LawRecvEncoder.class.getSimpleName() + " | encode : " + CommonLib.hexDump(frame));                	
      	    adapter.addRecentSendTrace(session, LawRecvEncoder.class.getSimpleName()+" | encode : " + CommonLib.hexDump(frame)); 
 		}
        frame.position(mark);
        frame.flip();         
       
        out.write(frame);
        out.flush();   
    }

    public void dispose(IoSession session) throws Exception {
        // nothing to dispose
    }
}
