/*
 * Runs a line-based telnet admin session. It greets the client when the session opens and closes
 * the session on quit or exit. Any other line is echoed back, followed by a prompt.
 */
package com.vallano.eai.adapter.socket2.protocol.admin;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import org.apache.mina.common.IoSession;

public class TelnetAdminHandler extends ProtocolHandler {

	public TelnetAdminHandler(ISocketAdapter adapter) {
		super(adapter);
	}

	@Override
	public void sessionOpened(IoSession session) {
		
		session.write("WELCOME");
		session.write("cmd> -8");
	}
	
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {		
		// Trimming lets a line such as "quit " with surrounding whitespace still match.
		String msg = message.toString().trim();
		System.out.println("<RECV> " + msg);
		
		if("quit".equals(msg) || "exit".equals(msg)){
			session.write("bye......");
			// The session is removed from the inherited pool before closing, so the pool does not
			// keep a closed session.
			sessionPool.remove(session);
			session.close();
			return;
		}
		
		session.write(msg);		
		session.write("\r\ncmd> ");
		session.write((byte)34);
		
	}

}
