/*
 * Mutable int wrapper; a callee writes into it through setValue and the caller reads the result
 * afterwards.
 */
package com.solmetro.gt.icc;

/** A mutable int, used as an out parameter (the native side writes it). */
public class GTInteger {
    private int value;

    public GTInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
