/*
 * Keeps one process-wide SingleLiveData of decoded URL strings, so code that posts a URL and
 * screens that observe it share a single channel.
 */
package com.google.zxing.client.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.livedata.SingleLiveData;

public class ResultModel {

    @Nullable
    private static ResultModel instance;

    @NonNull
    private SingleLiveData<String> mDecodedUrl = new SingleLiveData<>();

    private ResultModel() {
    }

    @NonNull
    public static synchronized ResultModel getInstance() {
        if (instance == null) {
            instance = new ResultModel();
        }
        return instance;
    }

    @NonNull
    public SingleLiveData<String> getDecodedUrl() {
        return mDecodedUrl;
    }


    public void postDecodedUrl( String url) {
        mDecodedUrl.postValue(url);
    }
}
