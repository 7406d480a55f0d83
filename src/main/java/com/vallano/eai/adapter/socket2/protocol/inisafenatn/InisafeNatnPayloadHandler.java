/*
 * Base handler whose doSessionClosed tears down the whole adapter group. Client adapters that are
 * STARTED have their session pools shut down and are then stopped forcibly. Non-client adapters
 * only have their pools shut down.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafenatn;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class InisafeNatnPayloadHandler extends ProtocolHandler {

	public InisafeNatnPayloadHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	protected void doSessionClosed(IoSession session) throws Exception {

		//server가 해제되면  client adapter 해제한다.
		ISocketAdapter[] adapters = SocketAdapterManager.getInstance().getSocketAdapters(adapter.getContext().getAdapterGroupName());
		// A group with no registered adapters has nothing to tear down.
		if (adapters == null) return;

		for(int i=0; i<adapters.length;i++)	{

			if (adapters[i].getContext().isClient())	
			{
				if (adapters[i].getState() == ISocketAdapter.State.STARTED ) 
				{
					adapters[i].getSessionPool().shutdown();
					adapters[i].stopForcely();
				}
			}
			else
			{
				adapters[i].getSessionPool().shutdown();
			}
		}
	}
	
}
