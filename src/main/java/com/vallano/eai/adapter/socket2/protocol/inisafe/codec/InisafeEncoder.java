/*
 * Turns outgoing ByteMessage, String or byte[] values into MINA buffers, choosing the framing from
 * the InisafeFilter state in the session just as the decoder does. During a handshake the payload
 * is prefixed with a 200-byte header whose first five bytes carry the payload length and whose
 * transaction code depends on the handshake step and on whether the adapter is a client; otherwise
 * the bytes are written unchanged. Both paths log a hex dump at trace level before writing.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe.handshake.InisafeFilter;
import com.vallano.eai.common.util.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class InisafeEncoder implements ProtocolEncoder {

	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public InisafeEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger(); 
	}

	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		
		if (message == null) throw new Exception("cannot write null message.");
		else if (message instanceof ByteMessage) m = (ByteMessage)message;
		else if (message instanceof String) m = new ByteMessage((String)message);
		else if (message instanceof byte[]) m = new ByteMessage((byte[])message);
		else throw new Exception("cannot write unknow format message.");
		
		boolean isHandshakeState = false;
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);
		if (filterState != null && filterState.state != InisafeFilter.State.STATE_MESSAGE) {
			isHandshakeState = true;
		}
		
		if (isHandshakeState) {
			encodeHandshake(session, m, out);
		} else {
			encodeMessage(session, m, out);
		}
	}
	
	private void encodeHandshake(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception { 		
		int length = m.size();
		// The header field widths below add up to exactly 200 bytes, the header size the decoder
		// reads; a 26-byte payload gives a 226-byte buffer.
		int totalLength = 200 + length;
		ByteBuffer buffer = ByteBuffer.allocate(totalLength).limit(totalLength);
		// totalLength - 200 is the payload length alone, written as the 5-character field that the
		// decoder's readHeader parses back.
		String commonLL = CommonLib.getFormatString(totalLength - 200, 5);

		buffer.put(commonLL.getBytes());							// 5  - common length (long)		
		buffer.put(getTransactionType(session));					// 9  - transaction type
		buffer.put("BOK".getBytes());								// 3  - corp name
		buffer.put("0000".getBytes());								// 4  - corp type
		buffer.put("YYYYMMDD".getBytes());							// 8  - tr date
		buffer.put("    ".getBytes());								// 4  - tr no
		buffer.put("0000".getBytes());								// 4  - result
		buffer.put("00000000000000000000".getBytes());				// 20 - message
		buffer.put("YYYYMMDDhhmmss".getBytes());					// 14 - device sis
		buffer.put("00000000000000000000".getBytes());				// 20 - device id
		buffer.put("1051".getBytes());								// 4  - reponse data
		buffer.put("1016".getBytes());								// 4  - protocol version
		buffer.put("N".getBytes());									// 1  - flag
		buffer.put("001".getBytes());								// 3  - key no

		// leftPad of an empty string to 65 yields 65 spaces of filler.
		buffer.put(StringUtils.leftPad("", 65).getBytes());
		buffer.put("                ".getBytes());					// 16
		buffer.put("                ".getBytes());					// 16

		buffer.put(m.getBytes());
		// The end of the data is saved, the buffer is rewound to 0 so the trace dump covers the
		// whole frame, then it is restored and flipped so the buffer is written from 0 to the end.
		int mark = buffer.position();
		buffer.position(0);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "InisafeEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
		}
			
		buffer.position(mark);
		buffer.flip();
		
		out.write(buffer);
	}

	/**
	 * Picks the 9-byte transaction code from the filter state: INIT and UPDATE differ by client or
	 * server side, FINAL is the same for both, and any other state or a missing state throws.
	 */
	private byte[] getTransactionType(IoSession session) throws Exception {
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);
		if (filterState == null) {
			throw new Exception("session does not have filter state");
		} else {
			switch (filterState.state) {
			case STATE_INIT:
				if ((adapter.getContext()).isClient())
					return "000000001".getBytes();
				else
					return "000000002".getBytes();
			case STATE_UPDATE:
				if (adapter.getContext().isClient())
					return "000000003".getBytes();
				else
					return "000000004".getBytes();
			case STATE_FINAL:
				return "000000005".getBytes();
			default:
				throw new Exception("invalid state");
			}
		}
	}
	
	/**
	 * No header is added in message mode, so callers pass whole frames; the decoder's message mode
	 * likewise delivers frames with their header.
	 */
	private void encodeMessage(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception {
		int length = m.size();
		ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
		buffer.put(m.getBytes());
		int mark = buffer.position();
		buffer.position(0);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		
		buffer.position(mark);
		buffer.flip();
		
		out.write(buffer);
	}
	
	/**
	 * Nothing to release, since the encoder keeps no per-session state.
	 */
	public void dispose(IoSession session) throws Exception{
		
	}
}
