package com.vallano.eai.adapter.socket2.protocol.object;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterServer;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Object Serialization Protocol을 사용하는 Object Server
 */
public class ObjectServer extends TcpAdapterServer 
{
	public ObjectServer(SocketAdapterContext context) throws Exception 
	{
		super(context);
		handler = new ObjectHandler(this);
		// The codec goes first in the chain, so ObjectHandler receives deserialized objects.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
	}
}
