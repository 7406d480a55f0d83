/*
 * Drops decoded frames before they reach the handler and passes all others on unchanged. Frames
 * starting with 'S','A' are dropped only for one named adapter group. In variable-length receive
 * mode, frames whose first byte is not 'N' are dropped. Each drop is logged and traced when the
 * trace level reaches TRACE_LEVEL_TRACE.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedpayload.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class IgnoreFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	protected SocketAdapterContext context;
	
	protected ISocketAdapter adapter;
	
	public IgnoreFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// The cast relies on the codec filter sitting before this one and emitting ByteMessage
		// objects.
		ByteMessage m = (ByteMessage) message;
        if (m.size() >= 2 && m.getByte(0) == 'S' && m.getByte(1) == 'A' && "CMBS_OU_NET_SyC{KOREA}".equals(context.getAdapterGroupName())) {
			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
				logger.debug(context.getAdapterName()+" | IgnoreFilter - ignore : " + m.hexDump());
				adapter.addRecentRecvTrace(session, "IgnoreFilter - ignore : " + m.hexDump());
			}
			// Returning without calling nextFilter discards the frame.
			return;
		} else if (context.getRecvPayloadLength() < 0) {
			// The decoder includes the header in each frame, so byte 0 here is the header's first
			// byte.
			if (m.getByte(0) != 'N') {
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger.debug(context.getAdapterName()+" | IgnoreFilter - ignore, HEADER must start 'N' : " + m.hexDump());
					adapter.addRecentRecvTrace(session, "IgnoreFilter - ignore, HEADER must start 'N' : " + m.hexDump());
				}
				return;
			}
		}
		
        nextFilter.messageReceived(session, message);
	}
	
}
