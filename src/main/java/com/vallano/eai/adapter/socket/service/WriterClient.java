package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * Writer half of an outbound connection. It waits for a request handed over through setControl and
 * notifyMessage, writes it with a length prefix, and then wakes the waiting caller.
 */
public class WriterClient extends Thread implements SocketService {
	
	/***
	 * Socket Adapter 관련 정보  
	 */
	protected ConfigurationContext context; 
	
	/***
	 * Instance 실행 여부 
	 */
	protected boolean active;
	
	protected NBChannel channel;
	
	/***
	 * 해당 Connection을 사용시에 발생한 Error 정보 
	 */
	protected Exception lastError; 
	
	/***
	 * 메시지 Length Field를 포함한 메시지 전송 버퍼 
	 */
	protected ByteBuffer outgoingMessage;
	
	/***
	 * Message Length Field Length 
	 */
	protected int lenBufferSize;
	
	/***
	 * Message Length Field를 위한 Byte Buffer  
	 */
	protected ByteBuffer lenBuffer;
	
	protected Logger logger;
	protected static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
	
	/***
	 * 최초로 해당 Outbound Connection을 사용한 MessageEndpoint의 Control Object 정보 
	 */
	protected OutboundControl control;
	
	protected ReaderClient proxy;
	
	protected boolean shutdownFlag;
	
	/***
	 * WriterClient 생성자 
	 * @param context ConfigurationContext
	 */
	public WriterClient(ConfigurationContext context, NBChannel channel, ReaderClient proxy) {
		String name = this.getName();
		this.setName(context.getAdapterName() + "-CONNECTION-WRITER" + name.substring(name.lastIndexOf("-")));
		
		this.context = context;
		this.active = true;
		this.outgoingMessage = null;
		this.lenBufferSize = this.context.getLlFieldLength();
		this.lenBuffer = ByteBuffer.allocate(this.lenBufferSize);
		this.lenBuffer.clear();
		
		this.control = null;
		this.proxy = proxy;
		this.channel = channel;
		
		this.shutdownFlag = false;
		logger = SocketLogManager.getInstance().getLogger(this.context.getAdapterGroupName());
	}
	
	/***
	 * 현재 서버 연결 여부 
	 */
	public boolean isActive() {
		return active;
	}
	
	protected int getTraceLevel() {
		return this.context.getTraceLevel();
	}
	
	public ConfigurationContext getContext() {
		return this.context;
	}
	
	protected boolean isSyncMode() {
		return this.context.isSyncMode();
	}
	
	protected long getTimeout() {
		return this.context.getTimeout() * 1000L; // sec. -> ms.
	}
	
	protected boolean isSocketReuse() {
		return this.context.getSocketReuse().equals("Y");
	}
	
	public void run() {
		// Joins the idle pool for this group so that callers can hand it requests.
		OutboundChannelManager.getInstance().addConnection(this.context.getAdapterGroupName(), this);

		String socketInfo = "";
		
		while (active) {
			try {
				openChannel();
				
				if (! socketInfo.equals(getSocketInfo(getCurrentSocket()))) {
					socketInfo = getSocketInfo(getCurrentSocket());
					
					if (getTraceLevel() >= DiagLogger.INFO)
						logger.info(CommonLib.getMessage("RICEAIONA001", new String[]{this.context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
				}

				onMessage();
				
				// shutdown wakes the wait in onMessage; the exception leads to the loop exit
				// below.
				if (shutdownFlag)
					throw new Exception("[WriterClient] Connection closed by peer");
				
				// A wakeup without a request goes back to waiting.
				if (control == null)
					continue;
				
				doRequest();
				// When socket reuse is off, each connection serves a single request.
				if (! this.isSocketReuse())
					active = false;
			}
			catch (Exception e) {
				String errMsg = CommonLib.getMessage("RECEAIONA001", new String[]{this.context.getAdapterName(), "openChannel", e.getMessage(), "", ""});
				logger.info(errMsg);
				
				active = false;
				if (control != null)
					lastError = new SocketAdapterException(errMsg);
			}
			finally {
				// Always returns the result or error to the caller and goes back into the idle
				// pool while still active.
				wakeup();
			}
		}
		
		OutboundChannelManager.getInstance().removeConnection(this.context.getAdapterGroupName(), this);

		if (getTraceLevel() >= DiagLogger.INFO)
			logger.info(CommonLib.getMessage("RICEAIONA002", new String[]{this.context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
		
		// The reader is told only when the writer ends on its own; a shutdown started from outside
		// has already been handled.
		if (!shutdownFlag)
			proxy.shutdownWriter();
		
		this.interrupt();
	}
	
	protected String getWritingMessage() {
		String rMsg = "";
		
		if (outgoingMessage != null) {
			// The capacity includes the length prefix, so the prefix bytes are skipped and only
			// the body is dumped.
			byte[] debugMsg = new byte[outgoingMessage.capacity() - lenBufferSize];
			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg, 0, debugMsg.length);
			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		
		return rMsg;
	}
	
	protected String getSocketInfo(Socket socket) {
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=");
		connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").
				  append(socket.getLocalPort()).append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(socket.getInetAddress().getHostAddress()).append(":").
				  append(socket.getPort());
		
		return connInfo.toString();
	}
	
	
	// notifyMessage() 또는 shutdown()에 의해 깨어날 때까지 대기
	protected synchronized void onMessage() {
		try {
			//block until a request is passed or error detected
			if (control == null && !shutdownFlag)
				wait();
			lastError = null; // clear last error
		} catch (InterruptedException e) {
		}
	}
	
	/***
	 * Socket 통신 wakeup 요청 
	 */
	// wakeup을 요청할 때, control 객체를 null로 초기화
	public void wakeup() {
		if (control != null) {
			control.setLastError(lastError); 
			control.wakeup();
			// The control is cleared after every wakeup so that a caller is woken only once.
			control = null;
		}
		
		if (active)
			OutboundChannelManager.getInstance().addConnection(this.context.getAdapterGroupName(), this);
	}
	
	/***
	 * Outbound Thread에게 Request 메시지 발생을 통지하기 위한 Method  
	 */
	public synchronized void notifyMessage() {
		notify();
	}
	
	/***
	 * Sending ThreadPool의 Control 적용을 위한 Control Object 설정
	 */
	public synchronized void setControl(Object control) {
		this.control = (OutboundControl) control;
	}
	
	protected void doRequest() {
		checkActivity();
		proxy.setLastActivity(System.currentTimeMillis());
		
		try {
			processWriteMessage(control.getRequest());
			
			// TPS 측정용
			proxy.addSendCount();
			
			if (getTraceLevel() >= DiagLogger.DEBUG)
				logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[]{this.context.getAdapterName(), 
						  "SEND", CommonLib.getTimestamp(), getSocketInfo(this.getCurrentSocket()), CommonLib.getDumpMessage(control.getRequest())}));
			
		}
		catch (Exception e) {
			String errMsg = "";
			
			errMsg = CommonLib.getMessage("RECEAIONA001", new String[]{this.context.getAdapterName(), "processWriteMessage", e.getMessage(), 
																	   "송신메시지", CommonLib.getDumpMessage(control.getRequest())});
			
			logger.error(errMsg, e);
			if (logger != errLogger) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(this.context.getAdapterName(), this.context.getDescription(), "RECEAIONA001");
			}
			
			// active is cleared, so the recovery call below never runs.
			lastError = new SocketAdapterException(errMsg);
			active = false;
			
			if (active)
				proxy.waitRecoverConnection(); // 다시 초기화 하고 바로 전송시도
		}
	}

	public boolean idle(long ms) {
		return false;
	}
	
	public int getCurrentState() {
		return proxy.getCurrentState();
	}

	
	public boolean isConnected() {
		return proxy.isConnected();
	}

	public void checkActivity() {
		proxy.checkActivity();
	}
	
	/***
	 * 메시지 송신 처리 메소드  
	 * @param data byte[]
	 * @throws IOException
	 */
	protected void processWriteMessage(byte[] data) throws IOException {
		// The frame is the length prefix followed by the body; for a 100-byte body with a 4-byte
		// field, 104 bytes are written.
		outgoingMessage = ByteBuffer.allocate( data.length + lenBufferSize );
		outgoingMessage.clear();
		
		//Message Length Field 계산 
		outgoingMessage.put(makeLengthField(data.length));
		outgoingMessage.put(data);
		outgoingMessage.flip();
		int expectedWrite = outgoingMessage.capacity();
		// outgoingMessage의 write
		long writeStart = System.currentTimeMillis();
		int writtenByte = channel.write(outgoingMessage);

		// 전체 Write가 완료되었는지 확인하여 아니면 Timeout 체크후 재전송 시도
		if (expectedWrite != writtenByte) { 
			ByteBuffer buf = null;
			do { 
				// 전체 Write하지 못한 경우, Timeout 체크 후 미전송분 재전송
				// writtenByte 값이 expectedWrite 보다 클 순 없음! 무한루프주의!
				if(writtenByte >= expectedWrite) { 
					return;
				}
				// 미전송 분만큼 재전송
				buf = ByteBuffer.allocate(expectedWrite - writtenByte);
				buf.clear();
				buf.put(outgoingMessage.array(), writtenByte, buf.capacity());
				buf.flip();
				writtenByte += channel.write(buf);
				
				// 전체 전송이 완료되면 바로 write loop을 빠져 나옴
				if (expectedWrite == writtenByte) {
					break;
				}
			} while ( (System.currentTimeMillis() - writeStart) < getTimeout());
			if (expectedWrite == writtenByte) {
				return;
			}
			throw new IOException("메시지 송신 타임아웃");
		}
	}
	
	
	protected byte[] makeLengthField(int length) {
		byte[] lenField = new byte[lenBufferSize];
		// A 2-byte BIN field keeps only the low 16 bits, so lengths of 65536 or more wrap. A
		// 4-byte BIN field is a big-endian int, and any other type is a formatted string of the
		// field width.
		if("BIN".equals(context.getLlFieldType()) && lenField.length == 2) {
			lenBuffer.clear();
			lenBuffer.putShort((short)(length & 0xFFFF));
			// This returns the shared lenBuffer array, which the next call overwrites; it is
			// copied into the frame right away.
			lenField = lenBuffer.array();
		} else if("BIN".equals(context.getLlFieldType()) && lenField.length == 4) {
			lenBuffer.clear();
			lenBuffer.putInt(length);
			lenField = lenBuffer.array();
		} else {
			String lenStr = CommonLib.getFormatString(length, lenField.length);
			lenField = lenStr.getBytes();
		}
		
		return lenField;
	}
	
	/***
	 * Thread Shutdown 
	 */
	public synchronized void shutdown() {
		active = false;
		shutdownFlag = true;
		
		try {
			// Wakes the wait in onMessage, and then the channel, so a thread blocked in either
			// place sees the shutdown.
			notify();
		}
		catch (Exception e) {}
		
		try {
			channel.wakeup();
		}
		catch (Throwable e) {}
	}
	

	/***
	 * 해당 Outbound Connection의 현재 Socket 정보를 반환한다  
	 * @throws SocketAdapterException 
	 */
	public Socket getCurrentSocket() throws SocketAdapterException {
		if(channel == null) return null;
		
		return channel.getSocket();
	}


	/***
	 * Outbound Connection Pool에 의한 MessageEndpoint로 연결 시도에 사용  
	 */
	public boolean connect() {
		return false;
	}


	/***
	 * CLOSE Outbound Connection Pool에 의한 MessageEndpoint로부터 연결 중단 시에 사용  
	 */
	public void disconnect() {
	}
	
	protected synchronized void openChannel() throws IOException {
		try {
			// Only a channel that exists but is closed fails here; a null channel passes.
			if(channel != null && channel.isOpen() == false)
				throw new Exception("");
		}catch (Exception e) {
			throw new IOException("Connection Closed in openChannel");
		}
	}
	
	protected synchronized void closeChannel() throws IOException {}

	@Override
	public String getRemoteIPAddress() {
		return null;
	}

}
