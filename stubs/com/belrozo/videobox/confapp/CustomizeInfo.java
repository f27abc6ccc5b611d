// Stands in for the native meeting engine: a customised notice (disclaimer, join confirmation).
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class CustomizeInfo {
    @Nullable
    private final String mContent;
    private int mType;

    public CustomizeInfo(@Nullable String content) {
        mContent = content;
    }

    public boolean isEmpty() {
        return mContent == null || mContent.isEmpty();
    }

    @Nullable
    public String getContent() {
        return mContent;
    }

    public void setType(int type) {
        mType = type;
    }
}
