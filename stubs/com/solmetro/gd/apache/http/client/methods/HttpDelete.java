// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP DELETE request.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpDelete extends HttpRequestBase {

    public static final String METHOD_NAME = "DELETE";

    public HttpDelete(URI uri) {
        super(uri);
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
