/*
 * Immutable report on a video layout download: layout id, XML path, return code and progress.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.StringUtils;

public class VideoLayoutDownloadResult {

    @NonNull
    private final String layoutId;

    @NonNull
    private final String xmlPath;

    private final int retCode;

    private final int progress;

    public VideoLayoutDownloadResult(@Nullable String layoutId, @Nullable String xmlPath,
            int retCode, int progress) {
        this.layoutId = StringUtils.safeString(layoutId);
        this.xmlPath = StringUtils.safeString(xmlPath);
        this.retCode = retCode;
        this.progress = progress;
    }

    @NonNull
    public String getLayoutId() {
        return layoutId;
    }

    public int getProgress() {
        return progress;
    }

    public int getRetCode() {
        return retCode;
    }

    @NonNull
    public String getXmlPath() {
        return xmlPath;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmVideoLayoutDownloadResult{" +
                "mLayoutId='" + layoutId + '\'' +
                ", mXmlPath='" + xmlPath + '\'' +
                ", mRetCode=" + retCode +
                ", mProgress=" + progress +
                '}';
    }
}
