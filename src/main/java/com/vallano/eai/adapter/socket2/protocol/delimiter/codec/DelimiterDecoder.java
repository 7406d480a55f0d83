/*
 * Splits the incoming stream into messages ended by the configured delimiter, which
 * HexUtil.string2Hex turns into bytes on each use. Each session keeps a CodecState as an
 * attribute, holding one growing buffer. readHeader first fills the buffer with as many bytes as
 * the delimiter is long, then readPayload keeps appending until the delimiter is seen. decode then
 * emits the buffer, without the delimiter, as a ByteMessage, so the header bytes form the start of
 * the message. Bodies beyond MAX_PAYLOAD_SIZE throw.
 */
package com.vallano.eai.adapter.socket2.protocol.delimiter.codec;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.HexUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.Arrays;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Decodes messages terminated by the configured delimiter.
 * <br>
 * <br>
 * <li class="first">read header
 * <li>read payload up to the delimiter
 * <li>write message
 * 
 */

public class DelimiterDecoder extends ProtocolDecoderAdapter {
	
	protected final Logger logger;

	protected final Logger errLogger;
	
	/**
	 * 25 * 1024 * 1024 = 26,214,400 bytes, the largest message body accepted before readPayload
	 * throws.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;
	
	private enum State {
		
		STATE_HEADER_READ,
		STATE_PAYLOAD_READ	
	}
	
	private static class CodecState {
		
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		/**
		 * readHeader sets this to 0; it is shown in the trace line while a payload is read.
		 */
		int payloadSize;
	}
	
	private static final String DECODER_STATE_KEY = DelimiterDecoder.class.getName() + ".STATE";
	
	SocketAdapterContext context;
	ISocketAdapter adapter;

	public DelimiterDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName()); 
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void decode(IoSession session, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
		
		CodecState codecState = (CodecState) session.getAttribute(DECODER_STATE_KEY);
		
		if (codecState == null) {
			codecState = new CodecState();
			byte[] delimiter = HexUtil.string2Hex(context.getDelimiter());
			// The first read collects as many bytes as the delimiter has, e.g. 2 for a two-byte
			// delimiter.
			codecState.buffer.limit(delimiter.length);
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}
		
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			StringBuffer sb = new StringBuffer();
			sb.append("DelimiterDecoder");
			if(codecState.state == State.STATE_PAYLOAD_READ) {
				sb.append("("+codecState.payloadSize + ")");
			}
			sb.append(" | decode : "+CommonLib.hexDump(in));
			logger.debug(sb.toString());
			adapter.addRecentRecvTrace(session, sb.toString());
		} 
		
		while (true) {

			if (!in.hasRemaining()) {
				break;
			}

			session.setIdleTime( IdleStatus.BOTH_IDLE, context.getTimeout() );
			switch (codecState.state) {
			case STATE_HEADER_READ	:
				
				if (readHeader(session, codecState, in)) {
					
					if (codecState.payloadSize < 0) {
						throw new EAIException("RECEAINNA008", context.getAdapterName() + " (" + context.getLlFieldType()
								+ "," + context.getLlFieldOffset() + "," + context.getLlFieldLength()
								+ ") | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));
					}

					codecState.state = State.STATE_PAYLOAD_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			case STATE_PAYLOAD_READ :
				
				if (readPayload(session, codecState, in)) {
					
					// The buffer's limit marks the end of the body, because readPayload either
					// sets it just before a multi-byte delimiter or never stores a single-byte
					// one.
					byte[] bytes = new byte[codecState.buffer.limit()];
					codecState.buffer.position(0);
					codecState.buffer.get(bytes);
					
					ByteMessage message = new ByteMessage(bytes);
					out.write(message);
					
					// Reset for the next message: position 0 and a limit of the delimiter length,
					// so the next readHeader overwrites from the start.
					byte[] delimiter = HexUtil.string2Hex(context.getDelimiter());
					codecState.buffer.position(0).limit(delimiter.length);
					if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()) { // permanent polling sender
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getPollingTimeout() );
					} else {
						session.setIdleTime( IdleStatus.BOTH_IDLE, context.getIdleTimeout());
					}
					codecState.state = State.STATE_HEADER_READ;
					session.setAttribute("CODEC_STATE", codecState.state.toString());
				}
				break;
			default:
				break;
			}
			// A dump of the buffer is stored on the session after every pass.
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
			
		}
	} 
	
	/**
	 * If in cannot complete the header, all of it is stored and false returned; otherwise only the
	 * missing bytes are taken and the rest stays in in.
	 */
	private boolean readHeader(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {

		if (codecState.buffer.remaining() > in.remaining()) {
			
			codecState.buffer.put(in);
			return false;		
		} else  {
			while(codecState.buffer.hasRemaining()) {
				codecState.buffer.put(in.get());
			}
			
			codecState.payloadSize = 0; // always length is 0
			return true;
		}
	}
	
	private boolean readPayload(IoSession session, CodecState codecState, ByteBuffer in) throws Exception {

		byte[] delimiter = HexUtil.string2Hex(context.getDelimiter());
		if(delimiter.length > 1) {
			// sliding window over the last delimiter.length bytes
			ByteMessage dst = new ByteMessage();
			// The window is seeded with the last delimiter.length - 1 bytes already in the buffer,
			// so a delimiter that starts inside the header bytes is still found. Each absolute get
			// moves the position forward, and the loop leaves it back at its starting value.
			int position = codecState.buffer.position();
			for(int i = delimiter.length-1 ; i > 0 ; i--) {
				dst.append(codecState.buffer.position(position-i).get());
			}
			
			while(in.hasRemaining()) {
				byte b = in.get();
				dst.append(b);
				// The window always holds the last delimiter.length bytes. With delimiter 0x0D
				// 0x0A after header 'A','B', it goes 'B C', 'C 0x0D', '0x0D 0x0A', and the last
				// one matches.
				if(Arrays.equals(dst.getBytes(), delimiter)) {
					codecState.buffer.put(b);
					int lposition = codecState.buffer.position();
					// The delimiter is stored and then cut off by the limit. In the example above,
					// the position is 5 and the limit 3, so the message is ABC.
					codecState.buffer.limit(lposition-delimiter.length);
					
					return true;
				} else {
					codecState.buffer.put(b);
					// The bound allows the body plus the delimiter bytes still held in the buffer.
					if (codecState.buffer.position() >= MAX_PAYLOAD_SIZE + delimiter.length) {
						throw new Exception(context.getAdapterName() + " | payload size exceeds " + MAX_PAYLOAD_SIZE + " bytes.");
					}
				}
				dst = dst.exclude(0, 1);
			}
			return false;
			
		} else {
			// With a single-byte delimiter, the delimiter is consumed but never stored, so the
			// buffer holds only the body.
			while(in.hasRemaining()) {
				byte b = in.get();
				if(b == delimiter[0]) {
					return true;
				} else {
					// Checked before the put, so at most MAX_PAYLOAD_SIZE body bytes are held.
					if (codecState.buffer.position() >= MAX_PAYLOAD_SIZE) {
						throw new Exception(context.getAdapterName() + " | payload size exceeds " + MAX_PAYLOAD_SIZE + " bytes.");
					}
					codecState.buffer.put(b);
				}
			}
			return false;
		}
		
	}

}
