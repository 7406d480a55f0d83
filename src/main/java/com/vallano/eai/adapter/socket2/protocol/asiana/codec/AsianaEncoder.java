/*
 * Builds an outgoing frame from a message that already has the full layout. Bytes 0..9 are copied,
 * the four bytes at 10..13 are replaced with the message length minus 50 in EBCDIC digits, bytes
 * from 14 onward are copied, and the two-byte tail is appended. The result is what AsianaDecoder
 * expects, since it reads that length back and adds 50.
 */
package com.vallano.eai.adapter.socket2.protocol.asiana.codec;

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

public class AsianaEncoder implements ProtocolEncoder {
	
	protected final Logger logger;
	protected final Logger errLogger;
	/**
	 * Indexed by a decimal digit 0-9 to get the byte written for that digit.
	 */
	final byte[] ebcdicMap = {(byte) 0xF0, (byte) 0xF1, (byte) 0xF2, (byte) 0xF3, (byte) 0xF4, (byte) 0xF5, (byte) 0xF6, (byte) 0xF7, (byte) 0xF8,
		    (byte) 0xF9};

	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public AsianaEncoder(ISocketAdapter adapter) {

		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
			throws Exception {
		
		ByteMessage m = null;
		// Only ByteMessage, String or byte[] are accepted; null or any other type throws.
		if (message == null) {
			throw new Exception("cannot write null message.");
		} else if (message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if (message instanceof String) {
			m = new ByteMessage((String)message);
		} else if (message instanceof byte[]) {
			m = new ByteMessage((byte[])message);
		} else {
			throw new Exception("cannot write unknow format message.");
		}
		
		int length = m.size();
		// The buffer has room for the whole message plus the tail, so a 170-byte message gives a
		// 172-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate(length + AsianaConstants.TAIL_LENGTH).limit(length + AsianaConstants.TAIL_LENGTH);
		buffer.put(m.getBytes(0, AsianaConstants.LL_FILED_OFFSET_LENGTH)); // [0,9]의 10개 
		
		// The length field excludes the fixed 50 bytes: a 170-byte message writes 120, which the
		// decoder turns back into 120 + 50 bytes before the tail.
		length = length - AsianaConstants.COMMON_PART_LENGTH; 
		String lenStr = CommonLib.getFormatString(length, AsianaConstants.LL_FIELD_LENGTH);
		buffer.put(getEbcdicNumber(lenStr));
		
		buffer.put(m.getBytes(AsianaConstants.LL_FILED_OFFSET_LENGTH + AsianaConstants.LL_FIELD_LENGTH)); //[14,]
		buffer.put(AsianaConstants.TAIL);
		
		// The position is saved because the trace dump is taken from position 0; restoring it lets
		// flip set the limit at the end of the written bytes.
		int mark = buffer.position();
        buffer.position(0);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | AsianaEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session,"AsianaEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
		out.flush();
		
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	}
	
	
	private byte[] getEbcdicNumber(String str) {
        final ByteMessage m = new ByteMessage();

        for (int i = 0; i < str.length(); i++) {
        	String slice = str.substring(i, i + 1);
        	// Any character that is not a decimal digit, such as a sign, makes Integer.parseInt
        	// throw NumberFormatException.
        	int iSlice = Integer.parseInt(slice);
            m.append(ebcdicMap[iSlice]);
        }

        return m.getBytes();
    }

}
