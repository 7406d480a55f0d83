/*
 * Keeps one client TCP connection to a configured host and receives length-prefixed messages on
 * it, passing each payload to a new InboundControl request. run() has two loops. The outer loop
 * opens a non-blocking channel and starts a WriterClient over it. The inner loop reads a length
 * field, then exactly that many payload bytes. A read failure stops the writer, closes the channel
 * and parks the thread in waitRecoverConnection until SocketAdapterManager notifies it or
 * shutdown() ends both loops. Send and receive counters and activity times feed idle() and
 * toString().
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

public class ReaderClient extends Thread implements SocketService {

    protected ConfigurationContext context;

    /**
     * Controls the inner read loop. It is cleared on a read error, by shutdown, or after one
     * message when socket reuse is off.
     */
    protected boolean active;

    protected NBChannel channel;
    
    protected int sendCount;
    protected int recvCount;
    protected long firstActivity;
    protected long lastActivity;
    /**
     * Controls the outer reconnect loop, and isActive() reports it. Only shutdown() clears it,
     * which also makes openChannel and waitRecoverConnection do nothing.
     */
    protected boolean retryFlag;
    /**
     * Kept as a field so that getReadingMessage can dump the bytes of a partly received payload
     * after a read failure.
     */
    protected ByteBuffer incomingMessage;
    /**
     * Sized to the configured length-field width, so a width of 4 reads exactly 4 prefix bytes
     * before every payload.
     */
    protected ByteBuffer lenBuffer;
    protected Logger logger;
    /**
     * Shared by all readers. Where a group logger is this same object, the duplicate error lines
     * and the SMS alerts are skipped.
     */
    protected static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
    
    protected WriterClient writer;

    public ReaderClient(ConfigurationContext context) {
        String name = this.getName();
        // The default thread name ends in a dash and a number, so a name like "Thread-3" gives the
        // suffix "-3" and the result adapterName-CONNECTION-READER-3.
        setName(context.getAdapterName() + "-CONNECTION-READER" + name.substring(name.lastIndexOf("-")));
        this.context = context;
        active = true;
        retryFlag = true;
        incomingMessage = null;
        
        lenBuffer = ByteBuffer.allocate(this.context.getLlFieldLength());
        lenBuffer.clear();
        sendCount = 0;
        recvCount = 0;
        firstActivity = System.currentTimeMillis();
        lastActivity = firstActivity;
        logger = SocketLogManager.getInstance().getLogger(context.getAdapterGroupName());
    }

    public void addSendCount() {
        sendCount++;
    }

    
    public void setLastActivity(long lastAccess) {
        this.lastActivity = lastAccess;
    }

    /**
     * Calls this reader's own shutdown, which stops both loops and closes the shared channel, then
     * drops the writer reference.
     */
    public void shutdownWriter() {
        shutdown();
        writer = null;
        
    }

    protected int getTraceLevel() {
        return context.getTraceLevel();
    }

    protected long getTimeout() {
        // Multiplied by 1000 to get the milliseconds used by the read timers, so a setting of 30
        // becomes 30000.
        return context.getTimeout() * 1000L;
    }
    
    protected boolean isSocketReuse() {
        // Only the exact string "Y" enables reuse. Any other value makes each connection carry a
        // single message.
        return context.getSocketReuse().equals("Y");
    }
    
    public ConfigurationContext getContext() {
        return context;
    }
    
    protected boolean isSyncMode() {
        return context.isSyncMode();
    }
    
    @Override
    public void run() {
        String socketInfo = "";
        
        // Each pass tries to open a channel. On failure it logs, waits for recovery and starts the
        // pass again without reading.
        while (retryFlag) {
            active = true;
            try {
                openChannel();
                // Computed once per connection and reused in every later log line for that
                // connection.
                socketInfo = getSocketInfo(getCurrentSocket());
            } catch (Exception e) {
                String errMsg = CommonLib.getMessage("RECEAIINA002", new String[]{context.getAdapterName(), "openChannel", e.getMessage(), "", ""});
                logger.error(errMsg, e);
                waitRecoverConnection();
                continue;
            }
            if (getTraceLevel() >= DiagLogger.INFO) {
                logger.info(CommonLib.getMessage("RICEAIINA002", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
            }
            int msgLen = 0;
            // Each new connection gets a fresh writer built over the channel that was just opened.
            writer = createWriterClient();
            writer.start();
            while (active) {
                try {
                    lenBuffer.clear();
                    incomingMessage = readMessage(lenBuffer);
                    // A zero-length buffer is a ping. It is skipped without counting it or
                    // touching lastActivity.
                    if (incomingMessage.capacity() == 0) {
                        continue;
                    }
                    // Runs before lastActivity is updated, so the day check compares this message
                    // with the previous one.
                    checkActivity();
                    lastActivity = System.currentTimeMillis();
                    recvCount++;
                    if (getTraceLevel() >= DiagLogger.DEBUG) {
                        logger.debug(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(incomingMessage.array())}));
                    }
                    // Resets the position so the buffer is ready again. array() still returns the
                    // whole payload.
                    incomingMessage.clear();
                    lenBuffer.clear();
                    // Each message gets its own InboundControl, with the timeout in milliseconds.
                    InboundControl control = new InboundControl(context.getAdapterGroupName(), context.getAdapterName(), getTimeout());
                    control.setRequest(incomingMessage.array());
                    control.setResponseType(context.getResponseType());
                    byte[] rtnValue = null;
                    try {
                        rtnValue = control.request();
                    } catch (Exception e) {
                        // A failed request is logged with a dump of the request bytes, to the
                        // group logger and, if it is a different object, to the error logger too.
                        rtnValue = (e.getMessage() != null ? e.getMessage() : e.toString()).getBytes();
                        logger.error(e.getMessage(),e);
                        logger.error(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())}));
                        if(logger != errLogger) {
                            errLogger.error(e.getMessage(),e);
                            errLogger.error(CommonLib.getMessage("RDCEAIINA001", new String[]{context.getAdapterName(), "RECV", CommonLib.getTimestamp(), socketInfo, CommonLib.getDumpMessage(control.getRequest())}));
                        }
                    } 
                    // With reuse off, the inner loop ends after this message and the outer loop
                    // opens a new connection for the next one.
                    if (!isSocketReuse()) {
                        active = false;
                        closeChannel();
                    }
                } catch (Exception e) {
                    String errMsg = "";
                    // An error text is built only if length bytes were already read, which covers
                    // partial length fields and payload failures. A failure before any byte
                    // arrives only resets the connection.
                    if (lenBuffer.position() > 0) {
                        errMsg = CommonLib.getMessage("RECEAIINA002", new String[]{context.getAdapterName(), "processReadMessage", e.getMessage(), "수신메시지", getReadingMessage()});
                    }
                    if (errMsg.length() > 0) {
                        logger.error(errMsg, e);
                        if(logger != errLogger) {
                            errLogger.error(errMsg, e);
                            SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),"RECEAIINA002");
                        }
                    }
                    // Stops the writer and waits for recovery. The inner loop then exits, and the
                    // outer loop reconnects while retryFlag is still set.
                    active = false;
                    writer.shutdown();
                    waitRecoverConnection();
                    lenBuffer.clear();
                }
            }
        } 
        // Reached only after shutdown has cleared retryFlag. Cleanup errors are ignored so that
        // the removal from the manager below still happens.
        try {
            if(writer != null) {
                writer.shutdown();
            }
        } catch (Throwable e) {
            //ignore
        }
        try {
            closeChannel();
        } catch (Throwable e) {
            //ignore
        }
        SocketAdapterManager.getInstance().removeConnection(this);
        if (getTraceLevel() >= DiagLogger.INFO) {
            logger.info(CommonLib.getMessage("RICEAIINA003", new String[]{context.getAdapterName(), socketInfo, Thread.currentThread().getName()}));
        }
       this.interrupt();
    }

    protected WriterClient createWriterClient() {
        return new WriterClient(context, channel, this);
    }

    /**
     * Reads the length prefix, then allocates a buffer of exactly that size and fills it. A length
     * of 0 returns an empty buffer, which run() treats as a ping.
     */
    protected ByteBuffer readMessage(ByteBuffer lengBuffer) throws Exception {
        int payloadSize = readLength(lengBuffer);
        if (payloadSize == 0) {
        	logger.info("["+context.getAdapterName() + "] received size 0 (ping) message.");
        	ByteBuffer incomingMessage = ByteBuffer.allocate(payloadSize);
        	return incomingMessage;
        }
        ByteBuffer incomingMessage = ByteBuffer.allocate(payloadSize);

        processReadMessage(incomingMessage);

        return incomingMessage;
    }

    /**
     * Dumps only the bytes received so far, up to the buffer position. It returns an empty string
     * if nothing was read or no buffer exists.
     */
    protected String getReadingMessage() {
        String rMsg = "";
        if (incomingMessage != null) {
            if (incomingMessage.position() > 0) {
                byte[] dMsg = new byte[incomingMessage.position()];
                System.arraycopy(incomingMessage.array(), 0, dMsg, 0, dMsg.length);
                rMsg = CommonLib.getDumpMessage(dMsg);
            }
        }
        return rMsg;
    }
    
    /**
     * Returns an empty string when there is no socket, so the log text stays valid before a
     * connection exists.
     */
    protected String getSocketInfo(Socket socket) {
        if (socket == null)
            return "";
        StringBuffer connInfo = new StringBuffer();
        connInfo.append("Local Address=");
        connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").append(socket.getLocalPort()).append(", ");
        connInfo.append("Remote Address=");
        connInfo.append(socket.getInetAddress().getHostAddress()).append(":").append(socket.getPort());

        return connInfo.toString();
    }

    /**
     * True only when more than timeout milliseconds have passed since the last received message.
     * Exactly equal counts as not idle.
     */
    public boolean idle(long timeout) {
        long idleTime = System.currentTimeMillis() - lastActivity;
        if (idleTime > timeout) {
            return true;
        } else {
            return false;
        }
    }

    public void setControl(Object control) {
    }

    public void notifyMessage() {
    }

    public int getCurrentState() {
        return 2;
    }

    protected void resetCount() {
        recvCount = 0;
        sendCount = 0;
    }

    public boolean isConnected() {
        return true;
    }

    public String getRemoteIPAddress() {
        return null;
    }

    /**
     * Resets both counters when the date of the last activity, as formatted by CommonLib.getDate,
     * differs from today's, so the counts cover one day.
     */
    public void checkActivity() { 
        long currentTime = System.currentTimeMillis();
        if (CommonLib.getDate(lastActivity).equals(CommonLib.getDate(currentTime))) {
        } else {
            resetCount();
        }
    }

    /**
     * Closes the channel and registers this reader with the manager through addError. It blocks
     * only if addError returns true, until notifyRecoverConnection or shutdown calls notify. An
     * interrupt simply returns, and the caller then retries.
     */
    public synchronized void  waitRecoverConnection() {
        try {
            if (!retryFlag) {
                return;
            }
            try {
                closeChannel();
            } catch (Exception ie) {
                //ignore
            }
            if (retryFlag){
                if (SocketAdapterManager.getInstance().addError(this)) {
                    this.wait();
                }
            }
        } catch (InterruptedException e) {
            //do nothing
        }
    }

    public synchronized void  notifyRecoverConnection() {
            this.notify();
    }

    /**
     * Fills the length buffer from the non-blocking channel, then decodes it. The timer starts
     * only at the first received byte, so waiting for a new message has no limit. With a 30000 ms
     * timeout, a field still incomplete 30001 ms after its first byte leaves waitTime at -1 and
     * throws with the partial bytes in hex.
     */
    protected int readLength(ByteBuffer buffer) throws Exception {
        int length = 0;
        // With a timeout of 0 or less, msecs becomes the current clock value, so the remaining
        // time stays huge and the deadline is never reached in practice.
        long waitTime = (getTimeout() <= 0) ? System.currentTimeMillis() : getTimeout();
        long start = 0;
        long msecs = waitTime;

        buffer.clear();
        buffer.position(0);
        while (buffer.position() < buffer.capacity()) {

            while (buffer.position() < buffer.capacity()) {
                length = channel.read(buffer);
                if (start == 0 && buffer.position() > 0)
                    start = System.currentTimeMillis();
                else if (start > 0)
                    waitTime = msecs - (System.currentTimeMillis() - start);
                if (waitTime <= 0) {
                    byte[] lmsg = new byte[buffer.position()];
                    System.arraycopy(buffer.array(), 0, lmsg, 0, lmsg.length);
                    String errMsg = CommonLib.getMessage("RECEAIINA006", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()), "수신", "X'" + CommonLib.byte2Hex(lmsg) + "'"});
                    logger.error(errMsg);
                    if(logger != errLogger) {
                        errLogger.error(errMsg);
                        SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),"RECEAIINA006");
                    }
                    
                    throw new Exception(errMsg);
                }
                if (length < 1) { 
                    break;
                }
            }
            // A read of 0 with nothing buffered after shutdown has cleared retryFlag is treated as
            // a closed connection, so the read loop can end.
            if (length == 0 && buffer.position() == 0 && !retryFlag) {
                String errMsg = CommonLib.getMessage("RICEAIINA004", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket())});
                if (getTraceLevel() >= DiagLogger.INFO) {
                    logger.info(errMsg);
                }
                throw new Exception(errMsg);
            }
            // End of stream inside a length field is an error. End of stream before any byte is
            // logged at info level as a close by the peer, but it still throws to end the read.
            if (length == -1) {
                if (buffer.position() > 0) {
                    throw new Exception(CommonLib.getMessage("RECEAIINA003", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket())}));
                }
                else {
                    String errMsg = CommonLib.getMessage("RICEAIINA004", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket())});
                    if (getTraceLevel() >= DiagLogger.INFO) {
                        logger.info(errMsg);
                    }
                    throw new Exception(errMsg);
                }
            }
            // Once the buffer is full it is decoded, and the outer loop condition then ends with
            // the decoded length.
            if (buffer.position() == buffer.capacity()) {
                length = checkLengthField(buffer);
            }

        }
        return length;
    }

    /**
     * Unlike readLength, the timer starts at the call, so the whole payload must arrive within the
     * timeout counted from here. The check also runs after the read that completes the buffer.
     */
    protected void processReadMessage(ByteBuffer buffer) throws Exception {
        int i = 0;
        boolean isDone = false;
        buffer.clear();
        long waitTime = (getTimeout() <= 0) ? System.currentTimeMillis() : getTimeout();
        long start = System.currentTimeMillis();
        long msecs = waitTime;
        
        while (!isDone) {
            while (buffer.position() < buffer.capacity()) {
                i = channel.read(buffer);
                waitTime = msecs - (System.currentTimeMillis() - start);
                if (waitTime <= 0) {
                    String errMsg = CommonLib.getMessage("RECEAIINA006", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()),"수신", getReadingMessage()});
                    logger.error(errMsg);
                    if(logger != errLogger) {
                        errLogger.error(errMsg);
                        SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(),"RECEAIINA006");
                    }
                    
                    throw new Exception(CommonLib.getMessage("RECEAIINA006", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket()), Long.toString(getTimeout()), "", ""}));
                }
                if (i < 1) { // nothing available yet on the non-blocking channel, or end of stream
                    break;
                }
            }
            // A read of -1 before the payload is complete fails the read.
            if (i == -1) {
                throw new Exception(CommonLib.getMessage("RECEAIINA003", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket())}));
            }
            if (buffer.position() == buffer.capacity()) {
                isDone = true;
            }
        }
    }
    
    
    /**
     * Decodes the prefix. For BIN with 2 bytes it reads an unsigned big-endian short, so 0x01 0x2C
     * gives 300. For BIN with 4 bytes it reads a signed int and rejects negatives. Any other type
     * or width parses the bytes as decimal text, so "0300" gives 300, and text such as spaces
     * fails with RECEAIINA009.
     */
    protected int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
        int length = 0;
        if ("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 2) {
            length = (buffer.getShort(0) & 0xFFFF);
        } else if ("BIN".equals(context.getLlFieldType()) && buffer.capacity() == 4) {
            length = buffer.getInt(0);
            if (length < 0) {
                throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array())}));
            }
        } else {
            // Uses the platform default charset, which matches the digit bytes for
            // ASCII-compatible encodings.
            String lenStr = new String(buffer.array());
            try {
                length = Integer.parseInt(lenStr);
            } catch (NumberFormatException e) {
                throw new SocketAdapterException(CommonLib.getMessage("RECEAIINA009", new String[]{context.getAdapterName(), getSocketInfo(getCurrentSocket()), CommonLib.byte2Hex(buffer.array())}));
            }
        }
        return length;
    }
    
    /**
     * Reports retryFlag rather than active, so it stays true through reconnects until shutdown.
     */
    public boolean isActive() {
        return retryFlag;
    }

    /**
     * Synchronized so that notify() holds the monitor and wakes a thread parked in
     * waitRecoverConnection. Both flags are cleared first, so the woken thread exits its loops
     * instead of reconnecting.
     */
    public synchronized void shutdown() {
        active = false;
        retryFlag = false;
        
        try {
            this.notify();
        } catch (Exception e) {
            //ignore
        }
        try {
            // Any failure here, including a missing channel, is caught by the Throwable handler.
            channel.wakeup(); //인터럽트...
        } catch (Throwable e) {
            //ignore
        }
        try {
            closeChannel();
        } catch (Exception e) {
            //ignore
        }
    }

    public Socket getCurrentSocket() throws SocketAdapterException {
        if (channel == null)
            return null;
        return channel.getSocket();
    }

    /**
     * Returns true without opening anything once shutdown has happened, and false when opening
     * fails.
     */
    public boolean connect() {
        if (!retryFlag)
            return true;

        try {
            openChannel();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void disconnect() {
        shutdown();
    }

    /**
     * Does nothing while an open channel exists. The connect runs in the default blocking mode,
     * and the channel is switched to non-blocking only afterwards for the reads.
     */
    protected synchronized void openChannel() throws IOException {
        if (channel == null || !channel.isOpen()) {
            if (!retryFlag){
                return;
            }
            SocketChannel socketChannel = SocketChannel.open();
            try {
                if (context.getLocalHostName() != null && !context.getLocalHostName().equals("")) {
                    // Binds to the first address resolved for the local host name, before
                    // connecting, so the outgoing source address and port are fixed.
                    socketChannel.socket().bind(new InetSocketAddress(InetAddress.getAllByName(context.getLocalHostName())[0], context.getLocalPortNumber()));
                    socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
                } else {
                    socketChannel.connect(new InetSocketAddress(context.getHostName(), context.getPortNumber()));
                }

            } catch (IOException e) {
                // On a connect failure both the socket and the channel are closed before the
                // IOException is rethrown with the same message.
                try {
                    socketChannel.socket().close();
                } catch (Exception ii) {
                    //ignore
                }
                try {
                    socketChannel.close();
                } catch (Exception ii) {
                    //ignore
                }

                throw new IOException(e.getMessage());
            }
            socketChannel.socket().setTcpNoDelay(true);
            socketChannel.configureBlocking(false);
            if (isSocketReuse()) {
                // Linger with 0 seconds makes close send a reset rather than a normal close.
                socketChannel.socket().setSoLinger(true, 0);
            }
            channel = new NBChannel(socketChannel, getTimeout());

            if (!isConnected()) {
                throw new IOException("Closed by Server");
            }
            // If shutdown happened while connecting, the new channel is closed rather than
            // registered with the manager.
            if(retryFlag) {
                SocketAdapterManager.getInstance().addConnection(this);
            }
            else {
                closeChannel();
            }
             
        }

    }

    /**
     * Nulls the field so that the next openChannel builds a new channel.
     */
    protected synchronized void closeChannel() throws IOException {
        if (channel != null) {
            channel.close();
        }
        channel = null;
    }

    /**
     * String 형태로 정보를 가져온다.
     * @return String 
     */
    @Override
    public String toString() {
        // Goes false if either socket address lookup throws, and that field is then written as
        // "?:?". When there is no channel, both address fields are left out.
        boolean status = true;
        StringBuffer sb = new StringBuffer(); 
        sb.append(context.getAdapterGroupName()).append(","); 
        sb.append(context.getAdapterName()).append(","); 
        sb.append(context.getBwkClsCd()).append(",").append(context.getBoundUsage()).append(","); 
        sb.append(context.getSocketType()).append(","); 
        sb.append(context.getResponseType()).append(","); 
        try {
            if(this.getCurrentSocket() != null) {
                sb.append(this.getCurrentSocket().getLocalAddress().getHostAddress()).append(":").append(this.getCurrentSocket().getLocalPort()).append(","); 
            }
        } catch (Throwable e) {
            status = false;
            sb.append("?:?,"); 
        }
        try {
            if(this.getCurrentSocket() != null) {
                sb.append(this.getCurrentSocket().getInetAddress().getHostAddress()).append(":").append(this.getCurrentSocket().getPort()).append(",");   
            }
        } catch (Throwable e) {
            status = false;
            sb.append("?:?,"); 
        }
        sb.append(sendCount).append(","); 
        sb.append(recvCount).append(","); 
        sb.append(status).append(","); 
        sb.append(CommonLib.getCurrentTime(this.firstActivity)).append(","); 
        sb.append(CommonLib.getCurrentTime(this.lastActivity));
        
        return sb.toString();
    }
}
