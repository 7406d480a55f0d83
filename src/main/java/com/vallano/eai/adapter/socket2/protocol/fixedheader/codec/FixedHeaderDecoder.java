/*
 * Splits the received stream into frames whose length sits in a header field llFieldLength bytes
 * long, starting llFieldOffset bytes into each frame, as big-endian binary or ASCII digits. A
 * per-session CodecState carries a two-state machine across decode calls. readHeader fills the
 * buffer to the end of the length field and derives payloadSize. decode then sets the buffer
 * window for the rest of the frame, and readPayload fills it. Each full frame is written as one
 * ByteMessage and the buffer goes back to the header window. A zero length value is a ping: it is
 * skipped, but on a sync socket it is an error.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class FixedHeaderDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	/**
	 * Ceiling of 26,214,400 bytes, checked in readHeader against the raw header value before the
	 * include, offset and adjust corrections.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;

	private static final String DECODER_STATE_KEY = FixedHeaderDecoder.class.getName() + ".STATE";

	/**
	 * STATE_HEADER_READ waits for the bytes up to the end of the length field, and
	 * STATE_PAYLOAD_READ waits for the rest of the frame.
	 */
	private enum State {
		STATE_HEADER_READ,
		STATE_PAYLOAD_READ
	}

	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);		// 소캣전문버퍼
		/**
		 * Corrected length from the header; decode turns it into the buffer limit in a way that
		 * depends on llInclude.
		 */
		int payloadSize;													// 전문길이
	}

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public FixedHeaderDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();

		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {

		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			// The first window ends at the last byte of the length field, e.g. offset 2 and length
			// 4 give limit 6, so readHeader stops exactly there.
			codecState.buffer.limit(context.getLlFieldOffset() + context.getLlFieldLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			StringBuffer sb = new StringBuffer();

			sb.append("FixedHeaderDecoder");
			if (codecState.state == State.STATE_PAYLOAD_READ) {
				sb.append("(" + codecState.payloadSize + ")");
			}
			sb.append(" | decode : " + CommonLib.hexDump(in));

			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());
		}

		// One call's input can hold the tail of one frame and the start of the next, so each pass
		// consumes bytes until the input runs out. A partial frame stays in the session state for
		// the next call.
		while (in.hasRemaining()) {
			// While a frame is in progress the idle time is the context timeout. It switches to
			// the idle or polling timeout only after a frame or ping completes and no more input
			// remains.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());		// tigger while read
			
			switch (codecState.state) {
	
				case STATE_HEADER_READ :
					
					if (readHeader(session, codecState, in)) {
						// A negative size comes from the corrections, e.g. raw value 2 with
						// llFieldInclude Y and a 4-byte field gives -2.
						if (codecState.payloadSize < 0) {
							throw new EAIException("RECEAINNA008", context.getAdapterName() + " ("
									+ context.getLlFieldType() + "," + context.getLlFieldOffset()
									+ "," + context.getLlFieldLength()
									+ ") | when read header, ll length field is invalid | "
									+ CommonLib.hexDump(codecState.buffer)
							);
						}
						else if (codecState.payloadSize > 0) {

								// With llInclude Y the length field stays in the message. Reading
								// resumes right after the field, and the frame ends payloadSize
								// plus the field length from the start, e.g. offset 0, length 4
								// and payloadSize 100 give position 4 and limit 104.
								if ("Y".equals(context.getLlInclude())) {	// payloadSize에 LengthFieldLength가 포함되어 설정된 경우
									try {
										codecState.buffer
											.position(context.getLlFieldOffset() + context.getLlFieldLength())
											.limit(codecState.payloadSize + context.getLlFieldLength())
										;
									} catch (IllegalArgumentException e) {
										// An IllegalArgumentException from moving the position or
										// limit is logged to both loggers, recorded as a recent
										// error, sent as an SMS alert with code RECEAINNA007 and
										// rethrown.
										StringBuffer sb = new StringBuffer();
										sb.append(context.getAdapterName()).append(" | error when handling buffer | ");
										sb.append("offset=").append(context.getLlFieldOffset()).append(context.getLlFieldLength());
										sb.append(", limit=").append(codecState.payloadSize).append(context.getLlFieldLength());

										logger.error(sb.toString());
										errLogger.error(sb.toString());
										adapter.addRecentError(sb.toString());
										SMSLogger.loggingSMS4Soc(context.getAdapterName()
												, context.getDescription(), "RECEAINNA007");

										throw e;
									}
								}
								else {				// payloadSize에 LengthFieldLength가 포함되지 않고 설정된 경우
									// Otherwise the position returns to the field's offset, so
									// payload bytes overwrite the length field and the message
									// holds the leading bytes plus the body. E.g. offset 2, length
									// 4, value 10 with llOffsetExclude Y give payloadSize 12,
									// position 2 and limit 12, a 12-byte message.
									try {
										codecState.buffer
											.position(context.getLlFieldOffset())
											.limit(codecState.payloadSize)
										;
									} catch (IllegalArgumentException e) {
										StringBuffer sb = new StringBuffer();
										sb.append(context.getAdapterName()).append(" | error when handling buffer | ");
										sb.append("offset=").append(context.getLlFieldOffset());
										sb.append(", limit=").append(codecState.payloadSize);

										logger.error(sb.toString());
										errLogger.error(sb.toString());
										adapter.addRecentError(sb.toString());
										SMSLogger.loggingSMS4Soc(context.getAdapterName()
												, context.getDescription(), "RECEAINNA007");

										throw e;
									}
								}

								// Position already at the limit means the window needs no more
								// bytes; in either mode this happens when payloadSize equals
								// llFieldOffset. The frame is then written at once without
								// entering STATE_PAYLOAD_READ.
								if (!(codecState.buffer.position() != codecState.buffer.limit())) {
									byte[] bytes = new byte[codecState.buffer.limit()];
									codecState.buffer.position(0);
									codecState.buffer.get(bytes);
									
									ByteMessage message = new ByteMessage(bytes);
									
									out.write(message);
									// Back to the header window, so the next frame's header is
									// read from index 0.
									codecState.buffer
										.position(0)
										.limit(context.getLlFieldOffset() + context.getLlFieldLength())
									;
									
									if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
										session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());		// tigger while read
									} else {
										session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
									}
								} else {
									// The state name is published on the session as CODEC_STATE,
									// and the buffer dump follows after each pass.
									codecState.state = State.STATE_PAYLOAD_READ;
									session.setAttribute("CODEC_STATE", codecState.state.toString());
								}
						}
						else if (codecState.payloadSize == 0) {

							// On a sync socket a ping throws. Otherwise the header is discarded,
							// the window reset and the state left at STATE_HEADER_READ.
							if (context.isSync()) {
								throw new Exception("<RECV> payload size 0 (ping)."
										+ " 'SYNC' response type socket does not support ping(size 0) message.");

							} else {
								session.setAttribute("CODEC_STATE", codecState.state.toString());

								if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
									logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - "
											+ CommonLib.hexDump(in));
									adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - "
											+ CommonLib.hexDump(in));
									
								}
								codecState.buffer
									.position(0)
									.limit(context.getLlFieldOffset() + context.getLlFieldLength())
								;
								
								if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
									session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());		// tigger while read
								} else {
									session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
								}
							}
						}
					}
					break;
	
				case STATE_PAYLOAD_READ :
					
					// readPayload returns true only once the buffer is filled to its limit; bytes
					// 0 to limit then form the message.
					if (readPayload(session, codecState, in)) {

						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0);
						
						codecState.buffer.get(bytes);
						
						ByteMessage message = new ByteMessage(bytes);
						
						out.write(message);
						codecState.buffer
							.position(0)
							.limit(context.getLlFieldOffset() + context.getLlFieldLength())
						;
						if (context.isClient() && context.isPermanent() && context.isPollingUse()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());		// tigger while read
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}

						// Returning to header reading lets any remaining input start the next
						// frame in the same loop.
						codecState.state = State.STATE_HEADER_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString());
					}
					
			}

			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));

		} // End of while - in.hasRemaining()

	}

	/**
	 * Copies input into the header window and returns false, keeping all of it, while the window
	 * still lacks bytes. Otherwise it takes exactly the missing bytes, leaves the rest of in for
	 * the next pass, and derives payloadSize.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		// Equal counts take the completing branch, since the input exactly fills the window.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}
			if ("BIN".equals(context.getLlFieldType())) {
				codecState.payloadSize = 0;
				for (int i = 0; i < context.getLlFieldLength(); i++) {
					// BIN reads the field as unsigned big-endian, e.g. bytes 0x01 0x2C give 1*256
					// + 44 = 300.
					codecState.payloadSize += (codecState.buffer.get(context.getLlFieldOffset() + i) & 0xFF)
							* Math.pow(256, context.getLlFieldLength() - i - 1);
				}
			}
			else {
				// flip sets the limit to the filled length and the position to 0. The digits are
				// read by absolute index, e.g. "0120" gives 120, and non-digits raise RECEAINNA008
				// with an SMS alert.
				codecState.buffer.flip();
				try {
					byte[] header = new byte[context.getLlFieldLength()];
					for (int i = 0; i < context.getLlFieldLength(); i++) {
						header[i] = codecState.buffer.get(context.getLlFieldOffset() + i);
					}
					
					codecState.payloadSize = Integer.parseInt(new String(header));
					
				} catch (NumberFormatException e) {
					SMSLogger.loggingSMS4Soc(context.getAdapterName()
							, context.getDescription(), "RECEAINNA008");

					throw new EAIException("RECEAINNA008", context.getAdapterName() + " ("
							+ context.getLlFieldType() + "," + context.getLlFieldOffset()
							+ "," + context.getLlFieldLength() + ") | when read header, number format is invalid - "
							+ e.getMessage() + " | "
							+ CommonLib.hexDump(codecState.buffer));
				}
  
			}

			// Checked on the raw header value before any correction below.
			if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
				throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize
						+ " | " + CommonLib.hexDump(codecState.buffer));
			}
			
			// The corrections turn the header value into the bytes left to place. E.g. value 104
			// with llFieldInclude Y and length 4 gives 100; llOffsetExclude Y adds the offset
			// back, and llLenAdjust is added as is.
			if ("Y".equals(context.getLlFieldInclude()))
				codecState.payloadSize -= context.getLlFieldLength();
			if ("Y".equals(context.getLlOffsetExclude()))
				codecState.payloadSize += context.getLlFieldOffset();

			if (context.getLlLenAdjust() != 0) {
				codecState.payloadSize += context.getLlLenAdjust(); 
			}
			
			return true;
		}
	}

	/**
	 * Same fill rule as readHeader for the payload window: all input is taken and false returned
	 * while it cannot fill the window, otherwise only the missing bytes are taken.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}
			return true;
		}
	}

}
