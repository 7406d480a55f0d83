/*
 * Frames outgoing messages in the layout the decoder reads. It accepts a ByteMessage, String or
 * byte[]. When the field is marked included, it first drops any length field already in the
 * message. It then writes, as one buffer, the bytes before the offset, a freshly computed length
 * field and the rest of the message.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize.codec;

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

public class FixedHeaderSizeEncoder implements ProtocolEncoder {
	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public FixedHeaderSizeEncoder(ISocketAdapter adapter) {
		super();
		this.adapter = adapter;		
		this.context = adapter.getContext();
		
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	/**
	 * Nothing to release, since the encoder keeps no per-session state.
	 */
	public void dispose(IoSession session) throws Exception {
	}
	
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

		ByteMessage m = null;
		if (message == null) {
			throw new Exception("cannot write null message.");
		}

		if (message instanceof ByteMessage) {
			m = (ByteMessage) message;

		} else if (message instanceof String) {
			m = new ByteMessage((String) message);

		} else if (message instanceof byte[]) {
			m = new ByteMessage((byte[]) message);

		} else {
			throw new Exception("cannot write unknow format message.");
		}
			
		// strip the length field already present in the message
		if("Y".equals(this.context.getLlInclude())){
			ByteBuffer buffer = ByteBuffer.allocate(m.size()-this.context.getLlFieldLength());
			
			buffer.put(m.getBytes(0, this.context.getLlFieldOffset()));//until ll
			buffer.put(m.getBytes(this.context.getLlFieldOffset() + this.context.getLlFieldLength()));
			buffer.flip();
			m.setByteBuffer(buffer);			
		}
		int length = m.size();
		ByteBuffer buffer = ByteBuffer.allocate(this.context.getLlFieldLength() + length);
		
		buffer.limit(this.context.getLlFieldLength() + length);
		// The field value counts the field itself but not header size bytes, so it equals the wire
		// frame size minus header size; e.g. "hello", 4-byte field, header size 0 gives 5 + 4 = 9.
		length += this.context.getLlFieldLength();
		
		if (this.context.getHeaderSize() != 0) {
			length -= this.context.getHeaderSize();
		}
		buffer.put(m.getBytes(0, this.context.getLlFieldOffset()));
		
		
		if("BIN".equals(this.context.getLlFieldType())){
			int tmpLength = length;
			byte[] header = new byte[this.context.getLlFieldLength()];
			
			// BIN writes the value big-endian, lowest byte last: 258 in two bytes gives 258 % 256
			// = 2, then 1, i.e. 01 02.
			for(int i=this.context.getLlFieldLength()-1;i>=0;i--){
				header[i] = (byte)(tmpLength%256);
				tmpLength /= 256;
			}
			buffer.put(header);
		}else{
			// Text writes the value as formatted by CommonLib.getFormatString for the field size,
			// encoded with the platform charset.
			String lenStr = CommonLib.getFormatString(length, this.context.getLlFieldLength());
			buffer.put(lenStr.getBytes());
		}
							
		buffer.put(m.getBytes(this.context.getLlFieldOffset(), m.getBytes().length - this.context.getLlFieldOffset()));
		
		// Position is saved before rewinding for the hex dump and restored afterwards, so that
		// flip sets the limit to the bytes written.
		int mark = buffer.position();
		buffer.position(0); //logging debug		

		if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug( this.context.getAdapterName() + " | FixedHeaderEncoder | encode : " + CommonLib.hexDump(buffer));
			this.adapter.addRecentSendTrace(session, "FixedHeaderEncoder | encode : " + CommonLib.hexDump(buffer)) ;			
		}
		
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
		out.flush();
	}
}
