/*
 * Single hook the ICC layer calls to bring the app forward, passing how.
 */
package com.solmetro.gt.icc;

/** What the ICC layer asks of the app: come to the foreground. */
public interface AppControl {
    void becomeForeground(FrontParams params);
}
