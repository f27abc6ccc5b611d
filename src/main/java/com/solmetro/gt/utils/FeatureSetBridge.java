/*
 * Exchanges a feature-set string with a peer, in both directions.
 */
package com.solmetro.gt.utils;

/** Hands the container's feature set to a peer during auth delegation and takes the peer's. */
public interface FeatureSetBridge {
    String getFeatureSet();

    void onFeatureSetReceived(String featureSet);
}
