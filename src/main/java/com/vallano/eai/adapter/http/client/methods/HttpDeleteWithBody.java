package com.vallano.eai.adapter.http.client.methods;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

/**
 * DELETE that can carry a request body, since EntityEnclosingMethod provides setRequestEntity.
 */
public class HttpDeleteWithBody extends EntityEnclosingMethod {

    /** Constructor specifying a URI.
     *  @param uri either an absolute or relative URI
     */
    public HttpDeleteWithBody(String uri) {
        super(uri);
    }

    /** Constructor.
     */
    public HttpDeleteWithBody() {
        super();
    }

    public static final String METHOD_NAME = "DELETE";

    /**
     * Gets the name of this method.
     *
     * @return "DELETE"
     */
    @Override public String getName() {
        return METHOD_NAME;
    }

    public String getMethod() {
        return METHOD_NAME;
    }
}
