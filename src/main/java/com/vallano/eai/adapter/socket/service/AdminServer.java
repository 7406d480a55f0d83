/*
 * Serves one administrator connection on its own thread. It reads length-prefixed command frames
 * from a non-blocking channel through a private selector and passes each command's text to
 * SocketAdapterManager.executeCommand. In sync mode it frames the reply with the same kind of
 * length field and writes it back. run registers with the manager, loops while active, then closes
 * the selector and channel, deregisters and calls proxy.quiesceShutdown. lenBuffer and
 * incomingMessage keep a partly read frame across select rounds, and lenBuffer.position() > 0
 * marks a frame in progress.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/**
 * Socket Adapter에서 관리자 커맨드를 처리하는 클래스 
 */
public class AdminServer extends Thread implements SocketService {

	private ConfigurationContext context;

	private SocketChannel socketChannel;

	private SocketServer proxy;

	private Selector selector;

	private SelectionKey key;

	/**
	 * Loop flag for run. It is cleared by read, select or write errors, by a receive timeout, by
	 * shutdown, and after one exchange when socket reuse is off.
	 */
	private boolean active;

	private int sendCount;

	private int recvCount;

	private long firstActivity;

	private long lastActivity;

	private ByteBuffer incomingMessage;

	private ByteBuffer outgoingMessage;

	/**
	 * Width of the length prefix in bytes, taken from the configured LL field length; framing in
	 * both directions depends on it.
	 */
	private int lenBufferSize;

	private ByteBuffer lenBuffer;

	private Logger logger;

	private final static String commands = "stop,start,get,set,disconnect";

	private final static String options = "connection,session,trace,config";

	private String remoteIPAddress;

	/**
	 * 명령어 처리 클래스 생성자
	 * 
	 * @param context
	 * @param socketChannel
	 * @param proxy
	 */
	public AdminServer(ConfigurationContext context, SocketChannel socketChannel, SocketServer proxy) {
		String name = this.getName();
		// The suffix is taken from the default thread name after its last '-', so a thread named
		// "Thread-7" becomes "<adapter>-CONNECTION-ADMIN-7".
		this.setName(context.getAdapterName() + "-CONNECTION-ADMIN" + name.substring(name.lastIndexOf("-")));
		this.context = context;
		this.socketChannel = socketChannel;
		this.proxy = proxy;
		this.sendCount = 0;
		this.recvCount = 0;
		this.firstActivity = System.currentTimeMillis();
		this.lastActivity = System.currentTimeMillis();
		this.incomingMessage = null;
		this.outgoingMessage = null;
		this.lenBufferSize = this.context.getLlFieldLength();
		// Allocated once at the prefix width and reused for every frame through clear().
		this.lenBuffer = ByteBuffer.allocate(this.lenBufferSize);
		this.lenBuffer.clear();
		this.logger = SocketLogManager.getInstance().getLogger(context.getAdapterGroupName());
		// Captured at construction, so getRemoteIPAddress still answers after the channel is
		// closed.
		this.remoteIPAddress = this.socketChannel.socket().getInetAddress().getHostAddress();
		this.active = true;
	}

	private boolean isSyncMode() {
		return this.context.isSyncMode();
	}

	//현재 커넥션의 IP 번호를 반환한다.
	public String getRemoteIPAddress() {
		return this.remoteIPAddress;
	}

	private long getTimeout() {
		// The configured value times 1000 is the select wait in milliseconds, e.g. 30 becomes
		// 30000.
		return context.getTimeout() * 1000L;
	}

	private boolean isSocketReuse() {
		// Only the exact text "Y" enables reuse; any other value makes run end after one exchange.
		return context.getSocketReuse().equals("Y");
	}

	private int getTraceLevel() {
		return context.getTraceLevel();
	}

	public ConfigurationContext getContext(){
		return context;
	}
	
	public void run() {
		// Registered before any I/O; removeConnection near the end of run undoes this.
		SocketAdapterManager.getInstance().addConnection(this);

		String socketInfo = getSocketInfo(socketChannel);

		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAICNA034", new String[] { context.getAdapterName(), socketInfo,
					Thread.currentThread().getName() }));
		} //if

		try {
			// If opening fails, active is false, so the loop is skipped and the teardown below
			// still runs.
			openSelector();
		} catch (IOException ioe) {
			String errMsg = CommonLib.getMessage("RECEAICNA009", new String[] { context.getAdapterName(), "openSelector", ioe.getMessage(), "",
					"" });
			logger.error(errMsg, ioe);
			this.active = false;
		} //try ~ catch

		// Time of the last read progress; it is reset on each readable key and after each command,
		// and the receive timeout is measured from it.
		long start = System.currentTimeMillis();
		while (this.active) {
			int num = 0;
			try {
				num = this.selector.select(getTimeout());
				if (num == 0) {
					long timeout = System.currentTimeMillis() - start;
					// Only a frame whose prefix has started arriving can time out, e.g. 2 of 4
					// length bytes read and 30000 ms without progress; a connection waiting
					// between frames never times out here.
					if (this.lenBuffer.position() > 0 && timeout >= getTimeout()) {
						String errMsg = CommonLib.getMessage("RECEAICNA024", new String[] { context.getAdapterName(), socketInfo,
								Long.toString(getTimeout()), "수신", this.getReadingMessage() });
						logger.error(errMsg);
						this.active = false;
					} //if
					continue;
				} //if
			} catch (IOException ioe) {
				if (this.lenBuffer.position() > 0) {
					String errMsg = CommonLib.getMessage("RECEAICNA009", new String[] { context.getAdapterName(), "select", ioe.getMessage(),
							"수신메시지", this.getReadingMessage() });
					logger.error(errMsg, ioe);
				}
				this.active = false;
			} catch (ClosedSelectorException cse) {
				continue;
			} catch (Exception e) {}
			
			// closeSelector sets selector to null, so this guard keeps a torn-down connection from
			// touching it.
			if (selector!= null && this.selector.isOpen() ) {
				Iterator iterator = this.selector.selectedKeys().iterator();
				while (iterator.hasNext()) {
					this.key = (SelectionKey) iterator.next();
					// Removing the key from the selected set keeps the next select round from
					// returning it again.
					iterator.remove();

					this.socketChannel = (SocketChannel) this.key.channel();
					if (this.key.isReadable()) {
						try {
							start = System.currentTimeMillis();
							// True only once a whole frame is in incomingMessage; a partial frame
							// returns false and waits for more data.
							if (processReadMessage()) {
								byte bytes[] = incomingMessage.array();

								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAICNA001", new String[] { context.getAdapterName(), "RECV",
											CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(this.incomingMessage.array()) }));
								} //if

								checkActivity();
								lastActivity = System.currentTimeMillis();
								recvCount++;

								// The command is decoded, and the reply encoded, with the platform
								// default charset.
								byte[] rtnValue = (SocketAdapterManager.getInstance().executeCommand(new String(bytes))).getBytes();

								// Clearing both buffers sets lenBuffer's position to 0, which
								// marks that no frame is in progress for the timeout and error
								// checks.
								this.incomingMessage.clear();
								this.lenBuffer.clear();
								start = System.currentTimeMillis();

								// Sync mode builds the framed reply and adds write interest so the
								// next select round sends it; async mode sends nothing back.
								if (isSyncMode()) {
									makeFormat(rtnValue);
									this.socketChannel.register(this.selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
								} else {
									this.socketChannel.register(this.selector, SelectionKey.OP_READ);
								} //if ~ else
							} //if
						} catch (Exception e) {
							// A peer that closes between frames arrives here with an empty
							// lenBuffer, so it ends the connection without an error log.
							if (this.lenBuffer.position() > 0) {
								String errMsg = CommonLib.getMessage("RECEAICNA009", new String[] { context.getAdapterName(),
										"processReadMessage", e.getMessage(), "수신메시지", this.getReadingMessage() });
								logger.error(errMsg, e);
							}
							try {
								socketChannel.close();
							} catch (Exception e2) {
								logger.error(e2.getMessage(), e2);
							}
							this.active = false;
						} finally {
							// A failed read ends handling of this key before the writable check
							// runs on the closed channel.
							if (!this.active) {
								continue;
							} //if
						} //try ~ catch ~ finally
					} //if
					if (this.key.isWritable()) {
						try {
							if (processWriteMessage()) {
								this.sendCount++;
								if (getTraceLevel() >= DiagLogger.DEBUG) {
									logger.debug(CommonLib.getMessage("RDCEAICNA001", new String[] { context.getAdapterName(), "SEND",
											CommonLib.getTimestamp(), socketInfo, this.getWritingMessage() }));
								} //if
								// Clearing sets the reply's position to 0, which the reuse check
								// below reads as "nothing pending"; dropping write interest stops
								// the selector from reporting the channel as writable in every
								// round.
								this.outgoingMessage.clear();
								this.lenBuffer.clear();
								this.socketChannel.register(this.selector, SelectionKey.OP_READ);
							} //if
						} catch (IOException ioe) {
							String errMsg = CommonLib.getMessage("RECEAICNA009", new String[] { context.getAdapterName(), "processWriteMessage",
									ioe.getMessage(), "송신메시지", this.getWritingMessage() });
							logger.error(errMsg, ioe);
							this.active = false;
						} //try ~ catch
					} //if
				} //while

				//socketreuse가 Y가 아닌 경우는
				// 현재 처리후 종료되어야 한다.
				if ( !this.isSocketReuse() && (this.outgoingMessage == null || this.outgoingMessage.position() == 0)) {
					// In sync mode, a reply built but not yet sent has position > 0 and keeps the
					// connection open for one more round so it can be written.
					this.active = false;
				} //if
			} //if
		} //while

		try {
			// Closes every channel registered with the selector, including this connection's
			// channel.
			closeSelector();
		} catch (IOException ignore) {
		} //try ~ catch

		SocketAdapterManager.getInstance().removeConnection(this);
		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAICNA035",
					new String[] { context.getAdapterName(), socketInfo, Thread.currentThread().getName() }));
		}
        proxy.quiesceShutdown(this);
		this.interrupt();
	} //run

	/**
	 * Dumps only the bytes received so far (up to position) for error messages; returns an empty
	 * string when nothing has been read.
	 */
	private String getReadingMessage() {
		String rMsg = "";
		if (this.incomingMessage != null && this.incomingMessage.position() > 0) {
			byte[] dMsg = new byte[this.incomingMessage.position()];
			System.arraycopy(this.incomingMessage.array(), 0, dMsg, 0, dMsg.length);
			rMsg = CommonLib.getDumpMessage(dMsg);
		}
		return rMsg;
	}

	/**
	 * Dumps the reply without its length prefix, using capacity so that the full payload shows
	 * after a write, e.g. capacity 14 with a 4-byte prefix dumps 10 bytes from offset 4. The
	 * result is empty once the buffer has been cleared.
	 */
	private String getWritingMessage() {
		String rMsg = "";
		if (this.outgoingMessage != null && this.outgoingMessage.position() > 0) {
			byte[] debugMsg = new byte[this.outgoingMessage.capacity() - this.lenBufferSize];
			System.arraycopy(this.outgoingMessage.array(), this.lenBufferSize, debugMsg, 0, debugMsg.length);
			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		return rMsg;
	}

	/**
	 * Builds "Local Address=ip:port, Remote Address=ip:port" for log messages.
	 */
	private String getSocketInfo(SocketChannel channel) {
		StringBuffer connInfo = new StringBuffer();

		connInfo.append("Local Address=");
		connInfo.append(channel.socket().getLocalAddress().getHostAddress()).append(":").append(channel.socket().getLocalPort()).append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(channel.socket().getInetAddress().getHostAddress()).append(":").append(channel.socket().getPort());

		return connInfo.toString();
	}

	/**
	 * lastActivity only moves when a whole command frame arrives, so idle time counts from the
	 * last received command, not from the last write.
	 */
	public boolean idle(long timeout) {
		long idleTime = System.currentTimeMillis() - this.lastActivity;
		if (idleTime > timeout) {
			return true;
		} //if

		return false;
	} //idle

	public boolean isActive() {
		return this.active;
	} //isActive

	/**
	 * Meant for other threads: active is cleared first, so the ClosedSelectorException raised when
	 * the selector closes lets run leave its loop.
	 */
	public void shutdown() {
		this.active = false;
		try {
			closeSelector();
		} catch (Exception ignore) {
		} //try ~ catch
		this.interrupt();
	} //shutdown

	public Socket getCurrentSocket() throws SocketAdapterException {
		//현재의 소켓을 반환한다.
		return this.socketChannel.socket();
	} //getCurrentSocket

	public boolean connect() {
		return true;
	} //connect

	public void disconnect() {
		shutdown();
		proxy.quiesceShutdown(this);
	} //disconnect

	/**
	 * Reuses a selector that is still open. The channel must be non-blocking before it can be
	 * registered, and Nagle's algorithm is turned off so that short replies leave at once.
	 */
	private void openSelector() throws IOException {
		if (this.selector == null || !this.selector.isOpen()) {
			this.selector = Selector.open();
		}
		this.socketChannel.socket().setTcpNoDelay(true);
		this.socketChannel.configureBlocking(false);
		this.socketChannel.register(this.selector, SelectionKey.OP_READ);
	} //openSelector

	/**
	 * wakeup lets a select blocked in run return. Each key is cancelled and its socket and channel
	 * closed, and setting selector to null makes later calls do nothing.
	 */
	private void closeSelector() throws IOException {
		if (this.selector != null) {
			this.selector.wakeup();
			Iterator iterator = this.selector.keys().iterator();
			while (iterator.hasNext()) {
				try {
					this.key = (SelectionKey) iterator.next();
					this.socketChannel = (SocketChannel) this.key.channel();
					this.key.cancel();
					if (this.socketChannel != null) {
						Socket socket = this.socketChannel.socket();
						if (socket != null) {
							socket.setSoLinger(false, 0);
							try {
								socket.close();
							} catch (Exception ignore) {
							} //try ~ catch
						} //if
						this.socketChannel.close();
					} //if
				} catch (IOException ignore) {
				} //try ~ catch
			} //while
			this.selector.close();
		} //if
		this.selector = null;
	} //closeSelector

	public void setControl(Object control) {}

	public void notifyMessage() {}

	/**
	 * Works in two phases, length prefix then body, each read until the channel has no more data.
	 * Progress stays in the buffers, so a frame split over several readable rounds is completed on
	 * later calls.
	 */
	private boolean processReadMessage() throws Exception {

		int i = 0;
		boolean flag = false;
		while (this.lenBuffer.position() < this.lenBufferSize) {
			i = this.socketChannel.read(this.lenBuffer);
			if (i <= 0) 
				break;

			// flag is true only on the call that read prefix bytes, so the body buffer is
			// allocated once, when the prefix completes; later calls go on filling the existing
			// incomingMessage.
			flag = true;
		} //while

		// -1 means the peer closed. Mid-frame this is the RECEAICNA010 error; before any prefix
		// byte it is the informational RICEAICNA036. Both throw, which ends the connection.
		if (i == -1) {
			if (this.lenBuffer.position() > 0) {
				throw new SocketAdapterException(CommonLib.getMessage("RECEAICNA010",
						new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel) }));
			}
			String errMsg = CommonLib.getMessage("RICEAICNA036", new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel) });
			if (logger.isInfo()) {
				logger.info(errMsg);
			}
			throw new SocketAdapterException(errMsg);
		}

		// Prefix not yet complete; wait for the next readable round.
		if (this.lenBuffer.position() != this.lenBufferSize) {
			return false;
		} //if

		int length = 0;
		try {
			if (flag) {
				length = checkLengthField(this.lenBuffer);
				// A length of 0 gives an empty buffer, which counts as a complete frame holding an
				// empty command.
				this.incomingMessage = ByteBuffer.allocate(length);
				this.incomingMessage.clear();
			} //if
		} catch (Exception le) {
			throw le;
		} catch (OutOfMemoryError oe) {
			throw new SocketAdapterException(CommonLib.getMessage("RECEAICNA027",
					new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(this.lenBuffer.array()) }));
		} //try ~ catch

		i = 0;
		while (this.incomingMessage.position() < this.incomingMessage.capacity()) {
			i = this.socketChannel.read(this.incomingMessage);
			if (i <= 0)
				break;
		} //while
		if (i == -1) {
			throw new SocketAdapterException(CommonLib.getMessage("RECEAICNA010",
					new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel) }));
		}
		if (this.incomingMessage.position() == this.incomingMessage.capacity()) {
			return true;
		} //if

		return false;
	} //processReadMessage

	private boolean processWriteMessage() throws IOException {
		// flip turns the buffer filled by makeFormat into readable data from 0 to its end; the
		// loop repeats non-blocking writes until all of it is sent or the connection is
		// deactivated.
		this.outgoingMessage.flip();
		while (this.outgoingMessage.hasRemaining() && this.active) {
			this.socketChannel.write(this.outgoingMessage);
		} //while
		return true;
	} //processWriteMessage

	public boolean isConnected() throws IOException {
		return true;
	} //isConnected

	public int getCurrentState() {
		return 2;
	} //getCurrentState

	protected void resetCount() {
		this.recvCount = 0;
		this.sendCount = 0;
	} //resetCount

	/**
	 * Counters are per day: they reset when the last activity fell on another date than now. run
	 * calls this before it updates lastActivity.
	 */
	public void checkActivity() {
		long currentTime = System.currentTimeMillis();
		if (!CommonLib.getDate(this.lastActivity).equals(CommonLib.getDate(currentTime))) {
			resetCount();
		}
	}

	private int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {

		int length = 0;
		if ("BIN".equals(this.context.getLlFieldType()) && buffer.capacity() == 2) {
			// A 2-byte BIN prefix is read unsigned and big-endian, e.g. 0x01 0x2C gives 300.
			length = buffer.getShort(0) & 0xFFFF;
		} else if ("BIN".equals(this.context.getLlFieldType()) && buffer.capacity() == 4) {
			// A 4-byte BIN prefix is a signed int; negative values are rejected.
			length = buffer.getInt(0);
			if (length < 0) {
				throw new SocketAdapterException(CommonLib.getMessage("RECEAICNA027",
						new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(buffer.array()) }));
			} // if
		} else {
			// Every other setting parses the prefix as decimal digit text, e.g. "0012" gives 12;
			// spaces or other characters raise RECEAICNA027.
			String lenStr = new String(buffer.array());
			try {
				length = Integer.parseInt(lenStr);
			} catch (NumberFormatException nfe) {
				throw new SocketAdapterException(CommonLib.getMessage("RECEAICNA027",
						new String[] { context.getAdapterName(), getSocketInfo(this.socketChannel), CommonLib.byte2Hex(buffer.array()) }));
			}
		} // if

		return length;
	} // checkLengthField

	private byte[] makeLengthField(int length) {
		byte lenField[] = (byte[]) null;
		// Only a 2-byte BIN width is written in binary; every other setting is written as text by
		// CommonLib.getFormatString at the prefix width.
		if ("BIN".equals(this.context.getLlFieldType()) && this.lenBufferSize == 2) {
			ByteBuffer tmpBuffer = ByteBuffer.allocate(this.lenBufferSize);
			tmpBuffer.clear();
			// Only the low 16 bits are kept, e.g. a length of 65540 is written as 4.
			tmpBuffer.putShort((short) (length & 0xFFFF));
			lenField = tmpBuffer.array();
		} else {
			String lenStr = CommonLib.getFormatString(length, this.lenBufferSize);
			lenField = lenStr.getBytes();
		} // if

		return lenField;
	} // makeLengthField

	/**
	 * Builds prefix plus data in outgoingMessage and reuses the buffer when the total size
	 * matches, e.g. a 10-byte reply with a 4-byte prefix fills a 14-byte buffer. Its position ends
	 * at 14, which marks a reply as pending.
	 */
	private void makeFormat(byte data[]) throws SocketAdapterException {

		int i = data.length + this.lenBufferSize;
		if (this.outgoingMessage == null) {
			this.outgoingMessage = ByteBuffer.allocate(data.length + this.lenBufferSize);
		} else if (i != this.outgoingMessage.capacity()) {
			this.outgoingMessage = ByteBuffer.allocate(i);
		}
		this.outgoingMessage.clear();
		this.outgoingMessage.put(makeLengthField(data.length));
		this.outgoingMessage.put(data);

	}

	public SocketChannel getSocketchannel() {
		return socketChannel;
	}

	public void setSocketchannel(SocketChannel socketchannel) {
		this.socketChannel = socketchannel;
	}

	/**
	 * Produces one comma-separated status line; when the socket addresses cannot be read, the
	 * address parts become "?:?" and the status field is false.
	 */
	public String toString() {
		boolean status = true;
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(this.context.getAdapterGroupName()).append(",");
		strBuff.append(this.context.getAdapterName()).append(",");
		strBuff.append(this.context.getBwkClsCd()).append(",").append(this.context.getBoundUsage()).append(",");
		strBuff.append(this.context.getSocketType()).append(",");
		strBuff.append(this.context.getResponseType()).append(",");
		try {
			strBuff.append(this.getCurrentSocket().getLocalAddress().getHostAddress()).append(":");
			strBuff.append(this.getCurrentSocket().getLocalPort()).append(",");
		} catch (Exception e) {
			status = false;
			strBuff.append("?:?,");
		}

		try {
			strBuff.append(this.getCurrentSocket().getInetAddress().getHostAddress()).append(":");
			strBuff.append(this.getCurrentSocket().getPort()).append(",");
		} catch (Exception e) {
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

} //class
