/*
 * Sends data split into frames of at most 1024 bytes, each preceded by the six-byte header that
 * CiscoInboundClient checks.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.config.ConfigurationContext;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Socket Adapter 헤더처리 클래스(Cisco 용)
 */
public class CiscoOutboundClient extends OutboundClient {
	
	static final int CISCO_PACKET_SIZE = 1024;
	
	public CiscoOutboundClient(ConfigurationContext context) {
		super(context);
	}

	protected void processWriteMessage(byte[] data) throws IOException {

		int toSendLen = 0;
		int sentLen = 0;
		
		while(true) {


			// For 2500 bytes the frames carry 1024, 1024 and 452 bytes, with continuation flags 1,
			// 1 and 0.
			if (data.length-sentLen<=CISCO_PACKET_SIZE) {
				toSendLen = data.length-sentLen;
			} else {
				toSendLen = CISCO_PACKET_SIZE;
			}

			byte[] buf = new byte[toSendLen];
			System.arraycopy(data, sentLen, buf, 0, toSendLen);

			this.outgoingMessage = ByteBuffer.allocate(toSendLen+6);
			
			outgoingMessage.clear();
			outgoingMessage.put((byte)0xd7);
			outgoingMessage.put((byte)0x4a);
			
//			전문의 길이
			outgoingMessage.put((byte)(toSendLen/256));
			// A length of 452 is written as the bytes 1 and 196.
			outgoingMessage.put((byte)(toSendLen%256));
			

//			Data in progress flag : 1이면 계속 전문, 0이면  전문 더없음
			outgoingMessage.put((byte)((sentLen+toSendLen>=data.length)? 0 : 1));

//			분할 전문의 seq number
			outgoingMessage.put((byte)0);
			
			outgoingMessage.put(buf);

			outgoingMessage.flip();
			
			int writtenByte = channel.write(outgoingMessage);		
			// If nothing was written, the same chunk is rebuilt and resent; empty data still sends
			// one header-only frame with flag 0 and then returns.
			if (writtenByte>0) {
				sentLen = sentLen+toSendLen;
				if (sentLen>=data.length) {
					return;	
				}
			}
		} 
	}
}
