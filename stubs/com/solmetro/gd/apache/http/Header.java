// Stand-in for the secure-container SDK runtime's bundled apache-style HTTP classes: a name/value HTTP header.
package com.solmetro.gd.apache.http;

public final class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
