/*
 * A Glide model loader that turns a ZmUrlModel into an InputStream of image bytes. handles accepts
 * only http and https URLs. buildLoadData pairs a cache key made from the model with Glide's
 * HttpUrlFetcher for that URL. The nested factory returns a new stateless loader each time Glide
 * builds one.
 */
package com.belrozo.videobox.util.zmurl.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads a {@link ZmUrlModel}'s image bytes over HTTP(S).
 */
public class ZmUrlStreamLoader implements ModelLoader<ZmUrlModel, InputStream> {
    private static final int TIMEOUT_MS = 15_000;

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ZmUrlModel model, int width, int height,
            @NonNull Options options) {
        // Width, height and options are not used. The key depends only on the URL through
        // ZmUrlModel.equals, and the fetch gives up after TIMEOUT_MS.
        return new LoadData<>(new ObjectKey(model), new HttpUrlFetcher(new GlideUrl(model.getUrl()), TIMEOUT_MS));
    }

    @Override
    public boolean handles(@NonNull ZmUrlModel model) {
        String url = model.getUrl();
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public static class ZmUrlStreamLoaderFactory implements ModelLoaderFactory<ZmUrlModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<ZmUrlModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ZmUrlStreamLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
