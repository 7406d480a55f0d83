/*
 * Frames each outgoing message as the head pattern, the bytes before the length field, a length
 * field, the rest of the message and the tail pattern, and writes the frame as one buffer. encode
 * converts the message to a ByteMessage and rebuilds head and tail from the configured strings on
 * every call. It computes the length value with the inverse of the decoder's include and offset
 * adjustments and writes the field as big-endian binary or as CommonLib-formatted text.
 */
package com.vallano.eai.adapter.socket2.protocol.append.codec;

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

public class AppendEncoder implements ProtocolEncoder {

	protected final Logger	logger;
	protected final Logger	errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public AppendEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	/**
	 * head + LL 길이 필드 + 메시지 + tail 형태로 만들어 한 번에 보낸다.
	 */
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		
		// Only ByteMessage, String and byte[] are accepted; null or any other type throws.
		ByteMessage m = null;
        if (message == null) {
        	throw new Exception("cannot write null message.");
        } else if (message instanceof ByteMessage) {
        	m = (ByteMessage)message;
        } else if (message instanceof String) {
        	m = new ByteMessage((String)message);
        } else if (message instanceof byte[]) {
        	m = new ByteMessage((byte[])message);
		} else
		{
			throw new Exception("cannot write unknow format message.");
		}
        
        String line;
		ByteMessage head = new ByteMessage();
		line = context.getAppendHead();
		// Uses the same pattern parsing as the decoder: "0x" plus two hex digits becomes one byte.
		while ( line.indexOf("0x") != -1 ) {
			head.append(line.substring(0, line.indexOf("0x")));
			String hex = line.substring(line.indexOf("0x"), line.indexOf("0x")+4) ;
			head.append( (byte) Integer.parseInt(hex.substring(2),16));
			line = line.substring(line.indexOf("0x")+4);
		}
		head.append(line);
		
		ByteMessage tail = new ByteMessage();
		line = context.getAppendTail();
		while ( line.indexOf("0x") != -1 ) {
			tail.append(line.substring(0, line.indexOf("0x")));
			String hex = line.substring(line.indexOf("0x"), line.indexOf("0x")+4) ;
			tail.append( (byte) Integer.parseInt(hex.substring(2),16));
			line = line.substring(line.indexOf("0x")+4);
		}
		tail.append(line);
		
		
		
		// With LL inclusion the message already holds a length field at the offset; it is cut out
		// so a fresh one can be written, e.g. a 20-byte message with a 4-byte field becomes 16
		// bytes.
		if ( "Y".equals(context.getLlInclude())) {
			ByteBuffer buffer = ByteBuffer.allocate(m.size() - context.getLlFieldLength());
			buffer.put(m.getBytes(0, context.getLlFieldOffset()));
			buffer.put(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
			buffer.flip();
			m.setByteBuffer(buffer);
		}
        
		int length = m.size();
		
		// Capacity is the exact frame size: field, message, head and tail.
		ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() +  length + head.size() + tail.size()).limit(context.getLlFieldLength() +  length +head.size() +tail.size());
		
		// The written value, unlike the buffer size, follows the field-include and offset-exclude
		// settings: 16 message bytes with an included 4-byte field give 20.
		if ( "Y".equals(context.getLlFieldInclude()) ) {
			length += context.getLlFieldLength();
		}
		
		if ("Y".equals(context.getLlOffsetExclude())) {
			length -= context.getLlFieldOffset();
		}
		
		buffer.put(head.getBytes());
		buffer.put(m.getBytes(0, context.getLlFieldOffset()));
		if ( "BIN".equals(context.getLlFieldType()) ) {
			int tmpLength = length;
			byte[] header = new byte[context.getLlFieldLength()];
			// Bytes are filled low byte last, so 300 in 2 bytes gives 0x01 0x2C; any higher-order
			// part that does not fit the field is dropped.
			for ( int i = context.getLlFieldLength()-1; i >=0 ; i-- ) {
				header[i] = (byte)(tmpLength%256);
				tmpLength = tmpLength / 256;
			}
			buffer.put(header);
		} else {
			String lenStr = CommonLib.getFormatString(length, context.getLlFieldLength());
			buffer.put(lenStr.getBytes());
		}
		// The rest of the message starts at the offset, so the length field sits between the two
		// parts.
		buffer.put(m.getBytes(context.getLlFieldOffset(), m.getBytes().length - context.getLlFieldOffset()));
		buffer.put(tail.getBytes());
		
		// The buffer is dumped from position 0 for tracing, then the write position is restored so
		// flip sets the limit to the bytes written.
		int mark = buffer.position();
		buffer.position(0);
		if( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | FixedHeaderEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "FixedHeaderEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		
		buffer.flip();
		out.write(buffer);
        out.flush();
		
	}
	
	
	/**
	 * encode creates no per-session state, so there is nothing to release.
	 */
	public void dispose(IoSession session) throws Exception {
	}

}
