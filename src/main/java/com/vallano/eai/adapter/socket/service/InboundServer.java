/*
 * Serves one accepted TCP connection on its own thread, exchanging frames made of a fixed-size
 * length prefix followed by that many body bytes; the prefix is a two- or four-byte big-endian
 * number when the length field type is "BIN", and decimal text otherwise. run drives a
 * non-blocking Selector loop: processReadMessage assembles the prefix in lenBuffer and the body in
 * incomingMessage, and the body goes to an InboundControl. In sync mode the reply is framed by
 * makeFormat into outgoingMessage and sent when the channel becomes writable. With the ACK
 * protocol on, negotiateProtocol must succeed before the loop, an ACK frame is sent for each
 * received message, and processReadAckMessage waits for an ACK after each reply. Bytes that
 * isConnected reads while probing the socket are parked in pendingMessage and consumed first by
 * the next processReadMessage, while shutdown clears active and closes the selector so that run
 * deregisters from SocketAdapterManager and calls proxy.quiesceShutdown.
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
 * 외부에서 접속한 연결을 관리한다.
 */
public class InboundServer extends Thread implements SocketService {

	/**
	 * 환경변수 설정용 ConfigurationConext Object
	 */
	private ConfigurationContext context;

	/**
	 * 연결된 SocketChannel
	 */
	private SocketChannel socketChannel;

	/**
	 * Handler를 관리하는 Proxy
	 */
	private SocketServer proxy;

	/**
	 * Read & Write Event 처리를 위한 Selector 변수
	 */
	private Selector selector;
	
	/**
	 * Selection Key
	 */
	private SelectionKey key;

	/**
	 * 동작여부. true = 활성화, false = 비활성화
	 */
	private boolean active;

	/**
	 * 송신 건수
	 */
	private int sendCount;

	/**
	 * 수신 건수
	 */
	private int recvCount;

	/**
	 * 최초 연결된 시각(밀리초).
	 */
	private long firstActivity;

	/**
	 * 최근 데이터를 주고 받은 시각(밀리초).
	 */
	private long lastActivity;

	/**
	 * 수신 Message를 저장한다.
	 */
	private ByteBuffer incomingMessage;

	/**
	 *  송신 Message의 Buffer Stream 변수이다.
	 */
	private ByteBuffer outgoingMessage;

	/**
	 * Length Buffer.
	 */
	private ByteBuffer lenBuffer;
	
	/**
	 * Length Buffer Size.
	 */
	private int lenBufferSize;
	
	/**
	 * State.
	 */
	private int currentState;
	
	/**
	 * pending 된 Message를 처리한다.
	 */
	private ByteBuffer pendingMessage;
	
	/**
	 * Logger 변수.
	 */
	private Logger logger;

	/**
	 * One error logger is shared by all instances. Messages are copied to it, and to SMSLogger,
	 * only when it is a different object from this connection's group logger, so the same line is
	 * not written twice to one logger.
	 */
	private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
	
	/**
	 * Shutdown Flag.
	 */
	private boolean shutdownFlag;
	
	/**
	 * 송신 완료 여부.
	 */
	private boolean isCompleted;
	
	/**
	 * 원격지 IP 주소.
	 */
	private String remoteIPAddress;
	
	/**
	 * InboundServer 생성자.
	 * 
	 * @param context ConfigurationContext
	 * @param socketChannel SocketChannel
	 * @param proxy SocketServer
	 * 
	 * @see ConfigurationContext
	 * @see SocketServer
	 */
	public InboundServer(ConfigurationContext context, SocketChannel socketChannel, SocketServer proxy) {
		
		String name = this.getName();

		// The default thread name ends in "-N", and substring from the last '-' keeps that suffix.
		// A default name "Thread-7" under an adapter named "ADP" becomes "ADP-CONNECTION-7".
		this.setName(context.getAdapterName() + "-CONNECTION" + name.substring(name.lastIndexOf("-")));

		this.context = context;
		this.socketChannel = socketChannel;
		this.proxy = proxy;
		
		sendCount = 0;
		recvCount = 0;
		
		// Both timestamps start at construction, so idle measures from connection time until the
		// first frame arrives.
		firstActivity = System.currentTimeMillis();
		lastActivity = System.currentTimeMillis();

		// outgoingMessage stays null until makeFormat first builds a frame, and getWritingMessage
		// returns an empty string until then.
		incomingMessage = null;
		outgoingMessage = null;
		
		// The prefix buffer is sized to exactly the configured length field, so
		// lenBuffer.position() == lenBufferSize means the whole prefix has arrived. Any nonzero
		// position is also what run and the wait loops treat as a message in progress.
		lenBufferSize = this.context.getLlFieldLength();
		lenBuffer = ByteBuffer.allocate(lenBufferSize);
		lenBuffer.clear();

		// Holds bytes that isConnected reads one at a time while probing. 4096 bytes is its limit,
		// and isConnected turns a put beyond it into an IOException.
		pendingMessage = ByteBuffer.allocate(4096);
		pendingMessage.clear();
        
		// State 1 makes run call negotiateProtocol before serving requests, and 2 skips it.
		currentState = (isAckProtocol()) ? 1 : 2;
		logger = SocketLogManager.getInstance().getLogger(context.getAdapterGroupName());
		active = true;
		shutdownFlag = false;
		// True while no reply is waiting to be written. run only lets a shutdown request end the
		// loop when this is true and no prefix bytes are pending.
		isCompleted = true;
		// Resolved once here, so getRemoteIPAddress returns this stored value even after the
		// socket has been closed.
		remoteIPAddress = this.socketChannel.socket().getInetAddress().getHostAddress();
	}

	/**
	 * 
	 * <p>
	 * isSyncMode()
	 * </p>
	 * 
	 * @return boolean
	 */
	private boolean isSyncMode() {
		return context.isSyncMode();
	}
	
	/**
	 * 
	 * <p>
	 * getRemoteIpAddress()
	 * </p>
	 * @return String
	 */
	public String getRemoteIPAddress() {
		return this.remoteIPAddress;
	}
	
	/**
	 * 전문이 Ack 사용여부 처리.
	 * 
	 * @return boolean
	 */
	private boolean isAckProtocol() {
		return context.isAckProtocol();
	}
	
	/**
	 * Socket Timeout 시간.
	 * 
	 * @return long
	 */
	private long getTimeout() {
		
		// The configured value is multiplied by 1000, so it is read as seconds; for example 30
		// becomes 30000 ms. The long literal keeps the product from overflowing int.
		return (context.getTimeout() * 1000L);
		
	}	

	/**
	 * 소켓 분리 사용여부.
	 * 
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	private boolean isSocketReuse() {
		
		// Only an exact "Y" counts as enabled; "y" or "YES" give false.
		return (context.getSocketReuse().equals("Y")) ? true : false;
		
	}		
	
	/**
	 * Debug Trace Level 레벨.
	 * 
	 * @return int
	 */
	private int getTraceLevel() {
		
		return context.getTraceLevel();
		
	}
	
	/**
	 * Context 정보.
	 * 
	 * @return ConfigurationContext
	 */
	public ConfigurationContext getContext() {
		
		return context;
		
	}

	/**
	 * 연결 쓰레드
	 */
	public void run() {

		// Registered with the manager before any I/O, and removed after the selector is closed at
		// the end of run.
		SocketAdapterManager.getInstance().addConnection(this);
		
		String socketInfo = getSocketInfo(socketChannel);
		
		if (getTraceLevel() >= DiagLogger.INFO) {
			
			logger.info(CommonLib.getMessage("RICEAIINA002", 
					new String[] {context.getAdapterName()
		                        , socketInfo
		                        , Thread.currentThread().getName()}));
			
		}
		
		// Selector 초기화.
		try {
		
			// Opening the selector also makes the channel non-blocking and registers it for reads.
			// If that fails, active is cleared so the main loop never runs.
			openSelector();
		
		} catch (IOException e) {
		
			String errMsg = CommonLib.getMessage("RECEAIINA002", 
					new String[] {context.getAdapterName()
	                            , "openSelector"
	                            , e.getMessage()
			                    , ""
			                    , ""});
			
			logger.error(errMsg, e);

			active = false;
			
		}
		
		byte[] rtnValue = null;
		
		// Time of the last read event. The receive timeout below is measured from it, and it is
		// reset on each readable key and after each request is handled.
		long start = System.currentTimeMillis();
		
		// 프로토콜이 Ack 이면 ack 메시지를 주고 받음
		if(currentState == 1){
			
			// A failed or refused handshake closes the connection before any request is served.
			if (!negotiateProtocol()){
				
				active = false;
				
			}
			
		}
		
		while (active) {
		
			try {
			
				// The one-second wait lets the loop recheck timeouts, the peer's state and
				// shutdown requests even when no data arrives.
				int selected = selector.select(1000L);
				
				// 0이 없으면 타임아웃까지 대기함...
				if (selected == 0 && active) {
					
					long waitTime = System.currentTimeMillis() - start;
					
					// The timeout applies only while a message is in progress, meaning prefix
					// bytes have been received; an idle connection with an empty lenBuffer is
					// never closed here. With a 30-second setting, a peer that sent 2 of 4 prefix
					// bytes and then nothing for 30000 ms gets RECEAIINA006 and the connection
					// ends.
					if (lenBuffer.position() > 0 && waitTime >= getTimeout()) {
						
						String errMsg = CommonLib.getMessage("RECEAIINA006", 
											new String[] {context.getAdapterName()
            		                                    , socketInfo
            		                                    , Long.toString(getTimeout())
            		                                    , "수신"
            		                                    , getReadingMessage()});
						
						logger.error(errMsg);
						
						if(logger != errLogger){
						
							errLogger.error(errMsg);
							
							SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");

						}
						
						active = false;
						
					} else if(lenBuffer.position() > 0) {
						
						// Mid-message but still within the timeout, the socket is probed, and the
						// loop ends if the peer has closed it.
						active = isConnected();
						
					} else if (isCompleted && shutdownFlag && lenBuffer.position() == 0){
						
						// Shutdown was requested, no reply is pending and no frame is half read,
						// so the connection can end.
						active = false;
					}
					
				} else if (isCompleted && shutdownFlag && lenBuffer.position() == 0){
					
					active = false;
					
				}
				
			} catch (IOException e) {
				
				if (lenBuffer.position() > 0) {

					String errMsg = CommonLib.getMessage("RECEAIINA002", 
													new String[] {context.getAdapterName()
										                        , "select"
										                        , e.getMessage()
										                        , "수신메시지"
										                        , getReadingMessage()});
					logger.error(errMsg, e);
					if(logger != errLogger){
						
						errLogger.error(errMsg, e);
						
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
						
					}
				}

				active = false;
				
			} catch (ClosedSelectorException e) {
				
				// The selector was closed by shutdown while select was waiting. Going round again
				// lets the loop condition see that shutdown has already cleared active.
				continue;
				
			} catch (Throwable e) {
				// 무시한다.				
			}
			
			if (selector != null) {
				
				if (!selector.isOpen()) {
					// A closed selector has no usable key set, so control returns to the loop
					// test.
					continue;
				}

				Iterator iterator = selector.selectedKeys().iterator();
				
				while (iterator.hasNext()) {
				
					key = (SelectionKey) iterator.next(); // next -> 다음 키 참조 및 iterator 포인트 이동.
					// Removing the key from the selected set keeps the next select from reporting
					// it again without a new event.
					iterator.remove(); // remove -> Selected Key Set()에서 해당 키 삭제.
					// The only channel registered on this selector is this connection's own, so
					// this reassignment does not switch connections.
					socketChannel = (SocketChannel) key.channel();
					
					if (key.isReadable()) { // 데이터 읽기 가능 여부 체크.
						
						try {
							
							// Any readable event restarts the receive timeout, even if it delivers
							// only part of a frame.
							start = System.currentTimeMillis();
							
							// 정해진 길이만큼 모두 수신할 때까지 지속적으로 대기한다.
							if (processReadMessage()) {
								
								// incomingMessage was allocated at exactly the announced length,
								// so its backing array is the whole body. processReadMessage
								// allocates a new buffer for the next frame, so this array is not
								// overwritten.
								byte[] message = incomingMessage.array();
								
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									
									logger.debug(CommonLib.getMessage("RDCEAIINA001"
															, new String[] {context.getAdapterName()
		                                                                  , "RECV"
		                                                                  , CommonLib.getTimestamp()
		                                                                  , socketInfo
		                                                                  , CommonLib.getDumpMessage(incomingMessage.array())}));
									
								}
								
								// Must run before lastActivity is updated, because it compares the
								// previous activity with now and zeroes the counters when the day
								// has changed.
								checkActivity();
								
								lastActivity = System.currentTimeMillis();
								
								recvCount++;

								// Sync 모드 & 프로토콜이 Ack 이면 ack 메시지를 주고 받음
								if (isSyncMode() && isAckProtocol()) {
								
									// In sync mode the ACK goes out before the request is
									// processed; in async mode it is sent afterwards, further
									// down.
									processWriteAckMessage();
									
								}
								
								// The control receives the timeout in milliseconds.
								InboundControl control = new InboundControl(context.getAdapterGroupName(), context.getAdapterName(), getTimeout());
								
								control.setRequest(message);
								control.setResponseType(context.getResponseType());
								
								incomingMessage.clear();
								
								// Clearing lenBuffer here also keeps the receive timeout and the
								// error paths from treating the time spent processing the request
								// as an unfinished receive.
								lenBuffer.clear();
								
								rtnValue = null;
								
				                try {

				                	if (control.getRequest() == null || control.getRequest().length == 0){
				                		
				                		rtnValue = new byte[0];
				                		
				                	}
				                	
									// With the description "ECHO", the request bytes are sent back
									// unchanged and control.request() is not called.
									if (context.getDescription().equals("ECHO")) {
										
										  rtnValue = control.getRequest();
										
									} else {

										  rtnValue = control.request();
										  
									}
									
				                } catch (Exception e) {
				                	
				                	// The exception text, encoded with the platform charset,
				                	// becomes the reply. In sync mode the peer therefore receives
				                	// it framed like a normal response.
				                	rtnValue = (e.getMessage() != null ? e.getMessage() : e.toString()).getBytes();
				                	logger.error(e.getMessage(), e);
				                	logger.error(CommonLib.getMessage("RDCEAIINA001"
				                			, new String[] {context.getAdapterName()
										                   , "RECV"
										                   , CommonLib.getTimestamp()
										                   , socketInfo
										                   , CommonLib.getDumpMessage(control.getRequest())}));
				                	
				                	if(logger != errLogger){
				                	
					                	errLogger.error(e.getMessage(), e);
					                	errLogger.error(CommonLib.getMessage("RDCEAIINA001"
					                			, new String[] {context.getAdapterName()
							                                   , "RECV"
							                                   , CommonLib.getTimestamp()
							                                   , socketInfo
							                                   , CommonLib.getDumpMessage(control.getRequest())}));
				                	} 
				                }
				                
				                start = System.currentTimeMillis();

				                // Write 이벤트 등록.
				                if (isSyncMode()) {
				                	
				                	// 전송.
				                	makeFormat(rtnValue);
				                	
									// Registering again on the same selector replaces the interest
									// set. Adding OP_WRITE makes the next select report the key as
									// writable, and the write branch then sends outgoingMessage.
									socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

									// Marks a reply as in flight, so a shutdown request does not
									// end the loop until the write branch has sent it.
									isCompleted = false;
									
				                } else { // 프로토콜이 Ack 이면 ack 메시지를 주고 받음
				                	
				                	if( isAckProtocol() ) {
				                		
				                		processWriteAckMessage();
				                		
									}
				                	
				                	// Without sync mode no reply is sent, so the channel goes back
				                	// to read interest only.
				                	socketChannel.register(selector, SelectionKey.OP_READ);
				                	
				                	// A shutdown requested while the request was being processed
				                	// takes effect right after it.
				                	if (shutdownFlag){

				                		active = false;
				                	
				                	}
				                }
				                
							}

						} catch (Exception e) {
							
							// The partial frame is dumped into the error entry only while
							// lenBuffer still holds prefix bytes; after a complete frame it has
							// already been cleared.
							if (lenBuffer.position() > 0) {
								
								String errMsg = CommonLib.getMessage("RECEAIINA002", 
														new String[] {context.getAdapterName()
											                        , "processReadMessage"
											                        , e.getMessage()
											                        , "수신메시지"
											                        , getReadingMessage()});
								logger.error(errMsg 
										, e);
								
								if(logger != errLogger){
									
									errLogger.error(errMsg 
											, e);
									
									SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
									
								}
								
							}
							
							// A non-null rtnValue means a reply was produced after the last
							// completed send, so the outgoing frame is logged as well.
							if (rtnValue != null){

								String errMsg = CommonLib.getMessage("RECEAIINA002", 
										new String[] {context.getAdapterName()
								                    , "processReadMessage"
								                    , e.getMessage()
			                                        , "송신메시지"
								                    , getWritingMessage()});
								logger.error(errMsg 
										, e);
								
								if(logger != errLogger){
									
									errLogger.error(errMsg 
											, e);
									
									SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
									
								}

							}
							
							// Any failure while reading or handling a request closes the
							// connection.
							active = false;
							
						} finally {
							
							// The continue inside finally skips the write check for this key once
							// the connection is ending.
							if (!active){ // 종료되면 Write 이벤트 처리를 건너뛴다.
								
								continue;
						
							}
							
						} // try		
					
					} // if
					
					// Write 이벤트 처리
					if (key.isWritable()) {
						
						try {
							
							// processWriteMessage either returns true once the whole frame is out
							// or throws, so this block runs once per sent reply.
							if (processWriteMessage()) {
								
								// Cleared so that a later read failure is not also logged as a
								// send failure.
								rtnValue = null;
								
								sendCount++;
								
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									
									logger.debug(CommonLib.getMessage("RDCEAIINA001"
															, new String[] {context.getAdapterName()
										                                  , "SEND"
										                                  , CommonLib.getTimestamp()
										                                  , socketInfo
										                                  , getWritingMessage()}));

								}
								
								// 프로토콜이 Ack 이면 ack 메시지를 주고 받음.
								if( isAckProtocol() ) {
			                		
									// The peer must answer each reply with an ACK frame. Any other
									// frame, a closed socket or a failed read makes
									// processReadAckMessage throw, and the catch below ends the
									// connection.
									processReadAckMessage();

								}
								
								outgoingMessage.clear();
								
								lenBuffer.clear();

								// Write interest is dropped after the reply is out; a connected
								// socket is normally writable, so leaving it set would keep select
								// reporting the key.
								socketChannel.register(selector, SelectionKey.OP_READ);
				                
								isCompleted = true;
								
								if (shutdownFlag){

									active = false;
				                	
								}
								
							}
						} catch (Exception e) {
							
							String errMsg = CommonLib.getMessage("RECEAIINA002" 
									, new String[] {context.getAdapterName()
	                                              , "processWriteMessage"
	                                              , e.getMessage()
	                                              , "송신메시지"
	                                              , getWritingMessage()});
							logger.error(errMsg, e);
							
							if(logger != errLogger){
								
								errLogger.error(errMsg, e);
								
								SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
								
							}
							
							active = false;
							
						}
						
					} // if 
					
				} // while
				
			} // if
		
		} // while
		
		try {

			// closeSelector cancels the key and closes the socket and channel as well as the
			// selector. Its failures are ignored so that the deregistration below still happens.
			closeSelector();

		} catch (Throwable e) {
			// 무시한다.
		}

		SocketAdapterManager.getInstance().removeConnection(this);
		
		if (getTraceLevel() >= DiagLogger.INFO) {
			
			logger.info(CommonLib.getMessage("RICEAIINA003" 
					, new String[] {context.getAdapterName()
		                          , socketInfo
		                          , Thread.currentThread().getName()}));
			
		}
		
		// The proxy is told about the connection only after the manager has dropped it.
		proxy.quiesceShutdown(this);
		
		this.interrupt();
	}
	
	/**
	 * Read한 메시지를 추출한다.
	 * 
	 * @return String
	 */
	private String getReadingMessage(){
		
		// Dumps only the body bytes received so far, up to position, and never the prefix. It
		// returns an empty string before any body byte has arrived.
		String rMsg = "";
		
		if (incomingMessage != null){
			
			if (incomingMessage.position() > 0){
			
				byte[] dMsg = new byte[incomingMessage.position()];
		
				System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);
		
				rMsg = CommonLib.getDumpMessage(dMsg);
				
			}
		}
		
		return rMsg;
	}

	/**
	 * Write한 메시지를 추출한다.
	 * 
	 * @return String
	 */
	private String getWritingMessage(){
		
		String rMsg = "";
		
		if (outgoingMessage != null){
			
			// makeFormat always sizes outgoingMessage to prefix plus body, so this dumps exactly
			// the body. A 4-byte prefix with "HELLO" gives a 9-byte buffer and a 5-byte dump.
			byte[] debugMsg = new byte[outgoingMessage.capacity() - lenBufferSize];
	
			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg, 0, debugMsg.length);
	
			rMsg = CommonLib.getDumpMessage(debugMsg);
			
		}
		
		return rMsg;
	}
	
	/**
	 * getSocketInfo.
	 * 
	 * @param sc SocketChannel
	 * @return String
	 * 
	 * @see SocketChannel
	 */
	private String getSocketInfo(SocketChannel sc) {
		
		// Produces "Local Address=ip:port, Remote Address=ip:port" for log messages.
		StringBuffer connInfo = new StringBuffer();
		
		connInfo.append("Local Address=");
		connInfo.append(sc.socket().getLocalAddress().getHostAddress()).append(":").append(sc.socket().getLocalPort()).append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(sc.socket().getInetAddress().getHostAddress()).append(":").append(sc.socket().getPort());
		
		return connInfo.toString();
		
	}
	
	/**
	 * 전문의 ACK/NAK 전송 여부 처리.
	 * 
	 * @return boolean
	 */
	private boolean negotiateProtocol() {
		
		// Reports whether the first frame from the peer matched the configured response type. The
		// result is returned once the ACK or NAK reply has been written.
		boolean success = false;
		
		boolean goon = true;
		
		// Uses the same receive-timeout rule as run: time is counted only while prefix bytes are
		// pending, and it is reset on each readable event.
		long start = System.currentTimeMillis();
		
		lenBuffer.clear();
		
		while (goon) {
		
			try {
			
				int selected = selector.select(1000L);
				
				// 0이 없으면 타임아웃까지 대기함...
				if (selected == 0 && goon) {
					
					long waitTime = System.currentTimeMillis() - start;
					
					if (lenBuffer.position() > 0 && waitTime >= getTimeout()) {
						
						String errMsg = CommonLib.getMessage("RECEAIINA006", 
								new String[] {context.getAdapterName()
				                    , getSocketInfo(socketChannel)
				                    , Long.toString(getTimeout())
				                    , "수신"
				                    , getReadingMessage()});
						
						logger.error(errMsg);
						
						if(logger != errLogger){
						
							errLogger.error(errMsg);
							
							SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");
							
						}
						
						goon = false;
						
					} else {
						
						goon = isConnected();
					}
					
					// Nothing was selected, so there are no keys to scan this round.
					continue;
					
				}
				
			} catch (IOException e) {
				
				if (lenBuffer.position() > 0) {
					
					String errMsg = CommonLib.getMessage("RECEAIINA002", 
							new String[] {context.getAdapterName()
				                        , "negotiateProtocol의 select"
				                        , e.getMessage()
				                        , "수신메시지"
				                        , getReadingMessage()});
					
					logger.error(errMsg, e);
					
					if(logger != errLogger){
						
						errLogger.error(errMsg, e);
						
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
						
					}
					
				}
				
				goon = false;
				
			} catch (ClosedSelectorException e) {
				
				// Only shutdown and the end of run close this selector, so a closed selector here
				// ends the handshake as failed.
				goon = false;
				continue;
				
			} catch (Exception e) {
				
				// 무시한다.
				
			}

			if (selector != null) {
				
				if (selector.isOpen()) {
					
					Iterator iterator = selector.selectedKeys().iterator();
					
					while (iterator.hasNext()) {
					
						key = (SelectionKey) iterator.next();
						iterator.remove();
						
						socketChannel = (SocketChannel) key.channel();
						
						if (key.isReadable()) {
							
							try {
								
								start = System.currentTimeMillis();
								
								// 정해진 길이만큼 모두 수신할 때 까지 지속적으로 대기한다.
								if (processReadMessage()) {
									
									byte[] message = incomingMessage.array();
									
									if (getTraceLevel() >= DiagLogger.DEBUG) {
									
										logger.debug(CommonLib.getMessage("RDCEAIINA001"
																,new String[] {context.getAdapterName()
									                                         , "RECV"
									                                         , CommonLib.getTimestamp()
									                                         , getSocketInfo(socketChannel)
									                                         , CommonLib.getDumpMessage(incomingMessage.array())}));
										
									}
									
									checkActivity();
									
									lastActivity = System.currentTimeMillis();
									
									recvCount++;
									
									start = System.currentTimeMillis();
									
									incomingMessage.clear();
									
									lenBuffer.clear();
									
									// The whole body is decoded with the platform charset and
									// compared with the configured response type. For a type of
									// "SYNC", only a body of exactly those four characters earns
									// an ACK.
									if (context.getResponseType().equals(new String(message))) {
										
										// ACK 전송.
										makeFormat(CommonLib.ACK_MESSAGE);

										success = true;
										
									} else {
										
										// NAK 전송.
										makeFormat(CommonLib.NACK_MESSAGE);

										// A NAK is still sent, but success stays false, so run
										// closes the connection once the NAK has gone out.
										logger.error(CommonLib.getMessage("RECEAIINA007"
	                        								, new String[] {context.getAdapterName()
							                                              , getSocketInfo(socketChannel)}));

									}
									
									// Write 이벤트 등록.
									socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
									
								}
								
	                            } catch (Exception e) {
	                            	
	                            	if (lenBuffer.position() > 0) {
										
	                                    String errMsg = CommonLib.getMessage("RECEAIINA002" 
	                                    											, new String[] {context.getAdapterName()
							                                                              , "negotiateProtocol의 processReadMessage"
							                                                              , e.getMessage()
							                                                              , "수신메시지"
							                                                              , getReadingMessage()});
	                                    
	                                    logger.error(errMsg 
	                                    		, e);
	                                    
	                                    if(logger != errLogger){
	                                    	
	                                        errLogger.error(errMsg
	                                        		, e);
	                                        
	                                        SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
	                                        
	                                    }
	                                    
	                                }

									// Any read failure during the handshake ends it as failed.
									goon = false;
	                                success = false;
	                                
	                            } finally {
							
	                            	if (!goon){ // 종료되면 Write 이벤트 처리를 건너뛴다.
	                            		
	                            		continue;
							
	                            	}	

	                            } // try
							
	                        } // if
							
	                        // Write 이벤트 처리.
	                        if (key.isWritable()) {
								
	                            try {
									
	                                // The ACK or NAK is sent with processWriteMessage. The method
	                                // returns as soon as it is out, after first restoring
	                                // read-only interest.
	                                if (processWriteMessage()) {
							
	                                    sendCount++;
										
	                                    if (getTraceLevel() >= DiagLogger.DEBUG) {
									
	                                        logger.debug(CommonLib.getMessage("RDCEAIINA001"
	                                        		, new String[] {context.getAdapterName()
				                                              , "SEND"
				                                              , CommonLib.getTimestamp()
				                                              , getSocketInfo(socketChannel)
				                                              , getWritingMessage()}));
	                                        
	                                    }
	                                    
	                                    outgoingMessage.clear();
	                                    
										lenBuffer.clear();
										
	                                    // Read 이벤트 등록.
	                                    socketChannel.register(selector, SelectionKey.OP_READ);
	                                    
	                                    return success;
	                                    
	                                }
	                            } catch (IOException e) {
	                            	
	                                String errMsg = CommonLib.getMessage("RECEAIINA002" 
	                                													, new String[] {context.getAdapterName()
						                                                              , "negotiateProtocol의 processWriteMessage"
						                                                              , e.getMessage()
						                                                              , "송신메시지"
						                                                              , getWritingMessage()});
	                                logger.error(errMsg
	                                		, e);
	                                
	                                if(logger != errLogger){
	                                	
	                                    errLogger.error(errMsg
	                                    		, e);
	                                    
	                                    SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
	                                    
	                                }
	                                
									goon = false;
	                                success = false;
	                                
	                            } // try
								
							} // if
								
						} // while
					
				} else {
					
					goon = false;
					
				}
				
			} else {
				
				goon = false;
				
			}
			
		} // while
		
		// Reached only when the loop stops before the ACK or NAK was written.
		return success;

	}
	
	/**
	 * ACK message 전송 처리.
	 * 
	 * @throws Exception
	 */
	private void processWriteAckMessage() throws Exception {
		
		try {
			
			// This overwrites outgoingMessage, so it must run before any reply is framed. run
			// calls it before makeFormat in sync mode, and in async mode when there is no reply.
			makeFormat(CommonLib.ACK_MESSAGE);
			
			// processWriteMessage writes at once rather than waiting for a writable event, and run
			// re-registers the channel right after this call returns.
			socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

			processWriteMessage();
			
			// The ACK is counted as a sent message, so sendCount includes ACK frames.
			sendCount++;
			
		} catch (Exception e) {
			
			String errMsg = CommonLib.getMessage("RECEAIINA002"
					, new String[] {context.getAdapterName()
		                          , "processWriteAckMessage"
		                          , e.getMessage()
		                          , "수신메시지"
		                          , getReadingMessage()});
			
			logger.error(errMsg, e);
			
			if(logger != errLogger){
				
				errLogger.error(errMsg, e);
				
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
				
			}
			
			// The original exception is wrapped in a plain Exception, so callers see only its
			// message.
			throw new Exception("ACK메시지 송신에러 : " + e.getMessage());
			
		}

		if (getTraceLevel() >= DiagLogger.DEBUG) {
		
			logger.debug(CommonLib.getMessage("RDCEAIINA001"
					, new String[] {context.getAdapterName()
	                              , "SEND"
	                              , CommonLib.getTimestamp()
	                              , getSocketInfo(socketChannel)
	                              , CommonLib.getDumpMessage(CommonLib.ACK_MESSAGE)}));
			
		}
	}
	
	/**
	 * ACK message 수신처리.
	 * 
	 * @throws Exception
	 */
	private void processReadAckMessage() throws Exception {

		// Waits for the next complete frame and returns only if it matches ACK_MESSAGE. Any other
		// frame, end of stream, read failure or receive timeout falls through to the IOException
		// at the end.
		long start = System.currentTimeMillis();
		
		boolean goon = true;
		
		boolean isRight = true;
		
		lenBuffer.clear();
		
		// Read interest only, replacing the interest set left over from sending the reply.
		socketChannel.register(selector, SelectionKey.OP_READ);
		
		while (goon) {
		
			try {
			
				int selected = selector.select(1000L);
				
				// 0이 없으면 타임아웃까지 대기함...
				if (selected == 0 && goon) {
					
					long waitTime = System.currentTimeMillis() - start;
					
					// As in run, the timeout counts only while part of a frame has arrived. A peer
					// that stays connected and sends nothing keeps this loop waiting until the
					// selector is closed.
					if (lenBuffer.position() > 0 && waitTime >= getTimeout()) {
						
						String errMsg = CommonLib.getMessage("RECEAIINA006", 
														new String[] {context.getAdapterName()
										                            , getSocketInfo(socketChannel)
										                            , Long.toString(getTimeout())
										                            , "수신"
										                            , getReadingMessage()});
						logger.error(errMsg);
						
						if(logger != errLogger){
						
							errLogger.error(errMsg);
							
							SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");
							
						}
						
						goon = false;
						
					} else{
						
						goon = isConnected();
					
					}
					
					continue;
				}
				
			} catch (IOException e) {
				
				goon = false;
				
			} catch (ClosedSelectorException e) {
				
				goon = false;
				continue;
				
			} catch (Exception e) {
				
				// 무시한다.	
				
			}

			if (selector != null) {
				
				if (selector.isOpen()) {
					
					Iterator iterator = selector.selectedKeys().iterator();
					
					while (iterator.hasNext()) {
					
						key = (SelectionKey) iterator.next();
						iterator.remove();
						
						socketChannel = (SocketChannel) key.channel();
						
						if (key.isReadable()) {
						
	                        try {
	                        	
	                        	start = System.currentTimeMillis();
								
	                        	// 정해진 길이만큼 모두 수신할 때 까지 지속적으로 대기한다.
	                        	if (processReadMessage()) {
	                        		
	                        		if (getTraceLevel() >= DiagLogger.DEBUG) {
	                        		
	                        			logger.debug(CommonLib.getMessage("RDCEAIINA001"
	                        									, new String[] {context.getAdapterName()
				                                                          , "RECV"
				                                                          , CommonLib.getTimestamp()
				                                                          , getSocketInfo(socketChannel)
				                                                          , CommonLib.getDumpMessage(incomingMessage.array())}));
	                        			
	                        		}
	                        		
	                        		// The frame is counted as received before it is checked.
	                        		recvCount++;
	                        		
	                        		// ACK message가 아니면 False.
	                        		if (!CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE)) {
	                        			
	                        			isRight = false;
	                        			
	                        			goon = false;
	                                    
	                        			logger.error(CommonLib.getMessage("RECEAIINA008"
	                        								, new String[] {context.getAdapterName()
				                                                      , getSocketInfo(socketChannel)
				                                                      , CommonLib.getDumpMessage(incomingMessage.array())}));
	                        			
	                        			if(logger != errLogger){
	                        				
		                                    errLogger.error(CommonLib.getMessage("RECEAIINA008"
		                                    		, new String[] {context.getAdapterName()
					                                              , getSocketInfo(socketChannel)
					                                              , CommonLib.getDumpMessage(incomingMessage.array())}));
		                                    
		                                    SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA008");
		                                    
	                        			}
	                        			
	                        		} else {
	                        			
	                        			// The prefix is cleared so the main loop starts the next
	                        			// frame from an empty prefix.
	                        			lenBuffer.clear();

	                        			return ;
	                        			
	                        		}

	                        	}

	                        } catch (IOException e) {
	                        	
								// A read failure stops the wait.
								goon = false;
								
	                        } catch (SocketAdapterException e) {
	                        	
								// End of stream and a bad prefix arrive as SocketAdapterException,
								// and they also stop the wait.
								goon = false;
								
	                        } catch (Exception e) {
								// 무시한다.
	                        }
	                        
	                    } // if
					
	                } // while
					
				} else {
					
					goon = false;
					
				}
				
			} else {
				
				goon = false;
				
			}
			
		} // while
		
		// Every exit from the loop other than a matching ACK ends here: lenBuffer is cleared and
		// the failure is logged before the IOException.
		lenBuffer.clear();
		
		String errMsg = CommonLib.getMessage("RECEAIINA002" 
												, new String[] {context.getAdapterName()
					                                          , "processReadAckMessage"
					                                          , ""
					                                          , "송신메시지"
					                                          , getWritingMessage()});
	    logger.error(errMsg);
	    
	    if(logger != errLogger){
	    	
			errLogger.error(errMsg);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
			
	    }
	    
	    throw new IOException("송신에 대한 ACK 메시지 수신에러");
	   
	}
	
	/**
	 * 지정된 시간동안 아무런 데이터를 주고받지 않을 경우에만 true 값을 보내준다.
	 * 
	 * @param timeout 기준 시간
	 * @return boolean
	 */
	public boolean idle(long timeout) {
		// Only frames received in run and negotiateProtocol update lastActivity. The test is
		// strict: with a timeout of 60000, an idle time of exactly 60000 ms still returns false.
		long idleTime = System.currentTimeMillis() - lastActivity;
		if (idleTime > timeout)
			return true;
		else
			return false;
	}
	
	/**
	 * 종료 요청 여부를 리턴한다.
	 * : true이면 종료 요청을 받은 상태다.
	 * 
	 * @return boolean
	 */
	public boolean isActive() {
		// The value is shutdownFlag, which only shutdown sets; the active field is not consulted.
		return shutdownFlag;
	}
	
	/**
	 * Socket, Selector를 종료한다(shutdown 신호). 
	 */
	public synchronized void shutdown() {
		
		// Clearing active ends run's loop on its next test. shutdownFlag records the request for
		// isActive and for run's exit checks.
		active = false;
		shutdownFlag = true;
		
		try {
			
			// notify needs this object's monitor, which the synchronized method holds.
			notify();
			
		} catch (Exception e) {
			
			// 무시한다.
		}
		
		try {
			 
			// Closing the selector here wakes a select that run's thread may be blocked in, so it
			// need not wait out its one-second poll.
			closeSelector();
			 
		 } catch (Exception e) {
		 	
		 	// 무시한다.		 	
			
		 }
	}
	
	/**
	 * Socket을 리턴한다.
	 * 
	 * @return Socket
	 */
	public Socket getCurrentSocket() throws SocketAdapterException {
		return socketChannel.socket();
	}
	
	/**
	 * Socket을 연결한다.
	 * 
	 * @return boolean 연결성공여부
	 */
	public boolean connect() {
		// Returns true without any I/O.
		return true;		
	}
	
	/**
	 * 
	 * <p>
	 * 수신된 Request에 대한 Control 정보를 세팅한다.
	 * 
	 * @param control
	 *            Request에 대해 분석된 Control 정보
	 */
	public void setControl(Object control) {}	
	
	/**
	 * Socket을 끊는다.
	 */
	public void disconnect() {
		// Unlike shutdown alone, this also tells the proxy and interrupts the thread.
		shutdown();
		proxy.quiesceShutdown(this);
		this.interrupt();		
	}	
	
	/**
	 * Selector 오픈.
	 * 
	 * @throws IOException
	 * 
	 * @see Selector
	 */
    private void openSelector() throws IOException{
		
		// A new selector is made only when none is open, so repeated calls do not register the
		// channel again.
		if (selector == null || !selector.isOpen()) {
		
		    selector = Selector.open();
		    // Disabling Nagle's algorithm sends small frames such as ACKs without waiting to batch
		    // them.
		    socketChannel.socket().setTcpNoDelay(true);			
		    // A channel must be non-blocking before it can be registered with a selector.
		    socketChannel.configureBlocking(false);
		    socketChannel.register(selector, SelectionKey.OP_READ);			
		
		}				
		
	}

    /**
     * Selector 종료.
     * 
     * @throws IOException
     */
	private void closeSelector() throws IOException {
	
			if (selector != null) {
			
			// Wakes any select blocked on this selector before the keys are cancelled.
			selector.wakeup();
			Iterator iterator = selector.keys().iterator();
			
			while (iterator.hasNext()) {
				
				try {
					key = (SelectionKey)iterator.next();
					socketChannel = (SocketChannel)key.channel();
					key.cancel();
					
					if (socketChannel != null) {
						Socket socket = socketChannel.socket();
					
						// Linger on with a zero timeout makes close abort the connection with a
						// reset instead of the normal close sequence, so the socket does not stay
						// in a closing state.
						if (socket != null) {
							// tcp_close_wait 처리.
							socket.setSoLinger(true, 0);
							
							try{
								socket.close();
							} catch (Exception e) {}
							
							try {
								socket.close();
							} catch (Exception e) {}
						}
						
						socketChannel.close();
					}
					
				} catch (IOException e) {
					// do nothing.
				}
				
			}
		
			selector.close();
			
		} 
		
		// Nulling the field makes openSelector create a fresh selector and makes the wait loops
		// stop at their selector != null checks.
		selector = null;				
		
	}
					
	/**
	 * Notify Message 실행부. Socket Service 사용에 의해 기능 없음.
	 */
	public void notifyMessage() {}

    /**
     * 데이타를 읽어 들인다.
     * : Read 처리. 정해진 길이만큼 모두 수신할 때 까지 지속적으로 대기한다.
     * 
     * @return boolean
     * @throws Exception
     */
    private boolean processReadMessage() throws Exception {
    	
        // i holds the last read count: 0 for no data and -1 for end of stream.
        int i = 0;
		// flag is set only when the prefix becomes complete during this call, which is when a new
		// body buffer is allocated. If the prefix was finished on an earlier call, the existing
		// partly filled body buffer is kept.
		boolean flag = false;
		
		// 미처리 버퍼에 남아있던 데이터가 있으면 먼저처리
		if (pendingMessage.position() > 0 && lenBuffer.hasRemaining()) {
			
			// Bytes parked by isConnected came off the stream before anything still on the socket,
			// so they fill the prefix first.
			if (pendingMessage.position() <= lenBuffer.remaining()) {
				
				byte[] data = new byte[pendingMessage.position()];
				
				pendingMessage.flip();
				pendingMessage.get(data);
				lenBuffer.put(data);
				
				pendingMessage.clear();
				
			} else { // pendingMessage가 lengthBuffer 크기보다 클 경우!
			
				// Example with a 4-byte prefix, an empty lenBuffer and 6 parked bytes: 4 go to
				// lenBuffer, and the shift below leaves the other 2 at the start of pendingMessage
				// with position 2.
				byte[] data = new byte[lenBuffer.remaining()];
				
				pendingMessage.flip();
				pendingMessage.get(data);
				lenBuffer.put(data);
				
				// Moving position to the limit restores write mode with position marking the end
				// of the parked data, which is the form shiftBuffer expects.
				pendingMessage.position(pendingMessage.limit());
				shiftBuffer(pendingMessage, data.length);
				
			}
			
			if (lenBuffer.position() == lenBufferSize){
				
				flag = true;
				
			}
		}
		
		// Reads until the prefix is full, the socket has nothing more right now (0) or the socket
		// has closed (-1).
		while (lenBuffer.position() < lenBufferSize) {
			
			i = socketChannel.read(lenBuffer);
			
			if(i <= 0){
			
				break;
				
			}
			
			if(lenBuffer.position() == lenBufferSize){
			
				flag = true;
				
			}
		}
		
		// End of stream with part of a prefix is an error. With nothing read it is an orderly
		// close, logged at INFO, but it is still thrown so the caller ends the connection.
		if(i == -1){
			if (lenBuffer.position() > 0) {
				
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA003", 
						new String[] {context.getAdapterName()
	                                , getSocketInfo(socketChannel)}));
				
			} else {
			
				String errMsg = CommonLib.getMessage("RICEAIINA004", 
						new String[] {context.getAdapterName(), getSocketInfo(socketChannel)});
				
				if (getTraceLevel() >= DiagLogger.INFO) {
					logger.info(errMsg);
				}
				
				throw new SocketAdapterException(errMsg);
				
			}
			
		}
		
		// An incomplete prefix waits for another readable event.
		if (lenBuffer.position() != lenBufferSize) {
			
			return false;
			
		} else {
			
			int length = 0;
			
			// SocketAdapterException or Exception 입니다..
			try{
				if (flag) {
					
					length = checkLengthField(lenBuffer);
					
					// A zero length is treated as a keep-alive: the prefix is reset and false is
					// returned, so zero-length frames never reach the caller's request handling.
					if (length == 0) {
						
						logger.info("[" + context.getAdapterName() + "] received size 0 (ping) message.");
						
						incomingMessage = ByteBuffer.allocate(length);
						incomingMessage.clear();
						
						lenBuffer.clear();
						
						return false;
					}
					
					// The body buffer is exactly the announced length, so position == capacity
					// means the body is complete.
					incomingMessage = ByteBuffer.allocate(length);
					incomingMessage.clear();
				}
				
			} catch (Exception le){
				
				throw le;
				
			} catch (OutOfMemoryError oe){
				
				// A huge announced length can exhaust memory during allocation, and that is
				// reported as a bad length field with the prefix in hex. For example, a 4-byte BIN
				// prefix of 7F FF FF FF asks for 2147483647 bytes.
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", 
						new String[] {context.getAdapterName()
	                                , getSocketInfo(socketChannel)
	                                , CommonLib.byte2Hex(lenBuffer.array())}));
				
			}
			
		}
		
		// Reset so the end-of-stream test below reflects only body reads.
		i = 0;
		
		// Parked bytes left over after filling the prefix go into the body next, following the
		// same split-and-shift rule.
		if (pendingMessage.position() > 0 && incomingMessage.hasRemaining()){
		
			if (pendingMessage.position() <= incomingMessage.remaining()) {
			
				byte[] data = new byte[pendingMessage.position()];
				pendingMessage.flip();
				pendingMessage.get(data);
				incomingMessage.put(data);
				pendingMessage.clear();
				
			} else {
				
				byte[] data = new byte[incomingMessage.remaining()];
				pendingMessage.flip();
				pendingMessage.get(data);
				incomingMessage.put(data);
				
				pendingMessage.position(pendingMessage.limit());
				shiftBuffer(pendingMessage, data.length);
				
			}
			
			if(incomingMessage.position() == incomingMessage.capacity()){
			return true;
			}
			
		}
		
		// Reads stop when the body is full or the socket has no more data for now; the rest
		// arrives on later readable events.
		while (incomingMessage.position() < incomingMessage.capacity()) {
		
			i = socketChannel.read(incomingMessage);
			
			if(i <= 0){
				
				break;
				
			}
			
		}

		// End of stream in the middle of a body is always an error.
		if(i == -1){
			throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA003", 
					new String[] {context.getAdapterName()
                                , getSocketInfo(socketChannel)}));
		}
		
		if (incomingMessage.position() == incomingMessage.capacity()) {
			return true;
		}
		
		return false;
		
	}
    
    /**
     * Flip Operation을 Shift 해준다.
     * 
     * @param buffer
     * @param shiftBytes
     */
    private void shiftBuffer(ByteBuffer buffer, int shiftBytes) {
		
		// Drops the first shiftBytes bytes of the data held in [0, position) and moves the rest to
		// the front, leaving the buffer in write mode; with no more than shiftBytes bytes it is
		// simply cleared. With position 6 and shiftBytes 4, bytes 4 and 5 move to 0 and 1, and
		// position becomes 2.
		int pos = buffer.position();
		
		if (pos <= shiftBytes) {
		
			buffer.clear();

		} else {
			
			byte[] tmpBuff = new byte[pos]; // original data
			buffer.flip();
			buffer.get(tmpBuff);
			buffer.clear();
			buffer.put(tmpBuff, shiftBytes, (tmpBuff.length - shiftBytes));
			
		}
	}

    /**
     * 데이타를 송신한다.
     * : Write 처리. 정해진 길이만큼 모두 송신할 때 까지 지속적으로 대기한다.
     * 
     * @return boolean
     * @throws IOException
     */
    private boolean processWriteMessage() throws IOException {
		// 쓰기전에는 un initialized state이기 때문에 flip() 호출 필요.
		outgoingMessage.flip();
		
		// Start of the overall time limit for this send.
		long writeStart  = System.currentTimeMillis();
		
		// makeFormat fills the buffer exactly, so its capacity is the full frame length.
		int expectedWrite = outgoingMessage.capacity();
		
		// A non-blocking write may send only part of the frame.
		int writtenByte = socketChannel.write(outgoingMessage);
		
		if( expectedWrite != writtenByte ) {
			
			ByteBuffer buf = null;
			
			do {

				if (writtenByte >= expectedWrite)
					return true;

				// The unsent tail is copied from the backing array by offset, so the loop does not
				// depend on the original buffer's position. For example, a 9-byte frame with 4
				// bytes sent gives a 5-byte buffer from offset 4; if write then reports 3, the
				// next round copies the last 2.
				buf = ByteBuffer.allocate(expectedWrite - writtenByte);
				buf.clear(); // 이제 쓰기 위해 clear().. :)

                // PREPARE..
				buf.put(outgoingMessage.array(), writtenByte, buf.capacity());
				buf.flip();
				// write returns 0 when the channel did not become writable within the select
				// timeout, and the elapsed-time check below then decides whether to give up.
				writtenByte += write(buf);

				if (expectedWrite == writtenByte)
					return true;

				long waitTime = System.currentTimeMillis() - writeStart;
				
				// The limit covers the whole send from writeStart, not each retry.
				if (waitTime >= getTimeout()) {

					// 예외처리 
					throw new IOException("메시지 송신 타임아웃");
					
				}
				
			}while (true);

		}
		
		return true;
		
	}

    /**
     * Write를 처리한다.
     * 
     * @param src
     * @return int
     * @throws IOException
     */
    public int write(ByteBuffer src) throws IOException {
    	
		// This replaces the interest set with OP_WRITE alone. Every path that reaches here through
		// processWriteMessage re-registers the channel for read once the send succeeds.
		socketChannel.register(selector, SelectionKey.OP_WRITE);
		
		int selected = 0;
		
		// The select waits up to the connection timeout in milliseconds; with a configured timeout
		// of 0 it waits without limit.
		try {
		    // Write 이벤트가 발생할 때까지 대기한다.
		  	// 타임 아웃까지 대기
			selected = selector.select(getTimeout());

		} catch (Exception e) {
		 	
	      	throw new IOException("Write Select Error");

		} // try
		
		// The selected keys are consumed here, so the main loop does not see this write event.
		Iterator it = selector.selectedKeys().iterator();
		
		int writtenBytes = 0;
		SelectionKey key1 = null;
		
		while (it.hasNext()) {
		
			key1 = (SelectionKey)it.next();
			it.remove();
			
			if (key1.isWritable()) {
				// Only one write is attempted, and it may still be partial. The count returned is
				// what the caller adds to its total.
				writtenBytes = socketChannel.write(src);
			}
			
		} // while
		
		// Returns 0 if nothing became writable in time.
		return writtenBytes;
		
	}
    
    /**
     * 소켓의 연결 상태를 확인한다.
     * 
     * @return boolean
     * @throws IOException
     */
    public boolean isConnected() throws IOException {
    	
		boolean flag = true; 
		// TCP Connection은 신뢰성을 보장하기 때문에 Socket stream에 아직 남아 있 Packet들이 있을 수 있음. 
		// connection status를 체크할 수 있는 간단한 방법(열리지 않았거나 연결이 없는 경우)
		
		if (socketChannel.isConnected() && socketChannel.socket().isBound()) { // 연결과 바인딩 여부 체크
			
		   // A one-byte read separates three cases: 0 means connected with no data, -1 means the
		   // peer closed, and 1 means a data byte that must not be lost.
		   ByteBuffer tmpBuffer = ByteBuffer.allocate(1);
		   tmpBuffer.clear();
		   
		   int i = socketChannel.read(tmpBuffer);
		   
		  if (i > 0) {
			  
			  try {
				 
				  // The byte is stored in pendingMessage, so processReadMessage feeds it into the
				  // frame before reading from the socket again.
				  pendingMessage.put(tmpBuffer.array());
				  
			  } catch(BufferOverflowException e) {
				  
				  // Beyond 4096 parked bytes, the probe gives up with an IOException.
				  throw new IOException("Socket 어플리케이션 프로토콜에러 발생 : " + e.getMessage());
				  
			  }
		  }
		  
		  if (i == -1)
			  flag = false;
		  
		} else {
			// A channel that is not connected or not bound counts as closed.
			flag = false;
		}
		
		return flag;
		
	}

	/**
	 * 현재 상태를 리턴한다.
	 */
	public int getCurrentState() {
		return currentState;
	}

	/**
	 * 수신 및 요청 카운팅 건수 초기화.
	 */
	protected void resetCount() {
		
		recvCount = 0;
		sendCount = 0;
		
	}
	
	/**
	 * 날짜가 바뀌었으면 송수신 건수를 초기화한다.
	 */
	public void checkActivity() {
		
		long currentTime = System.currentTimeMillis();
				
		// The counters are reset whenever CommonLib.getDate gives different results for
		// lastActivity and for now.
		if (!CommonLib.getDate(lastActivity).equals(CommonLib.getDate(currentTime))) {
			
			resetCount();
			
		}
	}
	
	/**
	 * Length field를 검사한다.
	 * LL 필드 타입이 BIN 이면 이진 필드, 그 외에는 숫자 필드로 구별함
	 * @param buffer
	 * @return
	 * @throws SocketAdapterException
	 */
	private int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
		
		int length = 0;
		
		// ByteBuffer reads are big-endian by default, and the mask makes the two bytes unsigned:
		// 01 2C gives 300, and FF FF gives 65535.
		if( "BIN".equals(context.getLlFieldType()) && buffer.capacity() == 2) {
			
			length = buffer.getShort(0) & 0xFFFF;
			
		} else if( "BIN".equals(context.getLlFieldType()) && buffer.capacity() == 4) {
			
			// A four-byte binary length is signed, so values with the top bit set are rejected as
			// negative.
			length = buffer.getInt(0);
			
			if (length < 0 ) {
				
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", 
								new String[] {context.getAdapterName()
                                            , getSocketInfo(socketChannel)
                                            , CommonLib.byte2Hex(buffer.array())}));
			}
			
		} else {
			
			// Any other type or size is read as decimal text in the platform charset. "0300" gives
			// 300, while spaces or letters make parseInt fail and are reported as a bad length
			// field.
			String lenStr = new String(buffer.array());
			
			try {
				
				length = Integer.parseInt(lenStr);
				
			} catch (NumberFormatException e) {
				
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", 
								new String[] {context.getAdapterName()
                                            , getSocketInfo(socketChannel)
                                            , CommonLib.byte2Hex(buffer.array())}));
				
			}
		} 
		
		return length;
	}

	/**
	 * Length field의 Byte 배열을 만든다.
	 * @param length
	 * @return
	 */
	private byte[] makeLengthField(int length) {
			
		byte[] lenField = null;
		
		// Mirrors checkLengthField: the two-byte form writes the low 16 bits big-endian, so 300
		// becomes 01 2C.
		if( "BIN".equals(context.getLlFieldType()) && lenBufferSize == 2) {
			
			ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
			tmpBuffer.clear();
			tmpBuffer.putShort((short)(length & 0xFFFF));
			
			lenField = tmpBuffer.array();
			
		} else if( "BIN".equals(context.getLlFieldType()) && lenBufferSize == 4) {
			
			ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
			tmpBuffer.clear();
			tmpBuffer.putInt(length);
			
			lenField = tmpBuffer.array();
			
		} else {
			
			// The text form comes from CommonLib.getFormatString with the prefix size. It must
			// produce exactly lenBufferSize bytes, because makeFormat allocates the frame as body
			// plus lenBufferSize.
			String lenStr = CommonLib.getFormatString(length, lenBufferSize);
			
			lenField = lenStr.getBytes();
		}
		
		return lenField;
	}	

	/**
	 * Message의 Format을 정의 한다.
	 * 
	 * @param data byte
	 * @throws SocketAdapterException
	 */
	private void makeFormat(byte[] data) throws SocketAdapterException {
	
		// The frame size is body plus prefix; a 5-byte body with a 4-byte prefix gives 9.
		int i = data.length + lenBufferSize;
		
		if (outgoingMessage == null) {
			
			outgoingMessage = ByteBuffer.allocate(data.length + lenBufferSize);
			
		} else {
			
			// The previous buffer is reused only when the new frame has the same size.
			if (i != outgoingMessage.capacity())
				outgoingMessage = ByteBuffer.allocate(i);
			
		}

		outgoingMessage.clear();
		outgoingMessage.put(makeLengthField(data.length));
		// The buffer is left in write mode with position at capacity, and processWriteMessage
		// flips it before sending.
		outgoingMessage.put(data);
	}

	/**
	 * Socket을 리턴한다.
	 * 
	 * @return SocketChannel
	 * 
	 * @see SocketChannel
	 */
	public SocketChannel getSocketchannel() {
		
		return socketChannel;
		
	}

	/**
	 * Socket을 셋팅한다.
	 * 
	 * @param socketchannel SocketChannel
	 * 
	 * @see SocketChannel
	 */
	public void setSocketchannel(SocketChannel socketchannel) {
		
		this.socketChannel = socketchannel;
		
	}

	
	/**
	 * Handler들에 대한 동작 정보를 출력한다.
	 */
	public String toString() {
		
		// status becomes false if either address lookup fails, and that field in the line then
		// shows "?:?".
		boolean status = true;
		
		StringBuffer strBuff = new StringBuffer();
		
		// The output is one comma-separated line: group, adapter, bwkClsCd, bound usage, socket
		// type, response type, local and remote addresses, sent and received counts, status, and
		// the first and last activity times.
		strBuff.append(context.getAdapterGroupName()).append(",");
		strBuff.append(context.getAdapterName()).append(",");
		strBuff.append(context.getBwkClsCd()).append(",").append(context.getBoundUsage()).append(",");
		strBuff.append(context.getSocketType()).append(",");
		strBuff.append(context.getResponseType()).append(",");
		

		try {
			strBuff.append(this.getCurrentSocket().getLocalAddress().getHostAddress()).append(":")
			        .append(this.getCurrentSocket().getLocalPort()).append(",");
		} catch (Throwable e) {
			status = false;
			strBuff.append("?:?,");
		}
		
		try {
			strBuff.append(this.getCurrentSocket().getInetAddress().getHostAddress()).append(":")
			        .append(this.getCurrentSocket().getPort()).append(",");
		} catch (Throwable e) {
			status = false;
			strBuff.append("?:?,");
		}
		
		strBuff.append(sendCount).append(",");
		strBuff.append(recvCount).append(",");
		strBuff.append(status).append(",");
		strBuff.append(CommonLib.getCurrentTime(firstActivity)).append(",");
		strBuff.append(CommonLib.getCurrentTime(lastActivity));
		
		return strBuff.toString();
		
	}
	
}
