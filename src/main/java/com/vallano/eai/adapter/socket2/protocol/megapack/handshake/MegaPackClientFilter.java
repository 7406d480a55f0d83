/*
 * Client side of a byte-level handshake run inside a MINA filter chain. The first message received
 * must start with the 12-byte recv sequence, and the filter answers with the send sequence. It
 * then switches the session to STATE_MESSAGE and only then signals sessionCreated and
 * sessionOpened to the next filter. From then on, each received message has doubled 0xFF bytes
 * collapsed by removeFF before it is passed on, while the base class's filterWrite escapes
 * outgoing data. Any failure is logged, reported through SMSLogger and rethrown wrapped.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.filter.datacontrol.DataControlFilter;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.util.Arrays;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class MegaPackClientFilter extends MegaPackFilter
{
	public MegaPackClientFilter(ISocketAdapter adapter)
	{
		super(adapter);
	}

	/**
	 * Not forwarded: downstream filters are opened only by process after a successful handshake,
	 * and the client writes nothing until the server's sequence arrives.
	 */
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception
	{
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception
	{
		ByteMessage byteMessage = (ByteMessage)message;
		
		process(nextFilter, session, byteMessage);
	}
	
    protected void process(NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception
    {
		try
		{
			// The state is normally created by the base class's sessionCreated, which starts it in
			// STATE_HANDSHAKE.
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null)
			{
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			switch (filterState.state)
			{
				case STATE_HANDSHAKE:
						// When a data-control rule is configured (non-empty), the datacontrol
						// filter is taken out of the chain while the handshake is handled and
						// added back at the end of the chain once it has finished.
						if (!"".equals(context.getDataControlRule()))
						{
							session.getFilterChain().remove("datacontrol");
						}
						
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
		            		logger.debug(context.getAdapterName() + " | MegaPackClientFilter | <RECV> EOF Message recv");
						
						// Only the first 12 bytes, the length of recv, are compared; any further
						// bytes in this message are not passed to the next filter.
						byte[] recvData = message.getBytes(0, 12);
						if (!Arrays.equals(recvData, recv))
						{
							throw new Exception("<RECV> invalid message during handshake .. : " + message);
						}
						
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
		            		logger.debug(context.getAdapterName() + " | MegaPackClientFilter | <SEND> EOF Message send" + CommonLib.hexDump(send));
						
						// Sent before the state changes, so filterWrite still sees STATE_HANDSHAKE
						// and does not double the 0xFF bytes of the reply.
						session.write(send);
						
						// SESSION_STATE keeps the enum name as a String for callers of
						// getSessionState.
						filterState.state = State.STATE_MESSAGE;
						setSessionState(session, filterState.state.toString());
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
						{
							adapter.addRecentLog(context.getAdapterName() + " | MegaPackClientFilter | handshake finished ...");
		            		logger.debug(context.getAdapterName() + " | MegaPackClientFilter | handshake finished ...");
						}
						// Downstream filters learn of the session only now, after the handshake,
						// not when MINA created and opened it.
						nextFilter.sessionCreated(session);
						nextFilter.sessionOpened(session);
						
						if (!"".equals(context.getDataControlRule()))
						{
							session.getFilterChain().addLast("datacontrol", new DataControlFilter(adapter));
						}
					break;

				case STATE_MESSAGE:
					// Undoes the sender's 0xFF doubling so the next filter sees the plain payload.
					message = removeFF(message, session);
					nextFilter.messageReceived(session, message);
					break;

				default:
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		}
		catch (Exception e)
		{
			// Every failure, including a handshake mismatch, ends here and is rethrown wrapped
			// with the adapter name; unlike the server filter, the session is not closed here.
			adapter.addRecentError(context.getAdapterName() + " | megaPack error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | megaPack error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | megaPack error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new Exception(context.getAdapterName() + " | megaPack error - " + e.getMessage(), e);
		}
    }
}
