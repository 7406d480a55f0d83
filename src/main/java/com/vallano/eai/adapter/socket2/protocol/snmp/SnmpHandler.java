/*
 * Takes SNMP sessions and messages from the acceptor and only prints a line to standard output for
 * each event; the decoded PDU given to messageReceived is not read. Both constructors build the
 * same stateless object.
 */
package com.vallano.eai.adapter.socket2.protocol.snmp;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class SnmpHandler extends IoHandlerAdapter {
	
	public SnmpHandler(ISocketAdapter adapter) {}
	
	public SnmpHandler() {}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("SnmpHandler | session opened.");
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		System.out.println("SnmpHandler | session closed.");
		// Closes the session again when it reports that it closed.
		session.close();
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		System.out.println("SnmpHandler | message received. - ");
	}
	
	public void messageSent(IoSession session, Object message) throws Exception {
		System.out.println("SnmpHandler | message sent.");
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		System.out.println("SnmpHandler | exception caught.");
	}
}
