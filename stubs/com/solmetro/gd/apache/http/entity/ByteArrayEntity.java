// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a body held as bytes.
package com.solmetro.gd.apache.http.entity;

import com.solmetro.gd.apache.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayEntity implements HttpEntity {

    private final byte[] content;

    public ByteArrayEntity(byte[] content) {
        // A null array is kept here, while Apache's constructor throws IllegalArgumentException.
        this.content = content;
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }
}
