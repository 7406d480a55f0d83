/*
 * Builds an outgoing length-prefixed frame from a ByteMessage, String or byte[]; null or any other
 * type throws. It copies the message's first offset bytes, then the length field, then the rest of
 * the message, and writes and flushes the buffer. When the context says the message already
 * carries a length field, that field is cut out first and rebuilt.
 */
package com.vallano.eai.adapter.socket2.protocol.login.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Socket Adapter 를 위한 Encoder 클래스
 */
public class BindEncoder implements ProtocolEncoder {
	/** log */
	protected final Logger logger;
	/** error log */
	protected final Logger errLogger;
	
	public BindEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * Socket Adapter 의 Context 정보
	 */
	SocketAdapterContext context;
	
	ISocketAdapter adapter;
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		if(message == null) {
			throw new Exception("cannot write null message.");
		}
		if(message instanceof ByteMessage) {
			m = (ByteMessage)message;
		}
		else if(message instanceof String) {
			m = new ByteMessage((String)message);
		}
		else if(message instanceof byte[]) {
			m = new ByteMessage((byte[])message);
		}
		else {
			throw new Exception("cannot write unknow format message.");
		}
		
		// Removes the field-length bytes starting at the offset; with offset 2 and length 4, bytes
		// 2 to 5 are dropped.
		if("Y".equals(context.getLlInclude())) {
			// LL 가 포함된 문자열로 들어 온 경우 LL 제거하는 처리
			ByteBuffer buffer = ByteBuffer.allocate(m.size() - context.getLlFieldLength());
			buffer.put(m.getBytes(0, context.getLlFieldOffset()));
			buffer.put(m.getBytes(context.getLlFieldOffset()+context.getLlFieldLength()));
			buffer.flip();
			m.setByteBuffer(buffer);
		}
		
		// The value starts as the message size. The field length is added when counted, the offset
		// is subtracted when excluded, and alpha is added. For example, size 100 with a counted
		// 4-byte field gives 104.
		int length = m.size();
		// Capacity and limit are the field length plus the message size, exactly the bytes put
		// below.
		ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + length).limit(context.getLlFieldLength() + length);
		if("Y".equals(context.getLlFieldInclude())) {
			length = length + context.getLlFieldLength();
		}
		
		// 전체 Length Offet 제외 옵션
		if("Y".equals(context.getLlOffsetExclude())) {
			length = length - context.getLlFieldOffset();
		}
		
		if(context.getLlFieldLengthAlpha() != 0) {
			length = length + context.getLlFieldLengthAlpha();
		}
		
		buffer.put(m.getBytes(0, context.getLlFieldOffset()));
		
		if("BIN".equals(context.getLlFieldType())){
			int tmpLength = length;
			byte[] header = new byte[context.getLlFieldLength()];
			// Fills the field from the last byte back in base 256, so 300 in two bytes becomes
			// 0x01 0x2C.
			for (int i=context.getLlFieldLength()-1; i>=0; i--) {		
				header[i] = (byte) (tmpLength % 256);
				tmpLength /= 256;
			}
			buffer.put(header);
		}
		else{
			// Text form uses CommonLib.getFormatString with the field length as width.
			String lenStr = CommonLib.getFormatString(length, context.getLlFieldLength());
			buffer.put(lenStr.getBytes());
		}

		buffer.put(m.getBytes(context.getLlFieldOffset(), m.getBytes().length - context.getLlFieldOffset()));
		
		//all전송
		int mark = buffer.position();
		buffer.position(0);
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | BindEncoder | encode : " + CommonLib.hexDump(buffer)); 
			adapter.addRecentSendTrace(session, "BindEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		
		buffer.position(mark);
		
		buffer.flip();
		out.write(buffer);
		out.flush();
	}
	
	@Override
	public void dispose(IoSession session) throws Exception {
		// nothing to dispose
	}
	
}
