// Stand-in for the secure-container SDK runtime's threat-detection data collector: initializing
// it starts the MTD engine connection (ConnectionRegistry).
package com.solmetro.gd.mtd;

public class DataCollector {

    public void initialize() {
        ConnectionRegistry.getInstance().initialize();
    }
}
