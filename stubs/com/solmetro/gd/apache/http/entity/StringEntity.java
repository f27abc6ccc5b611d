// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a body held as text in a named charset.
package com.solmetro.gd.apache.http.entity;

import java.io.UnsupportedEncodingException;

public class StringEntity extends ByteArrayEntity {

    public StringEntity(String text, String charset) throws UnsupportedEncodingException {
        // A null charset throws here, while Apache falls back to ISO-8859-1.
        super(text.getBytes(charset));
    }
}
