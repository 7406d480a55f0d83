/*
 * Starts a UDP SNMP listener with Apache MINA on the standard agent port 161 and the trap port
 * 162. Datagrams pass through logging, then a cached-thread executor, then the SNMP codec before
 * reaching the handler. main only builds the object, because the constructor does all the binding.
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

public class SnmpAdapter {

    /**
     * Creates a new instance.
     */
    public SnmpAdapter() throws Exception {
        DatagramAcceptor acceptor = new DatagramAcceptor(Executors.newCachedThreadPool());
        DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
        // Logging comes before the codec, so it sees raw datagrams. Because the executor sits
        // ahead of the codec, decoding runs on executor threads.
        chain.addLast("logger", new LoggingFilter());
        chain.addLast("executor", new ExecutorFilter(Executors.newCachedThreadPool()));
        chain.addLast("codec", new ProtocolCodecFilter(
                new SnmpCodecFactory()));

        // Each port gets its own SnmpHandler instance, so the two ports share no handler state.
        acceptor.bind(new InetSocketAddress(161), new SnmpHandler());
        acceptor.bind(new InetSocketAddress(162), new SnmpHandler()); // trap receiving port
    }

    public static void main(String[] args) throws Exception {
        new SnmpAdapter();
    }
}
