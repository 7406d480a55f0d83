package com.vallano.eai.adapter.socket2.protocol.seed;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

/**
 * SEED 프로토콜을 위한 Handler. 
 * 별도의 핸들링 없이 ProtocolHandler 를 그대로 사용한다.
 */
public class SeedHandler extends ProtocolHandler {
	
	/**
	 * Passes the adapter to ProtocolHandler and adds no behaviour of its own.
	 */
	public SeedHandler(ISocketAdapter adapter) {
		super(adapter);
	}
		
}
