package com.vallano.eai.adapter.socket2.protocol.snmp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.Test;
import org.snmp4j.PDU;

import com.vallano.eai.adapter.socket2.protocol.snmp.codec.SnmpCodecFactory;

/**
 * The SnmpAdapter tool: the codec SnmpAdapter puts in its UDP filter chain (no adapter) decodes an
 * SNMPv2c trap datagram into its PDU.
 */
public class SnmpAdapterDecodingTest {

	@Test
	public void decodesAnSnmpV2cTrap() throws Exception {
		// SEQUENCE { version 1 (v2c), community "public", SNMPv2-Trap { request-id 4242, 0, 0,
		// { { 1.3.6.1.2.1.1.1.0 = "EAI test" } } } }
		byte[] datagram = hex("302f02010104067075626c6963a722020210920201000201003016301406082b0601020101010004084541492074657374");
		final List<Object> out = new ArrayList<Object>();

		// The session is passed as null, so this decode has to work with no MINA session at all.
		new SnmpCodecFactory().getDecoder().decode(null, ByteBuffer.wrap(datagram), new ProtocolDecoderOutput() {
			public void write(Object message) {
				out.add(message);
			}

			public void flush() {
			}
		});

		// One datagram has to yield exactly one decoded message.
		assertEquals(1, out.size());
		PDU pdu = (PDU) out.get(0);
		assertEquals(PDU.TRAP, pdu.getType());
		assertEquals(4242, pdu.getRequestID().getValue());
		assertEquals("1.3.6.1.2.1.1.1.0", pdu.get(0).getOid().toString());
		assertEquals("EAI test", pdu.get(0).getVariable().toString());
	}

	/**
	 * Turns each pair of hex digits into one byte, e.g. "a7" becomes 167, which the cast narrows
	 * to -89; an odd trailing digit is dropped because the length is halved.
	 */
	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
