/*
 * Describes a node on the wearable link by address and name.
 */
package com.solmetro.gt.interdevice_icc;

/** A node of the wearable link: its address and display name. */
public interface InterDeviceObject {
    String getAddress();

    String getName();
}
