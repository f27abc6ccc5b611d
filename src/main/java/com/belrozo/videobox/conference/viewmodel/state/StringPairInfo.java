/*
 * Two strings and a boolean, all set by the constructor and replaceable by setters; no nullness
 * annotations, so null is accepted for either string.
 */
package com.belrozo.videobox.conference.viewmodel.state;

public class StringPairInfo {
    boolean flag;
    String first;
    String second;

    public StringPairInfo(String first, String second, boolean flag) {
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
