/*
 * Fixed-length-header TCP client that picks its codec from the configured length-field type and
 * can add an acknowledgement filter after it. For one-shot synchronous blocking calls it skips the
 * MINA session and sends over a plain socket instead.
 */
package com.vallano.eai.adapter.socket2.protocol.fixedheader;

import com.vallano.eai.adapter.EAIException;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.ack.AckClientFilter;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.ChunkCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class FixedHeaderClient extends TcpAdapterClient {

	public FixedHeaderClient(SocketAdapterContext context) throws Exception {
		super(context);

		handler = new FixedHeaderHandler(this);

		// NONE selects the chunk codec; any other type, BIN included, uses the length-header
		// codec.
		if ("NONE".equals(context.getLlFieldType())) {
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new ChunkCodecFactory(this)));
		} else {
			config.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
		}

		// with acknowledgement
		if ("Y".equals(context.getAckSupport())) {
			config.getFilterChain().addAfter("codec", "ack", new AckClientFilter(this));
		}
	}

	@Override
	public Object sendMessage(Object message) throws EAIException {
		// All five conditions must hold to take the blocking path. Any exception there is wrapped
		// in EAIException, so callers see the same exception type on both paths.
		if (context.isClient() && "FIXED_LENGTH_HEADER".equals(context.getProtocol()) 
				&& context.isSync() && context.isPermanent() == false &&
				context.isBlocking()) {
			
			try {
				return FixedHeaderBlockingHandler.sendMessage(this, message);			
				
			} catch (Exception e) {
				throw new EAIException(e);
			}
		} else {
			return super.sendMessage(message);
		}
	}	
}
