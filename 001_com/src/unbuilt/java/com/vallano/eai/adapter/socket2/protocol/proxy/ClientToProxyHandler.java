/*
 * Relays bytes from each accepted client connection to a set of backend servers. The constructor
 * builds one connector, one shared ServerToProxyHandler and the backend addresses. When a client
 * session opens, a connection to every backend is started. Each connection that completes is
 * attached back to the client session and released into a SessionPool, which is kept as the client
 * session's attachment. Client data is copied and written through a session borrowed from that
 * pool, and closing the client shuts the pool down.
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

/**
 * 클라이언트의 접속으로 선 처리되어 실제 서버로 전달하는 프록시 핸들러
 */
public class ClientToProxyHandler extends AbstractProxyHandler{
	private final ServerToProxyHandler connectorHandler;
	private final IoConnector connector;
	private final InetSocketAddress[] addresses;
	
	public ClientToProxyHandler(ISocketAdapter adapter) {
		super(adapter);		
		connectorHandler = new ServerToProxyHandler(adapter);
		connector = new SocketConnector();
		
		((IoConnectorConfig)connector.getDefaultConfig()).setConnectTimeout(30);
		((IoConnectorConfig)connector.getDefaultConfig()).setThreadModel(ThreadModel.MANUAL);
		
		//접속할 서버의 정보를 설정한다. 
		String[] hosts = context.getLocalHostName().split(";");
		addresses = new InetSocketAddress[hosts.length];
		
		for( int i=0; i<hosts.length; i++){
			// For a setting such as "a;b", each host is paired with the same configured port.
			addresses[i] = new InetSocketAddress(hosts[i], context.getLocalPortNumber());
		}	
	}
	
	public void sessionOpened(final IoSession session) throws Exception {
		//실제 서버로 접속한다. 
		for( int i=0; i<addresses.length; i++ ){
			ConnectFuture future = connector.connect(addresses[i], connectorHandler);
			future.addListener(new IoFutureListener(){
				public void operationComplete(IoFuture f) {
					ConnectFuture future = (ConnectFuture)f;
					try{
						//접속에 성공했으면 pool 을 만들어서 붙여준다. 
						future.getSession().setAttachment(session);
						SessionPool pool = (SessionPool)session.getAttachment();
						// The first backend connection to finish creates the pool, and later ones
						// reuse it.
						if( pool == null ) pool = new SessionPool(adapter, context);
						
						pool.release(future.getSession());
			            
						session.setAttachment(pool);
			            //Active 상태로 변경한다. 
			            future.getSession().setTrafficMask(TrafficMask.ALL);
			        } catch (RuntimeIOException e) {
			        	e.printStackTrace();
			        	session.close();
			        } catch( Throwable t ){
			        	System.out.println( "######################" );
			        	t.printStackTrace();
			        }
					finally{
						//Active 상태로 변경한다. 
			        	session.setTrafficMask(TrafficMask.ALL);
					}
				}				
			});
		}
	}
	
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		//session 이 가지고 있는 pool 을 삭제한다. 
		SessionPool pool = (SessionPool)session.getAttachment();
		if( pool != null ) {
			pool.shutdown();
			session.setAttachment(null);
		}
		session.close();
	}
	
	public void messageReceived( IoSession session, Object message ) throws Exception {
		logger.debug( session + CommonLib.hexDump((ByteBuffer)message));
		ByteBuffer rb = (ByteBuffer)message;
		
		// The remaining bytes are copied into a fresh buffer, and rb's position is marked here and
		// reset at the end, so rb is left as it arrived once the copy has been written.
		ByteBuffer wb = ByteBuffer.allocate(rb.remaining());
		rb.mark();
		wb.put(rb);

		wb.flip();
		
		SessionPool pool = (SessionPool)session.getAttachment();
		// Data that arrives before any backend connection finishes finds no pool and is not
		// forwarded.
		if( pool != null ){
    		IoSession sess = null;
    		try {
    			sess = pool.acquire();
    			sess.write(wb);
    		} finally {
    			//서버의 응답을 기다리지 않고, 메시지를 보낸 후 바로 Release 한다. 
    			if( sess != null ) pool.release(sess);
    		}
    	}
		rb.reset();
		
	}
}
