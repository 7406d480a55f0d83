/*
 * Turns one inbound SNMP message into an SNMP4J PDU and passes it down the chain: decode reads the
 * BER fields in wire order, logs the result, and writes the PDU to the output whether or not
 * decoding finished.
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
	
	protected final Logger logger;
	
	/**
	 * Set only by the adapter constructor; the no-argument constructor leaves context and adapter
	 * null.
	 */
	SocketAdapterContext context;
	ISocketAdapter adapter;
	
	
	public SnmpDecoder(ISocketAdapter adapter) {
		this.adapter = adapter;
		
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
	}
	
	/**
	 * Without an adapter (SnmpAdapter) there is no group name: the default logger is used.
	 */
	public SnmpDecoder() {
		this.logger = SocketLoggerManager.getInstance().getLogger();
	}

	@Override
	public void decode(IoSession session, ByteBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		logger.info("SnmpDecoder | " + session + " <RECV>");
		// The BER stream reads straight from the underlying NIO buffer, starting at its current
		// position.
		java.nio.ByteBuffer byteBuffer = in.buf();
		PDU pdu = new PDU();
		try {
			BERInputStream beris = new BERInputStream(byteBuffer);
			BER.MutableByte type = new BER.MutableByte();
			BER.decodeHeader(beris, type);
			// The outer tag must be a SEQUENCE; any other tag is rejected before the inner fields
			// are read.
			if (type.getValue() != BER.SEQUENCE) {
			    String txt = "SNMPv2c PDU must start with SEQUENCE";
			    throw new IOException(txt);
			}
			Integer32 version = new Integer32();
			// Fields are read in wire order (version, then community, then the PDU), and each
			// decodeBER call advances the stream past its field.
			version.decodeBER(beris);
			// community name, read only to advance the stream
			new OctetString().decodeBER(beris);
			pdu.decodeBER(beris);
			logger.info("SnmpDecoder | PDU - " + pdu);
		} catch (Exception e) {
			logger.error("SnmpDecoder | error", e);
		}

		out.write(pdu);
	}
	
}
