/*
 * Splits the incoming byte stream into length-prefixed frames and emits each complete frame,
 * header bytes included, as a ByteMessage. Decoding state lives in a CodecState kept as a session
 * attribute, so partial reads carry over between decode calls and each session keeps its own
 * buffer. A frame is read in two phases: readHeader fills the buffer up to the end of the length
 * field and computes the payload size. Then decode sets the buffer limit to the frame end, and
 * readPayload fills the buffer up to it. The field's offset, length, binary or decimal form, and
 * adjustment flags all come from the adapter context.
 */
package com.vallano.eai.adapter.socket2.protocol.login.codec;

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

/**
 * Socket Adapter 를 위한 Decoder 클래스
 */
public class BindDecoder extends ProtocolDecoderAdapter {
	/** log */
	protected final Logger logger;
	/** error log */
	protected final Logger errLogger;
	/** 최대 처리가능 데이터 크기 : 소켓 특성상 불필요하게 큰 ByteBuffer를 할당하는 것을 방지 */
	public static final int MAX_PAYLOAD_SIZE = 1024 * 100;
	/** session attribute key */
	private static final String DECODER_STATE_KEY = BindDecoder.class.getName() + ".STATE";

	public BindDecoder(ISocketAdapter adapter) {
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
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		CodecState codecState = (CodecState)session.getAttribute(DECODER_STATE_KEY);
		// On the first decode for a session, the state starts in header-read with its limit at
		// offset plus length of the length field. For example, offset 4 and length 4 means 8 bytes
		// must arrive before the size is known.
		if (codecState == null) {
			codecState = new CodecState();
			// length 필드에 데이터의 시작 위치와 길이가 들어 있으므로, 기본 길이 설정
			codecState.buffer.limit(context.getLlFieldOffset() + context.getLlFieldLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		// At trace level the raw input is dumped before any of it is consumed; in payload state
		// the pending payload size is shown as well.
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			StringBuffer sb = new StringBuffer();
			sb.append("FixedHeaderDecoder");
			if(codecState.state == State.STATE_PAYLOAD_READ) {
				sb.append("(").append(codecState.payloadSize).append(")");
			}
			sb.append(" | decode : ").append(CommonLib.hexDump(in));
			logger.debug(sb.toString()); 
			adapter.addRecentRecvTrace(session, sb.toString());
		}
		
		// Loops until the input is drained, because one read may hold several frames or only part
		// of one; partial bytes stay in codecState.buffer for the next call.
		while (in.hasRemaining()) {
			// Each pass sets the read timeout while a frame is in progress; after a complete frame
			// it is switched to the polling or idle timeout below.
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			
			switch (codecState.state) {
			case STATE_HEADER_READ:
				if (readHeader(session, codecState, in)) {
					// A negative size can result from the adjustments in readHeader, for example
					// subtracting the field length or the alpha value from a small header number.
					if (codecState.payloadSize < 0) {
						throw new EAIException("RECEAINNA008", context.getAdapterName()+ " ("
								+ context.getLlFieldType() + "," + context.getLlFieldOffset()
								+ "," + context.getLlFieldLength() 
								+ ") | when read header, ll length field is invalid | "
								+ CommonLib.hexDump(codecState.buffer));
					}
					else if (codecState.payloadSize == 0) {
						// Payload Size 가 0인 경우
						if (context.isSync()) {
							// A zero size is treated as a ping. Sync adapters fail here; otherwise
							// the header is dropped and the state stays in header-read.
							throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
						}
						session.setAttribute("CODEC_STATE",codecState.state.toString());
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
							logger.info(context.getAdapterName()+" | <RECV> payload size 0 (ping) -> ignore. - "
									+ CommonLib.hexDump(in)); 
							adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - "+ CommonLib.hexDump(in));
						}
						
						// Rewinds for a fresh header; no message is emitted for the ping.
						codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());
						
						// Polling senders on permanent connections wait on the polling timeout and
						// all others on the idle timeout; the same choice follows every complete
						// frame.
						if (context.isPollingUse() && context.isPollingSender()
								&& context.isPermanent()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE,
									context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE,
									context.getIdleTimeout());
						}							
						// This break only leaves the switch, so the loop goes on with any
						// remaining input.
						break;
					}
					else {
						// Sets the frame end. With LL included, the limit is payloadSize plus the
						// field length (size 100 with field length 4 gives 104), while position
						// stays just past the length field.
						if("Y".equals(context.getLlInclude())) {
							// LL 포함
							try {
								codecState.buffer.position(context.getLlFieldOffset() + context.getLlFieldLength())
									.limit(codecState.payloadSize + context.getLlFieldLength());
							}
							catch (IllegalArgumentException e) {
								StringBuffer sb = new StringBuffer();
								sb.append(context.getAdapterName() + " | error when handling buffer | ");
								sb.append("offset=" + (context.getLlFieldOffset()
										+ context.getLlFieldLength()));
								sb.append(", limit=" + (codecState.payloadSize + context.getLlFieldLength()));
								logger.error(sb.toString());
								errLogger.error(sb.toString());
								adapter.addRecentError(sb.toString());
								
								SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
								throw e;
							}
						}
						else {
							// LL 미포함
							try {
								// Without LL included, the limit is payloadSize itself and the
								// position goes back to the field offset.
								codecState.buffer.position(context.getLlFieldOffset()).limit(codecState.payloadSize);
							}
							catch (IllegalArgumentException e) {
								StringBuffer sb = new StringBuffer();
								sb.append(context.getAdapterName() + " | error when handling buffer | ");
								sb.append("offset=" + context.getLlFieldOffset());
								sb.append(", limit=" + codecState.payloadSize);
								logger.error(sb.toString());
								errLogger.error(sb.toString());
								adapter.addRecentError(sb.toString());
								
								SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
								throw e;
							}
						}
						
						// If the end equals the current position, the header already holds the
						// whole frame, so it is emitted at once without entering payload state.
						if (codecState.buffer.position() == codecState.buffer.limit()) {
							//Convert ByteBuffer to an ByteMessage Object
							byte[] bytes = new byte[codecState.buffer.limit()];
							// The copied bytes run from index 0 to the limit, so the prefix and
							// the length field are part of the emitted message.
							codecState.buffer.position(0);
							codecState.buffer.get(bytes);
							ByteMessage message = new ByteMessage(bytes);
							
							out.write(message);
							
							codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());

							if (context.isPollingUse() && context.isPollingSender()
									&& context.isPermanent()) {
								session.setIdleTime(IdleStatus.BOTH_IDLE,
										context.getPollingTimeout());
							} else {
								session.setIdleTime(IdleStatus.BOTH_IDLE,
										context.getIdleTimeout());
							}							
							
							break;
						}
						
						// More bytes are still needed; the phase is also mirrored as text in the
						// CODEC_STATE session attribute.
						codecState.state = State.STATE_PAYLOAD_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString());
					}
				}
				break;
			case STATE_PAYLOAD_READ:					
				// readPayload returns false after taking all available input, leaving the state
				// unchanged for the next decode call.
				if (readPayload(session, codecState,in)) {
					//Convert ByteBuffer to an ByteMessage Object
					byte[] bytes = new byte[codecState.buffer.limit()];
					codecState.buffer.position(0);					
					codecState.buffer.get(bytes);
					ByteMessage message = new ByteMessage(bytes);
	 
					out.write(message);
					
					codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());
					
					if (context.isPollingUse() && context.isPollingSender()
							&& context.isPermanent()) {
						session.setIdleTime(IdleStatus.BOTH_IDLE,
								context.getPollingTimeout());
					} else {
						session.setIdleTime(IdleStatus.BOTH_IDLE,
								context.getIdleTimeout());
					}
					
					// Back to header state, so the loop can parse another frame from the same
					// input.
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			default:
				break;
			}
			
			// A hex dump of the buffer is stored under CODEC_STATE_BUFFER after every pass.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
		
	}

	/**
	 * Returns false, having taken all input, while the header span is incomplete. Once the span is
	 * full, it parses the size, rejects sizes over MAX_PAYLOAD_SIZE, and applies the configured
	 * adjustments.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception{
		// Bulk copy happens only when everything fits; otherwise bytes are copied one at a time up
		// to the limit, so bytes past the header stay in the input for the payload phase.
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}
		else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}
		}
		
		if("BIN".equals(context.getLlFieldType())){
			codecState.payloadSize = 0;
			// BIN sizes are big-endian base 256: a two-byte field 0x01 0x2C gives 1*256 + 44 =
			// 300. The double from Math.pow is narrowed back to int by the compound assignment.
			for (int i=0; i<context.getLlFieldLength(); i++) {
				codecState.payloadSize += (codecState.buffer.get(context.getLlFieldOffset()+i) & 0xff) * Math.pow(256f, context.getLlFieldLength()-i-1);
			}
		}
		else {
			
			// Flip puts position at 0 and the limit at the end of the filled header; the digits
			// are then read by absolute index.
			codecState.buffer.flip();
			
			try {
				byte[] header = new byte[context.getLlFieldLength()];
				for (int i=0; i<context.getLlFieldLength(); i++) {
					header[i] = codecState.buffer.get(context.getLlFieldOffset()+i);
				}
				// Text sizes are decimal digits decoded with the platform charset, so "0120" gives
				// 120; a non-number is reported by SMS and raised as RECEAINNA008.
				codecState.payloadSize = Integer.parseInt(new String(header)); 
			}
			catch(NumberFormatException e) {
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA008");
				throw new EAIException("RECEAINNA008", context.getAdapterName()+ " ("
						+ context.getLlFieldType() + "," + context.getLlFieldOffset()
						+ "," + context.getLlFieldLength() 
						+ ") | when read header, number format is invalid - "
						+ e.getMessage()
						+ " | "
						+ CommonLib.hexDump(codecState.buffer));
			}
			
		}
		/**
		 * MAX_PAYLOAD_SIZE 보다 큰 Payload 가 들어 왔을 경우 Exception 발생.
		 */
		if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
			// The cap is checked against the raw header value, before the adjustments below.
			throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE
					+ ") exceeded : " + codecState.payloadSize + " | "
					+ CommonLib.hexDump(codecState.buffer));
		}
		
		// When the field length is counted in the size, it is subtracted, so 104 with a 4-byte
		// field becomes 100.
		if("Y".equals(context.getLlFieldInclude())) {
			codecState.payloadSize = codecState.payloadSize - context.getLlFieldLength();
		}
		
		// When the offset is excluded from the size, it is added back.
		if("Y".equals(context.getLlOffsetExclude())) {
			codecState.payloadSize = codecState.payloadSize + context.getLlFieldOffset();
		}
		
		// The alpha value is subtracted here, and the encoder adds it.
		if(context.getLlFieldLengthAlpha() != 0) {
			codecState.payloadSize = codecState.payloadSize - context.getLlFieldLengthAlpha();
		}
		return true;
	}

	/**
	 * Same copy rule as the header: while input is short it takes everything and returns false;
	 * otherwise it fills up to the limit and returns true, leaving extra bytes in the input.
	 */
	private boolean readPayload(IoSession session, CodecState codecState,
			ByteBuffer in) throws Exception{
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		}
		else {
			while (codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}
		}
		
		return true;
	}

	/**
	 * Per-session decode state. The buffer starts empty and auto-expands, and its position and
	 * limit mark the bytes read so far and the current target.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
		
	}
	
	private static enum State {
		STATE_HEADER_READ, // header 를 읽어들어야 하는 상태
		STATE_PAYLOAD_READ // payload 를 읽어들어야 하는 상태
	}
}
