/*
 * Builds an outgoing frame with a length field inserted llFieldOffset bytes into the message, in
 * the layout FixedHeaderDecoder reads. The message becomes a ByteMessage, and the length value is
 * derived from its size and the include, offset and adjust settings. The buffer is then filled
 * with the leading bytes, then the length field as big-endian binary or a formatted string, then
 * the rest of the body. The frame is written and flushed; null or unsupported messages throw
 * first.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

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

public class FixedHeaderEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public FixedHeaderEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void dispose(IoSession session) throws Exception {
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        ByteMessage m = null;
        int length;

        if (message == null)
        {
            throw new Exception("cannot write null message.");
        }
        else if (message instanceof ByteMessage)
        {
        	m = (ByteMessage) message;
        }
        else if (message instanceof String)
        {
        	m = new ByteMessage((String)message);
        }
        else if (message instanceof byte[])
        {
        	m = new ByteMessage((byte[])message);
        }
        else
        {
            throw new Exception("cannot write unknow format message.");
        }

        // With llInclude Y the message already holds a length-field slot at llFieldOffset, and
        // those llFieldLength bytes are cut out before the field is written anew below. E.g. a
        // 50-byte message with offset 2 and length 4 becomes 46 bytes.
        if ("Y".equals(context.getLlInclude())) {		// payloadSize에 LengthFieldLength가 포함되어 설정된 경우
       	  ByteBuffer buffer = ByteBuffer.allocate(m.size() - context.getLlFieldLength());
       	  buffer.put(m.getBytes(0, context.getLlFieldOffset()));
          buffer.put(m.getBytes((context.getLlFieldOffset() + context.getLlFieldLength())));
          buffer.flip();
          
          m.setByteBuffer(buffer);
        }

        length = m.size();

        // Capacity is the body plus the field, fixed before the corrections, so they change only
        // the value written and not the frame size.
        ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + length).limit(context.getLlFieldLength() + length);

        // The corrections run readHeader's in reverse. E.g. a 100-byte body with a 4-byte ASCII
        // field and llFieldInclude Y gives 104, which the decoder turns back into 100.
        if ("Y".equals(context.getLlFieldInclude())) {
            length += context.getLlFieldLength();
        }

        if ("Y".equals(context.getLlOffsetExclude())) {
          length = length - context.getLlFieldOffset();
        }

        if (context.getLlLenAdjust() != 0) {
          length = length + context.getLlLenAdjust(); 
        }

        buffer.put(m.getBytes(0, context.getLlFieldOffset()));

        if ("BIN".equals(context.getLlFieldType())) {
          int tmpLength = length;
          byte[] header = new byte[context.getLlFieldLength()];
          // Fills the field from its last byte, giving big-endian order: 300 in 2 bytes becomes
          // 0x01 0x2C. Bits beyond the field width are dropped, so 65,536 in 2 bytes becomes 0x00
          // 0x00.
          for (int i = context.getLlFieldLength() - 1; i >= 0; i--) {
            header[i] = (byte) (tmpLength % 256);
            tmpLength = tmpLength / 256;
          }
          buffer.put(header);
        }
        else {
          String lenStr = CommonLib.getFormatString(length, context.getLlFieldLength());
          
          buffer.put(lenStr.getBytes());
        }

        // The rest of the message after its leading bytes follows the field.
        buffer.put(m.getBytes(context.getLlFieldOffset(), m.getBytes().length - context.getLlFieldOffset()));
        
		// The position is saved and restored around the dump so that flip leaves the whole frame
		// as the range to write.
		int mark = buffer.position();
		buffer.position(0);
        
        
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | " + "FixedHeaderEncoder"
					+ " | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "FixedHeaderEncoder" + " | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		buffer.flip();
        
        out.write(buffer);
        out.flush();
	}
}
