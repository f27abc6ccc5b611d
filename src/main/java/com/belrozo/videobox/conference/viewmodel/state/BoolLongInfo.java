/*
 * Holds one boolean flag and one long value, both final and package-private, so same-package code
 * can read the fields directly but no code can change them.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class BoolLongInfo {
    final boolean flag;
    final long value;

    public BoolLongInfo(boolean flag, long value) {
        this.flag = flag;
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
