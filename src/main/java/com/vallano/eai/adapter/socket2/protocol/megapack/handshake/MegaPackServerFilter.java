/*
 * Server side of the same handshake. When a session opens, it sends the recv sequence. The first
 * message received must equal the send sequence exactly. On a match, it switches to STATE_MESSAGE
 * and signals sessionCreated and sessionOpened downstream, and later messages are unescaped with
 * removeFF. On any failure, besides logging and SMSLogger reporting, it closes the session and
 * drops it from the adapter's session pool.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.util.Arrays;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class MegaPackServerFilter extends MegaPackFilter
{
	public MegaPackServerFilter(ISocketAdapter adapter)
	{
		super(adapter);
	}

	/**
	 * sessionOpened is not forwarded downstream here; process does that after the client's reply
	 * matches.
	 */
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception
	{
		// Goes out while the state is STATE_HANDSHAKE, so it is not escaped; the state stays
		// STATE_HANDSHAKE until the client's reply arrives.
		session.write(recv);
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
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null)
			{
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			
			switch (filterState.state)
			{
				case STATE_HANDSHAKE:
						
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
		            		logger.debug(context.getAdapterName() + " | MegaPackServerFilter | <SEND> EOF Message send " );
				
						// The whole message must equal send, unlike the client's 12-byte prefix
						// check, so a reply that is split across reads or carries extra bytes
						// fails the handshake.
						if (!Arrays.equals(message.getBytes(), send))
						{
							throw new Exception("<RECV> invalid handshake message during handshake .. : " + message);
						}
						
							filterState.state = State.STATE_MESSAGE;
							setSessionState(session, filterState.state.toString());
						
							if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
							{
								adapter.addRecentLog("MegaPackServerFilter | handshake finished ...");
			            		logger.debug(context.getAdapterName() + " | MegaPackServerFilter | handshake finished ...");
							}
							// Downstream filters are told of the session only after the client has
							// answered correctly.
							nextFilter.sessionCreated(session);
							nextFilter.sessionOpened(session);
					break;

				case STATE_MESSAGE:
					// Collapses the client's doubled 0xFF bytes before the payload moves on.
					message = removeFF(message, session);
					nextFilter.messageReceived(session, message);
					break;

				default:
					throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		}
		catch (Exception e)
		{
			adapter.addRecentError(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			// Unlike the client filter, a failure here also closes the session through the
			// downstream chain, removes it from the adapter's session pool and closes it directly
			// before rethrowing.
			nextFilter.filterClose(session);
			adapter.getSessionPool().remove(session);
			session.close();
			throw new Exception(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
		}
    }
}
