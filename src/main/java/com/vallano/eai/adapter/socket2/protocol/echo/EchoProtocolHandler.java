package com.vallano.eai.adapter.socket2.protocol.echo;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * Echoes each received ByteBuffer back on the same session, only in sync mode; messages of any
 * other type are ignored.
 */
public class EchoProtocolHandler extends ProtocolHandler {
	/**
	 * 아답터와 연결
	 * 
	 * @param adapter
	 */
	public EchoProtocolHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	/**
	 * 아답터에서 입력되는 메시지를 처리한다 </br>
	 * 1. 수신메시지 카운터 1증가 </br>
	 * 2. 수신메시지 로깅 </br>
	 * 3. 자신이 들어온 메시지를 전송한다 </br>
	 * 4. 송신메시지 로깅 (송신카운터 1증가) </br>
	 * @param session
	 * @param message
	 */
	public void messageReceived(IoSession session, Object message) throws Exception {
		if (!(message instanceof ByteBuffer))
			return;
		ByteBuffer rb = (ByteBuffer) message;

		// The counters are shared by every session this handler serves, so each increment is
		// synchronized on the handler.
		synchronized (this) {
			messageRecv++;
		}

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | <RECV> : " + CommonLib.hexDump(rb));

		// 동기모드가 아닐 경우 응답을 만들어주지 않는다
		if (!context.isSync())
			return;

		// 자신이 들어온 메시지를 전송한다
		ByteBuffer wb = ByteBuffer.allocate(rb.remaining());
		// Copies only the unread bytes of rb; flip then sets the limit to the copied size, so the
		// write sends exactly those bytes.
		wb.put(rb);
		wb.flip();

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | <SEND> : " + CommonLib.hexDump(wb));

		// join waits for the write to finish, so the send counter is increased only after that.
		session.write(wb).join();


		synchronized (this) {
			messageSend++;
		}
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			if (message instanceof byte[]) {
				logger.debug(context.getAdapterName() + " | <SEND> " + CommonLib.hexDump((byte[]) message));
				adapter.addRecentSend(session, CommonLib.hexDump((byte[]) message));
			} else if (message instanceof String) {
				logger.debug(context.getAdapterName() + " | <SEND> " + CommonLib.hexDump(((String) message).getBytes()));
				adapter.addRecentSend(session, message.toString());
			} else {
				logger.debug(context.getAdapterName() + " | <SEND> " + message);
				adapter.addRecentSend(session, message.toString());
			}
		}
	}
}
