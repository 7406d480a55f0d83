/*
 * Builds the server side of a Xecure3 TCP adapter. Only the "ENVELOPE" type is accepted, and any
 * other value makes the constructor throw. The setup matches the client's, with the same handler
 * and the codec at the chain head, but the server envelope filter sits at the tail.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.xecure3.envelope.Xecure3EnvelopeServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class Xecure3Server extends TcpAdapterServer {

	public Xecure3Server(SocketAdapterContext context) throws Exception {
		super(context);

		if("ENVELOPE".equals(context.getXecureType())){
			this.handler = new Xecure3Handler(this);
			// The codec must stay first so that the envelope filter always receives framed
			// ByteMessage objects.
			this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
			
			this.config.getFilterChain().addLast(
				"xecure3.envelope",	new Xecure3EnvelopeServerFilter(this));
		} else {
			throw new Exception(context.getAdapterName()+" | UNKNOWN Xecure3 Type - "+context.getXecureType());
		}
	}
}
