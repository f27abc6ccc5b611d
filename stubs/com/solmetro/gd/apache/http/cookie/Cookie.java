// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: an HTTP cookie.
package com.solmetro.gd.apache.http.cookie;

public interface Cookie {

    String getName();

    String getValue();

    String getDomain();

    String getPath();

    boolean isSecure();
}
