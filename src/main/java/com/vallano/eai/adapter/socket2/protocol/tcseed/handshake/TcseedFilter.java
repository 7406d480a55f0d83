/*
 * Shared base for both tcseed filters: each instance builds a tcseed_2 loaded from the adapter's
 * key store and keeps a per-session FilterState created in sessionCreated. On every write it turns
 * the outgoing payload into a ByteMessage and, in the message state, replaces it with the output
 * of ts.Encrypt. Subclasses read the same FilterState in messageReceived, so sessionCreated must
 * run before the first send or receive.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

import tcseed.tcseed_2;

public abstract class TcseedFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	
	private static final String NEXT_FILTER = TcseedFilter.class.getName() + ".NextFilter";
	/**
	 * The keys carry the class name as a prefix so they do not clash with other attributes stored
	 * on the same session.
	 */
	protected static final String FILTER_STATE_KEY = TcseedFilter.class.getName() + ".STATE";
	protected static final String SESSION_STATE = "SESSION_STATE";
	
	protected SocketAdapterContext context;
	
	protected  ISocketAdapter adapter;
	
	protected enum State { STATE_HANDSHAKE, STATE_MESSAGE }
	// FilterState keeps current filter state 
	protected static class FilterState {
		/**
		 * Sessions start in STATE_MESSAGE, so payloads go through ts from the first message on.
		 */
		public State state = State.STATE_MESSAGE;
	}
	
	public tcseed_2 ts;
	
	public TcseedFilter(ISocketAdapter parent) {
		ts = new tcseed_2();
		this.adapter = parent;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
		// The key store from the context is loaded into ts once, before any Encrypt or Decrypt
		// call on this instance.
		ts.Init_Key(context.getTcseedKeyStore());
		
	}
	
	@Override
	public void onPreAdd(IoFilterChain parent, String name,
			NextFilter nextFilter) throws Exception {
		// Only one filter of this type may sit in a chain, and the next filter is kept as a
		// session attribute.
		if (parent.contains(TcseedFilter.class)) {
			throw new IllegalStateException(
					"A filter chain cannot contain more than one DesFilter."); 
		}
		IoSession session = parent.getSession();
		session.setAttribute(NEXT_FILTER, nextFilter);
	}
	

	
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		// Created only if absent, so a state already stored on the session is kept.
		if(filterState == null){
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		
		nextFilter.sessionCreated(session);
	}
	
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		ByteMessage bmessage = null ; 
		
		// Byte arrays, ByteMessage and String are accepted; any other type fails the write.
		if(writeRequest.getMessage() instanceof byte[]) {
			bmessage = new ByteMessage((byte[])writeRequest.getMessage());
		}else if(writeRequest.getMessage() instanceof ByteMessage){
			bmessage = (ByteMessage)writeRequest.getMessage(); 	
		}else if(writeRequest.getMessage() instanceof String) {
			bmessage = new ByteMessage((String)writeRequest.getMessage());
		}else {
			throw new Exception("Unknown data format");
		}
		
		// only messages in the message state are encrypted
		switch (filterState.state) {
		case STATE_MESSAGE :
			byte[] bencry = ts.Encrypt(bmessage.getBytes());
			bmessage = new ByteMessage(bencry);
			break;
			
		default :
			break;
		}
		// The original future and destination are carried over so the caller's write future still
		// completes for the replacement message.
		nextFilter.filterWrite(session, new WriteRequest(bmessage, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	protected void setSessionState(IoSession session, String state)
	  { 
	    session.setAttribute(SESSION_STATE, state);
	  }
}
