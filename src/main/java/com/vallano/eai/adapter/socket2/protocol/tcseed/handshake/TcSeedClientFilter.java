/*
 * Client side of the TC SEED cipher filter. When a session opens, it stores a new tcseed_2 under
 * TCSEED_SESSION_KEY, and both the decryption here and the encryption in TcSeedFilter.filterWrite
 * read that instance. Each received message is decrypted starting just after the optional length
 * field, and the length field is rebuilt for the plaintext before the message goes on.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

import tcseed.tcseed_2;

public class TcSeedClientFilter extends TcSeedFilter {
	
	public TcSeedClientFilter(ISocketAdapter adapter) {
		super(adapter);
	}
	
	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
		
		// TC SEED cipher instance for this session
		
		tcseed_2 ts = new tcseed_2();
		// This must be set before any message arrives, because process and filterWrite both read
		// this attribute.
		session.setAttribute(TCSEED_SESSION_KEY, ts);
		
		nextFilter.sessionOpened(session);
	}
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		process(nextFilter, session, message);
	}
	
	private void process(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// The state comes from the FilterState that TcSeedFilter.sessionCreated stored, and it
		// starts as STATE_MESSAGE.
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		ByteMessage m = (ByteMessage)message;
		int start = 0;
		switch(filterState.state) {
			case STATE_MESSAGE: 
				tcseed_2 ts = (tcseed_2) session.getAttribute(TCSEED_SESSION_KEY);
				
				// With offset 0 and length 4, decryption starts at byte 4, so the length field
				// itself is never decrypted.
				if("Y".equals(context.getLlInclude())) {
					start = context.getLlFieldOffset() + context.getLlFieldLength();					
				}
				
				byte[] decrypted = TcSeedCodec.decrypt(ts, m.getBytes(start), context.getTcseedKeyPath() );
				
				if("Y".equals(context.getLlInclude())) {
					// The length prefix is rebuilt for the plaintext: 100 decrypted bytes with a
					// 4-byte field give the value 104, padded to 4 characters. Any bytes before
					// the field offset are kept in front of it.
					String lenStr = CommonLib.getFormatString(decrypted.length + context.getLlFieldLength(), context.getLlFieldLength());
					m.setBytes(m.getBytes(0, context.getLlFieldOffset()));
					m.append(lenStr.getBytes());
					m.append(decrypted);
				} else {
					m.setBytes(decrypted); 
				}
				
				nextFilter.messageReceived(session, m);
				return;
			
			// Any state other than STATE_MESSAGE rejects the message instead of passing it on.
			default: throw new Exception("<RECV> invalid message during handshake .. : " + m);
		}
	}
}
