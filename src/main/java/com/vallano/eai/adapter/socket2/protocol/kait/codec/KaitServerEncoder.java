/*
 * Converts an outgoing ByteMessage, String or byte array into a MINA ByteBuffer and writes it as
 * is, with no framing added. At trace level the bytes are logged and kept in the adapter's recent
 * send trace.
 */
package com.vallano.eai.adapter.socket2.protocol.kait.codec;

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

public class KaitServerEncoder implements ProtocolEncoder  {

	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public KaitServerEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		// A null message, or one that is not a ByteMessage, String or byte[], raises an Exception
		// and nothing is sent.
		if(message == null) throw new Exception("cannot write null message.");
		if(message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if(message instanceof String) {
			m = new ByteMessage((String) message);
		} else if(message instanceof byte[]) {
			m = new ByteMessage((byte[]) message);
		} else throw new Exception("cannot write unknow format message.");
		
		int length = m.size();
        // The buffer holds exactly m.size() bytes; mark records the end of the copied data.
        ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
        buffer.put(m.getBytes());
        int mark = buffer.position();
        // Rewinds for the trace dump. Restoring mark before flip() then sets the limit to the data
        // end and the position to 0 for out.write().
        buffer.position(0);

        if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
            logger.debug(context.getAdapterName() + " | KaitClientEncoder | encode : " + CommonLib.hexDump(buffer));
            adapter.addRecentSendTrace(session, "KaitClientEncoder | encode : " + CommonLib.hexDump(buffer));
        }

        buffer.position(mark);
        buffer.flip();
        
        out.write(buffer);
        out.flush();
      
	}

	/**
	 * Holds no per-session resources, so there is nothing to release.
	 */
	@Override
	public void dispose(IoSession session) throws Exception {
	}
}
