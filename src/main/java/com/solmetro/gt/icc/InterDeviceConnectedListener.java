/*
 * Callback for range changes of paired containers, each named by a node string.
 */
package com.solmetro.gt.icc;

/** Told when a paired container comes into or goes out of range. */
public interface InterDeviceConnectedListener {
    void containerCameIntoRange(String node);

    void containerOutOfRange(String node);
}
