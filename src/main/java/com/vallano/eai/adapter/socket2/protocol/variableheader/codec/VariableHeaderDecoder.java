/*
 * Cuts a TCP byte stream into whole frames marked by a length field at a configured offset. For
 * each session, a CodecState kept as a session attribute carries the stage, a growing buffer and
 * the expected frame size across calls. In the header stage the buffer fills up to the end of the
 * length field, and readHeader turns the field into the frame end; in the payload stage the buffer
 * fills up to that end. Each finished frame goes out as a ByteMessage, then the buffer rewinds to
 * header size, the stage returns to header reading and the idle timer is reset; a size of zero is
 * a ping and is dropped.
 */
package com.vallano.eai.adapter.socket2.protocol.variableheader.codec;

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

public class VariableHeaderDecoder extends ProtocolDecoderAdapter {

	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Upper bound of 25 MiB on the raw length-field value; it is checked before the include,
	 * offset and header adjustments.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
		
	private static final String DECODER_STATE_KEY = VariableHeaderDecoder.class.getName() + ".STATE";
	
	/**
	 * Holds decoding progress for one session; the buffer starts empty and auto-expanding, and its
	 * limit marks how many bytes the current stage needs in total.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
	}

	private static enum State {
		STATE_HEADER_READ, STATE_PAYLOAD_READ}

	SocketAdapterContext context;
	
	ISocketAdapter adapter;

	public VariableHeaderDecoder(ISocketAdapter adapter) {
		super();
		this.adapter=adapter;
		context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		// CodecState 세션속성 지정
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		if (codecState == null) {
			codecState = new CodecState();
			// On the first call for this session, the buffer needs exactly the bytes up to the end
			// of the length field; for example, offset 10 and width 4 give a limit of 14.
			codecState.buffer.limit(context.getLlFieldOffset() + context.getLlFieldLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		// debug
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			StringBuffer sb = new StringBuffer();
			sb.append(VariableHeaderDecoder.class.getSimpleName());
			if (codecState.state == State.STATE_PAYLOAD_READ) 
				sb.append("(" + codecState.payloadSize + ")");

			sb.append(" | decode : " + CommonLib.hexDump(in) );
			logger.debug( sb.toString() );
			adapter.addRecentRecvTrace(session,sb.toString());
		}
		
		// A completed frame returns the stage to header reading, so several frames in one input
		// are decoded in one call. A stage that is still short swallows all remaining input, which
		// ends the loop.
		while (in.hasRemaining()) {
			// 타임아웃 설정
			session.setIdleTime(IdleStatus.BOTH_IDLE, context.getTimeout());
			
			// 이벤트처리
			switch (codecState.state) {
				case STATE_HEADER_READ:
					if( readHeader(session, codecState, in) ) {
						// header 처리
						if( codecState.payloadSize < 0 ) {
							throw new EAIException("RECEAINNA008", context.getAdapterName() 
									+ " (" + context.getLlFieldType() + "," + context.getLlFieldOffset() + "," + context.getLlFieldLength() + ")" 
									+ " | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer) );
							

						} else if( codecState.payloadSize == 0 ) {		// ping
							// 'SYNC' response type 소켓은 ping(size 0) 메시지를 지원하지 않음.
							if(context.isSync()) {	
								throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
							}
							
							// 세션속성 변경
							session.setAttribute("CODEC_STATE", codecState.state.toString());
							
							// ping 메시지인 경우 해당정보 로깅
							if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO)
							{
								logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
								adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
							}
							
							// 버퍼 초기화
							codecState.buffer.position(0).limit(context.getLlFieldOffset() + context.getLlFieldLength());
							
							// polling 타이머 설정
							if(context.isClient() && context.isPermanent() && context.isPollingUse()) {
								// After a ping the stage stays at header reading with the buffer
								// rewound. Only permanent polling clients then wait on the polling
								// timeout; all other sockets wait on the idle timeout.
								session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
							} else {
								session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
							}
							
						} else {	// if PayloadSize > 0
							// message limit
							if( "Y".equals(context.getLlInclude()) ) {
								try {
									// With LlInclude "Y" the length field stays in the frame:
									// filling resumes after the field, and the limit adds the
									// width back. For example, offset 0, width 4 and size 296 give
									// position 4 and limit 300.
									codecState.buffer.position( context.getLlFieldOffset() + context.getLlFieldLength() )
												.limit( codecState.payloadSize + context.getLlFieldLength() );
								} catch(IllegalArgumentException e) {
									// A rejected position or limit is logged to both loggers,
									// recorded on the adapter and reported through SMSLogger
									// before it is rethrown.
									StringBuffer sb = new StringBuffer();
									sb.append(context.getAdapterName() + " | error when handling buffer | ");
									sb.append("offset="+(context.getLlFieldOffset() + context.getLlFieldLength()));
									sb.append(", limit="+(codecState.payloadSize + context.getLlFieldLength()));
									logger.error(sb.toString());
									errLogger.error(sb.toString());
									adapter.addRecentError(sb.toString());
									
									// RECEAINNA007 - 버퍼작업에 오류가 발생하였습니다.
									SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
									
									throw e;
								}
							} else {
								try {
									// Here filling resumes at the field offset, so payload bytes
									// overwrite the length field and the delivered frame omits it.
									// For example, offset 0, width 4 and size 296 yield a 296-byte
									// message.
									codecState.buffer.position( context.getLlFieldOffset() ).limit( codecState.payloadSize );
								} catch(IllegalArgumentException e) {
									StringBuffer sb = new StringBuffer();
									sb.append(context.getAdapterName() + " | error when handling buffer | ");
									sb.append("offset="+context.getLlFieldOffset());
									sb.append(", limit="+codecState.payloadSize);
									logger.error(sb.toString());
									errLogger.error(sb.toString());
									adapter.addRecentError(sb.toString());
									
									// RECEAINNA007 - 버퍼작업에 오류가 발생하였습니다.
									SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA007");
									
									throw e;
								}
							}
							
							// 메시지 전체가 이미 버퍼에 있는 경우 바로 처리
							if( codecState.buffer.position() == codecState.buffer.limit() ) {
								
								// The frame ended exactly at the header. For example, offset 10,
								// width 4 and value 0 with LlOffsetExclude "Y" give size 10 at
								// position 10, so the frame is delivered with no payload stage.
								byte[] bytes = new byte[codecState.buffer.limit()];
								codecState.buffer.position(0);
								codecState.buffer.get(bytes);
								ByteMessage message = new ByteMessage(bytes);
								out.write(message);
								
								// message handling 하고 나서 버퍼 초기화
								codecState.buffer.position(0).limit( context.getLlFieldOffset() + context.getLlFieldLength() );
								
								// polling 타이머 설정
								if(context.isClient() && context.isPermanent() && context.isPollingUse()) {
									session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
								} else {
									session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
								}
								
							} else {
								codecState.state = State.STATE_PAYLOAD_READ;
								
								// 세션속성 변경
								session.setAttribute("CODEC_STATE", codecState.state.toString());
							}
						}
					}

					break;

				case STATE_PAYLOAD_READ:
					if( readPayload(session, codecState, in) ) {
						// 페이로드 처리
						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0);
						codecState.buffer.get(bytes);
						ByteMessage message = new ByteMessage(bytes);
						out.write(message);
						
						// message handling 하고 나서 버퍼 초기화
						codecState.buffer.position(0).limit( context.getLlFieldOffset() + context.getLlFieldLength() );
						
						// polling 타이머 설정
						if(context.isClient() && context.isPermanent() && context.isPollingUse()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}
						
						codecState.state = State.STATE_HEADER_READ;
						
						// 세션속성 변경
						session.setAttribute("CODEC_STATE", codecState.state.toString());
					}
					break;
				default:
			}
			
			// 세션속성 지정
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
		
	}
	
	/**
	 * Returns false after taking in all input while the header is still incomplete. Otherwise it
	 * copies only the missing bytes, leaves the rest of the input for the payload stage, and sets
	 * payloadSize.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {	// if buffer empty size > incoming size
			codecState.buffer.put(in);
			return false;
		}
				
		while (codecState.buffer.hasRemaining()) {	// if buffer not full
			codecState.buffer.put(in.get());
		}
		
		if( "BIN".equals(context.getLlFieldType())) {	// if binary

			// The binary field is read big-endian with unsigned bytes; for example, width 2 with
			// bytes 01 2C gives 1*256 + 44 = 300.
			codecState.payloadSize = 0;
			int i = 0;
			for( ; i < context.getLlFieldLength(); i++ ) {
				codecState.payloadSize += (codecState.buffer.get(context.getLlFieldOffset() + i) & 0xff) 
						* Math.pow(256, ( context.getLlFieldLength() - i) - 1);
			}
		} else {
			// The field bytes are read by absolute index and parsed as decimal text; for example,
			// width 4 holding 0120 gives 120.
			codecState.buffer.flip();	// limit = position, position = 0
			try {
				byte[] header = new byte[context.getLlFieldLength()];
				for(int i = 0; i < context.getLlFieldLength(); i++)
					header[i] = codecState.buffer.get(context.getLlFieldOffset()+i);
				codecState.payloadSize = Integer.parseInt(new String(header));
			} catch( NumberFormatException e) {
				// RECEAINNA008 - header for variable body length is not number
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA008");
				
				throw new EAIException("RECEAINNA008", context.getAdapterName() 
							+ " (" + context.getLlFieldType() + "," + context.getLlFieldOffset() + "," + context.getLlFieldLength() + ")" 
							+ " | when read header, number format is invalid - " + e.getMessage() 
							+ " | " + CommonLib.hexDump(codecState.buffer) );
			}
		}

		// check payload size
		if( codecState.payloadSize > MAX_PAYLOAD_SIZE ) {
			throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer) );
		}
		
		// The field counts its own width, so the width is subtracted; for example, 300 with width
		// 4 becomes 296.
		if( "Y".equals(context.getLlFieldInclude()) )
			codecState.payloadSize -= context.getLlFieldLength();

		// The field leaves out the bytes before it, so the offset is added back to make the size
		// count from index 0.
		if( "Y".equals(context.getLlOffsetExclude()) )
			codecState.payloadSize += context.getLlFieldOffset();

		// The fixed receive header length is added last, and decode treats a final result of 0 as
		// a ping.
		codecState.payloadSize += context.getRecvHeaderLength();
		
		return true;
	}
	
	/**
	 * Uses the same fill rule as readHeader: it returns true only once the buffer reaches its
	 * limit, and surplus input is left for the next frame.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		if (codecState.buffer.remaining() > in.remaining()) {	// if buffer empty size > incoming size
			codecState.buffer.put(in);
			return false;
		}
		
		while (codecState.buffer.hasRemaining()) {	// if buffer not full
			codecState.buffer.put(in.get());
		}
		
		return true;
	}
	
}
