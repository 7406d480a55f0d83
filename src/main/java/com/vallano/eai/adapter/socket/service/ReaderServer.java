/*
 * Serves one inbound socket connection on its own thread, reading length-prefixed messages and
 * handing each one to InboundControl for business processing. run() registers this reader with
 * SocketAdapterManager and opens a selector on the non-blocking channel. It then starts a
 * WriterServer that shares the same channel and selector, and polls the selector once per second.
 * processReadMessage() fills lenBuffer and then incomingMessage across as many calls as needed,
 * first draining bytes that the isConnected() probe parked in pendingMessage. The loop ends on a
 * receive timeout, end of stream, an error or shutdown(); cleanup then stops the writer, closes
 * the selector, deregisters the reader and notifies the proxy.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * Inbound SocketService Class
 *
 */
public class ReaderServer extends Thread implements SocketService {
	// fields    
    /** 소켓어댑터 설정정보 */
    private ConfigurationContext context;
    
    /** Socket Channel */
    private SocketChannel socketChannel;
    
	/** Selector */
	private Selector selector;
    
	/** SelectionKey */
	private SelectionKey key;
	
    /** 소켓 작업 실행여부 */
    private boolean active;
    
    /** 송신한 메시지 건수 */
    private int sendCount;
    
    /** 수신한 메시지 건수 */
    private int recvCount;
    
    /** 최초 활동 시각 */
    private long firstActivity;
    
    /** 최종 활동 시각 */
    private long lastActivity;

    /** 수신받은 메시지*/
	private ByteBuffer incomingMessage;
	
	/** 수신받을 전문의 길이 */
	private ByteBuffer lenBuffer;
	/**
	 * Width in bytes of the length prefix, taken from configuration; processReadMessage treats the
	 * prefix as complete only when lenBuffer.position() reaches this value.
	 */
	private int lenBufferSize;
	
	/** 수신받지 못하고 남은 메시지 */
	private ByteBuffer pendingMessage;
	
    /** 로거 */
    private Logger logger;
    /**
     * Shared by every reader; the logger != errLogger checks below send an error to this logger
     * and SMS only when the group logger is a different object, so nothing is logged twice.
     */
    private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
    
    
    /** Proxy 클래스 */
    private SocketServer proxy;
    
    /** Writer 클래스 */
    private WriterServer writer;
    
    /** Shutdown 처리용 Flag */
    private boolean shutdownFlag;
    
    /** RemoteIPAddress */
    private String remoteIPAddress;
    
    /**
     * ReaderServer 클래스 생성자
     * 
     * @param context
     * @param socketChannel
     * @param proxy
     */
    public ReaderServer(ConfigurationContext context, SocketChannel socketChannel, SocketServer proxy) {
        
        // The name is read here, in the constructor, while it is still the default "Thread-N"
        // name, so the substring from the last "-" keeps the "-N" suffix.
        String name = getName();
        // For example, adapter "A" on default name "Thread-7" becomes "A-CONNECTION-READER-7".
        this.setName(context.getAdapterName()+"-CONNECTION-READER"+name.substring(name.lastIndexOf("-")));

        // set properties 
        this.context = context;
        this.socketChannel = socketChannel;
        this.proxy = proxy;
        this.writer = null;
        this.sendCount = 0;
        this.recvCount = 0;
        this.firstActivity = System.currentTimeMillis();
        this.lastActivity = System.currentTimeMillis();
        this.incomingMessage = null;
        // The prefix buffer holds exactly the configured width, so with a width of 4 it accepts at
        // most 4 bytes before the body is sized.
        this.lenBufferSize = this.context.getLlFieldLength();
        this.lenBuffer = ByteBuffer.allocate(this.lenBufferSize); 
        this.lenBuffer.clear();
        // Holds bytes read ahead by isConnected() until processReadMessage consumes them; once
        // 4096 bytes are waiting, the next probe fails with an IOException.
        this.pendingMessage = ByteBuffer.allocate(4096); 
        this.pendingMessage.clear();
        this.logger = SocketLogManager.getInstance().getLogger(context.getAdapterGroupName());
        
        // Captured once from the connected socket so that getRemoteIPAddress() stays available
        // after the channel is closed.
        this.remoteIPAddress = this.socketChannel.socket().getInetAddress().getHostAddress();
        	        
        // The read loop in run() runs only while this stays true; a failed openSelector() clears
        // it before the loop starts.
        active = true;   
        
        shutdownFlag = false;
    }
    
    /**
     * Socket 연결의 동기 전송 여부
     * 
     * @return
     */
    private boolean isSyncMode() {
        return this.context.isSyncMode();
    }
    
    /**
     * Socket 형태(AFAM,LOOSE)
     * 
     * @return
     */
    private boolean isAckProtocol() {
        return this.context.isAckProtocol();
    }
    
    /**
     * Timeout 정보
     * 
     * @return
     */
    private long getTimeout() {
        // Configured in seconds and returned in milliseconds, so a setting of 30 gives 30000.
        return this.context.getTimeout() * 1000L;
    }
    
    /**
     * Socket 재사용 여부
     * 
     * @return
     */
    private boolean isSocketReuse() {
        // Only the exact, case-sensitive value "Y" enables reuse.
        return this.context.getSocketReuse().equals("Y");
    }
    
    /**
     * 로그레벨 정보
     * 
     * @return
     */
    private int getTraceLevel() {
        return this.context.getTraceLevel();
    }
    
    /**
     * Socket 설정정보
     * 
     * @return the context
     */
    public ConfigurationContext getContext() {
        return context;
    }

    /**
     * RemoteIPAddress
     * 
     * @return the remoteIPAddress
     */
    public String getRemoteIPAddress() {
    	return remoteIPAddress;
    }
    
    /**
     * 자원을 획득하여, 데이터를 주고 받는 부분
     */
    public void run() {
        // Active Connection에 [Writer + Reader] 등록
        SocketAdapterManager.getInstance().addConnection(this);
        
        // Built once before the loop and reused in every log message, so it describes the channel
        // as it was accepted.
        String socketInfo = getSocketInfo(this.socketChannel);
        if(getTraceLevel() >= DiagLogger.INFO){
            logger.info(CommonLib.getMessage("RICEAIINA002", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()})); // 신규 접속이 요청되었습니다.
        }
        
        // Socket Channel open
        try {
            this.openSelector();
        }catch(IOException e) {
            String errMsg = CommonLib.getMessage("RECEAIINA002", new String[]{context.getAdapterName(), "openSelector", e.getMessage(), "", ""}); //[%1]어댑터 %2 처리 중 예외발생(%3). [%4][%5]
            logger.error(errMsg, e);
            // With active false no writer is started, the loop is skipped and control goes
            // straight to cleanup.
            active = false;
        }
        
        if(active) {
            try {
                /**
                 * Writer 생성 - 응답 처리
                 */
                writer = new WriterServer(this.context, this.socketChannel, this, this.selector);
                writer.start();
                
            }catch(Exception e) {}
        }
        
        // Marks the last read, or the end of the last business call; the receive timeout is
        // measured from here.
        long start = System.currentTimeMillis();
        
        while (active) {
            try {
                // 새 키를 가져오기 위해 셀렉터를 차단한다.
                int select = this.selector.select(1000); // 1초마다 Timeout 검사한다.
                
                // A select result of zero means the one-second poll expired with no ready key,
                // which is where timeouts and idle shutdown are checked.
                if(select == 0) {
                    long waitTime = (System.currentTimeMillis() - start);
                    // lenBuffer is cleared after each complete message, so a position above zero
                    // means a message is only partly received. With a 30 s timeout, about 30 empty
                    // polls in the middle of a message end the connection.
                    if(lenBuffer.position() > 0 && waitTime >= this.getTimeout() ){
                        String errMsg = CommonLib.getMessage("RECEAIINA006", new String[]{context.getAdapterName(), socketInfo, Long.toString(this.getTimeout()), "수신", getReadingMessage()}); //[%1]어댑터 %2 무응답(%3초간). 전문의 %4 처리 중 중단(%5)
                        logger.error(errMsg);
                        if( logger != errLogger ) {
                            errLogger.error(errMsg);
                            SMSLogger.loggingSMS4Soc(context.getAdapterName(),context.getDescription(), "RECEAIINA006");
                        }
                        active = false;
                        continue;
                    }else if(lenBuffer.position() > 0 ) {
                        // While a message is partly received but still inside the timeout, a
                        // one-byte read probe tests whether the peer is still there.
                        active = isConnected();
                        continue;
                    }else {
                        // With no message in progress, idling continues forever unless shutdown()
                        // has been requested.
                        if(shutdownFlag && lenBuffer.position() == 0) {
                            active = false;
                            continue;
                        }
                        continue;
                    }
                }else {
                    // Keys are ready, but a requested shutdown wins as long as no message is half
                    // read.
                    if(shutdownFlag && lenBuffer.position() == 0) {
                        active = false;
                        continue;
                    }
                }
            }catch(IOException e) {
                // An I/O error between messages ends the connection quietly; only an interrupted
                // message is reported.
                if(lenBuffer.position() > 0 ){
                    String errMsg = CommonLib.getMessage("RECEAIINA002", new String[]{context.getAdapterName(), "select", e.getMessage(), "수신메시지", getReadingMessage()}); //[%1]어댑터 %2 처리 중 예외발생(%3). [%4][%5]
                    logger.error(errMsg, e);
                    if( logger != errLogger ) {
                        errLogger.error(errMsg, e);
                        SMSLogger.loggingSMS4Soc(context.getAdapterName(),context.getDescription(), "RECEAIINA002");
                    }
                }
                active = false;
            }catch(ClosedSelectorException e) {
                // shutdown() can close the selector from another thread; continue goes back to the
                // loop condition, where active is already false.
                continue; // 재시도한다.
            }catch(Exception e) {}
                
            // 가용 키들을 얻기 위해 Set으로부터 반복자를 얻는다.
            if( this.selector == null || !this.selector.isOpen() ) {
                continue;
            }
            // Raw Iterator over the keys chosen by the last select().
            Iterator iter = this.selector.selectedKeys().iterator();
            while (iter.hasNext()) {
                
                // Each key is removed as it is taken, so the selector does not report it again on
                // the next poll.
                this.key = (SelectionKey) iter.next();
                
                // 반복자에서 현재 키를 삭제한다.
                iter.remove();
                
                // The channel is taken from the key, so later reads and registration use whatever
                // channel the key belongs to.
                this.socketChannel = (SocketChannel) key.channel();
                
                // 응답이 기다리고 있으면 클라이언트로부터 읽는다.
                if (key.isReadable()) { // 요청을 읽는다
                	try {
                        // 메시지 읽기
                        start = System.currentTimeMillis();

                        // Returns true only when a full body has arrived; otherwise the partial
                        // state stays in lenBuffer and incomingMessage for the next readable
                        // event.
                        if(this.processReadMessage()) {
                        	// The backing array is taken before clear(); clear() only resets
                        	// position, so message keeps the bytes.
                        	byte[] message = incomingMessage.array();
                        	
                            // 수신한 메시지에 대한 정보를 로깅
                            if(getTraceLevel() >= DiagLogger.DEBUG){
                                logger.debug(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(incomingMessage.array())})); // [%1]어댑터 [%2]Stream 정보(%3) : %4 / %5
                            }
                       
                            // Activity 시간 체크해 과거 Activity 정보는 리셋함
                            checkActivity();
                            // lastActivity is updated only after checkActivity(), so the date
                            // check compares against the previous message.
                            this.lastActivity = System.currentTimeMillis();
                            this.recvCount++;
                            // Both buffers are reset so the next read starts with a fresh prefix,
                            // and lenBuffer position 0 again means no message is in progress.
                            incomingMessage.clear();
                            lenBuffer.clear();
                     
                            // Business Bridge 호출 - 동기식 전문일 경우에만 응답한다.
                            InboundControl control = new InboundControl(context.getAdapterGroupName(), this.context.getAdapterName(), getTimeout());
                            // request를 설정한다.
                            control.setRequest(message);
                            // The configured response type is handed to InboundControl together
                            // with the raw request bytes.
                            control.setResponseType(this.context.getResponseType());
                            // Business 영역 처리를 호출(ServerAPP)한다.
                            byte[] rtnValue = null;
                           	try {
                           	    // A failure in business processing does not end the connection; it
                           	    // is logged with a dump of the request and the loop goes on.
                           	    rtnValue = control.request();
                           	}catch(Exception e) {
                           	    // The exception message, or toString() when the message is null,
                           	    // becomes the byte value of rtnValue.
                           	    rtnValue = (e.getMessage() != null ? e.getMessage() : e.toString()).getBytes();	                        
                                logger.error(e.getMessage(), e);
                                logger.error(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())})); // [%1]어댑터 [%2]Stream 정보(%3) : %4 / %5
                           	    if( logger !=  errLogger ) {
                           	        errLogger.error(e.getMessage(), e);
                           	        errLogger.error(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())})); // [%1]어댑터 [%2]Stream 정보(%3) : %4 / %5
                           	    }
                           	}
                        
                    	    // Resetting start here keeps the time spent in the business call from
                    	    // counting toward the receive timeout.
                    	    start = System.currentTimeMillis();
                           
                    	    // Channel을 다시 Register 처리한다.
                    	    socketChannel.register(this.selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                    	    
                    	    // 동기식 전문 응답은 WriterServer에서 처리한다.
                    	    // 비동기식 전문은 별도 응답 처리없음. WriterServer에서 Heartbeat Request 발송만 담당
                    	    // 이후에 WriterServer에서 다시 key를 줍운 후 수신 가능케함.
                    	    
                        	if( shutdownFlag ) {
                        	    // A shutdown requested during the business call ends the loop
                        	    // after the current message.
                        	    active = false;
                        	    continue;
                        	}else {
                        	    continue;
                        	}
                        }else {
                            continue;
                        }
                       
                    }catch(Exception e) {
                        // A clean close by the peer also lands here, since processReadMessage
                        // throws on end of stream, but with lenBuffer empty nothing is logged.
                        if(lenBuffer.position() > 0 ){
                            String errMsg = CommonLib.getMessage("RECEAIINA002", new String[]{context.getAdapterName(), "processReadMessage", e.getMessage(), "수신메시지", getReadingMessage()}); //[%1]어댑터 %2 처리 중 예외발생(%3). [%4][%5]
                            logger.error(errMsg, e);
                            if( logger != errLogger ) {
                                errLogger.error(errMsg, e);
                                SMSLogger.loggingSMS4Soc(context.getAdapterName(),context.getDescription(), "RECEAIINA002");
                            }
                        }
                        active = false;
                    }finally {
                        // 종료 중이면 오류를 무시하고 남은 키를 계속 처리한다.
                        if(!active) {
                            // Once inactive, any keys still left are walked without error
                            // handling; the outer loop then exits.
                            continue;
                        }
                    }
                }else {                       
                    continue;
                }
            }
        }
        
        try {
            if( writer != null ) {
                // The writer is stopped before the selector it shares is closed.
                writer.shutdown();
            }
        }catch(Throwable e) {}
        
        try {
            // Closes every channel registered on the selector; errors are ignored so
            // deregistration below still runs.
            this.closeSelector();
        }catch(Throwable e) {}
        
        // Leaves the manager's active connection list before the proxy is told that this reader
        // has finished.
        SocketAdapterManager.getInstance().removeConnection(this);
        if(getTraceLevel() >= DiagLogger.INFO){
            logger.info(CommonLib.getMessage("RICEAIINA003", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()})); //접속이 종료되었습니다.
        }
        
        proxy.quiesceShutdown(this);
        // Sets this thread's interrupt flag as it leaves run().
        this.interrupt();
    }
    
    /**
     * Dumps only the body bytes received so far, for error messages; it returns "" when no body
     * buffer exists or nothing has been read into it.
     */
    private String getReadingMessage() {
        String rMsg = "";
        if(incomingMessage != null && incomingMessage.position() > 0) {
            byte[] dMsg = new byte[incomingMessage.position()];
            System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);
            rMsg = CommonLib.getDumpMessage(dMsg);
        }
        return rMsg;
    }
    
    /**
     * Gives "Local Address=host:port, Remote Address=host:port" for the channel's socket.
     */
    private String getSocketInfo(SocketChannel channel) {
        StringBuffer connInfo = new StringBuffer();
        connInfo.append("Local Address=");
        connInfo.append(channel.socket().getLocalAddress().getHostAddress()).append(":").
                append(channel.socket().getLocalPort()).append(", ");
        connInfo.append("Remote Address=");
        connInfo.append(channel.socket().getInetAddress().getHostAddress()).append(":").
                append(channel.socket().getPort());
        
        return connInfo.toString();
    }
    
    

    /**
     * idle 발생여부
     * 
     * @param timeout
     * @return
     */
    public boolean idle(long timeout) {
        // The test is strictly greater than: with a timeout of 60000, the connection counts as
        // idle only from 60001 ms after the last activity.
        long idleTime = System.currentTimeMillis() - this.lastActivity;
        if(idleTime > timeout) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 송신건수 추가
     */
    public void addSendCount(){
        // Called from outside, presumably by the writer side, to count sent messages; the count is
        // reset when checkActivity() sees a new day.
        this.sendCount++;
    }
    
    /**
     * 최종 일자 할당
     * @param lastAccess
     */
    public void setLastActivity(long lastAccess) {
        // Lets the writer side record its own activity, so idle() also covers outbound traffic.
        this.lastActivity = lastAccess;
    }

    /**
     * Writer 종료
     */
    public void shutdownWriter() {
        // Shuts down this reader as a whole, not just the writer; clearing the reference then
        // stops run()'s cleanup from calling writer.shutdown().
        this.shutdown();
        this.writer = null;
    }

    /**
     * Thread 실행상태 조회
     * 
     * @return
     */
    public boolean isActive(){
        return shutdownFlag;
    }
    
    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#shutdown()
     */
    public synchronized void shutdown() {
        // Both flags are set so the loop stops whichever branch it is in.
        active = false;
        shutdownFlag = true;
        // shutdown() is synchronized, so calling notify() here cannot throw
        // IllegalMonitorStateException; it wakes one thread waiting on this object, if any.
        try { this.notify(); }catch(Exception e) {}
        
		try {
	        //selector 작업 중지를 위해
	        //wakeup 처리한다.
			if( this.selector != null && this.selector.isOpen() ) {
				// Breaks a blocked select(1000) at once, instead of waiting up to a second.
				this.selector.wakeup();
			}
		}catch (Throwable e) {
		}
		
		try {
		    // Closing the selector also closes the channel, which ends any read in progress on the
		    // reader thread.
		    closeSelector();
		}catch(Exception e) {}
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#getCurrentSocket()
     */
    public Socket getCurrentSocket() throws SocketAdapterException {
        // Returns the socket of the current channel field, which the key loop and closeSelector()
        // can reassign.
        return this.socketChannel.socket();
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#connect()
     */
    public boolean connect() {
        // An inbound connection is already connected when this object is built, so there is
        // nothing to open.
        return true;
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#disconnect()
     */
    public void disconnect() {
        this.shutdown();
        // Unlike shutdown() alone, this also tells the proxy right away instead of waiting for
        // run()'s cleanup.
        proxy.quiesceShutdown(this);
    }
    
    /**
     * Channel 할당
     * 
     * @throws IOException
     */
    private void openSelector() throws IOException {
        
        // Calling this again while a selector is open does nothing.
        if( this.selector == null || !this.selector.isOpen() ) {
            // Selector 생성
            this.selector = Selector.open();
            
            this.socketChannel.socket().setTcpNoDelay(true);
            // A channel must be non-blocking before it can be registered with a selector;
            // non-blocking mode also lets read() return 0 when no data is waiting.
            this.socketChannel.configureBlocking(false);
            // Both read and write interest are registered because the writer thread uses this same
            // selector.
            this.socketChannel.register(this.selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        }
    }
    
    /**
     * 채널 해제
     * 
     * @throws IOException
     */
    private void closeSelector() throws IOException {
        // Each registered key is cancelled and its socket and channel closed before the selector
        // itself closes.
        if( this.selector != null ) {

            // Wakes any thread still blocked in select() before its keys are cancelled.
            this.selector.wakeup();
            
            Iterator iter = this.selector.keys().iterator();
            while(iter.hasNext()) {
                try {
                    // These steps overwrite the key and socketChannel fields as a side effect.
                    this.key = (SelectionKey)iter.next();
                    this.socketChannel = (SocketChannel)key.channel();
                    this.key.cancel();
                    if( this.socketChannel != null ) {
                        Socket socket = this.socketChannel.socket();
                        if( socket != null ) {
                            // SO_LINGER is switched off so that close() does not wait for unsent
                            // data.
                            socket.setSoLinger(false, 0);
                            try {
                                socket.close();
                            }catch(Exception e) {}
                            try {
                                socket.close();
                            }catch(Exception e) {}
                        }
                        this.socketChannel.close();
                    }
                }catch(IOException e) {}
            }
            this.selector.close();
        }
        // Set to null even when no selector existed, so a later openSelector() creates a new one.
        this.selector = null;
    }
    
    public void setControl(Object control) {}
    
    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#notifyMessage()
     */
    public void notifyMessage() {}

    /**
     * 수신받은 Buffer에서 길이만큼 데이터를 읽고 만료된 패킷을 만든다.
     * 
     * 패킷 처리의 처리 Flow 
     * - Start
     * - 저장된 ReceivedBuffer에서 걸이만큼 데이터를 읽는다.
     * - 길이만큼 소켓에서 읽는다.
     * - return
     * 
     * @return
     * @throws Exception
     */
    private boolean processReadMessage() throws Exception {
        // Works in two stages, the length prefix and then the body, and keeps all partial progress
        // in fields, so each call continues where the last one stopped. i keeps the last read()
        // result so end of stream can be detected after each read loop.
        int i = 0;
        boolean flag = false;
        
        // Bytes parked by the isConnected() probe belong at the front of the stream, so they are
        // used before reading the socket.
        if(pendingMessage.position() > 0 && lenBuffer.hasRemaining()) {
            // If all parked bytes fit, they are moved and pending is emptied; otherwise only
            // enough to fill the prefix is taken and the rest is kept.
            if(pendingMessage.position() <= lenBuffer.remaining()) {
                byte[] data = new byte[pendingMessage.position()];
                
                pendingMessage.flip();
                pendingMessage.get(data);
                lenBuffer.put(data);
                pendingMessage.clear();
            }else {
                byte[] data = new byte[lenBuffer.remaining()];
                
                pendingMessage.flip();
                pendingMessage.get(data);
                lenBuffer.put(data);
                // After flip() the limit equals the old count of stored bytes; moving position
                // there lets shiftBuffer treat that count as the content length.
                pendingMessage.position(pendingMessage.limit());
                // For example, 3 parked bytes with 2 free prefix bytes: 2 move, and shiftBuffer
                // leaves 1 byte at index 0 with position 1.
                shiftBuffer(pendingMessage, data.length);
            }
            // flag records that the prefix became complete in this call, so the body is sized once
            // and a body already in progress is kept.
            if(lenBuffer.position() == lenBufferSize) {
                flag = true;
            }
        }        
       
        // The position test comes first, so a full prefix causes no read and leaves i at 0;
        // otherwise reading stops when the prefix fills or read() returns 0 or -1.
        while(lenBuffer.position() < lenBufferSize && (i = this.socketChannel.read(lenBuffer)) > 0) {
            if( lenBuffer.position() == lenBufferSize ) {
                flag = true;
            }
        }
        
        // End of stream: a partial prefix is an abnormal close, while an empty one is an orderly
        // close. Both throw, so run() ends the connection.
        if( i == -1 ) {
            if( lenBuffer.position() > 0 ) {
                throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA003", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel)}));//[%1]어댑터([%2]) 원격 연결이 비정상적으로 종료 되었습니다.
            }else {
                String errMsg = CommonLib.getMessage("RICEAIINA004", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel)});//[%1]어댑터([%2]) 원격 Client로 부터 연결 된 Socket이 Level 4로 close 요청됨.
                if(logger.isInfo()) {
                    logger.info(errMsg);
                }
                throw new SocketAdapterException(errMsg);
            }
        }else if(lenBuffer.position() != lenBufferSize) {
            // The prefix is still short, so the caller waits for the next readable event.
            return false;
        }
        
        int length = 0;
        try {
            if(flag) {
                // Parsed only on the call that completed the prefix.
                length = checkLengthField(lenBuffer);
                // A zero length is treated as a ping: it is logged, the prefix is cleared and
                // false is returned, so nothing is dispatched.
                if(length == 0){
                    logger.info("["+this.context.getAdapterName()+"] received size 0 (ping) message.");
                    this.incomingMessage = ByteBuffer.allocate(length);
                    this.incomingMessage.clear();
                    lenBuffer.clear(); 
                    return false;	                        
                }
                // The body buffer is sized to the declared length; a huge length can raise
                // OutOfMemoryError, which is reported below with the prefix in hex.
                this.incomingMessage = ByteBuffer.allocate(length);
                this.incomingMessage.clear();
            }
        } catch (Exception le) {
        	// SocketAdapterException from checkLengthField passes through unchanged.
        	throw le;
        } catch (OutOfMemoryError oe) {
            throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(lenBuffer.array())}));//[%1]어댑터[%2] 길이부분.%3
        }
        
        
        i = 0;
        // Parked bytes left over after the prefix go into the body by the same fit-or-split rule.
        if(pendingMessage.position() > 0 && this.incomingMessage.hasRemaining()) {
            if(pendingMessage.position() <= this.incomingMessage.remaining()) {
                byte[] data = new byte[pendingMessage.position()];
                
                pendingMessage.flip();
                pendingMessage.get(data);
                this.incomingMessage.put(data);
                pendingMessage.clear();
            }else {
                byte[] data = new byte[this.incomingMessage.remaining()];
                
                pendingMessage.flip();
                pendingMessage.get(data);
                this.incomingMessage.put(data);
                pendingMessage.position(pendingMessage.limit());
                shiftBuffer(pendingMessage, data.length);
            }
            // The body can be completed from parked bytes alone, with no socket read.
            if(this.incomingMessage.position() == this.incomingMessage.capacity()) {
                return true;
            }
        }        
        
        // Reads until the body is full or the non-blocking read finds nothing (0) or the end of
        // stream (-1).
        while(this.incomingMessage.position() < this.incomingMessage.capacity() && (i = this.socketChannel.read(this.incomingMessage)) > 0) {}
        
        // End of stream in the middle of a body is always an abnormal close.
        if( i == -1 ) {
            throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA003", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel)}));//[%1]어댑터([%2]) 원격 연결이 비정상적으로 종료 되었습니다.
        }else if(this.incomingMessage.position() == this.incomingMessage.capacity()) {
            return true;
        }
        
        // A partial body stays in incomingMessage, and since lenBuffer is still full the next call
        // skips straight to the body.
        return false;
    }
    
    
    /**
     * Drops the first shiftBytes bytes of the content [0, position) and moves the rest to the
     * start. For example, position 5 with shift 2 keeps bytes 2 to 4 at 0 to 2 and leaves position
     * 3; if position is not above the shift, the buffer is just cleared.
     */
    private void shiftBuffer(ByteBuffer buffer, int shiftBytes){
        int pos = buffer.position();
        
        if(pos <= shiftBytes ){
            buffer.clear();
        }else {
            byte[] tmpBuff = new byte[pos];
            buffer.flip();
            buffer.get(tmpBuff);
            buffer.clear();
            buffer.put(tmpBuff, shiftBytes, tmpBuff.length-shiftBytes);
        }
        
    }
    
    /**
     * Connection이 정상인지 조회한다.
     * 
     * @return
     * @throws IOException
     */
    public boolean isConnected() throws IOException {
        // A one-byte read acts as a liveness probe; on the non-blocking channel it returns 0 when
        // nothing is waiting, which still counts as connected.
        boolean flag = true;
        if(this.socketChannel.isConnected() && this.socketChannel.socket().isBound()) {
            ByteBuffer tmpBuffer = ByteBuffer.allocate(1);
            tmpBuffer.clear();
            int i = this.socketChannel.read(tmpBuffer);
            
            if(i > 0) {
                try {
                    tmpBuffer.flip();
                    // A byte read by the probe is part of the message stream, so it is parked for
                    // processReadMessage instead of being discarded.
                    this.pendingMessage.put(tmpBuffer);
                }catch(BufferOverflowException e) {
                    // Turned into an IOException so that run()'s IOException handler ends the
                    // connection.
                    throw new IOException("Socket 어플리케이션 프로토콜에러 발생 : "+e.getMessage());
                }
            }
            
    		// -1 means the peer closed its side.
    		if(i == -1) {
    		    flag = false;
            }
        }else{
            flag = false;
        }
        return flag;
    }

    /* (non-Javadoc)
     * @see com.vallano.eai.adapter.socket.service.SocketService#getCurrentState()
     */
    public int getCurrentState() {
        return 2;
    }

    /**
     * 송수신 건수 리셋
     */
    protected void resetCount() {
        // Both counters are reset together, so toString() always shows counts for the same period.
        this.recvCount = 0;
        this.sendCount = 0;
    }

    /**
     * 활동 시간 체크
     */
    public void checkActivity(){
        long currentTime = System.currentTimeMillis();
        // Counters reset when CommonLib.getDate gives different values for the last activity and
        // for now.
        if(!CommonLib.getDate(this.lastActivity).equals(CommonLib.getDate(currentTime))){
            this.resetCount();
        }
    }

    /**
     * checkLengthField
     * 
     * @param buffer
     * @return
     * @throws SocketAdapterException
     */
    private int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
        
        int length = 0;
        // BIN prefixes are read with absolute gets, so the buffer position does not matter;
        // ByteBuffer is big-endian by default. A 2-byte prefix is read unsigned, so bytes 0x01
        // 0x2C give 300.
        if("BIN".equals(this.context.getLlFieldType()) && buffer.capacity() == 2 ){
            length = buffer.getShort(0) & 0xFFFF;
        }else if("BIN".equals(this.context.getLlFieldType()) && buffer.capacity() == 4 ){
            // A 4-byte prefix is read signed, so a value with the top bit set is rejected as
            // negative.
            length = buffer.getInt(0);
            if(length < 0) {
                throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(buffer.array())}));//[%1]어댑터[%2] 길이부분.%3
            }
        }else{
            // Any other type or width is parsed as decimal text in the platform charset, so "0300"
            // gives 300; padding such as spaces fails parsing and becomes a
            // SocketAdapterException.
            String lenStr = new String(buffer.array());
            try {
            	length = Integer.parseInt(lenStr);
            }catch(NumberFormatException e) {
                throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[]{this.context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(buffer.array())}));//[%1]어댑터[%2] 길이부분.%3
            }
        }
        return length;
    }
    
    public SocketChannel getSocketchannel() {
		return socketChannel;
	}

	public void setSocketchannel(SocketChannel socketchannel) {
		// Replaces the channel that later reads, the liveness probe and getCurrentSocket() use.
		this.socketChannel = socketchannel;
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	public String toString() {
        // Produces one comma-separated status line; status turns false if either address lookup
        // throws, and "?:?" fills its place.
        boolean status = true;
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(this.context.getAdapterGroupName()).append(",");
        strBuff.append(this.context.getAdapterName()).append(",");
        strBuff.append(this.context.getBwkClsCd()).append(",").append(this.context.getBoundUsage()).append(",");
        strBuff.append(this.context.getSocketType()).append(",");
        strBuff.append(this.context.getResponseType()).append(",");
        try{
            strBuff.append(this.getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(this.getCurrentSocket().getLocalPort()).append(","); 
        }catch (Throwable e) {
            status = false;
            strBuff.append("?:?,"); 
        }
        try {
            strBuff.append(this.getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(this.getCurrentSocket().getPort()).append(","); 
        }catch (Throwable e) {
            status = false;
            strBuff.append("?:?,"); 
        }
        strBuff.append(this.sendCount).append(",");
        strBuff.append(this.recvCount).append(",");
        strBuff.append(status).append(",");
        strBuff.append(CommonLib.getCurrentTime(this.firstActivity)).append(",");
        strBuff.append(CommonLib.getCurrentTime(this.lastActivity));
        return strBuff.toString();
    }
}
