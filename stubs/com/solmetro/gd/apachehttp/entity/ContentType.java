// Stand-in for the secure-container SDK runtime's HTTP entity content type (the apache-style
// class it bundles): a MIME type with an optional charset.
package com.solmetro.gd.apachehttp.entity;

public final class ContentType {

    public static final ContentType TEXT_HTML = new ContentType("text/html", "ISO-8859-1");

    private final String mimeType;
    private final String charset;

    private ContentType(String mimeType, String charset) {
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return charset == null ? mimeType : mimeType + "; charset=" + charset;
    }
}
