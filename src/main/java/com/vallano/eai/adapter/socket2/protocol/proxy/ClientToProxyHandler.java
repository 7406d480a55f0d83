/*
 * Forwards bytes from an accepted client session to upstream sessions. Each client session opens
 * one connection to every configured host, all on the local port number. Each connected upstream
 * session gets the client session as its attachment and is put into a SessionPool, which becomes
 * the client session's own attachment. Incoming client data is copied and written to one session
 * taken from that pool. Closing the client shuts the pool down.
 */
package com.vallano.eai.adapter.socket2.protocol.proxy;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.SessionPool;

import java.net.InetSocketAddress;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoConnectorConfig;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.RuntimeIOException;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.common.TrafficMask;
import org.apache.mina.transport.socket.nio.SocketConnector;

public class ClientToProxyHandler extends AbstractProxyHandler {
	
	/**
	 * Handler for the upstream sessions this connector opens; one instance is shared by all of
	 * them.
	 */
	private final ServerToProxyHandler connectorHandler;
	private final IoConnector connector;
	
	/**
	 * Built from the ';'-separated host names, all with the same local port number.
	 */
	private final InetSocketAddress[] addresses;
	
	public ClientToProxyHandler(final ISocketAdapter adapter) {
		super(adapter);
		this.connectorHandler = new ServerToProxyHandler(adapter);
		
		connector = new SocketConnector();
		
		((IoConnectorConfig)connector.getDefaultConfig()).setConnectTimeout(30);
		((IoConnectorConfig)connector.getDefaultConfig()).setThreadModel(ThreadModel.MANUAL);
		
		String[] hosts = context.getLocalHostName().split(";");
		addresses = new InetSocketAddress[hosts.length];
		for(int i=0;i<hosts.length;i++) {
			addresses[i] = new InetSocketAddress(hosts[i], context.getLocalPortNumber());
		}
	}
	
	public void sessionOpened(final IoSession session) throws Exception {
		for(int i=0;i<addresses.length;i++) {
			// Connects are asynchronous. Each one gets its own listener, so the pool fills as
			// connections complete.
			ConnectFuture future = connector.connect(addresses[i], connectorHandler);
			future.addListener(new IoFutureListener() {
				public void operationComplete(IoFuture f) {
					ConnectFuture future = (ConnectFuture) f;
					try {
						future.getSession().setAttachment(session);
						// Listeners for several connects can run at the same time, so the pool is
						// created and filled under the client session's lock. This gives one pool
						// per client.
						synchronized(session) {
							SessionPool pool = (SessionPool) session.getAttachment();
							if(pool == null) {
								pool = new SessionPool(adapter, context);
							}
							pool.release(future.getSession());
							session.setAttachment(pool);
						}
						// Turns reads and writes back on for the upstream session once it is in
						// the pool.
						future.getSession().setTrafficMask(TrafficMask.ALL);
					} catch (RuntimeIOException e) {
						// getSession throws RuntimeIOException when the connect failed; then the
						// whole client session is closed.
						logger.error(e);
						session.close();
						return;
					} catch (Throwable t) {
						logger.error(t);
						return;
					} finally {
						// Runs on every path, so the client session's traffic is re-enabled after
						// each connect attempt, even after close.
						session.setTrafficMask(TrafficMask.ALL);
					}
				}
			});
		}
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		// The pool is shut down and detached, so a late close call finds no pool to shut down
		// twice.
		SessionPool pool = (SessionPool) session.getAttachment();
		if(pool != null) {
			pool.shutdown();
			session.setAttachment(null);
		}
		session.close();
	}
	
	public void messageReceived(IoSession session, Object message) throws Exception {
		logger.debug(new StringBuilder(String.valueOf(session)).append(CommonLib.hexDump((ByteBuffer)message)).toString());  
		ByteBuffer rb = (ByteBuffer)message;
		// If the client sent 12 bytes, wb holds 12 bytes, and flip sets position 0 and limit 12 so
		// the write sends exactly those bytes.
		ByteBuffer wb = ByteBuffer.allocate(rb.remaining());
		// mark and the reset at the end put rb's position back, so the caller's buffer looks
		// unread after it is copied.
		rb.mark();
		wb.put(rb);
		wb.flip();
		SessionPool pool = (SessionPool) session.getAttachment();
		if(pool != null) {
			IoSession sess = null;
			try {
				// If acquire returns null, nothing is written and the message is dropped. A
				// session that was taken is always handed back in finally.
				sess = pool.acquire();
				if(sess != null) {
					sess.write(wb);
				}
			} finally {
				if(sess != null) {
					pool.release(sess);
				}
			}
		}
		rb.reset();
	}
	
}
