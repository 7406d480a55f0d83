/*
 * The eight standard HTTP request methods, as returned by HttpRequest.getMethod.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

public enum HttpMethod {
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    OPTIONS,
    TRACE, 
    CONNECT
}
