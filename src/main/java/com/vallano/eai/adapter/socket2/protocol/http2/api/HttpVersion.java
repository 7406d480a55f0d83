package com.vallano.eai.adapter.socket2.protocol.http2.api;

/**
 * The HTTP versions the HTTP client writes on its request line.
 */
public enum HttpVersion {
    HTTP_1_0("HTTP/1.0"),
    HTTP_1_1("HTTP/1.1");

    private final String text;

    private HttpVersion(String text) {
        this.text = text;
    }

    /**
     * Returns the request-line text, such as "HTTP/1.1", not the constant name.
     */
    public String toString() {
        return text;
    }
}
