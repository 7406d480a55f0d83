/*
 * Splits outgoing data into packets of at most 1024 body bytes, each preceded by the 6-byte Cisco
 * header, and writes them in order through the shared NBChannel.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.config.ConfigurationContext;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CiscoWriterClient extends WriterClient {

	final static int CISCO_PACKET_SIZE = 1024 ;
	
	public CiscoWriterClient(ConfigurationContext context, NBChannel channel, ReaderClient proxy) {
		super(context, channel, proxy);
	}
	
	@Override
	protected void processWriteMessage(byte[] data) throws IOException {
		/*
		 * [Cisco Packet] 6 Byte 헤더 + 데이터 (최대 CISCO_PACKET_SIZE)
		 * 0xD7 | 0x4A | LEN : 2 Byte | 계속 여부 (0 : 마지막, 1 : 이어짐) | RESERVED (0) | 데이터
		 */

		int toSendLen = 0 ;
		int sentLen = 0 ;
		
		while(true){
			
			// For 2500 bytes the bodies are 1024, 1024 and 452, with continuation flags 1, 1 and
			// 0; empty data still sends one header-only packet flagged 0.
			if(data.length - sentLen <= CISCO_PACKET_SIZE){
				toSendLen = data.length - sentLen ;
			}else{
				toSendLen = CISCO_PACKET_SIZE ;
			}
			
			byte[] buf = new byte[toSendLen] ;
			System.arraycopy(data, sentLen, buf, 0, toSendLen);
			
			outgoingMessage = ByteBuffer.allocate(toSendLen + 6);
			outgoingMessage.clear();
			
			outgoingMessage.put((byte)0xD7) ;
			outgoingMessage.put((byte)0x4A) ;
			// A length of 1024 becomes 4 and 0, the big-endian form that CiscoReaderClient reads
			// back.
			outgoingMessage.put((byte)(toSendLen/256)) ;
			outgoingMessage.put((byte)(toSendLen%256)) ;
			outgoingMessage.put((byte)( ((sentLen + toSendLen) >= data.length)?0:1 )) ;
			outgoingMessage.put((byte)0);

			outgoingMessage.put(buf);
			
			outgoingMessage.flip();
			
			int writtenByte = this.channel.write(outgoingMessage) ;
			
			// A write returning 0 leaves sentLen unchanged, so the same packet is rebuilt and
			// tried again.
			if(writtenByte > 0){
				
				sentLen += toSendLen ;
				
				if(sentLen >= data.length){
					break ;
				}
				
			}
			
		}
	}

}
