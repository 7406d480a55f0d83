/*
 * Inicis server adapter that installs InicisHandler and a filter chain with the fixed-header codec
 * first and the Inicis filter after it. Incoming data is framed by the codec before decryption,
 * and outgoing data passes the Inicis filter before encoding.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inicis.handshake.InicisServerFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class InicisServer extends TcpAdapterServer {

	public InicisServer(SocketAdapterContext context) throws Exception {
		super(context);
		this.handler = new InicisHandler(this);
		this.config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		this.config.getFilterChain().addAfter("codec", "inicis", new InicisServerFilter(this));
	}

}
