/*
 * Holds one activity result: the result code, the request code that started it and the optional
 * returned Intent.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import android.content.Intent;

import androidx.annotation.Nullable;

public class ActivityResultInfo {
    @Nullable
    private Intent data;
    private int requestCode;
    private int resultCode;

    /**
     * Result code comes before request code here; both are ints, so swapping them still compiles.
     * No setters exist, so values stay fixed after construction.
     */
    public ActivityResultInfo(int resultCode, int requestCode, @Nullable Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Nullable
    public Intent getData() {
        return this.data;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public int getRequestCode() {
        return this.requestCode;
    }
}
