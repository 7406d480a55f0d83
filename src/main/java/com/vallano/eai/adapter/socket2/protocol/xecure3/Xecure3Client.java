/*
 * Builds the client side of a Xecure3 TCP adapter. Only the "ENVELOPE" type is accepted, and any
 * other context value, null included, makes the constructor throw. The fixed-header codec is put
 * at the head of the MINA chain and the envelope filter at the tail.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.xecure3.envelope.Xecure3EnvelopeClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class Xecure3Client extends TcpAdapterClient {
	public Xecure3Client(SocketAdapterContext context) throws Exception {
		super(context);
		if("ENVELOPE".equals(context.getXecureType())){
			this.handler = new Xecure3Handler(this);
			// With this order, inbound bytes are framed by the codec before the envelope filter
			// sees them, and outbound messages are enveloped before they are framed.
			this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
			this.config.getFilterChain().addLast(
					"xecure3.envelope",	new Xecure3EnvelopeClientFilter(this));
		} else {
			throw new Exception(context.getAdapterName()+" | UNKNOWN Xecure3 Type - "+context.getXecureType());
		}
	}
}
