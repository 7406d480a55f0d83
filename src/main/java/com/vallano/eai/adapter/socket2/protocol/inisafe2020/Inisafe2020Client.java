/*
 * Connects as a TCP client with the Inisafe codec and the client handshake filter. start skips the
 * first call outside test mode, so no connection is made while booting.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafe2020;

import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.protocol.TcpAdapterClient;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.codec.InisafeCodecFactory;
import com.vallano.eai.adapter.socket2.protocol.inisafe2020.handshake.InisafeClientFilter;

import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * 전문 연계전용 클라이언트
 */
public class Inisafe2020Client extends TcpAdapterClient{
	/**
	 * This is true until the first start call and is never set back.
	 */
	boolean isBooting = true;
	
	/**
	 * 전문 전송 전용 생성자
	 * 
	 * @param context
	 * @throws Exception
	 */
	public Inisafe2020Client(SocketAdapterContext context) throws Exception {

		super(context);
		handler = new InisafeClientHandler(this);
		
		// The codec is added first, so the handshake filter placed after it receives decoded
		// messages.
		config.getFilterChain().addFirst("codec",
				new ProtocolCodecFilter(new InisafeCodecFactory(this)));
		config.getFilterChain().addAfter("codec", "inisafe.codec",
				new InisafeClientFilter(this));
	}

	public SimpleFuture start() throws Exception {
		
		// The first call, unless Env.isTest() is true, returns a future already set to TRUE
		// without connecting. Every later call connects through super.start().
		if(!isBooting || Env.isTest()) {
			return super.start();
		} else {
			if(context.getTraceLevel()>=SocketAdapterContext.TRACE_LEVEL_INFO) logger.info(context.getAdapterName() +" | inisafe client protocol - skip start process when booting ...");
			isBooting = false;
			
			SimpleFuture future=new SimpleFuture();
			future.set(Boolean.TRUE); 
			return future;
		}
	}
}
