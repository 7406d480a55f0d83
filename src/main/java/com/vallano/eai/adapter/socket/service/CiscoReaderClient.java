/*
 * Reads a Cisco-framed message that may arrive as several packets, each behind a 6-byte header. It
 * checks each header's fixed bytes and joins the packet bodies into one buffer. It takes the body
 * length from header bytes 2 and 3, and pairs the reader with a CiscoWriterClient on the same
 * channel.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;

import java.nio.ByteBuffer;

public class CiscoReaderClient extends ReaderClient{
	
	public CiscoReaderClient(ConfigurationContext context) {
		super(context);
	}

	@Override
	protected WriterClient createWriterClient() {
		return new CiscoWriterClient(context, channel, this);
	}

	@Override
	protected ByteBuffer readMessage(ByteBuffer lenBuffer) throws Exception {

		ByteBuffer incomingMessage = null;
		ByteBuffer readBuf = null;
		ByteBuffer tempBuf = null;

		// Header checks read up to index 5, so the configured length-field size must be at least
		// 6, or they throw IndexOutOfBoundsException.
		ByteBuffer lengthBuffer = ByteBuffer.allocate(context.getLlFieldLength());
		do {
			lengthBuffer.clear();

			readBuf = ByteBuffer.allocate(this.readLength(lengthBuffer));
			
			if(!isValidCiscoHeader(lengthBuffer)){
				logger.error(new StringBuilder("[CiscoReaderClient] Cisco Header format is invalid.").append(CommonLib.getDumpMessage(lengthBuffer.array())).toString());
				throw new Exception("[CiscoReaderClient] Cisco Header format is invalid.");
			}
			
			processReadMessage(readBuf);
			
			// Each later packet grows the result by copying the bytes gathered so far and then the
			// new body into a fresh buffer; the result is returned with its position at its end,
			// not flipped.
			if (incomingMessage == null) {
				incomingMessage = ByteBuffer.allocate(readBuf.capacity());
				incomingMessage.put(readBuf.array());
			} else {
				tempBuf = incomingMessage;
				
				incomingMessage = ByteBuffer.allocate(tempBuf.capacity() + readBuf.capacity());
				
				incomingMessage.put(tempBuf.array());
				incomingMessage.put(readBuf.array());
			}
		} while (!isLastMessage(lengthBuffer));
		
		return incomingMessage;
	}
	
	@Override
	protected int checkLengthField(ByteBuffer buffer) throws SocketAdapterException{
		// Big-endian 2-byte length: bytes 0x01 and 0x2C give 1*256+44 = 300.
		return (buffer.get(2) & 0xFF) * 256 + (buffer.get(3) & 0xFF);
	}
	
	private boolean isLastMessage(ByteBuffer buffer) throws SocketAdapterException{
		// Byte 4 is the continuation flag: 0 ends the loop in readMessage, and any other value
		// means another packet follows.
		return buffer.get(4) == 0;
	}
	
	private boolean isValidCiscoHeader(ByteBuffer buffer) throws Exception{
		return (buffer.get(0) & 0xFF) == 0xD7 && buffer.get(1) == 0x4A && buffer.get(5) == 0x00;
	}

}
