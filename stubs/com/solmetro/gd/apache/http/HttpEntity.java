// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a request or response body.
package com.solmetro.gd.apache.http;

import java.io.InputStream;

public interface HttpEntity {

    long getContentLength();

    InputStream getContent();
}
