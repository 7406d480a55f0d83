/*
 * Shared base for the client and server handshake filters. It holds the adapter, its context and
 * loggers, the two fixed handshake byte sequences, and a per-session FilterState stored as a
 * session attribute. sessionCreated starts each new session in STATE_HANDSHAKE, and the
 * subclasses' process moves it to STATE_MESSAGE once the handshake matches. filterWrite turns
 * outgoing data into a ByteMessage and, in STATE_MESSAGE, doubles every 0xFF byte with addFF. The
 * subclasses reverse this on receipt with removeFF, so for any payload removeFF(addFF(x)) equals
 * x.
 */
package com.vallano.eai.adapter.socket2.protocol.megapack.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

abstract public class MegaPackFilter extends IoFilterAdapter
{
	protected final Logger logger;
	protected final Logger errLogger;
	private final static String NEXT_FILTER = MegaPackFilter.class.getName() + ".NextFilter";
	/**
	 * Key of the FilterState attribute; the subclasses read it on every received message and
	 * filterWrite reads it on every write.
	 */
	public static final String FILTER_STATE_KEY = MegaPackFilter.class.getName() + ".STATE";
	/**
	 * Holds the state name as a String, written by the subclasses through setSessionState when the
	 * handshake finishes.
	 */
	public static final String SESSION_STATE = "SESSION_STATE";
	
	public static enum State { STATE_HANDSHAKE, STATE_MESSAGE };

	/**
	 * A mutable holder, so process can change the state in place without setting the session
	 * attribute again.
	 */
	public static class FilterState
	{
		public State state = null;
	}

	// Handshake sequence the server sends and the client expects
	public static byte[] recv = new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x00, (byte) 0xFF, (byte) 0xFD, (byte) 0x00,
			(byte) 0xFF, (byte) 0xFB, (byte) 0x19, (byte) 0xFF, (byte) 0xFD, (byte) 0x19 };
	// Handshake reply the client sends and the server expects
	public static byte[] send = new byte[] { (byte) 0xFF, (byte) 0xFD, (byte) 0x19 };
	
	protected SocketAdapterContext context = null;
	protected ISocketAdapter adapter = null;
	
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	protected byte[] remoteCert;
	
	/**
	 * The adapter must be non-null and supply a context, because the loggers are looked up from
	 * the context's adapter group name.
	 */
	public MegaPackFilter(ISocketAdapter adapter)
	{
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception 
	{
		// Locking the session makes the check-and-set of the state attribute atomic against other
		// code that locks the session; an existing FilterState is kept as it is.
		synchronized (session) 
		{
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
    		if (filterState == null) 
			{
				filterState = new FilterState();
				filterState.state = State.STATE_HANDSHAKE;
	    		session.setAttribute(FILTER_STATE_KEY, filterState);
    		}
	    }
    	// Each created session gets a fresh SimpleFuture under HANDSHAKE_FUTURE, which replaces
    	// any value already stored there.
    	session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
    }
    
    /**
     * Only forwards the close; the state attributes are left on the session.
     */
    public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception
    {
		nextFilter.sessionClosed(session);
    }
	
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception
	{
		ByteMessage byteMessage = null;
		// Accepts only these four message types. Any other type throws before the try block, so
		// that error is not logged or reported through SMSLogger.
		if (writeRequest.getMessage() instanceof byte[])
		{
			byteMessage = new ByteMessage((byte[])writeRequest.getMessage());
		}
		else if (writeRequest.getMessage() instanceof ByteMessage)
		{
			byteMessage = (ByteMessage)writeRequest.getMessage();
		}
		else if (writeRequest.getMessage() instanceof String)
		{
			byteMessage = new ByteMessage((String)writeRequest.getMessage());
		}
		else if (writeRequest.getMessage() instanceof ByteBuffer)
		{
			byteMessage = new ByteMessage((ByteBuffer)writeRequest.getMessage());
		}
		else
		{
			throw new Exception("Unknown data format");
		}
		
		try
		{
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			
			switch (filterState.state)
			{
				case STATE_HANDSHAKE:
					// Writes made during the handshake (the server's recv sequence, the client's
					// send reply) go out unescaped; process() moves the state to STATE_MESSAGE once
					// the handshake is done.
					break;
					
				case STATE_MESSAGE:
					
					String sessionState = (String)session.getAttribute(SESSION_STATE);
				
					// Example: an outgoing payload 41 FF 42 is sent as 41 FF FF 42.
					byteMessage = addFF(byteMessage, session);
					
					filterState.state = State.STATE_MESSAGE;

					break;
			}
		}
		catch (Exception e)
		{
			adapter.addRecentError(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			logger.error(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | megapack error - " + e.getMessage(), e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new Exception(context.getAdapterName() + " | megapack error - " + e.getMessage());
		}
		// The new request keeps the original future and destination, so the caller's write future
		// still completes for the rebuilt, escaped message.
		nextFilter.filterWrite(session, new WriteRequest(byteMessage, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	
	protected String getSessionState(IoSession session)
	{
		// Null until setSessionState has run for this session, which in these filters happens only
		// when the handshake finishes.
		return (String)session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state)
	{
		session.setAttribute(SESSION_STATE, state);
	}
	
	// Escapes every 0xFF byte by doubling it
	protected ByteMessage addFF(ByteMessage message, IoSession session) throws Exception
	{
		// The output is the input plus one extra 0xFF for each 0xFF found; an empty message gives
		// an empty message.
		ByteMessage newMessage = new ByteMessage();
		for (int i = 0; i < message.size(); i++)
		{
			byte b = message.getByte(i);
			
			if (b == (byte)0xFF) newMessage.append((byte)0xFF);
			
			newMessage.append(b); 
		}
		return newMessage;
	}
	
	
	// Collapses doubled 0xFF bytes back into one
	protected ByteMessage removeFF(ByteMessage message, IoSession session) throws Exception
	{
		// A 0xFF followed by another 0xFF gives one 0xFF and skips the second; a lone 0xFF is
		// kept. Example: FF FF FF 41 gives FF FF 41, because i=0 consumes the pair and i=2 sees a
		// 0xFF followed by 41.
		ByteMessage newMessage = new ByteMessage();
		for (int i = 0; i < message.size(); i++)
		{
			byte b = message.getByte(i);
			
			if (b == (byte)0xFF)
			{
				// The bound check keeps the lookahead inside the message, so a trailing 0xFF is
				// copied rather than read past the end.
				if (message.size() > i+1)
				{
					byte next = message.getByte(i+1);
					if (next == (byte)0xFF)
					{
						i += 1;
					}
					newMessage.append(b); 
				}
				else
				{
					newMessage.append(b); 
				}
			}
			else
			{
				newMessage.append(b); 
			}
		}
		return newMessage;
	}
}
