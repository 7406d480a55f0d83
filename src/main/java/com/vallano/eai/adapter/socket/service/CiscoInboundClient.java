/*
 * Reads a message sent as a chain of frames and joins the frame bodies into one buffer. Each frame
 * has a six-byte header carrying two fixed marker bytes, a two-byte length, a continuation flag
 * and a byte that must be zero. readMessage loops: the length obtained through readLength sizes
 * the body buffer, the header is validated, processReadMessage fills the body, and the loop ends
 * at the frame whose flag byte is zero.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;

import java.nio.ByteBuffer;

/**
 * Socket Adapter 헤더처리 클래스(Cisco 용)
 */
public class CiscoInboundClient extends InboundClient {

	public CiscoInboundClient(ConfigurationContext context) {
		super(context);
	}

	protected ByteBuffer readMessage(ByteBuffer firstBuffer) throws Exception {

		if(firstBuffer!=null)
			firstBuffer.clear();
		
		ByteBuffer incomingMessage = null;
		ByteBuffer readBuf = null;
		ByteBuffer tempBuf = null;
		do {
			firstBuffer.clear();
			readBuf = ByteBuffer.allocate(readLength(firstBuffer));
			if (!isValidCiscoHeader(firstBuffer)) {
				logger.error("[CiscoInboundClient] Cisco Header format is invalid." + CommonLib.getDumpMessage(firstBuffer.array()));
				throw new Exception("[CiscoInboundClient] Cisco Header format is invalid.");   
			}
			
			processReadMessage(readBuf);
			// Each frame after the first reallocates a buffer of the combined size, e.g. bodies of
			// 1024 then 452 bytes yield 1476.
			if ( incomingMessage == null ) {
				incomingMessage = ByteBuffer.allocate(readBuf.capacity());
				incomingMessage.put(readBuf.array());
			} else {
				tempBuf = incomingMessage;
				incomingMessage = ByteBuffer.allocate(tempBuf.capacity() + readBuf.capacity());
				incomingMessage.put(tempBuf.array());
				incomingMessage.put(readBuf.array());
			}
		} while ( !isLastMessage(firstBuffer) );
		
		return incomingMessage;
	}
	
	protected int checkLengthField(ByteBuffer buffer) throws SocketAdapterException {
		// Bytes 2 and 3 form an unsigned big-endian length: 0x01, 0x2C gives 1*256+44 = 300.
		return (buffer.get(2)&0xFF)*256+(buffer.get(3)&0xFF);
	}
	
	private boolean isLastMessage(ByteBuffer buffer) throws SocketAdapterException {
		return (buffer.get(4) == 0x00)? true : false;
	}

	private boolean isValidCiscoHeader(ByteBuffer buffer) throws Exception {
		return (((buffer.get(0)&0xFF) == 0xd7) && (buffer.get(1) == 0x4a) && (buffer.get(5) == 0)) ? true : false;
	}

}
