/*
 * Holds a timestamp, an index and an enabled flag, all with setters. The two-argument constructor
 * passes enabled true to the three-argument one.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class TimedIndexInfo {
    private boolean enabled;
    private int index;
    private long timestamp;

    /**
     * Example: new TimedIndexInfo(t, 3) yields index 3 and enabled true.
     */
    public TimedIndexInfo(long timestamp, int index) {
        this(timestamp, index, true);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * After this constructor runs, enabled equals the enabled argument.
     */
    public TimedIndexInfo(long timestamp, int index, boolean enabled) {
        this.enabled = true;
        this.timestamp = timestamp;
        this.index = index;
        this.enabled = enabled;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
