/*
 * Holds a required bid string and an optional master name for display; both are final once
 * constructed.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoStartRequestUIInfo {
    @NonNull
    private final String bid;
    /**
     * May be null; toString then prints 'null' inside the quotes.
     */
    @Nullable
    private final String masterName;

    public BoStartRequestUIInfo(@NonNull String bid, @Nullable String masterName) {
        this.bid = bid;
        this.masterName = masterName;
    }

    @NonNull
    public String getBid() {
        return this.bid;
    }

    @Nullable
    public String getMasterName() {
        return this.masterName;
    }

    @Override
    @NonNull
    public String toString() {
        // Both strings are quoted, so an empty value shows as ''.
        StringBuilder builder = new StringBuilder("ZmBoStartRequestUIInfo{bid='");
        builder.append(this.bid);
        builder.append('\'');
        builder.append(", masterName='");
        builder.append(this.masterName);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
