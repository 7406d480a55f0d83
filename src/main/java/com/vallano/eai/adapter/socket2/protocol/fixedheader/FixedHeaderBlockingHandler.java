/*
 * Sends one request over a new blocking socket and reads one reply, framing both with a
 * configurable length field. sendMessage bounds concurrent connections with the context semaphore,
 * writes the output of encode, and reads the reply through decode, which uses readPayload to
 * collect the prefix, field and body in full. The field follows a prefix of llFieldOffset bytes
 * and is llFieldLength bytes long. It is big-endian binary for type BIN and decimal text
 * otherwise. Y/N settings decide whether the value counts the field itself, whether it counts the
 * prefix, and whether the caller's message carries the field.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.SocketAdapter;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;
import edu.emory.mathcs.backport.java.util.concurrent.TimeoutException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Fixed Length Header 처리 handler - blocking 동기 방식
 */
public class FixedHeaderBlockingHandler {
	
	/**
	 * Only byte[] and String messages are converted, and a String uses the platform default
	 * charset.
	 */
	public  static byte[] sendMessage(SocketAdapter adapter, Object message) throws Exception {
		SocketAdapterContext	context	= adapter.getContext();
		Logger                  logger  = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());

		// convert message into byte[]
		byte[] converted = null;
	
		if (message instanceof byte[]) {
			converted = (byte[]) message;
		} else if (message instanceof String) {
			converted = ((String) message).getBytes();
		}

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			logger.debug(context.getAdapterName() +" | <SEND> " + CommonLib.hexDump(converted));
			adapter.addRecentSend(null, CommonLib.hexDump(converted));
		}

		Socket            socket = null;
		InputStream       is     = null;
		OutputStream      os     = null;

		// obtain semaphore if possible
		boolean semaphoreAcquired = context.getMaxConnSemaphore().tryAcquire(context.getTimeout(), TimeUnit.SECONDS);
		if (semaphoreAcquired == false) {
			throw new TimeoutException("connot get max conn semaphore - " + context.getMaxConnection());
		}
		
		try {
			socket = new Socket(context.getHostName(), context.getPortNumber());
			// The read timeout is in milliseconds, so a silent peer makes decode throw instead of
			// blocking forever.
			socket.setSoTimeout(context.getTimeout() * 1000);
			
			is = new BufferedInputStream(socket.getInputStream());
			os = new BufferedOutputStream(socket.getOutputStream());		
			
			os.write(encode(context, converted));
			// Without the flush, the buffered stream could hold the request while decode waits for
			// a reply.
			os.flush();
			
			adapter.incMessageSend();

			byte[] response = decode(context, converted, socket, is);
			adapter.incMessageRecv();

			if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
				logger.debug(context.getAdapterName() +" | <RECV> " + CommonLib.hexDump(response));
				adapter.addRecentRecv(null, CommonLib.hexDump(response));
			}
			
			return response;

		} finally {
			// Each close is guarded on its own, so one failure cannot skip the others or the
			// permit release.
			try { if (is != null)     is.close(); } catch (Exception e) {}
			try { if (os != null)     os.close(); } catch (Exception e) {}
			try { if (socket != null) socket.close(); } catch (Exception e) {}            
			
			// release semaphore
			context.getMaxConnSemaphore().release();
		}
	}	

	/**
	 * Builds the wire form: the prefix, then the length field, then the rest of the body. Take
	 * offset 2, field length 4, BIN, llFieldInclude N, llOffsetExclude Y and a 10-byte message:
	 * the length is 10 - 2 = 8 and the field bytes are 00 00 00 08.
	 */
	private static byte[] encode(SocketAdapterContext context, byte[] byteMessage) throws Exception {
		Logger logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());

		ByteMessage m = new ByteMessage(byteMessage);

		ByteMessage encoded = new ByteMessage();

		// encoding
		int length;
		int value;

		// removeHeaderLength  
		if ("Y".equals(context.getLlInclude())) {
			ByteMessage m2 = new ByteMessage();
			m2.append(m.getBytes(0, context.getLlFieldOffset()));
			m2.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
		
			m = m2;
		}

		length = m.size();

		// addHeaderLength
		if ("Y".equals(context.getLlFieldInclude())) {
			length += context.getLlFieldLength();
		}       

		// subtractPreHeaderLength 
		if ("Y".equals(context.getLlOffsetExclude())) {
			length -= context.getLlFieldOffset();
		}

		encoded.append(m.getBytes(0, context.getLlFieldOffset()));

		// encode header
		byte[] headerBytes = null;
		if ("BIN".equals(context.getLlFieldType())) {
			value = length;
			byte[] bytes = new byte[context.getLlFieldLength()];
			// Fills the field from its last byte backwards with base-256 digits, which gives
			// big-endian order. For example, 300 in two bytes becomes 0x01 0x2C, and anything
			// above the field width is dropped.
			for (int p = context.getLlFieldLength() - 1; p >= 0; p--) {
				bytes[p] = (byte) (value % 256);
				value = value / 256; 
			}

			headerBytes = bytes;
		} else {
			headerBytes = CommonLib.getFormatString(length, context.getLlFieldLength()).getBytes();
		}

		encoded.append(headerBytes);
		// Writing the prefix first makes the header land exactly at the offset, with the remaining
		// body after it.
		encoded.append(m.getBytes(context.getLlFieldOffset(), m.getBytes().length - context.getLlFieldOffset()));
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() +" | FixedHeaderEncoder(Blocking) | encode : " + encoded.hexDump());
		}

		return encoded.getBytes();
	}

	/**
	 * Reads one reply and reverses encode's adjustments, so the field value maps back to the
	 * number of bytes that follow the prefix.
	 */
	private static byte[] decode(SocketAdapterContext context, byte[] headerBytes, Socket socket, InputStream is) throws Exception {
		Logger logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());

		ByteMessage result = new ByteMessage();

		// A single read call may return fewer bytes than the prefix and length field need, so read until they are complete.
		byte[] temp = readPayload(is, context.getLlFieldOffset() + context.getLlFieldLength());

		// readPayload returns fewer bytes only when the stream ended, so a short read means the
		// peer closed the connection.
		if (temp.length < context.getLlFieldOffset() + context.getLlFieldLength()) {
			throw new IOException("socket is closed by peer - " + 
					socket.getLocalAddress().getHostName() + ":" + socket.getLocalPort() + 
					"->" + 
					context.getHostName() + ":" + socket.getPort());
		}
		
		int length = 0;

		if ("BIN".equals(context.getLlFieldType())) {
			for (int i = 0; i < context.getLlFieldLength(); i++) {
				// Big-endian sum of unsigned bytes; a field of 00 00 00 08 at bytes 2 to 5 gives
				// 8.
				length = (int) (length + (temp[i + context.getLlFieldOffset()] & 0xff) * Math.pow(256, context.getLlFieldLength() - i - 1));
			}
		} else {
			try {
				byte[] header = new byte[context.getLlFieldLength()];
				for (int i = 0; i < context.getLlFieldLength(); i++) {
					header[i] = temp[i + context.getLlFieldOffset()]; // LL 부분만 copy
				}
				// Spaces are not trimmed, so the field must hold only digits and an optional sign;
				// anything else raises the SMS alert and the EAIException below.
				length = Integer.parseInt(new String(header)); // LL 부분만 해석
			} catch (NumberFormatException e) {               
				SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA008");
				throw new EAIException("RECEAINNA008", context.getAdapterName()+" ("+context.getLlFieldType()+","+context.getLlFieldOffset()+","+context.getLlFieldLength()+") | when read header, number format is invalid - " + e.getMessage() + " | " + CommonLib.hexDump(temp));
			}
		}

		// out of range check 
		if (length > 25 * 1024 * 1024) {
			// The 25 MiB limit, 26214400 bytes, is tested on the raw field value, before the
			// adjustments below.
			throw new Exception("max payload size(26214400) exceeded : " + length);
		}
		
		// subtractLength
		if ("Y".equals(context.getLlFieldInclude())) {
			length -= context.getLlFieldLength();
		}
		
		// addLength
		if ("Y".equals(context.getLlOffsetExclude())) { 
			// With the encode example, a field of 8 becomes a length of 10 here, so 10 - 2 = 8
			// body bytes are read after the 2-byte prefix.
			length += context.getLlFieldOffset();
		}
		
		// removeHeaderLength 
		if ("Y".equals(context.getLlInclude())) {
			// With Y the field stays in the returned message; otherwise only the prefix is kept,
			// matching the layout encode takes as input.
			result.append(temp);
		} else {
			result.append(new ByteMessage(temp).getBytes(0, context.getLlFieldOffset()));
		}
		
		byte[] bodyBytes = readPayload(is, length - context.getLlFieldOffset());
		
		if (bodyBytes.length < length - context.getLlFieldOffset()) {
			throw new IOException("socket is closed by peer - " + 
					socket.getLocalAddress().getHostName() + ":" + socket.getLocalPort() + 
					"->" + 
					context.getHostName() + ":" + socket.getPort());
		}
		
		result.append(bodyBytes); 
		
		// The full frame with the field is built only for the trace log; the returned result may
		// omit the field.
		ByteMessage decoded = new ByteMessage(temp).append(bodyBytes);

		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
			logger.debug(context.getAdapterName() +" | FixedHeaderDecoder(Blocking) | decode : " + decoded.hexDump());
		}

		return result.getBytes();
	}

	private static final int BUFFER_SIZE = 2 * 1024;
	/**
	 * Loops because one read may return fewer bytes than asked. Each read is capped at the 2 KB
	 * buffer, so 5000 bytes arrive in reads of at most 2048, 2048 and 904. At end of stream it
	 * returns what it has and leaves the length check to the caller.
	 */
	private static byte[] readPayload(InputStream in, int len) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		int amt = 0;
		byte[] buf = new byte[BUFFER_SIZE];
		
		while (amt < len) {
			int n = in.read(buf, 0, len - amt < BUFFER_SIZE ? len - amt : BUFFER_SIZE);
			if (n == -1) {
				break;
			}
			
			amt += n;
			bos.write(buf, 0, n);
		}

		bos.flush();

		return bos.toByteArray();
	}
	
}
