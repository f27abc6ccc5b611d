/*
 * Wraps an image URL as a Glide model whose equality and hash come only from the URL string. This
 * lets the ObjectKey in ZmUrlStreamLoader give equal cache keys for equal URLs.
 */
package com.belrozo.videobox.util.zmurl.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An image address the app loads through Glide. Two models of the same address are the same
 * image, so Glide's caches key them by the address.
 */
public class ZmUrlModel {
    @NonNull
    private final String mUrl;

    public ZmUrlModel(@NonNull String url) {
        mUrl = url;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The check uses instanceof, so a subclass instance with the same URL also compares equal.
        return obj instanceof ZmUrlModel && mUrl.equals(((ZmUrlModel) obj).mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return mUrl;
    }
}
