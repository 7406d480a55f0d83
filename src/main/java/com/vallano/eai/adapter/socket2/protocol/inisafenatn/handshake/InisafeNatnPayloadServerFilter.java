/*
 * Runs the server side of an INISAFE handshake as a MINA filter, one exchange step per received
 * message, and then decrypts application traffic. sessionOpened puts a HandShakeManager on the
 * session, and process moves a per-session FilterState through INIT, UPDATE and FINAL, writing a
 * length-prefixed key reply after each of the first two. Later filters are told the session was
 * created and opened only after the final step succeeds. From then on each message is decrypted
 * and passed along, and any failure logs, closes the session and rethrows.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.exception.INISAFENetException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafeNatnPayloadServerFilter extends InisafeNatnPayloadFilter {
    public InisafeNatnPayloadServerFilter(ISocketAdapter adapter) {
        super(adapter);
    }
    
    /**
     * Does not forward the open event to the next filter; that is done in process once the final
     * step succeeds. The manager is built from the configured INISAFE path and must exist before
     * any message arrives, or process fails the session. The catch rethrows the same exception
     * unchanged.
     */
    @Override
    public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
        try {
            HandShakeManager inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
            session.setAttribute("INISAFE_SESSION_KEY", inisafeSession);
        } catch (INISAFENetException ine) {
            throw ine;
        }
    }

    @Override
    public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
        // A message that is not a ByteMessage fails here with a ClassCastException, outside
        // process, so it bypasses the logging and session close done there.
        ByteMessage m = (ByteMessage) message;
        process(nextFilter, session, m);
    }
    
    protected void process(IoFilter.NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
        
        HandShakeManager inisafeSession = null;
        
        try {
            // State is kept per session under FILTER_STATE_KEY and created on the first message,
            // so each new connection starts from a fresh FilterState.
            FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
            
            if (filterState == null) {
                filterState = new FilterState();
                session.setAttribute(FILTER_STATE_KEY, filterState);
            }
            
            // Set by sessionOpened; if it is absent, the thrown exception reaches the catch below,
            // which closes the session.
            inisafeSession = (HandShakeManager) session.getAttribute("INISAFE_SESSION_KEY");
            if (inisafeSession == null) { 
                throw new Exception("inisafe session is not established"); 
            }
            
            ByteBuffer buffer = null;
            
            switch (filterState.state) {
                
                case STATE_INIT:
                    // A timeout below 5 is rejected here, before any key exchange, and the
                    // error path closes the session.
                    if (context.getTimeout() < 5) {
                        throw new Exception("invalid timeout(" + context.getTimeout() + ") value . set timeout must be 5 or more. ");
                    }
                    
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | <RECV> KEY_INIT" );
                    }
                    
                    byte[] initKey = inisafeSession.initHandShake(message.getBytes());
                    
                    // The length field counts its own four bytes plus the key, so a 100-byte key
                    // gives the value 104, formatted to width 4. Its bytes must come to exactly
                    // four, because the buffer holds only the key length plus 4.
                    String initIndividualLL = CommonLib.getFormatString(initKey.length + 4, 4);
                    
                    
                    buffer = ByteBuffer.allocate(initKey.length+4).limit(initKey.length+4);
                    buffer.put(initIndividualLL.getBytes());
                    buffer.put(initKey);
                    
                    byte[] initIndividualBytes = new byte[initKey.length+4];
                    // Rewinds to the start and copies the whole frame, length field then key, into
                    // an array for session.write.
                    buffer.position(0).get(initIndividualBytes);
                    
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | <SEND> KEY_INIT response" );
                    }
                    session.write(initIndividualBytes);
                    
                    // Advances only after the reply is written, so the next received message is
                    // handled as KEY_UPDATE.
                    filterState.state = State.STATE_UPDATE;
                    setSessionState(session, filterState.state.toString());
                    
                    break;
                
                case STATE_UPDATE:
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | <RECV> KEY_UPDATE" );
                    }
                    
                    byte[] updateKey = inisafeSession.updateHandShake(message.getBytes());
                    
                    // Framed the same way as the INIT reply: a length field that counts itself,
                    // then the key.
                    String updateIndividualLL = CommonLib.getFormatString(updateKey.length + 4, 4);
                    
                    buffer = ByteBuffer.allocate(updateKey.length+4).limit(updateKey.length+4);
                    buffer.put(updateIndividualLL.getBytes());
                    buffer.put(updateKey);
                    
                    byte[] updateIndividualBytes = new byte[updateKey.length+4];
                    buffer.position(0).get(updateIndividualBytes);
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | <SEND> KEY_UPDATE response" );
                    }
                    session.write(updateIndividualBytes);
                    
                    // No reply is sent after this one; the next message must be KEY_FINAL.
                    filterState.state = State.STATE_FINAL;
                    setSessionState(session, filterState.state.toString());
                    
                    break;
                
                case STATE_FINAL:
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | <RECV> KEY_FINAL" );
                    }
                    
                    // Only a result of 1 completes the handshake; any other value takes the error
                    // path and closes the session.
                    int result = inisafeSession.finalHandShake(message.getBytes());
                    
                    if (result != 1) {
                        throw new Exception( "<RECV> invalid message during handshake .. : " + message);
                    }
                    
                    filterState.state = State.STATE_MESSAGE;
                    setSessionState(session, filterState.state.toString());
                    
                    ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
                    
                    // start the first client adapter of the group if it is stopped
                    for (int i=0; i<adapters.length; i++) {
                        if (adapters[i].getContext().isClient()) {
                            if (adapters[i].getState() == ISocketAdapter.State.STOPPED) {
                                // join() holds this message's processing until what start()
                                // returned has finished, before later filters hear of the session.
                                adapters[i].start().join();
                            }
                            // The loop stops at the first client adapter, whether it had to be
                            // started or was already running.
                            break;
                        }
                    }
                    
                    if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
                        adapter.addRecentLog( "InisafeNatnPayloadServerFilter | handshake finished ..." );
                        logger.debug( context.getAdapterName() + " | " + "InisafeNatnPayloadServerFilter | handshake finished ..." );
                    }
                    
                    // Later filters first learn of the session here, created and then opened,
                    // because sessionOpened did not forward these events during the handshake.
                    nextFilter.sessionCreated(session);
                    nextFilter.sessionOpened(session);
                    
                    break;
                
                case STATE_MESSAGE:
                    // With the handshake done, each message goes through the inherited decrypt for
                    // this session before it moves down the chain.
                    message = decrypt(message, session);
                    
                    // An exception thrown further down the chain is also caught below, so it too
                    // closes the session.
                    nextFilter.messageReceived(session, message);
                    
                    break;
                    
                default:
                    throw new Exception( "<RECV> invalid message during handshake .. : " + message);
            }
            
        } catch (Exception e) {
        	// Each failure, whether from the handshake or from later filters, is recorded in the
        	// recent-error list and both loggers and sent to the SMS log with a fixed code. The
        	// session is then closed downstream, dropped from the adapter's pool and closed, and
        	// the error is rethrown wrapped with the adapter name.
        	adapter.addRecentError(context.getAdapterName()+" | initech error - "+e.getMessage(), e);
        	logger.error(context.getAdapterName()+" | initech error - "+e.getMessage(), e);
			errLogger.error(context.getAdapterName()+" | initech error - "+e.getMessage(), e);
            SMSLogger.loggingSMS4Soc( context.getAdapterName(), context.getDescription(), "RECEAINNA012" );

            nextFilter.filterClose(session);
            adapter.getSessionPool().remove(session);
            session.close();
            
            throw new Exception (context.getAdapterName()+" | initech error - "+e.getMessage(), e);
        }
    }
}
