// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP PATCH request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpPatch extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "PATCH";

    public HttpPatch(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
