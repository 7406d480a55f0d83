/*
 * Builds the secured TCP client and picks its filter chain from the context's Xecure type. For
 * BASIC, WELCOME and FIXEDHEADER it first overwrites the length-field settings in the shared
 * context, so values configured elsewhere are replaced. FIXED keeps whatever length settings the
 * context already has, and so does ENVELOPE. Each type then gets a codec at the head of the chain,
 * followed by a client handshake filter. ENVELOPE adds an envelope filter after that, giving the
 * order codec, xecure.fixed, xecure.envelope. An unrecognised type makes construction throw.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.fixedheader.codec.FixedHeaderCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.xecure.envelope.XecureEnvelopeFilter;
import com.vallano.eai.adapter.socket2.protocol.xecure.fixed.handshake.XecureFixedClientFilter;
import com.vallano.eai.adapter.socket2.protocol.xecure.fixedheader.handshake.XecureFixedHeaderClientFilter;
import com.vallano.eai.adapter.socket2.protocol.xecure.welcome.codec.XecureWelcomeCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.xecure.welcome.handshake.XecureWelcomeClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class XecureClient extends TcpAdapterClient {
	
	public XecureClient(SocketAdapterContext context) throws Exception {
		super(context);
		
		// Xecure 타입에 따라 길이 필드 설정을 고정한다.
		if ("BASIC".equals(context.getXecureType())) {
			
			// BASIC: a 7-character length field at offset 0, with LlFieldInclude "N" and LlInclude
			// "Y".
			context.setLlFieldType("CHAR");
			context.setLlFieldOffset(0);
			context.setLlFieldLength(7);
			
			context.setLlFieldInclude("N");
			context.setLlOffsetExclude("N");
			context.setLlInclude("Y");
			
		}
		else if ("WELCOME".equals(context.getXecureType())) {
			
			// WELCOME differs from BASIC in using a 4-character length field with LlFieldInclude
			// "Y".
			context.setLlFieldType("CHAR");
			context.setLlFieldOffset(0);
			context.setLlFieldLength(4);
			
			context.setLlFieldInclude("Y");
			context.setLlOffsetExclude("N");
			context.setLlInclude("Y");
			
		}
		else if ("FIXEDHEADER".equals(context.getXecureType())) {
			
			context.setLlFieldType("CHAR");
			context.setLlFieldOffset(0);
			context.setLlFieldLength(7);
			
			context.setLlFieldInclude("N");
			context.setLlOffsetExclude("N");
			context.setLlInclude("Y");
			
		}
		
		// FIXED and BASIC share the same codec and handshake filter; they differ only in the
		// length presets set above.
		if ("FIXED".equals(context.getXecureType()) ||
				"BASIC".equals(context.getXecureType())) {
			this.handler = new XecureHandler(this);
			config.getFilterChain().addFirst(
					"codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
			// addAfter places the handshake filter directly behind the codec, so it sees decoded
			// messages.
			config.getFilterChain().addAfter(
					"codec", "xecure.fixed", new XecureFixedClientFilter(this));
			
		}
		else if ("ENVELOPE".equals(context.getXecureType())) {
			this.handler = new XecureHandler(this);
			config.getFilterChain().addFirst(
					"codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
			config.getFilterChain().addAfter(
					"codec", "xecure.fixed", new XecureFixedClientFilter(this));
			// Anchored after xecure.fixed, so envelope processing sits between the handshake
			// filter and the handler.
			config.getFilterChain().addAfter(
					"xecure.fixed", "xecure.envelope", new XecureEnvelopeFilter(this));
			
		}
		else if ("WELCOME".equals(context.getXecureType())) {
			this.handler = new XecureHandler(this);
			// WELCOME alone replaces the fixed-header codec with its own codec factory.
			config.getFilterChain().addFirst(
					"codec", new ProtocolCodecFilter(new XecureWelcomeCodecFactory(this)));
			config.getFilterChain().addAfter(
					"codec", "xecure.welcome", new XecureWelcomeClientFilter(this));
			
		}
		else if ("FIXEDHEADER".equals(context.getXecureType())) {
			this.handler = new XecureHandler(this);
			config.getFilterChain().addFirst(
					"codec", new ProtocolCodecFilter(new FixedHeaderCodecFactory(this)));
			config.getFilterChain().addAfter(
					"codec", "xecure.fixedheader", new XecureFixedHeaderClientFilter(this));
			
		}
		else {
			throw new Exception(context.getAdapterName() + " | UNKNOWN Xecure Type - " + context.getXecureType());
			
		}
		
	}
	
}
