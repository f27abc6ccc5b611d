/*
 * Enumerates the protocol versions with their text form; fromString maps text back to a constant.
 */
package com.solmetro.gt.icc;

/**
 * ICC protocol versions, in order. The text form ("1.0", "2.1", ...) is the host part of an ICC
 * URL and also Float.toString of a service's GD_ICC_VERSION meta-data.
 */
public enum IccVersion {
    V1("1.0"),
    V2("2.0"),
    V2_1("2.1"),
    V2_2("2.2"),
    V2_3("2.3"),
    V2_4("2.4"),
    V2_5("2.5");

    private final String text;

    IccVersion(String text) {
        this.text = text;
    }

    /** The version written as text, or null for null or unknown text. */
    public static IccVersion fromString(String text) {
        if (text == null) {
            return null;
        }
        for (IccVersion version : values()) {
            // Input is trimmed but matched exactly, so " 2.1 " gives V2_1 while "2.10" or "2" give
            // null.
            if (version.text.equals(text.trim())) {
                return version;
            }
        }
        return null;
    }

    /**
     * Returns the text form, so toString and fromString round-trip for every constant.
     */
    @Override
    public String toString() {
        return text;
    }
}
