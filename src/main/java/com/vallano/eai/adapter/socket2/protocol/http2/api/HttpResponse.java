/*
 * Response view that adds the status to the shared message accessors.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

public interface HttpResponse extends HttpMessage {
    public HttpStatus getStatus();
}
