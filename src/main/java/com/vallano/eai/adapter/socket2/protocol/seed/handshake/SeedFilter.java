/*
 * Holds the shared MINA filter logic for SEED channels. sessionCreated stores a per-session
 * FilterState. filterWrite turns each outgoing byte array, ByteMessage or String into a
 * ByteMessage and passes its bytes through SeedCodec.encrypt while the state is STATE_MESSAGE. The
 * client and server subclasses handle the inbound side. The state starts as STATE_MESSAGE, so a
 * session encrypts from its first write. sessionCreated has to run before any read or write,
 * because both paths read the state attribute without a null check.
 */
package com.vallano.eai.adapter.socket2.protocol.seed.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public abstract class SeedFilter extends IoFilterAdapter {
    protected final Logger logger;
    protected final Logger errLogger;

    protected static enum State
    {
    	STATE_HANDSHAKE,
    	STATE_MESSAGE
    }

    /**
     * Per-session state kept as a session attribute; its state decides whether writes are
     * encrypted and whether reads are accepted.
     */
    protected static class FilterState
    {
    	// state
        public State state = State.STATE_MESSAGE;
        
        public byte[] userKey = new byte[16];
        
        // round key
        public int[] roundKey = new int[32];
    }

    
	/******************************
	 * Constants
	 ******************************/    
    private static final String NEXT_FILTER = SeedFilter.class.getName() + ".NextFilter";
    /**
     * Prefixed with the class name so this state does not collide with other attributes on the
     * session, including the one SeedxFilter keeps.
     */
    protected static final String FILTER_STATE_KEY = SeedFilter.class.getName()+ ".STATE";
	/**
	 * Unprefixed, so any code that uses the name "SESSION_STATE" on the same session reads and
	 * writes this attribute.
	 */
	protected static final String SESSION_STATE 	= "SESSION_STATE";

	
	/******************************
	 * Instance fields
	 ******************************/	
    protected SocketAdapterContext context;
    protected ISocketAdapter adapter;
    
	/******************************
	 * Constructor
	 ******************************/    
	public SeedFilter(ISocketAdapter adapter)
	{
		
		// create logger
		this.adapter = adapter;
		this.context = adapter.getContext();
        logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
    

	/******************************
	 * Override for IoFilterAdapter
	 ******************************/  
    @Override
    public void onPreAdd(IoFilterChain parent, String name,
            NextFilter nextFilter) throws Exception {
        // The type check also matches subclasses, so at most one SEED filter, client or server,
        // fits in a chain; two would encrypt and decrypt each message twice.
        if (parent.contains(SeedFilter.class)) {
            throw new IllegalStateException(
                    "A filter chain cannot contain more than one DesFilter.");
        }
        IoSession session = parent.getSession();
        session.setAttribute(NEXT_FILTER, nextFilter);
    }
    
    
    @Override
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
    	
    	// create filter state if needed 
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        // Creates state only when none exists, so a state already stored on the session is kept.
        if(filterState == null){
        	filterState = new FilterState();
        	session.setAttribute(FILTER_STATE_KEY, filterState);
        }
        // Forwards the event so filters after this one still see the session being created.
        nextFilter.sessionCreated(session);
        
    }

    
	@Override
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
      
        FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
        
		// 다양한 타입을 지원 
		ByteMessage m = null;
		
		// byte
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage( (byte[])writeRequest.getMessage() );
		}
		// ByteMessage
		else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage(); 
		}
		// String
		else if (writeRequest.getMessage() instanceof String) {
			// text 메시지면 여기로 들어온다.
			m = new ByteMessage( (String)writeRequest.getMessage() );
		}
		else {
			throw new Exception("Unknown data format");
		}
        
        // In any other state the message goes on as plain bytes. For example, a ByteMessage handed
        // in by the caller is encrypted into a new ByteMessage rather than changed, unlike the
        // receive path, which overwrites bytes in place.
        if(filterState.state == State.STATE_MESSAGE){
        	byte encData[] = SeedCodec.encrypt(m.getBytes());
			m = new ByteMessage( encData );
        }
        
        // A new WriteRequest keeps the caller's future and destination, so the result of the write
        // is still reported to whoever issued it.
        nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
    }
	

	/******************************
	 * Support methods
	 ******************************/
	
	protected void setSessionState(IoSession session, String sessionState) {
			
		// set state
		session.setAttribute(SESSION_STATE, sessionState);		
	}	

}
