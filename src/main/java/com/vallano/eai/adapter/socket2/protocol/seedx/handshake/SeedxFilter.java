/*
 * Holds the shared MINA filter logic for SEEDX channels. sessionCreated stores a per-session
 * FilterState. filterWrite turns each outgoing byte array, ByteMessage or String into a
 * ByteMessage and runs its bytes through SeedxLib.encryptDataForEZW while the state is
 * STATE_MESSAGE. The client and server subclasses decrypt inbound data. The state starts as
 * STATE_MESSAGE, so the first write is already encrypted. sessionCreated has to run before any
 * read or write, because both paths read the state attribute without a null check.
 */
package com.vallano.eai.adapter.socket2.protocol.seedx.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

import wfis.ftps.SeedxLib;

public abstract class SeedxFilter extends IoFilterAdapter {
    protected final Logger logger;
    protected final Logger errLogger;

    protected static enum State
    {
    	STATE_HANDSHAKE,
    	STATE_MESSAGE
    }

    /**
     * Per-session state kept as a session attribute; its state controls both whether writes are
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
    private static final String NEXT_FILTER = SeedxFilter.class.getName() + ".NextFilter";
    /**
     * Keyed by this class's name, so SEEDX state stays separate from SeedFilter's state and other
     * attributes on the same session.
     */
    protected static final String FILTER_STATE_KEY = SeedxFilter.class.getName()+ ".STATE";
	/**
	 * Plain name with no class prefix, so it is the same attribute any other code on the session
	 * stores under "SESSION_STATE".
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
	public SeedxFilter(ISocketAdapter adapter)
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
        // The type check also matches subclasses, allowing one SEEDX filter, client or server, per
        // chain; a second would encrypt and decrypt every message twice.
        if (parent.contains(SeedxFilter.class)) {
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
        // Creates state only when the session has none, so an existing state is left as it is.
        if(filterState == null){
        	filterState = new FilterState();
        	session.setAttribute(FILTER_STATE_KEY, filterState);
        }
        // Passes the event on so later filters and the handler still learn of the new session.
        nextFilter.sessionCreated(session);
        
    }

    
	@Override
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
      
        // Read on every write; a session whose state was never created fails here.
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
        
        // Outside STATE_MESSAGE the bytes go out unencrypted. The encrypted result goes into a new
        // ByteMessage, so a ByteMessage supplied by the caller keeps its original bytes.
        if(filterState.state == State.STATE_MESSAGE){
        	byte encData[] = SeedxLib.encryptDataForEZW(m.getBytes());
			m = new ByteMessage( encData );
        }
        
        // Wrapping in a new WriteRequest with the original future and destination lets the caller
        // still observe when the write completes.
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
