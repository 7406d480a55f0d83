/*
 * Writes an outgoing message as its raw bytes with no header. A ByteMessage, String or byte[] is
 * wrapped as a ByteMessage, copied into a buffer of exactly its size, hex-dumped to the debug log
 * and the adapter's recent send trace when tracing is on, and written out. A null message or any
 * other type raises an exception before anything is written.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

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

public class ChunkEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public ChunkEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void dispose(IoSession session) throws Exception {
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        ByteMessage m = null;

        if (message == null)
        {
            throw new Exception("cannot write null message.");
        }
        else if (message instanceof ByteMessage)
        {
        	m = (ByteMessage) message;
        }
        else if (message instanceof String)
        {
        	m = new ByteMessage((String)message);
        }
        else if (message instanceof byte[])
        {
        	m = new ByteMessage((byte[])message);
        }
        else
        {
            throw new Exception("cannot write unknow format message.");
        }


        // Capacity equals the message size, so after the put the position sits at m.size().
        ByteBuffer buffer = ByteBuffer.allocate(m.size()).limit(m.size());
        buffer.put(m.getBytes());
        // The end position is saved and the buffer rewound so the dump starts at the first byte.
        // Restoring the position before flip makes the limit the end of the written bytes, e.g. 12
        // bytes give position 0 and limit 12.
        int mark = buffer.position();
        buffer.position(0);
        
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | " + "ChunkEncoder"
					+ " | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "ChunkEncoder" + " | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		buffer.flip();
        out.write(buffer);
	}
}
