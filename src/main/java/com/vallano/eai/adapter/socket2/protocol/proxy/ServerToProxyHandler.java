package com.vallano.eai.adapter.socket2.protocol.proxy;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.SessionPool;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;

/**
 * Handler of the back-end connections ClientToProxyHandler opens: each back-end session carries its
 * client session as attachment; what the back end sends is copied to the client, and when a
 * back-end connection closes it leaves the client's pool and the client session is closed.
 */
public class ServerToProxyHandler extends AbstractProxyHandler {

	public ServerToProxyHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	/** the connect listener of ClientToProxyHandler pools the session and enables its reads */
	public void sessionOpened(IoSession session) throws Exception {
	}

	/**
	 * The bytes are copied and the position restored, the same as
	 * ClientToProxyHandler.messageReceived.
	 */
	public void messageReceived(IoSession session, Object message) throws Exception {
		ByteBuffer rb = (ByteBuffer) message;
		ByteBuffer wb = ByteBuffer.allocate(rb.remaining());
		rb.mark();
		wb.put(rb);
		wb.flip();
		rb.reset();
		// This is null before the connect listener sets it and after sessionClosed clears it. In
		// both cases the data is dropped.
		IoSession client = (IoSession) session.getAttachment();
		if (client != null) {
			client.write(wb);
		}
	}

	/**
	 * When any one back-end connection closes, the whole client session closes, and its
	 * sessionClosed then shuts down the rest of the pool.
	 */
	public void sessionClosed(IoSession session) throws Exception {
		IoSession client = (IoSession) session.getAttachment();
		if (client != null) {
			SessionPool pool = (SessionPool) client.getAttachment();
			if (pool != null) {
				pool.remove(session);
			}
			session.setAttachment(null);
			client.close();
		}
	}
}
