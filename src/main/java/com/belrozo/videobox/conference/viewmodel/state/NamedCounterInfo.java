/*
 * Mutable name and count: count starts at 0 and name at null, and setCount accepts any int,
 * including a negative one.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class NamedCounterInfo {
    private int count = 0;
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
}
