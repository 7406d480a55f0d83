package com.vallano.eai.adapter.socket2.protocol.object;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

/**
 * Object Serialization Protocol 을 위한 Handler. 
 * 별도의 핸들링 없이 ProtocolHandler 를 그대로 사용한다.
 */
public class ObjectHandler extends ProtocolHandler 
{
	/**
	 * Passes the adapter to ProtocolHandler and adds no behaviour of its own.
	 */
	public ObjectHandler(ISocketAdapter adapter) 
	{
		super(adapter);
	}
}
