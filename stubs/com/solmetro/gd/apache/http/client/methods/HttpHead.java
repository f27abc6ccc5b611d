// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP HEAD request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpHead extends HttpRequestBase {

    public static final String METHOD_NAME = "HEAD";

    public HttpHead(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
