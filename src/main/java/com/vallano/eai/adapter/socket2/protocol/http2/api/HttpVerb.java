/*
 * The same eight HTTP method names as HttpMethod, in the same order, as a separate enum type.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

public enum HttpVerb {
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    OPTIONS,
    TRACE, 
    CONNECT
}
