/*
 * Rebuilds length-prefixed frames from a MINA byte stream into ByteMessage objects, using the
 * length field's offset, size, type, inclusion flag and header size from the adapter context.
 * decode loops over each chunk, alternating between filling the header window and filling the
 * payload; readHeader and readPayload copy bytes into a CodecState stored on the session, so a
 * frame may span chunks and one chunk may hold several frames. Zero-size frames are pings, and bad
 * or oversized lengths throw.
 */
package com.vallano.eai.adapter.socket2.protocol.fixheadersize.codec;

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

public class FixedHeaderSizeDecoder extends ProtocolDecoderAdapter {
	protected final Logger logger;
	protected final Logger errLogger;

	/**
	 * Limit of 26,214,400 on the raw length-field value, checked before any adjustment.
	 */
	public static final int MAX_PAYLOAD_SIZE = 25 * 1024 * 1024;	
	private static final String DECODER_STATE_KEY = FixedHeaderSizeDecoder.class
			.getName() + ".STATE";

	SocketAdapterContext context;
	ISocketAdapter adapter;

	public FixedHeaderSizeDecoder(ISocketAdapter adapter) {
		super();
		this.adapter = adapter;
		this.context = adapter.getContext();		
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		CodecState codecState = (CodecState) session
				.getAttribute(DECODER_STATE_KEY);

		// On a session's first chunk the buffer's limit marks the header window, offset plus field
		// size, e.g. 2 + 4 = 6 bytes.
		if (codecState == null) {
			codecState = new CodecState();
			codecState.buffer.limit(this.context.getLlFieldOffset() + this.context.getLlFieldLength());
			session.setAttribute(DECODER_STATE_KEY, codecState);
		}

		if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {		
			StringBuffer sb = new StringBuffer();
			sb.append("FixedHeaderDecoder");
			if (codecState.state == State.STATE_PAYLOAD_READ) {
				sb.append("(" + codecState.payloadSize + ")");
			}
			sb.append(" | decode : " + CommonLib.hexDump(in));
			logger.debug(sb.toString());	
			this.adapter.addRecentRecvTrace(session, sb.toString()) ;
		}
		
		// Each pass takes only the bytes the current window lacks, so bytes left in the chunk
		// begin the next frame in the next pass.
		while (in.hasRemaining()) {
			// Mid-frame the session gets the ordinary timeout; the idle timeout, or the polling
			// timeout for permanent polling senders, is set once a frame or ping completes.
			session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getTimeout());
			
			switch (codecState.state) {
			case STATE_HEADER_READ:
				if (readHeader(session, codecState, in)) {
					// payloadSize is the field value minus field size plus header size, so a value
					// below the field size, e.g. 2 with a 4-byte field, is rejected.
					if(codecState.payloadSize == -1 || codecState.payloadSize < -1) {
						throw new EAIException("RECEAINNA008", this.context.getAdapterName() 
								+ " (" + this.context.getLlFieldType() + "," + this.context.getLlFieldOffset() + ","+ this.context.getLlFieldLength() + ")"
								+ " | when read header, ll length field is invalid | " + CommonLib.hexDump(codecState.buffer));
					}
					// Zero, e.g. text "0004" with a 4-byte field, is a ping: nothing is written to
					// out and the buffer returns to the header window. Sync sockets accept it only
					// under the DUMMY_SYNC protocol.
					if(codecState.payloadSize == 0) {
						if(context.isSync() && !"DUMMY_SYNC".equals(this.context.getProtocol())) {
							throw new Exception("<RECV> payload size 0 (ping). 'SYNC' response type socket does not support ping(size 0) message.");
						}
						
						session.setAttribute("CODEC_STATE",codecState.state.toString());
						if (this.context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_INFO) {
							logger.info( this.context.getAdapterName() + " | <RECV> payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in));
							this.adapter.addRecentRecvTrace(session, "payload size 0 (ping) -> ignore. - " + CommonLib.hexDump(in)) ;
						}
						codecState.buffer.position(0).limit(this.context.getLlFieldOffset() + this.context.getLlFieldLength());
						if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getIdleTimeout());
						}
						
					} else {
						// Included: writing resumes after the field and the frame keeps it.
						// Example: offset 0, 4-byte text field, header size 0, wire "0009hello":
						// payloadSize 9 - 4 = 5, position 4, limit 9, message "0009hello".
						if ("Y".equals(this.context.getLlInclude())) {
							try {
								codecState.buffer.position(this.context.getLlFieldOffset() + this.context.getLlFieldLength())
									.limit(codecState.payloadSize + this.context.getLlFieldLength());	
							} catch (IllegalArgumentException e) {
								// A position or limit the buffer rejects is logged, recorded as a
								// recent error, reported as RECEAINNA007 and rethrown.
								StringBuffer sb = new StringBuffer();
								sb.append(this.context.getAdapterName() + " | error when handling buffer | ");
								sb.append("offset=" + (this.context.getLlFieldOffset() + this.context.getLlFieldLength()));
								sb.append(", limit=" + (codecState.payloadSize + this.context.getLlFieldLength()));
								logger.error(sb.toString());
								errLogger.error(sb.toString());
								this.adapter.addRecentError(sb.toString())	;
								SMSLogger.loggingSMS4Soc(this.context.getAdapterName(), this.context.getDescription(), "RECEAINNA007");
								throw e;
							}					
						} else {
							// Excluded: writing restarts at the offset, so payload bytes overwrite
							// the field; the same wire gives position 0, limit 5 and message
							// "hello".
							try {
								codecState.buffer.position(this.context.getLlFieldOffset()).limit(codecState.payloadSize);
							} catch (IllegalArgumentException e) {
								StringBuffer sb = new StringBuffer();
								sb.append(this.context.getAdapterName() + " | error when handling buffer | ");
								sb.append("offset=" + this.context.getLlFieldOffset());
								sb.append(", limit=" + codecState.payloadSize);
								logger.error(sb.toString());
								errLogger.error(sb.toString());
								this.adapter.addRecentError(sb.toString())	;
								SMSLogger.loggingSMS4Soc(this.context.getAdapterName(), this.context.getDescription(), "RECEAINNA007");								
								throw e;
							}					
						}
						// When payloadSize equals the offset the window is already full, so the
						// frame is emitted at once without entering PAYLOAD_READ.
						if (codecState.buffer.position() == codecState.buffer.limit()) {
								byte[] bytes = new byte[codecState.buffer.limit()];
								codecState.buffer.position(0);
								codecState.buffer.get(bytes);

								ByteMessage message = new ByteMessage(
										bytes);

								out.write(message);

								// reuse buffer
								codecState.buffer.position(0).limit(this.context.getLlFieldOffset() + this.context.getLlFieldLength());
								
								if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
									session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getPollingTimeout());
								} else {
									session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getIdleTimeout());
								}
						} else {
							codecState.state = State.STATE_PAYLOAD_READ;
							session.setAttribute("CODEC_STATE",codecState.state.toString());	
						}
					}	
				}
				break;

			case STATE_PAYLOAD_READ:
				// True once the buffer reaches the limit set above; the frame is copied out from
				// index 0, the buffer reset to the header window and the state returned to
				// HEADER_READ.
				if (readPayload(session, codecState, in)) {
						byte[] bytes = new byte[codecState.buffer.limit()];
						codecState.buffer.position(0);
						codecState.buffer.get(bytes);
						ByteMessage message =  new ByteMessage(bytes);
						out.write(message);

						// reuse buffer
						codecState.buffer.position(0).limit(this.context.getLlFieldOffset() + this.context.getLlFieldLength());
						if(context.isPollingUse() && context.isPollingSender() && context.isPermanent()) {
							session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getPollingTimeout());
						} else {
							session.setIdleTime(IdleStatus.BOTH_IDLE, this.context.getIdleTimeout());
						}
						codecState.state = State.STATE_HEADER_READ;
						session.setAttribute("CODEC_STATE",codecState.state.toString());							
				}
				break;
			}
			session.setAttribute("CODEC_STATE_BUFFER", CommonLib.hexDumpRead(codecState.buffer));
		}
	}

	/**
	 * Fills the header window: a chunk shorter than the gap is absorbed whole and false returned;
	 * otherwise only the missing bytes are taken, the field is parsed into payloadSize and true
	 * returned.
	 */
	private boolean readHeader(IoSession session, CodecState codecState,
			ByteBuffer in) throws Exception {

		if (codecState.buffer.remaining() > in.remaining()) {
			codecState.buffer.put(in);
			return false;
		} else {
			while (codecState.buffer.hasRemaining()) {

				codecState.buffer.put(in.get());
			}
			// BIN is an unsigned big-endian number, e.g. bytes 01 02 give 1*256 + 2 = 258; the
			// double sum is narrowed to int on assignment.
			if("BIN".equals(this.context.getLlFieldType())){
				codecState.payloadSize = 0; 
				for(int i=0;i<this.context.getLlFieldLength();i++)
					codecState.payloadSize += (codecState.buffer.get(this.context.getLlFieldOffset() + i)&0xFF)*Math.pow(256d, (this.context.getLlFieldLength()-i-1));
			}else{			
				// Text is parsed as a decimal integer; anything Integer.parseInt refuses is
				// reported as RECEAINNA008 and raised as an EAIException.
				codecState.buffer.flip();
				try {
					byte[] header = new byte[this.context.getLlFieldLength()];
					for (int i=0; i<this.context.getLlFieldLength(); i++) {
						header[i] = codecState.buffer.get(this.context.getLlFieldOffset() + i);
					}
					codecState.payloadSize = Integer.parseInt(new String(header));
				} catch (NumberFormatException e) {					
					SMSLogger.loggingSMS4Soc(this.context.getAdapterName(), this.context.getDescription(), "RECEAINNA008");
					throw new EAIException("RECEAINNA008", this.context.getAdapterName() 
								+ " (" + this.context.getLlFieldType() + "," + this.context.getLlFieldOffset() + ","+ this.context.getLlFieldLength() + ")" 
								+ " | when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(codecState.buffer));
				}
			}
			
			if (codecState.payloadSize > MAX_PAYLOAD_SIZE) {
				throw new Exception("max payload size(" + MAX_PAYLOAD_SIZE + ") exceeded : "+ codecState.payloadSize
						+ " | " + CommonLib.hexDump(codecState.buffer));
			}
						
			codecState.payloadSize -= this.context.getLlFieldLength();
			
			if (this.context.getHeaderSize() != 0) {
				codecState.payloadSize += this.context.getHeaderSize();
			}
			return true;
		}
	}

	/**
	 * Same fill rule as readHeader, against the payload limit that decode set.
	 */
	private boolean readPayload(IoSession session, CodecState codecState,
			ByteBuffer in) throws Exception {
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

	private enum State {
		STATE_HEADER_READ, STATE_PAYLOAD_READ

	}

	/**
	 * Per-session progress: state, the auto-expanding buffer whose limit marks the current window,
	 * and the adjusted payload size.
	 */
	private static class CodecState {
		State state = State.STATE_HEADER_READ;
		ByteBuffer buffer = ByteBuffer.allocate(0).setAutoExpand(true);
		int payloadSize;
	}	
}
