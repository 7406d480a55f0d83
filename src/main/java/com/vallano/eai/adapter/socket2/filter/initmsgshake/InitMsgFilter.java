/*
 * Runs an initial-message handshake on each socket session before normal traffic is passed on. A
 * FilterState kept as a session attribute holds a response future and an endHandshake flag ("N" or
 * "Y"). When a session opens, a request built from the configured template may be written to the
 * peer, with date tokens filled in and an optional length field inserted. The flag is then reset
 * to "N". The first message received afterwards is treated as the reply and dropped, and only
 * later messages reach the next filter. Closing the session or catching an exception fails the
 * future and resets the flag.
 */
package com.vallano.eai.adapter.socket2.filter.initmsgshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * 상대방 서버/클라이언트에게 초기메시지(initial message) 인증이 필요한 경우 사용되는 필터.
 * - 첫접속시 initMsg 인증 요청메시지 REQUEST 를 전송
 * - 첫 수신 메시지(인증 응답)는 다음 필터로 넘기지 않고, 이후 수신 메시지부터 통신 시작!
 */
public class InitMsgFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	/** mina session 에 저장하는 INIT_MSG 필터의 상태값 key */
	private static final String FILTER_STATE_KEY = InitMsgFilter.class.getName() + ".STATE";

	/** mina session 에 저장하는 INIT_MSG 필터의 상태값 객체 */
	private static class FilterState {
		/** initMsg 요청 응답처리를 기다리는 future */
		SimpleFuture initMsgResponseFuture = new SimpleFuture(); 
		/** initMsg handshake 종료 여부 */
		volatile String endHandshake = "N";
	}

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	protected ExecutorService executor;

	/**
	 * constructor
	 * @param adapter
	 */
	public InitMsgFilter(ISocketAdapter adapter) {
		// The context comes from the adapter, and the normal logger is picked by the adapter's
		// group name, so the adapter must already be configured.
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * 
	 * @see org.apache.mina.common.IoFilterAdapter#sessionCreated(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
	 */
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// State is attached only when absent, so a FilterState already created by getFilterState
		// for this session is kept.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		nextFilter.sessionCreated(session);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.common.IoFilterAdapter#sessionClosed(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
	 */
	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null) {
			if (filterState.initMsgResponseFuture != null) {
				// Failing the future wakes anything waiting on the init response. Resetting the
				// flag makes the next open of this session start the handshake again.
				filterState.initMsgResponseFuture.set(new Exception("session closed by peer"));
			}
			// int handshake 실패/종료시 상태를 다시 'N' 으로 돌려 놓는다.
			filterState.endHandshake = "N";
		}
		nextFilter.sessionClosed(session);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.common.IoFilterAdapter#exceptionCaught(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession, java.lang.Throwable)
	 */
	@Override
	public void exceptionCaught(NextFilter nextFilter, IoSession session, Throwable cause) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		if (filterState != null) {
			if (filterState.initMsgResponseFuture != null) {
				// Here the future fails with the actual cause instead of a fixed message, and the
				// flag is reset so no half-finished handshake is carried over.
				filterState.initMsgResponseFuture.set(cause);
			}
			// int handshake 실패/종료시 상태를 다시 'N' 으로 돌려 놓는다.
			filterState.endHandshake = "N";
		}
		nextFilter.exceptionCaught(session, cause);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.common.IoFilterAdapter#sessionOpened(org.apache.mina.common.IoFilter.NextFilter, org.apache.mina.common.IoSession)
	 */
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		// The request is written only when all three context flags hold. messageReceived does not
		// check these flags, so the first received message is dropped on every session either way.
		if (context.isInitMsgSender() && context.isPermanent() && context.isInitMsgUse()) {
			sendInitMsgRequest(session);
		}
		// int handshake 초기화.
		getFilterState(session).endHandshake = "N";
		nextFilter.sessionOpened(session);
	}

    @Override
    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        FilterState filterState = getFilterState(session);
        // The content of the message is not inspected: whatever arrives first after open counts as
        // the handshake reply and is dropped, and each later message is forwarded.
        if (filterState.endHandshake.equals("N")) { // handshake가 끝나지 않았으면
            // 다음 필터로 넘기지 않고 handshake 루틴 종료
            filterState.endHandshake = "Y";
        } else { // handshake가 끝난 경우 다음 필터로 넘김.
            nextFilter.messageReceived(session, message);
        }
    }

	/**
	 * session 별 INIT_MSG 필터 상태값 조회 (없으면 생성)
	 * @param session
	 * @return
	 */
	private FilterState getFilterState(IoSession session) {
		// Locking on the session stops two threads from each creating and attaching a different
		// FilterState for the same session.
		synchronized (session) {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			return filterState;
		}
	}
	
    
	/**
	 * send INIT_MSG request  
	 * @param session
	 */
	private void sendInitMsgRequest(IoSession session){
		// This reads the attribute directly and expects the state attached in sessionCreated.
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
		byte[] initMsgRequest = getInitMsgRequestFormatted(); 
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
    		adapter.addRecentSend(session, "InitMsgFilter | session idle -> <SEND> initMsg request - " + CommonLib.hexDump(initMsgRequest));
    		logger.debug(context.getAdapterName() + " | InitMsgFilter | session idle -> <SEND> initMsg request - " + CommonLib.hexDump(initMsgRequest));
    	}
		// A session is borrowed from the adapter's pool for the length of the send, and the
		// finally block returns it whenever acquire gave one back.
		IoSession sess = adapter.getSessionPool().acquire(session);
        try {
        	if (filterState.initMsgResponseFuture == null) {
        		filterState.initMsgResponseFuture = new SimpleFuture();
        	}
			IoSession s = session;
			// Worker threads with the default "pool-" executor names are renamed once, so log
			// lines show the adapter and this filter.
			if (Thread.currentThread().getName().startsWith("pool-")) {
                Thread.currentThread().setName(context.getAdapterName()+"-InitMsgFilter-"+ Thread.currentThread().getName());
            }
			internalSendMessage(s, initMsgRequest);
        } catch (Exception e) {
        	// Send failures are recorded and logged but not rethrown, so sessionOpened still goes
        	// on to the next filter.
        	adapter.addRecentError(context.getAdapterName() + " | InitMsgFilter | error when send INIT_MSG request - " + e.getMessage(), e);
        	logger.warn(context.getAdapterName() + " | InitMsgFilter | error when send INIT_MSG request - " + e.getMessage());
        } finally {
        	if (sess != null) adapter.getSessionPool().release(sess); 
        }
	}
	
	/**
	 * send message 를 위한 내부함수
	 * @param session
	 * @param message
	 * @throws Exception
	 */
	protected void internalSendMessage(IoSession session, Object message) throws Exception {
		ByteMessage m = null;
		// Only byte[], ByteMessage or String are accepted. Any other type throws "Unknown data
		// format" before anything is written.
		if (message instanceof byte[]) {
			m = new ByteMessage((byte[]) message);
		} else if (message instanceof ByteMessage) {
			m = (ByteMessage) message;    									            	
		} else if (message instanceof String){
		    m = new ByteMessage((String) message);
		} else {
			throw new Exception("Unknown data format");
		}
		
		session.write(message);
	}
	
	/**
	 * initmsg request 문자열에서 날짜/시간 포맷팅 처리
	 * @return
	 */
	protected byte[] getInitMsgRequestFormatted() {
		String message = context.getInitMsgRequest();
		
		// The template is split on "%d". For example, "HDR%d{yyyyMMdd}END" gives "HDR" and
		// "{yyyyMMdd}END". The first part is kept as is, and each later part gets "%d" put back in
		// front before it is matched.
		String[] parts = message.split("%d");
		String _tempStr = "";
		for (int i=0; i<parts.length; i++) {
			if (i<1) {
				_tempStr = parts[i];	
			} else {
				String newMsg = "%d" + parts[i];
				// The text inside the braces may hold only letters, spaces and hyphens, and is
				// used as a DateTimeFormatter pattern.
				Pattern p = Pattern.compile("%d\\{([a-zA-Z \\-]+)\\}");
				Matcher m = p.matcher(newMsg);
				boolean from = m.find();
				if (from) {
					String group = m.group(1);
					DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern(group);
					// Every matching token in the part is replaced by the current time in the
					// default zone, formatted with the pattern found first. Any text after the
					// token, such as "END", is kept.
					_tempStr = _tempStr + newMsg.replaceAll("%d\\{([a-zA-Z \\-]+)\\}", dateFormat.format(ZonedDateTime.now()));
				}
			}
		}
		message = _tempStr;
				
		// When an LL field is configured, that many zero bytes are inserted at the LL offset. For
		// example, offset 0 and length 4 put four zero bytes before the whole message.
		if ("Y".equals(context.getLlInclude())) {
	        byte[] ll = new byte[context.getLlFieldLength()];
	        // The offset counts characters, not bytes. An offset longer than the formatted message
	        // throws StringIndexOutOfBoundsException.
	        ByteMessage mm = new ByteMessage().append(message.substring(0, context.getLlFieldOffset())).append(ll).append(message.substring(context.getLlFieldOffset()));
	        return mm.getBytes();
	    } else {
	        // Without an LL field, the message is encoded with the platform default charset.
	        return message.getBytes();
		}
	}
}
