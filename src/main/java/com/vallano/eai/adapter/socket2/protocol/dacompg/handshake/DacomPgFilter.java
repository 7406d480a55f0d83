/*
 * Base MINA filter shared by the client and server variants. It keeps a FilterState object in each
 * session's attributes, creating it in sessionCreated, and subclasses read that state in
 * messageReceived to decide whether to decrypt. On the write path it turns byte arrays,
 * ByteMessages and Strings into a ByteMessage and, in message state, passes the bytes through the
 * codec before forwarding. onPreAdd refuses a second filter of this type in one chain and records
 * the next filter in the session.
 */
package com.vallano.eai.adapter.socket2.protocol.dacompg.handshake;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

/**
 * Dacom PG를 위한 handshake Decoder/Encoder 추상클래스
 */
public abstract class DacomPgFilter extends IoFilterAdapter
{
    /**
     * <pre>
     * 필터동작 상태가 저장될 stateEnum 정의. 
     * </pre>
     */
    protected enum State
    {
        STATE_HANDSHAKE, STATE_MESSAGE
    };

    /**
     * Keys are built from DacomPgFilter's own class name rather than the runtime class, so the
     * client and server subclasses read and write the same attributes. For example,
     * FILTER_STATE_KEY is the package-qualified DacomPgFilter name followed by ".STATE".
     */
    private static final String NEXT_FILTER = new StringBuilder().append(DacomPgFilter.class.getName()).append(".NextFilter").toString();
    protected static final String FILTER_STATE_KEY = new StringBuilder().append(DacomPgFilter.class.getName()).append(".STATE").toString();
    /**
     * Unlike the keys above, this attribute name has no class prefix, so any other code that uses
     * the same plain name shares this attribute.
     */
    protected static final String SESSION_STATE = "SESSION_STATE";
    protected SocketAdapterContext context;
    protected ISocketAdapter adapter;
    protected final Logger logger;
    protected final Logger errLogger;

    /**
     * 필터동장에 필요한 정보들을 저장할 내부 오브젝트를 정의. session attribute에 key로 저장된다.
     */
    protected static class FilterState
    {
        /**
         * New sessions start in STATE_MESSAGE, so received messages are decrypted from the first
         * frame on.
         */
        public State state = State.STATE_MESSAGE;
        public byte[] userKey = new byte[16];
        public int[] roundKey = new int[32];
    }

    /**
     * The context and both loggers come from the adapter. The regular logger is looked up by the
     * adapter group name, so the adapter must already hold its context when the filter is built.
     */
    public DacomPgFilter(ISocketAdapter adapter)
    {
        this.adapter = adapter;
        this.context = adapter.getContext();
        this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
        this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    /*
     * (non-Javadoc)
     * @see org.apache.mina.common.IoFilterAdapter#onPreAdd(org.apache.mina.common.IoFilterChain, java.lang.String, org.apache.mina.common.IoFilter.NextFilter)
     */
    @Override
    public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception
    {
        // contains with a class matches any filter of that type, including subclasses, so putting
        // a client and a server variant in the same chain is refused too.
        if (parent.contains(DacomPgFilter.class))
        {
            throw new IllegalStateException("A filter chain cannot contain more than one DesFilter.");
        }
        IoSession session = parent.getSession();
        session.setAttribute(NEXT_FILTER, nextFilter);
    }

    /*
     * (non-Javadoc)
     * @see org.apache.mina.common.IoFilterAdapter#sessionCreated(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
     */
    @Override
    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception
    {
        /*
         * 내부 정보 저장 object생성 및 mina session에 필드를 통해 저장.
         */
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        // The state is created only when absent, so an existing FilterState survives if this event
        // is delivered again for the same session.
        if (filterState == null)
        {
            filterState = new FilterState();
            session.setAttribute(FILTER_STATE_KEY, filterState);
        }
        nextFilter.sessionCreated(session);
    }

    /**
     * <pre>
     * Description : 송신 메시지를 ByteMessage로 변환하고 메시지 상태이면 암호화하여 다음 필터로 전달
     * </pre>
     * @param nextFilter
     * @param session
     * @param writeRequest
     * @throws Exception
     */
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception
    {
        FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
        
        ByteMessage msg = null;
        // Payloads other than byte[], ByteMessage or String throw an exception before anything is
        // written.
        if(writeRequest.getMessage() instanceof byte[]){
        	msg = new ByteMessage((byte[])writeRequest.getMessage());
        }
        else if(writeRequest.getMessage() instanceof ByteMessage){
        	msg = (ByteMessage)writeRequest.getMessage();
        }
        else if(writeRequest.getMessage() instanceof String){
        	msg = new ByteMessage((String)writeRequest.getMessage());
        }
        else{
        	throw new Exception("Unknown data format");
        }

        if (filterState.state == State.STATE_MESSAGE)
        {
        	byte encrypted[] = DacomPgCodec.encrypt(msg.getBytes());
            msg = new ByteMessage(encrypted);
        } 

        // A new WriteRequest carries the converted message but keeps the original future and
        // destination, so the caller's write future is still the one that gets completed.
        nextFilter.filterWrite(session, new WriteRequest(msg, writeRequest.getFuture(), writeRequest.getDestination()));
    }

    /**
     * 현재 session의 진행 state를 session에 SESSION_STATE로 저장시킴.
     * 
     * @param session
     * @param state
     */
    protected void setSessionState(IoSession session, String state)
    {
        // Each call overwrites the previous value, so the attribute holds only the latest state
        // passed in.
        session.setAttribute(SESSION_STATE, state);
    }
}
