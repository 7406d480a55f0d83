/*
 * Request view that adds the method, path, raw query string and body. Each parameter name maps to
 * a list of values, while getParameter returns a single string.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.api;

import java.util.List;
import java.util.Map;

public interface HttpRequest extends HttpMessage {
    
    boolean containsParameter(String name);
    
    String getParameter(String name);
    
    String getQueryString();
    
    Map<String, List<String>> getParameters();
    
    public HttpMethod getMethod();
    
    public String getRequestPath();
    
    public String getBody();
}
