/*
 * Generic mutable holder that lets a callee hand a value back through a parameter.
 */
package com.solmetro.gt.icc;

/** A holder for one value, used as an out parameter. */
public class GTBox<T> {
    private T value;

    /**
     * Starts empty, with value null.
     */
    public GTBox() {
    }

    public GTBox(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** The value's text ("null" when empty). */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
