/*
 * Immutable pair built by ProviderSelectorAlgorithm for each matching service that an installed
 * package declares.
 */
package com.solmetro.gt.deviceid.algorithm;

/**
 * An installed app that provides the device ID, and its provider service.
 */
public class ProviderObject {

    private final String packageName;
    /**
     * Holds the service's class name as a string, not a ComponentName object.
     */
    private final String componentName;

    public ProviderObject(String packageName, String componentName) {
        this.packageName = packageName;
        this.componentName = componentName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getComponentName() {
        return componentName;
    }
}
