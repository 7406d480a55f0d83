/*
 * Maps the three response statuses the HTTP support uses to their numeric codes, read through
 * code().
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

/**
 * Status of an HTTP response (HttpResponse.getStatus()).
 */
public enum HttpStatus {
    OK(200),
    NOT_FOUND(404),
    INTERNAL_SERVER_ERROR(500);

    private final int code;

    private HttpStatus(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
