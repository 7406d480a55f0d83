/*
 * Frames an outgoing ByteMessage, String or byte[] by writing a length field at the configured
 * offset, between the bytes before it and the rest of the message. With LlInclude "Y" the message
 * already carries a field, which is cut out first. The length is then the body size, adjusted by
 * the include and offset settings and less the send header length. It is written as big-endian
 * binary or as text.
 */
package com.vallano.eai.adapter.socket2.protocol.variableheader.codec;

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

public class VariableHeaderEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
		
	SocketAdapterContext context;
	
	ISocketAdapter adapter;

	public VariableHeaderEncoder(ISocketAdapter adapter) {
		super();
		this.adapter=adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {

		ByteMessage m = null;

		if(message == null) {
			throw new Exception("cannot write null message.");
		}
		
		if (message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if (message instanceof String) {
			m = new ByteMessage((String) message);
		} else if (message instanceof byte[]) {
			m = new ByteMessage( (byte[])message );
		} else {
			throw new Exception("cannot write unknow format message.");
		}
		
		if( "Y".equals(context.getLlInclude()) ) {	// ll 필드가 전문의 일부분으로 포함되어 있는 경우..

			// Removes the caller's own length field but keeps the bytes before and after it, so
			// the width is re-added below like for any other message.
			ByteBuffer buffer = ByteBuffer.allocate(m.size()-context.getLlFieldLength());
			buffer.put( m.getBytes(0, context.getLlFieldOffset()) );
			buffer.put( m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()) );
			buffer.flip();

			m.setByteBuffer(buffer);
		}

		int length = m.size();
		// Sized for the message plus one length field, which is exactly what the three puts below
		// write.
		ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength()+length).limit(context.getLlFieldLength()+length);
		
		// Reverses the decoder's adjustments; for example, a 100-byte message with width 4,
		// LlFieldInclude "Y", no offset exclusion and send header 0 gives 104.
		if( "Y".equals(context.getLlFieldInclude()) ) 	// if length field included
			length += context.getLlFieldLength();

		if( "Y".equals(context.getLlOffsetExclude()) ) 	// if length offset excluded
			length -= context.getLlFieldOffset();
		
		length -= context.getSendHeaderLength();

		buffer.put( m.getBytes(0, context.getLlFieldOffset()) );

		if( "BIN".equals(context.getLlFieldType())) {	// if binary
			
			int tmpLength = length;
			byte[] header = new byte[context.getLlFieldLength()];
			// Fills from the last byte to the first, so 104 in width 4 becomes 00 00 00 68; only
			// the low bytes that fit the width are kept.
			for(int i = context.getLlFieldLength()-1; i >=0 ; i--) {
				header[i] = (byte)(tmpLength%256);
				tmpLength /= 256;
			}

			buffer.put(header);
		} else {
			String lenStr = CommonLib.getFormatString(length, context.getLlFieldLength());
			
			buffer.put( lenStr.getBytes() );
		}
		
		buffer.put( m.getBytes(context.getLlFieldOffset(), m.getBytes().length-context.getLlFieldOffset()) );
		
		// The trace dump needs position 0; the write position is then restored so that flip sets
		// the limit to the bytes written.
		int mark = buffer.position();
		buffer.position(0);
		
		// debug
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | " + VariableHeaderEncoder.class.getSimpleName() + " | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session,VariableHeaderEncoder.class.getSimpleName() + " | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		
		buffer.flip();
		
		out.write(buffer);
		out.flush();
	}

	/**
	 * No per-session state is kept, so there is nothing to release.
	 */
	@Override
	public void dispose(IoSession session) throws Exception {

	}
	
}
