/*
 * Opens one TLS client connection to a fixed local port through the default SSL socket factory,
 * prints the handshake details once the handshake completes, writes one fixed request and prints
 * the result of a single read of up to eleven bytes as text.
 */
package com.vallano.eai.adapter.socket2.standalone;

import java.io.InputStream;
import java.io.OutputStream;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslClient {

    public static void main(String[] args) throws Exception {
        int port = 9601;
        String hostname = "localhost";

        // The JSSE trust store properties are set before SSLSocketFactory.getDefault() is first
        // called, so the default factory is built with that store.
        System.setProperty("javax.net.ssl.trustStore", "bogus.cert");
        System.setProperty("javax.net.ssl.trustStorePassword", "boguspw");

        SocketFactory socketFactory = SSLSocketFactory.getDefault();
        SSLSocket socket = (SSLSocket) socketFactory.createSocket(hostname,
                port);

        // The listener fires when the handshake completes, and the handshake is triggered by the
        // first I/O on the socket.
        socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
            public void handshakeCompleted(HandshakeCompletedEvent event) {
                System.out.println("Handshake finished!");
                System.out.println("\t CipherSuite:"
                        + event.getCipherSuite());
                System.out.println("\t SessionId " + event.getSession());
                System.out.println("\t PeerHost "
                        + event.getSession().getPeerHost());
            }
        });

        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();

        // Read from in and write to out...
        out.write("0005hello".getBytes());
        System.out.println("<SEND> ClientHello");
        
        byte[] bytes = new byte[11];
        in.read(bytes);
        System.out.println("<RECV> " + new String(bytes));
        
    }
}
