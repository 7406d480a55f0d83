/*
 * Encrypts outgoing messages and keeps per-session filter state for the Inicis protocol on an
 * Apache MINA filter chain. onPreAdd refuses a second instance in the chain and stores the next
 * filter on the session. sessionCreated attaches a FilterState whose state starts as
 * STATE_MESSAGE. filterWrite turns any byte[], String or ByteMessage into a ByteMessage, passes it
 * through InicisCodec.encrypt while in message state, and forwards it. Subclasses such as
 * InicisServerFilter supply the read side and read the same FilterState.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public class InicisFilter extends IoFilterAdapter {
	/** Logger. */
	protected final Logger logger;
    protected final Logger errLogger;
    
    protected enum State {
    STATE_HANDSHAKE,
    STATE_MESSAGE
}
    
	/**
	 * Per-session state stored under FILTER_STATE_KEY, created in sessionCreated and read by
	 * filterWrite and by subclass read handlers.
	 */
	protected static class FilterState {
        public State state = State.STATE_MESSAGE;
    	public byte[] userKey = new byte[16]; // 16 bytes key(128-bit)
    	public int[] roundKey = new int[32]; // 32 round keys
    }

	
	private static final String NEXT_FILTER =InicisFilter.class.getName()
			+ ".NextFilter";
	
	/** The attribute key to denote the encryption filter state */
	protected static final String FILTER_STATE_KEY = InicisFilter.class
			.getName()
			+ ".STATE";
	
	protected static final String SESSION_STATE = "SESSION_STATE";
	
	/** Adapter Context */
	protected SocketAdapterContext context;
	
	protected ISocketAdapter adapter;
	
	public InicisFilter( ISocketAdapter adapter ) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
    public void onPreAdd(IoFilterChain parent, String name,
    		IoFilter.NextFilter nextFilter) throws Exception {
        // The chain is checked before adding, so one session never runs two of these filters over
        // the same messages.
        if (parent.contains(InicisFilter.class)) {
            throw new IllegalStateException("A filter chain cannot contain more than one DesFilter.");
        }
        
        IoSession session = parent.getSession();
        session.setAttribute(NEXT_FILTER, nextFilter);
    }

	@Override
	public void sessionCreated(IoFilter.NextFilter nextFilter, IoSession session)
			throws Exception {
				FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
				
				// An existing state is reused, so a repeated sessionCreated does not reset it.
				if( filterState == null) {
					filterState = new FilterState();
			   
					session.setAttribute(FILTER_STATE_KEY, filterState);
				}

				nextFilter.sessionCreated(session);
	}
	
	@Override
    public void filterWrite(IoFilter.NextFilter nextFilter, IoSession session, IoFilter.WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = null;
		
		if( writeRequest.getMessage() instanceof byte[] ) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		} else if( writeRequest.getMessage() instanceof ByteMessage ) {
			m = (ByteMessage) writeRequest.getMessage();
		} else if( writeRequest.getMessage() instanceof String ) {
			m = new ByteMessage((String) writeRequest.getMessage() );
		} else {
			// A message type outside these three fails the write instead of being forwarded.
			throw new Exception("Unknown data format");
		}
		
		// In STATE_HANDSHAKE the message falls to default and is forwarded as it arrived.
		switch (filterState.state) {
        case STATE_MESSAGE:
            byte[] encrypted = InicisCodec.encrypt(m.getBytes());
            
            m = new ByteMessage(encrypted);
            
            break;
        default:
        	break;
		}
		
		
    	// A new WriteRequest carries the replaced message with the caller's original future and
    	// destination, so the writer's completion is still signalled.
    	nextFilter.filterWrite(session, new IoFilter.WriteRequest(m,
		    	            writeRequest.getFuture(),
		    	            writeRequest.getDestination()));
    }
	
	protected void setSessionState( IoSession session, String state ) {
		session.setAttribute(SESSION_STATE, state );
	}
}
