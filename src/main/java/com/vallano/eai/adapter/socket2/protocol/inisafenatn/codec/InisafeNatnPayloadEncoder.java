/*
 * Serializes outgoing ByteMessage, String or byte[] values into the frames
 * InisafeNatnPayloadDecoder reads, choosing the format from the handshake filter's session state
 * in the same way. Handshake writes get a 142-byte common header carrying a 4-digit length and a
 * nine-digit transaction code chosen from the filter state and the client or server role.
 * Message-state writes get an optional configured LL field followed by the raw bytes. Each frame
 * is built in an exact-size buffer, optionally traced, then flipped and written.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafenatn.handshake.InisafeNatnPayloadFilter;
import com.vallano.eai.common.util.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class InisafeNatnPayloadEncoder implements ProtocolEncoder {
	protected final Logger logger;
	protected final Logger errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public InisafeNatnPayloadEncoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();

	}
	
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		
		if (message == null)
			throw new Exception("cannot write null message.");
		
		if (message instanceof ByteMessage)
			m = (ByteMessage) message;
		else if (message instanceof String)
			m = new ByteMessage((String) message);
		else if (message instanceof byte[])
			m = new ByteMessage((byte[]) message);
		else 
			throw new Exception("cannot write unknow format message.");

		boolean isHandshakeState = false;

		InisafeNatnPayloadFilter.FilterState filterState = (InisafeNatnPayloadFilter.FilterState) 
		session.getAttribute(InisafeNatnPayloadFilter.FILTER_STATE_KEY);
		
		// An absent filter state selects plain message framing, matching the decoder.
		if (filterState != null)
			if (filterState.state != InisafeNatnPayloadFilter.State.STATE_MESSAGE)
				isHandshakeState = true;

		if (isHandshakeState)
			encodeHandshake(session, m, out);
		else
			encodeMessage(session, m, out);
	}

	private void encodeHandshake(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception {
		int length = m.size();
		// Frame size is header plus body, and the length field holds it minus its own 4 bytes. A
		// 50-byte body gives total 192 and field value 188, which the decoder turns back into a
		// limit of 192.
		int totalLength = InisafeNatnPayloadConstants.COMMON_LENGTH + length;
		ByteBuffer buffer = ByteBuffer.allocate(totalLength).limit(totalLength);
		String commonLL =  CommonLib.getFormatString(totalLength-InisafeNatnPayloadConstants.COMMON_LL_LENGTH, InisafeNatnPayloadConstants.COMMON_LL_LENGTH);
		buffer.put(commonLL.getBytes());
		
		// The header fields add up to exactly 142 bytes (4+9+2+2+1+3+3+8+6+7+3+4+1+61+20+8);
		// changing any width without changing COMMON_LENGTH shifts the decoder's header/body
		// split.
		buffer.put(getTransactionType(session)); // 9
		buffer.put("00".getBytes());
		buffer.put("00".getBytes());
		buffer.put(" ".getBytes());//1
		buffer.put("   ".getBytes());
		buffer.put("   ".getBytes());
		buffer.put("        ".getBytes());
		buffer.put("      ".getBytes());
		buffer.put("       ".getBytes());//7
		buffer.put("   ".getBytes()); //3
		buffer.put("    ".getBytes()); // 4
		buffer.put(" ".getBytes()); // 1 
		buffer.put(StringUtils.leftPad("", 61).getBytes());
		buffer.put(StringUtils.leftPad("", 20).getBytes());
		buffer.put("        ".getBytes()); //8
		// Written verbatim; the decoder reads the body's first 4 bytes as its inner length, so m
		// must start with one.
		buffer.put(m.getBytes());
		
		// Rewinding to 0 lets the trace dump start at the first byte; restoring the position
		// before flip keeps the limit at the written length.
		int mark = buffer.position();
		buffer.position(0);
		if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeNatnPayloadEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "InisafeNatnPayloadEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
		}
		
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
	}

	/**
	 * Chooses the nine-digit code for the current handshake step: INIT and UPDATE differ by client
	 * or server role, FINAL is shared, and any other state throws.
	 */
	private byte[] getTransactionType(IoSession session) throws Exception {
		InisafeNatnPayloadFilter.FilterState filterState = (InisafeNatnPayloadFilter.FilterState) 
			session.getAttribute(InisafeNatnPayloadFilter.FILTER_STATE_KEY);
		
		if (filterState == null)  throw new Exception("session does not have filter state");
		
		switch(filterState.state) {
		case STATE_INIT:
			if (adapter.getContext().isClient())
				return "000000001".getBytes();
			else 
				return "000000002".getBytes();
		case STATE_UPDATE :
			if (adapter.getContext().isClient())
				return "000000003".getBytes();
			else
				return "000000004".getBytes();
		case STATE_FINAL :
			return "000000005".getBytes();
		default :
			throw new Exception("invalid state");
		}
	}
	
	private void encodeMessage(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception {
		int length = m.size();

		// Exact-size buffer: configured LL width plus message size.
		ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + length).limit(context.getLlFieldLength() + length);
		if (context.getLlFieldLength() > 0) {
			// The length field carries the configured send payload length rather than m.size(),
			// and it is left out entirely when the configured width is 0.
			String lenStr = CommonLib.getFormatString(context.getSendPayloadLength(), context.getLlFieldLength());
			buffer.put(lenStr.getBytes());
		}
		buffer.put(m.getBytes());
		
		int mark = buffer.position();
		buffer.position(0);
		if (context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session, "InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		
		buffer.position(mark);
		buffer.flip();
		out.write(buffer);
	}
	
	/**
	 * The encoder keeps no per-session state, so there is nothing to release.
	 */
	public void dispose(IoSession session) throws Exception {

	}
}
