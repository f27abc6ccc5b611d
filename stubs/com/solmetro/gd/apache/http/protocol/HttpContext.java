// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: the attributes shared by the requests of one exchange.
package com.solmetro.gd.apache.http.protocol;

public interface HttpContext {

    Object getAttribute(String id);

    void setAttribute(String id, Object value);
}
