// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP GET request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpGet extends HttpRequestBase {

    public static final String METHOD_NAME = "GET";

    public HttpGet(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
