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
	/**
	 * The class loader the object codec resolves the stream's classes with. The program sends byte arrays
	 * (SocketAdapterFacade); like strings, they name no class, so every class named in the stream is
	 * refused, with an exception that the codec does not answer by loading the class another way.
	 */
	static final ClassLoader NO_CLASSES = new ClassLoader(null) {
		protected Class<?> loadClass(String name, boolean resolve) {
			throw new SecurityException(name + " is not read by the object protocol");
		}
	};

	public ObjectServer(SocketAdapterContext context) throws Exception 
	{
		super(context);
		handler = new ObjectHandler(this);
		config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory(NO_CLASSES)));
	}
}
