/*
 * Runs a listener thread that binds one non-blocking server channel, waits for accept events
 * through a selector, and hands each accepted connection to a new handler thread. run must call
 * openSelector first; the accept loop then applies a global connection cap and an optional per-IP
 * cap before starting an InboundServer, OutboundServer, ReaderServer or AdminServer chosen from
 * the context's bound usage. Started handlers are kept in threadPool, and quiesceShutdown removes
 * one again and lowers its IP count under the same lock the accept path uses. The adapter status
 * sent to SocketAdapterManager is true when the pool reaches one handler and false when it
 * empties, and shutdown stops every handler and closes the selector.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import com.vallano.eai.adapter.socket.common.DiagLogger;

/***
 * 서버 open 및 대기
 *
 */
public class SocketServer extends Thread implements SocketService {

	/***
	 * 어댑터 관련 데이터  
	 */
	private ConfigurationContext context; 
	
	/***
	 * 각각의 연결에 대한 처리 Thread들의 Thread Pool 
	 */
	private Vector threadPool;
	
	/***
	 * 현재 Server Thread의 실행여부
	 */
	private boolean active;
	
	/***
	 * Java Nio Selector 
	 */
	private Selector selector;
	
	/***
	 * Java Nio ServerSocketChannel 
	 */
	private ServerSocketChannel serverSocketChannel;
	
	/***
	 * Accepting 시에 사용할 ServerSocket 변수 
	 */
	private ServerSocket serverSocket;

	private Logger logger;
	
	
	/***
	 * 연결 제한에 사용되는 IP 테이블 
	 */
	private HashMap ipTable;
	
	/***
	 * 생성자 
	 * @param context ConfigurationContext
	 */
	public SocketServer(ConfigurationContext context) {
		// The thread keeps the numeric suffix of its default name, so a thread named "Thread-7"
		// becomes "<adapter>-LISTENER-7".
		String name = this.getName();
		this.setName(context.getAdapterName() + "-LISTENER" + name.substring(name.lastIndexOf("-"))); 

		this.context = context;
		// active must be true before start, or the accept loop in run is skipped entirely.
		this.active = true;
		threadPool = new Vector();
		logger = SocketLogManager.getInstance().getLogger(this.context.getAdapterGroupName());
		// Maps a remote host address string to an Integer count of that address's open
		// connections; it is used only when getConnLimitPerIp is above zero.
		ipTable = new HashMap();
	}
	
	/***
	 * 트레이스 레벨을 반환한다 
	 * <br> 0 - No log <br> 1 - Basic log <br> 2 - Detailed log
	 * @return int
	 */
	private int getTraceLevel() {
		return this.context.getTraceLevel();
	}
	
	/***
	 * 각 Port에 대한 bind 및 대기후, 접속된 클라이언트에 대하여 처리 Thread를 생성한다.     
	 */
	public void run() {
		// The adapter is reported as not in use before binding, because no handler exists yet.
		SocketAdapterManager.getInstance().changeAdapterStatus(this, false);
		
		// Read once per run; zero or a negative value means the loop applies no global connection
		// cap.
		int maxConnections = this.context.getMaxConnection();
		
		try {
			// If binding fails, active becomes false so the loop below never runs, and the method
			// falls through to closeSelector to release whatever was opened.
			openSelector();
		} catch (IOException e1) {
			logger.error(CommonLib.getMessage("RECEAICNA029", new String[]{context.getAdapterName(), context.getHostName() + ":" + context.getPortNumber(), e1.getMessage()}), e1);
			active = false;
			SocketAdapterManager.getInstance().stop(this.context.getAdapterGroupName(), this.context.getAdapterName());
		}
		
		while (active) {
			int num;
			try {
				/************************************************************
                select()의 매개변수를 생략하는 경우, 채널(channel)에 대한 이벤트가 
                발생할 때까지 시간 제한없이 대기합니다.
                
                두 번째 방법은 select(long timeout)의 timeout(ms) 시간 동안
                채널에 대한 이벤트가 없으면 select()는 리턴합니다.
                이 경우 select()의 반환값이 0이면 타입아웃이 된 것입니다.
                            
                마지막 방법인 selectNow()는 채널에 대한 이벤트에 관계없이 
                즉시 리턴합니다.
           *************************************************************/
				// 이벤트가 없으면 2초 동안 대기하도록
			    num = selector.select(2000L); // enough time
			    // A timed-out select reports the adapter as idle only when no handler threads
			    // remain; with handlers running the status is left untouched.
			    if(num == 0) {
			    	if(threadPool != null && threadPool.size() != 0) continue;
			    	
			        SocketAdapterManager.getInstance().changeAdapterStatus(this, false);
			        
			        continue;
			    }
			} catch (ClosedSelectorException e) {
				// 아래의 Selector 상태 확인에서 처리
			} catch (IOException e) {
				// Any I/O failure of select ends the listener for good, stopping all handlers
				// through shutdown.
				active = false;
				shutdown();
				break;
			} catch (Exception e) {
				// Other exceptions from select are ignored and the wait is retried.
				continue;
			}
			
			// A selector closed by shutdown surfaces here as ClosedSelectorException or as isOpen
			// being false, and either case leaves the loop.
			if( selector == null || ! selector.isOpen()) {
				break;
			}
            // Each key is removed from the selected set as it is taken; a key left in the set
            // would be handled again after the next select.
            Iterator it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
				try {
	                SelectionKey key = (SelectionKey)it.next();
	                // 선택된 key 목록에서 key를 지운다.
	                it.remove();
	                /************************************************************
	                key에 대한 채널이 변경된 경우
	                key.isValid()가 false를 반환할 수 있기 때문에
	                isValid()에 대한 체크가 필요합니다. key를 지우기 전에 채널에 
	                대한 작업을 할 경우 NullPointerException등의 예외를 발생할 수 
	                있으므로 주의합니다. (혹시 모를 상황에 대한 안전장치)
	                *************************************************************/
	                if( ! key.isValid()) {
	                	continue;
	                }

	                // Only the server channel is ever registered, with OP_ACCEPT, so every key's
	                // channel is that ServerSocketChannel.
	                ServerSocketChannel server = (ServerSocketChannel)key.channel();
	       
	                // 새로운 클라이언트 접속이 요청되었을 때 연결을 허용한다. 
	                // 이 메소드는 새로운 SocketChannel을 반환, 클라이언트와 연결
					SocketChannel channel = server.accept();
					
					// Global cap example: with maxConnections 10 and 10 handlers already in the
					// pool, the new connection is closed at once and no handler is started.
					if (maxConnections > 0 && maxConnections <= threadPool.size()) {
						try {
							channel.socket().close();
							channel.close();
						} catch (IOException e) {
							channel = null;
						}
						channel = null;
						continue;
					}
					
					// A non-blocking accept returns null when no connection is pending, so there
					// is nothing to hand off.
					if(channel == null) continue;
					
					// Per-IP cap example with a limit of 2: the first connection stores 1 and the
					// second stores 2. A third from the same address finds 2 >= 2 and is closed
					// without a handler.
					if (this.context.getConnLimitPerIp() > 0) {
						String ip = channel.socket().getInetAddress().getHostAddress();
						// Locks this, the same lock as quiesceShutdown, so an accept increment and
						// a handler's decrement cannot interleave.
						synchronized (this) {
						Integer connCount = (Integer) ipTable.get(ip);
						if (connCount == null) {
							ipTable.put(ip, new Integer(1));
						}
						else {
							if (connCount.intValue() >= this.context.getConnLimitPerIp()) {
								try {
									channel.socket().close();
									channel.close();
								} catch (IOException e) {
									channel = null;
								}
								channel = null;
								continue;
							}
							else {
								int newCount = connCount.intValue() + 1;
								ipTable.put(ip, new Integer(newCount));
							}
						}
						}
					}
					
					if (getTraceLevel() >= DiagLogger.INFO)
						logger.info(CommonLib.getMessage("RICEAICNA033", new String[]{this.context.getAdapterName(), this.getSocketInfo(channel)}));
					
					// SO_LINGER on with zero seconds makes close reset the connection immediately
					// instead of waiting to finish a graceful close.
					if (this.context.isSocketReuse())
						channel.socket().setSoLinger(true, 0);
	         
					//  새로운 클라이언트와의 연결을 위해, 
					// 클라이언트 연결소켓을 처리하는 스레드를 추가
					if (isForInbound() && context.getSocketType().equals("SERVER")) {
						// Server mode인 경우
						InboundServer aProcess = new InboundServer(this.context, channel, this);
						// Each handler is added to the pool before it starts, and the status flips
						// to in-use only when the pool size reaches exactly one.
						threadPool.addElement(aProcess);
						aProcess.start();
						
						synchronized(threadPool) {
							if (threadPool.size() == 1)
								SocketAdapterManager.getInstance().changeAdapterStatus(this, true);
						}					
					}else if (isForOutbound()){
						OutboundServer aProcess = new OutboundServer(this.context, channel, this);
						
						// The outbound channel group is created only once per adapter group. The
						// session timeout is converted from seconds to milliseconds, so 30 becomes
						// 30000.
						if(!OutboundChannelManager.getInstance().hasChannel(this.context.getAdapterGroupName())) {
							OutboundChannel connection = new OutboundChannel(context.getSessionTimeout()*1000);
							
							OutboundChannelManager.getInstance().addConnectionGroup(this.context.getAdapterGroupName(), connection);
						}
						
						threadPool.addElement(aProcess);
						aProcess.start();

						synchronized(threadPool) {
							if (threadPool.size() == 1)
								SocketAdapterManager.getInstance().changeAdapterStatus(this, true);
						}					
					}else if (isForIobound()) {
						// IOBOUND gets a ReaderServer and registers the same per-group
						// OutboundChannel as the outbound branch.
						ReaderServer aProcess = new ReaderServer(this.context, channel, this);
						
						if(!OutboundChannelManager.getInstance().hasChannel(this.context.getAdapterGroupName())) {
							// 새로 Thread 생성시, ConfigurationContext에 설정 되어있는 값을 가져온다.
							OutboundChannel connection = new OutboundChannel(context.getSessionTimeout()*1000);
							
							OutboundChannelManager.getInstance().addConnectionGroup(this.context.getAdapterGroupName(), connection);
						}
						
						threadPool.addElement(aProcess);
						aProcess.start();

						synchronized(threadPool) {
							if (threadPool.size() == 1)
								SocketAdapterManager.getInstance().changeAdapterStatus(this, true);
						}					
					}else { // Administration
						// Reached for any other bound usage, and also for INBOUND when the socket
						// type is not "SERVER".
						AdminServer aProcess = new AdminServer(this.context, channel, this);
						threadPool.addElement(aProcess);
						aProcess.start();
						
						synchronized(threadPool) {
							if (threadPool.size() == 1)
								SocketAdapterManager.getInstance().changeAdapterStatus(this, true);
						}
					}
				} catch (Exception e) {
					// A failure while handling one key is only logged; the remaining keys and
					// later selects go on.
					logger.error(CommonLib.getMessage("RECEAICNA030", new String[]{this.context.getAdapterName(), e.getMessage()}), e);
				}
            }
		}
		
		try {
			// Selector and channel close errors are deliberately swallowed here, since the
			// listener is ending anyway.
			closeSelector();
		}
		catch (Throwable e) {}
		this.interrupt();
	}
	
	public String getRemoteIPAddress() {
		return null;
	}
	
	/**
	 * Formats as "Local Address=a:p, Remote Address=b:q" for log messages.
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
	 * This overload serves shutdown, which only has each handler's Socket and not its channel.
	 */
	private String getSocketInfo(Socket socket) {
		StringBuffer connInfo = new StringBuffer();
		connInfo.append("Local Address=");
		connInfo.append(socket.getLocalAddress().getHostAddress()).append(":").
				  append(socket.getLocalPort()).append(", ");
		connInfo.append("Remote Address=");
		connInfo.append(socket.getInetAddress().getHostAddress()).append(":").
				  append(socket.getPort());
		
		return connInfo.toString();
	}
	
	/**
	 * Exact, case-sensitive comparison with the configured bound usage; isForIobound and
	 * isForOutbound follow the same pattern.
	 */
	private boolean isForInbound() {
		if (this.context.getBoundUsage().equals("INBOUND"))
				return true;
		else
			return false;
	}

	private boolean isForIobound() {
		if (this.context.getBoundUsage().equals("IOBOUND"))
				return true;
		else
			return false;
	}
	
	private boolean isForOutbound() {
		if (this.context.getBoundUsage().equals("OUTBOUND"))
				return true;
		else
			return false;
	}

	/**
	 * Handlers are matched by identity, and only the first match is removed. When the per-IP cap
	 * is on and the handler reports a non-null address, that address's count is lowered, with zero
	 * as the floor. The method returns at once if shutdown has already cleared the pool.
	 */
	public synchronized void quiesceShutdown(SocketService service) {
		if (threadPool == null) return;

		for(int i = 0; i < threadPool.size(); i++) {
			SocketService aService = (SocketService) threadPool.elementAt(i);
			if (service == aService) {
				if (this.context.getConnLimitPerIp() > 0) {
					String ip = service.getRemoteIPAddress();
					if (ip != null) {
						Integer connCount = (Integer) ipTable.get(ip);
						if (connCount != null) {
							int newCount = connCount.intValue() - 1;
							if (newCount < 0) newCount = 0;
							ipTable.put(ip, new Integer(newCount));
						}
					}
				}
				
				threadPool.remove(i);
				break;
			}
		}
		
		// Once the last handler is gone, the adapter is reported as not in use.
		if (threadPool == null || threadPool.size() == 0)
			SocketAdapterManager.getInstance().changeAdapterStatus(this, false);
	}
	
	public Socket getCurrentSocket() throws SocketAdapterException {
		return null;
	}

	public boolean idle(long ms) {
		return false;
	}

	public boolean connect() {
		return true;
	}

	public void disconnect() {	
	}

	public int getCurrentState() {
		return 2;
	}

	protected void resetCount() {
	}

	public boolean isConnected() {
		return true;
	}

	public void checkActivity() {
	}
	
	/***
	 * 처리 Thread들을 모두 종료하고 Selector를 닫는다
	 */
	public synchronized void shutdown() {
		// Clearing active first makes the accept loop exit even if the selector close below fails.
		active = false;
		
		if (threadPool != null) {
			for(int i = 0; i < threadPool.size(); i++) {
				try {
					SocketService service = (SocketService) threadPool.get(i);
					if (getTraceLevel() >= DiagLogger.INFO) {
						// Logging uses each handler's current socket; any failure building the
						// message is ignored so that handler still gets shut down.
						try { logger.info(CommonLib.getMessage("RICEAICNA031", new String[]{this.context.getAdapterName(), getSocketInfo(service.getCurrentSocket())}));  } catch (Exception e) {}
					}
					service.shutdown();
				}
				catch (Throwable e) {}
			}
		}
		
		// After this, quiesceShutdown calls from handlers that are still ending return
		// immediately.
		threadPool = null;
		
		try {
			closeSelector();
		}
		catch (Throwable e) {}
		
		SocketAdapterManager.getInstance().changeAdapterStatus(this, false);
	}
	
	/**
	 * Opens the server channel, binds it, switches it to non-blocking mode, then registers it for
	 * accept events.
	 */
	private void openSelector() throws IOException {
		serverSocketChannel = ServerSocketChannel.open();
		serverSocket = serverSocketChannel.socket();
		selector = Selector.open();
		
		if (this.context.getHostName() != null && ! this.context.getHostName().equals("*")
				&& ! this.context.getHostName().equals("")
				&& ! this.context.getHostName().equals("localhost")
				&& ! this.context.getHostName().equals("0.0.0.0")
				&& ! this.context.getHostName().equals("127.0.0.1"))
			 {
			serverSocket.bind(new InetSocketAddress(this.context.getHostName(), this.context.getPortNumber()), 1024);
			if (getTraceLevel() >= DiagLogger.INFO)
				logger.info(CommonLib.getMessage("RICEAICNA032", new String[]{this.context.getAdapterName(), this.context.getHostName(), 
													  Integer.toString(this.context.getPortNumber())}));
		}
		else {
			serverSocket.bind(new InetSocketAddress(this.context.getPortNumber()), 1024);
			if (getTraceLevel() >= DiagLogger.INFO)
				logger.info(CommonLib.getMessage("RICEAICNA032", new String[]{this.context.getAdapterName(), this.context.getHostName(), 
													  Integer.toString(this.context.getPortNumber())}));
		}
		
		//서버 소켓을 넌블록킹 모드로 설정
		serverSocketChannel.configureBlocking(false);
	
		// The channel must already be non-blocking here; the register call rejects a blocking
		// channel.
		serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);
		
		synchronized(threadPool) {
			if (threadPool.size() == 0)
				SocketAdapterManager.getInstance().changeAdapterStatus(this, false);
		}
	}
	
	/**
	 * Each registered key is cancelled and its server socket and channel are closed before the
	 * selector itself. An I/O error on one key does not stop the others.
	 */
	private void closeSelector() throws IOException {
		if (selector != null) {
			Iterator iterator = selector.keys().iterator();
			while(iterator.hasNext())
				{
				try {
					SelectionKey selectionKey = (SelectionKey) iterator.next();
					ServerSocketChannel serverChannel = (ServerSocketChannel) selectionKey.channel();
	
					//SelectionKey 등록을 취소
					selectionKey.cancel();
					//채널의 소켓을 닫음
					serverChannel.socket().close();
					//채널을 닫음
					serverChannel.close();
				}
				catch (IOException e) {}
			}

			// Selector 자신의 소켓과 Resource를 닫음
			selector.close();
		}
	}
	
	public void disconnect(String localHostname, int localPortNumber)  throws SocketAdapterException {
	}

	public ConfigurationContext getContext() {
		return context;
	}

	public void setContext(ConfigurationContext context) {
		this.context = context;
	}

	public boolean isActive() {
		return active;
	}

	public void notifyMessage() {}

	@Override
	public void setControl(Object control) {
		
	}
}
