/*
 * Holds one outgoing HTTP request as fixed values and answers questions about it. Headers are
 * looked up by exact name through an unmodifiable view, and parameters are parsed again from the
 * query string on every call, URL-decoded as UTF-8 into lists that keep repeated names in order.
 */
package com.vallano.eai.adapter.socket2.protocol.http2.codec;

import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpMethod;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http2.api.HttpVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request HttpClientEncoder builds and writes: version, method, path, query string, headers
 * and body as given; parameters are read from the query string.
 */
public class HttpRequestImpl implements HttpRequest {

    private final HttpVersion version;
    private final HttpMethod method;
    private final String requestPath;
    private final String queryString;
    private final Map<String, String> headers;
    private final String body;

    public HttpRequestImpl(HttpVersion version, HttpMethod method, String requestPath, String queryString,
            Map<String, String> headers, String body) {
        this.version = version;
        this.method = method;
        this.requestPath = requestPath;
        this.queryString = queryString;
        // The unmodifiable view wraps the caller's map without copying, so later changes to that
        // map still show here, while writes through getHeaders throw.
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
    }

    public HttpVersion getProtocolVersion() {
        return version;
    }

    public String getContentType() {
        // Lookup is by exact key, so a header stored as "content-type" is not found here.
        return headers.get("Content-Type");
    }

    public boolean isKeepAlive() {
        // True only when the Connection header equals Keep-Alive ignoring case; a missing header
        // gives false.
        return "Keep-Alive".equalsIgnoreCase(headers.get("Connection"));
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public boolean containsHeader(String name) {
        return headers.containsKey(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean containsParameter(String name) {
        return getParameters().containsKey(name);
    }

    public String getParameter(String name) {
        List<String> values = getParameters().get(name);
        // Returns the first value of a repeated name; example: query "a=1&a=2" gives "1".
        return values == null ? null : values.get(0);
    }

    public String getQueryString() {
        return queryString;
    }

    public Map<String, List<String>> getParameters() {
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        // queryString must not be null since split is called on it; an empty string gives one
        // empty pair, which is skipped, so no parameters.
        for (String pair : queryString.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int e = pair.indexOf('=');
            // A pair without '=' such as "flag" becomes name "flag" with value "".
            String name = decode(e == -1 ? pair : pair.substring(0, e));
            String value = decode(e == -1 ? "" : pair.substring(e + 1));
            List<String> values = parameters.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                parameters.put(name, values);
            }
            values.add(value);
        }
        return parameters;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getBody() {
        return body;
    }

    private static String decode(String s) {
        try {
            // A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException,
            // which is not caught here.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
