/*
 * Wraps each session's traffic on a MINA filter chain in the xecure2 scheme, using a KBXCServer
 * that is read from the session attribute "XECURE2". A per-session FilterState is created in
 * sessionCreated and kept under FILTER_STATE_KEY. It is re-derived on every message from the
 * 4-byte transaction type at offset 28 and the 4-byte code at offset 32. Inbound "0800"/"1210" and
 * outbound "0810"/"1210" are handshakes; anything else is a normal message. An inbound handshake
 * is answered by computing a final key and passing a reply of at most 500 bytes upward. Other
 * inbound messages are decrypted, and outbound non-polling messages are encrypted, but only when
 * the byte at offset 50 equals 55.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure2.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.sf.xc.KBXCServer;
import com.sf.xc3.XCException;

import java.util.Arrays;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

/**
 * xecure2 handshake filter 
 */
public abstract class Xecure2Filter extends IoFilterAdapter {

	/**
	 * The logger is looked up by the adapter group name; errLogger comes from the same manager
	 * without a name.
	 */
	protected final Logger logger;
	protected final Logger errLogger;
	
    /**
     * Keys are prefixed with this class name so these attributes cannot collide with same-named
     * attributes set by other filters on the session.
     */
    private static final String NEXT_FILTER = Xecure2Filter.class.getName()
            + ".NextFilter";
    protected static final String FILTER_STATE_KEY = Xecure2Filter.class.getName()
            + ".STATE";
    /**
     * Unlike the prefixed keys, this is a bare name, read and written only through setSessionState
     * and getSessionState.
     */
    protected static final String SESSION_STATE = "SESSION_STATE";  
    
    protected SocketAdapterContext context;
	protected ISocketAdapter adapter;

	/**
	 * The adapter must already have its context, because the logger lookup needs the context's
	 * adapter group name.
	 */
	public Xecure2Filter(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(
				context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

    /**
     * contains is checked by class, so a second Xecure2Filter in the same chain is rejected before
     * it can encrypt or decrypt traffic a second time.
     */
    public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
        if (parent.contains(Xecure2Filter.class)) {
            throw new IllegalStateException(
                    "A filter chain cannot contain more than one Xecure2Filter.");
        }
        IoSession session = parent.getSession();
        session.setAttribute(NEXT_FILTER, nextFilter);
    }
	
	/**
	 * State is created in handshake mode only when absent, so a FilterState put on the session
	 * earlier is kept; the event is always forwarded.
	 */
	public void sessionCreated(final NextFilter nextFilter,final IoSession session)
            throws Exception {
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        if(filterState == null) {
            filterState = new FilterState();
            filterState.state = State.STATE_HANDSHAKE;
            session.setAttribute(FILTER_STATE_KEY, filterState);
        }

        nextFilter.sessionCreated(session);
    }
	
	/**
	 * A failure in any later filter or handler during open is recorded, the session is dropped
	 * from the pool and closed, and a new Exception is thrown with the adapter name and original
	 * message.
	 */
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		
		try {
			
			nextFilter.sessionOpened(session);
				
		} catch (Exception e) {

			adapter.addRecentError(context.getAdapterName() + " | xecure2 init error - " + e.getMessage(), e );
			logger.error(context.getAdapterName() + " | xecure2 init error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | xecure2 init error - " + e.getMessage(), e);
			
	        try  
	        {
			
				adapter.getSessionPool().remove(session);
				session.close();
				    
	        } catch(Exception ignor) {
				logger.warn("session.close", ignor);	    	
	        }
			
			throw new Exception(context.getAdapterName() + " | xecure2 init error - " + e.getMessage());
		}

	}
	
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		
		ByteMessage m = (ByteMessage) message;
		
		// Bytes are turned into text with the platform default charset; type and code are each
		// exactly 4 characters.
		String tranType= new String(m.getBytes(28, 4));
		String tranCode= new String(m.getBytes(32, 4));
						
		// Example: type "0800" with code "1210" selects STATE_HANDSHAKE, while "0200" with "1210"
		// or "0800" with "1220" selects STATE_MESSAGE.
		if("0800".equals(tranType) && "1210".equals(tranCode)) {
			filterState.state = State.STATE_HANDSHAKE;
		}else {
			filterState.state = State.STATE_MESSAGE;
		}
		session.setAttribute(FILTER_STATE_KEY, filterState);
		
		try{
			
	        KBXCServer xs = (KBXCServer) session.getAttribute("XECURE2");

			if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
				logger.debug(context.getAdapterName() + " | Xecure2ServerFilter | <RECV> " + filterState.state.toString() + " | " + m.hexDump());
			}
			
			// The 12-byte session id is bytes 40–47 placed in sid[0..7], followed by bytes 56–59
			// placed in sid[8..11].
			byte[] sid = new byte[12];
			System.arraycopy( m.getBytes(40, 8), 0, sid, 0, 8);
			System.arraycopy( m.getBytes(56, 4), 0, sid, 8, 4);
			
			switch (filterState.state) {
	
				case STATE_HANDSHAKE:

					try{
						// Takes 300 bytes starting at offset 92, so the message must reach at
						// least offset 391.
						byte[] finalKey = xs.keyFinal(m.getBytes(92, 300), sid, 1);
                        
                        // The reply keeps offsets 0–36 and then the three-byte code. It then
                        // copies the 52 bytes from 40–91 and the final key, and pads with spaces
                        // (byte 32) to the 500-byte length.
                        ByteMessage keyFinal = new ByteMessage(m.getBytes(0, 37))
                                    .append("000".getBytes()) // Response Code
                                    .append(m.getBytes(40, 52))
                                    .append(finalKey)
                                    .padding(500, (byte) 32);
                            
                        // Stored before forwarding, so anything reading the session state while
                        // the reply is handled sees message mode.
                        filterState.state = State.STATE_MESSAGE;
                        session.setAttribute(FILTER_STATE_KEY, filterState);
                        
                        nextFilter.messageReceived(session, keyFinal);
                        
					} catch(XCException xce) {
						
			            adapter.addRecentError(context.getAdapterName() + " | xecure2 key final error[XCException] - " + xce.getMessage(), xce );
						logger.error(context.getAdapterName() + " | xecure2 key final error[XCException] - " + xce.getMessage(), xce);
						errLogger.error(context.getAdapterName() + " | xecure2 key final error[XCException] - " + xce.getMessage(), xce);
						
	                    // On a key failure the session stays open: the received buffer itself has
	                    // offsets 37–39 overwritten and is forwarded, so the handler still gets a
	                    // message.
	                    nextFilter.messageReceived(session, new ByteMessage( m.getByteBuffer().put(37, (byte) 0x37).put(38, (byte) 0x39).put(39, (byte) 0x39) ));
	                    
					} catch (Exception e) {
						
			            adapter.addRecentError(context.getAdapterName() + " | xecure2 key final error - " + e.getMessage(), e );
						logger.error(context.getAdapterName() + " | xecure2 key final error - " + e.getMessage(), e);
						errLogger.error(context.getAdapterName() + " | xecure2 key final error - " + e.getMessage(), e);
						
	                    nextFilter.messageReceived(session, new ByteMessage( m.getByteBuffer().put(37, (byte) 0x37).put(38, (byte) 0x39).put(39, (byte) 0x39) ));
						
					}
	
				break;
	
				case STATE_MESSAGE:

					try {
						// The server's session id is set from this message before decrypting it.
						xs.setSid(sid);
						m = decrypt(m, session);
	                    nextFilter.messageReceived(session, m);
					} catch(XCException xce) {
						
			            adapter.addRecentError(context.getAdapterName() + " | xecure2 decrypt error[XCException] - " + xce.getMessage(), xce );
						logger.error(context.getAdapterName() + " | xecure2 decrypt error[XCException] - " + xce.getMessage(), xce);
						errLogger.error(context.getAdapterName() + " | xecure2 decrypt error[XCException] - " + xce.getMessage(), xce );
						
	                    nextFilter.messageReceived(session, new ByteMessage( m.getByteBuffer().put(37, (byte) 0x37).put(38, (byte) 0x39).put(39, (byte) 0x39) ));
	                    
					} catch (Exception e) {
						
			            adapter.addRecentError(context.getAdapterName() + " | xecure2 decrypt error - " + e.getMessage(), e );
						logger.error(context.getAdapterName() + " | xecure2 decrypt error - " + e.getMessage(), e);
						errLogger.error(context.getAdapterName() + " | xecure2 decrypt error - " + e.getMessage(), e);
						
	                    nextFilter.messageReceived(session, new ByteMessage( m.getByteBuffer().put(37, (byte) 0x37).put(38, (byte) 0x39).put(39, (byte) 0x39) ));
	                    
					}
	
				break;
	
				default :
					throw new Exception( "<RECV> invalid message during handshake | " + m.hexDump());
			}

		} catch (Exception e) {
			
            adapter.addRecentError(context.getAdapterName() + " | xecure2 error - " + e.getMessage(), e );
			logger.error(context.getAdapterName() + " | xecure2 error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | xecure2 error - " + e.getMessage(), e);
	        
	        SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

	        nextFilter.filterClose(session);
	        
			adapter.getSessionPool().remove(session);
	        session.close();
	        
			throw new Exception(context.getAdapterName() + " | xecure2 error - " + e.getMessage());
		}
		
	}

	/**
	 * byte[] and String payloads are wrapped in a ByteMessage; any other payload type throws
	 * before tracing or encryption.
	 */
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		
		ByteMessage m = null;
		
        if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[])writeRequest.getMessage());
        } else if ( writeRequest.getMessage() instanceof ByteMessage ) {
			m = (ByteMessage)writeRequest.getMessage();
        } else if ( writeRequest.getMessage() instanceof String ) {
			m = new ByteMessage((String)writeRequest.getMessage());
        } else {
            throw new Exception ( "Unknown data format" );
        }

        if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
        	logger.debug(context.getAdapterName() + " | Xecure2Filter | <SEND> " + filterState.state.toString() + " | " + m.hexDump());
        }
		
		try{
			
            // polling messages are passed through unencrypted
            if(context.isPollingUse() && isPollingPattern(m))
            {

            } else {
            	
            	String tranType= new String(m.getBytes(28, 4));
        		String tranCode= new String(m.getBytes(32, 4));
        						
            	// Outbound handshakes ("0810"/"1210") are sent without encryption; the state is
            	// then switched to message mode.
            	if("0810".equals(tranType) && "1210".equals(tranCode)) {
            		filterState.state = State.STATE_HANDSHAKE;
            	}else {
            		filterState.state = State.STATE_MESSAGE;
            	}
        		
        		// 방금 생성된 state 을 session으로 세팅
        		session.setAttribute(FILTER_STATE_KEY, filterState);
        		
            	KBXCServer xs = (KBXCServer) session.getAttribute("XECURE2");

    			byte[] sid = new byte[12];
    			System.arraycopy( m.getBytes(40, 8), 0, sid, 0, 8);
    			System.arraycopy( m.getBytes(56, 4), 0, sid, 8, 4);
    	        
                // The id is only pushed to the server when it has none yet or it differs, so
                // consecutive writes for the same id skip setSid.
                if (xs.mSid == null || !Arrays.equals(sid, xs.getSid())) {
                    xs.setSid(sid);
                }
    			
            	switch (filterState.state) {
        		
        			case STATE_HANDSHAKE:
                        {
                            filterState.state = State.STATE_MESSAGE;
                            session.setAttribute(FILTER_STATE_KEY, filterState);
                            
                            break;
                        }
        
        			case STATE_MESSAGE:
        			{
                        m = encrypt(m, session);
        			}
        			break;
        		}
				
            }			
			
		} 
		catch (XCException xce) {
            adapter.addRecentError(context.getAdapterName() + " | xecure2 error - " + xce.getMessage(), xce);
			logger.error(context.getAdapterName() + " | xecure2 error - " + xce.getMessage(), xce);
			errLogger.error(context.getAdapterName() + " | xecure2 error - " + xce.getMessage(), xce);
            throw new XCException(context.getAdapterName() + " | xecure2 error - " + xce.getMessage());
		}
		
		// A new WriteRequest carries the possibly encrypted message but the original future and
		// destination, so completion is reported to the original writer.
		nextFilter.filterWrite(session, new WriteRequest( m, writeRequest.getFuture(), writeRequest.getDestination() ));
       
	}

	/**
	 * Returns the message unchanged unless byte 50 is 55. Otherwise it decrypts the 168 bytes at
	 * offsets 70–237 and rebuilds the message: header 0–69, plaintext, spaces up to length 238,
	 * then everything from 238 onward. Example: a 100-byte plaintext ends at 170, so 68 spaces are
	 * added before the tail.
	 */
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception {
		
		if(55 != m.getByte(50)) {
			return m;
		}

        KBXCServer xs = (KBXCServer) session.getAttribute("XECURE2");

        byte[] decrypted = xs.decrypt(m.getBytes(70, 168));
        
        ByteMessage dm = new ByteMessage( m.getBytes(0, 70) )
                    .append(decrypted)
                    .padding(238, (byte)0x20)
                    .append(m.getBytes(238));
        
        return dm;
	}

	/**
	 * Same byte-50 gate as decrypt. The type and code then choose one of three layouts, each
	 * keeping the leading header in clear and appending the ciphertext.
	 */
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception {
		
		if(55 != m.getByte(50)) {
			return m;
		}
		
        KBXCServer xs = (KBXCServer) session.getAttribute("XECURE2");
        
        String tranType= new String(m.getBytes(28, 4));
		String tranCode= new String(m.getBytes(32, 4));
		
		byte[] encrypted=null;
		
		ByteMessage em = new ByteMessage();
		
        // Both conditions require type "0210"; other types always fall to the 80-byte layout.
        if("0210".equals(tranType) &&  ("4410".equals(tranCode)||"7280".equals(tranCode))) {
        	
        	// 4410, 7280은 Offset 109부터 3616바이트 길이만큼 암호화 대상이 됨
        	encrypted = xs.encrypt(m.getBytes(109, 3616));
        	// Padded with spaces to 3800 bytes; bytes after the 3616-byte span (offset 3725 on)
        	// are not copied.
        	em.append(m.getBytes(0, 109))
	            .append(encrypted)
	            .padding(3800, (byte)0x20);
		} else if("0210".equals(tranType) &&  "7281".equals(tranCode)) {
			
			// 7281은 Offset 72부터 2550바이트 길이만큼 암호화 대상이 됨
			encrypted = xs.encrypt(m.getBytes(72, 2550));
			// Padded with spaces to 3000 bytes; nothing after offset 2621 is copied.
			em.append(m.getBytes(0, 72))
	            .append(encrypted)
	            .padding(3000, (byte)0x20);
			
		} else {
			
			// 그 이외의 메세지는 Offset 110부터 80바이트 길이만큼 암호화 대상이 됨
			encrypted = xs.encrypt(m.getBytes(110, 80));
			// Only this layout copies the tail from offset 238, so bytes 0–109 and 238 on are
			// unchanged around the ciphertext.
			em.append(m.getBytes(0, 110))
	            .append(encrypted)
	            .padding(238, (byte)0x20)
	            .append(m.getBytes(238));
			
		}

        return em;

	}
	
	/**
     * 폴링 전문 유형인지 체크한다.
     */
    public boolean isPollingPattern(ByteMessage m) throws Exception
    {
        // Example: with length offset 0 and length 4, bytes 0–3 are dropped and the compared text
        // starts at original byte 4.
        ByteMessage bm = m;
        
        // 패턴매치가 가능하도록 메세지 길이필드를 제외한 메세지 추출...
        if("Y".equals(context.getLlInclude()))
        {
            bm = new ByteMessage().append(m.getBytes(0, context.getLlFieldOffset()))
                        .append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
        }
        
        // String.matches must match the whole message text. A receiver is checked against the
        // response pattern and a sender against the request pattern, and either match returns
        // true.
        if(!((context.isPollingReceiver() && bm.getString().matches(context.getPollingResponsePattern()))
            || (context.isPollingSender() && bm.getString().matches(context.getPollingRequestPattern()))))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * A plain string state on the session, separate from the FilterState kept under
     * FILTER_STATE_KEY.
     */
    protected void setSessionState( IoSession session, String state ) {
        session.setAttribute(SESSION_STATE, state);
    }

    protected String getSessionState(IoSession session) {
        return (String) session.getAttribute(SESSION_STATE);
    }

    /**
     * A mutable holder kept on the session, so receive and write update the same object; it
     * defaults to message mode unless sessionCreated sets handshake.
     */
    protected static class FilterState {
        public State state = State.STATE_MESSAGE;
    }

    protected static enum State {
        STATE_HANDSHAKE, STATE_MESSAGE
    }

}
