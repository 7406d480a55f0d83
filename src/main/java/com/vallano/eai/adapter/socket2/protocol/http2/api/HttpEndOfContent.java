/*
 * Marker object for the end of a message body. It carries no data and prints as its class name.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

public class HttpEndOfContent {
    
    public String toString() {
        return "HttpEndOfContent";
    }
}
