/*
 * Builds the UDP server side. It installs a UdpHandler and puts a codec filter at the head of the
 * inherited filter chain, choosing it from the protocol and length-field type.
 * UDP_FIXED_LENGTH_HEADER with llFieldType NONE gets ChunkCodecFactory, and with any other type
 * gets FixedHeaderCodecFactory. UDP_FIXED_LENGTH_PAYLOAD gets FixedPayloadCodecFactory. Any other
 * protocol makes construction throw.
 */
package com.vallano.eai.adapter.socket2.protocol.udp;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.UdpAdapterServer;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.ChunkCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.fixedpayload.codec.FixedPayloadCodecFactory;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class UdpServer extends UdpAdapterServer {
	
	public UdpServer(SocketAdapterContext context) throws Exception {
		super(context);
		
		this.handler = new UdpHandler(this);
		
		if ("UDP_FIXED_LENGTH_HEADER".equals(context.getProtocol())) {
			
			if ("NONE".equals(context.getLlFieldType())) {
				config.getFilterChain().addFirst(
						"codec", new ProtocolCodecFilter(new ChunkCodecFactory(this)));
				
			}
			else {
				config.getFilterChain().addFirst(
						"codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
				
			}
			
		}
		else if ("UDP_FIXED_LENGTH_PAYLOAD".equals(context.getProtocol())) {
			
			config.getFilterChain().addFirst(
					"codec", new ProtocolCodecFilter(new FixedPayloadCodecFactory(this)));
			
		}
		else {
			throw new Exception("invalid protocol in UDP category - " + context.getProtocol());
			
		}
		
	}
	
}
