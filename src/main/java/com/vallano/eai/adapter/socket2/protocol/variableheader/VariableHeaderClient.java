/*
 * Sets up a TCP client adapter that frames messages by a length field. The constructor binds a
 * matching handler and installs the variable-header codec and an ignore filter in the filter
 * chain; sending is left to the base client.
 */
package com.vallano.eai.adapter.socket2.protocol.variableheader;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.handshake.IgnoreFilter;
import com.vallano.eai.adapter.socket2.protocol.variableheader.codec.VariableHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class VariableHeaderClient extends TcpAdapterClient {

	public VariableHeaderClient(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new VariableHeaderHandler(this);
		// The codec is added first, and addAfter then places the ignore filter directly behind the
		// entry named "codec", so this order is required.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new VariableHeaderCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "ignore", new IgnoreFilter(this));
	}
	
	@Override
	public Object sendMessage(Object message) throws EAIException {
		return super.sendMessage(message);
	}
}
