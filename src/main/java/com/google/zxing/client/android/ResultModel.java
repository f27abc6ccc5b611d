package com.google.zxing.client.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.e.c_2;

public class ResultModel {

    @Nullable
    private static ResultModel instance;

    @NonNull
    private c_2<String> mDecodedUrl = new c_2<>();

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
    public c_2<String> getDecodedUrl() {
        return mDecodedUrl;
    }


    public void postDecodedUrl( String url) {
        mDecodedUrl.postValue(url);
    }
}
