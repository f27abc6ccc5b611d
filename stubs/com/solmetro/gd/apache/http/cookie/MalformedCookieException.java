// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a Set-Cookie header that cannot be parsed or does not fit its origin.
package com.solmetro.gd.apache.http.cookie;

public class MalformedCookieException extends Exception {

    public MalformedCookieException(String message) {
        super(message);
    }
}
