/*
 * Splits a MINA byte stream into frames made of a configured head pattern, a length field, the
 * payload and a configured tail pattern, and emits each payload as a ByteMessage. decode runs a
 * two-state machine kept per session in a CodecState attribute. readHeader fills the buffer up to
 * the end of the length field and computes payloadSize, then decode sets the buffer window for the
 * rest of the frame and readPayload fills it. Head and tail patterns are parsed once per session
 * and shared through session attributes, and input split across calls resumes where the previous
 * call stopped.
 */
package com.vallano.eai.adapter.socket2.protocol.append.codec;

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

public class AppendDecoder extends ProtocolDecoderAdapter {

	protected final Logger	logger;
	protected final Logger	errLogger;
	
	/**
	 * Upper bound on the decoded length value, 25*1024*1024 = 26214400 bytes, checked in
	 * readHeader before the include and offset adjustments.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25*1024*1024; // 25Mb
	/**
	 * Session attribute key for the CodecState, so each connection keeps its own partial frame and
	 * decoding state.
	 */
	private static final String DECODER_STATE_KEY = AppendDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public AppendDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
		
	}
	
	
	/**
	 * Consumes every remaining byte of in and loops, so one call can yield several messages or
	 * only part of one; a partial frame stays in the session's CodecState buffer until the next
	 * call.
	 */
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		
		// First call on a session: head and tail are built from the configured strings, where each
		// "0x" plus two hex digits becomes one byte and other text is appended as is, e.g.
		// "AB0x02" gives 'A','B',0x02; fewer than two characters after "0x" or non-hex digits make
		// substring or parseInt throw.
		if ( codecState == null ) {
			
			String line;
			ByteMessage head = new ByteMessage();
			line = context.getAppendHead();
			while ( line.indexOf("0x") != -1 ) {
				head.append(line.substring(0, line.indexOf("0x")));
				String hex = line.substring(line.indexOf("0x"), line.indexOf("0x")+4) ;
				head.append( (byte) Integer.parseInt(hex.substring(2),16));
				line = line.substring(line.indexOf("0x")+4);
			}
			head.append(line);
			
			ByteMessage tail = new ByteMessage();
			line = context.getAppendTail();
			while ( line.indexOf("0x") != -1 ) {
				tail.append(line.substring(0, line.indexOf("0x")));
				String hex = line.substring(line.indexOf("0x"), line.indexOf("0x")+4) ;
				tail.append( (byte) Integer.parseInt(hex.substring(2),16));
				line = line.substring(line.indexOf("0x")+4);
			}
			tail.append(line);
			session.setAttribute("head", head);
			session.setAttribute("tail", tail);
			
			codecState = new CodecState();
			
			// The first read window covers head, any bytes before the length field and the field
			// itself; with a 2-byte head, offset 0 and a 4-byte field the limit is 6.
			codecState.buffer.limit(context.getLlFieldOffset() + context.getLlFieldLength() + head.size());
			
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		ByteMessage head = (ByteMessage) session.getAttribute("head");
		ByteMessage tail = (ByteMessage) session.getAttribute("tail");
		
		// Falls back to empty patterns so size() is zero if the attributes are absent.
		if ( head == null)
			head = new ByteMessage();
		if ( tail == null)
			tail = new ByteMessage();
		
		
		// At trace level the incoming bytes are dumped to the log and to the adapter's
		// recent-receive trace; the pending payload size is shown only in the payload state.
		if( context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			StringBuffer sb = new StringBuffer();
			sb.append("FixedHeaderDecoder");
			if( codecState.state == State.STATE_PAYLOAD_READ ) sb.append("("+codecState.payloadSize+")");
			sb.append(" | decode : ");
			sb.append(CommonLib.hexDump(in));
			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());
		}
		
		while (in.hasRemaining()) {
			// Each pass restarts the idle timer with the in-message timeout; once a frame
			// completes it is replaced below by the polling or idle timeout.
			session.setIdleTime(IdleStatus.BOTH_IDLE ,context.getTimeout());
			
			switch (codecState.state) {
			case STATE_HEADER_READ: {	// LL Header
				// readHeader returns false while the header is still incomplete, leaving the state
				// unchanged for the next call.
				if (readHeader(session, codecState, in) ) {	// Header 읽기까지 끝난 경우만..
					
					// A negative size, e.g. text "-005" or a value smaller than the field length
					// when that length is subtracted in readHeader, rejects the frame.
					if (codecState.payloadSize < 0) {
						throw new EAIException("RECEAINNA008", context.getAdapterName() + " ("+context.getLlFieldType() + ","+ context.getLlFieldOffset()+ "," + context.getLlFieldLength() + ") | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));
					}
					// Size zero is a ping: sync sockets reject it, others drop it without emitting
					// a message.
					if (codecState.payloadSize == 0) {
						if( context.isSync() ) {
							throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
						}
						
						// payloadSize 가 0이면 무시한다.
						session.setAttribute("CODEC_STATE", codecState.state.toString() );
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
							logger.info(context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
							adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - "+ CommonLib.hexDump(in));
						}
						// With a tail pattern the tail bytes of the ping are read and dropped
						// in the payload state before the next header.
						if (tail.size() > 0) {
							codecState.buffer.position(context.getLlFieldOffset() + context.getLlFieldLength() + head.size())
										  .limit(context.getLlFieldOffset() + context.getLlFieldLength() + head.size() + tail.size());
							codecState.state = State.STATE_PAYLOAD_READ;
							session.setAttribute("CODEC_STATE", codecState.state.toString() );
							break;
						}
						// No tail to skip, so decoding goes straight back to the next header.
						codecState.buffer.position(0)
									  .limit(context.getLlFieldOffset() + context.getLlFieldLength() + head.size()); 			//	LL_Header 버퍼 재설정.
						
						if (context.isPollingUse()	&& context.isPollingSender() && context.isPermanent() ) {
							// (송신)polling 전문의 타임아웃 설정.
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}
						break; //	결과적으로 Header 버퍼 재설정만 하고 메시지를 버린다.
					}
					
					
					// The window for the rest of the frame starts after the length field and ends
					// after the tail; e.g. head 2, tail 1, offset 0, field 4, size 10 gives
					// position 6 and limit 17, so 11 more bytes are read.
					if ( "Y".equals(context.getLlInclude())) {
						try {
							codecState.buffer.position(context.getLlFieldOffset() + context.getLlFieldLength() + head.size())		// LL 값도 포함하고 있는 경우 Payload 만 읽으려면 그만큼 건너띄어야 함.
							.limit(codecState.payloadSize + context.getLlFieldLength() + head.size()+ tail.size()); 
														// offset=0(def), 		// LL_Header 이후 부터 Payload.
							// + LL_Length 값만큼 limit
						} catch (IllegalArgumentException e) {
							// An invalid window is logged to both loggers and the recent-error
							// list and reported through SMSLogger before being rethrown.
							StringBuffer sb = new StringBuffer();
							sb.append(context.getAdapterName() + " | error when handling buffer | ");
							sb.append("offset=" + context.getLlFieldOffset() + context.getLlFieldLength());
							sb.append(", limit=" + codecState.payloadSize + context.getLlFieldLength());
							logger.error(sb.toString());
							errLogger.error(sb.toString());
							adapter.addRecentError(sb.toString());
							SMSLogger.loggingSMS4Soc(context.getAdapterName(),  context.getDescription(), "RECEAINNA007");
							throw e;
						}
						
					} else {
						// With head 2, tail 1, offset 0 and size 10 this gives position 2 and
						// limit 13, so 11 bytes are read over the old field.
						try {
							// Without LL-inclusion the payload is written over the LL field, and
							// the window covers head, payload and tail.
							codecState.buffer.position(head.size() + context.getLlFieldOffset())			// offset=0	(default),	// LL_Header 이후 부터 Payload.
										  .limit(head.size() + codecState.payloadSize + tail.size());					// + LL_Length 값만큼 limit
						} catch (IllegalArgumentException e) {
							StringBuffer sb = new StringBuffer();
							sb.append(context.getAdapterName() + " | error when handling buffer | ");
							sb.append("offset=" + context.getLlFieldOffset());
							sb.append(", limit=" + codecState.payloadSize);
							logger.error(sb.toString());
							errLogger.error(sb.toString());
							adapter.addRecentError(sb.toString());
							SMSLogger.loggingSMS4Soc(context.getAdapterName(),  context.getDescription(), "RECEAINNA007");
							throw e;
						}
					}
					
					// 위에 값을 설정하는 과정에서 PAYLOAD 없이 LL_Header 만 있을 경우.. G/W <-> Host 에 경우
					if (codecState.buffer.position() == codecState.buffer.limit()) {
						// Nothing is left to read, so the frame is emitted at once: the bytes
						// between head and tail form the message, and the tail bytes are read past
						// and discarded.
						byte[] bytes = new byte[codecState.buffer.limit()-head.size()-tail.size()];
						byte[] tails = new byte[tail.size()];
						codecState.buffer.position(head.size());
						codecState.buffer.get(bytes);
						codecState.buffer.get(tails);
						
						ByteMessage message = new ByteMessage(bytes);
						out.write(message);
						
						codecState.buffer.position(0)
									  .limit(context.getLlFieldOffset () + context.getLlFieldLength() + head.size()); 			//	Header 버퍼 재설정.
						
						if (context.isPollingUse()	&& context.isPollingSender() && context.isPermanent() ) {
							// (송신)polling 전문의 타임아웃 설정.
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
						}
					} else {
						// Otherwise the rest of the frame is read in the payload state.
						codecState.state = State.STATE_PAYLOAD_READ;
						session.setAttribute("CODEC_STATE", codecState.state.toString() );
					}
				} // Header 읽기까지 끝난 경우만..
				break;
			}
			case STATE_PAYLOAD_READ: {	// Payload
				// readPayload returns true once the window up to the limit is full.
				if( readPayload(session, codecState, in) ) {							// 모두 Payload까지 읽은 경우 송수신.
					// The message is everything between head and tail, so with LL inclusion it
					// also carries the length field: in the example above 17-2-1 = 14 bytes, field
					// plus payload.
					byte[] bytes = new byte[codecState.buffer.limit()-head.size()-tail.size()];
					byte[] tails = new byte[tail.size()];
					codecState.buffer.position(head.size());
					codecState.buffer.get(bytes);
					codecState.buffer.get(tails);
					
					ByteMessage message = new ByteMessage(bytes);
					// Size zero reaches here only for a ping with a tail, whose tail bytes are
					// consumed without emitting anything.
					if (codecState.payloadSize > 0) {
						out.write(message);
					}
					
					// Resets to the next frame's header window and swaps the in-message timeout
					// for the polling or idle timeout.
					codecState.buffer.position(0)
								  .limit(context.getLlFieldOffset() + context.getLlFieldLength() + head.size()); 			//	Header 버퍼 재설정.
					
					if (context.isPollingUse()	&& context.isPollingSender()	&& context.isPermanent() ) {
						// (송신)polling 전문의 타임아웃 설정.
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getPollingTimeout());
					} else {
						session.setIdleTime(IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString() );
				}
				break;
			}
			default: {
				// Should never happen.
			}
			} // switch
			
			// After each step the buffer dump from CommonLib.hexDumpRead is kept in a session
			// attribute.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer) );
		} // while

		
	}
	
	
	/**
	 * Copies from in into the header window: if in holds fewer bytes than are still needed it
	 * takes them all and returns false; otherwise it takes exactly the missing bytes, leaving the
	 * rest of in for the payload, and parses the field found head.size() plus offset bytes into
	 * the buffer.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		
		ByteMessage head = (ByteMessage) session.getAttribute("head");
		
		if (codecState.buffer.remaining() > in.remaining() ) {
			codecState.buffer.put(in);
			return false;
		} else {
			while( codecState.buffer.hasRemaining() ) {
				codecState.buffer.put(in.get()) ;
			}
			
			// A binary field is unsigned big-endian, e.g. bytes 0x01 0x2C in a 2-byte field give
			// 1*256 + 44 = 300.
			if ( "BIN".equals(context.getLlFieldType()) ) {
				codecState.payloadSize = 0;
				for (int i = 0; i < context.getLlFieldLength() ; i++) {
					codecState.payloadSize += (codecState.buffer.get(context.getLlFieldOffset()+i+head.size()) & 0xff) * Math.pow(256, context.getLlFieldLength()-i-1);
				}
					
			} else {
				// A text field is decoded with the platform charset and parsed as a decimal int,
				// so "0300" gives 300; flip only rewinds the position, because the buffer is
				// already full to its limit.
				codecState.buffer.flip();
				
				try {
					byte[] header = new byte[context.getLlFieldLength()];
					for ( int i = 0; i < context.getLlFieldLength() ; i++ ) {
						header[i] = codecState.buffer.get(context.getLlFieldOffset()+i+head.size());
					}
					codecState.payloadSize = Integer.parseInt(new String(header));
				} catch (NumberFormatException e) {
					// Non-numeric field text is reported through SMSLogger and raised as an
					// EAIException carrying the buffer dump.
					SMSLogger.loggingSMS4Soc(context.getAdapterName(),  context.getDescription(), "RECEAINNA008");
					throw new EAIException("RECEAINNA008", 
							context.getAdapterName() + " ("+context.getLlFieldType() + ","+ context.getLlFieldOffset()+ "," + context.getLlFieldLength() + ") | when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(codecState.buffer));
				}
			}
			
			if(codecState.payloadSize > MAX_PAYLOAD_SIZE ) {
				throw new Exception("max payload size("+ MAX_PAYLOAD_SIZE + ") exceeded : " + codecState.payloadSize + " | " + CommonLib.hexDump(codecState.buffer));
			}
			
			// When the length value counts the field itself, the field length is removed so
			// payloadSize counts only what follows.
			if ("Y".equals(context.getLlFieldInclude())) {
				codecState.payloadSize -= context.getLlFieldLength();
			}
			
			// When the value leaves out the bytes before the field, they are added back.
			if ("Y".equals(context.getLlOffsetExclude())) {
				codecState.payloadSize += context.getLlFieldOffset();
			}
			
		}
		return true;
	}
	
	/**
	 * Uses the same fill rule as readHeader: it returns false after taking all of in while still
	 * short, and otherwise takes exactly the bytes up to the limit.
	 */
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {
		 
		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {  
		  while(codecState.buffer.hasRemaining())
		  	codecState.buffer.put(in.get());
		  
		  return true;
		}
	}
	
	
	/**
	 * Per-session decoding progress; the buffer holds the whole current frame and auto-expands, so
	 * only its position and limit bound each read.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		/**
		 * Bytes still expected after the length field, after the include and offset adjustments.
		 */
		int payloadSize;
	}
	
	private enum State {
		STATE_HEADER_READ,
		STATE_PAYLOAD_READ
	}
	
}
