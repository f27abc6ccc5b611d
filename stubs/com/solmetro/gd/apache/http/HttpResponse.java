// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a response received by GDHttpClient: status, headers and body.
package com.solmetro.gd.apache.http;

import java.util.ArrayList;
import java.util.List;

public final class HttpResponse {

    private final int statusCode;
    private final String reasonPhrase;
    private final List<Header> headers;
    private final HttpEntity entity;

    public HttpResponse(int statusCode, String reasonPhrase, List<Header> headers, HttpEntity entity) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.headers = new ArrayList<>(headers);
        this.entity = entity;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /** The headers of that name, compared ignoring case, in arrival order. */
    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found.toArray(new Header[0]);
    }

    public Header[] getAllHeaders() {
        return headers.toArray(new Header[0]);
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
