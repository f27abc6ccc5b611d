// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP POST request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpPost extends HttpEntityEnclosingRequestBase {

    public static final String METHOD_NAME = "POST";

    public HttpPost(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
