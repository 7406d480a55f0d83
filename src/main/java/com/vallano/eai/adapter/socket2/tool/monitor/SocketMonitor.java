/*
 * Runs a one-shot monitoring query against a socket adapter at the stored host and port.
 * getConnectionList calls start, which builds a single-connection client adapter and waits for it
 * to come up. It then sends the text command "monitor connection" synchronously, turns the reply
 * bytes into a String with the platform default charset, and stops the adapter in a finally block.
 * The adapter field is the state shared between start and stop. The constructor only stores host
 * and port, so nothing connects before getConnectionList.
 */
package com.vallano.eai.adapter.socket2.tool.monitor;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * 소켓 기반의 어댑터 관리자 인터페이스
 */
public class SocketMonitor {
    
    /** 접속하고자 하는 HOST명 */
    String hostname;
    /** 접속하고자 하는 port번호 */
    int port;
    /** 관리 인터페이스를 위한 어댑터 */
    ISocketAdapter adapter;
    
    public SocketMonitor( String hostname, int port) throws Exception{
        this.hostname = hostname;
        this.port = port;
    }
            
    public String getConnectionList() throws Exception{
        start();
        try {
            // The reply is cast to byte[], so any other reply object fails with
            // ClassCastException; stop still runs through the finally block.
            byte[] result = (byte[])adapter.sendMessage("monitor connection");
            return new String(result);
        } finally {
            stop();            
        }        
    }    
    
    /**
     * 소켓을 시작한다. 
     */
    private void start() throws Exception{
        // 관리 어댑터 시작
        SocketAdapterContext adminContext = new SocketAdapterContext();
        // Client-side settings: a fixed-length header protocol with a 4-byte binary length field,
        // no ack, synchronous responses, at most one connection and tracing off.
        adminContext.setProtocol("FIXED_LENGTH_HEADER");
        adminContext.setAdapterGroupName("AdminAdapterGroup");
        adminContext.setAdapterName("AdminAdapter");
        adminContext.setBoundUsage("IOBOUND");
        adminContext.setSocketType("CLIENT");
        adminContext.setHostName(hostname);
        adminContext.setPortNumber(port);
        adminContext.setAckSupport("N");
        adminContext.setLlFieldType("BIN");
        adminContext.setLlFieldLength(4);
        adminContext.setResponseType("SYNC");
        adminContext.setTimeout(10);
        adminContext.setMaxConnection(1);
        adminContext.setPermanent("Y");
        adminContext.setTraceLevel(0);

        adapter = SocketAdapterFactory.createSocketAdapter(adminContext);
        SimpleFuture future = adapter.start();
        // Waits up to 60000 ms for start to finish. A join result that is an Exception is rethrown
        // as the start failure, and any other value counts as success.
        Object o = future.join(60000L);
        if ( o instanceof Exception ) {
            throw (Exception)o;
        }        
    }
    
    private void stop() throws Exception{
        // 어댑터를 중지함
        SimpleFuture future = adapter.stop();
        // join() is called here without a time limit, unlike the join in start.
        future.join();        
    }

}
