/*
 * Fixed name and long timestamp; this class sets no unit and stores the value as given.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class NamedTimestampInfo {
    private final String name;
    private final long timestamp;

    public NamedTimestampInfo(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
