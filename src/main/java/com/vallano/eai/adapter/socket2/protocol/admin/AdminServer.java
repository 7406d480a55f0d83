/*
 * Sets up a TCP admin server. Its messages are framed by a 4-byte binary length field at offset 0,
 * and AdminHandler processes them. Outbound sending is not supported.
 */
package com.vallano.eai.adapter.socket2.protocol.admin;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class AdminServer extends TcpAdapterServer {
	
	public AdminServer(SocketAdapterContext context) throws Exception {
		super(context);
		// These length-field settings are written into the shared context before the
		// FixedHeaderCodecFactory is created from this server.
		context.setLlFieldType("BIN");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");		
		
		handler = new AdminHandler(this);		
		// Putting the codec first in the filter chain means raw bytes are framed before any other
		// filter or the handler sees them.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
	}
	
	@Override
	public Object sendMessage(Object message) throws EAIException {
		// Calling sendMessage on this server always fails.
		throw new EAIException("[Admin Server] not supported function");
	}

}
