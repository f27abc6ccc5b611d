// Stand-in for the secure-container SDK runtime's analytics (BIS) internals (an obfuscated class
// of the runtime): the push token callback helper: dbjc(token) takes a token, qkduk(error)
// a failure; the last of each can be read.
package com.solmetro.gd.npgvd;

public class hzzdh {

    private volatile String token;
    private volatile int error;

    public void dbjc(String token) {
        this.token = token;
        this.error = 0;
    }

    public void qkduk(int error) {
        this.error = error;
    }

    public String getToken() {
        return token;
    }

    public int getError() {
        return error;
    }
}
