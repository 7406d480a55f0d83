/*
 * Turns outgoing messages into bytes for a MINA session and accepts a ByteMessage, String or
 * byte[]. encode reads the session's InisafeFilter state the same way InisafeDecoder does. During
 * a handshake it prepends a 200-byte common part whose transaction type comes from
 * getTransactionType. In message state it writes the bytes unchanged, so the caller supplies any
 * framing. Both paths fill a buffer, optionally trace it, then flip and write it.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake.InisafeFilter;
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
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ByteMessage m = null;
		// A null message, or any type other than the three accepted ones, fails the write with an
		// exception.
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

		boolean isHandshakeState = false;
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);
		// An absent filter state or STATE_MESSAGE selects plain encoding; any handshake state adds
		// the common part.
		if (filterState != null && filterState.state != InisafeFilter.State.STATE_MESSAGE) {
			isHandshakeState = true;
		}

		if (isHandshakeState) {
			encodeHandshake(session, m, out);
		} else {
			encodeMessage(session, m, out);
		}
	}

	/**
	 * Builds one handshake frame from the common part followed by the payload unchanged. An
	 * InisafeDecoder in handshake mode reads the payload's first 4 bytes as an inner length that
	 * counts itself.
	 */
	private void encodeHandshake(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception {
		// total common LL + CommonPart + payload
		int length = m.size();
		// The frame is the 200-byte common part plus the payload; e.g. a 29-byte payload gives a
		// 229-byte buffer.
		int totalLength = InisafeConstants.COMMON_PART_LENGTH + length;
		ByteBuffer buffer = ByteBuffer.allocate(totalLength).limit(totalLength);
		// The 5-character length field holds only the payload size, not the common part; a
		// receiving InisafeDecoder reads it back as payloadSize.
		String commonLL = CommonLib.getFormatString(totalLength - InisafeConstants.COMMON_PART_LENGTH, InisafeConstants.COMMON_LL_LENGTH);
		// Common Part
		buffer.put(commonLL.getBytes()); 		// Common Part Length							5Byte
		// With the 5-byte length already written, the widths here add up to exactly 200 bytes
		// (5+9+3+4+8+4+4+20+14+20+4+4+1+3+65+16+16), matching COMMON_PART_LENGTH; resizing any
		// field shifts everything after it.
		buffer.put(getTransactionType(session));		// 거래구분(거래구분) 영문+공백 					9byte
		buffer.put("BOK".getBytes());			// 거래 식별부(거래타입) 영문+공백 					3byte
		buffer.put("0000".getBytes());			// 거래 식별부(발신은행) 영문+공백 					4byte
		buffer.put("YYYYMMDD".getBytes());		// 거래 식별부(전송일자)							8byte
		buffer.put("    ".getBytes());			// 거래 식별부(거래시분) 영문+공백 					4byte
		buffer.put("0000".getBytes());			// 거래 식별부(유저정의부) 영문+공백					4byte
		buffer.put("00000000000000000000".getBytes());		// 거래현황정보							20byte
		buffer.put("YYYYMMDDhhmmss".getBytes());// 거래일자								14byte
		buffer.put("00000000000000000000".getBytes());		// 거래번호								20byte
		buffer.put("1051".getBytes());			// 결과(통신)정보(통신코드) 					4byte
		buffer.put("1016".getBytes());			// 결과(통신)정보(업무코드) 					4byte
		buffer.put("N".getBytes()); 			// EIB 선택여부 								1byte
		buffer.put("001".getBytes()); 			// 최대전문크기 								3byte
		buffer.put(StringUtils.leftPad("", 65).getBytes());		// Reserved								65byte
		buffer.put("                ".getBytes());	// 전문길이								16byte
		buffer.put("                ".getBytes());	// 암호화된Data 전체 길이					16byte
		
		// Payload Part
		buffer.put(m.getBytes());

		// Saves the write position so the trace can dump from offset 0 and the position can be
		// restored before flip, which then sets the limit to the bytes actually written.
		int mark = buffer.position();
		// buffer 위치 초기화.
		buffer.position(0);
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session,"InisafeEncoder | encode (handshake) : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);

		buffer.flip();
		out.write(buffer);
	}

	/**
	 * INI SAFE 2020 Transaction type 각 상태별 정의함
	 * */
	private byte[] getTransactionType(IoSession session) throws Exception {
		// Maps the handshake phase and side to the 9-byte type code: INIT gives 000000001 for a
		// client and 000000002 for a server, UPDATE gives 000000003 or 000000004, FINAL gives
		// 000000005 for both, and any other state throws.
		InisafeFilter.FilterState filterState = (InisafeFilter.FilterState) session.getAttribute(InisafeFilter.FILTER_STATE_KEY);

		if (filterState == null) {
			throw new Exception("session does not have filter state");
		}

		switch (filterState.state) {
		case STATE_INIT:
			if (adapter.getContext().isClient()) {
				return "000000001".getBytes();
			} else {
				return "000000002".getBytes();
			}
		case STATE_UPDATE:
			if (adapter.getContext().isClient()) {
				return "000000003".getBytes();
			} else {
				return "000000004".getBytes();
			}
		case STATE_FINAL:
			return "000000005".getBytes();
		default:
			throw new Exception("invalid state");
		}
	}

	/**
	 * Writes the message bytes with no header added. If the peer splits frames as InisafeDecoder's
	 * message mode does, the bytes must already hold the 200-byte common part with its length
	 * digits.
	 */
	private void encodeMessage(IoSession session, ByteMessage m, ProtocolEncoderOutput out) throws Exception {
		// total LL
		int length = m.size();
		ByteBuffer buffer = ByteBuffer.allocate(length).limit(length);
		buffer.put(m.getBytes());
		int mark = buffer.position();
		buffer.position(0);
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() + " | InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
			adapter.addRecentSendTrace(session,"InisafeEncoder | encode : " + CommonLib.hexDump(buffer));
		}
		buffer.position(mark);

		buffer.flip();
		out.write(buffer);
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		
	}
}
