/*
 * Turns a received datagram into an snmp4j PDU by reading the BER message wrapper: the outer
 * SEQUENCE header, the version integer, the community string, and then the PDU itself. The version
 * and community are read only to move the stream forward and are then dropped. Decoding errors are
 * logged, and the PDU object is passed on whether or not decoding finished.
 */
package com.vallano.eai.adapter.socket2.protocol.snmp.codec;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.snmp4j.PDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class SnmpDecoder extends ProtocolDecoderAdapter {
	
	protected final Logger	logger;
	protected final Logger	errLogger;
	
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	public SnmpDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	/**
	 * Without an adapter there is no context, so both loggers are the error logger and the context
	 * and adapter fields stay null.
	 */
	public SnmpDecoder() {
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
		this.logger = this.errLogger;
	}
	
	@Override
	public void decode(IoSession session, ByteBuffer buffer, ProtocolDecoderOutput protocolDecoderOutput) throws Exception {
		System.out.println("SnmpDecoder | " + session + " <RECV>");
		
		// The snmp4j BER reader works on the NIO buffer underneath MINA's wrapper.
		java.nio.ByteBuffer pduBuffer = buffer.buf();
		PDU pdu = new PDU();
		
        try {
        	BERInputStream bis  = new BERInputStream(pduBuffer);
        	BER.MutableByte mutableByte = new BER.MutableByte();
        	// decodeHeader reads the tag into mutableByte and then the length; any tag other than
        	// SEQUENCE ends decoding with an IOException.
        	BER.decodeHeader(bis, mutableByte);
        	
        	int startPos = (int)bis.getPosition();
        	if (mutableByte.getValue()!= BER.SEQUENCE) {
        		throw new IOException("SNMPv2c PDU must start with SEQUENCE");
        	}
        	
        	Integer32 version = new Integer32();
        	version.decodeBER(bis); // decode version field in PDU first

        	OctetString securityName = new OctetString();
        	securityName.decodeBER(bis); // decode community field
        	
        	pdu.decodeBER(bis);
        	
        	System.out.println("SnmpDecoder | PDU - " + pdu);
        	
        } catch(Exception e) {
        	// The exception is caught here, so control always reaches the write below.
        	if (logger.isError()) {
        		logger.error(e.getMessage(), e);
        	}
        }
		
		protocolDecoderOutput.write(pdu);
	}
}
