/*
 * Pairs an integer connection type with a non-null name, both fixed at construction, and prints
 * them for logs.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class AudioConnectInfo {
    private final int connectType;
    @NonNull
    private final String name;

    public AudioConnectInfo(int connectType, @NonNull String name) {
        this.connectType = connectType;
        this.name = name;
    }

    public int getConnectType() {
        return this.connectType;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Override
    @NonNull
    public String toString() {
        // The name is wrapped in single quotes, so an empty or space-padded name is still visible
        // in the log text.
        StringBuilder builder = new StringBuilder("ZmAudioConnectInfo{mAudioConnectType=");
        builder.append(this.connectType);
        builder.append(", name='");
        builder.append(this.name);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
