/*
 * Holds a text and an image resource id, set and read through plain accessors.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

public class KubiUiInfo {
    /**
     * Both ids stay at -1 until their setters are called; the class never checks the values it is
     * given.
     */
    private int textResId = -1;

    private int imageResId = -1;

    public int getImageResId() {
        return imageResId;
    }

    public int getTextResId() {
        return textResId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmKubiUIInfo{" +
                "mImageResourceId=" + imageResId +
                ", mTxtResourceId=" + textResId +
                '}';
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
