/*
 * A thread that sends length-prefixed request messages over a socket channel it shares with a
 * paired ReaderServer. run adds itself to OutboundChannelManager's pool, then loops: it checks
 * that the socket is still connected, blocks in onMessage until setControl has supplied an
 * OutboundControl and notifyMessage or shutdown has woken it, frames the request with makeFormat,
 * and writes it in doRequest. After each write, wakeup hands any error to the control, clears the
 * control and, when sockets are reused, puts this writer back in the pool. When the loop ends, the
 * writer leaves the pool and, unless shutdown ended it, asks the proxy to stop the writer side.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * Socket간의 IO를 관장한다.
 */
public class WriterServer extends java.lang.Thread implements SocketService {
	private ConfigurationContext context;
	private SocketChannel socketChannel;
	private ReaderServer proxy;
	private boolean active;
	private ByteBuffer outgoingMessage;
	private int lenBufferSize;
	private ByteBuffer lenBuffer;
	private Exception lastError;

	private Logger logger;
	private Selector selector;
	private static Logger errLogger = SocketLogManager.getInstance()
			.getErrLogger();
	private OutboundControl control;
	private boolean shutdownFlag;

	public WriterServer(ConfigurationContext context,
			SocketChannel socketchannel, ReaderServer proxy, Selector selector)
			throws java.io.IOException {
		super();

		String name = getName();

		// The default thread name is "Thread-N", so only its "-N" suffix is kept; for example
		// "Thread-7" becomes the adapter name followed by "-CONNECTION-WRITER-7".
		this.setName(context.getAdapterName() + "-CONNECTION-WRITER"
				+ name.substring(name.lastIndexOf("-")));
		this.context = context;
		this.socketChannel = socketchannel;
		this.proxy = proxy;
		this.selector = selector;

		socketchannel.register(this.selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);

		this.outgoingMessage = null;
		// Width in bytes of the length prefix written before every payload.
		this.lenBufferSize = this.context.getLlFieldLength();
		this.lenBuffer = ByteBuffer.allocate(lenBufferSize);
		this.lenBuffer.clear();
		this.control = null;

		this.active = true;
		this.shutdownFlag = false;

		logger = SocketLogManager.getInstance().getLogger(
				this.context.getAdapterGroupName());

	}

	private boolean isSyncMode() {
		return context.isSyncMode();
	}

	private int getTraceLevel() {
		return context.getTraceLevel();
	}

	private long getTimeout() {
		// The configured timeout is in seconds; for example 30 becomes 30000 ms for select and for
		// the partial-write deadline.
		return context.getTimeout() * 1000L; // millisecond
	}

	private boolean isSocketReuse() {
		// Only the exact value "Y" turns on reuse; any other value closes the writer after one
		// message.
		return context.getSocketReuse().equals("Y");
	}

	public ConfigurationContext getContext() {
		return context;
	}

	public void run() {
		OutboundChannelManager.getInstance().addConnection(
				context.getAdapterGroupName(), this);

		String socketInfo = getSocketInfo(this.socketChannel);
		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAIONA001", new String[] {
					context.getAdapterName(), socketInfo,
					Thread.currentThread().getName() }));
		}
		while (active) {
			try {
				// 소켓 연결 상태 확인
				openSelector();

				// My Wait 통신시작하기전에 대기한다.
				onMessage();

				// The wait ended without a control, through an interrupt or shutdown, so the loop
				// checks active again instead of writing.
				if (control == null) {
					//interrupted
					continue;
				}

				doRequest();

				if (shutdownFlag) {
					active = false;
				}

				// Socket 재사용하지 않으면 close한다.
				if (!this.isSocketReuse()) {
					active = false;
				}
			} catch (Exception e) {
				String errMsg = CommonLib.getMessage("RECEAIONA001",
						new String[] { context.getAdapterName(),
								"openSelector", e.getMessage(), "", "" });
				logger.error(errMsg, e);

				active = false;
			}

		} // end while

		try {
			closeSelector();
		} catch (java.io.IOException e) {
			// ignore
		}

		OutboundChannelManager.getInstance().removeConnection(
				context.getAdapterGroupName(), this);

		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAIONA002", new String[] {
					context.getAdapterName(), socketInfo,
					Thread.currentThread().getName() }));
		}

		// 쓰레드 종료에 의한 정상적인 종료가 아닐 때 (ReadServer에서 종료시키는 것이 아닐 때)
		// ReadServer를 종료시켜 소켓을 닫는다.
		if (!shutdownFlag) {
			proxy.shutdownWriter();
		}

		interrupt();
	}

	private String getWritingMessage() {
		String rMsg = "";
		if (outgoingMessage != null) {
			// Only the payload after the length prefix is dumped, because capacity always equals
			// prefix plus payload.
			byte[] debugMsg = new byte[outgoingMessage.capacity() - lenBufferSize];
			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg,
					0, debugMsg.length);
			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		return rMsg;
	}

	private String getSocketInfo(SocketChannel channel) {
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=");
		connInfo
				.append(
						channel.socket().getLocalAddress().getHostAddress())
				.append(":").append(channel.socket().getLocalPort()).append(
						", ");
		connInfo.append("Remote Address=");
		connInfo.append(
				channel.socket().getInetAddress().getHostAddress())
				.append(":").append(channel.socket().getPort());
		return connInfo.toString();
	}
	
	
	/**
	 * Message 입력이 되는 시점까지 대기한다. 
	 */
	synchronized private void onMessage() {
		try {
			// The loop guards against spurious wakeups; an interrupt returns with control still
			// null, which run treats as no message.
			while (control == null && active) {
				this.wait();
			}
			// Clears the error from the previous message so it is not reported to the new control.
			lastError = null;
		} catch (InterruptedException e) {
			// returns
		}
	}

	public void wakeup() {
		//Control 값 세팅하고, 이 값을 뽑아가게 하기 위해
		this.control.setLastError(lastError);
		this.control.wakeup();
		this.control = null;
		
		// The control is cleared before the writer goes back to the pool, so the next setControl
		// finds it free.
		if (active && isSocketReuse()) {
			//wakeup 되서 죽는것이 아니기 때문에 Pool로 돌려보낸다.
			OutboundChannelManager.getInstance().addConnection(
					context.getAdapterGroupName(), this);
		}
	}

	synchronized public void notifyMessage() {
		this.notify();
	}
	
	synchronized public void setControl(Object control) {
		this.control = (OutboundControl) control;
	}

	public void doRequest() {
		makeFormat(control.getRequest());
		boolean isDone = false;
		checkActivity();

		proxy.setLastActivity(System.currentTimeMillis());
		long currTime = System.currentTimeMillis();
		while (!isDone) {
			try {

				// processWriteMessage either returns true or throws, so each branch ends the loop
				// after one pass.
				if (processWriteMessage() == true) {
					proxy.addSendCount();
					if (getTraceLevel() >= DiagLogger.DEBUG) {
						logger.debug(CommonLib.getMessage("RDCEAIONA001",
								new String[] { context.getAdapterName(), "SEND",
										CommonLib.getTimestamp(),
										getSocketInfo(socketChannel),
										getWritingMessage() }));
					}
					wakeup();
					break;
				}
			} catch (Exception e) {

				String errMsg = CommonLib.getMessage("RECEAIONA001",
						new String[] { context.getAdapterName(),
								"processWriteMessage", e.getMessage(),
								"송신메시지", getWritingMessage() });
				logger.error(errMsg, e);
				// The alert and the extra error log are sent only when the group logger is not
				// itself the error logger, so the same error is not logged twice there.
				if (logger != errLogger) {
					errLogger.error(errMsg, e);
					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context
							.getDescription(), "RECEAIONA001");
				}

				// The stored error reaches the waiting control through wakeup, and clearing active
				// makes run leave its loop.
				lastError = new SocketAdapterException(errMsg);
				active = false;
				wakeup();
				break;
			}
		}
	}

	public int getCurrentState() {
		return proxy.getCurrentState();
	}

	public boolean isConnected() throws java.io.IOException {
		return proxy.isConnected();
	}

	public void checkActivity() {
		proxy.checkActivity();
	}

	public boolean isActive() {
		return active;
	}

	public String getRemoteIPAddress() {
		return null;
	}

	synchronized public void shutdown() {
		active = false;
		shutdownFlag = true;
		try {
			notify();
		} catch (Exception e) {
		}

		try {
			if (selector != null && selector.isOpen()) {
				// Makes a select blocked in write return at once.
				selector.wakeup(); // Interrupt the first select() call.
			}
		} catch (Throwable t) { /* Do nothing */
		}
	}

	public Socket getCurrentSocket() throws SocketAdapterException {
		return socketChannel.socket();
	}

	public boolean connect() {
		return true;
	}

	public void disconnect() {
		this.shutdown();
	}

	public boolean idle(long timeout) {
		return false;
	}

	private void openSelector() throws IOException {
		if (socketChannel.socket().isConnected()
				&& socketChannel.socket().isBound()) {
			return;
		}
		throw new IOException("Connection Closed in openSelector");
	}

	private void closeSelector() throws java.io.IOException {
	}

	/** 메시지 쓰기 */
	private boolean processWriteMessage() throws java.io.IOException {
		// makeFormat fills the buffer to capacity, so after flip the limit equals the capacity and
		// the whole frame is sent.
		outgoingMessage.flip();

		long writeStart = System.currentTimeMillis();

		// For a 4-byte prefix and a 100-byte payload this is 104.
		int expectedWrite = outgoingMessage.capacity();

		int writtenByte = socketChannel.write(outgoingMessage);

		// 길이 필드 + 데이터 전체를 정상적으로 송신하는 정상 경우
		if (expectedWrite == writtenByte) {
			socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			return true;
		} else {
			// 한번에 전체를 송신하지 못하는 비 정상 경우
			ByteBuffer buf = null;
			// Each pass copies the unsent tail into a new buffer; for example, after 60 of 104
			// bytes it copies 44 bytes starting at offset 60. write returns 0 when select times
			// out, so the loop repeats until the overall deadline counted from writeStart is
			// passed.
			while (true) {
				if (writtenByte >= expectedWrite) {
					break;
				}

				buf = ByteBuffer.allocate(expectedWrite - writtenByte);
				buf.clear();
				buf.put(outgoingMessage.array(), writtenByte, buf.capacity());
				buf.flip();

				writtenByte += write(buf);
				if (expectedWrite == writtenByte) {
					break;
				}

				long waitTime = System.currentTimeMillis() - writeStart;
				if (waitTime >= getTimeout()) {
					throw new java.io.IOException("메시지 송신 타임아웃");
				}
			}
		}

		// Restores read and write interest, which write had narrowed to write only.
		socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		return true;
	}

	public int write(ByteBuffer src) throws java.io.IOException {
		socketChannel.register(selector, SelectionKey.OP_WRITE);

		int selected = 0;
		try {
			// Blocks up to the timeout; it returns 0 on timeout or after shutdown calls
			// selector.wakeup, and then no bytes are written.
			selected = selector.select(getTimeout());
		} catch (Exception e) {
			throw new java.io.IOException("Write Select Error");
		}

		Iterator it = selector.selectedKeys().iterator();

		SelectionKey key;
		int writtenBytes = 0;
		key = null;
		while (it.hasNext()) {
			key = (SelectionKey) it.next();
			// 처리된 key를 삭제해 준다.
			it.remove();
			if (key.isWritable()) {
				writtenBytes = socketChannel.write(src);
			}

		}
		// The result is the count from the last writable key, or 0 when no key was ready.
		return writtenBytes;
	}

	private byte[] makeLengthField(int length) {

		byte[] lenField = new byte[lenBufferSize];

		// CheckBIN 16
		if ("BIN".equals(context.getLlFieldType()) && lenBufferSize == 2) {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
			tmpBuffer.clear();
			tmpBuffer.putShort((short) (length & 0xffff));

			lenField = tmpBuffer.array();
			// check BIN 32
		} else if ("BIN".equals(context.getLlFieldType()) && lenBufferSize == 4) {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(lenBufferSize);
			tmpBuffer.clear();
			tmpBuffer.putInt(length);

			lenField = tmpBuffer.array();
		} else {
			// check CHAR
			String lenStr = CommonLib.getFormatString(length, lenBufferSize);
			lenField = lenStr.getBytes();
		}
		return lenField;
	}

	private void makeFormat(byte[] data) {
		// The buffer capacity must equal the exact frame size, because processWriteMessage uses
		// the capacity as the number of bytes to send.
		int i = data.length + lenBufferSize;
		if (outgoingMessage == null) {
			outgoingMessage = ByteBuffer
					.allocate(data.length + lenBufferSize);
		} else {
			// The existing buffer is reused only when the new frame has the same total size;
			// otherwise a new buffer is allocated.
			if (i != outgoingMessage.capacity()) {
				outgoingMessage = ByteBuffer.allocate(i);
			}
		}
		outgoingMessage.clear();

		outgoingMessage.put(makeLengthField(data.length));
		outgoingMessage.put(data);
	}

	public SocketChannel getSocketchannel() {
		return socketChannel;
	}

	/**
	 * A replacement channel is registered with the selector again at the next write in
	 * processWriteMessage.
	 */
	public void setSocketchannel(SocketChannel socketchannel) {
		this.socketChannel = socketchannel;
	}
}
