/*
 * An immutable holder of one value, null allowed; equals is not overridden, so each instance
 * differs from every other even when the values match.
 */
package com.belrozo.videobox.viewmodel.wrapper;

/**
 * A value posted to a LiveData in a fresh wrapper each time, so that posting an equal value again
 * still reaches the observers as a new event.
 */
public class ValueWrapper<T> {
    private final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
