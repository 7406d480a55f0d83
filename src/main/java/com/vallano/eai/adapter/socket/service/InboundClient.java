/*
 * Runs one connection as its own thread. It connects out to the configured host and port, reads
 * length-prefixed request frames, passes each body to an InboundControl and, in sync mode, writes
 * the returned bytes back as a framed response. With the ack protocol on, it first negotiates sync
 * or async mode and then exchanges ACK frames around each request. When a connection fails it
 * closes the channel and parks in waitRecoverConnection until notifyRecoverConnection or shutdown
 * wakes it, then reconnects. The length buffer and the last incoming and outgoing buffers are
 * shared by the read, write and error-dump helpers.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * Inbound 연결이 시도되어 성공한 경우의 모니터 정보를 유지한다. 
 */
public class InboundClient extends  Thread implements SocketService { 

	/**
	 * 어댑터 구성 정보
	 */	
	protected ConfigurationContext context;
	
	/**
	 * 현재 상태
	 */
	protected boolean active;
	
	/**
	 *통신을 위한 소켓채널
	 */
	protected NBChannel channel;
	
	/**
	 * 송신 수
	 */
	protected int sendCount;
	
	/**
	 * 수신 수 
	 */
	protected int recvCount;
	
	/**
	 * 최초 활동 시간
	 */
	protected long firstActivity;
	
	/**
	 * 최종 활동 시간
	 */
	protected long lastActivity;
	
	/**
	 * 끊어질때 재시도 여부
	 */	
	protected boolean retryFlag;
	
	/**
	 * Body of the last frame read (request, negotiation reply or ACK). It is replaced on every
	 * read and used by getReadingMessage for dumps.
	 */
	protected ByteBuffer incomingMessage; 
	
	/**
	 * Last full frame built by processWriteMessage, length prefix included. It stays null until
	 * the first write.
	 */
	protected ByteBuffer outgoingMessage; 
	
	/**
	 * Holds the length prefix while one is read, and is also the scratch space makeLengthField
	 * uses for binary prefixes, so each read clears it first.
	 */
	protected ByteBuffer lenBuffer;
	
	/**
	 * Width in bytes of the length prefix, from the LL field length setting; both reading and
	 * writing use it.
	 */
	protected int lenBufferSize;
	
	/**
	 * logger 
	 */
	protected Logger logger;
	
	/**
	 * ERR logger 
	 */
	protected static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
	
	/**
	 * @param context
	 */
	public InboundClient( ConfigurationContext context ) {
		String name = this.getName();
		// Keeps the numeric suffix of the default thread name: "Thread-7" with adapter "ADP"
		// becomes "ADP-CONNECTION-7".
		this.setName(context.getAdapterName()+"-CONNECTION"+name.substring(name.lastIndexOf("-")));
		this.context = context;
		active = true;
		retryFlag = true;
		this.incomingMessage = null;
		this.outgoingMessage = null;
		this.lenBufferSize = this.context.getLlFieldLength();
		// Sized once, so every length field read or built has exactly lenBufferSize bytes.
		this.lenBuffer = ByteBuffer.allocate(lenBufferSize);
		this.lenBuffer.clear();
		sendCount = 0;
		recvCount = 0;
		// firstActivity is never updated afterwards; lastActivity moves on each exchange and
		// drives idle() and the counter reset.
		firstActivity = System.currentTimeMillis();
		lastActivity = firstActivity;
		
		// One logger per adapter group. Elsewhere, comparing it with errLogger stops the same
		// message from being logged twice when both are one instance.
		logger = SocketLogManager.getInstance().getLogger(context.getAdapterGroupName());
	}
		
	/**
	 * @return the trace level
	 */
	protected int getTraceLevel() {
		return context.getTraceLevel();
	}
	
	/**
	 *
	 * @return long
	 */
	protected long getTimeout() {
		// The configured timeout is in seconds; 30 gives 30000 ms for reads and writes.
		return context.getTimeout() * 1000L;
	}
	
	/**
	 *
	 * @return boolean
	 */
	protected boolean isSocketReuse() {
		// Only the exact string "Y" keeps the connection open across requests.
		return context.getSocketReuse().equals("Y");
	}
	
	/**
	 *
	 * @return ConfigurationContext
	 */
	public ConfigurationContext getContext() {
		return context;
	}
		
	/**
	 *
	 * @return boolean
	 */
	protected boolean isSyncMode() {
		return context.isSyncMode();
	}

	/**
	 * 주어진 Config를 이용하여 연계시스템과 TCP/IP Connection을 형성하고
	 * 연계시스템이 보낸 메시지대로 request 메시지를 만들고 controller를 호출한다.
	 * <BR>
	 */
	@Override
	public void run() {
		
    	String socketInfo = "";
    	int msgLen;
        byte[] rtnValue;
        // The outer loop reconnects until shutdown clears retryFlag. Each pass opens a channel,
        // optionally negotiates, then serves requests until active drops.
        while ( retryFlag ) {
        	active = true;
        	try {    		        		
        		openChannel();
        		socketInfo = getSocketInfo(getCurrentSocket());
	        } catch ( Exception e ) {
	        	String errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "openChannel", e.getMessage(), "", ""});
				logger.error(errMsg, e);
								
	    		// After shutdown there is nothing to wait for, so the loop goes straight back to
	    		// its condition and ends.
	    		if ( retryFlag ) {
	    			waitRecoverConnection();
	    		}
	    		continue;
	        }
	        
        	if ( getTraceLevel() >= DiagLogger.INFO ) {
        		logger.info(CommonLib.getMessage("RICEAIINA002", new String[] {context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
        	}
        	
	        msgLen = 0;
    		/// Ack 프로토콜이면 Ack/Nack 을 전달한다.
        	if ( isAckProtocol() ) {
        		// A failed negotiation is handled like a lost connection: the thread waits for
        		// recovery and then reconnects from the top.
        		if ( !negotiateProtocol() ) {
    				if ( retryFlag ) {
    					waitRecoverConnection();
    				}
        			continue;
        		}
        	}
        	
    	    while( active ) {
            	try {
            		// 메세지를 수신한다.
            		lenBuffer.clear();
            		// Both message buffers may still be null on the first pass, before any read or
            		// write.
            		if(outgoingMessage!=null){
            			outgoingMessage.clear();
            		}
            		if(incomingMessage!=null){
            			incomingMessage.clear();
            		}
            		incomingMessage = this.readMessage(lenBuffer);
            		
                	// A zero-length frame is a ping. It updates no counters and gets no reply, and
                	// the loop waits for the next frame.
                	if (incomingMessage.capacity()==0){
                		//ping message
                		continue;
                	}
                	
                    // update sendCount, receiveCount
                	checkActivity();
                	lastActivity = System.currentTimeMillis();
                	recvCount++;
                	
                	if ( getTraceLevel() >= DiagLogger.DEBUG )
						logger.debug(CommonLib.getMessage("RDCEAIINA001", 
								new String[] {context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(incomingMessage.array())}));

					// Sync모드인 경우 Ack/Nack 을 전달한다.
		        	if ( isSyncMode() && isAckProtocol() ) {
						this.processWriteAckMessage();
			        	sendCount++;
		        	}
	            	// controller 생성 및 call
            		InboundControl control = new InboundControl(context.getAdapterGroupName(), context.getAdapterName(), getTimeout());
            		control.setRequest(incomingMessage.array());
            		control.setResponseType(context.getResponseType());
            		
            		// The request bytes were already handed to the controller, so both buffers can
            		// be reset for the next frame.
            		incomingMessage.clear();
            		lenBuffer.clear();
            		
	                rtnValue = null;
	                try {
	                	rtnValue = control.request();
	                } catch ( Exception e ) {
	                	// A controller failure still yields a response: the exception text, or its
	                	// toString when the message is null, becomes the bytes sent back in sync
	                	// mode.
	                	rtnValue = (e.getMessage() != null ? e.getMessage() : e.toString()).getBytes();
	                	logger.error(e.getMessage(), e);
	                	logger.error(CommonLib.getMessage("RDCEAIINA001", 
	            				new String[] {context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())}));

	                	if ( logger != errLogger ) {
	                		errLogger.error(e.getMessage(), e);
	    	        		errLogger.error(CommonLib.getMessage("RDCEAIINA001", 
	    	        				new String[] {context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())}));
	                	}
	                }
	                
		        	// 응답메시지를 보낸다.
	                if ( isSyncMode() ) {
		            	// Sends the controller result framed with a length prefix; a null result
		            	// from the controller reaches this call unchanged.
		            	processWriteMessage(rtnValue);
		        		if ( getTraceLevel() >= DiagLogger.DEBUG )
							logger.debug(CommonLib.getMessage("RDCEAIINA001", 
									new String[] {context.getAdapterName(), "SEND", CommonLib.getTimestamp(), socketInfo, getWritingMessage()}));
		            	sendCount++;
		            	
			        	// Ack 프로토콜인 경우 Ack 메시지를 수신 한다.
		            	if ( isAckProtocol() ) {
		            		// The peer must acknowledge the response; anything but the ACK frame
		            		// throws and sends control to the recovery path below.
		            		processReadAckMessage();
				        	recvCount++;
		            	}
		            	
		            	outgoingMessage.clear();
	                } else {
	                	// Async mode sends no response body; with the ack protocol only an ACK is
	                	// written after the controller returns.
	                	if ( isAckProtocol() ) {
	                		//Async Mode일 경우 Response 메시지는 없고 Ack 메시지만 송신한다.
	            			this.processWriteAckMessage();
	    		        	sendCount++;
    		        	}
	                }

	            	// Without socket reuse each connection serves exactly one request. Clearing
	            	// active ends the inner loop, and the outer loop opens a new connection.
	            	if ( !isSocketReuse() ) {
	            		active = false;
	            		closeChannel();
	            	}
            	} catch (Exception e) {
    				String errMsg = "";
    				// The message is logged only when the length buffer holds bytes or a frame was
    				// built; otherwise the failure passes silently into recovery.
    				if ( lenBuffer.position() > 0 ) {
    					errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "processReadMessage", e.getMessage(), "수신메시지", getReadingMessage()});
    				} else if ( outgoingMessage != null && outgoingMessage.position() > 0 ) {
    					errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "processWriteMessage", e.getMessage(), "송신메시지", getWritingMessage()});
    				}
					if ( errMsg.length() > 0 ) {
						logger.error(errMsg, e);
						if ( logger != errLogger ) {
							errLogger.error(errMsg, e);
							SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
						}
					}
					
		        	// Any failure ends this connection and blocks in waitRecoverConnection before
		        	// the outer loop reconnects.
		        	active = false;
        			waitRecoverConnection();
            		lenBuffer.clear();
            	} //catch
            }//while
        } // retryFlag
        // Reached only after shutdown; failures while closing are ignored so that deregistration
        // still happens.
        try {
        	closeChannel();
        }
        catch ( Throwable e ) {
        }

		SocketAdapterManager.getInstance().removeConnection(this);
        if ( getTraceLevel() >= DiagLogger.INFO )
        	logger.info(CommonLib.getMessage("RICEAIINA003", new String[] {context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
        
		// Sets the thread's own interrupt flag as the last step of run.
		this.interrupt();
    }

	/**
	 * 메시지를 읽는다.
	 * @param lengBuffer
	 */
	 protected ByteBuffer readMessage(ByteBuffer lengBuffer) throws Exception{
		  ByteBuffer incomingMessage = null;
		  // Reads into the lenBuffer field, not the argument; run clears that field before
		  // calling.
		  int payloadSize = this.readLength(lenBuffer);
		  if (payloadSize==0){//ping message
			  logger.info("["+context.getAdapterName()+"] received size 0 (ping) message.");
			  // A zero-capacity buffer is what callers test to spot a ping.
			  incomingMessage = ByteBuffer.allocate(payloadSize);
		  }else{
			  incomingMessage = ByteBuffer.allocate(payloadSize);
			  this.processReadMessage(incomingMessage);
		  }
		  
		  return incomingMessage;
	 }
	 
	/**
	 * @return the readingMessage
	 */
	protected String getReadingMessage() {
		String rMsg = "";
		// Dumps only the bytes received so far (up to position), so a read that fails partway
		// shows what arrived.
		if (incomingMessage!=null && incomingMessage.position() > 0) {
			byte[] dMsg = new byte[incomingMessage.position()];
			System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);

			rMsg = CommonLib.getDumpMessage(dMsg);
		}
		
		return rMsg;
	}

	/**
	 * @return the writingMessage
	 */
	protected String getWritingMessage() {
		String rMsg = "";
		
		if (outgoingMessage != null ) {
			// Skips the length prefix: a 9-byte frame with a 4-byte prefix dumps the 5 body bytes.
			byte[] debugMsg = new byte[outgoingMessage.capacity() - lenBufferSize];
			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg, 0, debugMsg.length);

			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		return rMsg;
	}
	
	/**
	 * @param socket
	 * @return
	 */
	protected String getSocketInfo(Socket socket) {
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=");
		// Throws if the channel is closed; run calls it only after openChannel succeeded.
		connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").append(socket.getLocalPort()).append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(socket.getInetAddress().getHostAddress()).append(":").append(socket.getPort());

		return connInfo.toString();
	}
	
	/**
	 * runtime instance의 현재 상태 리턴
	 * @return
	 */
	public int getCurrentState() {
		// A fixed state code, whatever the connection does.
		return 2;
	}

	/**
	 * 연결 성공여부에 응답한다.
	 *  
	 * @return
	 */
	public boolean isConnected() {
		// Always true here, so the check in openChannel never fails in this class.
		return true;
	}
	
	/**
	 * 카운트를 리셋한다.
	 */
	protected void resetCount() {
		recvCount = 0;
		sendCount = 0;
	}

	/**
	 * 활동시간을 체크한다.
	 */
	public void checkActivity() {
		long currentTime = System.currentTimeMillis();
		
		// Counters restart when CommonLib.getDate gives a different value for the last activity
		// and for now.
		if ( !CommonLib.getDate(lastActivity).equals(CommonLib.getDate(currentTime)) )
			resetCount();
	}
	
	/**
	 * Ack 프로토콜 인지 리턴함.
	 * @return boolean
	 */
	protected boolean isAckProtocol() {
		return context.isAckProtocol();
	}
	
	/**
	 * protocol을 결정한다.
	 * 
	 * @return boolean
	 */
	protected boolean negotiateProtocol() {
		// Sends the sync or async protocol message and then expects one framed reply. It returns
		// true only if that reply equals ACK_MESSAGE; every failure is logged and reported as
		// false.
		boolean success = false;
		
		
		checkActivity();
		lastActivity = System.currentTimeMillis();

		/// client모드 인 경우 protocol협상을 한다.
		try {
			if ( isSyncMode() ) {
				processWriteMessage(CommonLib.SYNC_PROTOCOL_MESSAGE);
			} else {
				processWriteMessage(CommonLib.ASYNC_PROTOCOL_MESSAGE);
			}
			sendCount++;
    		if ( getTraceLevel() >= DiagLogger.DEBUG )
				logger.debug(CommonLib.getMessage("RDCEAIINA001", 
						new String[] {context.getAdapterName(), "SEND", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), getWritingMessage()}));
    		
    		// Same framing as a request: a length prefix and then that many body bytes.
    		lenBuffer.clear();
    		int payloadSize = readLength(lenBuffer);
    		
    		incomingMessage = ByteBuffer.allocate(payloadSize);
    		processReadMessage(incomingMessage);
        	recvCount++;
        	
        	if ( CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE) ) {
        		success = true;
        	} else {
				logger.error(CommonLib.getMessage("RECEAIINA007", 
						new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket())}));
				logger.error(CommonLib.getMessage("RDCEAIINA001", 
						new String[] {context.getAdapterName(), "RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), getReadingMessage()}));
        	}
		} catch ( Exception e ) {
			String errMsg = "";
			if ( lenBuffer.position() > 0 ) {
				errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "negotiateProtocol", e.getMessage(), "수신메시지", getReadingMessage()});
			} else {
				errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "negotiateProtocol", e.getMessage(), "송신메시지", getWritingMessage()});
			}

			logger.error(errMsg, e);
		} catch ( OutOfMemoryError oe ) {
			// An OutOfMemoryError here comes from allocating the announced length, so the raw
			// length bytes are logged in hex.
			logger.error(CommonLib.getMessage("RECEAIINA009", new String[] {context.getAdapterName(), getSocketInfo(channel.getSocket()), CommonLib.byte2Hex(lenBuffer.array())}));
		}
		
		// Leaves the shared length buffer empty for the next read.
		lenBuffer.clear();
		
        return success;
	}

	/**
	 * 요구가 왔을 때 올바르게 처리되었으니 ACK메시지를 보낸다.
	 */
	protected void processWriteAckMessage() throws Exception {
		try {
			processWriteMessage(CommonLib.ACK_MESSAGE);
		} catch ( Exception e ) {
			String errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "processWriteAckMessage", e.getMessage(), "수신메시지", getReadingMessage()});
			logger.error(errMsg, e);

			if ( logger != errLogger ) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
			}

			// Wrapped in a new plain Exception so run's catch treats it as a connection failure.
			throw new Exception("ACK메시지 송신에러 : "+e.getMessage());
		}
		
		/// 디버깅
		if ( getTraceLevel() >= DiagLogger.DEBUG )
			logger.debug(CommonLib.getMessage("RDCEAIINA001",
					new String[] { context.getAdapterName(), "SEND", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(CommonLib.ACK_MESSAGE)}));
	}
	
	/**
	 * 송신에 대한 ACK 메시지를 수신하여 확인한다.
	 */
	protected void processReadAckMessage() throws Exception {
		try {
    		// The length buffer may still hold the prefix that makeLengthField wrote for the
    		// response just sent.
    		lenBuffer.clear();
    		int payloadSize = readLength(lenBuffer);
    		
    		incomingMessage = ByteBuffer.allocate(payloadSize);
    		processReadMessage(incomingMessage);

		} catch ( Exception e ) {
			String errMsg = CommonLib.getMessage("RECEAIINA002", new String[] {context.getAdapterName(), "processReadAckMessage", e.getMessage(), "송신메시지", getWritingMessage()});
			logger.error(errMsg, e);

			if ( logger != errLogger ) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA002");
			}

			lenBuffer.clear();
			throw new Exception("ACK메시지 수신에러 : "+e.getMessage());
		} catch ( OutOfMemoryError oe ) {
			// An absurd announced length is reported as a SocketAdapterException that carries the
			// length bytes.
			throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(lenBuffer.array())}));
		}
		
		/// 디버깅
		if ( getTraceLevel() >= DiagLogger.DEBUG )
			logger.debug(CommonLib.getMessage("RDCEAIINA001",
					new String[] { context.getAdapterName(), "RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array())}));
		
		// Anything other than the ACK frame is fatal for the connection: it is logged, an SMS
		// alert goes out through the error logger path, and an IOException is thrown.
		if ( CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE) ) {
    		lenBuffer.clear();
		} else {
	        logger.error(CommonLib.getMessage("RECEAIINA008", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array())}));
	        if ( logger != errLogger ) {
	        	errLogger.error(CommonLib.getMessage("RECEAIINA008", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array())}));
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA008");
			}
	        lenBuffer.clear();
	        throw new IOException("송신에 대한 ACK 메시지 수신에러");
		}
	}

	/**
	 * 주어진 time동안 idle일 경우 true를 리턴한다.
	 * @param timeout miliseconds
	 * @return boolean
	 */
	public boolean idle(long timeout) {
		// Strictly greater than: with a timeout of 10000, exactly 10 s of inactivity is not idle
		// yet.
		long idleTime = System.currentTimeMillis() - this.lastActivity;
		if ( idleTime > timeout )
			return true;
		return false;
	}
	
	/**
	 * control이 할당됨.
	 *  
	 * @param control
	 */
	public void setControl(Object control) {
	}
	
	/**
	 * control에서 waiting되고 있는 것을 notify 시키기 위해 notify함.
	 */
	public void notifyMessage() {
	}
	
	/**
	 * 접속을 재시도함.
	 */
	public synchronized void waitRecoverConnection() {
		try {
			// After shutdown no recovery wait is needed.
			if (!retryFlag)
				return;
			
	        try {
	        	closeChannel();
		        
	        }
	        catch ( Exception ee ) {
	        }

	        if ( retryFlag ) {
	        	// Waits only if the manager accepts the registration. The monitor is released
	        	// during wait(), so notifyRecoverConnection or shutdown can wake it; an interrupt
	        	// also ends the wait silently.
	        	if ( SocketAdapterManager.getInstance().addError(this) ) {
	        		wait();
	        	}
	        }
		} catch( InterruptedException e ) {
		}
		
	}
	
	/**
	 * waitRecoverConnection를 notify함.
	 */ 
	public synchronized void notifyRecoverConnection() {
		// Wakes the thread parked in waitRecoverConnection so run reconnects.
		notify();
	}
	
	/**
	 * 수신 length 부분만 읽는다.
	 * @param buffer
	 * @return
	 * @throws Exception
	 */
	protected int readLength(ByteBuffer buffer) throws Exception {
		int length = 0;
		
		// A timeout of zero or less uses the current epoch milliseconds as the budget, which in
		// effect never runs out.
		long waitTime = getTimeout() <= 0 ? System.currentTimeMillis() : getTimeout();
		long start = 0;
		long msecs = waitTime;
		while ( buffer.position() < buffer.capacity() ) {
			// position
			while ( buffer.position() < buffer.capacity() ) {
				length = channel.read(buffer);
				
				// The clock starts at the first received byte, so waiting for a new frame to begin
				// is not limited here; only a prefix that arrives in parts is timed.
				if ( start == 0 && buffer.position() > 0 ) {
					start = System.currentTimeMillis();
				} else if ( start > 0 ) {
					waitTime = msecs - (System.currentTimeMillis() - start);
				}
				
				if ( waitTime <= 0 ) {
	            	byte[] lmsg = new byte[buffer.position()];
	            	System.arraycopy(buffer.array(), 0, lmsg, 0, lmsg.length);
	        		String errMsg = CommonLib.getMessage("RECEAIINA006", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()), "수신", "X'"+CommonLib.byte2Hex(lmsg)+"'"});

	        		logger.error(errMsg);
	        		if ( logger != errLogger ) {
	        			errLogger.error(errMsg);
	        			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");
	        		}

	        		throw new Exception(errMsg);
				}
				
				// A read of 0 (nothing available) or -1 (end of stream) leaves the inner loop so
				// the outer checks can classify it.
				if (length < 1)
					break;
			}
			
			// Nothing read and shutdown requested: the read ends with an informational message
			// instead of waiting on.
			if (length == 0 && buffer.position() == 0 && !retryFlag) {
				// 종료 요청된 경우는 정상 종료함.
	                String errMsg = CommonLib.getMessage("RICEAIINA004", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket())});
	                if (getTraceLevel()>=DiagLogger.INFO && logger.isInfo())
	        			logger.info(errMsg);

	                throw new Exception(errMsg);
			}
			else if ( length == -1 ) {
	                // End of stream after part of the prefix is an error; at a frame boundary it
	                // is logged as a normal close, but still thrown to end the connection.
	                if (buffer.position()>0) {
	                    throw new Exception(CommonLib.getMessage("RECEAIINA003", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket())}));
	                }
	                else {
	                	String errMsg = CommonLib.getMessage("RICEAIINA004", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket())});
		                if (getTraceLevel()>=DiagLogger.INFO)
		        			logger.info(errMsg);

	                    throw new Exception(errMsg);
	                }
			}
			// capacity and position equal
			else if ( buffer.position() == buffer.capacity() ) {
				// Once the prefix is complete, length becomes the decoded body size, and the outer
				// loop exits because the buffer is full.
				length = checkLengthField(buffer);				
			}
		}
		
		return length;
	}

	/**
	 * 수신 data 부분을 읽는다.
	 * @param buffer
	 * @throws Exception
	 */
	protected void processReadMessage(ByteBuffer buffer) throws Exception {
		int i = 0;
		boolean isDone = false;
		
		// Reading starts at offset 0 and must fill the whole capacity; a zero-capacity buffer
		// finishes at once.
		buffer.clear();
		
		long waitTime = getTimeout() <= 0 ? System.currentTimeMillis() : getTimeout();
		// Unlike readLength, the timer starts right away, so the whole body must arrive within the
		// timeout.
		long start = System.currentTimeMillis();
		long msecs = waitTime;
		while ( !isDone ) {
			// position
			while ( buffer.position() < buffer.capacity() ) {
				i = channel.read(buffer);
				waitTime = msecs - (System.currentTimeMillis() - start);
	            if (waitTime <= 0) {
	            	String errMsg = CommonLib.getMessage("RECEAIINA006", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()), "수신", getReadingMessage()});
	        		logger.error(errMsg);
	        		if ( logger != errLogger ) {
	        			errLogger.error(errMsg);
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");
					}
	        		
	        		throw new Exception(CommonLib.getMessage("RECEAIINA006", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()), "", ""}));
	            }
				// A read of 0 ends the inner loop; the outer loop then reads again until the
				// buffer is full or the timeout passes.
				if (i < 1)
					break;
			}
			
			if ( i == -1 ) {
				throw new Exception(CommonLib.getMessage("RECEAIINA003", new String[] { context.getAdapterName(), getSocketInfo(getCurrentSocket()) }));
			}
			
			// capacity and position equal
			else if ( buffer.position() == buffer.capacity() )
				isDone = true;
		}
	}

	/**
	 * 송신 data도 송신. 
	 * 
	 * @param data
	 * @throws IOException
	 */
	protected void processWriteMessage(byte[] data) throws IOException {
		// Frame = prefix + data: 5 data bytes with a 4-byte prefix make a 9-byte buffer.
		outgoingMessage = ByteBuffer.allocate(data.length+lenBufferSize);
		outgoingMessage.clear();
		outgoingMessage.put(makeLengthField(data.length));
		outgoingMessage.put(data);
		
		// Flip sets the limit to the frame end and the position to 0 so write() sends from the
		// start.
		outgoingMessage.flip();
		
		long writeStart = System.currentTimeMillis();
		
		int expectedWrite = outgoingMessage.capacity();
		// The channel is non-blocking, so one write may send only part of the frame.
		int writtenByte = channel.write(outgoingMessage);
		if ( expectedWrite == writtenByte )
			return;
		
		ByteBuffer buf = null;
		long waitTime;
		do {
			if ( writtenByte >= expectedWrite)
				return;
			
			// Copies the unsent tail, starting at writtenByte, and tries again until everything is
			// sent or the timeout runs out.
			buf = ByteBuffer.allocate(expectedWrite-writtenByte);
			buf.clear();
			buf.put(outgoingMessage.array(), writtenByte, buf.capacity());
			buf.flip();
			writtenByte += channel.write(buf);
			
			if ( expectedWrite == writtenByte )
				return;
            
            // With a timeout of zero or less the loop makes only one retry before throwing.
            waitTime = System.currentTimeMillis()-writeStart;
		} while (waitTime < getTimeout());
		
		// Reached only when the frame is still incomplete after the timeout.
		throw new IOException("메시지 송신 타임아웃");
	}

	/**
	 * length field 구성한다.
	 * 
	 * @param length
	 */
	protected byte[] makeLengthField(int length) {
		byte[] lenField = new byte[lenBufferSize];

		if ( "BIN".equals(context.getLlFieldType()) && lenField.length == 2) {
			lenBuffer.clear();			
			// Binary prefixes are big-endian (ByteBuffer's default); 300 becomes the two bytes
			// 0x01 0x2C. The returned array is lenBuffer's own.
			lenBuffer.putShort((short)(length&0xffff));
			lenField = lenBuffer.array();
		} else if ( "BIN".equals(context.getLlFieldType()) && lenField.length == 4) {
			lenBuffer.clear();
			lenBuffer.putInt(length);
			lenField = lenBuffer.array();
		} else {
			// Any other field type is text formatted by CommonLib to the prefix width.
			String lenStr = CommonLib.getFormatString(length, lenField.length);
			lenField = lenStr.getBytes();
		}
		
		return lenField;
	}
	
	/**
	 * 입력된 length가 허용되는 값인지 체크한다.
	 * 
	 * @param buffer
	 * @throws SocketAdapterException
	 */
	protected int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
		int length = 0;
		
		if ( "BIN".equals(context.getLlFieldType()) && buffer.capacity() == 2) {
			// A 2-byte binary prefix is read unsigned, giving 0 to 65535.
			length = buffer.getShort(0) & 0xffff;
		} else if ( "BIN".equals(context.getLlFieldType()) && buffer.capacity() == 4) {
			length = buffer.getInt(0);
			// A 4-byte prefix with the high bit set would be negative and is rejected.
			if ( length < 0 ) {
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array())}));
			}
		} else {
			String lenStr = new String(buffer.array());
			try {
				// Text prefixes are parsed as a decimal int, so "0012" gives 12; anything that is
				// not a number throws SocketAdapterException.
				length = Integer.parseInt(lenStr);
			} catch ( NumberFormatException e ) {
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[] {context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array())}));
			}
		}

		return length; 
	}

	/**
	 * run함수 종료를 요청함.
	 */
	public synchronized void shutdown() {
		// Clearing both flags ends the inner and outer loops of run.
		active = false;
		retryFlag = false;
		
		SocketAdapterManager.getInstance().removeError(this);

		// notify
        try {
        	// Wakes run if it is parked in waitRecoverConnection.
        	notify();
        } catch ( Exception e) {
        }
		
		// wakeup channel
		try {
			if (channel!=null) {
				// Wakes a channel wait in progress so the loops can notice the cleared flags.
				channel.wakeup();
			}
		} catch ( Throwable e ) {
		}
		
		try {
			closeChannel();
        } catch ( Exception e ) {
        }
        
		// Removed again after closing, in case a failed operation registered this connection as in
		// error meanwhile.
		SocketAdapterManager.getInstance().removeError(this);
	}
	
	/**
	 * run함수가 종료되었는지 응답함.
	 * 
	 * @return boolean
	 */
	public boolean isActive() {
		// Reports whether shutdown is still pending, not whether a socket is open.
		return retryFlag;
	}
	
	/**
	 * current open된 socketchannel을 응답함.
	 * 
	 * @return Socket
	 */
	public Socket getCurrentSocket() throws SocketAdapterException {
		// Throws NullPointerException when no channel is open; toString catches that case.
		return channel.getSocket();
	}
	
	/**
	 * 접속을 위한 기본 프로토콜을 구현한다.
	 */
	public boolean connect() {
		// After shutdown it reports success without connecting; any connect failure is swallowed
		// and reported as false.
		if (!retryFlag)
			return true;
		
		try {
			openChannel();
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 접속을 끊는다.
	 */
	public void disconnect() {
		shutdown();
	}

	/**
	 * 주어진 Config를 이용하여 연계시스템과 TCP/IP Connection을 형성한다.
	 * <BR>
	 */
	protected synchronized void openChannel() throws IOException {
		// A no-op while an open channel exists, and after shutdown.
		if (channel==null || !channel.isOpen()) {
			if (!retryFlag)
				return;

			SocketChannel socketChannel = SocketChannel.open();
			// 연결
			try {
				if (context.getLocalHostName()!=null && !context.getLocalHostName().equals("")) {
					// Binds to the first address found for the configured local host name and to
					// the local port before connecting.
					socketChannel.socket().bind(new InetSocketAddress(InetAddress.getAllByName(context.getLocalHostName())[0], context.getLocalPortNumber()));
					socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
				}
				else {
					socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
				}
			}
			catch (IOException e) {
				// On a failed connect both the socket and the channel are closed, and the message
				// is rethrown as a new IOException.
				try {
					socketChannel.socket().close();
				} catch (Exception ee) {
				}
				try {
					socketChannel.close();
				} catch (Exception ee) {
				}
                throw new IOException(e.getMessage());
			}

			socketChannel.socket().setTcpNoDelay(true);
			// The connect above runs in blocking mode; only the following reads and writes are
			// non-blocking.
			socketChannel.configureBlocking(false);
			// With reuse on, the socket closes without lingering, which aborts the connection at
			// once.
			if ( isSocketReuse() )
				socketChannel.socket().setSoLinger(true, 0);
			this.channel = new NBChannel(socketChannel, getTimeout());
			
			// 연결 직후 잠시 대기한다.
			try {
				// A short pause after connecting; interruption is ignored.
				Thread.sleep(300);
			} catch (Exception e) {
			}
			if (!isConnected()) {
				throw new IOException("Closed by Server");
			}
	
			// If shutdown came during the connect, the new channel is closed instead of being
			// registered.
			if ( retryFlag )
				SocketAdapterManager.getInstance().addConnection(this);
			else
				closeChannel();
		}
	}
	
	/**
	 * Remote IP 어드레스를 응답함.
	 * 
	 * @return String
	 */	
	public String getRemoteIPAddress() {
		// Always null in this class.
		return null;
	}	
	
	/**
	 * 주어진 Config정보를 이용하여 연계시스템의 connection을 해제한다(Tcp/Ip Close)
	 * <BR>
	 */
	protected synchronized void closeChannel() throws IOException {
		if ( channel != null )
			channel.close();
		// Clearing the field is what lets openChannel build a fresh channel on the next pass.
		channel = null;
	}

	/**
	 * 모니터링용 스트링 객체를 출력함.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		boolean status = true;
		
		StringBuffer strBuff = new StringBuffer();
		
		// adapter group name
		strBuff.append(context.getAdapterGroupName()).append(",");
		// adapter name
		strBuff.append(context.getAdapterName()).append(",");
		// bwk cls cd, bound usage
		strBuff.append(context.getBwkClsCd()).append(",").append(context.getBoundUsage()).append(",");
		// socket type
		strBuff.append(context.getSocketType()).append(",");
		// response type
		strBuff.append(context.getResponseType()).append(",");
		// local address
		try {
			// Socket details that cannot be read (for example with no channel) appear as "?:?" and
			// mark the status false.
			strBuff.append(getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(getCurrentSocket().getLocalPort()).append(",");
		} catch ( Throwable e ) {
			status = false;
			strBuff.append("?:?,");
		}
		// remote address
		try {
			strBuff.append(getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(getCurrentSocket().getPort()).append(",");
		} catch ( Throwable e ) {
			status = false;
			strBuff.append("?:?,");
		}
		// sendCount
		strBuff.append(sendCount).append(",");
		// recvCount
		strBuff.append(recvCount).append(",");
		
		// True only when both addresses could be read.
		strBuff.append(status).append(",");
		// firstActivity
		strBuff.append(CommonLib.getCurrentTime(firstActivity)).append(",");
		
		// lastActivity
		strBuff.append(CommonLib.getCurrentTime(lastActivity));
		
		return strBuff.toString();
	}
}
