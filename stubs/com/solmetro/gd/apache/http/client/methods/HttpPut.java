// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP PUT request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpPut extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "PUT";

    public HttpPut(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
