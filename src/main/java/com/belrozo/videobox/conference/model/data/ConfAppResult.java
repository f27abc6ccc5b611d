/*
 * Immutable value combining a boolean result with an app id, a local icon path and a learn-more
 * link, each of which may be null.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfAppResult {

    /**
     * Read through isResult; the constructor does not tie the string fields to it, so they may be
     * null whether it is true or false.
     */
    private final boolean result;

    @Nullable
    private final String appId;

    @Nullable
    private final String iconLocalPath;

    @Nullable
    private final String learnMoreLink;

    public ConfAppResult(boolean result, @Nullable String appId, @Nullable String iconLocalPath,
            @Nullable String learnMoreLink) {
        this.result = result;
        this.appId = appId;
        this.iconLocalPath = iconLocalPath;
        this.learnMoreLink = learnMoreLink;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getIconLocalPath() {
        return iconLocalPath;
    }

    @Nullable
    public String getLearnMoreLink() {
        return learnMoreLink;
    }

    public boolean isResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfAppResult{" +
                "result=" + result +
                ", appId='" + appId + '\'' +
                ", iconLocalPath='" + iconLocalPath + '\'' +
                ", learnMoreLink='" + learnMoreLink + '\'' +
                '}';
    }
}
