/*
 * Holds two flags that are fixed in the constructor and have no setters, so an instance never
 * changes after it is handed out.
 */
package com.belrozo.videobox.common.conf;

/**
 * Whether the account's bandwidth limit stops me sending or receiving video.
 */
public class MyBandwidthLimitInfo {
    private final boolean disableSendVideo;
    private final boolean disableReceiveVideo;

    public MyBandwidthLimitInfo(boolean disableSendVideo, boolean disableReceiveVideo) {
        this.disableSendVideo = disableSendVideo;
        this.disableReceiveVideo = disableReceiveVideo;
    }

    public boolean isDisableSendVideo() {
        return disableSendVideo;
    }

    public boolean isDisableReceiveVideo() {
        return disableReceiveVideo;
    }
}
