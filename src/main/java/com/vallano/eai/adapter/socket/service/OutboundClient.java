/*
 * Holds one outbound TCP connection per thread and uses it to exchange length-prefixed frames for
 * an OutboundControl handed over through setControl. Each frame is a header of lenBufferSize bytes
 * followed by the payload; the header is a big-endian unsigned short or an int when the type is
 * "BIN" with size 2 or 4, and otherwise text that checkLengthField parses with Integer.parseInt.
 * The run loop opens the channel and, under the ACK protocol, first completes a handshake that
 * moves currentState from 1 to 2. It then waits up to a second for a control, and doRequest sends
 * that control's request. Depending on sync mode and the ACK protocol, doRequest may also read an
 * ACK, read a response and send an ACK back. wakeup returns the result or error to the control and
 * puts the connection back in the OutboundChannelManager pool. On a failure the channel is closed
 * and the thread parks in waitRecoverConnection until notifyRecoverConnection or shutdown notifies
 * it on this object's monitor.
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

public class OutboundClient extends Thread implements SocketService{

	protected ConfigurationContext context;
	/**
	 * Cleared only by shutdown; run keeps looping only while both this and retryFlag are true.
	 */
	protected boolean active;
	protected NBChannel channel;
	protected Exception lastError;
	/**
	 * Also cleared only by shutdown; it gates reconnecting, re-pooling in wakeup and parking in
	 * waitRecoverConnection, and isActive reports it.
	 */
	protected boolean retryFlag;
	
	/**
	 * sendCount and recvCount are reset by checkActivity when CommonLib.getDate differs between
	 * lastActivity and now.
	 */
	protected int sendCount;
	protected int recvCount;
	protected long firstActivity;
	protected long lastActivity;
	/**
	 * Sized exactly to the payload length read from the header, so a full buffer means a complete
	 * frame.
	 */
	protected ByteBuffer incomingMessage;
	/**
	 * Holds header plus payload; getWritingMessage skips the first lenBufferSize bytes when
	 * dumping it.
	 */
	protected ByteBuffer outgoingMessage;
	
	/**
	 * Used to read incoming headers, and makeLengthField also writes binary headers into it;
	 * readers therefore clear it before each readLength. A position above zero in the catch blocks
	 * means a header read had begun.
	 */
	protected ByteBuffer lenBuffer;

	protected int lenBufferSize;
	
	/**
	 * 1 means a handshake is still needed or the channel is closed; 2 means requests can be sent.
	 */
	protected int currentState;
	
	protected Logger logger;
	
	protected static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
	
	/**
	 * Set under the monitor by setControl and dropped by wakeup; non-null means a caller is
	 * waiting for a result.
	 */
	protected OutboundControl control;

	public OutboundClient(ConfigurationContext context) {
		super();
		
		String name = getName();
		// The default thread name is "Thread-" plus a number, so for "Thread-7" the suffix "-7"
		// gives "<adapter>-CONNECTION-7".
		setName(context.getAdapterName() + "-CONNECTION" + name.substring(name.lastIndexOf("-")));
		
		this.context = context;
		active = true;
		retryFlag = true;
		sendCount = 0;
		recvCount = 0;

		firstActivity = System.currentTimeMillis();
		lastActivity = System.currentTimeMillis();
		incomingMessage = null;
		outgoingMessage = null;

		// Only the sizes 2 and 4 have binary forms; any other size is read and written as text.
		lenBufferSize = this.context.getLlFieldLength();
		lenBuffer = ByteBuffer.allocate(lenBufferSize);
		lenBuffer.clear();
		
		control = null;
		// Without the ACK protocol no handshake is needed, so the connection starts ready in state
		// 2.
		currentState = isAckProtocol() ? 1 : 2;
		
		logger = SocketLogManager.getInstance().getLogger(this.context.getAdapterGroupName());
	}
	
	protected int getTraceLevel() {
		return context.getTraceLevel();
	}
	
	public ConfigurationContext getContext() {
		return context;
	}
	
	protected boolean isSyncMode() {
		return context.isSyncMode();
	}

	protected boolean isAckProtocol() {
		return context.isAckProtocol();
	}
	
	protected long getTimeout() {
		// The configured value is in seconds, e.g. 30 becomes 30000 ms.
		return context.getTimeout() * 1000L;
	}
	
	protected boolean isSocketReuse() {
		// Matches only an exact uppercase "Y".
		return context.getSocketReuse().equals("Y");
	}
	
	public void run() {
		String socketInfo = "";
		
		while (active && retryFlag) {
			try {
				openChannel();
				// Logs only when the local/remote endpoints change, so a reused connection is not
				// reported on every pass.
				if (!socketInfo.equals(getSocketInfo(getCurrentSocket()))) {
					socketInfo = getSocketInfo(getCurrentSocket());
					if (getTraceLevel() >= DiagLogger.INFO) {
						logger.info(CommonLib.getMessage("RICEAIONA001", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
					}
				}
				
				if (currentState == 1) {
					if (!negotiateProtocol()) {
						// A failed handshake triggers recovery, and continue then reopens the
						// channel and retries the handshake.
						if (active) waitRecoverConnection();
						continue;
					}
					currentState = 2;
				}
				
				onMessage();
				// No control arrived within onMessage's wait; looping back is cheap because
				// openChannel does nothing while the channel is open.
				if (control == null) continue;
				doRequest();
				// Without reuse the socket is closed after every request, and the next iteration
				// opens a fresh one.
				if (!isSocketReuse()) closeChannel();
			} catch (Exception e) {
				String errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() ,"openChannel", e.getMessage(), "", "" });
				logger.error(errMsg, e);
				// If a caller is waiting, it gets the error through wakeup instead of a response.
				if (control != null) {
					lastError = new SocketAdapterException(errMsg);
					wakeup();
				}
				if (active && retryFlag) waitRecoverConnection();
			}
		}
		
		// After shutdown the loop ends, and the connection is closed and removed from
		// SocketAdapterManager before the thread exits.
		try {
			closeChannel();
		} catch (Throwable ignore) { }
		SocketAdapterManager.getInstance().removeConnection(this);
		if (getTraceLevel() >= DiagLogger.INFO) {
			logger.info(CommonLib.getMessage("RICEAIONA002", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
		}
		interrupt();
	}
	

	
	/**
	 * Dumps only the bytes received so far, up to the buffer position, so partial reads can be
	 * logged.
	 */
	protected String getReadingMessage() {
		String rMsg = "";
		
		if (incomingMessage != null && incomingMessage.position() > 0) {
			byte[] dMsg = new byte[incomingMessage.position()];
			System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);
			rMsg = CommonLib.getDumpMessage(dMsg);
		}
		return rMsg;
	}
	
	protected String getWritingMessage() {
		String rMsg = "";
		
		if (outgoingMessage != null) {
			// E.g. a 4-byte header with a 100-byte payload gives capacity 104, and bytes 4 to 103
			// are dumped.
			byte[] debugMsg = new byte[(outgoingMessage.capacity() - lenBufferSize)];
			System.arraycopy(outgoingMessage.array(), lenBufferSize, debugMsg, 0, debugMsg.length);
			rMsg = CommonLib.getDumpMessage(debugMsg);
		}
		
		return rMsg;
	}
	
	protected String getSocketInfo(Socket socket) {
		StringBuffer connInfo = new StringBuffer();

		connInfo.append("Local Address=");
		connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").append(socket.getLocalPort()).append(", ");
		
		connInfo.append("Remote Address=");
		connInfo.append(socket.getInetAddress().getHostAddress()).append(":").append(socket.getPort());
		
		return connInfo.toString();
	}

	/**
	 * The wait ends early on notifyMessage or the notify in shutdown, and otherwise after 1000 ms.
	 * If no control is set by then, the link is checked so that a dead socket is noticed while
	 * idle.
	 */
	synchronized protected void onMessage() {
		try {
			if (control == null) wait(1000);
			if (retryFlag && control == null) checkConnection();
			lastError = null;
		} catch (InterruptedException ignored) {
		}
	}

	/**
	 * Must run only while a control is set. It passes the error, or null after success, to the
	 * control, releases it, and re-pools this connection unless shutdown has begun.
	 */
	public void wakeup() {
		control.setLastError(lastError);
		control.wakeup();
		control = null;
		if (retryFlag) OutboundChannelManager.getInstance().addConnection(context.getAdapterGroupName(), this);
	}

	synchronized public void notifyMessage() {
		notify();
	}

	synchronized public void setControl(Object control) {
		this.control = (OutboundControl)control;
		// The caller's response wait uses the same timeout in milliseconds as the socket reads.
		this.control.setRespTimeout(getTimeout());
	}

	public int getCurrentState() {
		return currentState;
	}
	
	protected void resetCount() {
		recvCount = 0;
		sendCount = 0;			
	}
	
	
	/**
	 * Returns false when there is no channel, because that exception is swallowed here too.
	 */
	public boolean isConnected() {
		boolean flag = false;
		try {
			flag = channel.isConnected();
		} catch (Exception ignored) {
		}
		return flag;
	}
	
	public void checkActivity() {
		long currentTime = System.currentTimeMillis();
		// E.g. last activity late one day and the current time early the next give different
		// dates, so both counters restart.
		if (!CommonLib.getDate(lastActivity).equals(CommonLib.getDate(currentTime))) {
			resetCount();
		}
	}

	/**
	 * Sends the sync or async protocol message as one frame and reads one framed reply. The
	 * handshake succeeds only if that reply equals ACK_MESSAGE. Every failure, including
	 * OutOfMemoryError from a huge length header, is logged and returns false.
	 */
	protected boolean negotiateProtocol() {
		boolean success = false;
		checkActivity();
		lastActivity = System.currentTimeMillis();

		try {
			if (isSyncMode()) {
				processWriteMessage(CommonLib.SYNC_PROTOCOL_MESSAGE);
			}
			else {
				processWriteMessage(CommonLib.ASYNC_PROTOCOL_MESSAGE);
			}
			++sendCount;
			
			if (getTraceLevel() >= DiagLogger.DEBUG) {
				logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() ,"SEND", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), getWritingMessage() }));
			}

			lenBuffer.clear();
			incomingMessage = ByteBuffer.allocate(readLength(lenBuffer));
			processReadMessage(incomingMessage);
			++recvCount;
			
			if (getTraceLevel() >= DiagLogger.DEBUG) {
				logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() , "RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), getReadingMessage() }));
			}

			if (CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE)) {
				success = true;
			}
			else {
				logger.error(CommonLib.getMessage("RECEAIONA005", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()) }));
				logger.error(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() ,"RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), getReadingMessage() }));
			}
		}
		catch (Exception e) {
			String errMsg = "";
			// Header bytes already read mean the failure happened while receiving, so the received
			// data is dumped; otherwise the sent frame is dumped.
			if (lenBuffer.position() > 0) errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "negotiateProtocol", e.getMessage(), "수신메시지", getReadingMessage() });
			else errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "negotiateProtocol", e.getMessage(), "송신메시지", getWritingMessage() });
			logger.error(errMsg, e);
		}
		catch (OutOfMemoryError oe) {
			// A garbage header can declare a length too large to allocate; the raw header is
			// logged in hex.
			logger.error(CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName() , getSocketInfo(channel.getSocket()), CommonLib.byte2Hex(lenBuffer.array()) }));
		}
		
		// Cleared on every path so the next readLength starts with an empty header buffer.
		lenBuffer.clear();
		return success;
	}

	/**
	 * Sends the ACK that confirms a received response. On failure the error is logged, also sent
	 * to the shared error logger with an SMS alert when that is a different logger, and rethrown.
	 */
	protected void processWriteAckMessage() throws Exception {
		try {
			processWriteMessage(CommonLib.ACK_MESSAGE);
		}
		catch (Exception e) {
			String errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName(), "processWriteAckMessage", e.getMessage(), "수신메시지", getReadingMessage() });
			logger.error(errMsg, e);
			if (logger != errLogger) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA001");
			}
			throw new Exception("ACK메시지 송신에러 : " + e.getMessage());
		}
		
		if (getTraceLevel() >= DiagLogger.DEBUG) {
			logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() , "SEND", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(CommonLib.ACK_MESSAGE) }));
		}
	}
	
	/**
	 * Reads one frame after a send and requires it to equal ACK_MESSAGE; any other content raises
	 * an IOException, so the request counts as failed.
	 */
	protected void processReadAckMessage() throws Exception {
		try {
			lenBuffer.clear();
			incomingMessage = ByteBuffer.allocate(readLength(lenBuffer));
			processReadMessage(incomingMessage);
		}
		catch (Exception e) {
			String errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "processReadAckMessage", e.getMessage(), "송신메시지", getWritingMessage() });
			logger.error(errMsg, e);
			if (logger != errLogger) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA001");
			}
			lenBuffer.clear();
			throw new Exception("ACK메시지 수신에러 : " + e.getMessage());
		}
		catch (OutOfMemoryError oe) {
			// OutOfMemoryError is not an Exception, so it needs its own handler; here it is turned
			// into an exception that carries the header in hex.
			throw new SocketAdapterException(CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(lenBuffer.array()) }));
		}

		if (getTraceLevel() >= DiagLogger.DEBUG) {
			logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() , "RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array()) }));
		}

		if (CommonLib.compare(incomingMessage.array(), CommonLib.ACK_MESSAGE)) {
			lenBuffer.clear();
			return;
		}
		
		logger.error(CommonLib.getMessage("RECEAIONA006", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array()) }));
		if (logger != errLogger) {
			errLogger.error(CommonLib.getMessage("RECEAIONA006", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array()) }));
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA006");
		}
		lenBuffer.clear();
		throw new IOException("송신에 대한 ACK 메시지 수신에러");
	}

	/**
	 * Only the isConnected read needs the lock; the early returns skip the check while a request
	 * is in progress or no channel exists.
	 */
	protected void checkConnection() {
		try {
			boolean flag = false;
			
			if (control != null) return;
			
			synchronized (this) {
				if (channel == null) return;
				flag = channel.isConnected();
			}
			
			// Recovery starts only when the connection is dead and no request is being served.
			if (active && control == null && !flag) {
				waitRecoverConnection();
			}
			return;
		} catch (Exception e) {
			if (active) waitRecoverConnection();
			return;
		}
	}

	/**
	 * Runs one request for the current control: it reopens the channel if needed, sends, and
	 * optionally reads an ACK. In sync mode it also reads the response and acknowledges it. Each
	 * path, success or failure, ends with wakeup so the caller is released.
	 */
	protected void doRequest() throws Exception {
		try {
			openChannel();
		}
		catch (IOException e) {
			String errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "doRequest의 openChannel", e.getMessage(), "", "" });
			logger.error(errMsg, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA001");
			lastError = new SocketAdapterException(errMsg);
			wakeup();
			if (active) waitRecoverConnection();
			return;
		}
		checkActivity();
		lastActivity = System.currentTimeMillis();

		try {
			processWriteMessage(control.getRequest());
			++sendCount;
			
            if (isAckProtocol()) {
                processReadAckMessage();
            }

			// Async mode expects no response, so the caller is released right after the send and
			// its ACK.
			if (!isSyncMode()) {
				wakeup();
				return;
			}

			outgoingMessage.clear();
			lenBuffer.clear();
			int payloadSize = readLength(lenBuffer);
			// A zero-length frame in sync mode is taken as a ping: the caller gets an empty array,
			// and no payload read or ACK follows.
			if (payloadSize == 0) {
				logger.info("[" + context.getAdapterName() + "] received size 0 (ping) message.");
				incomingMessage = ByteBuffer.allocate(payloadSize);
				lenBuffer.clear();
				control.setResponse(incomingMessage.array());
				wakeup();
				
				// 동기전문으로서 0으로 길이가 날아왔다면 보통 Ping를 위한 목적
				return;
			}
			
			incomingMessage = ByteBuffer.allocate(payloadSize);
			processReadMessage(incomingMessage);
			++recvCount;

			// The response is stored before the ACK is sent, so if the ACK write fails the control
			// holds both a response and lastError.
			control.setResponse(incomingMessage.array());
			
			if (getTraceLevel() >= DiagLogger.DEBUG) {
				logger.debug(CommonLib.getMessage("RDCEAIONA001", new String[] { context.getAdapterName() , "RECV", CommonLib.getTimestamp(), getSocketInfo(getCurrentSocket()), CommonLib.getDumpMessage(incomingMessage.array()) }));
			}
			
			if (isAckProtocol()) {
				processWriteAckMessage();
			}
			
			incomingMessage.clear();
			lenBuffer.clear();
			wakeup();
		}
		catch (Exception e) {
    e.printStackTrace();
			String errMsg = "";
			errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "processReadMessage", e.getMessage(), "송신메시지", CommonLib.getDumpMessage(control.getRequest()) });
			logger.error(errMsg, e);
			if (logger != errLogger) {
				errLogger.error(errMsg, e);
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA001");
			}
			
			// Header bytes already read mean the failure came while receiving, so the partial
			// incoming data is logged as well.
			if (lenBuffer.position() > 0) {
				errMsg = CommonLib.getMessage("RECEAIONA001", new String[] { context.getAdapterName() , "processReadMessage", e.getMessage(), "수신메시지", getReadingMessage() });
				logger.error(errMsg, e);
				if (logger != errLogger) {
					errLogger.error(errMsg, e);
					SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA001");
				}
			}
			
			lastError = new SocketAdapterException(errMsg);
			wakeup();
			if (active) waitRecoverConnection();
		}
		catch (OutOfMemoryError oe) {
			// Thrown to run, whose catch hands the error to the still-waiting control and starts
			// recovery.
			throw new SocketAdapterException(CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(lenBuffer.array()) }));
		}
	}

	/**
	 * Closes the channel, sets state 1 and registers with SocketAdapterManager.addError. If that
	 * registration returns true, the thread waits without timeout until notifyRecoverConnection or
	 * shutdown; otherwise it returns at once and run retries.
	 */
	synchronized public void waitRecoverConnection() {
		try {
			if (!retryFlag) return;
			currentState = 1;
			try {
				closeChannel();
			} catch (Exception ignored) {
			}
			if (retryFlag && SocketAdapterManager.getInstance().addError(this)) {
				wait();
				// After the wait, the state again reflects whether a handshake is needed on the
				// new channel.
				currentState = isAckProtocol() ? 1 : 2;
			}
		} catch (InterruptedException ignored) {
		}
	}

	synchronized public void notifyRecoverConnection() {
		if (!retryFlag) return;
		
		// Does nothing after shutdown, so a stopped connection is not revived.
		currentState = isAckProtocol() ? 1 : 2;
		notify();
	}

	public boolean idle(long timeout) {
		long idleTime = (System.currentTimeMillis() - lastActivity);
		// Strictly greater: with timeout 10000, 10000 ms idle is not idle and 10001 ms is.
		if (idleTime > timeout) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads exactly buffer.capacity() header bytes and returns the payload length decoded from
	 * them. The deadline is measured from the start of the call, not reset by each read, so a slow
	 * trickle of bytes still times out.
	 */
	protected int readLength(ByteBuffer buffer) throws Exception {
		int length = 0;

		// With a timeout of zero or less the budget becomes the current epoch milliseconds, so the
		// deadline is practically never reached.
		long waitTime = getTimeout() <= 0 ? System.currentTimeMillis()
				: getTimeout();
		long start = System.currentTimeMillis();
		long msecs = waitTime;

		while (buffer.position() < buffer.capacity()) {
			while (buffer.position() < buffer.capacity()) {
				length = channel.read(buffer);

				// Apply time-out to NIO read
				waitTime = msecs - (System.currentTimeMillis() - start);
				if (waitTime <= 0) {
					byte[] lmsg = new byte[buffer.position()];
					System.arraycopy(buffer.array(), 0, lmsg, 0, lmsg.length);
					
					String errMsg = CommonLib.getMessage(
							"RECEAIONA004", new String[] {
							context.getAdapterName() ,getSocketInfo(getCurrentSocket()),
							Long.toString(getTimeout()), "수신",
							"X'" + CommonLib.byte2Hex(lmsg) + "'" });


					logger.error(errMsg);
					if (logger != errLogger) {
						errLogger.error(errMsg);
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIONA004");
					}
					
					throw new Exception(errMsg);
				}
				
				// A count below 1 (nothing read, or -1 at end of stream) leaves the inner loop so
				// end of stream can be checked.
				if (length < 1) {
					break;
				}
			}
			
			// End of stream after some header bytes is a broken frame; with none read the peer
			// closed between frames, which is logged at info but still thrown.
			if (length == -1) {
				if (buffer.position() > 0) {
					throw new Exception(CommonLib.getMessage("RECEAIONA002", new String[] { context.getAdapterName() ,getSocketInfo(getCurrentSocket()) }));
				}
				else {
					String errMsg = CommonLib.getMessage("RICEAIONA003", new String[] { context.getAdapterName() ,getSocketInfo(getCurrentSocket()) });
					if (logger.isInfo()) logger.info(errMsg);
					throw new Exception(errMsg);
				}
			}
			
			if (buffer.position() == buffer.capacity()) {
				length = checkLengthField(buffer);
			}
		}

		return length;
	}

	/**
	 * Fills the whole buffer using the same timeout rules as readLength, and end of stream at any
	 * point is an error. A zero-capacity buffer finishes at once because position already equals
	 * capacity.
	 */
	protected void processReadMessage(ByteBuffer buffer) throws Exception {
		int i = 0;
		boolean isDone = false;
		
		buffer.clear();
		
		long waitTime = getTimeout() <= 0 ? System.currentTimeMillis()
				: getTimeout();
		long start = System.currentTimeMillis();
		long msecs = waitTime;

		while (!isDone) {
			while (buffer.position() < buffer.capacity()) {
				i = channel.read(buffer);
				
				// Apply time-out to NIO read
				waitTime = msecs - (System.currentTimeMillis() - start);
				if (waitTime <= 0) {
					String errMsg = CommonLib.getMessage("RECEAIINA006", new String[] {
							context.getAdapterName() ,getSocketInfo(getCurrentSocket()),
							Long.toString(getTimeout()), "수신",
							getReadingMessage() });

					logger.error(errMsg);
					if (logger != errLogger) {
						errLogger.error(errMsg);
						SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAIINA006");
					}
					
					// The thrown message leaves out the data dump that was already logged above.
					throw new Exception(CommonLib.getMessage("RECEAIINA006", new String[] {
							context.getAdapterName() ,getSocketInfo(getCurrentSocket()),
							Long.toString(getTimeout()), "", ""}));
				}

				if (i < 1) {
					break;
				}
			}
			if (i == -1) {
				throw new Exception(CommonLib.getMessage("RECEAIONA002", new String[] { context.getAdapterName() ,getSocketInfo(getCurrentSocket()) }));
			}
			
			if (buffer.position() == buffer.capacity()) {
				isDone = true;
			}
		}				
	}

	/**
	 * Frames data with its length header and writes it. If a write is partial, the unsent tail is
	 * copied from the backing array and written again until all bytes are sent. It throws an
	 * IOException once the time since the first write reaches getTimeout().
	 */
	protected void processWriteMessage(byte[] data) throws IOException {
		outgoingMessage = ByteBuffer.allocate(data.length + lenBufferSize);
		outgoingMessage.clear();
		
		outgoingMessage.put(makeLengthField(data.length));
		outgoingMessage.put(data);

		outgoingMessage.flip();

		long writeStart = System.currentTimeMillis();
		int expectedWrite = outgoingMessage.capacity(); 
		int writtenByte = channel.write(outgoingMessage);
		
		if (expectedWrite == writtenByte) {
			return;
		}

		ByteBuffer buf = null;
		long waitTime = 0;
		do  {
			if (writtenByte >= expectedWrite) return;
			
			// E.g. 104 expected and 60 written: a 44-byte buffer gets bytes 60 to 103.
			buf = ByteBuffer.allocate(expectedWrite - writtenByte);
		                             
			buf.clear();
			buf.put(outgoingMessage.array(), writtenByte, buf.capacity()); 
			buf.flip();
			
			writtenByte += channel.write(buf);
			if (expectedWrite == writtenByte) return;
			
			waitTime = System.currentTimeMillis() - writeStart;
						
		} while(waitTime < getTimeout());
		
		throw new IOException("메시지 송신 타임아웃 [" + waitTime + "] >= [" + getTimeout() + "]" + "- W[" + writtenByte + "]  E[" + expectedWrite + "]");
	}


	/**
	 * E.g. with a 2-byte BIN header, 300 becomes 0x01 0x2C. Only the low 16 bits are written, so
	 * lengths above 65535 cannot be represented. Binary headers are returned as lenBuffer's own
	 * backing array.
	 */
	protected byte[] makeLengthField(int length) {
		byte[] lenField = new byte[lenBufferSize];
		
		if ("BIN".equals(context.getLlFieldType()) && lenField.length == 2) {
			lenBuffer.clear();
			lenBuffer.putShort((short)(length & 0xFFFF));
			lenField = lenBuffer.array();
		}
		else if ("BIN".equals(context.getLlFieldType()) && lenField.length == 4) {
			lenBuffer.clear();
			lenBuffer.putInt(length);
			lenField = lenBuffer.array();
		}
		else {
			// The text form has the header width; checkLengthField reads it back with
			// Integer.parseInt.
			String lenStr = CommonLib.getFormatString(length, lenField.length);
			lenField = lenStr.getBytes();
		}
		
		return lenField;
	}
	
	/**
	 * Decodes a full header into a payload length: 2-byte BIN gives 0 to 65535, 4-byte BIN rejects
	 * negatives, and text must parse as an integer. E.g. "0120" gives 120, while a header with a
	 * space such as " 120" throws.
	 */
	protected int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
		int length = 0;
		
		if ("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 2) {
			length = buffer.getShort(0) & 0xFFFF;
		}
		else if ("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 4) {
			length = buffer.getInt(0);
			if (length < 0) {
				
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array()) }));
			}
		}
		else {
			String lenStr = new String(buffer.array());
			try {
				length = Integer.parseInt(lenStr);
			}
			catch (NumberFormatException ne) {
				
				throw new SocketAdapterException(CommonLib.getMessage("RECEAIONA007", new String[] { context.getAdapterName() , getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array()) }));
			}
		}
		
		return length;
	}
	
	public boolean isActive() {
		return retryFlag;
	}

	/**
	 * Stops both loops and removes this connection from error tracking. notify releases a thread
	 * waiting in onMessage or waitRecoverConnection, since both wait on this monitor, and the
	 * channel is then woken and closed.
	 */
	synchronized public void shutdown() {
		active = false;
		retryFlag = false;
		SocketAdapterManager.getInstance().removeError(this);
		try {
			notify();
		} catch (Exception ignored) {
		}
		try {
			if (channel != null) channel.wakeup();
		} catch (Throwable ignored) {
		}
		try {
			closeChannel();
		} catch (Exception ignored) {
		}
		SocketAdapterManager.getInstance().removeError(this);
	}

	/**
	 * Throws when there is no channel; toString catches that and shows "?:?".
	 */
	public Socket getCurrentSocket() throws SocketAdapterException {
		return channel.getSocket();
	}
	
	/**
	 * Returns true whenever openChannel does not throw, including after shutdown, when openChannel
	 * returns without opening anything.
	 */
	public boolean connect() {
		try {
			openChannel();
		} catch (Exception ignored) {
			return false;
		}
		
		return true;
	}
	
	public void disconnect() {
		shutdown();
	}
	
	/**
	 * Drops a channel that is no longer connected, then opens a new one only when none is open and
	 * retries are still allowed. Each new channel resets the handshake state and is registered
	 * with SocketAdapterManager.
	 */
	synchronized protected void openChannel() throws IOException {
		if (this.channel != null) {
			try {if (! this.channel.isConnected()) {
				SocketAdapterManager.getInstance().removeState(this);
				closeChannel();
			}} catch (Exception ignored) { }
		}

		if (this.channel == null || !this.channel.isOpen()) {
			if (!retryFlag) return;

			SocketChannel socketChannel = SocketChannel.open();
			try {
				if (context.getLocalHostName() != null && !context.getLocalHostName().equals("")) {
					// Binds to the first resolved address of the configured local host and port
					// before connecting.
					socketChannel.socket().bind(new InetSocketAddress(InetAddress.getAllByName(context.getLocalHostName())[0], context.getLocalPortNumber()));
					// connect runs while the channel is still blocking, so it completes before
					// non-blocking mode is set below.
					socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
				}
				else {
					socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
				}
			}
			catch (IOException ne) {
				try {socketChannel.socket().close();} catch (Exception ignored) { }
				try {socketChannel.close();} catch (Exception ignored) { }
				// The half-opened channel is closed before the failure is passed on.
				throw new IOException(ne.getMessage());
			}

			socketChannel.socket().setTcpNoDelay(true);
			socketChannel.socket().setOOBInline(true);
			socketChannel.configureBlocking(false); 

			// Linger 0 makes close reset the connection at once rather than leave it to drain.
			if (isSocketReuse()) socketChannel.socket().setSoLinger(true, 0);
			
			channel = new NBChannel(socketChannel, getTimeout());
			
			currentState = isAckProtocol() ? 1 : 2;
			
			try {
				// The short pause lets a server that accepts and then drops the connection be
				// detected before the channel is used.
				Thread.sleep(300);
			} catch (Exception ignored) {
			}
			
			if (!isConnected()) {
				throw new IOException("Closed by Server");
			}
			
			// If shutdown has begun meanwhile, the new channel is closed instead of registered.
			if (retryFlag) {
				SocketAdapterManager.getInstance().addConnection(this);				
				
			}
			else {
				closeChannel();
			}
		}
	}
	
	public String getRemoteIPAddress() {
		return null;
	}

	/**
	 * After a successful close the state returns to 1, so the next channel starts by deciding
	 * again whether a handshake is needed.
	 */
	synchronized protected void closeChannel() throws IOException {
		if (channel != null) {
			channel.close();
		}
		currentState = 1;
		channel = null;
	}
	
	/**
	 * Builds one comma-separated status row. The status field is false if either socket endpoint
	 * cannot be read, and "?:?" takes the place of the missing address.
	 */
	public String toString() {
		boolean status = true;
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(context.getAdapterGroupName()).append(",");
		strBuff.append(context.getAdapterName()).append(",");
		strBuff.append(context.getBwkClsCd()).append(",").append(context.getBoundUsage()).append(",");
		strBuff.append(context.getSocketType()).append(",");
		strBuff.append(context.getResponseType()).append(",");
		try {
			strBuff.append(getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(getCurrentSocket().getLocalPort()).append(",");
		}
		catch (Throwable ignored) {
			status = false;
			strBuff.append("?:?,");
		}
		try {
			strBuff.append(getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(getCurrentSocket().getPort()).append(",");
		}
		catch (Throwable ignored) {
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
