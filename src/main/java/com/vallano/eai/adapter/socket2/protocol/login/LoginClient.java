/*
 * Builds a TCP client for the LOGIN protocol: sessions go to LoginHandler, and the chain runs the
 * BindCodecFactory codec first with LoginClientFilter after it, with no polling filter.
 */
package com.vallano.eai.adapter.socket2.protocol.login;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.login.codec.BindCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.login.handshake.LoginClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class LoginClient extends TcpAdapterClient {

	boolean isBooting = true;
	
	public LoginClient(SocketAdapterContext context) throws Exception {
		super(context);
		handler = new LoginHandler(this);
        config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new BindCodecFactory(this)));
        config.getFilterChain().addAfter("codec", "login.codec", new LoginClientFilter(this));
    }
}
