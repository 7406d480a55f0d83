/*
 * Read-only view shared by requests and responses: protocol version, content type, keep-alive
 * flag, and headers read one by name or all as a map.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

import java.util.Map;

public interface HttpMessage {
    public HttpVersion getProtocolVersion();

    public String getContentType();

    public boolean isKeepAlive();

    public String getHeader(String name);

    public boolean containsHeader(String name);

    public Map<String, String> getHeaders();
}
