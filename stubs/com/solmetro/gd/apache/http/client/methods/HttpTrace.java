// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP TRACE request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpTrace extends HttpRequestBase {

    public static final String METHOD_NAME = "TRACE";

    public HttpTrace(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
