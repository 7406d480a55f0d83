/*
 * Sets up a TCP client whose messages pass through Java object serialization; the codec resolves
 * classes only through the server's NO_CLASSES loader, which throws for any class name it is asked
 * to load.
 */
package com.vallano.eai.adapter.socket2.protocol.object;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * Object Serialization Protocol를 이용하는 Object Client이다.
 */
public class ObjectClient extends TcpAdapterClient 
{
	public ObjectClient(SocketAdapterContext context) throws Exception 
	{
		super(context);
		handler = new ObjectHandler(this);
		// addFirst puts the codec at the head of the filter chain, so filters added after it work
		// with decoded objects rather than raw bytes.
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(ObjectServer.NO_CLASSES)));

	}
	
	public Object sendMessage(Object message) throws EAIException
	{
		return super.sendMessage(message);
	}
}
