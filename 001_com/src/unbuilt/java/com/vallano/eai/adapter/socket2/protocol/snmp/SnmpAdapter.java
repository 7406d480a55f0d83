/*
 * Starts a UDP listener for SNMP: one acceptor binds the standard SNMP port 161 and the trap port
 * 162, each with its own SnmpHandler. Each datagram passes through logging, then an executor
 * hand-off, then the SNMP decoder, so the handler receives a decoded PDU. All the work happens in
 * the constructor.
 */
package com.vallano.eai.adapter.socket2.protocol.snmp;

import com.vallano.eai.adapter.socket2.protocol.snmp.codec.SnmpCodecFactory;

import edu.emory.mathcs.backport.java.util.concurrent.Executors;

import java.net.InetSocketAddress;

import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.filter.LoggingFilter;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.DatagramAcceptor;
import org.apache.mina.transport.socket.nio.DatagramAcceptorConfig;

public class SnmpAdapter {
	
	public SnmpAdapter() throws Exception {
		
		// Create a datagram-oriented transport
		DatagramAcceptor dacc = new DatagramAcceptor(Executors.newCachedThreadPool());
		
		// Set logger and filters
        DefaultIoFilterChainBuilder chain = dacc.getFilterChain();
        
        // Filters run in the order they are added for received data, so logging sees raw bytes and
        // decoding runs on the executor's threads rather than the I/O thread.
        chain.addLast("logger", new LoggingFilter());
        chain.addLast("executor", new ExecutorFilter(Executors.newCachedThreadPool()));
        chain.addLast("codec", new ProtocolCodecFilter(new SnmpCodecFactory()));
        
        DatagramAcceptorConfig config = (DatagramAcceptorConfig) dacc.getDefaultConfig();
        
        dacc.bind(new InetSocketAddress(161), new SnmpHandler());	// snmp
        dacc.bind(new InetSocketAddress(162), new SnmpHandler());	// snmp_trap
	}
	
	public static void main(String[] args) throws Exception {
		new SnmpAdapter();
	}
}
